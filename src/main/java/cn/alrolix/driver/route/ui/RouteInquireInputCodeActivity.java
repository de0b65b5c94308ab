/*
 * Lets a driver type an e-ticket or ID card number and look up that ticket for a selected station.
 * The station's busid comes from the launching intent; if none is given, a location-based
 * Driverbus request fills it in and then calls getBusdriverauth. Picking a station through
 * RouteTicketStationandVehicleActivity also rechecks permission. The permission result enables or
 * greys out the submit button and swaps between the input area and the no-permission panel.
 * Submitting calls Driverticketinfo: one match fills the inline result panel, several matches open
 * RouteInquireListActivity with the whole response, and no match or a failure fills the panel with
 * placeholder text.
 */
package cn.alrolix.driver.route.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.ClearEditText;
import cn.alrolix.driver.route.bean.BusdriverauthBean;
import cn.alrolix.driver.route.bean.DriverBusBean;
import cn.alrolix.driver.route.bean.DriverticketinfoBean;
import cn.alrolix.driver.route.bussiness.RouteServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.ta.annotation.TAInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RouteInquireInputCodeActivity extends BaseTranslucentActivity {
    /**
     * Clicking this view only finishes the activity.
     */
    @TAInject
    private TextView tv_scan;
    private ClearEditText et_input;
    @TAInject
    private Button btn_submit;
    private LinearLayout ll_result_message;
    private TextView tv_departdate, tv_checkinstateval, tv_customername, tv_iscertificateno, tv_certificateno;
    private RouteServer routeServer;
    private ProgressDialog progressDialog;
    /**
     * This default is overwritten by the intent extra, which may be null. Later checks go through
     * TextUtils and StringUtil emptiness tests, so null and "" are treated the same way.
     */
    private String busid = "";
    private String busname = "";
    private final int DISPLAY_SCAN = 300;
    /**
     * Request code used for the station picker; onActivityResult only handles results under this
     * code.
     */
    private static final int CODE_ARRIVE_LINE = 35;
    @TAInject
    private TextView tv_busname;
    private LinearLayout ll_nobusauth_result, ll_inquireinput;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("手输查票", R.drawable.back ,0);
        setContentView(R.layout.activity_route_inquire_input_code);
        initView();
    }

    private void initView() {
        routeServer = new RouteServer();
        progressDialog = new ProgressDialog(this);
        // Sets the input type that the keyboard sees without changing the view's key listener.
        et_input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        busid = getIntent().getStringExtra("busid");
        busname = getIntent().getStringExtra("busname");
        // When the intent supplies a station, no permission request is made here, so the input
        // area and button keep their layout defaults.
        if (StringUtil.isNotEmpty(busid)) {
            tv_busname.setText(busname);
        } else {
            DriverBus();
        }
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.tv_scan:
                finish();
                break;
            case R.id.btn_submit:
                // The emptiness check trims the text, but checkTicket receives the untrimmed text.
                if (TextUtils.isEmpty(et_input.getText().toString().trim())) {
                    MyApplication.toast("请输入电子票号或身份证号码");
                } else {
                    // busid is empty when the intent gave none and Driverbus has not yet
                    // succeeded.
                    if (TextUtils.isEmpty(busid)) {
                        MyApplication.toast("请选择查票的车站!");
                        Message message = new Message();
                        message.what = DISPLAY_SCAN;
                        handler.sendMessageDelayed(message, 1500);
                    } else {
                        checkTicket(busid, et_input.getText().toString());
                    }
                }
                break;
            case R.id.tv_busname:
                // An empty station name sends the driver to RouteApplyActivity instead of the
                // station picker.
                if (tv_busname.getText().toString().equals("")) {
                    startActivity(new Intent(this, RouteApplyActivity.class));
                    return;
                }
                Intent intent = new Intent(mContext, RouteTicketStationandVehicleActivity.class);
                // The picker is opened with type "1" and the current name, and its choice comes
                // back through onActivityResult under CODE_ARRIVE_LINE.
                intent.putExtra("type", "1");
                intent.putExtra("busname", tv_busname.getText().toString());
                startActivityForResult(intent, CODE_ARRIVE_LINE);
                break;


        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISPLAY_SCAN:

                    break;
            }
        }
    };

    private void DriverBus() {
        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        // Longitude and latitude are sent as strings, and both are "" when no current location is
        // known.
        routeServer.Driverbus(AppLiveData.currentLocation == null ? "" : (AppLiveData.currentLocation.getLongitude() + ""), AppLiveData.currentLocation == null ? "" : (AppLiveData.currentLocation.getLatitude()) + "", new BaseHandler<DriverBusBean>() {
            @Override
            protected void showDialog(String message) {
                progressDialog.show(message);
            }

            @Override
            protected void dismissDialog(String message) {
                progressDialog.dismiss(message);
            }

            @Override
            protected void handleSuccessMessage(DriverBusBean bean) {
                // A null bean leaves the station unset and skips the permission check.
                if (bean != null) {
                    tv_busname.setText(bean.getBusname());
                    busid = bean.getBusid() + "";
                    getBusdriverauth();
                }
            }

            @Override
            protected void handleFailMessage(String message) {
                progressDialog.dismiss(message);
                MyApplication.toast(message);
            }
        });
    }

    private void checkTicket(String busid, String ticketNo) {
        routeServer.Driverticketinfo(busid, ticketNo, new BaseHandler<DriverticketinfoBean>() {
            @Override
            protected void showDialog(String message) {
                progressDialog.show(message);
            }

            @Override
            protected void dismissDialog(String message) {
                progressDialog.dismiss(message);
            }

            @Override
            protected void handleSuccessMessage(DriverticketinfoBean bean) {
                // Zero entries show placeholders, exactly one entry fills the inline panel, and
                // two or more entries open the list screen while the inline panel is hidden.
                if (bean.getData().size() > 0) {
                    if (bean.getData().size() == 1) {
                        DriverticketinfoBean.DataBean dataBean = bean.getData().get(0);
                        ll_result_message.setVisibility(View.VISIBLE);
                        // Today's date in yyyy-MM-dd form is matched by substring, so a departdate
                        // that has a time after the day still counts as today. Any other day is
                        // drawn in red.
                        String time = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                        if (dataBean.getDepartdate().contains(time)) {
                            tv_departdate.setText(dataBean.getDepartdate());
                            tv_departdate.setTextColor(getResources().getColor(R.color.common_text));
                        } else {
                            tv_departdate.setTextColor(getResources().getColor(R.color.red));
                            tv_departdate.setText(dataBean.getDepartdate());
                        }
                        tv_checkinstateval.setText(dataBean.getCheckinstateval());
                        tv_customername.setText(dataBean.getCustomername());
                        // When no certificate type name is given, the generic label is used.
                        if (StringUtil.isNotEmpty(dataBean.getCertificatetypename())) {
                            tv_iscertificateno.setText(dataBean.getCertificatetypename());
                        } else {
                            tv_iscertificateno.setText("证件号");
                        }
                        tv_certificateno.setText(dataBean.getCertificateno());
                    } else {
                        ll_result_message.setVisibility(View.GONE);
                        Intent intent = new Intent(RouteInquireInputCodeActivity.this, RouteInquireListActivity.class);
                        // The whole response goes to the list screen as a Parcelable extra under
                        // this key.
                        intent.putExtra("driverticketinfoBean", bean);
                        startActivity(intent);

                    }
                } else {
                    // An empty result still shows the panel, filled with placeholders, and resets
                    // the date colour in case an earlier result made it red.
                    ll_result_message.setVisibility(View.VISIBLE);
                    tv_departdate.setTextColor(getResources().getColor(R.color.common_text));
                    tv_departdate.setText("未获取到");
                    tv_checkinstateval.setText("未获取到");
                    tv_customername.setText("未获取到");
                    tv_iscertificateno.setText("证件号");
                    tv_certificateno.setText("未获取到");
                }
            }

            @Override
            protected void handleFailMessage(String message) {
                ll_result_message.setVisibility(View.VISIBLE);
                tv_departdate.setTextColor(getResources().getColor(R.color.common_text));
                tv_departdate.setText("未获取到");
                tv_checkinstateval.setText("未获取到");
                tv_customername.setText("未获取到");
                tv_iscertificateno.setText("证件号");
                tv_certificateno.setText("未获取到");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK; a cancelled pick or a missing intent leaves the station
        // unchanged.
        if (-1 == resultCode && null != intent) {
            switch (requestCode) {
                case CODE_ARRIVE_LINE:
                    busname = intent.getStringExtra("busname");
                    busid = intent.getStringExtra("busid");
                    tv_busname.setText(busname);
                    // Changing the station rechecks permission for the new busid.
                    getBusdriverauth();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void getBusdriverauth() {
        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        routeServer.getbusdriverauth(busid, new BaseHandler<BusdriverauthBean>() {
            @Override
            protected void showDialog(String message) {
                // The message from the handler is ignored and a fixed loading text is shown.
                progressDialog.show("加载中");
            }

            @Override
            protected void dismissDialog(String message) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(BusdriverauthBean bean) {
                // A null bean is handled like a failure: the input area is hidden.
                if (bean == null) {
                    ll_nobusauth_result.setVisibility(View.VISIBLE);
                    ll_inquireinput.setVisibility(View.GONE);
                    return;
                }
                // ticketinfo "1" enables lookup. Any other value greys out the button and makes it
                // non-clickable, while panel visibility is left as it was.
                if ("1".equals(bean.data.ticketinfo)) {
                    btn_submit.setBackgroundResource(R.drawable.btn_bg_oval_blue);
                    btn_submit.setClickable(true);
                    ll_nobusauth_result.setVisibility(View.GONE);
                    ll_inquireinput.setVisibility(View.VISIBLE);
                } else {
                    btn_submit.setBackgroundResource(R.drawable.btn_bg_oval_gray);
                    btn_submit.setClickable(false);
                }
            }

            @Override
            protected void handleFailMessage(String message) {
                ll_nobusauth_result.setVisibility(View.VISIBLE);
                ll_inquireinput.setVisibility(View.GONE);
            }
        });
    }
}
