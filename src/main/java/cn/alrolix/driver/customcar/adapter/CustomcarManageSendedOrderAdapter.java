/*
 * Binds Orders into management rows showing order number, trip type, passenger phone and count,
 * pick-up time, charter days, order status, a nested route list and a nested car list. Each car
 * list gets a CustomCarMessageAdapter built from the order's infos, order number and buttons plus
 * the waitsend flag given to this adapter's constructor. onCreateViewHolder registers this adapter
 * as click listener of each row and of its phone text, and onBindViewHolder tags both with the
 * holder. onClick uses that tag to find the row, dialing the passenger for the phone text and
 * passing other clicks to OnItemClickListener.
 */
package cn.alrolix.driver.customcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.customcar.bean.Orders;
import cn.alrolix.driver.specialline.view.ListViewInScrollView;

import java.util.HashMap;
import java.util.List;

/**
 * 定制客运---运营端---管理---待发车
 */
public class CustomcarManageSendedOrderAdapter extends RecyclerView.Adapter implements View.OnClickListener {


    private Context mContext;
    /**
     * Held as passed in and indexed directly; it must not be null, because getItemCount calls size
     * on it.
     */
    private List<Orders> objectList;
    private OnItemClickListener itemClickListener;

    private HashMap<Integer, Boolean> isSelectedMap = new HashMap<Integer, Boolean>();
    //判断是否待发车列表
    private boolean iswaitsend;

    /**
     * waitsend is kept for the life of the adapter and forwarded to every car list built while
     * binding.
     */
    public CustomcarManageSendedOrderAdapter(Context mContext, List<Orders> objectArrayList, boolean waitsend,
                                             OnItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.objectList = objectArrayList;
        this.itemClickListener = itemClickListener;
        this.iswaitsend = waitsend;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder mViewHolder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.customcar_item_manag_sender_order, parent, false));
        // Listeners are set once per holder; the position is found at click time from the tag set
        // when binding.
        mViewHolder.itemView.setOnClickListener(this);
        mViewHolder.tv_phonenum.setOnClickListener(this);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.itemView.setTag(myViewHolder);
        // Tags are refreshed on each bind so onClick can recover the holder from either view.
        myViewHolder.tv_phonenum.setTag(myViewHolder);

        Orders dataValue = objectList.get(position);

        // Cleared first because a recycled row keeps the previous order's route adapter; null or
        // empty vias leave the route list empty.
        myViewHolder.lv_pathway.setAdapter(null);
        if (dataValue.vias != null) {
            if (dataValue.vias.size() > 0) {
                CustomcarPathwayRouteAdapter mCustomCarPathwayAdapter = new CustomcarPathwayRouteAdapter(mContext, dataValue.vias);
                myViewHolder.lv_pathway.setAdapter(mCustomCarPathwayAdapter);
                myViewHolder.lv_pathway.setClickable(false);
                myViewHolder.lv_pathway.setPressed(false);
                // The nested route list is made non-clickable, unpressed and disabled, leaving its
                // entries display only.
                myViewHolder.lv_pathway.setEnabled(false);
            }
        }

        // A new car adapter is built on each bind; rows without infos hide the list with GONE, so
        // a recycled row does not show the previous order's cars.
        if (dataValue.infos != null && dataValue.infos.size() > 0) {
            myViewHolder.car_message_list.setVisibility(View.VISIBLE);
            CustomCarMessageAdapter mCustomCarMessageAdapter = new CustomCarMessageAdapter(mContext, dataValue.infos, dataValue.orderno, dataValue.buttons, iswaitsend);
            myViewHolder.car_message_list.setAdapter(mCustomCarMessageAdapter);
            myViewHolder.car_message_list.setClickable(false);
            myViewHolder.car_message_list.setPressed(false);
            myViewHolder.car_message_list.setEnabled(false);
        } else {
            myViewHolder.car_message_list.setVisibility(View.GONE);
        }

		myViewHolder.tv_orderno.setText(dataValue.orderno);//订单编号
        myViewHolder.tv_triptypeval.setText(dataValue.triptypeval);//订单类型
		myViewHolder.tv_phonenum.setText(dataValue.passengerphone);//乘客电话
        // The count gets a "人" suffix: 2 becomes "2人".
        myViewHolder.tv_passengernum.setText(dataValue.passengernum + "人");//乘车人数

        myViewHolder.tv_departtime.setText("上车时间：" + StringUtil.getString(dataValue.departtime));// 上车时间
        // The label and day suffix are added outside getString, so they are always shown.
        myViewHolder.tv_useday.setText("包车天数：" + StringUtil.getString(dataValue.useday) + "天");// 包车天数

        // The status text comes from orderstatusval through StringUtil.getString.
        myViewHolder.tv_orderstatusval.setText(StringUtil.getString(dataValue.orderstatusval));//订单状态
    }

    @Override
    public int getItemCount() {
        return objectList.size();
    }

    public interface OnItemClickListener {
        /**
         * Receives the layout position of the tapped row.
         */
        void onItemClick(int position);

        void onItemChangeDriver(int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_orderno;// 订单编号
        private TextView tv_triptypeval;// 订单类型
        private TextView tv_phonenum;//乘客电话
        private TextView tv_passengernum;//乘车人数
        private TextView tv_departtime;//上车时间
        private TextView tv_useday;// 包车天数
        private TextView tv_orderstatusval;// 订单状态
        private ListViewInScrollView car_message_list;// 车辆信息
        private ListViewInScrollView lv_pathway;// 路线

        public MyViewHolder(View itemView) {
            super(itemView);
			tv_orderno = (TextView) itemView.findViewById(R.id.tv_orderno);
            tv_triptypeval = (TextView) itemView.findViewById(R.id.tv_triptypeval);
            tv_phonenum = (TextView) itemView.findViewById(R.id.tv_phonenum);

            tv_passengernum = (TextView) itemView.findViewById(R.id.tv_passengernum);
            tv_departtime = (TextView) itemView.findViewById(R.id.tv_departtime);
            tv_useday = (TextView) itemView.findViewById(R.id.tv_useday);
            tv_orderstatusval = (TextView) itemView.findViewById(R.id.tv_orderstatusval);
            car_message_list = (ListViewInScrollView) itemView.findViewById(R.id.car_message_list);
            lv_pathway = (ListViewInScrollView) itemView.findViewById(R.id.lv_pathway);
        }
    }

    @Override
    public void onClick(View v) {
        // Returns silently when the view, the holder tag or the listener is missing, which also
        // stops the phone tap.
        if (null == v) {
            return;
        }
        if (null == v.getTag()) {
            return;
        }
        if (!(v.getTag() instanceof MyViewHolder)) {
            return;
        }

        if (null == itemClickListener) {
            return;
        }
        // The layout position is used as the list index once checked to be in range.
        int index = ((MyViewHolder) v.getTag()).getLayoutPosition();
        // NO_POSITION and positions beyond a shortened list are dropped.
        if (index == RecyclerView.NO_POSITION || index >= getItemCount()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_phonenum:
                if (null != objectList && null != objectList.get(index)) {
                    // Dials the passengerphone of the row's order when that order is non-null.
                    MyApplication.callTelPhone(objectList.get(index).passengerphone);
                }
                break;
            default:
                // Other views with this listener, which here is the row itself, report a row
                // click.
                itemClickListener.onItemClick(index);
                break;
        }
    }
}
