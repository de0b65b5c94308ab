/*
 * Fills each row of a list with one stop of a schedule's route: the stop name, tickets sold,
 * tickets checked, a drop-off count and a departure time, plus a marker image that differs for the
 * first, last and middle stops. The three-argument constructor supplies the stop list and the
 * RouterLineListener. getView binds each row and stores the row index as the tag of the drop-off
 * count and operator views. onClick reads that tag back to tell the listener which stop was
 * tapped. setStream switches the departure time column on or off for rows bound after the call.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.specialline.bean.ScheduleDetailResult;

import java.util.List;

/**
 * 排班明细适配器
 */
public class RouterLineAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * getCount, getItem and getView all read this list directly, so it must be supplied through
     * the three-argument constructor before the list is shown.
     */
    List<ScheduleDetailResult.RoutevialistBean> routevialist;
    private Context context;
    RouterLineListener routerLineListener;
    /**
     * When true the departure time column is hidden; the change only shows when rows are next
     * bound, since setStream does not refresh the list.
     */
    private boolean  isStream=false;

    public RouterLineAdapter(Context context) {
        this.context = context;
    }

    public RouterLineAdapter(Context context, List<ScheduleDetailResult.RoutevialistBean> routevialist, RouterLineListener routerLineListener) {
        this.context = context;
        this.routevialist = routevialist;
        this.routerLineListener = routerLineListener;
    }

    public void setStream(boolean stream) {
        isStream = stream;
    }

    @Override
    public int getCount() {
        return routevialist.size();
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
        // Child views are inflated and looked up once per new row; recycled rows reuse the
        // ViewHolder kept in the row's tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.router_line_item, null);
            holder = new ViewHolder();
            holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.tv_station = (TextView) convertView.findViewById(R.id.tv_station);
            holder.get_on_number = (TextView) convertView.findViewById(R.id.get_on_number);
            holder.get_off_number = (TextView) convertView.findViewById(R.id.get_off_number);
            holder.tv_operator = (TextView) convertView.findViewById(R.id.tv_operator);
            holder.tv_departtime = (TextView)convertView.findViewById(R.id.tv_departtime);
            holder.get_in_number=(TextView) convertView.findViewById(R.id.get_in_number);
            holder.ll_mes = (LinearLayout) convertView.findViewById(R.id.ll_mes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The first row gets the start marker, the last row the end marker and every other row a
        // plain circle; with a single stop, position 0 matches first, so that row shows the start
        // marker.
        if (position == 0)
            holder.img_icon.setImageResource(R.drawable.schedule_detail_item_first);
        else if (position == routevialist.size() - 1)
            holder.img_icon.setImageResource(R.drawable.schedule_detail_item_second);
        else
            holder.img_icon.setImageResource(R.drawable.router_circle);

        holder.tv_station.setText(routevialist.get(position).getStationname());

        // An empty sold count is displayed as "0" rather than left blank; the checked count below
        // is handled the same way.
        if (StringUtil.isEmpty(routevialist.get(position).getSellticketnum())){
            holder.get_on_number.setText("0");
        }else{
            holder.get_on_number.setText(routevialist.get(position).getSellticketnum());
        }
        if (StringUtil.isEmpty(routevialist.get(position).getCheckticketnum())){
            holder.get_in_number.setText("0");
        }else{
            holder.get_in_number.setText(routevialist.get(position).getCheckticketnum());
        }

        // getEndnum is displayed as is and must also parse as an integer: a value above 0, for
        // example "3", turns the text blue and lets onClick pass taps on it to the listener, while
        // "0" keeps the common text colour.
        holder.get_off_number.setText(routevialist.get(position).getEndnum());
        if (Integer.valueOf(routevialist.get(position).getEndnum())>0){
            holder.get_off_number.setTextColor(context.getResources().getColor(R.color.specline_txt_blue));
        }else{
            holder.get_off_number.setTextColor(context.getResources().getColor(R.color.common_text));
        }

        // The departure time view stays visible in normal mode and is removed from the layout in
        // follow mode.
        if (!isStream){//如果不是跟随流程
            holder.tv_departtime.setVisibility(View.VISIBLE);
        }else{
            holder.tv_departtime.setVisibility(View.GONE);
        }

        // The operator link is hidden, keeping its space, only when the sold count is exactly the
        // string "0"; an empty sold count, which is displayed as "0" above, still leaves the link
        // visible.
        holder.tv_operator.setVisibility("0".equals(routevialist.get(position).getSellticketnum())?View.INVISIBLE:View.VISIBLE);
        holder.get_off_number.setOnClickListener(this);
        holder.tv_operator.setOnClickListener(this);
        // Recycled views are re-tagged on every bind, so each tag holds the index of the row the
        // view currently shows, which onClick relies on.
        holder.get_off_number.setTag(position);
        holder.tv_operator.setTag(position);
        holder.tv_departtime.setText(routevialist.get(position).getDeparttime());

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Views that carry no row index are ignored.
        if (v.getTag() == null)
            return;

        switch (v.getId()) {
            case R.id.get_off_number:
                // Taps on the drop-off count reach the listener only when the stop has at least
                // one drop-off; taps on the operator link always reach it.
                if (Integer.parseInt(routevialist.get((Integer)v.getTag()).getEndnum())>0){//大于0的时候跳转
                    routerLineListener.selectDetail((Integer) v.getTag());
                }
                break;
            case R.id.tv_operator:
                routerLineListener.selectSaleDetail( (Integer) v.getTag());
                break;
        }
    }

    /**
     * Both callbacks receive the row index into the list passed to the constructor.
     */
    public interface RouterLineListener {
        void selectDetail(int position);

        void selectSaleDetail(int position);
    }

    class ViewHolder {
        ImageView img_icon;
        TextView tv_station;
        TextView get_on_number;
        TextView get_off_number;
        TextView tv_operator;
        TextView tv_departtime;
        TextView get_in_number;
        LinearLayout ll_mes;

    }

}
