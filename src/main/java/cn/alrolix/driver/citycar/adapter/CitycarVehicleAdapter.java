/*
 * Feeds an AdapterView with one row per CitycarVehicle, showing the plate number, the type name
 * and a trip label. Rows are recycled through convertView. A ViewHolder stored as the tag saves
 * repeating the findViewById lookups on later calls.
 */
package cn.alrolix.driver.citycar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.citycar.bean.CitycarVehicle;

import java.util.List;

public class CitycarVehicleAdapter extends BaseAdapter {
    private List<CitycarVehicle> vehicles;
    private Context mContext;

    public CitycarVehicleAdapter(List<CitycarVehicle> vehicles, Context mContext) {
        this.vehicles = vehicles;
        this.mContext = mContext;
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated and tagged with a new holder only when no recycled view is offered;
        // otherwise the holder is taken from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_speciallinevehicle, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_vehicleno = convertView.findViewById(R.id.tv_vehicleno);  //车辆号码
            viewHolder.tv_vehicletype = convertView.findViewById(R.id.tv_vehicletype);  //车辆类型
            viewHolder.tv_istrip = convertView.findViewById(R.id.tv_istrip); //行程状态
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //设置车辆号码数据
        viewHolder.tv_vehicleno.setText(vehicles.get(position).vehicleno);
        //设置车辆类型数据
        viewHolder.tv_vehicletype.setText(vehicles.get(position).vttypename);
        //设置车辆状态
        if ("0".equals(vehicles.get(position).processstate)){
            // A processstate of "0" clears the label, and any other value, null included, shows
            // 行程中. Setting the label explicitly matters because a recycled row may still carry the
            // previous one.
            viewHolder.tv_istrip.setText("");
        }else{
            viewHolder.tv_istrip.setText("行程中");
        }

        return convertView;
    }


    class ViewHolder {
        TextView tv_vehicleno;  //车辆号码
        TextView tv_vehicletype; //车辆类型
        TextView tv_istrip; //行程状态
    }
}
