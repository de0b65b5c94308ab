/*
 * Lists the stations of a schedule, each with a count of passengers getting on, a count getting
 * off and an operation link. setList swaps in new data and refreshes the list. getView stores the
 * row position as the tag of each of the three views and registers the adapter as their click
 * listener; onClick reads that tag and passes it to the matching OnItemClickListener method.
 * Counts of "0" are greyed out and disabled, and the operation link is hidden when no tickets have
 * been sold.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.bean.ScheduleDetailResult;

import java.util.List;

public class FlowStationAdapter extends BaseAdapter implements View.OnClickListener {

    private List<ScheduleDetailResult.RoutevialistBean> list;

    private Context context;

    public void setList(List<ScheduleDetailResult.RoutevialistBean> list) {
        // The list is kept as given, not copied, so later changes to it show up at the next
        // refresh.
        this.list = list;
        notifyDataSetChanged();
    }

    public FlowStationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The view id decides which callback is fired, and the Integer tag set in getView gives
        // the row position. Without a listener registered, the click is dropped.
        switch (v.getId()){
            case R.id.get_on_number://点击上客按钮事件
                if(onItemClickListener!=null){
                    onItemClickListener.onUpClick((Integer) v.getTag());
                }
                break;
            case R.id.get_off_number://点击下客按钮事件
                if(onItemClickListener!=null){
                    onItemClickListener.onDownClick((Integer) v.getTag());
                }
                break;
            case R.id.tv_operator:
                if(onItemClickListener!=null){
                    onItemClickListener.onSee((Integer) v.getTag());
                }
                break;
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0:list.size();
    }

    @Override
    public ScheduleDetailResult.RoutevialistBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView get_off_number;
        TextView tv_station;
        TextView get_on_number;
        TextView tv_operator;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_flow_station, parent, false);
            holder = new ViewHolder();
            holder.get_off_number = convertView.findViewById(R.id.get_off_number);
            holder.tv_station = convertView.findViewById(R.id.tv_station);
            holder.get_on_number = convertView.findViewById(R.id.get_on_number);
            holder.tv_operator = convertView.findViewById(R.id.tv_operator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_station.setText(list.get(position).getStationname());

        //endnum  下客数字   0 灰色 ； 比0大，蓝色

        String s = list.get(position).getEndnum();
        // A count of exactly "0" is disabled, so a tap on it never reaches onClick; any other
        // value, empty included, stays enabled and blue.
        holder.get_off_number.setEnabled(!"0".equals(s));
        holder.get_off_number.setTextColor("0".equals(s) ?
                context.getResources().getColor(R.color.common_text) : context.getResources().getColor(R.color.specline_txt_blue));
        holder.get_off_number.setText(list.get(position).getEndnum());

        //startnum 上客数字  0 灰色 ； 比0大，蓝色
        String s1 = list.get(position).getStartnum();
        holder.get_on_number.setText(list.get(position).getStartnum());
        holder.get_on_number.setEnabled(!"0".equals(s1));
        holder.get_on_number.setTextColor("0".equals(s1) ?
                context.getResources().getColor(R.color.common_text) : context.getResources().getColor(R.color.specline_txt_blue));
        //sellticketnum 已售票数   为0时隐藏操作
        holder.tv_operator.setVisibility("0".equals(list.get(position).getSellticketnum()) ?
                View.INVISIBLE : View.VISIBLE);

        holder.get_on_number.setOnClickListener(this);
        holder.get_off_number.setOnClickListener(this);
        holder.tv_operator.setOnClickListener(this);
        // Tags are set again on every bind so a recycled row reports its current position, not the
        // one it was first made for.
        holder.get_on_number.setTag(position);
        holder.get_off_number.setTag(position);
        holder.tv_operator.setTag(position);

        holder.get_on_number.setText(list.get(position).getStartnum());
        holder.get_off_number.setText(list.get(position).getEndnum());
        holder.tv_station.setText(list.get(position).getStationname());

        return convertView;
    }

    public interface OnItemClickListener{
        void onUpClick(int pos);
        void onDownClick(int pos);
        void onSee(int pos);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }
}
