/*
 * A ListView adapter that shows one row per statistics group: the group's name plus three value
 * and label pairs taken from its items. getView reuses a recycled row through the ViewHolder kept
 * in its tag, and only inflates and looks up views when none is supplied. setData replaces the
 * list and refreshes the list view, and a null list counts as zero rows.
 */
package cn.alrolix.driver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.ui.bean.StatisticsBean;

import java.util.List;

public class StatisticalAdapter extends BaseAdapter {
    private Context mContext;
    private List<StatisticsBean.StatisticsdataBean> list;
    private int num=0;

    public StatisticalAdapter(Context mContext) {
        this.mContext = mContext;
    }
    public void setData(List<StatisticsBean.StatisticsdataBean> list) {
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return    list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // When a row is recycled, its cached holder is read from the tag, which avoids calling
        // findViewById again for each bind.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_statistical, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        StatisticsBean.StatisticsdataBean bean=list.get(position);
        holder.tv_type.setText(StringUtil.getString(bean.name));
        // The pairs are filled only when a group has exactly three items. With any other count,
        // the value and label views keep what a recycled row showed before, or the layout
        // defaults.
        if (bean.items.size()==3){
            for(int i=0;i<bean.items.size();i++){
                    // Items are mapped by index: item 0 goes to the todaymoney views, 1 to
                    // todayticket, and 2 to scheduling. The label text comes from each item's
                    // name, so what appears in each slot follows the server's order, not the view
                    // ids.
                    switch (i){
                        case 0:
                            holder.tv_todaymoney_num.setText(StringUtil.getString(bean.items.get(i).value));
                            holder.tv_todaymoney_name.setText(StringUtil.getString(bean.items.get(i).name));
                            break;
                        case 1:
                            holder.tv_todayticket_num.setText(StringUtil.getString(bean.items.get(i).value));
                            holder.tv_todayticket_name.setText(StringUtil.getString(bean.items.get(i).name));
                            break;
                        case 2:
                            holder.tv_scheduling_num.setText(StringUtil.getString(bean.items.get(i).value));
                            holder.tv_scheduling_name.setText(StringUtil.getString(bean.items.get(i).name));
                            break;
                    }

            }
        }
        return view;
    }

    /**
     * Caches the type view and the three value and label view pairs of one row.
     */
    class ViewHolder {
        TextView tv_type;
        TextView tv_todaymoney_num;
     TextView tv_todaymoney_name;
     TextView tv_todayticket_num;
     TextView tv_todayticket_name;
     TextView tv_scheduling_num;
     TextView tv_scheduling_name;

        public ViewHolder(View view) {
            tv_type=view.findViewById(R.id.tv_type);
            tv_todaymoney_num= view.findViewById(R.id.tv_todaymoney_num);
            tv_todaymoney_name= view.findViewById(R.id.tv_todaymoney_name);
            tv_todayticket_num= view.findViewById(R.id.tv_todayticket_num);
            tv_todayticket_name= view.findViewById(R.id.tv_todayticket_name);
            tv_scheduling_num= view.findViewById(R.id.tv_scheduling_num);
            tv_scheduling_name= view.findViewById(R.id.tv_scheduling_name);

        }
    }
}
