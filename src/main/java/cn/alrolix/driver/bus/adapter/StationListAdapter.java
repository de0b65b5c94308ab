/*
 * Shows a list of StationBean as rows that display orgname, and reports taps by adapter position
 * to an ItemClickListener. setData swaps the list reference and redraws every row, while a null
 * list gives zero rows. The listener field is read when a tap happens, so it may be set before or
 * after rows are bound.
 */
package cn.alrolix.driver.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.bus.bean.StationBean;

import java.util.List;

/**
 * Rows of the station picker; each row shows the station name and reports taps by position.
 */
public class StationListAdapter extends RecyclerView.Adapter<StationListAdapter.ViewHolder> {

    private Context mContext;
    private List<StationBean> data = null;
    private ItemClickListener clickListener;

    public StationListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setItemClick(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The list is held by reference; later changes to it need another setData or a notify call to
     * show.
     */
    public void setData(List<StationBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bus_station, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The listener is attached on every bind, replacing the one from the view's previous row.
        // The position is read at tap time, so a shifted row reports its current index, and taps
        // on a row being removed (NO_POSITION) are dropped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (clickListener != null && pos != RecyclerView.NO_POSITION) {
                    clickListener.itemClick(pos);
                }
            }
        });
        // Rows without a bean leave the name text untouched.
        if (data == null || data.size() <= position || data.get(position) == null) {
            return;
        }
        holder.tv_station_name.setText(data.get(position).orgname);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_station_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_station_name = itemView.findViewById(R.id.tv_station_name);
        }
    }

    public interface ItemClickListener {
        void itemClick(int position);
    }
}
