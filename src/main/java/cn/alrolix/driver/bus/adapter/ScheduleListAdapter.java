/*
 * Lists departure invoices, one row per DepartInvoiceBean with departure time, ticket count and
 * route name, and passes a tapped row's position to an ItemClickListener. setData accepts only
 * non-empty lists, so the rows on screen stay until a list with at least one item arrives. Binding
 * sets the click listener before checking the data, so every row responds to taps.
 */
package cn.alrolix.driver.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.bus.bean.DepartInvoiceBean;

import java.util.List;

public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Stays null until the first non-empty setData; until then getItemCount reports 0 rows.
     */
    private List<DepartInvoiceBean> data = null;
    private ItemClickListener clickListener;

    public ScheduleListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setItemClick(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(List<DepartInvoiceBean> data) {
        // A null or empty list is ignored without a redraw. For example, after 3 schedules have
        // been shown, passing an empty list still leaves the 3 old rows on screen.
        if (data != null && data.size() > 0) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bus_departinvoice, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The position is the one captured at bind time, while the listener is read when the click
        // happens, so a listener set after binding is still used.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.itemClick(position);
                }
            }
        });
        // Returns early for a position past the end of the list or a null bean, which leaves the
        // recycled row's old text in place.
        if (data == null || data.size() <= position) {
            return;
        }
        DepartInvoiceBean bean = data.get(position);
        if(bean == null){
            return;
        }
        holder.tv_departtime.setText(bean.departtime);
        holder.tv_ticketcount.setText(bean.ticketcount);
        holder.tv_routename.setText(bean.routename);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_departtime, tv_ticketcount, tv_routename;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_departtime = itemView.findViewById(R.id.tv_departtime);
            tv_ticketcount = itemView.findViewById(R.id.tv_ticketcount);
            tv_routename = itemView.findViewById(R.id.tv_routename);
        }
    }

    public interface ItemClickListener {
        void itemClick(int pos);//代理对象实现
    }
}
