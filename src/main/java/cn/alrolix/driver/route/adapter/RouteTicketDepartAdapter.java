/*
 * Binds the passenger tickets of a departure into RecyclerView rows that show ticket number, seat,
 * check-in badge, destination stop, ticket type and a phone icon. A row tap forwards the row's
 * position only when checkinstate is "1", and a tap on the icon forwards the record's cellphone;
 * both go through the one OnItemClickListener. The list comes from the constructor and is read
 * live on every count and bind, so it must be non-null.
 */
package cn.alrolix.driver.route.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.route.bean.DriverdetailsBean;

import java.util.List;

public class RouteTicketDepartAdapter extends RecyclerView.Adapter<RouteTicketDepartAdapter.MyViewHolder> {

    private Context mContext;
    private List<DriverdetailsBean.DataBean> list;

    public RouteTicketDepartAdapter(Context context,List<DriverdetailsBean.DataBean> list) {

        this.mContext = context;
        this.list = list;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.route_item_depart, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final DriverdetailsBean.DataBean dataBean = list.get(position);

        // Row taps are ignored unless checkinstate is "1". The same test greys the badge below, so
        // only gray rows respond to a tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(dataBean.getCheckinstate())){
                    onItemClickListener.onItemClick(position);
                }

            }
        });

        holder.tv_ticketno.setText(dataBean.getTicketno());

        holder.tv_seatno.setText(dataBean.getSeatno());

        // A checkinstate of "1" gets the gray badge; any other value, null included, gets orange.
        if ("1".equals(dataBean.getCheckinstate())){
            holder.tv_checkinstate.setBackgroundResource(R.drawable.bg_routeticket_gray);
        }else {
            holder.tv_checkinstate.setBackgroundResource(R.drawable.bg_routeticket_orange);
        }

        // The icon is shown only when StringUtil.isNotEmpty accepts the number. Its click handler
        // is attached either way, but a view that is GONE receives no taps.
        if (StringUtil.isNotEmpty(dataBean.getCellphone())){
            holder.iv_phone.setVisibility(View.VISIBLE);
        }else {
            holder.iv_phone.setVisibility(View.GONE);
        }

        // Captures the bean of this bind, so a tap dials the number of the record currently shown
        // in the row.
        holder.iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.callPhoneClick(dataBean.getCellphone());
            }
        });

        // The badge text comes from checkinstateval, while the colour above comes from the raw
        // checkinstate.
        holder.tv_checkinstate.setText(dataBean.getCheckinstateval());


        holder.tv_reachstation.setText(dataBean.getReachstation());

        holder.tv_tickettypeval.setText(dataBean.getTickettypeval());

    }

    private String getTicketnoNum(String value,int num){
        if (num > 4){
            StringBuilder sb = new StringBuilder();
            sb.append("*");
            //拼接 ****
            for (int j = 0; j < 3; j++) {
                sb.append("*");
            }
            //截取字符串
            value = value.substring(0,value.length() - 4) + sb.toString();
        }
        return value;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Caches the views of one route_item_depart row, so binding avoids repeated lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_ticketno;

        private TextView tv_seatno;

        private TextView tv_checkinstate;

        private TextView tv_reachstation;

        private TextView tv_tickettypeval;

        private ImageView iv_phone;



        public MyViewHolder(View view) {
            super(view);
            tv_ticketno = (TextView) view.findViewById(R.id.tv_ticketno);
            tv_seatno = (TextView) view.findViewById(R.id.tv_seatno);

            tv_checkinstate = (TextView) view.findViewById(R.id.tv_checkinstate);
            tv_reachstation = (TextView) view.findViewById(R.id.tv_reachstation);

            tv_tickettypeval = (TextView) view.findViewById(R.id.tv_tickettypeval);

            iv_phone = (ImageView) view.findViewById(R.id.iv_phone);

        }
    }

    //接口回调
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Two callbacks: row taps by adapter position, and phone-icon taps with the raw cellphone
     * string. The listener must be set before either can be tapped, because it is called without a
     * null check.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
        public void callPhoneClick(String phone);
    }

}
