/*
 * Lists Vehicle entries, one row each with plate number and vehicle type. Rows are reused through
 * a ViewHolder kept in the row's tag. An in-trip label is shown for any processstate other than
 * "0".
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

public class VehicleAdapter extends BaseAdapter {
    /**
     * Held by reference. It must be non-null, since getCount reads size() directly.
     */
    private List<Vehicle> vehicles;
    private Context mContext;

    public VehicleAdapter(List<Vehicle> vehicles, Context mContext) {
        this.vehicles = vehicles;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return vehicles.size();
    }

    @Override
    public Object getItem(int i) {
        return vehicles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_speciallinevehicle, null);
            holder = new ViewHolder();
            holder.tv_vehicleno = (TextView) convertView.findViewById(R.id.tv_vehicleno);
            holder.tv_vehicletype = (TextView) convertView.findViewById(R.id.tv_vehicletype);
            holder.tv_istrip = (TextView) convertView.findViewById(R.id.tv_istrip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_vehicleno.setText(vehicles.get(i).vehicleno);
        holder.tv_vehicletype.setText(vehicles.get(i).vttypename);
        // Only an exact "0" leaves the label blank; null or any other value shows the in-trip
        // text. The text is set in both branches, which clears it on recycled rows.
        if ("0".equals(vehicles.get(i).processstate)) {
            holder.tv_istrip.setText("");
        } else {
            holder.tv_istrip.setText("行程中");
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_vehicleno;
        TextView tv_istrip;
        TextView tv_vehicletype;
    }
}
