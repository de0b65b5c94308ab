/*
 * Shows appointment orders in a RecyclerView, one row per item with distance, departure time and
 * pickup station. The adapter itself is the click listener for every row: onCreateViewHolder
 * stores each holder as its view's tag, and onClick reads it back to report the row's layout
 * position to the registered ItemClickListener. setData swaps the whole list and redraws
 * everything.
 */
package cn.alrolix.driver.netcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.netcar.bean.AppointGrabOrderVO;

import java.util.List;

public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.MyViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<AppointGrabOrderVO> mList;
    private ItemClickListener clickListener;
    public AppointmentAdapter(Context context, List<AppointGrabOrderVO> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public void setData(List<AppointGrabOrderVO> data) {
        this.mList = data;
        // Full refresh with no item diffing, so every visible row rebinds.
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View contactView = LayoutInflater.from(mContext).inflate(R.layout.item_driver_client_forwardorder, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(contactView);
        // The tag is how onClick gets from the clicked view back to its holder and position.
        contactView.setTag(holder);
        contactView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(AppointmentAdapter.MyViewHolder holder, int position) {
        // Guards against a null list or a position past its end, e.g. a bind after setData shrank
        // the list; the row then keeps the text it last showed.
        if (mList == null || mList.size() <= position) {
            return;
        }
        AppointGrabOrderVO mGrapOrderDto = mList.get(position);
        if (mGrapOrderDto == null) {
            return;
        }
        // Distance is inserted between fixed prefix and suffix, e.g. a distance of 3.5 shows as
        // 距离您3.5公里.
        holder.tv_distance.setText("距离您" + StringUtil.getString(mGrapOrderDto.distance) + "公里");
        // Date and time are joined with no separator before the suffix.
        holder.tv_time.setText(StringUtil.getString(mGrapOrderDto.appointDate) + StringUtil.getString(mGrapOrderDto.appointTime) + "出发");
        holder.tv_site.setText("上车地点:" + StringUtil.getString(mGrapOrderDto.departstationname));

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
    /*
    ItemView及其子控件信息
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_distance;
        TextView tv_time;
        TextView tv_site;


        public MyViewHolder(View itemView) {
            super(itemView);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_site = (TextView) itemView.findViewById(R.id.tv_site);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getTag() == null) {
            return;
        }
        // Clicks are ignored until setOnItemClickListener has been called.
        if (clickListener == null) {
            return;
        }
        if (!(v.getTag() instanceof MyViewHolder)) {
            return;
        }
        MyViewHolder mViewHolder = (MyViewHolder) v.getTag();
        // Read at click time, so the position reflects the row's place in the latest layout.
        int position = mViewHolder.getLayoutPosition();
        clickListener.onItemClick(position);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
