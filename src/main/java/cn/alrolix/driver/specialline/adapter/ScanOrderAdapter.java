/*
 * Binds scanned-payment orders into a RecyclerView, one card per order. Each card shows the order
 * and schedule numbers, payment details, route, departure time, stop range, passenger count and
 * amount. setData swaps the list without notifying the view, so the caller must trigger a refresh
 * afterwards. getItemCount reports zero while no list has been set. Each card's action button
 * passes the order number to the registered OnItemClickListener and is visible only when the
 * order's button text is non-empty.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.specialline.bean.ScanOrder;

import java.util.List;

public class ScanOrderAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Set by setData and null until then, which getItemCount treats as an empty list.
     */
    private List<ScanOrder.OrderinfovosBean> list;
    public OnItemClickListener onItemClickListener;
    public ScanOrderAdapter(Context context) {
        this.context = context;
    }
    /**
     * Only the reference is replaced; no notify call is made here, so the RecyclerView keeps its
     * old rows until the caller refreshes it.
     */
    public void setData(List<ScanOrder.OrderinfovosBean> data){
        list = data;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scanorder, parent,false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myHolder = (MyViewHolder) holder;
        // Captured as final for the click listener created below; every bind installs a new
        // listener, so a recycled card reports the order it currently shows.
        final ScanOrder.OrderinfovosBean orderinfovosBean = this.list.get(position);
        myHolder.tv_orderno.setText("订单号:  "+orderinfovosBean.orderno);
        myHolder.tv_paywayname.setText(orderinfovosBean.buywayval);
        myHolder.tv_schedulecode.setText("班次号:  "+orderinfovosBean.schedulecode);
        myHolder.tv_statusval.setText(orderinfovosBean.statusval);
        myHolder.tv_buywayval.setText("支付类型:  "+orderinfovosBean.paywayname);
        myHolder.tv_payorderno.setText("支付单号:  "+orderinfovosBean.payorderno);
        myHolder.tv_routename.setText("线路名称:  "+orderinfovosBean.routename);
        // Date and time are joined with a single space; a null field is written as the text
        // "null", which is how StringBuffer.append handles null strings.
        StringBuffer departTime = new StringBuffer();
        departTime.append(orderinfovosBean.departdate).append(" ").append(orderinfovosBean.departtime);
        myHolder.tv_departtime.setText("发车时间:  "+departTime.toString());
        myHolder.tv_paytime.setText("支付时间:  "+orderinfovosBean.paytime);
        StringBuffer pointTime = new StringBuffer();
        // The ride range reads departure stop, a hyphen, then arrival stop.
        pointTime.append(orderinfovosBean.departname).append("-").append(orderinfovosBean.reachname);
        myHolder.tv_departname_reachname.setText("乘车区间:  "+pointTime.toString());
        myHolder.tv_ticketcount.setText("订单人数:  "+orderinfovosBean.ticketcount);
        myHolder.tv_userpay.setText("¥"+orderinfovosBean.userpay);
        // Every order must carry a non-null button, because its text is read here and again for
        // the visibility check below.
        myHolder.tv_buttontext.setText(StringUtil.getString(orderinfovosBean.button.buttontext));
        myHolder.tv_buttontext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while no listener is registered.
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(orderinfovosBean.orderno);
                }
            }
        });
        // INVISIBLE rather than GONE keeps the button's space, so cards with and without a button
        // keep the same layout.
        if(StringUtil.isNotEmpty(orderinfovosBean.button.buttontext)){
            myHolder.tv_buttontext.setVisibility(View.VISIBLE);
        }else {
            myHolder.tv_buttontext.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return this.list==null?0:this.list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_orderno;//订单号
        TextView tv_paywayname;
        TextView tv_schedulecode;
        TextView tv_statusval;
        TextView tv_buywayval;
        TextView tv_payorderno;
        TextView tv_routename;
        TextView tv_departtime;
        TextView tv_paytime;
        TextView tv_departname_reachname;
        TextView tv_ticketcount;
        TextView tv_userpay;
        TextView tv_buttontext;//是否可退票，可退,可退按钮显示
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_orderno = (TextView) itemView.findViewById(R.id.tv_orderno);
            tv_paywayname = (TextView) itemView.findViewById(R.id.tv_paywayname);
            tv_schedulecode = (TextView) itemView.findViewById(R.id.tv_schedulecode);
            tv_statusval = (TextView) itemView.findViewById(R.id.tv_statusval);
            tv_buywayval = (TextView) itemView.findViewById(R.id.tv_buywayval);
            tv_payorderno = (TextView) itemView.findViewById(R.id.tv_payorderno);
            tv_routename = (TextView) itemView.findViewById(R.id.tv_routename);
            tv_departtime = (TextView) itemView.findViewById(R.id.tv_departtime);
            tv_paytime = (TextView) itemView.findViewById(R.id.tv_paytime);
            tv_departname_reachname = (TextView) itemView.findViewById(R.id.tv_departname_reachname);
            tv_ticketcount = (TextView) itemView.findViewById(R.id.tv_ticketcount);
            tv_userpay = (TextView) itemView.findViewById(R.id.tv_userpay);
            tv_buttontext = (TextView) itemView.findViewById(R.id.tv_buttontext);
        }
    }
    /**
     * Called with the tapped order's orderno.
     */
    public interface OnItemClickListener{
        void onItemClick(String orderid);
    }
    /**
     * One listener is kept; setting another replaces it for all cards bound afterwards and for
     * existing cards when they are next bound.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
