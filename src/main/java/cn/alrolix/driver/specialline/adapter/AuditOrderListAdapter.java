/*
 * Feeds name/value pairs from a schedule detail result to a ListView-style widget. Each pair is
 * drawn as a title line ending in a full-width colon and a content line. Rows are recycled through
 * the view tag, which holds the holder.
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

public class AuditOrderListAdapter extends BaseAdapter {
    Context context;
    List<ScheduleDetailResult.ItemResponsesBean> list;

    public AuditOrderListAdapter(Context context, List<ScheduleDetailResult.ItemResponsesBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call, but it is replaced by the tagged one when a view
        // is reused, so only a newly inflated row keeps it.
        MyViewHolder holder=new MyViewHolder();

        if (convertView==null){
            // Inflated without a parent, so the item layout's root layout params are not applied.
            convertView=LayoutInflater.from(context).inflate(R.layout.dialog_scheduledetail_item,null);
             holder.driveinfo_title= (TextView) convertView.findViewById(R.id.driveinfo_title);
             holder.driveinfo_content= (TextView) convertView.findViewById(R.id.driveinfo_content);
             convertView.setTag(holder);
        }else {
            holder=  (MyViewHolder) convertView.getTag();
        }
        ScheduleDetailResult.ItemResponsesBean itemResponsesBean = list.get(position);
        String value = itemResponsesBean.getValue();
        holder.driveinfo_content.setText(value);

        String aName = itemResponsesBean.getName();
        // For example, the name 座位 shows as 座位：.
        holder.driveinfo_title.setText(aName+"：");
        return convertView;
    }

    public class MyViewHolder {
        TextView  driveinfo_title,driveinfo_content;//标题,内容

    }
}
