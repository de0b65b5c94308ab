/*
 * Lists the plate numbers of CitycarVehicle items in a ListView-style widget, one
 * generate_item_vehicle row per vehicle. The row whose vehicleno equals selectTextItem is coloured
 * orange, and all other rows use the normal text colour. Rows are recycled through a ViewHolder
 * kept in the view tag.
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

public class CitycarHistoryAdapter extends BaseAdapter {

    private List<CitycarVehicle> vehicles;
    private Context mContext;
    /**
     * This is the plate to highlight. The two-argument constructor leaves it null, so with that
     * constructor no row matches.
     */
    private String selectTextItem;

    public CitycarHistoryAdapter(List<CitycarVehicle> vehicles, Context mContext, String selectTextItem) {
        this.vehicles = vehicles;
        this.mContext = mContext;
        this.selectTextItem = selectTextItem;
    }

    public CitycarHistoryAdapter(List<CitycarVehicle> vehicles, Context mContext) {
        this.vehicles = vehicles;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because it is read directly on each call.
        return this.vehicles.size();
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(this.mContext, R.layout.generate_item_vehicle, null);
            holder = new ViewHolder();
            holder.tv_vehicleno = convertView.findViewById(R.id.tv_vehicleno);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both colour branches are set because a reused row keeps the colour of the row it showed
        // before.
        if (vehicles.get(position).vehicleno.equals(selectTextItem)) {
            holder.tv_vehicleno.setTextColor(mContext.getResources().getColor(R.color.common_text_orange));

        } else {
            holder.tv_vehicleno.setTextColor(mContext.getResources().getColor(R.color.common_text));
        }

        holder.tv_vehicleno.setText(vehicles.get(position).vehicleno);

        return convertView;
    }

    class ViewHolder {
        TextView tv_vehicleno;
    }

}
