/*
 * Binds Orders awaiting a quote into cards. Each card shows order, passenger and trip details, a
 * list of via points, one row per vehicle seat/brand entry, a quote countdown and an optional
 * quote button. onCreateViewHolder makes this adapter the click listener of the card root, the
 * offer area and the phone number. onBindViewHolder tags those three views with their holder so
 * onClick can turn a tap into a list position. Taps on the offer area and the card reach
 * OnItemClickListener as indexes, while a tap on the phone number dials the passenger through
 * MyApplication.callTelPhone.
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
import cn.alrolix.driver.customcar.bean.OperateButton;
import cn.alrolix.driver.customcar.bean.Orders;
import cn.alrolix.driver.specialline.view.ListViewInScrollView;

import java.util.List;

public class CustomcarWaitReceiveOfferRecycleAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private Context mContext;
    /**
     * Kept by reference and read directly by getItemCount and onBindViewHolder, so it must be
     * non-null while the adapter is attached.
     */
    private List<Orders> objectList;

    public CustomcarWaitReceiveOfferRecycleAdapter(Context mContext,List<Orders> objectList,OnItemClickListener itemClickListener){
        this.mContext= mContext;
        this.objectList=objectList;
        this.itemClickListener=itemClickListener;
    }

    /**
     * Assigned by the constructor above. When null, onClick drops every tap, including taps on the
     * phone number.
     */
    private OnItemClickListener itemClickListener;

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final MyViewHolder viewHolder = (MyViewHolder) holder;
        // These tags link each clickable view back to its holder. A clickable view left untagged
        // would have its taps dropped by onClick's tag check.
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.ll_offer.setTag(viewHolder);
        viewHolder.tv_phonenum.setTag(viewHolder);

        Orders orders = objectList.get(position);
        // The route adapter is replaced when the order has vias and cleared otherwise. The list
        // view is set not clickable, not pressed and disabled, so it only displays.
        if (orders.vias!=null && orders.vias.size()>0){
            // A new route adapter is built on every bind, so the via list always matches the order
            // now bound to this possibly recycled holder.
            CustomcarPathwayRouteAdapter adapter = new CustomcarPathwayRouteAdapter(mContext, objectList.get(position).vias);
            viewHolder.lv_pathway.setAdapter(adapter);
            viewHolder.lv_pathway.setClickable(false);
            viewHolder.lv_pathway.setPressed(false);
            viewHolder.lv_pathway.setEnabled(false);
        } else {
            viewHolder.lv_pathway.setAdapter(null);
        }
        viewHolder.tv_orderno.setText(orders.orderno);
        viewHolder.tv_phonenum.setText(orders.passengerphone);
        viewHolder.tv_allnum.setText(orders.passengernum+"人");
        viewHolder.tv_departtime.setText("上车时间："+StringUtil.getString(orders.departtime));
        viewHolder.tv_useday.setText("包车天数："+StringUtil.getString(orders.useday)+"天");
        viewHolder.tv_triptypeval.setText(orders.triptypeval);

        bottomButton(orders.buttons,viewHolder);
        // The value is parsed as an integer and divided by 60 to show whole minutes left. For
        // example, "150" shows 2, and anything under 60 shows 0. A non-numeric string makes
        // Integer.valueOf throw NumberFormatException. A blank value clears the text so an old
        // countdown does not remain.
        String quoteendtimelong = orders.quoteendtimelong;
        if (StringUtil.isNotEmpty(quoteendtimelong)) {
            Integer integer = Integer.valueOf(quoteendtimelong);
            viewHolder.tv_quoteendtimelong.setText("还剩"+integer/60+"分钟");
        } else {
            viewHolder.tv_quoteendtimelong.setText("");
        }

        // The container is emptied before refilling, because a recycled holder may still hold rows
        // from an order with a different number of entries. When there are no entries the
        // container is hidden instead.
        if (orders.vehicleseatbrands != null && orders.vehicleseatbrands.size() > 0) {
            viewHolder.ll_car_message.setVisibility(View.VISIBLE);
            viewHolder.ll_car_message.removeAllViews();
            for (int i = 0; i < orders.vehicleseatbrands.size(); i++) {
                // The row is inflated with no parent, so it has no layout params of its own. The
                // code below therefore creates wrap-content LinearLayout params before adjusting
                // the margin.
                View item = View.inflate(mContext, R.layout.car_message_item, null);
                TextView tv_message = (TextView) item.findViewById(R.id.tv_message);
                // Each row joins the type name and the brand name with a full-width space.
                tv_message.setText(orders.vehicleseatbrands.get(i).showvttypename + "　" + orders.vehicleseatbrands.get(i).brandname);

                try {
                    LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    item.setLayoutParams(params);
                    params =  (LinearLayout.LayoutParams) item.getLayoutParams();
                    //不是第一条时设置6.5dp的上边距
                    if (i != 0){
                        // 6.5dp is converted to pixels at the device density, for example 13 at
                        // density 2.0, or 19 at density 3.0 once the int cast truncates 19.5.
                        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.5f, mContext.getResources().getDisplayMetrics());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolder.ll_car_message.addView(item);
            }

        } else {
            viewHolder.ll_car_message.setVisibility(View.GONE);
        }


    }

    /**
     * Listeners are attached once per holder; later binds only change the tags.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.customcar_item_manag_receiveoffer, parent, false));
        holder.itemView.setOnClickListener(this);// 条目的点击监听
        holder.ll_offer.setOnClickListener(this);
        holder.tv_phonenum.setOnClickListener(this);
        return holder;
    }

    /**
     * 处理底部按钮
     */
    private void bottomButton(List<OperateButton> buttons, MyViewHolder viewHolder) {
        // The button is hidden first; a "quote" or "againquote" code anywhere in the list shows it
        // with that name.
        if(buttons != null&&buttons.size()>0) {
            viewHolder.tv_commit.setVisibility(View.GONE);
            // Each matching code overwrites the label, so when both codes appear, the later one in
            // the list decides the text.
            for (int i = 0; i < buttons.size(); i++) {
                String buttoncode = buttons.get(i).buttoncode;
                String buttonname = buttons.get(i).buttonname;
                if ("quote".equals(buttoncode)) {//报价
                    viewHolder.tv_commit.setVisibility(View.VISIBLE);
                    viewHolder.tv_commit.setText(StringUtil.getString(buttonname));
                } else if ("againquote".equals(buttoncode)) {//再次报价
                    viewHolder.tv_commit.setVisibility(View.VISIBLE);
                    viewHolder.tv_commit.setText(StringUtil.getString(buttonname));
                }
            }
        }else {
            viewHolder.tv_commit.setVisibility(View.GONE);
        }
    }
    public int getItemCount() {
        return objectList.size();
    }

    /**
     * Returns the default single view type, so every row uses the one layout from
     * onCreateViewHolder.
     */
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    /**
     * Both methods get the adapter position of the tapped card. A tap on the phone number has no
     * callback here.
     */
    public interface OnItemClickListener {
        void onItemClick(int tag);

        void onItemReceiveOrder(int tag);

    }

    /**
     * Caches the row's views, looked up once per inflated layout. tv_commit gets no click listener
     * and is only shown, hidden and labelled by bottomButton.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_orderno, tv_phonenum, tv_allnum, tv_departtime, tv_useday, tv_triptypeval,tv_quoteendtimelong, tv_commit;
        private LinearLayout ll_offer,ll_car_message;
        private ListViewInScrollView lv_pathway;

        public MyViewHolder(View convertView) {
            super(convertView);

            tv_orderno = (TextView) convertView.findViewById(R.id.tv_orderno);
            tv_phonenum = (TextView) convertView.findViewById(R.id.tv_phonenum);
            tv_allnum = (TextView) convertView.findViewById(R.id.tv_allnum);
            lv_pathway = (ListViewInScrollView) convertView.findViewById(R.id.lv_pathway);
            ll_offer = (LinearLayout) convertView.findViewById(R.id.ll_offer);
            tv_departtime = (TextView) convertView.findViewById(R.id.tv_departtime);
            tv_useday = (TextView) convertView.findViewById(R.id.tv_useday);
            tv_triptypeval = (TextView) convertView.findViewById(R.id.tv_triptypeval);
            tv_quoteendtimelong = (TextView) convertView.findViewById(R.id.tv_quoteendtimelong);
            tv_commit = (TextView) convertView.findViewById(R.id.tv_commit);
            ll_car_message = (LinearLayout) convertView.findViewById(R.id.ll_car_message);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null){
            return;
        }
        if (v.getTag() == null){
            return;
        }
        if (!(v.getTag() instanceof MyViewHolder)){
            return;
        }
        if (itemClickListener == null){
            return;
        }
        int index = ((MyViewHolder)v.getTag()).getLayoutPosition();
        if (index == RecyclerView.NO_POSITION || index >= getItemCount()){
            return;
        }
        // Dispatches by view id. The offer area goes to onItemReceiveOrder. The phone number dials
        // the passenger's number without calling the listener. Any other tagged view, the card
        // root, goes to onItemClick.
        switch (v.getId()) {
            case R.id.ll_offer:
                itemClickListener.onItemReceiveOrder(index);
                break;
            case R.id.tv_phonenum:
                if (objectList != null && objectList.get(index) != null){
                    MyApplication.callTelPhone(objectList.get(index).passengerphone);
                }
                break;
            default:
                itemClickListener.onItemClick(index);
                break;
        }

    }
}
