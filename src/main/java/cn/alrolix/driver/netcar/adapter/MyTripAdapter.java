/*
 * Lists the driver's trips in a RecyclerView. Each row shows times, stations and a status; status
 * "10" switches the row to a layout with a phone button, any other status to one with an arrow.
 * Row taps go through the adapter's own onClick using the position stored as the row's tag, while
 * phone taps go through a listener attached on each bind. Both reach the single
 * onItemClickListener set by setOnItemClickListener.
 */
package cn.alrolix.driver.netcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.netcar.bean.OrderList;

import java.util.ArrayList;

public class MyTripAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    ArrayList<OrderList.OrderListBean> lists;

    public MyTripAdapter(Context context, ArrayList<OrderList.OrderListBean> list) {
        this.context = context;
        this.lists = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_netcar_trip, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The adapter uses the raw ViewHolder type, so this cast relies on onCreateViewHolder
        // always returning MyViewHolder.
        final MyViewHolder holder1 = (MyViewHolder) holder;
        if (lists == null || lists.size() <= position) {
            return;
        }
        OrderList.OrderListBean lis = lists.get(position);
        if (lis == null) {
            return;
        }
        // A new listener is attached on every bind and captures the position bound here; the outer
        // listener is looked up at click time, so one set after binding still gets the call.
        holder1.iv_phone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (v == null) {
                    return;
                }
                if (mOnItemClickListener == null) {
                    return;
                }
                mOnItemClickListener.onPhoneClick(position);
            }
        });
        holder1.tv_time.setText(lis.getReceivetime());
        holder1.tv_times.setText(lis.getReceivetime());
        String status = lis.getStatus();
        holder1.statusName.setText(lis.getStatusName());
        // Constant-first equals keeps a null status from throwing; null falls to the else branch.
        // Both branches set all four views because a recycled holder carries the previous row's
        // visibility.
        if ("10".equals(status)) {
            holder1.rl_staute_2.setVisibility(View.GONE);
            holder1.iv_jiantou.setVisibility(View.GONE);
            holder1.rl_staute_1.setVisibility(View.VISIBLE);
            holder1.iv_phone.setVisibility(View.VISIBLE);
        } else {
            holder1.rl_staute_1.setVisibility(View.GONE);
            holder1.iv_phone.setVisibility(View.GONE);
            holder1.rl_staute_2.setVisibility(View.VISIBLE);
            holder1.iv_jiantou.setVisibility(View.VISIBLE);
        }
        // Status "5" gets a fixed label; every other status shows the bean's status name, the same
        // text as statusName above.
        if ("5".equals(lis.getStatus())) {
            holder1.tv_statusNames.setText("已完成");
        } else {
            holder1.tv_statusNames.setText(lis.getStatusName());
        }
        holder1.tv_startname.setText(lis.getDepartstationname());
        holder1.tv_endname.setText(lis.getReachstationname());
        // The tag stores the bound position as an Integer; onClick unboxes it with the int cast.
        holder1.item_ll.setTag(position);
        holder1.item_ll.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // Requires lists to be non-null.
        return lists.size();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getTag() == null) {
            return;
        }
        // Only item_ll registers this listener, so the id check just confirms the source.
        if (v.getId() == R.id.item_ll) {
            if (mOnItemClickListener == null) {
                return;
            }
            int layoutPosition = (int) v.getTag();
            mOnItemClickListener.onItemClick(layoutPosition);
        }
    }

    //暴露给外界的监听事件
    public interface onItemClickListener {
        void onItemClick(int position);

        void onPhoneClick(int position);
    }

    //外界为了设置监听事件而调用该方法
    private onItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_staute_1;
        RelativeLayout rl_staute_2;
        ImageView iv_phone;
        ImageView iv_jiantou;
        LinearLayout item_ll;
        TextView tv_time;
        TextView statusName;
        TextView tv_startname;
        TextView tv_endname;
        TextView tv_times;
        TextView tv_statusNames;

        public MyViewHolder(View itemView) {
            super(itemView);
            rl_staute_1 = (RelativeLayout) itemView.findViewById(R.id.rl_staute_1);
            rl_staute_2 = (RelativeLayout) itemView.findViewById(R.id.rl_staute_2);
            iv_phone = (ImageView) itemView.findViewById(R.id.iv_phone);
            iv_jiantou = (ImageView) itemView.findViewById(R.id.iv_jiantou);
            item_ll = (LinearLayout) itemView.findViewById(R.id.item_ll);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            statusName = (TextView) itemView.findViewById(R.id.tv_statusName);
            tv_startname = (TextView) itemView.findViewById(R.id.tv_startname);
            tv_endname = (TextView) itemView.findViewById(R.id.tv_endname);
            tv_times = (TextView) itemView.findViewById(R.id.tv_times);
            tv_statusNames = (TextView) itemView.findViewById(R.id.tv_statusNames);
        }
    }

}
