/*
 * Lists bus names for a picker in an AdapterView and marks the entry whose name equals the type
 * string given at construction as selected. getView inflates or reuses a row, then sets its check
 * background, text and colour from that comparison. The selection cannot change during the
 * adapter's life, because type has no setter.
 */
package cn.alrolix.driver.route.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.route.bean.MyBusBean;

import java.util.List;

public class RouteTicketBusAdapter extends BaseAdapter {
    Context context;
    List<MyBusBean> list;
    /**
     * The selected bus name. It must be non-null, because getView calls equals on it.
     */
    String type;

    public RouteTicketBusAdapter(Context context,List<MyBusBean> list,String type){
        this.context = context;
        this.list = list;
        this.type = type;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When a recycled row arrives, this new holder is dropped and the row's tagged holder is
        // used instead.
        MyViewHolder holder = new MyViewHolder();
        if (convertView == null){
            // Inflated without a parent, so the layout parameters on the row's root in XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.route_item_ticket_stationandvehicle,null);
            holder.tv_station_and_vehicle = (TextView) convertView.findViewById(R.id.tv_station_and_vehicle);
            holder.tv_checked = (TextView) convertView.findViewById(R.id.tv_checked);

            // The tag ties the holder to the row, so later reuse skips findViewById.
            convertView.setTag(holder);
        }else {
            holder = (RouteTicketBusAdapter.MyViewHolder) convertView.getTag();
        }
        String status = list.get(position).getBusname();
        // An exact, case-sensitive match; a null bus name never matches. Background, text and
        // colour are all set in both branches so a reused row drops its previous look.
        if (type.equals(status)){
            holder.tv_checked.setBackgroundResource(R.drawable.route_ticket_select_yes);
            holder.tv_station_and_vehicle.setText(status);
            holder.tv_station_and_vehicle.setTextColor(Color.parseColor("#3d9af0"));
        }else {
            holder.tv_checked.setBackgroundResource(R.drawable.route_ticket_select_no);
            holder.tv_station_and_vehicle.setText(status);
            holder.tv_station_and_vehicle.setTextColor(Color.parseColor("#333333"));
        }

        return convertView;
    }

    /**
     * A plain holder kept as the row's tag.
     */
    public class MyViewHolder{

        TextView tv_station_and_vehicle;

        TextView tv_checked;

    }
}
