/*
 * Lets the driver sell special discount tickets for one schedule. It loads the selectable boarding
 * and alighting stations with their price, lets the driver pick a station row, set a ticket count
 * and enter the price actually collected, and then creates the order. The schedule and the flow
 * flag come from the launching intent; for flow schedules, the first FlowOperationSchedule
 * supplies the vehicle number and check-in time to both server calls. The activity is registered
 * as StationAdapter's GetPriceListener, and the station codes stored by getPrice are required by
 * checkConfirm before an order is created. After creation the screen hands over to a result screen
 * or a scan-to-pay screen and finishes.
 */
package cn.alrolix.driver.specialline.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.specialline.adapter.StationAdapter;
import cn.alrolix.driver.specialline.bean.FlowOperationSchedule;
import cn.alrolix.driver.specialline.bean.GroupOrder;
import cn.alrolix.driver.specialline.bean.ScheduleDetailResult;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.ta.annotation.TAInject;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe: 售票管理--特殊折扣票
 */
public class SpecialineDiscountTicketsActivity extends BaseTranslucentActivity implements AdapterView.OnItemClickListener, StationAdapter.GetPriceListener, TextWatcher {

    @TAInject
    private ImageView iv_subtract, iv_add;//减,加
    @TAInject
    private Button confirm;//确认

    private ListView listview;//列表

    private TextView tv_ticket_count;//购票数量
    private EditText ticket_price;//售票单价（用户实收）
    private TextView amount;//合计金额
    private TextView ticket_name;//票种名称

    private TipDialog tipDialog;

    /**
     * These are set only through getPrice. Until it runs, both station codes are null and
     * checkConfirm rejects the order.
     */
    private String upStationCode;//上车站点编码
    private String downStationCode;//下车站点编码
    private String price;//票价

    private ProgressDialog progressDialog;

    private SpecaillineServer specaillineServer;

    private StationAdapter mAdapter;

    private ScheduleDetailResult scheduleDetailResult;

    /**
     * When true, both server calls read the vehicle number and check-in time from the first entry
     * of the schedule's flow operation list, so that list must be non-empty. When false they pass
     * null.
     */
    private boolean isFlow = false;

    private LinearLayout content_layout, ll_nodata_result, ll_free, ll_layout;
    private TextView tv_tips;

