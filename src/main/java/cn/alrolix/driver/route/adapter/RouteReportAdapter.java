/*
 * Renders driver report records as cards in a RecyclerView, and each card switches between two
 * layouts by the record's scheduletype field. The owner builds the adapter with a Context,
 * supplies rows later through setData and registers a click listener. onCreateViewHolder inflates
 * one card, MyViewHolder caches its child views, and onBindViewHolder fills those views and wires
 * a tap to hand back the clicked bean. The list is shared with the caller by reference and stays
 * null until setData runs; until then the adapter reports no rows.
 */
package cn.alrolix.driver.route.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.route.bean.DriverReportListBean;

import java.util.List;

public class RouteReportAdapter extends RecyclerView.Adapter<RouteReportAdapter.MyViewHolder> {



    /**
     * Only used to obtain a LayoutInflater when a new card is created.
     */
    private Context mContext;
    /**
     * Null until setData is first called; getItemCount treats that as zero rows.
     */
    private List<DriverReportListBean> list;

    /**
     * Swaps in the caller's list by reference and has the RecyclerView rebind every visible row,
     * so passing null clears the display.
     */
    public void setData(List<DriverReportListBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }


    public RouteReportAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the card's XML layout parameters apply, and attachToRoot is
        // false because RecyclerView attaches the row itself.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.report_item_ticket, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final DriverReportListBean data = list.get(position);

        // Records with scheduletype "0" show the two extra count rows and their dividers and hide
        // the single checked row. Any other value, including null, takes the else branch, because
        // the literal is the receiver of equals. Both branches set every visibility because a
        // holder is reused between records of either kind.
        if ("0".equals(data.scheduletype)) {
            holder.rl_scheduletype.setVisibility(View.GONE);
            holder.view_scheduletype.setVisibility(View.GONE);

            holder.view_no_scheduletype1.setVisibility(View.VISIBLE);
            holder.view_no_scheduletype.setVisibility(View.VISIBLE);

            holder.rl_no_scheduletype1.setVisibility(View.VISIBLE);
            holder.rl_no_scheduletype.setVisibility(View.VISIBLE);

            holder.tv_endstation.setText("终　到:  " + data.endstation);
            // In this layout the time line shows departtime.
            holder.tv_departtime.setText("发班时间:  " + data.departtime);


            // The badge background follows sendstate: "0" gives orange, "1" gray and "2" green.
            // The badge text comes separately from sendstateval.
            if ("0".equals(data.sendstate)) {
                holder.tv_sendstate.setBackgroundResource(R.drawable.bg_route_ticket_orange);
            } else if ("1".equals(data.sendstate)) {
                holder.tv_sendstate.setBackgroundResource(R.drawable.bg_route_ticket_gray);
            } else if ("2".equals(data.sendstate)) {
                holder.tv_sendstate.setBackgroundResource(R.drawable.bg_route_ticket_green);
            }
            holder.tv_sendstate.setText(data.sendstateval);
            holder.tv_schedulecode.setText("班次号:  " + data.schedulecode);
            holder.tv_vehicleno.setText("报班车辆:  " + data.vehicleno);

            // Counts are concatenated as they are, so a null field prints as "null" after its
            // label.
            holder.tv_uncheck.setText("未　检:  " + data.uncheck);
            holder.tv_eticetnum.setText("电子票数:  " + data.eticketnum);

            holder.tv_sellednum.setText("售票数:  " + data.sellednum);
            holder.tv_checked.setText("已　　检:  " + data.checked);

        } else {

            holder.rl_scheduletype.setVisibility(View.VISIBLE);
            holder.view_scheduletype.setVisibility(View.VISIBLE);

            holder.view_no_scheduletype1.setVisibility(View.GONE);
            holder.view_no_scheduletype.setVisibility(View.GONE);

            holder.rl_no_scheduletype1.setVisibility(View.GONE);
            holder.rl_no_scheduletype.setVisibility(View.GONE);

            holder.tv_endstation.setText("终　到:  " + data.endstation);
            // Here the same time view shows reporttime under a different label, so a card with
            // scheduletype "1" shows the report time instead of the depart time.
            holder.tv_departtime.setText("报班时间:  " + data.reporttime);

            if ("0".equals(data.sendstate)) {
                holder.tv_sendstate.setBackgroundResource(R.drawable.bg_route_ticket_orange);
            } else if ("1".equals(data.sendstate)) {
                holder.tv_sendstate.setBackgroundResource(R.drawable.bg_route_ticket_gray);
            } else if ("2".equals(data.sendstate)) {
                holder.tv_sendstate.setBackgroundResource(R.drawable.bg_route_ticket_green);
            }
            holder.tv_sendstate.setText(data.sendstateval);
            holder.tv_schedulecode.setText("班次号:  " + data.schedulecode);
            holder.tv_vehicleno.setText("报班车辆:  " + data.vehicleno);

            // The checked count goes into the single-row view that is visible only in this layout.
            // tv_checked and the other count views are left as they were and stay hidden.
            holder.tv_scheduletype_checked.setText("已　检:  " + data.checked);
        }

