/*
 * Shows the fare breakdown of a taxi order and collects the extra charges the driver enters before
 * closing the bill. On creation it loads the order named by the
 * "DriverClientBillingActivityorderno" extra and decides which fee rows to show. The back key is
 * blocked, so the driver leaves this screen only after a successful submission. Submitting goes
 * through a confirmation dialog and sends the four charge fields as typed. On success it opens the
 * evaluation screen for the returned order and finishes this one.
 */
package cn.alrolix.driver.netcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.netcar.bean.CompleteBilling;
import cn.alrolix.driver.netcar.bean.OrderInfo;
import cn.alrolix.driver.netcar.business.DriverclientServer;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.ta.annotation.TAInject;

/**
 * Describe 出租车计费界面
 */
public class DriverClientBillingActivity extends BaseTranslucentActivity {

    @TAInject
    private Button complete_billing_btn;
    @TAInject
    private EditText gs_money;
    @TAInject
    private EditText stop_money;
    @TAInject
    private EditText lq_money;
    @TAInject
    private EditText else_money;

    private RelativeLayout billing_rl_Basicfees;
    private TextView billing_startingfare;
    private TextView billing_Basicfees;
    private TextView billing_Basicfeesjcf;
    private RelativeLayout billing_rl_Mileagefee;
    private TextView billing_Mileagefee;
    private TextView billing_kilometre;
    private TextView billing_summoney;
    private TextView billing_consume;
    private TipDialog mTipDialog;

    DriverclientServer driverclientServer;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        // The right title action "清除修改" is handled by titleRightonClick, which empties the four
        // charge fields.
        setTitle("订单详情", null, "清除修改", 0, 0);

        setContentView(R.layout.activity_driver_client_billing);
        // Created only once, and before initInfo, which needs it.
        if(driverclientServer == null){
            driverclientServer = new DriverclientServer();
        }
        // Hides the left title button, so completing the bill is the only way out of this screen.
        btn_left.setVisibility(View.GONE);

        initInfo();
    }

    @Override
    public void onBackPressed() {
        // Consumes the back key without calling super, which keeps the driver on this screen.
        MyApplication.toast("请完成计费填写！！！");
    }

    private void initInfo() {
        String mOrderno = getIntent().getStringExtra("DriverClientBillingActivityorderno");
        // A failed request is ignored, and the fee rows stay as laid out.
        driverclientServer.orderInfo(mOrderno , new BaseHandler<OrderInfo>() {
            @Override
            protected void showDialog(String hintMsg) {

            }

            @Override
            protected void dismissDialog(String hintMsg) {

            }

            @Override
            protected void handleSuccessMessage(OrderInfo orderInfoResult) {


                OrderInfo.OrderInfoBean orderInfo= orderInfoResult.getOrderInfo();
                String kilometre=orderInfo.getMileagefee();
                String summoney=orderInfo.getTotalprice();
                billing_summoney.setText(summoney);
                String basicfees=orderInfo.getBasifee();

                String durationfee=orderInfo.getDurationfee();
                // The mileage fee plus the duration fee is compared with the base fee. For
                // example, mileage "12.5" plus duration "3" gives 15.5, which is above a base of
                // "10", so the duration and mileage rows are shown. With "4" and "2", the sum of 6
                // is not above 10, so only the base fee is shown. Double.parseDouble throws on
                // null or non-numeric text.
                double totalFees=Double.parseDouble(kilometre)+Double.parseDouble(durationfee);
                double basicfees1=Double.parseDouble(basicfees);
                if(totalFees>basicfees1){
                    billing_Basicfeesjcf.setText("时常费");
                    billing_Basicfees.setText(durationfee+"元");
                    billing_Mileagefee.setText(kilometre+"元");
                    billing_kilometre.setText(orderInfo.getRealmileage()+"公里-");
                    billing_rl_Mileagefee.setVisibility(View.VISIBLE);

                }else{
                    // Equal sums also land here, because the test is strictly greater-than.
                    billing_rl_Mileagefee.setVisibility(View.GONE);
                    billing_Basicfeesjcf.setText("基础费");
                    billing_Basicfees.setText(basicfees+"元");
                }
            }

            @Override
            protected void handleFailMessage(String errorMsg) {

            }
        });

    }

    @Override
    protected void titleRightonClick(TextView tv) {
        super.titleRightonClick(tv);
        // Only the editable charges are cleared; the fee rows loaded from the server stay as they
        // are.
        gs_money.setText("");
        stop_money.setText("");
        lq_money.setText("");
        else_money.setText("");
    }

    private void initData() {
        // Reads the same order extra as initInfo, so the submission refers to the order that was
        // displayed.
        final String mOrderno = getIntent().getStringExtra("DriverClientBillingActivityorderno");
        // Fields are sent as raw text. An empty field is passed as an empty string, with no check
        // in this class.
        final String gs_moneyText = gs_money.getText().toString();
        final String stop_moneyText = stop_money.getText().toString();
        final String lq_moneyText = lq_money.getText().toString();
        final String else_moneyText = else_money.getText().toString();
        driverclientServer.completeBilling(mOrderno, gs_moneyText, stop_moneyText, lq_moneyText, else_moneyText, new BaseHandler<CompleteBilling>() {
            @Override
            protected void showDialog(String hintMsg) {

            }

            @Override
            protected void dismissDialog(String hintMsg) {

            }

            @Override
            protected void handleSuccessMessage(CompleteBilling completeBillingResult) {
                Intent intent = new Intent(DriverClientBillingActivity.this,DriverClientEvaluateActivity.class);
                // The extra key "DriverClientEvaluateActivity" is the key the evaluation screen
                // reads its order number from.
                intent.putExtra("DriverClientEvaluateActivity",completeBillingResult.getOrderInfo().getOrderno());
                startActivity(intent);
                // Finishing removes billing from the back stack, so pressing back on the
                // evaluation screen does not return here.
                DriverClientBillingActivity.this.finish();
            }

            @Override
            protected void handleFailMessage(String errorMsg) {
                // On failure the driver stays on this screen and can submit again.
                MyApplication.toast(errorMsg);
            }
        });
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {

            case R.id.complete_billing_btn:
                // Cancel only closes the dialog. Confirm closes it and then submits through
                // initData.
                mTipDialog = new TipDialog(mContext, "完成计费", "请确认计费无误并提示乘客支付车费后再下车！", new String[]{"取消", "确认"}, new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mTipDialog != null){
                            mTipDialog.dismiss();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mTipDialog != null){
                            mTipDialog.dismiss();
                        }
                        initData();
                    }
                }});
                if (mTipDialog != null){
                    mTipDialog.show();
                }

                break;
        }
    }
}
