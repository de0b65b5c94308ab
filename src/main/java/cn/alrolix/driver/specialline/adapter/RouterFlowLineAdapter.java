/*
 * Lists the stations of a scheduled route, each with an icon, the station name, its sold ticket
 * count and its checked ticket count. setData replaces the list and refreshes every row, and
 * getView reuses rows through a ViewHolder stored in the view tag. A null or unset list gives no
 * rows.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.specialline.bean.ScheduleDetailResult;

import java.util.List;

public class RouterFlowLineAdapter extends BaseAdapter {

    private Context context;
    private List<ScheduleDetailResult.RoutevialistBean> routevialist;

    public RouterFlowLineAdapter (Context context) {
        this.context = context;
    }

    public void setData(List<ScheduleDetailResult.RoutevialistBean> routevialist){
        this.routevialist = routevialist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return routevialist == null ? 0: routevialist.size();
    }

    @Override
    public Object getItem(int position) {
        return routevialist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.router_flow_line_item, null);
            holder = new ViewHolder();
            holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.tv_station = (TextView) convertView.findViewById(R.id.tv_station);
            holder.get_in_number = (TextView) convertView.findViewById(R.id.get_in_number);
            holder.get_on_number = (TextView) convertView.findViewById(R.id.get_on_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The first row gets the start icon and the last row the end icon. Every row between gets
        // a plain circle, and a one-station list shows only the start icon.
        if (position == 0) {
            holder.img_icon.setImageResource(R.drawable.schedule_detail_item_first);
        } else if (position == routevialist.size() - 1) {
            holder.img_icon.setImageResource(R.drawable.schedule_detail_item_second);
        } else  {
            holder.img_icon.setImageResource(R.drawable.router_circle);
        }

        holder.tv_station.setText(routevialist.get(position).getStationname());
        // An empty sold count shows "0". The sold count goes into get_on_number and the checked
        // count into get_in_number, the crossed field names are kept as they stand.
        if (StringUtil.isEmpty(routevialist.get(position).getSellticketnum())){
            holder.get_on_number.setText("0");
        }else {
            holder.get_on_number.setText(routevialist.get(position).getSellticketnum());
        }
        if (StringUtil.isEmpty(routevialist.get(position).getCheckticketnum())){
            holder.get_in_number.setText("0");
        }else {
            holder.get_in_number.setText(routevialist.get(position).getCheckticketnum());
        }

        return convertView;
    }

    class ViewHolder {
        ImageView img_icon;
        TextView tv_station,get_in_number,get_on_number;

    }
}
