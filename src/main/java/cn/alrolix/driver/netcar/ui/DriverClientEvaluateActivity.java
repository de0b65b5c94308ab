/*
 * Shows a finished taxi order and lets the driver rate the passenger. On creation it reads the
 * order number from the "DriverClientEvaluateActivity" extra and loads the order through
 * queryPayStatus. It also registers orderHandler with BindDataListener under this class name, so
 * pushed order messages trigger a reload; the refresh title button reloads too. The text of
 * evaluate_btn holds the screen's state: "完成评价" submits the rating, and after a successful
 * submission the text becomes "返回首页" and the button leads home. Several views open the order
 * detail screen with the current order number and the status from the last load.
 */
package cn.alrolix.driver.netcar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.netcar.bean.OrderInfo;
import cn.alrolix.driver.netcar.business.DriverclientServer;
import cn.alrolix.driver.netcar.listener.BindDataListener;
import cn.alrolix.driver.view.dialog.TipDialog;
import cn.alrolix.driver.view.imageview.CircleImageView;

import com.bumptech.glide.Glide;
import com.ta.annotation.TAInject;

/**
 * Describe 出租车完成评价界面  出租车
 */
public class DriverClientEvaluateActivity extends BaseTranslucentActivity {
    @TAInject
    private Button evaluate_btn; // 按钮 完成评价、返回首页
    @TAInject
    private RatingBar evaluate_bar; // 星评分
    @TAInject
    private LinearLayout evaluate_li_detail;   //进入订单详情界面的按钮
    @TAInject
    private TextView evaluate_name; // 显示尾号
    @TAInject
    private TextView evaluate_startName; // 显示起点
    @TAInject
    private TextView evaluate_endName; // 显示终点
    @TAInject
    private TextView evaluate_totalprice; // 显示总价格
    @TAInject
    private TextView evaluate_statusname; // 显示订单状态
    @TAInject
    private CircleImageView evaluate_imagehead;       //乘客头像
    private String orderno;
    private RelativeLayout evaluation_complete_rl;
    private LinearLayout evaluation_ll;
    private String status;
    /**
     * Read by titleLeftonClick. A value of 1 opens the home screen; any other value, including the
     * default 0, just finishes.
     */
    private int type;
    private int isFinish = 0;
    private TipDialog dialog;

    // 定义全局唯一的该锁资源 (订单锁)
    private static final String orderlock = "1";