    /**
     * Set from the orderno field of a failure response containing 0001.
     */
    private String orderNo;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("特殊折扣票", R.drawable.back, R.drawable.home_refresh);
        setRightButtonVisible(View.GONE);
        setContentView(R.layout.activity_specialine_discount_tickets);
        initView();
    }

    @Override
    public void setListenerAction(View view) {
        switch (view.getId()) {
            case R.id.iv_subtract://减
                // The count never goes below 1 through this button, because at exactly 1 the click
                // is ignored. A non-numeric count makes parseInt throw; that is caught, so the
                // count and the total stay unchanged.
                if ("1".equals(tv_ticket_count.getText().toString()))
                    return;
                try {
                    int num = Integer.parseInt(tv_ticket_count.getText().toString());
                    tv_ticket_count.setText(String.valueOf(num - 1));
                    // The total is recomputed after each count change because the text watcher
                    // only observes the price field.
                    getAllTicketPrice(ticket_price.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_add://加
                try {
                    int num = Integer.parseInt(tv_ticket_count.getText().toString());
                    tv_ticket_count.setText(String.valueOf(num + 1));
                    getAllTicketPrice(ticket_price.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.confirm://确认
                // Nothing happens if the intent carried no schedule; otherwise input validation
                // happens inside driverGroupTicketCreateOrder.
                if (scheduleDetailResult != null)
                    driverGroupTicketCreateOrder(scheduleDetailResult);
                break;
        }
    }

    /**
     * 重新请求可选上下车站点、票价
     */
    @Override
    protected void titleRightonClick(TextView view) {
        super.titleRightonClick(view);
        // The refresh button is hidden at creation and after a successful load, and is made
        // visible by the generic failure branch of the prepare request. This handler is therefore
        // the retry path after such a failure.
        if (scheduleDetailResult != null)
            driverGroupTicketOrderPrepare(scheduleDetailResult);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only tells the adapter which row was chosen; the station codes and price arrive through
        // getPrice.
        mAdapter.refresh(position);
    }

    private void initView() {
        scheduleDetailResult = (ScheduleDetailResult) getIntent().getSerializableExtra("scheduledetailresult");
        isFlow = getIntent().getBooleanExtra("flow", false);
        // Registered before any data loads, so every edit of the price field updates the total.
        ticket_price.addTextChangedListener(this);
        progressDialog = new ProgressDialog(this);
        mAdapter = new StationAdapter();
        mAdapter.setGetPriceListener(this);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(this);
        specaillineServer = new SpecaillineServer();
        // Without a schedule extra, no request is made and the page keeps its initial layout.
        if (scheduleDetailResult != null)
            driverGroupTicketOrderPrepare(scheduleDetailResult);
    }

    /**
     * Both buttons close the dialog. The first also closes this screen; the second opens the order
     * detail for orderno, which finishes this screen as well.
     */
    private void showAlertDialog(String txt, final String orderno) {
        tipDialog = new TipDialog(mContext, "提示",
                txt, new String[]{"返回", "查看订单"},
                new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        tipDialog = null;
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPayActivity(orderno);
                        tipDialog.dismiss();
                        tipDialog = null;
                    }
                }});
        tipDialog.show();
    }

    private void startPayActivity(String orderno) {
        Intent intent = new Intent(this, GroupTicketsOrderDetailActivity.class);// 跳转到订单详情界面
        // Copies all extras of this screen's intent, so the detail screen receives the schedule
        // and the flow flag along with order_no.
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("order_no", orderno);
        startActivity(intent);
        finish();
    }

    private void startScanPayActivity(String orderNo, String personNum, String userPay) {
        Intent intent = new Intent(this, SpeciallineSellScanCodeActivity.class);
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("order_no", orderNo);
        intent.putExtra("person_num", personNum);
        intent.putExtra("user_pay", userPay);
        startActivity(intent);
        finish();
    }

    /**
     * 判断可不可以提交订单
     */
    private boolean checkConfirm(String tickets) {
        // Checks run in order: stations first, then an empty count, then a count of zero or less.
        // Only the first failing check is toasted. A count that is not an integer makes parseInt
        // throw.
        if (TextUtils.isEmpty(upStationCode) || TextUtils.isEmpty(downStationCode)) {
            MyApplication.toast("请先选择上车站点/下车站点");
            return false;
        }
        if (TextUtils.isEmpty(tickets)) {
            MyApplication.toast("请填写购票人数");
            return false;
        }
        if (Integer.parseInt(tickets) <= 0) {
            MyApplication.toast("购票人数必须大于0");
            return false;
        }
        return true;
    }

    /**
     * The content and the no-data layout are always opposite. Passing View.VISIBLE hides the
     * no-data layout, and any other value, GONE or INVISIBLE, shows it.
     */
    private void dataPageVisible(int visible) {
        content_layout.setVisibility(visible);
        ll_nodata_result.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * 请求可选上下车站点、票价
     */
    private void driverGroupTicketOrderPrepare(ScheduleDetailResult scheduleDetailResult) {
        // For a flow schedule the cast expects the first list element to be a
        // FlowOperationSchedule; a non-flow schedule sends null for both values.
        driverGroupTicketOrderPrepare(
                scheduleDetailResult.getSchedulecode(),
                scheduleDetailResult.getDepartdate(),
                isFlow ? ((FlowOperationSchedule) scheduleDetailResult.getFlowoperationscheduleList().get(0)).vehicleno : null,
                isFlow ? ((FlowOperationSchedule) scheduleDetailResult.getFlowoperationscheduleList().get(0)).checkintime : null
        );
    }

    /**
     * 请求可选上下车站点、票价
     */
    private void driverGroupTicketOrderPrepare(String schedulecode, String departdate, String vehicleno, String checkintime) {
        specaillineServer.driverGroupTicketOrderPrepare(
                schedulecode, departdate, vehicleno, checkintime, new BaseHandler<GroupOrder>() {

                    @Override
                    protected void showDialog(String tips) {
                        progressDialog.show(tips);
                    }

                    @Override
                    protected void dismissDialog(String tips) {
                        progressDialog.dismiss(tips);
                    }


                    @Override
                    protected void handleSuccessMessage(GroupOrder groupOrder) {

                        // A null result changes nothing on screen. Only a non-null one fills the
                        // adapter, hides the refresh button and shows the content.
                        if (groupOrder != null) {
                            mAdapter.setList(groupOrder);
                            setRightButtonVisible(View.GONE);
                            dataPageVisible(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        // The failure text is matched by substring. If it contains 0001, it is
                        // parsed as JSON and its orderno opens the pending-order dialog. If it
                        // contains 0002, its message field is shown in the no-data tips without
                        // the refresh button. Any other text is shown as it is and the refresh
                        // button becomes visible. A 0001 or 0002 text that is not valid JSON is
                        // only logged.
                        if (!TextUtils.isEmpty(msg) && msg.contains("0001")) {
                            try {
                                JSONObject obj = new JSONObject(msg);
                                orderNo = obj.getString("orderno");
                                showAlertDialog("您有未完成订单，请先处理", orderNo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (!TextUtils.isEmpty(msg) && msg.contains("0002")) {
                            try {
                                JSONObject obj = new JSONObject(msg);
                                dataPageVisible(View.GONE);
                                tv_tips.setText(obj.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            setRightButtonVisible(View.VISIBLE);
                            dataPageVisible(View.GONE);
                            tv_tips.setText(msg);
                        }
                    }

                });
    }

    /**
     * 创建特殊折扣票订单
     */
    private void driverGroupTicketCreateOrder(ScheduleDetailResult scheduleDetailResult) {
        // The count comes from the text view kept by the plus and minus buttons, and the free
        // count sent is always "0".
        String tickets = tv_ticket_count.getText().toString().trim();
        if (checkConfirm(tickets)) {
            driverGroupTicketCreateOrder(scheduleDetailResult.getSchedulecode(),
                    scheduleDetailResult.getDepartdate(),
                    isFlow ? ((FlowOperationSchedule) scheduleDetailResult.getFlowoperationscheduleList().get(0)).vehicleno : null,
                    isFlow ? ((FlowOperationSchedule) scheduleDetailResult.getFlowoperationscheduleList().get(0)).checkintime : null,
                    upStationCode,
                    downStationCode,
                    price,
                    tickets,
                    "0"
            );
        }
    }

    /**
     * 创建特殊折扣票订单
     */
    private void driverGroupTicketCreateOrder(String schedulecode, String departdate, String vehicleno, String checkintime,
                                              String upstationCode, String downstationcode, String ticketprice, final String buypassengernumbr, final String freepassengernumbr) {
        // Besides the adapter price, the call sends the fixed value "1" and the driver-entered
        // price text as the last two request values.
        specaillineServer.driverGroupTicketCreateOrder(
                schedulecode, departdate, vehicleno, checkintime, upstationCode, downstationcode, ticketprice, buypassengernumbr, freepassengernumbr,
                "1", ticket_price.getText().toString().trim(), new BaseHandler<String>() {

                    @Override
                    protected void showDialog(String tips) {
                        progressDialog.show(tips);
                    }

                    @Override
                    protected void dismissDialog(String tips) {
                        progressDialog.dismiss(tips);
                    }


                    @Override
                    protected void handleSuccessMessage(String st) {
                        try {
                            JSONObject object = new JSONObject(st);
                            String orderno = object.getString("orderno");
                            String isuserrealpay = object.getString("isuserrealpay");//是否需要扫码售票
                            // Because the only caller fixes the free count at "0", this equals the
                            // bought count; for example, 3 bought and 0 free give 3.
                            int allfreeNumbr = Integer.parseInt(buypassengernumbr) + Integer.parseInt(freepassengernumbr);
                            // An isuserrealpay of "0" goes straight to the result screen with this
                            // screen's extras plus order_no. Any other value goes to the
                            // scan-to-pay screen with the amount to collect.
                            if ("0".equals(isuserrealpay)) {
                                Intent mIntent = new Intent(SpecialineDiscountTicketsActivity.this.mContext, GroupTicketsPayResultActivity.class); //无需扫码，直接跳转到售票结果界面
                                mIntent.putExtra("order_no", orderno);
                                mIntent.putExtras(getIntent());
                                SpecialineDiscountTicketsActivity.this.startActivity(mIntent);
                                finish();
                            } else {
                                String s = SpecialineDiscountTicketsActivity.this.ticket_price.getText().toString().trim();
                                // The amount is the entered price times the bought count. An
                                // all-digit price uses int arithmetic, so 15 and 2 give 30. A
                                // decimal price goes through BigDecimal rounded half-up to two
                                // places, so 15.5 and 2 give 31.00.
                                if (TextUtils.isDigitsOnly(s)) {
                                    int f = Integer.parseInt(s) * Integer.parseInt(buypassengernumbr);
                                    startScanPayActivity(orderno, String.valueOf(allfreeNumbr), String.valueOf(f));
                                } else {
                                    BigDecimal a = new BigDecimal(buypassengernumbr);
                                    BigDecimal b = new BigDecimal(s);
                                    BigDecimal f = a.multiply(b).setScale(2, RoundingMode.HALF_UP);
                                    startScanPayActivity(orderno, String.valueOf(allfreeNumbr), String.valueOf(f));
                                }
                            }

                        } catch (JSONException e) {
                            // Only JSON errors are caught here. A missing orderno or isuserrealpay
                            // key lands here, and the screen stays open without navigating.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        // A text containing 0002 is parsed as JSON and only its message field is
                        // toasted; any other failure text is toasted whole.
                        if (!TextUtils.isEmpty(msg) && msg.contains("0002")) {
                            try {
                                JSONObject obj = new JSONObject(msg);
                                MyApplication.toast(obj.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            MyApplication.toast(msg);
                        }
                    }

                });
    }

    @Override
    public void getPrice(String upstationCode, String downstationCode, String price) {
        this.price = price;
        this.upStationCode = upstationCode;
        this.downStationCode = downstationCode;
    }

    /*
* 总金额=单价*购票人数
* */
    private void getAllTicketPrice(String ticketPrice) {

        // An empty count is treated as 1 and an empty price as 0, so clearing the price shows ￥0.
        // With a count of 3, price 12 takes the int branch and shows ￥36, while price 12.5 takes
        // the BigDecimal branch and shows ￥37.50.
        String s = tv_ticket_count.getText().toString().trim();

        if (TextUtils.isEmpty(s)) {
            s = "1";
        }
        if (TextUtils.isEmpty(ticketPrice)) {
            ticketPrice = "0";
        }

        if (TextUtils.isDigitsOnly(ticketPrice)) {
            int f = Integer.parseInt(s) * Integer.parseInt(ticketPrice);
            amount.setText("￥" + f);
        } else {
            BigDecimal a = new BigDecimal(ticketPrice);
            BigDecimal b = new BigDecimal(s);
            BigDecimal f = a.multiply(b).setScale(2, RoundingMode.HALF_UP);
            amount.setText("￥" + f);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Recomputes the total with the new price text on every edit of the price field.
        getAllTicketPrice(s.toString().trim());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
