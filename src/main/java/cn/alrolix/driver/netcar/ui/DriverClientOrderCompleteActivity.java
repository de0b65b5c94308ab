/*
 * Shows the detail of a finished or cancelled order, picking which sections to show from a status
 * code passed by the launching screen. onCreateFinish reads the order number and the status from
 * the intent and creates the progress dialog, then initView sets the visibility of each section
 * for that status. For statuses 4, 5 and 6 it also asks DriverclientServer for the order's fee
 * detail. The callback fills a ListView sized to show every row, plus the passenger's phone,
 * avatar, stations and car time. For 8 and 9 only the title and visibility change and no request
 * is sent.
 */
package cn.alrolix.driver.netcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.netcar.adapter.OrderCompleteListAdapter;
import cn.alrolix.driver.netcar.bean.FinishedOrderDetail;
import cn.alrolix.driver.netcar.business.DriverclientServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: (订单完成详情)
 */

public class DriverClientOrderCompleteActivity extends BaseTranslucentActivity {

    private RelativeLayout OrderComplete_rl;
    private TextView OrderComplete_sendName;//送
    private TextView OrderComplete_startName;//接
    /**
     * Fee rows; handleSuccessMessage sets its height by hand so that all rows show at once.
     */
    private ListView OrderComplete_recycler;//List
    private ImageView OrderComplete_passengerimg;//乘客头像
    private TextView OrderComplete_passengerInfo;//乘客手机号
    private TextView OrderComplete_carTime;


    private LinearLayout rule_ll;//规则说明
    private LinearLayout irresponsibility_ll;//无责
    private LinearLayout responsibility_ll;//有责
    private LinearLayout detail_ll;//归档信息
    private LinearLayout usercar_time;//用车时间

    /**
     * Created on the first request and reused after that.
     */
    DriverclientServer driverclientServer;
    private ProgressDialog progressDialog;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("订单完成", R.drawable.back, -1);
        setContentView(R.layout.activity_driver_client_order_complete);
        Intent intent = getIntent();
        String intentValueOne = intent.getStringExtra("OrderComplete");
        String intentValueLeast = intent.getStringExtra("OrderCompleteStatus");
        // Must exist before initView, because the request's show and dismiss callbacks call it
        // directly.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        initView(intentValueOne, intentValueLeast);
    }

    /**
     * Switches on the status string from the intent; a status not listed here changes no view and
     * sends no request.
     */
    private void initView(String value, String valueLeast) {
        switch (valueLeast) {
            case "4":
                // Status 4 only hides the no-fault section and keeps the layout's own visibility
                // for the rest.
                irresponsibility_ll.setVisibility(View.GONE);
                initfinishedOrderDetail(value);
                break;
            case "5":
                // Statuses 5 and 6 take identical steps: show the archive detail, the fee list and
                // the car time, and hide the rules and the no-fault section.
                detail_ll.setVisibility(View.VISIBLE);
                OrderComplete_rl.setVisibility(View.VISIBLE);
                rule_ll.setVisibility(View.GONE);
                usercar_time.setVisibility(View.VISIBLE);
                irresponsibility_ll.setVisibility(View.GONE);
                initfinishedOrderDetail(value);
                break;
            case "6":
                detail_ll.setVisibility(View.VISIBLE);
                OrderComplete_rl.setVisibility(View.VISIBLE);
                rule_ll.setVisibility(View.GONE);
                usercar_time.setVisibility(View.VISIBLE);
                irresponsibility_ll.setVisibility(View.GONE);
                initfinishedOrderDetail(value);
                break;
            case "8":
                // Statuses 8 and 9 differ only in which section turns visible, no-fault for 8 and
                // at-fault for 9; neither loads fee detail, so the list stays empty.
                setTitle("订单取消");
                detail_ll.setVisibility(View.GONE);
                OrderComplete_rl.setVisibility(View.GONE);
                irresponsibility_ll.setVisibility(View.VISIBLE);
                rule_ll.setVisibility(View.VISIBLE);
                usercar_time.setVisibility(View.GONE);
                break;
            case "9":
                setTitle("订单取消");
                detail_ll.setVisibility(View.GONE);
                OrderComplete_rl.setVisibility(View.GONE);
                responsibility_ll.setVisibility(View.VISIBLE);
                rule_ll.setVisibility(View.VISIBLE);
                usercar_time.setVisibility(View.GONE);
                break;
        }
    }

    //请求已完成订单的费用明细
    private void initfinishedOrderDetail(String orderNo) {
        if (driverclientServer == null) {
            driverclientServer = new DriverclientServer();
        }
        driverclientServer.finishedOrderDetail(orderNo, new BaseHandler<FinishedOrderDetail>() {
            @Override
            protected void showDialog(String dialogText) {
                progressDialog.show(dialogText);
            }

            @Override
            protected void dismissDialog(String dismissText) {
                progressDialog.dismiss(dismissText);
            }

            @Override
            protected void handleSuccessMessage(FinishedOrderDetail finishedOrderDetail) {
                List<FinishedOrderDetail.PayDetailBean> finishedOrderList = finishedOrderDetail.getPayDetail();
                // The cast needs the bean's list to be an ArrayList at runtime, since the adapter
                // takes that type; any other List type throws ClassCastException here.
                OrderCompleteListAdapter feesListAdapter = new OrderCompleteListAdapter(DriverClientOrderCompleteActivity.this, (ArrayList<FinishedOrderDetail.PayDetailBean>) finishedOrderList);
                OrderComplete_recycler.setAdapter(feesListAdapter);
                // Measures each row unconstrained and adds up the heights, then adds one divider
                // between each pair of rows. For example, 3 rows of 60 px with a 2 px divider give
                // 180 + 2 × 2 = 184 px.
                int totalHeight = 0;
                for (int i = 0, len = feesListAdapter.getCount(); i < len; i++) {
                    View listItem = feesListAdapter.getView(i, null, OrderComplete_recycler);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = OrderComplete_recycler.getLayoutParams();
                params.height = totalHeight + (OrderComplete_recycler.getDividerHeight() * (feesListAdapter.getCount() - 1));
                OrderComplete_recycler.setLayoutParams(params);
                OrderComplete_passengerInfo.setText(finishedOrderDetail.getUserphone());
                // Glide shows passenger_img while the avatar loads and again if the load fails.
                Glide.with(DriverClientOrderCompleteActivity.this).load(finishedOrderDetail.getUserhead()).placeholder(R.drawable.passenger_img).error(R.drawable.passenger_img).into(OrderComplete_passengerimg);
                OrderComplete_startName.setText(finishedOrderDetail.getDepartstationname());
                OrderComplete_sendName.setText(finishedOrderDetail.getReachstationname());
                OrderComplete_carTime.setText(finishedOrderDetail.getUserCarTime());
            }

            // On failure the views keep what they showed before.
            @Override
            protected void handleFailMessage(String data) {

            }
        });
    }

    @Override
    public void setListenerAction(View view) {

    }
}
