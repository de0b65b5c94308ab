/*
 * Shows a list of drivers in a ListView, one row per Driver with name, phone and vehicle team
 * name. getCount and getItem read straight from the list passed to the constructor, and the row id
 * is the position.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.bean.Driver;

import java.util.List;

public class DriversAdapter extends BaseAdapter {
    private List<Driver>driverList;
    private Context mContext;
    private LayoutInflater inflater;

    public DriversAdapter(List<Driver>driverList,Context mContext){
        this.driverList=driverList;
        this.mContext=mContext;
        inflater=LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return driverList.size();
    }

    @Override
    public Object getItem(int position) {
        return driverList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_speciallinedrivers,null);
            holder=new ViewHolder();
            holder.tv_drivername=(TextView)convertView.findViewById(R.id.tv_drivername);
            holder.tv_driverphone=(TextView)convertView.findViewById(R.id.tv_driverphone);
            holder.tv_vehicleteamname=(TextView)convertView.findViewById(R.id.tv_vehicleteamname);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        holder.tv_drivername.setText(driverList.get(position).drivername);
        holder.tv_driverphone.setText(driverList.get(position).phone);
        holder.tv_vehicleteamname.setText(driverList.get(position).vehicleteamname);
        return convertView;
    }

    class ViewHolder{
        TextView tv_drivername;
        TextView tv_driverphone;
        TextView tv_vehicleteamname;
    }
}
