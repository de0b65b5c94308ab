/*
 * Shows one group-ticket order, fetched by its "order_no" extra, and lets the driver act on it.
 * The detail request fills `data`. fillData then turns the order's status and the server-sent
 * button list into the pay section, the left and right buttons and a refresh-status link.
 * Cancelling, querying pay status and the title-bar refresh all end by requesting the detail
 * again, so the screen is only ever redrawn from the server's answer. The right button reads its
 * action from `data`, so it depends on a detail response having arrived. A pay-status query also
 * updates the discount flag that picks which ticketing screen opens next.
 */
package cn.alrolix.driver.specialline.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.specialline.bean.OrderInfoVO;
import cn.alrolix.driver.specialline.bean.PayVO;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.ta.annotation.TAInject;

/**
 * 团体票订单详情
 */

public class GroupTicketsOrderDetailActivity extends BaseTranslucentActivity {

    private final String PAY_STATUS_NOT_PAY = "2";
    private final String PAY_STATUS_TICKET_FAILURE = "3";
    private final String PAY_STATUS_CANCELED = "4";
    @TAInject
    private Button left;
    @TAInject
    private Button right;
    @TAInject
    private TextView tv_refresh_status;
    private TextView start_station;
    private TextView down_station;
    private TextView ticket_num;
    private TextView free_ticket_num;
    private TextView amount;
    private TextView time;
    private TextView status;
    private LinearLayout pay_time;
    private View divider;

    private SpecaillineServer specaillineServer;
    private TipDialog tipDialog;
    private ProgressDialog progressDialog;

