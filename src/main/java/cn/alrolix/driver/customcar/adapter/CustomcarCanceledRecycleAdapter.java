/*
 * Shows each Orders entry as a RecyclerView row with order number, trip type, passenger phone and
 * head count, a nested route list, pick-up time, charter days, one line per car entry and the
 * rejection reason. onCreateViewHolder inflates a row and makes this adapter the click listener of
 * both the row and its phone text. onBindViewHolder fills the row and tags those two views with
 * their holder. onClick reads that tag to find the row's position, dials the passenger phone when
 * the phone text was tapped, and passes any other click to OnItemClickListener. The order list is
 * the caller's own reference and is read directly when binding, counting and handling clicks.
 */
package cn.alrolix.driver.customcar.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.customcar.bean.Orders;
import cn.alrolix.driver.specialline.view.ListViewInScrollView;

import java.util.List;

/**
 * 定制客运---司机端---管理---已驳回
 */
public class CustomcarCanceledRecycleAdapter extends RecyclerView.Adapter implements View.OnClickListener {


    private Context mContext;
    /**
     * The caller's list itself, not a copy; getItemCount and onClick index into it, so it must not
     * be null.
     */
    private List<Orders> objectList;
    /**
     * When null, onClick returns early, so even a tap on the phone text does nothing.
     */
    private OnItemClickListener itemClickListener;

    public CustomcarCanceledRecycleAdapter(Context mContext, List<Orders> objectArrayList,
                                           OnItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.objectList = objectArrayList;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Tags are refreshed on every bind; onClick ignores any view whose tag is not a
        // MyViewHolder.
        myViewHolder.itemView.setTag(myViewHolder);
        myViewHolder.tv_phonenum.setTag(myViewHolder);

        // position lies between 0 and getItemCount() - 1, so this read is in range.
        Orders dataValue = objectList.get(position);
        myViewHolder.tv_orderno.setText(dataValue.orderno);//订单编号
        myViewHolder.tv_triptypeval.setText(dataValue.triptypeval);//订单类型
        myViewHolder.tv_phonenum.setText(objectList.get(position).passengerphone);//乘客电话
        // The count gets a "人" suffix, so 3 shows as "3人".
        myViewHolder.tv_passengernum.setText(dataValue.passengernum + "人");//乘车人数

        // A recycled holder keeps the previous order's route adapter, so it is cleared first;
        // orders with null or empty vias are left with an empty route list.
        myViewHolder.lv_pathway.setAdapter(null);
        if (dataValue.vias != null) {
            if (dataValue.vias.size() > 0) {
                CustomcarPathwayRouteAdapter mCustomCarPathwayAdapter = new CustomcarPathwayRouteAdapter(mContext, dataValue.vias);
                myViewHolder.lv_pathway.setAdapter(mCustomCarPathwayAdapter);
                // The nested route list is made non-clickable, unpressed and disabled, leaving its
                // entries display only.
                myViewHolder.lv_pathway.setClickable(false);
                myViewHolder.lv_pathway.setPressed(false);
                myViewHolder.lv_pathway.setEnabled(false);
            }
        }

        myViewHolder.tv_departtime.setText("上车时间：" + StringUtil.getString(dataValue.departtime));// 上车时间
        myViewHolder.tv_useday.setText("包车天数：" + StringUtil.getString(dataValue.useday) + "天");// 包车天数

        // Car lines are added by hand, so the container is emptied first; without this a recycled
        // row would keep the previous order's lines and append the new ones after them.
        myViewHolder.ll_car_message.removeAllViews();
        if (dataValue.infos != null && dataValue.infos.size() > 0) {
            for (int i = 0; i < dataValue.infos.size(); i++) {
                View inflate = View.inflate(mContext, R.layout.car_message_item, null);
                TextView tv_message = (TextView) inflate.findViewById(R.id.tv_message);
                // Each line is the vehicle type name and the brand joined by a full-width space.
                tv_message.setText(dataValue.infos.get(i).showvttypename + "　" + dataValue.infos.get(i).brandname);
                try {

                    // A view inflated with a null parent carries no LayoutParams, so wrap-content
                    // LinearLayout params are set here before the margin is changed.
                    inflate.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate.getLayoutParams();

                    // Every line but the first gets a 6.5dp top gap; at density 3.0 that is 19.5
                    // px, which the int cast truncates to 19.
                    if (i != 0) {
                        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.5f, mContext.getResources().getDisplayMetrics());
                    }
                } catch (Exception e) {
                    // A failure is only logged, and the line is still added below with whatever
                    // params it has.
                    e.printStackTrace();
                }
                myViewHolder.ll_car_message.addView(inflate);
            }
        }


        myViewHolder.tv_refundreason.setText(dataValue.refundreason); //驳回原因

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the RecyclerView's layout
        // params and leaves attachment to the RecyclerView.
        MyViewHolder mViewHolder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.customcar_item_manag_canceled, parent, false));
        // Listeners are set once per holder; the row's position is resolved at click time through
        // the tag set in onBindViewHolder.
        mViewHolder.itemView.setOnClickListener(this);
        mViewHolder.tv_phonenum.setOnClickListener(this);
        return mViewHolder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_phonenum;
        private TextView tv_refundreason;
        private TextView tv_orderno;// 订单编号
        private TextView tv_triptypeval;// 订单类型
        private TextView tv_passengernum;//乘车人数
        private TextView tv_departtime;//上车时间
        private TextView tv_useday;// 包车天数
        private ListViewInScrollView lv_pathway;// 路线
        private LinearLayout ll_car_message;// 车源信息

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_phonenum = (TextView) itemView.findViewById(R.id.tv_phonenum);
            tv_refundreason = (TextView) itemView.findViewById(R.id.tv_refundreason);

            tv_orderno = (TextView) itemView.findViewById(R.id.tv_orderno);
            tv_triptypeval = (TextView) itemView.findViewById(R.id.tv_triptypeval);
            tv_passengernum = (TextView) itemView.findViewById(R.id.tv_passengernum);

            tv_departtime = (TextView) itemView.findViewById(R.id.tv_departtime);
            tv_useday = (TextView) itemView.findViewById(R.id.tv_useday);
            lv_pathway = (ListViewInScrollView) itemView.findViewById(R.id.lv_pathway);
            ll_car_message = (LinearLayout) itemView.findViewById(R.id.ll_car_message);
        }
    }

    @Override
    public int getItemCount() {
        return objectList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the superclass default, so every row uses the one layout.
        return super.getItemViewType(position);
    }

    public interface OnItemClickListener {
        /**
         * position is the layout position of the tapped row.
         */
        void onItemClick(int position);
    }


    @Override
    public void onClick(View v) {
        // Each guard returns silently: no view, no tag, a tag of another type, or no listener.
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

        // The layout position can be NO_POSITION or lag behind a shortened list, so both cases are
        // rejected before indexing.
        int index = ((MyViewHolder) v.getTag()).getLayoutPosition();
        if (index == RecyclerView.NO_POSITION || index >= getItemCount()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_phonenum://乘客电话
                if (null != objectList && null != objectList.get(index)) {
                    // Only the phone text dials, using the same passengerphone that the row shows.
                    MyApplication.callTelPhone(objectList.get(index).passengerphone);
                }
                break;

            default:
                // Any other view that has this adapter as listener, which here is the row itself,
                // reports a row click.
                itemClickListener.onItemClick(index);
                break;
        }
    }
}
