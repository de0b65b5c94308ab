/*
 * Shows the details of one order, identified by the "orderno" intent extra. The order is fetched
 * through CustomcarServer.awaitQuoteOrderDetail, with a ProgressDialog shown while the request
 * runs. On success refreshView fills in trip fields, vehicle rows (showStations), the via-station
 * list, the bottom quote bar and remarks. It then branches on ordertype: "0" shows the
 * service-requirement tags, and any other value shows the vehicle, cost and extra-fee sections.
 * The ordertype kept from the response also decides which quotation activity the bottom bar opens.
 */
package cn.alrolix.driver.customcar.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.FlowLayout;
import cn.alrolix.driver.customcar.adapter.CustomcarDispatchOrderDetailRouteAdapter;
import cn.alrolix.driver.customcar.bean.OperateButton;
import cn.alrolix.driver.customcar.bean.Orders;
import cn.alrolix.driver.customcar.bean.VehicletypeVO;
import cn.alrolix.driver.customcar.bean.ViaStation;
import cn.alrolix.driver.customcar.business.CustomcarServer;
import cn.alrolix.driver.specialline.view.ListViewInScrollView;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程订单详情
 */

public class CustomcarJourneyOrderDetailActivity extends BaseTranslucentActivity {
    private TextView tv_all_cost, tv_triptypeval, tv_quotetype, tv_depart_date, tv_quote_intro, tv_use_day, contact_name, contact_phone,
            tv_facilitator, tv_remark, tv_journey_information;
    private ListViewInScrollView lv_viastation;
    private CustomcarDispatchOrderDetailRouteAdapter routeAdapter;
    /**
     * orderno comes from the intent. ordertype stays null until the detail loads, so a tap on
     * ll_bottom before then goes to the distribution quotation screen.
     */
    private String orderno, ordertype;
    @TAInject
    private LinearLayout ll_bottom;
    private LinearLayout ll_service_orderfor, ll_service_appreciation, ll_cost_information, ll_car_message, ll_facilitator, ll_remark_info;
    private FlowLayout ll_service_contentView, ll_service_appreciation_contentView;
    /**
     * Backing list of routeAdapter; refreshView replaces its contents in place, so the adapter
     * keeps the same list object.
     */
    private List<ViaStation> routeLists = new ArrayList<>();
    private CustomcarServer customcarServer;
    private ProgressDialog progressDialog;
    private Orders orderss;
    private LinearLayout ll_cars;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("订单详情", R.drawable.back, 0);
        // initView works on lv_viastation, so it runs after the layout is set. initData comes next
        // because it needs the server, dialog and adapter that initView creates.
        setContentView(R.layout.activity_customcar_journey_order_detail);
        initView();
        initData();
    }

    private void initView() {
        orderno = getIntent().getStringExtra("orderno");
        customcarServer = new CustomcarServer();
        progressDialog = new ProgressDialog(this);
        routeAdapter = new CustomcarDispatchOrderDetailRouteAdapter(this, routeLists);
        lv_viastation.setAdapter(routeAdapter);
    }

    private void initData() {
        awaitDetail(); //获取订单详情
    }

    private void awaitDetail() {//待报价订单详情
        // The server and dialog are created here if missing, so a load does not depend on initView
        // having run.
        if (customcarServer == null) {
            customcarServer = new CustomcarServer();
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        customcarServer.awaitQuoteOrderDetail(orderno, new BaseHandler<Orders>() {
            @Override
            protected void showDialog(String message) {
                progressDialog.show(message);
            }

            @Override
            protected void dismissDialog(String message) {
                progressDialog.dismiss(message);
            }

            @Override
            protected void handleSuccessMessage(Orders orders) {
                // A null response leaves the screen as it is and ordertype unset.
                if (orders != null) {
                    orderss = orders;
                    ordertype = orders.ordertype;
                    refreshView(orders);
                }
            }

            @Override
            protected void handleFailMessage(String message) {
                MyApplication.toast(message);
            }
        });
    }

    private void refreshView(Orders orders) {
        if (orders == null) {
            return;
        }
        tv_triptypeval.setText(StringUtil.getString(orders.triptypeval));
        tv_depart_date.setText(StringUtil.getString(orders.departtime));
        // An exception while building vehicle rows is logged and does not stop the rest of the
        // screen from filling.
        try {
            showStations(orders.vehicletypes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, passengernum 4 gives "可乘坐4人", and useday 3 gives "3天".
        tv_quote_intro.setText("可乘坐" + StringUtil.getString(orders.passengernum) + "人");
        tv_use_day.setText(StringUtil.getString(orders.useday + "天"));
        contact_name.setText(StringUtil.getString(orders.passengername));
        contact_phone.setText(StringUtil.getString(orders.passengerphone));
        // Via stations are replaced only when the response has at least one; a null or empty list
        // keeps the current rows.
        if (orders.vias != null && orders.vias.size() > 0) {
            routeLists.clear();
            routeLists.addAll(orders.vias);
            routeAdapter.notifyDataSetChanged();
        }


        bottomButton(orders, orders.buttons);

        if (StringUtil.isNotEmpty(orders.remarks)) {
            ll_remark_info.setVisibility(View.VISIBLE);
            tv_remark.setText(orders.remarks);
        } else {
            ll_remark_info.setVisibility(View.GONE);
        }
        // Only the exact string "0" takes this branch; null or any other ordertype goes to the
        // else branch.
        if ("0".equals(orders.ordertype)) {//普通订单
            //显示服务应需单
            //隐藏用车信息 费用明细 感谢费
            ll_car_message.setVisibility(View.GONE);
            ll_cost_information.setVisibility(View.GONE);
            ll_service_appreciation.setVisibility(View.GONE);
            if (orders.supplierprovids != null && orders.supplierprovids.size() > 0) {//服务应需单
                ll_service_orderfor.setVisibility(View.VISIBLE);
                // Old tags are removed first so that reloading does not add duplicates.
                ll_service_contentView.removeAllViews();
                showLinearLayoutItem(orders.supplierprovids, ll_service_contentView);
            } else {
                ll_service_orderfor.setVisibility(View.GONE);
            }

        } else {//竞价单
            //显示用车信息 费用明细 感谢费
            //隐藏服务应需单
            ll_car_message.setVisibility(View.VISIBLE);
            ll_cost_information.setVisibility(View.VISIBLE);
            ll_service_orderfor.setVisibility(View.GONE);
            //根据感谢费判断是否显示
            if (orders.extrafees != null && orders.extrafees.size() > 0) {//感谢费
                ll_service_appreciation.setVisibility(View.VISIBLE);
                ll_service_appreciation_contentView.removeAllViews();
                showLinearLayoutItem(orders.extrafees, ll_service_appreciation_contentView);
            } else {
                ll_service_appreciation.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Inflates one service_shouldorder_item per string, in list order, each sized to wrap its
     * content, and appends it to the given FlowLayout.
     */
    private void showLinearLayoutItem(List<String> lists, FlowLayout ll) {
        for (int i = 0; i < lists.size(); i++) {
            View childView = View.inflate(this, R.layout.service_shouldorder_item, null);
            TextView tv_service_shouldorder = (TextView) childView.findViewById(R.id.tv_service_shouldorder);
            tv_service_shouldorder.setText(lists.get(i));
            try {
                childView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) childView.getLayoutParams();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ll.addView(childView);
        }
    }

    /**
     * 动态设置ratingBar高度
     *
     * @param context
     * @param ratingBar  ratingBar
     * @param resourceId 导入的星星图片
     */
    public static void setRatingBarHeight(Context context, RatingBar ratingBar, int resourceId) {
        // The bar's height is set to the decoded image's pixel height, so a 40 px star image gives
        // a 40 px tall bar.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        int height = bitmap.getHeight();
        ViewGroup.LayoutParams params = ratingBar.getLayoutParams();
        params.height = height;
        ratingBar.setLayoutParams(params);
    }


    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.ll_bottom:
                // A "0" order opens CustomcarQuotationSchemeActivity, and any other ordertype
                // opens CustomcarDistributionQuotationSchemeActivity; both receive the same
                // orderno.
                if ("0".equals(ordertype)) {
                    Intent intent = new Intent(mContext, CustomcarQuotationSchemeActivity.class);
                    intent.putExtra("orderno", orderno);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, CustomcarDistributionQuotationSchemeActivity.class);
                    intent.putExtra("orderno", orderno);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }


    private void bottomButton(Orders mOrder, List<OperateButton> operatebuttons) {
        // A null or empty button list hides both the bottom bar and the quote label.
        if (operatebuttons != null && operatebuttons.size() > 0) {
            ll_bottom.setVisibility(View.VISIBLE);
            tv_quotetype.setVisibility(View.GONE);
            // A "quote" or "againquote" code anywhere in the list shows the quote label.
            for (int i = 0; i < operatebuttons.size(); i++) {
                // The loop does not stop at a match, so a later matching button overwrites the
                // label. For example, [quote "A", againquote "B"] ends with label "B" while the
                // cost keeps the quote-branch color.
                String buttoncode, buttonname;
                buttoncode = operatebuttons.get(i).buttoncode;
                buttonname = operatebuttons.get(i).buttonname;
                if ("quote".equals(buttoncode)) {
                    tv_all_cost.setTextColor(getResources().getColor(R.color.common_text));
                    tv_all_cost.setText(StringUtil.getString("待报价"));
                    tv_quotetype.setVisibility(View.VISIBLE);
                    tv_quotetype.setText(StringUtil.getString(buttonname));
                } else if ("againquote".equals(buttoncode)) {
                    // The estimated fee replaces the cost text only when estimatefee is non-empty;
                    // otherwise the cost text is left unchanged.
                    if (StringUtil.isNotEmpty(mOrder.estimatefee)) {
                        tv_all_cost.setText(StringUtil.getString("约" + mOrder.estimatefee + "元"));
                    }
                    tv_quotetype.setVisibility(View.VISIBLE);
                    tv_quotetype.setText(StringUtil.getString(buttonname));
                }

            }
        } else {
            tv_quotetype.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
        }
    }
    private void showStations(List<VehicletypeVO> rs_passStations) {
        // A null or empty vehicle list, or a missing ll_cars, returns before clearing, so any
        // existing rows stay.
        if (rs_passStations == null||rs_passStations.size()<1 || ll_cars==null) {
            return;
        }
        ll_cars.removeAllViews();
        for (int i = 0; i < rs_passStations.size(); i++) {
            VehicletypeVO s = rs_passStations.get(i);
            // Null entries are skipped, so the number of rows can be smaller than the list size.
            if (s == null) {
                continue;
            }
            // 每个车辆都占一行
            View item_v = LayoutInflater.from(mContext).inflate(R.layout.custom_item_dispatchorder_carinfo, null);
            // 车辆类型
            TextView tv_carType = (TextView) item_v.findViewById(R.id.tv_carType);
            TextView tv_carBrand = (TextView) item_v.findViewById(R.id.tv_carBrand);
            TextView tv_seatnum = (TextView) item_v.findViewById(R.id.tv_seatnum);
            TextView tv_vehiclenumber = (TextView) item_v.findViewById(R.id.tv_vehiclenumber);

            tv_carType.setText("" + StringUtil.getString(s.vttypename));
            tv_carBrand.setText(StringUtil.getString(s.brandname));
            // For example, seatnum 7 gives "7人", and vehiclenumber 2 gives "2辆".
            tv_seatnum.setText(StringUtil.getString(s.seatnum + "人"));
            tv_vehiclenumber.setText(StringUtil.getString(s.vehiclenumber + "辆"));

            ll_cars.addView(item_v);

        }
    }

}
