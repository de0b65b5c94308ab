/*
 * Binds a list of checked passengers to a RecyclerView, one row each with the passenger name,
 * boarding station and check time. setList replaces the whole list and redraws every row, and a
 * null or unset list shows no rows.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.bean.ListenCheckBean;

import java.util.List;

public class ListenCheckAdapter extends RecyclerView.Adapter<ListenCheckAdapter.MyHolder> {
    private Context mContext;
    private List<ListenCheckBean.PassengersBean> mList;

    public ListenCheckAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setList(List<ListenCheckBean.PassengersBean> mList) {
        // Keeps the caller's list as is and refreshes all rows, since no item-level change is
        // reported.
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_listen_check, parent, false);
        MyHolder myHolder = new MyHolder(inflate);
        return myHolder;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

        // Every bound row is set to wrap its content, which overrides the height the item layout
        // gives its root.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.tv_name.setText(mList.get(position).passengername);
        holder.tv_station_name.setText(mList.get(position).startstationname);
        holder.tv_time.setText(mList.get(position).checktime);
    }

    /**
     * Looks up the three text views once when the row is created, so binding only sets text.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_station_name, tv_time;

        public MyHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_station_name = (TextView) itemView.findViewById(R.id.tv_station_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
