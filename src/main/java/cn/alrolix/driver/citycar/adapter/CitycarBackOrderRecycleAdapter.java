/*
 * Shows refunded city-car orders in a RecyclerView, one card per CitycarRefundOrder, inflated from
 * citycar_item_manag_backorder. Click listeners are attached once per holder in
 * onCreateViewHolder. onBindViewHolder refreshes the text and stores the holder as the tag of both
 * the card and its phone view, and onClick reads that tag back to find the row. A tap on the phone
 * sends the passenger's number to MyApplication.callTelPhone, and a tap anywhere else on the card
 * goes to the OnItemClickListener with the row position.
 */
package cn.alrolix.driver.citycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.citycar.bean.CitycarRefundOrder;

import java.util.List;

public class CitycarBackOrderRecycleAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<CitycarRefundOrder> objectList;
    private Context mContext;
    private OnItemClickListener itemClickListener;


    public CitycarBackOrderRecycleAdapter(Context mContext, List<CitycarRefundOrder> objectList, OnItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.objectList = objectList;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // Both the card and the phone view carry the holder as their tag, so onClick can recover
        // the row position whichever of the two is tapped.
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.tv_phonenum.setTag(viewHolder);

        viewHolder.tv_phonenum.setText(objectList.get(position).passengerphone);
        // A scheduleflag of "3" gives the 拼 prefix, and any other value, null included, gives 包.
        // For example, passengernum 2 with flag "3" shows 拼2人.
        if ("3".equals(objectList.get(position).scheduleflag)) {
            viewHolder.tv_allnum.setText("拼" + objectList.get(position).passengernum + "人");
        } else {
            viewHolder.tv_allnum.setText("包" + objectList.get(position).passengernum + "人");
        }
        viewHolder.tv_schedulename.setText(objectList.get(position).startname + "-" + objectList.get(position).reachname);
        viewHolder.tv_startaddress.setText(objectList.get(position).startaddress);
        viewHolder.tv_reachaddress.setText(objectList.get(position).reachaddress);
        viewHolder.tv_departtimeval.setText(objectList.get(position).departtimeval);
        viewHolder.tv_totalticketprice.setText(StringUtil.getString(objectList.get(position).totalticketprice + "元"));
        // An empty refund reason is replaced by a fixed label. A non-empty reason is shown as it
        // is, without that label's prefix.
        viewHolder.tv_refundreason.setText(StringUtil.isEmpty(objectList.get(position).refundreason) ? "退单原因：无" : objectList.get(position).refundreason);
        viewHolder.tv_backordertime.setText("退单时间:" + objectList.get(position).refunddatetimeval);
        viewHolder.tv_orderno.setText("订单号:" + objectList.get(position).orderno);
        // The remark block is shown or hidden on every bind, so a reused card never keeps the
        // previous order's remark visibility.
        viewHolder.ll_explain.setVisibility(StringUtil.isNotEmpty(objectList.get(position).remarkitems) ? View.VISIBLE : View.GONE);
        viewHolder.tv_explain.setText(StringUtil.getString(objectList.get(position).remarkitems));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Listeners are set once here rather than on every bind. The adapter itself handles every
        // click, so no per-row state is attached at this point.
        MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.citycar_item_manag_backorder, viewGroup, false));
        //设置item的点击事件
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.tv_phonenum.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return objectList == null ? 0 : objectList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onClick(View v) {
        // Each guard returns silently. A view without a MyViewHolder tag is ignored, and when no
        // listener is set every tap is ignored, phone taps included.
        if (v == null) return;
        if (v.getTag() == null) return;
        if (!(v.getTag() instanceof MyViewHolder)) return;
        if (itemClickListener == null) return;
        // getLayoutPosition gives the holder's current place in the layout, so the index is read
        // at tap time instead of being stored during binding.
        int pos = ((MyViewHolder) v.getTag()).getLayoutPosition();
        switch (v.getId()) {
            case R.id.tv_phonenum:
                // The number that is dialled comes from the list at the tapped position, not from
                // the text shown on screen.
                if (objectList != null && objectList.get(pos) != null)
                    MyApplication.callTelPhone(objectList.get(pos).passengerphone);
                break;
            default:
                itemClickListener.onItemClick(pos);
                break;
        }
    }

    /**
     * 自定义ViewHolder
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_phonenum;
        private TextView tv_allnum;
        private TextView tv_schedulename;
        private TextView tv_startaddress;
        private TextView tv_reachaddress;
        private TextView tv_departtimeval;
        private TextView tv_totalticketprice;
        private TextView tv_refundreason;
        private TextView tv_orderno;
        private TextView tv_backordertime;
        private LinearLayout ll_explain;
        private TextView tv_explain;

        public MyViewHolder(View view) {
            super(view);
            tv_phonenum = view.findViewById(R.id.tv_phonenum);
            tv_allnum = view.findViewById(R.id.tv_allnum);
            tv_schedulename = view.findViewById(R.id.tv_schedulename);
            tv_startaddress = view.findViewById(R.id.tv_startaddress);
            tv_reachaddress = view.findViewById(R.id.tv_reachaddress);
            tv_departtimeval = view.findViewById(R.id.tv_departtimeval);
            tv_totalticketprice = view.findViewById(R.id.tv_totalticketprice);
            tv_refundreason = view.findViewById(R.id.tv_refundreason);
            tv_orderno = view.findViewById(R.id.tv_orderno);
            tv_backordertime = view.findViewById(R.id.tv_backordertime);
            ll_explain = view.findViewById(R.id.ll_explain);
            tv_explain = view.findViewById(R.id.tv_explain);
        }
    }

    /**
     * pos is the layout position of the tapped card.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
