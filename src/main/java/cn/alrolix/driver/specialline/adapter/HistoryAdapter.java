/*
 * Lists vehicle numbers in a ListView, one row per Vehicle, and shows one chosen number in orange.
 * The first constructor takes that number as selectTextItem; the second leaves it null, so no row
 * matches and every row keeps the normal text colour. getCount, getItem and getItemId read
 * straight from the list passed in.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.bean.Vehicle;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    private List<Vehicle>vehicles;
    private Context mContext;
    private String selectTextItem;


    public HistoryAdapter(List<Vehicle>vehicles,Context mContext,String selectTextItem) {
        this.vehicles=vehicles;
        this.mContext=mContext;
        this.selectTextItem=selectTextItem;
    }
    public HistoryAdapter(List<Vehicle>vehicles,Context mContext) {
        this.vehicles=vehicles;
        this.mContext=mContext;
    }

    @Override
    public int getCount() {
        return vehicles.size();
    }

    @Override
    public Object getItem(int position) {
        return vehicles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView= View.inflate(mContext, R.layout.generate_item_vehicle,null);
            holder=new ViewHolder();
            holder.tv_vehicleno=(TextView)convertView.findViewById(R.id.tv_vehicleno);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // equals compares the row's vehicle number with the chosen one, so a null selection never
        // matches. Both branches set the colour, so a recycled row loses an old orange highlight.
        if (vehicles.get(position).vehicleno.equals(selectTextItem)){
            holder.tv_vehicleno.setTextColor(mContext.getResources().getColor(R.color.common_text_orange));
        }else{
            holder.tv_vehicleno.setTextColor(mContext.getResources().getColor(R.color.common_text));
        }
        holder.tv_vehicleno.setText(vehicles.get(position).vehicleno);
        return convertView;
    }

    class ViewHolder{
        TextView tv_vehicleno;
    }
}
