/*
 * Driver-side group ticket sale screen for one schedule passed in through the launching intent. On
 * start it runs a server precheck; success fills the station list, and the known failure replies
 * either redirect to an existing order or replace the form with a message. Picking stations in the
 * adapter calls back getPrice, which stores the station codes and price that the live total and
 * the final create-order call both read. Confirming validates the input, creates the order, and
 * then hands off to either a pay-result screen or a scan-to-pay screen, finishing this one.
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

import org.json.JSONException;
import org.json.JSONObject;

public class GroupTicketsActivity extends BaseTranslucentActivity implements AdapterView.OnItemClickListener, StationAdapter.GetPriceListener,TextWatcher{
    private ScheduleDetailResult scheduleDetailResult;
    /**
     * When true, the vehicle number and check-in time sent to the server come from the first
     * flow-operation entry of the schedule; otherwise null is sent for both.
     */
    private boolean isFlow=false;
    private SpecaillineServer specaillineServer;
    private StationAdapter mAdapter;
    @TAInject
    private Button confirm;
    private ListView listview;

    private LinearLayout ll_layout,content_layout;
    private TextView tv_tips,amount,ticket_name;
    private EditText ticket_num,free_ticket_num;

    private TipDialog tipDialog;
    private ProgressDialog progressDialog;
    /**
     * upStationCode, downStationCode and price are filled only through getPrice; until a station
     * pair is picked they stay null, which checkConfirm rejects.
     */
    private String orderNo,upStationCode,downStationCode,price;
    private LinearLayout ll_free,ll_nodata_result;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        // The right title button is the refresh action; it stays hidden until a precheck fails
        // with an unrecognised reply.
        setTitle("团体售票", R.drawable.back, R.drawable.home_refresh);
        setRightButtonVisible(View.GONE);
        setContentView(R.layout.activity_group_tickets);
        initView();
    }

    @Override
    public void setListenerAction(View v) {
        int id = v.getId();
        // Without a schedule from the intent nothing was prechecked, so confirm does nothing.
        if(id == R.id.confirm){
            if (scheduleDetailResult!=null){
                driverGroupTicketCreateOrder(scheduleDetailResult);
            }
        }
    }

    @Override
    protected void titleRightonClick(TextView rightBtn) {
        super.titleRightonClick(rightBtn);
        // Retries the precheck, the only way back after the generic failure branch hides the form.
        if (scheduleDetailResult!=null){
            driverGroupTicketOrderPrepare(scheduleDetailResult);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selection state lives in the adapter; it reports the chosen stations back through
        // getPrice.
        mAdapter.refresh(position);
    }

    private void initView() {
        scheduleDetailResult = (ScheduleDetailResult) getIntent().getSerializableExtra("scheduledetailresult");
        isFlow = getIntent().getBooleanExtra("flow", false);
        // Both count fields trigger a total recompute on each edit, though only the paid count
        // enters the total.
        ticket_num.addTextChangedListener(this);
        free_ticket_num.addTextChangedListener(this);
        progressDialog = new ProgressDialog(this);
        mAdapter = new StationAdapter();
        mAdapter.setGetPriceListener(this);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(this);
        specaillineServer = new SpecaillineServer();

        // With no schedule extra the screen stays empty and confirm and refresh both do nothing.
        if (null != scheduleDetailResult) {
            // 获取团体售票前提校验
            driverGroupTicketOrderPrepare(scheduleDetailResult);
        }
    }

    /**
     * "返回" closes this screen; "查看订单" opens the order detail, which also finishes this screen.
     * Either way the dialog field is cleared so a later call builds a fresh one.
     */
    private void showAlertDialog(String message, final String orderNo) {
        tipDialog = new TipDialog(mContext, "提示", message, new String[]{"返回", "查看订单"}, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                tipDialog = null;
                GroupTicketsActivity.this.finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayActivity(orderNo);
                tipDialog.dismiss();
                tipDialog = null;
            }
        }});
        tipDialog.show();
    }

    private void startPayActivity(String orderNo) {
        Intent intent = new Intent(GroupTicketsActivity.this, GroupTicketsOrderDetailActivity.class);
        // Forwards every extra this screen was launched with, so the next screen gets the same
        // schedule data, then adds the order number.
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("order_no", orderNo);
        startActivity(intent);
        this.finish();
    }

    /**
     * personNum counts paid plus free riders while userPay covers paid riders only.
     */
    private void startScanPayActivity(String orderNo,String personNum,String userPay) {
        Intent intent = new Intent(GroupTicketsActivity.this, SpeciallineSellScanCodeActivity.class);
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("order_no", orderNo);
        intent.putExtra("person_num", personNum);
        intent.putExtra("user_pay", userPay);
        startActivity(intent);
        this.finish();
    }

    /**
     * Order matters: station selection is checked first, then presence, then a positive count, so
     * "0" or "-2" gives the "必须大于0" toast.
     */
    private boolean checkConfirm(String buyNum) {
        if (TextUtils.isEmpty(upStationCode) || TextUtils.isEmpty(downStationCode)) {
            MyApplication.toast("请先选择上车站点/下车站点");
            return false;
        }
        if (TextUtils.isEmpty(buyNum)) {
            MyApplication.toast("请填写购票人数");
            return false;
        }
        if (Integer.parseInt(buyNum) <= 0) {
            MyApplication.toast("购票人数必须大于0");
            return false;
        }
        return true;
    }

    /**
     * Content and the empty-state layout are always shown in opposite states.
     */
    private void dataPageVisible(int visibility) {
        content_layout.setVisibility(visibility);
        ll_nodata_result.setVisibility(visibility == View.VISIBLE?View.GONE:View.VISIBLE);
    }

    //获取团体售票前提校验
    private void driverGroupTicketOrderPrepare(ScheduleDetailResult scheduleDetailResult) {
        // In flow mode the flow-operation list must hold at least one entry, since get(0) is read
        // directly.
        driverGroupTicketOrderPrepare(scheduleDetailResult.getSchedulecode(),
                scheduleDetailResult.getDepartdate(),
                isFlow ? ((FlowOperationSchedule) scheduleDetailResult.getFlowoperationscheduleList().get(0)).vehicleno : null,
                isFlow ? ((FlowOperationSchedule) scheduleDetailResult.getFlowoperationscheduleList().get(0)).checkintime : null);
    }

    //获取团体售票前提校验
    private void driverGroupTicketOrderPrepare(String schedulecode, String departdate, String vehicleno, String checkintime) {
        specaillineServer.driverGroupTicketOrderPrepare(schedulecode, departdate, vehicleno, checkintime, new BaseHandler<GroupOrder>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show(msg);
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss(msg);
            }

            @Override
            protected void handleSuccessMessage(GroupOrder orderResult) {
                // A null result leaves the view unchanged, including the hidden refresh button.
                if (null != orderResult){
                    mAdapter.setList(orderResult);
                    setRightButtonVisible(View.GONE);
                    dataPageVisible(View.VISIBLE);
                }
            }

            @Override
            protected void handleFailMessage(String message) {
                // Failure messages are matched by substring; the 0001 and 0002 replies carry a
                // JSON body with status, message and orderno. A JSON parse error only prints a
                // stack trace and leaves the screen as it was.
                if (!TextUtils.isEmpty(message) && message.contains("0001")) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);//status|message|orderno
                        orderNo = jsonObject.getString("orderno");
                        // The server reports an existing order here, so the driver is offered its
                        // detail screen instead of creating another.
                        showAlertDialog("您有未完成订单，请先处理",orderNo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else if (!TextUtils.isEmpty(message) && message.contains("0002")){
                    try {
                        JSONObject jsonObject = new JSONObject(message);//status|message|orderno
                        // This branch shows the server's message but keeps the refresh button
                        // hidden, unlike the generic branch.
                        dataPageVisible(View.GONE);
                        tv_tips.setText(jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else{
                    // Any other failure text is shown raw, and refresh becomes available to retry.
                    setRightButtonVisible(View.VISIBLE);
                    dataPageVisible(View.GONE);
                    tv_tips.setText(message);
                }
            }
        });
    }

    //创建团体售票订单
    private void driverGroupTicketCreateOrder(ScheduleDetailResult scheduleDetailResult) {
        String buyNum = ticket_num.getText().toString().trim();
        // A blank free-ticket field is sent as "0" so the server and the person count always get a
        // number.
        String free_ticket_number = free_ticket_num.getText().toString().trim();
        if (checkConfirm(buyNum)) {
            driverGroupTicketCreateOrder(scheduleDetailResult.getSchedulecode(),
                    scheduleDetailResult.getDepartdate(),
                    isFlow ? ((FlowOperationSchedule) scheduleDetailResult.getFlowoperationscheduleList().get(0)).vehicleno : null,
                    isFlow ? ((FlowOperationSchedule) scheduleDetailResult.getFlowoperationscheduleList().get(0)).checkintime : null,
                    upStationCode, downStationCode, price, buyNum, TextUtils.isEmpty(free_ticket_number) ? "0" : free_ticket_number);
        }
    }

    //创建团体售票订单
    private void driverGroupTicketCreateOrder(String schedulecode, String departdate, String vehicleno, String checkintime, final String onsitecode, final String offsitecode, final String lineprice, final String buypassengernumbr, final String freepassengernumbr) {
        // The two trailing arguments are sent as "0" and an empty string on every group order.
        specaillineServer.driverGroupTicketCreateOrder(schedulecode, departdate, vehicleno, checkintime, onsitecode, offsitecode, lineprice, buypassengernumbr, freepassengernumbr,"0","",new BaseHandler<String>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show(msg);
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss(msg);
            }

            @Override
            protected void handleSuccessMessage(String orderResult) {
                try {
                    JSONObject jsonObject = new JSONObject(orderResult);
                    String orderno = jsonObject.getString("orderno");
                    String isuserrealpay = jsonObject.getString("isuserrealpay");
                    // Example: 3 paid and 1 free gives a person count of 4.
                    int personNum = Integer.parseInt(buypassengernumbr) + Integer.parseInt(freepassengernumbr);
                    // "0" in isuserrealpay skips payment and goes straight to the result screen;
                    // any other value leads to scan-to-pay with the computed amount.
                    if ("0".equals(isuserrealpay)){
                        Intent mIntent = new Intent(mContext, GroupTicketsPayResultActivity.class);
                        mIntent.putExtra("order_no", orderno);
                        mIntent.putExtras(getIntent());
                        startActivity(mIntent);
                        GroupTicketsActivity.this.finish();
                    }else{
                        // Whole prices use int arithmetic: "15" times 3 gives "45". Decimal prices
                        // go through BigDecimal with scale 2: "12.5" times 3 gives "37.50".
                        if (TextUtils.isDigitsOnly(lineprice)) {
                            int countPrice = Integer.parseInt(lineprice) * Integer.parseInt(buypassengernumbr);
                            startScanPayActivity(orderno, String.valueOf(personNum), String.valueOf(countPrice));
                        } else {
                            BigDecimal temPrice = new BigDecimal(buypassengernumbr).multiply(new BigDecimal(lineprice)).setScale(2);
                            startScanPayActivity(orderno, String.valueOf(personNum), String.valueOf(temPrice));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void handleFailMessage(String message) {
                // Only the message field of a 0002 reply is toasted; other failures are toasted as
                // received and the form stays open for another try.
                if (!TextUtils.isEmpty(message) && message.contains("0002")){
                    try {
                        JSONObject jsonObject = new JSONObject(message);//status|message|orderno
                        MyApplication.toast(jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    MyApplication.toast(message);
                }
            }
        });
    }

    @Override
    public void getPrice(String onstationCode, String offstationCode,String linePrice) {
        // Adapter callback; the codes stored here are the ones validated in checkConfirm and sent
        // on order creation.
        this.price = linePrice;
        this.upStationCode = onstationCode;
        this.downStationCode = offstationCode;
        getAllTicketPrice(price);
    }

    private void getAllTicketPrice(String linePrice) {
        String buy_num = ticket_num.getText().toString().trim();
        // An empty count is priced as one rider and an empty price as zero, so the total shows
        // before anything is typed. Example: count blank and price "20" shows "￥20".
        String personNum = TextUtils.isEmpty(buy_num)?"1":buy_num;
        String userPrice = TextUtils.isEmpty(linePrice)?"0":linePrice;
        // Same split as on order creation: "8.5" with count 2 shows "￥17.00", while "20" with
        // count 3 shows "￥60".
        if (TextUtils.isDigitsOnly(userPrice)) {
            int countPrice = Integer.parseInt(personNum) * Integer.parseInt(userPrice);
            amount.setText("￥" + countPrice);
        }else{
            BigDecimal temPrice = new BigDecimal(userPrice).multiply(new BigDecimal(personNum)).setScale(2);
            amount.setText("￥" + temPrice);
        }

        // With no drop-off station chosen yet, the paid-ticket wording and the free-ticket row are
        // shown by default.
        if (TextUtils.isEmpty(downStationCode)) {
            ll_free.setVisibility(View.VISIBLE);
            ticket_name.setText("购票人数");
            ticket_num.setHint("请输入购票人数");
        }else {
            // A zero price turns the count into a rider count and hides the free-ticket row; any
            // positive price keeps the purchase wording.
            if (Float.parseFloat(userPrice) > 0) {
                ticket_name.setText("购票人数");
                ticket_num.setHint("请输入购票人数");
                ll_free.setVisibility(View.VISIBLE);
            } else {
                ticket_name.setText("乘车人数");
                ticket_num.setHint("请输入乘车人数");
                ll_free.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Recomputes from the stored price on every keystroke, so the total follows the typed
        // count live.
        getAllTicketPrice(price);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
