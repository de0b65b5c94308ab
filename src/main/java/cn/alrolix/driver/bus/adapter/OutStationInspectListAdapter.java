/*
 * Lists inspection records, one row per InspectBean showing vehicle number, check time and route
 * name, and passes a tapped row's position to an ItemClickListener. setData replaces the whole
 * list and redraws every row. onBindViewHolder sets the click listener before any data checks, so
 * rows whose data is missing still respond to taps.
 */
package cn.alrolix.driver.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.bus.bean.InspectBean;

import java.util.ArrayList;
import java.util.List;

public class OutStationInspectListAdapter extends RecyclerView.Adapter<OutStationInspectListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts as an empty list, so getItemCount returns 0 until setData is called; a null passed
     * later also counts as 0 rows.
     */
    private List<InspectBean> data = new ArrayList<>();
    private ItemClickListener clickListener;

    public OutStationInspectListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setItemClick(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(List<InspectBean> data) {
        // The caller's list is kept by reference, so later changes to it reach the screen only
        // after another setData or notify call.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bus_outstation_inspect, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The position captured here is the one at bind time. The listener field is read at click
        // time, so setItemClick still takes effect for rows bound before it was called.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.itemClick(position);
                }
            }
        });
        // Returns early for an index past the end of the list or a null entry; in both cases the
        // row keeps whatever text its recycled view last showed.
        if (data == null || data.size() <= position) {
            return;
        }
        InspectBean bean = data.get(position);
        if (bean == null) {
            return;
        }
        holder.tv_vehicleno.setText(bean.vehicleno);
        holder.tv_checktime.setText(bean.checktime);
        holder.tv_routename.setText(bean.routename);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_vehicleno, tv_routename, tv_checktime;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_vehicleno = itemView.findViewById(R.id.tv_vehicleno);
            tv_routename = itemView.findViewById(R.id.tv_routename);
            tv_checktime = itemView.findViewById(R.id.tv_checktime);
        }
    }

    public interface ItemClickListener {
        void itemClick(int pos);//代理对象实现
    }
}
