/*
 * Lists a driver's orders, one row per DriverOrder, showing the departure time text, order status,
 * a vehicle summary, the departure value and the number of days used. Rows are recycled through a
 * ViewHolder kept on each view's tag, and every field is set on each bind.
 */
package cn.alrolix.driver.customcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.customcar.bean.DriverOrder;

import java.util.List;

public class CustomMyRouteAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stays null with the single-argument constructor; getCount reads it without a check.
     */
    private List<DriverOrder> driverOrders;

    public CustomMyRouteAdapter(Context context) {
        this.context = context;
    }

    public CustomMyRouteAdapter(Context context, List<DriverOrder> driverOrders) {
        this.context = context;
        this.driverOrders = driverOrders;
    }

    @Override
    public int getCount() {
        // driverOrders must be non-null; an empty list gives no rows.
        return driverOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return driverOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row layout is inflated only when there is no view to reuse, and its lookups are
        // cached in the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listview_myrouter_item, null);
            holder = new ViewHolder();
            holder.tv_departdate = (TextView) convertView.findViewById(R.id.tv_departdate);
            holder.tv_orderstate = (TextView) convertView.findViewById(R.id.tv_orderstate);
            holder.tv_driverinfo = (TextView) convertView.findViewById(R.id.tv_driverinfo);
            holder.tv_depart_date = (TextView) convertView.findViewById(R.id.tv_depart_date);
            holder.tv_useday = (TextView) convertView.findViewById(R.id.tv_useday);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_departdate.setText(StringUtil.getString(driverOrders.get(position).departtimeStr));
        holder.tv_orderstate.setText(StringUtil.getString(driverOrders.get(position).orderstatusval));
        // Vehicle type, brand and plate are joined by ideographic spaces (U+3000) into one line.
        holder.tv_driverinfo.setText(StringUtil.getString(driverOrders.get(position).vttypename) + "\u3000" + StringUtil.getString(driverOrders.get(position).brandname) + "\u3000" + StringUtil.getString(driverOrders.get(position).vehicleno));
        holder.tv_depart_date.setText(StringUtil.getString(driverOrders.get(position).departtime));
        // The day count gets the "天" (day) suffix, so "3" is shown as "3天".
        holder.tv_useday.setText(StringUtil.getString(driverOrders.get(position).useday) + "天");
        return convertView;
    }

    /**
     * Holds the five text views of one row so that rebinding avoids repeated lookups.
     */
    class ViewHolder {
        TextView tv_departdate;
        TextView tv_orderstate;
        TextView tv_driverinfo;
        TextView tv_depart_date;
        TextView tv_useday;

    }
}
