/*
 * Shows InnerOrder groups as cards with the route, the inner order number, a price and passenger
 * summary, and an optional 拼车 button. Under each card sit sub-rows, one per entry in the group's
 * orderlist, numbered from 1. The sub-rows are removed and rebuilt on every bind, so a recycled
 * card never keeps the previous group's rows. A tap on the 拼车 button hands the bound position to
 * the listener.
 */
package cn.alrolix.driver.citycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.citycar.bean.InnerOrder;

import java.util.ArrayList;
import java.util.List;

public class CitycarSendedOrderDetailAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private Context mContext;
    private List<InnerOrder> objectList;
    private OnItemClickListener itemClickListener;

    public CitycarSendedOrderDetailAdapter(Context mContext, List<InnerOrder> objectList, OnItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.objectList = objectList;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.city_car_sended_order_detail_item, parent, false));
        return myViewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Nothing here reads this tag, since this adapter's own onClick does nothing.
        myViewHolder.itemView.setTag(myViewHolder);
        myViewHolder.tv_startname.setText(objectList.get(position).startname);
        myViewHolder.tv_reachname.setText(objectList.get(position).reachname);
        myViewHolder.tv_innerorderno.setText(objectList.get(position).innerorderno);


        String passengernum;
        if ("3".equals(objectList.get(position).scheduleflag)){
            // For example, a price of 120 with 2 passengers and scheduleflag "3" gives
            // (120元,拼车2人); any other flag gives (120元,包车2人).
            passengernum="("+objectList.get(position).totalticketprice+"元,拼车"+objectList.get(position).passengernum+"人)";
        }else {
            passengernum="("+objectList.get(position).totalticketprice+"元,包车"+objectList.get(position).passengernum+"人)";
        }
        myViewHolder.tv_passengernum.setText(passengernum);
        //拼车按钮显示或隐藏
        if ("0".equals(objectList.get(position).isshowbtn)){
            myViewHolder.tv_pinche.setVisibility(View.GONE);
        }else{
            myViewHolder.tv_pinche.setVisibility(View.VISIBLE);
        }

        // A new listener replaces the previous one on each bind, so the tap reports this bind's
        // position. itemClickListener must be non-null, or the tap throws.
        myViewHolder.tv_pinche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);
            }
        });

        //动态添加子View
        myViewHolder.ll_mes.removeAllViews();
        // The layout and the holder list are cleared together so they stay in step, one
        // ChildrenViewHolder per view in ll_mes.
        myViewHolder.childrenViewHolders.clear();
        // orderlist must be non-null; an empty list leaves the area blank.
        for (int i=0;i<objectList.get(position).orderlist.size();i++){
            initsetChildren(myViewHolder,objectList.get(position).orderlist.get(i),i);
        }
    }

    @Override
    public int getItemCount() {
        // objectList must not be null, or the count throws.
        return objectList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_pinche; //拼车按钮
        TextView tv_startname; //路线名
        TextView tv_reachname; //路线名
        TextView tv_innerorderno;   //内部订单号
        TextView tv_passengernum;   //乘客数量
        LinearLayout ll_mes;    //乘客车次下子布局
        /**
         * Filled by initsetChildren in the same order that the sub-row views are added to ll_mes.
         */
        List<ChildrenViewHolder> childrenViewHolders = new ArrayList<>();

        public MyViewHolder(View view) {
            super(view);
            ll_mes=view.findViewById(R.id.ll_mes);
            tv_pinche=view.findViewById(R.id.tv_pinche);
            tv_startname=view.findViewById(R.id.tv_startname);
            tv_reachname=view.findViewById(R.id.tv_reachname);
            tv_innerorderno=view.findViewById(R.id.tv_innerorderno);
            tv_passengernum=view.findViewById(R.id.tv_passengernum);
        }
    }

    /**
     * Builds one sub-row per call, shows its number as i+1 (index 0 shows 1) with the addresses
     * and time, and appends it to both ll_mes and the holder's list.
     */
    private void initsetChildren(MyViewHolder myViewHolder,InnerOrder.Order order, int i) {
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        // The view is inflated with no parent, so the root's layout attributes from XML are
        // dropped. addView then gives it ll_mes's default params.
        View view1=	LayoutInflater.from(mContext).inflate(R.layout.city_car_sended_order_detail_item_item,null);
        ChildrenViewHolder childrenViewHolder = new ChildrenViewHolder();
        childrenViewHolder.tv_sub_num = view1.findViewById(R.id.tv_sub_num); //次序
        childrenViewHolder.v_bottomline=view1.findViewById(R.id.v_bottomline);
        childrenViewHolder.tv_startaddress = view1.findViewById(R.id.tv_startaddress); //上车地址
        childrenViewHolder.tv_reachaddress = view1.findViewById(R.id.tv_reachaddress); //下车地址
        childrenViewHolder.tv_departtimeval = view1.findViewById(R.id.tv_departtimeval); //时间
        childrenViewHolder.tv_sub_num.setText( String.valueOf(i+1));
        childrenViewHolder.tv_startaddress.setText(order.startaddress);
        childrenViewHolder.tv_reachaddress.setText(order.reachaddress);
        childrenViewHolder.tv_departtimeval.setText(order.departtimeval);
        myViewHolder.ll_mes.addView(view1);
        myViewHolder.childrenViewHolders.add(childrenViewHolder);
    }

    class ChildrenViewHolder {
        TextView tv_sub_num;    //次序
        TextView tv_startaddress;   //上车地址
        TextView tv_reachaddress;   //下车地址
        ImageView v_bottomline;
        TextView tv_departtimeval; //时间

    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public void onClick(View v) {

    }
}
