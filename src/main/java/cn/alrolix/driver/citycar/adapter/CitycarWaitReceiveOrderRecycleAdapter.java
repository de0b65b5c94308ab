/*
 * Lists orders that wait to be accepted, each card showing the passenger phone, a 拼 or 包 count,
 * the route, both addresses, the departure time, the price and an optional remark. Taps on the
 * accept button, the phone number and the rest of the card all reach one onClick. It recovers the
 * row from the holder stored as each view's tag. Accept and card taps are passed to the listener
 * by position, while phone taps dial the passenger directly. No selection state is kept.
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
import cn.alrolix.driver.citycar.bean.Order;

import java.util.List;

public class CitycarWaitReceiveOrderRecycleAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private Context mContext;
    private List<Order> objectList;
    private OnItemClickListener itemClickListener;
    public CitycarWaitReceiveOrderRecycleAdapter(Context mContext, List<Order> objectList, OnItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.objectList = objectList;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All three click targets share this adapter as their listener; onBindViewHolder tags each
        // with the holder so onClick can find the row.
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.citycar_item_manag_receiveorder, parent, false));
        myViewHolder.itemView.setOnClickListener(this);
        myViewHolder.tv_commit.setOnClickListener(this);
        myViewHolder.tv_phonenum.setOnClickListener(this);
        return myViewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        // The tags are set again on every bind, although each one is the same holder it already
        // belongs to.
        myViewHolder.itemView.setTag(myViewHolder);
        myViewHolder.tv_commit.setTag(myViewHolder);
        myViewHolder.tv_phonenum.setTag(myViewHolder);
        myViewHolder.tv_phonenum.setText(objectList.get(position).passengerphone);
        //设置包车几人
        if("3".equals(objectList.get(position).scheduleflag)){
            // A scheduleflag of "3" gets 拼, and anything else gets 包; for example, 2 passengers
            // with flag "5" shows 包2人.
            myViewHolder.tv_allnum.setText("拼"+objectList.get(position).passengernum+"人");
        }else{
            myViewHolder.tv_allnum.setText("包"+objectList.get(position).passengernum+"人");
        }
        //设置行程线路
        myViewHolder.tv_schedulename.setText(objectList.get(position).startname+"-"+objectList.get(position).reachname);
        //设置上车地址
        myViewHolder.tv_startaddress.setText(objectList.get(position).startaddress);
        //设置下车车地址
        myViewHolder.tv_reachaddress.setText(objectList.get(position).reachaddress);
        //设置上车车时间
        myViewHolder.tv_departtimeval.setText(objectList.get(position).departtimeval);
        //设置订单总价格
        myViewHolder.tv_totalticketprice.setText(objectList.get(position).totalticketprice+"元");
        //设置备注
        myViewHolder.ll_explain.setVisibility(StringUtil.isNotEmpty(objectList.get(position).remarkitems)?View.VISIBLE:View.GONE);
        // The text is set even when the row is hidden, so a recycled holder never keeps an old
        // remark.
        myViewHolder.tv_explain.setText(StringUtil.getString(objectList.get(position).remarkitems));
     }

    @Override
    public int getItemCount() {
        // objectList must not be null; nothing here guards it.
        return objectList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_commit;     //接单
        private TextView tv_phonenum;   //乘客电话

        private TextView tv_allnum;     //包车几人
        private TextView tv_schedulename;   //行程线路
        private TextView tv_startaddress;   //上车地址
        private TextView tv_reachaddress;   //下车地址
        private TextView tv_departtimeval;   //上车时间
        private TextView tv_totalticketprice;    //订单总价格
        private LinearLayout ll_explain;    //备注
        private TextView tv_explain;
        public MyViewHolder(View view) {
            super(view);
            tv_commit=view.findViewById(R.id.tv_commit);
            tv_phonenum=view.findViewById(R.id.tv_phonenum);
            tv_allnum=view.findViewById(R.id.tv_allnum);
            tv_schedulename=view.findViewById(R.id.tv_schedulename);
            tv_startaddress=view.findViewById(R.id.tv_startaddress);
            tv_reachaddress=view.findViewById(R.id.tv_reachaddress);
            tv_departtimeval=view.findViewById(R.id.tv_departtimeval);
            tv_totalticketprice=view.findViewById(R.id.tv_totalticketprice);
            ll_explain=view.findViewById(R.id.ll_explain);
            tv_explain=view.findViewById(R.id.tv_explain);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The default returns 0 for every position, so all rows share one layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onClick(View v) {
        // Clicks on views without a MyViewHolder tag are ignored. So are all clicks while no
        // listener is set, including the phone call, which does not use the listener.
        if(v==null){
            return ;
        }
        if(v.getTag()==null){
            return ;
        }
        if(!(v.getTag() instanceof CitycarWaitReceiveOrderRecycleAdapter.MyViewHolder)){
            return ;
        }
        if(itemClickListener==null){
            return ;
        }
        CitycarWaitReceiveOrderRecycleAdapter.MyViewHolder holder= (CitycarWaitReceiveOrderRecycleAdapter.MyViewHolder) v.getTag();
        // The layout position is used as the index into objectList and is what the listener
        // receives.
        int position = holder.getLayoutPosition();
        switch (v.getId()){
            case R.id.tv_commit: //接单
                // The accept button only reports the position; accepting the order is left to the
                // listener.
                itemClickListener.onItemReceiveOrder(position);
                break;
             case R.id.tv_phonenum: //拨打电话
                 if (objectList!=null&&objectList.get(position)!=null){
                     MyApplication.callTelPhone(objectList.get(position).passengerphone);
                 }
                break;

            default: //详情点击跳转
                // Any other id, which here means the card root, asks the listener to open the
                // order's details.
                itemClickListener.onItemClick(position);
                break;
        }

    }

    /**
     * Positions passed to both callbacks are layout positions at the time of the tap.
     */
    public interface OnItemClickListener {
        void onItemReceiveOrder(int position);//接单
        void onItemClick(int position); //详情点击跳转
    }
}
