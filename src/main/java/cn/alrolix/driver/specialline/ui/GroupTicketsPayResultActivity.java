/*
 * Shows the outcome of a group-ticket sale for the "order_no" extra. It queries pay status when it
 * opens. While the server reports ticketing, or the request fails, it queries again back to back
 * until about 60 seconds have passed since the first retry, and then shows a timeout as a failure.
 * getResourceId maps a status code to an icon and, as a side effect, sets up the left and right
 * buttons; setRightClick routes the right button by the same code. The last response is kept in
 * payVO, which both of those methods read.
 */
package cn.alrolix.driver.specialline.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.specialline.bean.PayVO;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.ta.annotation.TAInject;

/**
 * 团体票支付结果
 */

public class GroupTicketsPayResultActivity extends BaseTranslucentActivity {

    /**
     * Pay-status codes for done, failed and still ticketing. Any other code shows the waiting icon
     * with no buttons.
     */
    private final String PAY_STATUS_TICKET_OVER = "0000";
    private final String PAY_STATUS_TICKET_FAILURE = "0001";
    private final String PAY_STATUS_TICKETING = "0002";

    @TAInject
    private Button left;
    @TAInject
    private Button right;

    private ImageView image;
    private TextView order_no;
    private TextView person_num_text;
    private TextView person_num;
    private TextView amount_text;
    private TextView amount;
    private TextView status;

    private SpecaillineServer specaillineServer;
    private ProgressDialog progressDialog;
    /**
     * Last response passed to fillData. The timeout paths overwrite its status, so a later right
     * click routes as a failure.
     */
    private PayVO payVO;

