/*
 * Shows driver schedule records as ticket cards in a RecyclerView. Cards use the same two-layout
 * switch on scheduletype as the report list, and every card also shows half-ticket and child
 * counts. The caller hands over the list in the constructor and keeps owning it: the adapter reads
 * it on every count and bind, so the caller must notify the adapter after changing it.
 * onCreateViewHolder inflates route_item_ticket, MyViewHolder caches its views, and
 * onBindViewHolder fills them and reports taps by position.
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
import cn.alrolix.driver.route.bean.DriverscheduleBean;

import java.util.List;

public class RouteTicketAdapter extends RecyclerView.Adapter<RouteTicketAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Must be non-null, because getItemCount calls size on it directly.
     */
    private List<DriverscheduleBean> list;

    /**
     * Keeps the caller's list reference as it is, so later edits to that list show up at the next
     * bind.
     */
    public RouteTicketAdapter(Context context,List<DriverscheduleBean> list) {

        this.mContext = context;
        this.list = list;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout parameters, and attachToRoot is false because RecyclerView
        // adds the row itself.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.route_item_ticket, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final DriverscheduleBean data = list.get(position);

        // A "0" record shows the count rows and their dividers and hides the single checked row;
        // any other value, null included, goes to the else branch. Each branch sets every toggled
        // view because holders are recycled across both kinds of card.
        if ("0".equals(data.getScheduletype())){
            holder.rl_scheduletype.setVisibility(View.GONE);
            holder.view_scheduletype.setVisibility(View.GONE);

            holder.view_no_scheduletype1.setVisibility(View.VISIBLE);
            holder.view_no_scheduletype.setVisibility(View.VISIBLE);

            holder.rl_no_scheduletype1.setVisibility(View.VISIBLE);
            holder.rl_no_scheduletype.setVisibility(View.VISIBLE);

            holder.tv_endstation.setText("终　到:  "+data.getEndstation());
            holder.tv_departtime.setText("发班时间:  "+data.getDeparttime());


            // The badge background follows sendstate: "0" gives orange, "1" gray and "2" green.
            // The text comes from getSendstateval.
            if ("0".equals(data.getSendstate())) {
                holder.tv_sendstate.setBackgroundResource(R.drawable.bg_route_ticket_orange);
            } else if ("1".equals(data.getSendstate())) {
                holder.tv_sendstate.setBackgroundResource(R.drawable.bg_route_ticket_gray);
            }else if ("2".equals(data.getSendstate())) {
                holder.tv_sendstate.setBackgroundResource(R.drawable.bg_route_ticket_green);
            }
            holder.tv_sendstate.setText(data.getSendstateval());
            holder.tv_schedulecode.setText("班次号:  "+data.getSchedulecode());
            holder.tv_vehicleno.setText("报班车辆:  "+data.getVehicleno());

            // Getter values are concatenated straight after the label, so a null value shows as
            // "null".
            holder.tv_uncheck.setText("未　检:  "+data.getUncheck());
            holder.tv_eticetnum.setText("电子票数:  "+data.getEticetnum());

            holder.tv_sellednum.setText("售票数:  "+data.getSellednum());
            holder.tv_checked.setText("已　　检:  "+data.getChecked());

        }else {

            // The reverse of the first branch: the single checked row and its divider become
            // visible, and both count-row pairs are removed from layout.
            holder.rl_scheduletype.setVisibility(View.VISIBLE);
            holder.view_scheduletype.setVisibility(View.VISIBLE);

            holder.view_no_scheduletype1.setVisibility(View.GONE);
            holder.view_no_scheduletype.setVisibility(View.GONE);

            holder.rl_no_scheduletype1.setVisibility(View.GONE);
            holder.rl_no_scheduletype.setVisibility(View.GONE);

            holder.tv_endstation.setText("终　到:  "+data.getEndstation());
            holder.tv_departtime.setText("报班时间:  "+data.getDeparttime());

            if ("0".equals(data.getSendstate())) {
                holder.tv_sendstate.setBackgroundResource(R.drawable.bg_route_ticket_orange);
            } else if ("1".equals(data.getSendstate())) {
                holder.tv_sendstate.setBackgroundResource(R.drawable.bg_route_ticket_gray);
            }else if ("2".equals(data.getSendstate())) {
                holder.tv_sendstate.setBackgroundResource(R.drawable.bg_route_ticket_green);
            }
            holder.tv_sendstate.setText(data.getSendstateval());
            holder.tv_schedulecode.setText("班次号:  "+data.getSchedulecode());
            holder.tv_vehicleno.setText("报班车辆:  "+data.getVehicleno());

            // Only the combined checked row is filled in this layout. The separate checked,
            // unchecked, ticket and sold views stay hidden.
            holder.tv_scheduletype_checked.setText("已　检:  "+data.getChecked());
        }

        // Set outside the branch, so both kinds of card always show the half-ticket and child
        // counts. These values are read from public fields, not through getters.
        holder.tv_halfticketnum.setText("半票数:  "+data.halfticketnum);
        holder.tv_freechildnum.setText("携童数:  "+data.freechildnum);

        // Registered again on every bind so a click reports this bind's position. The listener
        // must be set before any tap, since it is called without a check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list would fail here, which is why the constructor argument must not be null.
        return list.size();
    }


    /**
     * Caches the views of route_item_ticket: the same set as the report card plus two extra count
     * views.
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

        private View view_scheduletype;
        private View view_no_scheduletype1;
        private View view_no_scheduletype;

        private RelativeLayout rl_scheduletype;
        private RelativeLayout rl_no_scheduletype1;
        private RelativeLayout rl_no_scheduletype;
        private TextView tv_scheduletype_checked;

        /**
         * These views exist in both layouts and are filled on every bind.
         */
        private TextView tv_halfticketnum;
        private TextView tv_freechildnum;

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

            tv_schedulecode= (TextView) view.findViewById(R.id.tv_schedulecode);


            view_scheduletype = view.findViewById(R.id.view_scheduletype);
            view_no_scheduletype1 = view.findViewById(R.id.view_no_scheduletype1);
            view_no_scheduletype = view.findViewById(R.id.view_no_scheduletype);

            rl_scheduletype = (RelativeLayout) view.findViewById(R.id.rl_scheduletype);
            rl_no_scheduletype1 = (RelativeLayout) view.findViewById(R.id.rl_no_scheduletype1);
            rl_no_scheduletype = (RelativeLayout) view.findViewById(R.id.rl_no_scheduletype);
            tv_scheduletype_checked = (TextView) view.findViewById(R.id.tv_scheduletype_checked);

            tv_halfticketnum = (TextView) view.findViewById(R.id.tv_halfticketnum);
            tv_freechildnum = (TextView) view.findViewById(R.id.tv_freechildnum);
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The callback receives the adapter position; callers look up the record in the list they
     * passed to the constructor.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

}
