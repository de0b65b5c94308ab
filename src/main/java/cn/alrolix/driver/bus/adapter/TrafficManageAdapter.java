/*
 * Lists passenger transport ledger entries, one item_manager_traffic row per TrafficBean. Each row
 * shows the document number, status name, total amount, creation time, route, schedule code,
 * departure time, ticket count and ticket revenue. The status code picks the colour of the status
 * text. Row taps go to the ItemClickListener set through setItemClick, together with the bound
 * position.
 */
package cn.alrolix.driver.bus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.bus.bean.TrafficBean;

import java.util.List;

/**
 * 班车管理经济客运台账适配器
 */
public class TrafficManageAdapter extends RecyclerView.Adapter<TrafficManageAdapter.ViewHolder> {
    private Context mContext;
    /**
     * May be null; getItemCount then reports 0.
     */
    private List<TrafficBean> data;

    public TrafficManageAdapter(Context context, List<TrafficBean> data) {
        this.mContext = context;
        this.data = data;
    }

    private ItemClickListener clickListener;

    public void setItemClick(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the list without notifying RecyclerView, so the caller has to trigger a refresh
     * before the new rows appear.
     */
    public void setData(List<TrafficBean> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_manager_traffic, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The listener is set before the bounds and null checks, so a row that binds nothing still
        // reports taps; it captures the bind-time position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.itemClick(position);
                }

            }
        });

        // Stops binding when the list is missing or shorter than the position.
        if (data == null || data.size() <= position) {
            return;
        }

        TrafficBean bean = data.get(position);
        if (bean == null) {
            return;
        }

        holder.tv_code.setText(bean.departinvoicesno);
        holder.tv_verifystatustext.setText(bean.statusname);

        holder.tv_transportamount.setText(bean.totalmoney);
        holder.tv_createtime.setText(bean.createtime);

        holder.tv_routename.setText(bean.routename);
        holder.tv_schedulecode.setText(bean.schedulecode);
        holder.tv_departtime.setText(bean.departtime);
        holder.tv_number.setText(bean.ticketcount);
        holder.tv_ticketrevenue.setText(bean.ticketmoney);

        // Starts from the default colour, which stays for any code not listed. Codes 0 and 2 use
        // that same colour, 1 and -1 share another, and 3 has its own. status must be non-null,
        // because switching on a null String throws NullPointerException.
        String color = "#009DFE";
        switch (bean.status) {
            case "0":
                color = "#009DFE";
                break;
            case "1":
                color = "#FF3300";
                break;
            case "2":
                color = "#009DFE";
                break;
            case "3":
                color = "#FE9100";
                break;
            case "-1":
                color = "#FF3300";
                break;
        }
        holder.tv_verifystatustext.setTextColor(Color.parseColor(color));

    }

    /**
     * Holds the row's child views, each looked up once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //查核状态
        public TextView tv_verifystatustext;
        public TextView tv_bussinesstypetext;


        public TextView tv_code;
        public LinearLayout v_top_bc;

        public TextView tv_schedulecode;
        public TextView tv_departtime;
        public TextView tv_routename;
        public TextView tv_transportamount;

        public TextView tv_number;
        public TextView tv_ticketrevenue;

        public TextView tv_createtime;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_verifystatustext = itemView.findViewById(R.id.tv_verifystatustext);
            tv_bussinesstypetext = itemView.findViewById(R.id.tv_bussinesstypetext);
            tv_code = itemView.findViewById(R.id.tv_code);
            v_top_bc = itemView.findViewById(R.id.v_top_bc);
            tv_schedulecode = itemView.findViewById(R.id.tv_schedulecode);
            tv_departtime = itemView.findViewById(R.id.tv_departtime);
            tv_routename = itemView.findViewById(R.id.tv_routename);
            tv_transportamount = itemView.findViewById(R.id.tv_transportamount);
            tv_number = itemView.findViewById(R.id.tv_number);

            tv_ticketrevenue = itemView.findViewById(R.id.tv_ticketrevenue);
            tv_createtime = itemView.findViewById(R.id.tv_createtime);

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    public interface ItemClickListener {
        void itemClick(int position);
    }
}