    private String orderNo;
    /**
     * Holds the last non-null order detail from the server. fillData, rightButtonLogic and
     * startScanPayActivity all read it, and a null detail response leaves the previous value in
     * place.
     */
    private OrderInfoVO data;
    private boolean isFromOrderList;
    /**
     * Only a pay-status query changes this flag. While it stays "0", ticketing again opens
     * GroupTicketsActivity rather than the discount screen.
     */
    private String isdriverdiscount = "0";//1:司机折扣

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("订单详情", R.drawable.back, R.drawable.home_refresh);
        setContentView(R.layout.activity_group_tickets_unpaid);
        // initView sends the first detail request, so the order fields stay empty until that
        // request answers.
        initView();
    }

    @Override
    protected void titleRightonClick(TextView textView) {
        // Reloads the detail before the base class handles the same click.
        driverGroupTicketOrderDetail(orderNo, false);
        super.titleRightonClick(textView);
    }

    @Override
    public void setListenerAction(View v) {
        // The left button asks for confirmation before cancelling. The right button's action
        // depends on the current button codes. The refresh link queries pay status, which in turn
        // reloads the detail.
        switch (v.getId()) {
            case R.id.left:
                showDialog("是否确认取消团体票订单？");
                break;
            case R.id.right:
                rightButtonLogic();
                break;
            case R.id.tv_refresh_status:
                driverGroupTicketquerypaystatus(orderNo);
                break;
            default:
        }
    }

    private void initView() {
        // orderNo stays fixed for the life of the activity, and every later request uses it.
        // isFromOrderList decides whether ticketing again goes back home or opens a new ticket
        // screen.
        orderNo = getIntent().getStringExtra("order_no");
        isFromOrderList = getIntent().getBooleanExtra("isFromOrderList", false);
        progressDialog = new ProgressDialog(this);
        specaillineServer = new SpecaillineServer();
        driverGroupTicketOrderDetail(orderNo, false);
    }

    /**
     * fill data  view
     */
    private void fillData(OrderInfoVO data) {
        // Status 0 shows the payable amount and remaining time, with the status in orange. Every
        // other status hides that section and colours the status blue, though a matching button
        // below can recolour it.
        if (data.getStatus() == 0) {
            pay_time.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            amount.setVisibility(View.VISIBLE);
            amount.setText(getString(R.string.group_pay_amount, data.getUserpay()));
            time.setText(data.getResiduetime());
            status.setTextColor(Color.parseColor("#fa9521"));
        } else {
            pay_time.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            amount.setVisibility(View.GONE);
            status.setTextColor(Color.parseColor("#3d9af0"));
        }
        status.setText(data.getStatusval());
        start_station.setText(getString(R.string.group_start_station, data.getDepartname()));
        down_station.setText(getString(R.string.group_down_station, data.getReachname()));
        ticket_num.setText(data.getBuypassengernumbr());
        free_ticket_num.setText(data.getFreepassengernumbr());

        // The buttons are hidden first and shown again only for codes in the list, so a fresh list
        // fully replaces the previous layout. A null or empty list leaves the buttons as they
        // were. Each code is tested with contains in the order 1 to 5, and only the first match
        // counts; for example, a code of "12" shows the left button. Codes 2, 3 and 4 share the
        // right button, so the last of them in the list sets its text, and the status colour ends
        // as set by the last matching button.
        if(data.getButtons()!=null&&data.getButtons().size()>0){
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
            tv_refresh_status.setVisibility(View.GONE);
            for (int i = 0; i < data.getButtons().size(); i++) {
                if(data.getButtons().get(i).getCode().contains("1")){
                    left.setVisibility(View.VISIBLE);
                    left.setText(data.getButtons().get(i).getName());
                    status.setTextColor(Color.parseColor("#3d9af0"));
                }else if(data.getButtons().get(i).getCode().contains("2")){
                    right.setVisibility(View.VISIBLE);
                    right.setText(data.getButtons().get(i).getName());
                    status.setTextColor(Color.parseColor("#fa9521"));
                }else if(data.getButtons().get(i).getCode().contains("3")){
                    right.setVisibility(View.VISIBLE);
                    right.setText(data.getButtons().get(i).getName());
                    status.setTextColor(Color.parseColor("#3d9af0"));
                }else if(data.getButtons().get(i).getCode().contains("4")){
                    right.setVisibility(View.VISIBLE);
                    right.setText(data.getButtons().get(i).getName());
                    status.setTextColor(Color.parseColor("#3d9af0"));
                }else if(data.getButtons().get(i).getCode().contains("5")){
                    tv_refresh_status.setText(data.getButtons().get(i).getName());
                    tv_refresh_status.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 提示确认弹框
     */
    private void showDialog(String title) {
        // Only the confirm button, the second listener, sends the cancel. Both buttons close the
        // dialog and clear the reference, so the next tap builds a new dialog.
        tipDialog = new TipDialog(mContext, "提示", title, new String[]{"取消", "确认"},
                new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipDialog.dismiss();
                                tipDialog = null;
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                driverGroupTicketCancelOrder(orderNo);
                                tipDialog.dismiss();
                                tipDialog = null;
                            }
                        }
                });
        tipDialog.show();
    }

    /**
     * 右按钮逻辑
     */
    private void rightButtonLogic() {
        // Unlike fillData, this matches codes exactly. It runs the action for every code 2, 3 or 4
        // in the list, in list order; codes 1 and 5 belong to other views. For example, a list
        // holding "3" dials the service number.
        if (data.getButtons() != null && data.getButtons().size() >= 0) {
            for (int i = 0; i < data.getButtons().size(); i++) {
                switch (data.getButtons().get(i).getCode()) {
                    case "2"://去支付
                        Drivergroupticketagainpay(data.getOrderno());
                        break;
                    case "3"://联系客服
                        callPhone(data.getServicephone());
                        break;
                    case "4"://再次出票
                        byStatusToActivity(isFromOrderList);
                        break;
                }
            }
        }
    }

    /**
     * 根据订单状态跳转到那个页面
     *
     * @param isFromOrderList 是否订单列表页过来的
     */
    private void byStatusToActivity(boolean isFromOrderList) {
        // From the order list, this returns to an existing home screen, and
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities stacked above it. Otherwise it starts a
        // new ticket sale. Either way this screen finishes.
        if (!isFromOrderList) {
            //再次出票
            startGroupTicketActivity();
        } else {
            Intent intent = new Intent(this, SpeciallineHomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 拨打客服电话
     */
    public void callPhone(String phoneNum) {
        // ACTION_CALL dials at once instead of opening the dialer, and Android allows it only when
        // the call-phone permission is granted.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 去支付
     */
    private void startScanPayActivity() {
        // Passes this screen's extras on to the scan-to-pay screen, plus the total head count and
        // the payable amount. Both passenger counts are parsed as integers, so "3" paid plus "1"
        // free gives "4". A non-numeric count throws NumberFormatException.
        Intent intent = new Intent(this, SpeciallineSellScanCodeActivity.class);
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("person_num", String.valueOf(Integer.parseInt(data.getFreepassengernumbr())
                + Integer.parseInt(data.getBuypassengernumbr())));
        intent.putExtra("user_pay", data.getUserpay());
        intent.putExtra("order_no", data.getOrderno());
        startActivity(intent);
        finish();
    }

    private void startGroupTicketActivity() {
        Intent intent = new Intent();
        //1:司机折扣
        if ("1".equals(isdriverdiscount)) {
            intent.setClass(this, SpecialineDiscountTicketsActivity.class);
        } else {
            intent.setClass(this, GroupTicketsActivity.class);
        }
        intent.putExtras(getIntent().getExtras());
        startActivity(intent);
        finish();
    }


    public void driverGroupTicketCancelOrder(String orderno) {
        // On success the detail is reloaded using the orderNo field. When the cancel comes from
        // the dialog, that field is also the argument passed in.
        specaillineServer.driverGroupTicketCancelOrder(orderno, new BaseHandler<String>() {
            @Override
            protected void showDialog(String title) {
                progressDialog.show(title);
            }

            @Override
            protected void dismissDialog(String title) {
                progressDialog.dismiss(title);
            }

            // 成功处理
            @Override
            protected void handleSuccessMessage(String response) {
                // The reload reflects the cancellation. A failed cancel shows the error message.
                driverGroupTicketOrderDetail(orderNo, false);
            }

            // 失败处理
            @Override
            protected void handleFailMessage(String errorMsg) {
                MyApplication.toast(errorMsg);
            }
        });
    }

    /**
     * 团体票订单详情
     */
    private void driverGroupTicketOrderDetail(String orderno, boolean showDialog) {
        // The handler's show and dismiss callbacks drive the shared progress dialog around the
        // request.
        specaillineServer.driverGroupTicketOrderDetail(orderno, new BaseHandler<OrderInfoVO>() {

            @Override
            protected void showDialog(String title) {
                progressDialog.show(title);
            }

            @Override
            protected void dismissDialog(String title) {
                progressDialog.dismiss(title);
            }

            // 成功处理
            @Override
            protected void handleSuccessMessage(OrderInfoVO response) {
                // A null response keeps the old data and leaves the view unchanged.
                if (response != null) {
                    data = response;
                    fillData(data);
                }
            }

            // 失败处理
            @Override
            protected void handleFailMessage(String errorMsg) {
                MyApplication.toast(errorMsg);
            }
        });
    }

    /**
     * 再次支付服务
     */
    private void Drivergroupticketagainpay(String paymentNo) {

        // Both objects are created here if they are absent, so this request does not depend on
        // initView having run.
        if (specaillineServer == null)
            specaillineServer = new SpecaillineServer();
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);

        // Asks the server to start a new payment for the order. Only on success does the screen
        // move to scan-to-pay, which reads the detail already held in data.
        specaillineServer.driverGroupTicketAgainpay(paymentNo, new BaseHandler<String>() {

            @Override
            protected void showDialog(String title) {
                progressDialog.show(title);
            }

            @Override
            protected void dismissDialog(String title) {
                progressDialog.dismiss(title);
            }

            // 成功处理
            @Override
            protected void handleSuccessMessage(String response) {
                startScanPayActivity();
            }

            // 失败处理
            @Override
            protected void handleFailMessage(String errorMsg) {
                MyApplication.toast(errorMsg);
            }
        });
    }

    /**
     * 查询支付状态后刷新订单详情
     *
     * @param orderno
     */
    private void driverGroupTicketquerypaystatus(String orderno) {

        specaillineServer.driverGroupTicketquerypaystatus(orderno, new BaseHandler<PayVO>() {
            @Override
            protected void showDialog(String title) {
                progressDialog.show(title);
            }

            @Override
            protected void dismissDialog(String title) {
                progressDialog.dismiss(title);
            }

            @Override
            protected void handleSuccessMessage(PayVO response) {
                // Stores the discount flag for a later ticket-again action, then redraws from a
                // fresh detail request rather than from this pay-status response.
                isdriverdiscount = response.getIsdriverdiscount();
                driverGroupTicketOrderDetail(orderNo, false);

            }

            @Override
            protected void handleFailMessage(String errorMsg) {
                MyApplication.toast(errorMsg);
            }
        });

    }

}