        // A new listener is attached on every bind so that a reused holder reports the record it
        // now shows. setOnItemClickListener must have been called before any card is tapped,
        // because the listener is invoked without a null check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }


    /**
     * Looks up the views of one inflated report_item_ticket card once, so binding does not repeat
     * findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_endstation;
        private TextView tv_departtime;
        private TextView tv_sendstate;
        private TextView tv_vehicleno;
        private TextView tv_uncheck;
        private TextView tv_eticetnum;
        private TextView tv_sellednum;
        private TextView tv_checked;
        private TextView tv_schedulecode;

        /**
         * Dividers toggled together with the rows: the scheduletype pair belongs to cards whose
         * scheduletype is not "0", and the two no_scheduletype pairs belong to "0" cards.
         */
        private View view_scheduletype;
        private View view_no_scheduletype1;
        private View view_no_scheduletype;

        private RelativeLayout rl_scheduletype;
        private RelativeLayout rl_no_scheduletype1;
        private RelativeLayout rl_no_scheduletype;
        private TextView tv_scheduletype_checked;

        public MyViewHolder(View view) {
            super(view);
            tv_endstation = (TextView) view.findViewById(R.id.tv_endstation);
            tv_departtime = (TextView) view.findViewById(R.id.tv_departtime);

            tv_sendstate = (TextView) view.findViewById(R.id.tv_sendstate);
            tv_vehicleno = (TextView) view.findViewById(R.id.tv_vehicleno);

            tv_uncheck = (TextView) view.findViewById(R.id.tv_uncheck);
            tv_eticetnum = (TextView) view.findViewById(R.id.tv_eticetnum);

            tv_sellednum = (TextView) view.findViewById(R.id.tv_sellednum);
            tv_checked = (TextView) view.findViewById(R.id.tv_checked);

            tv_schedulecode = (TextView) view.findViewById(R.id.tv_schedulecode);



            view_scheduletype = view.findViewById(R.id.view_scheduletype);
            view_no_scheduletype1 = view.findViewById(R.id.view_no_scheduletype1);
            view_no_scheduletype = view.findViewById(R.id.view_no_scheduletype);

            rl_scheduletype = (RelativeLayout) view.findViewById(R.id.rl_scheduletype);
            rl_no_scheduletype1 = (RelativeLayout) view.findViewById(R.id.rl_no_scheduletype1);
            rl_no_scheduletype = (RelativeLayout) view.findViewById(R.id.rl_no_scheduletype);
            tv_scheduletype_checked = (TextView) view.findViewById(R.id.tv_scheduletype_checked);
        }
    }

    /**
     * Receives card taps; it is set through setOnItemClickListener.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The callback receives the whole bean of the tapped card, not its index.
     */
    public interface OnItemClickListener {
        public void onItemClick(DriverReportListBean report);
    }

}
