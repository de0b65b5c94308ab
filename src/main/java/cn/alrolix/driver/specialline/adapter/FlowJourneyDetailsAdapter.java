/*
 * Draws the stations of a trip as a vertical timeline in a ListView, with an icon, a station name,
 * an optional action button and an optional arrival time on each row. The button depends on the
 * row's Isshowoperationbtn value, and the last row always gets the end-of-trip button; taps go
 * back through the two Callback methods. The arrival time is shown only when no button is shown. A
 * null list is treated as empty by getCount and getItem.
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
import cn.alrolix.driver.specialline.bean.MyTrip;

import java.util.List;

public class FlowJourneyDetailsAdapter extends BaseAdapter {
    private Context context;
    private List<MyTrip.RoutevialistBean> list;
    private Callback mCallback;

    public FlowJourneyDetailsAdapter(Context context, List<MyTrip.RoutevialistBean> list, Callback callback) {
        this.context = context;
        this.list = list;
        this.mCallback = callback;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_flow_journey, null);
            holder = new ViewHolder();

            holder.iv_mytrip = convertView.findViewById(R.id.iv_mytrip);
            holder.tv_station = convertView.findViewById(R.id.tv_station);
            holder.tv_arrive = convertView.findViewById(R.id.tv_arrive);
            holder.tv_traveltime = convertView.findViewById(R.id.tv_traveltime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Isshowoperationbtn：0-不显示按钮，1-已到站按钮，2-行程结束按钮，3-其他
        final MyTrip.RoutevialistBean routevialistBean = list.get(position);
        holder.tv_station.setText(routevialistBean.getStationname());
        // Hidden first because the row may be recycled; only the cases below make the button
        // visible again, so value 3 or an unknown value leaves it hidden.
        holder.tv_arrive.setVisibility(View.GONE);
        if ("2".equals(routevialistBean.getIsshowoperationbtn())) {
            holder.tv_arrive.setText("行程结束");
            holder.tv_arrive.setVisibility(View.VISIBLE);
            holder.tv_arrive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.Endtyipclick(list.get(position));
                }
            });
        } else if ("1".equals(routevialistBean.getIsshowoperationbtn())) {
            holder.tv_arrive.setVisibility(View.VISIBLE);
            holder.tv_arrive.setText("已到站");
            holder.tv_arrive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.click(list.get(position));
                }
            });
        } else if ("0".equals(routevialistBean.getIsshowoperationbtn())) {
            holder.tv_arrive.setVisibility(View.GONE);
        } else if ("3".equals(routevialistBean.getIsshowoperationbtn())) {

        }
        // Runs after the flag checks, so the last station always shows 行程结束 (end of trip) and
        // reports through Endtyipclick, whatever its flag says.
        if (position == list.size() - 1) {
            holder.tv_arrive.setText("行程结束");
            holder.tv_arrive.setVisibility(View.VISIBLE);
            holder.tv_arrive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.Endtyipclick(list.get(position));
                }
            });
        }
        // The button and the time share the space: the time shows only when the button is hidden
        // and the travel time is not empty, followed by 到达 (arrive).
        if (holder.tv_arrive.getVisibility() == View.VISIBLE) {
            holder.tv_traveltime.setVisibility(View.GONE);
        } else {
            if (StringUtil.isEmpty(routevialistBean.getTraveltime())) {
                holder.tv_traveltime.setVisibility(View.GONE);
            } else {
                holder.tv_traveltime.setVisibility(View.VISIBLE);
                holder.tv_traveltime.setText(StringUtil.getString(routevialistBean.getTraveltime()) + "到达");
            }
        }
        // The first and last rows get fixed icons whatever their status; for a one-row list,
        // position 0 takes the first icon. Middle rows use travelstatus, and any value other than
        // 1 or 0 keeps the image the reused view already had.
        if (position == 0) {
            holder.iv_mytrip.setImageResource(R.drawable.mytrip_first);
        } else if (position == list.size() - 1) {
            holder.iv_mytrip.setImageResource(R.drawable.mytrip_last);
        } else {
            if ("1".equals(routevialistBean.getTravelstatus())) {
                holder.iv_mytrip.setImageResource(R.drawable.mytrip_selected);
            } else if ("0".equals(routevialistBean.getTravelstatus())) {
                holder.iv_mytrip.setImageResource(R.drawable.mytrip_unchecked);
            }
        }
        return convertView;
    }

    /**
     * click is fired by the 已到站 (arrived) button and Endtyipclick by the 行程结束 button; each is
     * given the station item of the tapped row.
     */
    public interface Callback {

        void click(MyTrip.RoutevialistBean routevialistBean);

        void Endtyipclick(MyTrip.RoutevialistBean routevialistBean);
    }

    class ViewHolder {
        private ImageView iv_mytrip;//图标
        private TextView tv_station;//站名
        private TextView tv_arrive;//到达
        private TextView tv_traveltime;//到达
    }
}
