/*
 * Renders the same payment-detail name and value rows as OrderCompleteAdapter, but as a
 * BaseAdapter for list views, using the same row layout. getView inflates a row only when no
 * recycled view is offered and keeps its two TextViews in a ViewHolder set as the view's tag, so
 * recycled rows skip the view lookups.
 */
package cn.alrolix.driver.netcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.netcar.bean.FinishedOrderDetail;

import java.util.ArrayList;

public class OrderCompleteListAdapter extends BaseAdapter {
        Context context;
        ArrayList<FinishedOrderDetail.PayDetailBean> list;


    public OrderCompleteListAdapter(Context context, ArrayList<FinishedOrderDetail.PayDetailBean> list) {
            this.context=context;
            this.list =list;
        }

        @Override
        public int getCount() {
            // Requires the list to be non-null.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row IDs are just positions, so they do not stay with an item when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            FinishedOrderDetail.PayDetailBean bean = list.get(position);
            // A recycled view was inflated here earlier, so its tag already holds the ViewHolder
            // set below.
            if(convertView==null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_driver_client_order_complete, parent, false);
                holder=new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.OrderComplete_name);
                holder.value= (TextView) convertView.findViewById(R.id.OrderComplete_value);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }
            holder.name.setText(bean.getName());
            holder.value.setText(bean.getValue());
            return convertView;
        }

    private class ViewHolder{
    TextView name ,value;
    }

}
