/*
 * Renders payment-detail rows, each a name and a value taken from
 * FinishedOrderDetail.PayDetailBean, in a RecyclerView. The list is held by reference and never
 * replaced, so the caller must notify the adapter after changing it.
 */
package cn.alrolix.driver.netcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.netcar.bean.FinishedOrderDetail;

import java.util.ArrayList;

public class OrderCompleteAdapter extends RecyclerView.Adapter<OrderCompleteAdapter.ViewHolder> {

    Context context;
    ArrayList<FinishedOrderDetail.PayDetailBean> list;

    public OrderCompleteAdapter(Context context, ArrayList<FinishedOrderDetail.PayDetailBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_driver_client_order_complete, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // No null or range checks here: the list and each bean must be non-null.
        FinishedOrderDetail.PayDetailBean bean = list.get(position);
        holder.OrderComplete_name.setText(bean.getName());
        holder.OrderComplete_value.setText(bean.getValue());

    }

    @Override
    public int getItemCount() {
        // Requires the list to be non-null.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView OrderComplete_name, OrderComplete_value;

        public ViewHolder(View itemView) {
            super(itemView);

            OrderComplete_name = (TextView) itemView.findViewById(R.id.OrderComplete_name);
            OrderComplete_value = (TextView) itemView.findViewById(R.id.OrderComplete_value);

        }
    }


}
