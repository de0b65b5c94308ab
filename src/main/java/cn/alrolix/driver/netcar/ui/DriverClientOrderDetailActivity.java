package cn.alrolix.driver.netcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.netcar.bean.OrderInfo;
import cn.alrolix.driver.netcar.bean.OrderList;
import cn.alrolix.driver.netcar.business.DriverclientServer;
import cn.alrolix.driver.netcar.listener.BindDataListener;

import com.bumptech.glide.Glide;
import com.ta.annotation.TAInject;

/**
 * @Description: (订单详情页)
 */

public class DriverClientOrderDetailActivity extends BaseTranslucentActivity {

    //头布局
    private LinearLayout order_detail_title;//写着：订单详情
    private TextView order_passengerInfo;//乘客手机号码
    private TextView order_startname;//接
    private TextView order_sendname;//送

    //中间布局
    @TAInject
    private LinearLayout money_and_servicepoints_ll;//费用详情
    private TextView order_money_and_servicepoints;//钱和服务分
    private TextView order_unit;
    private ImageView order_passengerimg;//乘客头像
    private RatingBar order_rating;//评分等级

    //底部布局
    private TextView cancel_and_payment;//订单状态
    private LinearLayout evaluate_ll;//点击评价按钮
    private LinearLayout rule_ll;//规则说明

    private DriverclientServer driverclientServer;
    /**
     * Null until the first successful query; setListenerAction reads it.
     */
    private OrderInfo.OrderInfoBean orderInfo;
    /**
     * Set once in initData and reused by the title refresh and by orderHandler.
     */
    private String orderno;
    /**
     * Monitor held while orderHandler parses a message.
     */
    private static final String orderlock = "1";

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("订单详情", R.drawable.back, R.drawable.refreshpaystatus);
        setContentView(R.layout.activity_driver_client_order_detail);
        initData();
    }

    @Override
    protected void titleRightonClick(TextView right_text) {
        // Runs the query again before the base class handles the tap.
        queryPayStatus(orderno);
        super.titleRightonClick(right_text);
    }

    private void initData() {
        BindDataListener.setOrderListener(this.getClass().getName(), orderHandler);
        Intent intent = getIntent();
        // MyTripActivity puts the tapped OrderListBean under this key, so the cast matches what it
        // sends.
        OrderList.OrderListBean payStatus = (OrderList.OrderListBean) intent.getSerializableExtra("OrderDetailorderListBean");
        orderno = payStatus.getOrderno();
        queryPayStatus(orderno);
    }

    //订单状态
    private void queryPayStatus(String orderNo) {
        if (driverclientServer == null) {
            driverclientServer = new DriverclientServer();
        }
        driverclientServer.orderInfo(orderNo, new BaseHandler<OrderInfo>() {
            @Override
            protected void showDialog(String dialogText) {

            }

            @Override
            protected void dismissDialog(String dismissText) {

            }

            @Override
            protected void handleSuccessMessage(OrderInfo orderInfo) {
                // Cached so the fee-section tap can pass its order number and status on.
                DriverClientOrderDetailActivity.this.orderInfo = orderInfo.getOrderInfo();
                order_startname.setText(orderInfo.getOrderInfo().getDepartstationname());
                order_sendname.setText(orderInfo.getOrderInfo().getReachstationname());
                String userphone = DriverClientOrderDetailActivity.this.orderInfo.getUserphone();
                // Keeps everything from index 7 on; an 11-digit number shows its last four digits
                // after "尾号".
                String passenger_phone = userphone.substring(7, userphone.length());
                order_passengerInfo.setText("尾号" + passenger_phone);
                cancel_and_payment.setText(DriverClientOrderDetailActivity.this.orderInfo.getStatusname());
                order_money_and_servicepoints.setText(String.valueOf(DriverClientOrderDetailActivity.this.orderInfo.getTotalprice()));
                // Hides the unit label when the price is empty, so no unit appears beside a blank
                // price.
                if (StringUtil.isEmpty(DriverClientOrderDetailActivity.this.orderInfo.getTotalprice())) {
                    order_unit.setVisibility(View.GONE);
                } else {
                    order_unit.setVisibility(View.VISIBLE);
                }
                Glide.with(DriverClientOrderDetailActivity.this).load(orderInfo.getOrderInfo().getUserhead()).placeholder(R.drawable.netcar_imghead).error(R.drawable.netcar_imghead).into(order_passengerimg);
                // The level is parsed as an integer; only a value above 0 sets the bar, so 0
                // leaves whatever rating it already showed.
                if (Integer.parseInt(orderInfo.getOrderInfo().getDrivercommentlevel()) > 0) {
                    order_rating.setRating(Integer.parseInt(orderInfo.getOrderInfo().getDrivercommentlevel()));
                }
                // Runs last, so for status 9 it overrides the unit visibility set just above.
                initView(orderInfo.getOrderInfo().getStatus(), orderInfo.getOrderInfo());
            }

            @Override
            protected void handleFailMessage(String data) {

            }
        });
    }

    /**
     * Expects msg.obj to be a String "orderno,status"; a string with fewer than two
     * comma-separated parts is ignored.
     */
    Handler orderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            synchronized (orderlock) {
                String data = (String) msg.obj;
                String[] strArr = data.split(",");
                if (strArr.length >= 2) {
                    String orderno = strArr[0];
                    String status = strArr[1];
                    // Turns null into an empty string, so the emptiness checks below never meet
                    // null.
                    if (DriverClientOrderDetailActivity.this.orderno == null) {
                        DriverClientOrderDetailActivity.this.orderno = "";
                    }
                    if (orderno == null) {
                        orderno = "";
                    }
                    // The incoming order number is only checked for being non-empty, not compared
                    // with this screen's. Any message with both parts non-empty reloads this
                    // screen's own order.
                    if (!"".equals(DriverClientOrderDetailActivity.this.orderno) && !"".equals(orderno)) {
                        if (!StringUtil.isEmpty(status)) {
                            queryPayStatus(DriverClientOrderDetailActivity.this.orderno);
                        }
                    } else {
                        return;
                    }
                }
            }
        }
    };

    /**
     * Statuses 4, 5 and 6 show the evaluate button, 9 hides the price unit, and any other status
     * leaves the views unchanged.
     */
    private void initView(String value, OrderInfo.OrderInfoBean orderInfo) {
        switch (value) {
            case "4":
                evaluate_ll.setVisibility(View.VISIBLE);
                break;
            case "5":
                evaluate_ll.setVisibility(View.VISIBLE);
                break;
            case "6":
                evaluate_ll.setVisibility(View.VISIBLE);
                break;
            case "9":
                order_unit.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void setListenerAction(View view) {
        switch (view.getId()) {
            case R.id.money_and_servicepoints_ll:
                // Taps made before the first successful query do nothing.
                if (null != orderInfo) {
                    Intent intent = new Intent(this, DriverClientOrderCompleteActivity.class);
                    intent.putExtra("OrderComplete", orderInfo.getOrderno());
                    intent.putExtra("OrderCompleteStatus", orderInfo.getStatus());
                    startActivity(intent);
                }
                break;
        }
    }
}
