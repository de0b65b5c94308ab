package cn.alrolix.driver.netcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.netcar.adapter.MyTripAdapter;
import cn.alrolix.driver.netcar.bean.OrderList;
import cn.alrolix.driver.netcar.business.DriverclientServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.ta.annotation.TAInject;

import java.util.ArrayList;

/**
 * @Description: (我的行程App)
 */

public class MyTripActivity extends BaseTranslucentActivity {

    @TAInject
    private RecyclerView rv_data;

    private DriverclientServer driverclientServer;

    /**
     * Replaced on each load; the item callbacks read positions from it.
     */
    private ArrayList<OrderList.OrderListBean> orderList1;
    private MyTripAdapter myTripAdapter;
    private ProgressDialog progressDialog;
    /**
     * Rebuilt on each phone tap; the dialog's buttons dismiss whichever dialog the field holds.
     */
    private TipDialog mPhoneDialog;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_trip);
        setTitle("我的行程", R.drawable.back, 0);
        // Must exist before setData, since the request's show and dismiss callbacks use it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        setData();
    }

    @Override
    protected void onResume() {
        // onResume also follows onCreate, so on first start this is the second request.
        setData();
        super.onResume();
    }

    private void setData() {
        if (driverclientServer == null) {
            driverclientServer = new DriverclientServer();
        }
        driverclientServer.getOrderList(new BaseHandler<OrderList>() {
            @Override
            protected void showDialog(String dialogText) {
                progressDialog.show(dialogText);
            }

            @Override
            protected void dismissDialog(String dismissText) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(OrderList orderList) {
                // The cast needs the returned list to be an ArrayList at runtime, or it throws
                // ClassCastException.
                orderList1 = (ArrayList<OrderList.OrderListBean>) orderList.getOrderList();
                myTripAdapter = new MyTripAdapter(MyTripActivity.this, orderList1);
                // A new layout manager is set on every load, unlike the divider below.
                LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                rv_data.setLayoutManager(manager);
                // 列表每次刷新都会走到这里，分割线只添加一次
                if (rv_data.getItemDecorationCount() == 0) {
                    rv_data.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.background)));
                }
                rv_data.setAdapter(myTripAdapter);
                myTripAdapter.setOnItemClickListener(new MyTripAdapter.onItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The position indexes the list from the same load as the adapter showing
                        // it.
                        OrderList.OrderListBean orderListBean = orderList1.get(position);
                        initIsStatus(orderListBean);
                    }

                    @Override
                    public void onPhoneClick(int position) {
                        OrderList.OrderListBean orderListBean = orderList1.get(position);
                        initPhoneDialog(orderListBean);
                    }
                });
            }

            @Override
            protected void handleFailMessage(String data) {

            }
        });
    }

    private void initPhoneDialog(OrderList.OrderListBean orderListBean) {
        // Final so the button listeners below can read it; it is both the dialog text and the
        // number dialled.
        final String String = orderListBean.getUserphone();
        mPhoneDialog = new TipDialog(mContext, "提示", String, new String[]{"取消", "呼叫"},
                new View.OnClickListener[]{
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (null != mPhoneDialog) {
                                    mPhoneDialog.dismiss();
                                }
                            }
                        },
                        new View.OnClickListener() {

                            // Dismisses the dialog before calling, so it does not stay open over
                            // the call.
                            @Override
                            public void onClick(View v) {
                                if (null != mPhoneDialog) {
                                    mPhoneDialog.dismiss();
                                }
                                MyApplication.callTelPhone(String);
                            }
                        }});
        if (null != mPhoneDialog) {
            mPhoneDialog.show();
        }
    }

    /**
     * Routes by status: "10" opens the pickup screen with startActivity, "1" to "3" open it with
     * startOneActivity, "4" opens billing, and any other value, null included, is sent on by
     * isComment.
     */
    private void initIsStatus(OrderList.OrderListBean orderListBean) {
        String status = orderListBean.getStatus();
        // Only statuses 1 to 3 use this prebuilt intent; "10" builds its own with the same extra.
        Intent intent = new Intent(this, GoPickUpPassengerActivity.class);
        intent.putExtra("passengerorderno", orderListBean.getOrderno());
        if ("10".equals(status)) {//已接单
            Intent intentYJD = new Intent(mContext, GoPickUpPassengerActivity.class);
            intentYJD.putExtra("passengerorderno", orderListBean.getOrderno());
            startActivity(intentYJD);
        } else if ("1".equals(status)) {//去接乘客
            startOneActivity(intent);
        } else if ("2".equals(status)) {//乘客已上车
            startOneActivity(intent);
        } else if ("3".equals(status)) {//开始行程
            startOneActivity(intent);
        } else if ("4".equals(status)) {//行程结束
            Intent billingIntent = new Intent(this, DriverClientBillingActivity.class);
            billingIntent.putExtra("DriverClientBillingActivityorderno", orderListBean.getOrderno());
            startOneActivity(billingIntent);
        } else {
            // Only "0" opens the evaluate screen; any other isComment value, null included, opens
            // the order detail.
            if ("0".equals(orderListBean.getIsComment())) { // 0 未评论 ，
                Intent itn = new Intent(this, DriverClientEvaluateActivity.class);
                itn.putExtra("DriverClientEvaluateActivity", orderListBean.getOrderno());
                startOneActivity(itn);
            } else {//评论详情
                Intent itn = new Intent(this, DriverClientOrderDetailActivity.class);
                // Passes the whole bean, which DriverClientOrderDetailActivity reads back with
                // getSerializableExtra under this key.
                itn.putExtra("OrderDetailorderListBean", orderListBean);
                startOneActivity(itn);
            }
        }
    }

    @Override
    public void setListenerAction(View view) {

    }

}
