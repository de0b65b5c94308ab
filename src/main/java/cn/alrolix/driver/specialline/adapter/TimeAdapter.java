/*
 * Shows Timelist departure times as tiles. An entry whose type is 1 is drawn selected (white text
 * on blue) and any other type is drawn gray. The adapter never changes type itself: a tap hands
 * the whole list and the position to TimeClick. getTimename and getTimelist read the current
 * entries back, the first as the selected time values, the second as a new list built from every
 * entry.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.BeanUtils;
import cn.alrolix.driver.specialline.bean.Timelist;

import java.util.ArrayList;
import java.util.List;

public class TimeAdapter extends BaseAdapter {
    /**
     * Starts empty, not null. setData may replace it with null, which getCount and getItem treat
     * as no data.
     */
    private List<Timelist> list = new ArrayList<>();
    private Context context;
    public TimeClick timeClick;

    public TimeAdapter(Context context) {
        this.context = context;
    }

    /**
     * @param timeClick
     * @Description: 时间点模式点击事件
     */
    public void setTimeClick(TimeClick timeClick) {
        this.timeClick = timeClick;
    }

    /**
     * @param list
     * @Description: 设置数据
     */
    public void setData(List<Timelist> list) {
        // Keeps the caller's list by reference and redraws the view.
        this.list = list;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_route_name, null);
            holder = new ViewHolder();
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            holder.ll_circuit_types = (LinearLayout) convertView.findViewById(R.id.ll_circuit_types);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Selection is read from type on each bind. Both branches set the color and the
        // background, so a recycled tile never keeps the old style.
        if (list.get(position).type == 1) {
            holder.tv_item.setTextColor(context.getResources().getColor(R.color.white));
            holder.ll_circuit_types.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_rectangle_blue_btn));
        } else {
            holder.tv_item.setTextColor(context.getResources().getColor(R.color.common_text_gray));
            holder.ll_circuit_types.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_item_zx_gray));
        }
        holder.tv_item.setText(list.get(position).timevalue);
        holder.ll_circuit_types.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timeClick != null) {
                    // Passes the adapter's own list, not a copy, so entries the callback changes
                    // are the ones the adapter draws.
                    timeClick.onClick(list, position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_item;
        LinearLayout ll_circuit_types;
    }

    public interface TimeClick {
        void onClick(List<Timelist> list, int position);
    }

    /**
     * 获得时间模式发车时间
     *
     * @return
     */
    public List<String> getTimename() {
        // Collects timevalue of each entry with type 1, in list order. The result is empty when
        // nothing is selected or the list is null.
        List<String> timename = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).type == 1) {
                timename.add(new String(list.get(i).timevalue));
            }
        }
        return timename;
    }

    /**
     * 获得时间量
     *
     * @return
     */
    public List<Timelist> getTimelist() {
        // Builds a new list with one BeanUtils.setValue_bean result per entry, in the same order.
        // Adding to or removing from it leaves the adapter's list untouched.
        List<Timelist> timelistlist = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            Timelist timelist = BeanUtils.setValue_bean(list.get(i));
            timelistlist.add(timelist);
        }
        return timelistlist;
    }

}
