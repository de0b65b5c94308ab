/*
 * Shows seats in a RecyclerView, one cell per Reserved.DataBean, and lets the user toggle a seat
 * between status "0" and "3". onBindViewHolder styles each cell from its status. If a listener was
 * set before binding, it also attaches a click handler. That handler flips the status in the
 * shared list, restyles the cell at once, and then reports the position to the listener. Cells
 * with any other status only show a toast when clicked.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.bean.Reserved;

import java.util.List;

public class SpeciallineReservedRecycleAdapter extends RecyclerView.Adapter {

    private Context mContext;

    public SpeciallineReservedRecycleAdapter(Context context, List<Reserved.DataBean> data) {
        this.mContext = context;
        this.reservedList = data;
    }

    private OnItemClickListener onItemClickListener;
    /**
     * Assigned straight from the constructor argument, so status changes made on click are written
     * into the caller's list objects.
     */
    private List<Reserved.DataBean> reservedList;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        final Reserved.DataBean dataBean = reservedList.get(position);
        myHolder.tv_mark.setText("座位:" + dataBean.getSeatno());
        myHolder.tv_seatgradename.setText(dataBean.getSeatgradename());
        // Status "0" gets the blue style and "3" the orange one; every other value, null included,
        // gets gray. The click handler below uses the same pairs so a toggled cell matches what a
        // later rebind would draw.
        if ("0".equals(dataBean.getStatus())) {
            myHolder.choiceItemLayout.setBackgroundResource(R.drawable.bg_reserved_blue);
            myHolder.tv_seatgradename.setTextColor(Color.parseColor("#3d9af0"));
        } else if ("3".equals(dataBean.getStatus())) {
            myHolder.tv_seatgradename.setTextColor(Color.parseColor("#fa9520"));
            myHolder.choiceItemLayout.setBackgroundResource(R.drawable.bg_reserved_orange);
        } else {
            myHolder.tv_seatgradename.setTextColor(Color.parseColor("#999999"));
            myHolder.choiceItemLayout.setBackgroundResource(R.drawable.bg_reserved_gray);
        }
        // The handler is attached only when a listener exists at bind time, so
        // setOnItemClickListener must be called before items are bound for clicks to have any
        // effect.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: a cell with status "0" becomes "3" and turns orange, and clicking
                    // it again sets it back to "0" and blue. The new status is stored in the list
                    // so a rebind keeps the choice.
                    if ("0".equals(dataBean.getStatus()) || "3".equals(dataBean.getStatus())) {
                        if ("0".equals(dataBean.getStatus())) {
                            myHolder.choiceItemLayout.setBackgroundResource(R.drawable.bg_reserved_orange);
                            myHolder.tv_seatgradename.setTextColor(Color.parseColor("#fa9520"));
                            reservedList.get(position).setStatus("3");
                        } else {
                            myHolder.choiceItemLayout.setBackgroundResource(R.drawable.bg_reserved_blue);
                            myHolder.tv_seatgradename.setTextColor(Color.parseColor("#3d9af0"));
                            reservedList.get(position).setStatus("0");
                        }
                        onItemClickListener.onItemClick(v, position);
                    } else {
                        MyApplication.toast("不可预留");
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.specialline_item_reserved, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, since its size is read directly.
        return reservedList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_mark, tv_seatgradename;
        public LinearLayout choiceItemLayout;

        public MyViewHolder(View view) {
            super(view);
            choiceItemLayout = view.findViewById(R.id.ll_choice);
            tv_mark = view.findViewById(R.id.tv_mark);
            tv_seatgradename = view.findViewById(R.id.tv_seatgradename);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