    DriverclientServer driverclientServer;
    //接受通知
    Handler orderHandler= new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            synchronized (orderlock) {
                String pushString = (String) msg.obj;
                String[] strings = pushString.split(",");
                if (strings.length >= 2) {
                    String user_check_order_state = strings[0];
                    // This local status shadows the field. Only queryPayStatus updates the field.
                    String status = strings[1];


                    if (orderno == null) {
                        orderno = "";
                    }
                    if (user_check_order_state == null) {
                        user_check_order_state = "";
                    }


                    // Reloads only when the screen has an order number and the push carries a
                    // non-empty first part and status. The pushed values act as a trigger and are
                    // not displayed.
                    if (!"".equals(orderno) && !"".equals(user_check_order_state) && !StringUtil.isEmpty(status)) {
                        queryPayStatus();
                    }
                }

            }
        }

    };

    /**
     * Loads the order and fills every view from the reply. It is called on creation, on a
     * qualifying push and from the refresh title button. A failed request leaves the views
     * unchanged.
     */
    private void queryPayStatus() {
        if (driverclientServer == null) {
            driverclientServer = new DriverclientServer();
        }

        driverclientServer.orderInfo(orderno, new BaseHandler<OrderInfo>() {
            @Override
            protected void showDialog(String hintMsg) {

            }

            @Override
            protected void dismissDialog(String hintMsg) {

            }

            @Override
            protected void handleSuccessMessage(OrderInfo mOrderModel) {
                OrderInfo.OrderInfoBean orderInfo = mOrderModel.getOrderInfo();

                // Status "5" gets the red background; every other status gets the blue one.
                if ("5".equals(mOrderModel.getOrderInfo().getStatus())) {
                    evaluate_statusname.setBackgroundResource(R.drawable.bg_driver_client_red_btn);
                } else {
                    evaluate_statusname.setBackgroundResource(R.drawable.bg_driver_client_blue_btn);
                }

                evaluate_statusname.setText(orderInfo.getStatusname());
                evaluate_totalprice.setText(orderInfo.getTotalprice());
                // Stored for the detail intents, which send null until the first load succeeds.
                status = orderInfo.getStatus();
                String userphone = orderInfo.getUserphone();
                // Shows the phone number from index 7 onward, e.g. "13812345678" becomes "5678".
                // The number must have at least 7 characters, or substring throws.
                String trim = userphone.substring(7, userphone.length());
                evaluate_name.setText("尾号" + trim);
                evaluate_startName.setText(orderInfo.getDepartstationname());
                evaluate_endName.setText(orderInfo.getReachstationname());
                // Placeholder and error both use passenger_img, so a missing or failed head image
                // shows the default picture.
                Glide.with((Activity)mContext).load(orderInfo.getUserhead()).placeholder(R.drawable.passenger_img).error(R.drawable.passenger_img).into(evaluate_imagehead);
            }

            @Override
            protected void handleFailMessage(String errorMsg) {
            }
        });
    }


    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("订单详情", R.drawable.back, R.drawable.refreshpaystatus);
        setContentView(R.layout.activity_driver_client_evaluate);
        initInfo();
        initOrderListener();
    }

    @Override
    protected void titleRightonClick(TextView tv) {
        // The reload is requested before the base class handler runs.
        queryPayStatus();
        super.titleRightonClick(tv);
    }

    private void initOrderListener() {
        // The key is this class's name, which is how the listener routes pushed messages to this
        // screen.
        BindDataListener.setOrderListener(this.getClass().getName(),orderHandler);

    }

    @Override
    protected void titleLeftonClick(TextView tv) {
        if(type==1){
            startActivity(new Intent(mContext,DriverClientHomeActivity.class));

        }else{
            finish();
        }
        super.titleLeftonClick(tv);
    }

    private void initInfo() {
        orderno = getIntent().getStringExtra("DriverClientEvaluateActivity");
        queryPayStatus();
    }

    private void initData() {
        float startScore = evaluate_bar.getRating(); //获取选择的星评分
        // A rating of 0 means no star has been chosen. Both dialog buttons just close the prompt,
        // and nothing is sent.
        if (startScore == 0) {

            dialog = new TipDialog(mContext,"温馨提示","请先选择星评",new String[]{"确定","取消"},new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }});
            if (dialog != null){
                dialog.show();
            }

        } else {
            initEvaluate(startScore);
        }
    }
    /**
     * 给乘客评分
     */
    private void initEvaluate(float score) {
        // Created on demand, the same way as in queryPayStatus.
        if (driverclientServer == null) {
            driverclientServer = new DriverclientServer();
        }
        // The score is sent as float text, e.g. 4.0 becomes "4.0". A failure is ignored, so the
        // button keeps "完成评价" and the driver can submit again.
        driverclientServer.comment(orderno, String.valueOf(score), new BaseHandler<Object>() {
            @Override
            protected void showDialog(String hintMsg) {

            }

            @Override
            protected void dismissDialog(String hintMsg) {

            }

            @Override
            protected void handleSuccessMessage(Object object) {
                // Replaces the rating area with the completed view and changes the button text.
                // setListenerAction then reads that text and goes home instead of resubmitting.
                evaluation_complete_rl.setVisibility(View.VISIBLE);
                evaluation_ll.setVisibility(View.GONE);
                evaluate_btn.setText("返回首页");
                MyApplication.toast("完成评价");

            }

            @Override
            protected void handleFailMessage(String errorMsg) {

            }
        });
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {

            case R.id.evaluate_btn:  //按钮为“完成评价”时提交评分,为“返回首页”时回到首页
                // The button text decides the action. If the text is neither of the two values, a
                // click does nothing.
                if (evaluate_btn.getText().toString().equals("完成评价")) {
                    initData();

                } else if (evaluate_btn.getText().toString().equals("返回首页")) {
                    // The screen finishes right after starting home, so it is not left on the back
                    // stack.
                    startOneActivity(DriverClientHomeActivity.class);
                    finish();
                }
                break;
            // This case and the next two open the same detail screen with the same two extras.
            case R.id.evaluate_li_detail:
                Intent intent = new Intent(mContext, DriverClientOrderCompleteActivity.class);
                intent.putExtra("OrderComplete", orderno);
                intent.putExtra("OrderCompleteStatus", status);
                startActivity(intent);
                break;
            case R.id.evaluate_right:
                Intent intent1 = new Intent(mContext, DriverClientOrderCompleteActivity.class);
                intent1.putExtra("OrderComplete", orderno);
                intent1.putExtra("OrderCompleteStatus", status);
                startActivity(intent1);
                break;
            case R.id.evaluate_totalprice:
                Intent intent2 = new Intent(mContext, DriverClientOrderCompleteActivity.class);
                intent2.putExtra("OrderComplete", orderno);
                intent2.putExtra("OrderCompleteStatus", status);
                startActivity(intent2);
                break;
        }

    }
}
