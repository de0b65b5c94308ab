/*
 * Feeds a ListView with one row per SelectVehicle from the list passed in, filling each row with
 * the plate, seat count and driver name of the vehicle at that position. Rows are inflated from
 * customcar_item_selectvehicle only when no recycled row is offered, and a ViewHolder kept in the
 * row's tag lets recycled rows skip findViewById.
 */
package cn.alrolix.driver.customcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.customcar.bean.SelectVehicle;

import java.util.List;

/**
 * Vehicles offered for dispatch: plate, seat count and the vehicle's driver.
 */
public class CustomcarVehcileAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes to the caller's list appear after notifyDataSetChanged;
     * getCount and getView index into it directly.
     */
    private List<SelectVehicle> vehicles;
    private Context mContext;

    public CustomcarVehcileAdapter(List<SelectVehicle> vehicles, Context mContext) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available; in the else branch the tag must
        // be the ViewHolder set here, so every row this adapter returns carries one.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.customcar_item_selectvehicle, null);
            holder = new ViewHolder();
            holder.tv_vehicleno = convertView.findViewById(R.id.tv_vehicleno);
            holder.tv_seatnum = convertView.findViewById(R.id.tv_seatnum);
            holder.tv_drivername = convertView.findViewById(R.id.tv_drivername);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelectVehicle vehicle = vehicles.get(position);
        holder.tv_vehicleno.setText(StringUtil.getString(vehicle.vehicleno));
        // The seat count is followed by the unit 座, so a seatnum of 7 shows as "7座".
        holder.tv_seatnum.setText(vehicle.seatnum + "座");
        holder.tv_drivername.setText(StringUtil.getString(vehicle.drivername));
        return convertView;
    }

    class ViewHolder {
        TextView tv_vehicleno;
        TextView tv_seatnum;
        TextView tv_drivername;
    }
}