    private String orderNo;
    /**
     * 0 means no retry has started yet. It also limits the progress dialog to the first request,
     * and once set it marks the start of the 60-second window.
     */
    private long startTime=0;
    private String isdriverdiscount="0" ;//1:司机折扣

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("售票结果", R.drawable.back, 0);
        setContentView(R.layout.activity_group_tickets_wait_pay);
        initView();
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.left:
                startHomeActivity();
                break;
            case R.id.right:
                // Before any response arrives, the right button acts as a failure and opens the
                // order detail. A response with a null status makes it do nothing.
                if(payVO == null){
                    setRightClick(PAY_STATUS_TICKET_FAILURE);
                }else if(payVO.getPaystatus() != null){
                    setRightClick(payVO.getPaystatus());
                }
                break;
            default:
        }
    }

    private void initView() {
        orderNo = getIntent().getStringExtra("order_no");
        progressDialog = new ProgressDialog(this);
        specaillineServer = new SpecaillineServer();
        driverGroupTicketquerypaystatus(orderNo);
    }


    private void fillData(PayVO payVO) {
        this.payVO = payVO;
        order_no.setText(getString(R.string.order_no, payVO.getOrderno()));
        person_num_text.setVisibility(View.VISIBLE);
        // Shows only the paid passenger count; free tickets are not included.
        person_num.setText(String.valueOf(payVO.getBuypassengernumbr()));
        amount_text.setVisibility(View.VISIBLE);
        amount.setText(String.valueOf(payVO.getUserpay()));
        status.setText(payVO.getPaystatusval());
        // getResourceId reads this.payVO, so the assignment at the top of this method must come
        // first.
        image.setImageResource(getResourceId(payVO.getPaystatus()));
    }

    private int getResourceId(String status) {
        switch (status) {
            case PAY_STATUS_TICKET_OVER:
                // When isuserrealpay is "0", the success screen shows only a finish button;
                // otherwise it offers both going home and buying more tickets.
                if("0".equals(payVO.isuserrealpay)){
                    left.setVisibility(View.GONE);
                    right.setVisibility(View.VISIBLE);
                    right.setText("完成");
                }else {
                    left.setVisibility(View.VISIBLE);
                    right.setVisibility(View.VISIBLE);
                    left.setText("返回首页");
                    right.setText("继续购票");
                }
                return R.drawable.icon_pay_over;
            case PAY_STATUS_TICKET_FAILURE:
                left.setVisibility(View.GONE);
                right.setVisibility(View.VISIBLE);
                right.setText("查看详情");
                return R.drawable.icon_pay_failure;
            case PAY_STATUS_TICKETING:
                left.setVisibility(View.GONE);
                right.setVisibility(View.GONE);
                return R.drawable.icon_pay_over_ticketing;
        }
        // Any status not listed above hides both buttons and falls back to the waiting icon.
        left.setVisibility(View.GONE);
        right.setVisibility(View.GONE);
        return R.drawable.icon_wait_pay;
    }

    /**
     * 右按钮的 点击事件
     * @param status
     */
    private void setRightClick(String status) {
        // Unlisted codes do nothing. Failure and ticketing both open the order detail, which
        // finishes this screen.
        switch (status) {
            case PAY_STATUS_TICKET_OVER://继续购票.完成
                if("0".equals(payVO.isuserrealpay)){
                    finish();
                }else {
                    startGroupTicketActivity();
                }
                break;
            case PAY_STATUS_TICKET_FAILURE://查看详情
                startGroupTicketsOrderDetailActivity();
                break;
            case PAY_STATUS_TICKETING://查看详情
                startGroupTicketsOrderDetailActivity();
                break;
        }
    }

    /**
     * 继续购票
     */
    private void startGroupTicketActivity() {
        Intent intent = new Intent();
        //1:司机折扣
        if("1".equals(isdriverdiscount)){
            intent.setClass(this, SpecialineDiscountTicketsActivity.class);
        }else {
            intent.setClass(this, GroupTicketsActivity.class);
        }
        intent.putExtras(getIntent().getExtras());
        startActivity(intent);
        finish();
    }
    /**
     * 首页
     */
    private void startHomeActivity() {
        Intent intent = new Intent(this, SpeciallineHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 订单详情页面
     */
    private void startGroupTicketsOrderDetailActivity() {
        Intent intent = new Intent(this, GroupTicketsOrderDetailActivity.class);
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("order_no",orderNo);
        startActivity(intent);
        finish();
    }


    /**
     * 查询支付状态
     *
     * @param orderno
     */
    private void driverGroupTicketquerypaystatus(final String orderno) {

        specaillineServer.driverGroupTicketquerypaystatus(orderno, new BaseHandler<PayVO>() {
            @Override
            protected void showDialog(String title) {
                // Retries reuse this handler, so the dialog appears only on the first request.
                // Because dismissDialog is empty, each branch below that stops polling closes the
                // dialog itself.
                if(startTime==0){
                    progressDialog.show(title);
                }
            }

            @Override
            protected void handleSuccessMessage(PayVO response) {
                if(response==null){
                    MyApplication.toast("返回参数异常!");
                    progressDialog.dismiss("查询中...");
                    return;
                }
                isdriverdiscount = response.getIsdriverdiscount();
                fillData(response);
                // fillData has already drawn the response, so the branches below only decide
                // whether to close the dialog or poll again.
                String paystatus = response.getPaystatus();

                if(PAY_STATUS_TICKET_OVER.equals(paystatus)){
                    // 订单支付成功
                    progressDialog.dismiss("查询中...");
                    fillData(response);
                }else if(PAY_STATUS_TICKET_FAILURE.equals(paystatus)){
                    // 订单支付失败
                    fillData(response);
                    progressDialog.dismiss("查询中...");
                }else if(PAY_STATUS_TICKETING.equals(paystatus)){
                    // 出票中：60秒内继续查询，超时按失败处理
                    if(startTime==0){
                        startTime = System.currentTimeMillis();
                        driverGroupTicketquerypaystatus(orderno);
                    }else {
                        long nowTime = System.currentTimeMillis();
                        long sumTime = nowTime-startTime;
                        if(sumTime/1000<60){
                            driverGroupTicketquerypaystatus(orderno);
                        }else{
                            // response is the same object that fillData stored in payVO, so
                            // marking it failed also makes the right button open the order detail.
                            // getResourceId then shows the failure icon and a single right button.
                            response.setPaystatus("0001");
                            progressDialog.dismiss("查询中...");
                            status.setText("支付超时");
                            image.setImageResource(getResourceId(response.getPaystatus()));
                        }
                    }
                }else{
                    progressDialog.dismiss("查询中...");
                }
            }

            @Override
            protected void handleFailMessage(String errorMsg) {
                // A failed request starts or continues the same 60-second window as ticketing and
                // retries immediately each time.
                if(startTime==0){
                    startTime = System.currentTimeMillis();
                    driverGroupTicketquerypaystatus(orderno);
                }else {
                    long nowTime = System.currentTimeMillis();
                    long sumTime = nowTime-startTime;
                    if(sumTime/1000<60){
                        driverGroupTicketquerypaystatus(orderno);
                    }else{
                        progressDialog.dismiss("查询中...");
                        // On timeout, the count and amount labels are hidden, and payVO is marked
                        // failed if it exists. If it does not, setListenerAction still treats the
                        // right button as a failure.
                        person_num_text.setVisibility(View.GONE);
                        amount_text.setVisibility(View.GONE);
                        status.setText("支付超时");
                        if(payVO != null){
                            payVO.setPaystatus(PAY_STATUS_TICKET_FAILURE);
                        }
                        image.setImageResource(getResourceId(PAY_STATUS_TICKET_FAILURE));
                    }
                }

            }

            @Override
            protected void dismissDialog(String title) {

            }

        });

    }
}
