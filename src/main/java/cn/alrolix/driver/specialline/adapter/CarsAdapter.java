/*
 * Shows vehicles in a list with plate number, model name, fleet name and an in-trip marker,
 * recycling rows through a tagged ViewHolder. Each bind resets every field, so a reused row never
 * keeps text from the vehicle it showed before.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.specialline.bean.Vehicle;

import java.util.List;

public class CarsAdapter extends BaseAdapter {
    /**
     * Kept by reference and never replaced, so refreshing means changing this same list.
     */
    private List<Vehicle> vehicleList;
    private LayoutInflater inflater;
    private Context mContext;

    public CarsAdapter(List<Vehicle> vehicleList, Context mContext) {
        this.vehicleList = vehicleList;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return vehicleList.size();
    }

    @Override
    public Object getItem(int position) {
        return vehicleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the row root's layout params from XML are dropped.
            convertView = inflater.inflate(R.layout.item_speciallinecars, null);
            holder = new ViewHolder();
            holder.tv_vehicleno = (TextView) convertView.findViewById(R.id.tv_vehicleno); //车牌号
            holder.tv_vehicletype = (TextView) convertView.findViewById(R.id.tv_vehicletype);    //车辆型号
            holder.tv_istrip = (TextView) convertView.findViewById(R.id.tv_istrip);//是否行程中
            holder.tv_vehicleteamname = (TextView) convertView.findViewById(R.id.tv_vehicleteamname);//车队
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Plate and model are set straight from the bean fields, with no empty check.
        holder.tv_vehicleno.setText(vehicleList.get(position).vehicleno);
        holder.tv_vehicletype.setText(vehicleList.get(position).vttypename);
        //车队
        if (StringUtil.isNotEmpty(vehicleList.get(position).vehicleteamname)) {
            holder.tv_vehicleteamname.setText(vehicleList.get(position).vehicleteamname);
        } else {
            holder.tv_vehicleteamname.setText("");
        }
        //行程中不中
        if ("0".equals(vehicleList.get(position).processstate)) {
            holder.tv_istrip.setText("");
        } else {
            holder.tv_istrip.setText("行程中");
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_vehicleno;//车牌号
        TextView tv_vehicletype;//车辆型号
        TextView tv_vehicleteamname;//车队
        TextView tv_istrip;//是否行程中
    }

}
