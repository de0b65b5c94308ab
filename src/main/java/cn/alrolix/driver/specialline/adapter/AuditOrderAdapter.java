/*
 * Binds refund-audit records into a RecyclerView, one card per record. Each card has fixed text
 * fields plus optional rows for refund amount, audit remark and audit time. The status code sets
 * both the colour of the status text and whether the approve/reject button bar is shown. Button
 * taps are not handled here: they are forwarded, with the bound position, to the
 * AuditOrderClickListener supplied through setClickListener, which must be set before any card is
 * tapped.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.specialline.bean.AuditOrder;

import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type, so each bind casts the holder back to MyViewHolder.
 */
public class AuditOrderAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Held by reference, so changes the caller makes to this same list show after the usual notify
     * calls.
     */
    List<AuditOrder.DataBean.SpecialrefundResponsesBean> list;

    public void setClickListener(AuditOrderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Must be set through setClickListener before a button is tapped, because both tap handlers
     * call it directly.
     */
    AuditOrderClickListener clickListener;

    public AuditOrderAdapter(Context context, List<AuditOrder.DataBean.SpecialrefundResponsesBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the row keeps its layout params
        // while RecyclerView does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.item_speciallineauditorder, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        final MyViewHolder holder = (MyViewHolder) viewHolder;
        final AuditOrder.DataBean.SpecialrefundResponsesBean item = list.get(i);

        // The order number and the plain fields below are set as given; TextView shows a null
        // value as empty text.
        String orderno = item.getOrderno();
        holder.auditorder_order.setText(orderno);

        // The status text is shown for every status and only its colour changes. Code "0" gets
        // yellow; any other code, null included, gets the regular item colour.
        String operatorstatusval = item.getOperatorstatusval();
        if ("0".equals(item.getOperatorstatus())){
            holder.auditorder_audit.setTextColor(context.getResources().getColor(R.color.yellow));
            holder.auditorder_audit.setText(operatorstatusval);
        }else {
            holder.auditorder_audit.setTextColor(context.getResources().getColor(R.color.specialline_itemtrip_color));
            holder.auditorder_audit.setText(operatorstatusval);
        }

        // The approve/reject bar appears only for code "1". It is set in both branches on each
        // bind because a recycled holder keeps the visibility left by an earlier item.
        if ("1".equals(item.getOperatorstatus())){
            holder.auditorder_li_btn.setVisibility(View.VISIBLE);
        }else {
            holder.auditorder_li_btn.setVisibility(View.GONE);
        }

        String passengername = item.getPassengername();
        holder.auditorder_name.setText(passengername);

        String passengerphone = item.getPassengerphone();
        holder.auditorder_phone.setText(passengerphone);

        String price = item.getPrice();
        holder.auditorder_money.setText(price);

        String routename = item.getRoutename();
        holder.auditorder_road.setText(routename);

        String departdate = item.getDepartdate();
        holder.auditorder_date.setText(departdate);

        String departtime = item.getDeparttime();
        holder.auditorder_time.setText(departtime);

        String createtime = item.getCreatetime();
        holder.auditorder_creattime.setText(createtime);

        String refundmoney = item.getRefundmoney();
        // refundmoney must be numeric text when present. Null or empty text hides the row; other
        // non-numeric text throws while binding. Any
        // zero form, such as "0" or "0.00", hides the row.
        if (!StringUtil.isEmpty(refundmoney) && Double.parseDouble(refundmoney) != 0){
            holder.auditorder_li_refundmoney.setVisibility(View.VISIBLE);
            holder.auditorder_refundmoney.setText(refundmoney);
        }else {
            holder.auditorder_li_refundmoney.setVisibility(View.GONE);
        }

        // The remark and approval-time rows follow the same rule: null or empty text (per
        // StringUtil.isEmpty) hides the row, otherwise the row is shown with the text. Setting
        // both branches keeps recycled rows correct.
        String operatormeremarks = item.getOperatormeremarks();
        if (StringUtil.isEmpty(operatormeremarks)){
            holder.auditorder_li_cause.setVisibility(View.GONE);
        }else {
            holder.auditorder_li_cause.setVisibility(View.VISIBLE);
            holder.auditorder_cause.setText(operatormeremarks);
        }
        String approvaltime = item.getApprovaltime();
        if (StringUtil.isEmpty(approvaltime)){
            holder.auditorder_li_audittime.setVisibility(View.GONE);
        }else {
            holder.auditorder_li_audittime.setVisibility(View.VISIBLE);
            holder.auditorder_audittime.setText(approvaltime);
        }

        // The index passed on is the adapter position captured when this card was bound, for
        // example 2 for the third card.
        holder.auditorder_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.noOnClickListener(v,i);
            }
        });

        holder.auditorder_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.yesOnClickListener(v,i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The constructor's list must be non-null, since its size is read directly.
        return list.size();
    }

    /**
     * Looks up every child view once, when the row is created, so each bind only sets text and
     * visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView auditorder_order,//订单号
                auditorder_audit,//审核状态
                auditorder_name,//乘客名称
                auditorder_phone,//手机号码
                auditorder_money,//订单金额
                auditorder_road,//线路
                auditorder_date,//出发日期
                auditorder_time,//出发时间
                auditorder_creattime,//创建时间
                auditorder_refundmoney,//退款金额
                auditorder_cause,//退款原因
                auditorder_audittime;//审核时间
        Button auditorder_no, auditorder_yes;
        /**
         * Row containers that onBindViewHolder shows or hides; the TextViews inside them carry the
         * values.
         */
        RelativeLayout auditorder_li_btn;
        LinearLayout auditorder_li_audittime,
                auditorder_li_cause,
                auditorder_li_refundmoney;

        public MyViewHolder(View itemView) {
            super(itemView);
            auditorder_order = (TextView) itemView.findViewById(R.id.auditorder_order);
            auditorder_audit = (TextView) itemView.findViewById(R.id.auditorder_audit);
            auditorder_name = (TextView) itemView.findViewById(R.id.auditorder_name);
            auditorder_phone = (TextView) itemView.findViewById(R.id.auditorder_phone);
            auditorder_money = (TextView) itemView.findViewById(R.id.auditorder_money);
            auditorder_road = (TextView) itemView.findViewById(R.id.auditorder_road);
            auditorder_date = (TextView) itemView.findViewById(R.id.auditorder_date);
            auditorder_time = (TextView) itemView.findViewById(R.id.auditorder_time);
            auditorder_creattime = (TextView) itemView.findViewById(R.id.auditorder_creattime);
            auditorder_refundmoney = (TextView) itemView.findViewById(R.id.auditorder_refundmoney);
            auditorder_cause = (TextView) itemView.findViewById(R.id.auditorder_cause);
            auditorder_audittime = (TextView) itemView.findViewById(R.id.auditorder_audittime);
            auditorder_no = (Button) itemView.findViewById(R.id.auditorder_no);
            auditorder_yes = (Button) itemView.findViewById(R.id.auditorder_yes);

            auditorder_li_btn = (RelativeLayout) itemView.findViewById(R.id.auditorder_li_btn);
            auditorder_li_audittime = (LinearLayout) itemView.findViewById(R.id.auditorder_li_audittime);
            auditorder_li_cause = (LinearLayout) itemView.findViewById(R.id.auditorder_li_cause);
            auditorder_li_refundmoney = (LinearLayout) itemView.findViewById(R.id.auditorder_li_refundmoney);
        }

    }

    /**
     * Callback for the two buttons on a card; each method gets the tapped button and the card's
     * bound position.
     */
    public interface AuditOrderClickListener{
        void noOnClickListener(View view, int i);
        void yesOnClickListener(View view, int i);
    }
}
