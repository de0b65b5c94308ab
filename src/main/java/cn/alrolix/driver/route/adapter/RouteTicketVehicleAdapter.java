/*
 * Lists vehicle numbers for a picker in an AdapterView and highlights the one equal to the type
 * string given at construction. getView reuses rows through a holder kept in each row's tag. For
 * every row it sets the check background, text and colour from that one comparison, so a reused
 * row never keeps the look of its previous entry.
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
import cn.alrolix.driver.route.bean.MyVehicleBean;

import java.util.List;

public class RouteTicketVehicleAdapter extends BaseAdapter {

    Context context;
    List<MyVehicleBean> list;
    /**
     * The vehicle number treated as selected. It stays fixed for the adapter's life and must be
     * non-null for the equals call in getView.
     */
    String type;

    public RouteTicketVehicleAdapter(Context context,List<MyVehicleBean> list,String type){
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
        // On reuse this holder is replaced by the one stored in the row's tag.
        MyViewHolder holder = new MyViewHolder();
        if (convertView == null){
            // Inflated with a null root, so the layout parameters on the row's root in XML are
            // ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.route_item_ticket_stationandvehicle,null);
            holder.tv_station_and_vehicle = (TextView) convertView.findViewById(R.id.tv_station_and_vehicle);
            holder.tv_checked = (TextView) convertView.findViewById(R.id.tv_checked);
            // Storing the holder lets a recycled row skip both findViewById calls.
            convertView.setTag(holder);
        }else {
            holder = (MyViewHolder) convertView.getTag();
        }
        String status = list.get(position).getVehicleno();
        //status.equals(type)相等就设置为选中状态的颜色
        //status.equals(type)不相等就设置为非选中状态的颜色
        if (type.equals(status)){
            // Selected rows get route_ticket_select_yes and the highlight text colour; all other
            // rows get route_ticket_select_no and the default colour.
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
