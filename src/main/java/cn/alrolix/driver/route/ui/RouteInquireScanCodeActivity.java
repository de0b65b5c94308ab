/*
 * Lets a driver look up passenger tickets by scanning a code with a ZBar camera view, checked
 * against the station currently selected. On creation it asks the server for the driver's default
 * station by location. That fills busid and busname and then checks whether the driver may query
 * tickets there, and the answer switches between the scan panel and the no-authorisation panel.
 * Each decoded code is sent with busid to the ticket lookup, whose result either fills the bottom
 * panel or opens a list, and a delayed DISPLAY_SCAN message on the handler resumes recognition.
 * Picking another station repeats the authorisation check and updates the title's right-hand icon.
 */
package cn.alrolix.driver.route.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;
import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.Logger;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.route.bean.BusdriverauthBean;
import cn.alrolix.driver.route.bean.DriverBusBean;
import cn.alrolix.driver.route.bean.DriverticketinfoBean;
import cn.alrolix.driver.route.bussiness.RouteServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.ta.annotation.TAInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 扫码查票
 */
public class RouteInquireScanCodeActivity extends BaseTranslucentActivity implements QRCodeView.Delegate {
    private ZBarView zbarview;
    private TextView tv_station;
    /**
     * Message code that the handler turns into startSpot(); it is queued with a delay after each
     * scan outcome so the next code can be read.
     */
    private final int DISPLAY_SCAN = 300;// 重新开始扫码的消息
    @TAInject
    private LinearLayout ll_station;//车站
    @TAInject
    private TextView tv_light;// 闪关灯
    private TextView tv_departdate;//发车日期
    private TextView tv_checkinstateval;//检票状态
    private TextView tv_customername;//乘客名称
    private TextView tv_iscertificateno;//证件类型名称
    private TextView tv_certificateno;//证件号码
    private LinearLayout ll_bottom;  //布局查票结果
    private RelativeLayout rl_inquirescan;//扫码查票
    private LinearLayout ll_nobusauth_result;//授权提示
    private TextView scan_hint;//扫码框上的提示
    private TextView qrcode_g_gallery;//扫码框下的提示
    private RelativeLayout top_mask;//扫码框上mask
    private RelativeLayout bottom_mask;//扫码框下的mask
    /**
     * Reference heights for a 1280-pixel-tall window; resetTopAndBottomHeight scales them by the
     * real window height.
     */
    private int baseTopHeight = 100;//上mask的基础高度
    private int baseBottomHeight = 200;//下mask的基础高度
    private int baseWindowheight = 1280;//基础窗口高度
    /**
     * Request code for the station picker; onActivityResult reacts only to this code.
     */
    private static final int CODE_ARRIVE_LINE = 35;
    private ProgressDialog progressDialog;
    private RouteServer routeServer;
    /**
     * busid starts empty, so a scan before any station is known is rejected in
     * onScanQRCodeSuccess; both values are set by DriverBus or by the station picker and are
     * passed on to the manual input screen.
     */
    private String busid = "", busname;
    private BusdriverauthBean busdriverauthBean;
    /**
     * Tracks whether the user switched the flashlight on; while it is true, brightness changes no
     * longer hide the light button.
     */
    private Boolean iscameraLight = false;// 是否选择了打开闪闪灯

    /**
     * Camera preview and recognition start each time the activity becomes visible, which also
     * resumes scanning when the driver comes back from another screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (zbarview != null) {
            zbarview.startCamera();
            zbarview.startSpotAndShowRect();
        }
    }

    /**
     * Releases the camera while the activity is hidden; onStart reopens it.
     */
    @Override
    protected void onStop() {
        if (zbarview != null) {
            zbarview.stopCamera();
        }
        // 相机停止后闪光灯已关闭，同步开关状态
        iscameraLight = false;
        tv_light.setText("轻点照亮");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // 销毁二维码扫描控件
        if (zbarview != null) {
            zbarview.onDestroy();
        }
        super.onDestroy();
    }


    /**
     * Sets the layout first, then creates the server and dialog and requests the default station
     * in initView, and finally configures the scanner in init.
     */
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("扫码查票", R.drawable.back, 0);
        setContentView(R.layout.activity_route_inquire_scan_code);
        initView();
        init();

    }

    private void initView() {

        routeServer = new RouteServer();
        progressDialog = new ProgressDialog(this);
        resetTopAndBottomHeight();
        //获取司机默认的车站
        DriverBus();

    }

    /**
     * Opens the manual code entry screen for the same station, passing the current busid and
     * busname.
     */
    @Override
    protected void titleRightonClick(TextView tv_title_right) {
        Intent intent = new Intent(mContext, RouteInquireInputCodeActivity.class);
        intent.putExtra("busid", busid);
        intent.putExtra("busname", busname);
        startActivity(intent);

    }

    /**
     * 根据手机屏幕大小换算扫描框上下的mask高度（结果未使用）
     */
    private void resetTopAndBottomHeight() {
        int windowHeight = getWindowManager().getDefaultDisplay().getHeight();

        // Example: a 1920-pixel window gives a ratio of 1.5, so 100 and 200 become 150 and 300
        // dip, and each is converted to pixels with the display metrics.
        float radio = (float) windowHeight / (float) baseWindowheight;
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, baseTopHeight * radio, getResources().getDisplayMetrics());
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, baseBottomHeight * radio, getResources().getDisplayMetrics());

    }

    private void init() {
        // Accepts every barcode type the library supports and routes decode results and camera
        // events to this activity's Delegate methods.
        zbarview.setType(BarcodeType.ALL, null);
        zbarview.setDelegate(this);

    }


    @Override
    public void setListenerAction(View v) {

        switch (v.getId()) {
            // With no station name shown, the driver has no station yet, so the station
            // application screen opens instead of the picker; otherwise the picker gets type "1"
            // and the current name and replies through onActivityResult.
            case R.id.ll_station://选择车站
                if (tv_station.getText().toString().equals("")) {
                    startActivity(new Intent(this, RouteApplyActivity.class));

                } else {
                    Intent intent = new Intent(mContext, RouteTicketStationandVehicleActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("busname", tv_station.getText().toString());
                    startActivityForResult(intent, CODE_ARRIVE_LINE);
                }
                break;
            // The label text doubles as the toggle state: the "tap to light" label means the light
            // is off, so a tap turns it on and swaps the label; any other text turns it off.
            case R.id.tv_light://轻点照亮
                if ("轻点照亮".equals(tv_light.getText().toString())) {
                    iscameraLight = true;
                    tv_light.setText("轻触关闭");
                    if (zbarview != null) {
                        zbarview.openFlashlight();
                    }
                } else {
                    tv_light.setText("轻点照亮");
                    iscameraLight = false;
                    if (zbarview != null) {
                        zbarview.closeFlashlight();
                    }
                }

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current station unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_ARRIVE_LINE://选择车站
                    // Re-runs the authorisation check for the new busid and shows the right title
                    // icon only when manualcheckin equals "1".
                    busname = data.getStringExtra("busname");
                    String manualcheckin = data.getStringExtra("manualcheckin");
                    tv_station.setText(busname);
                    busid = data.getStringExtra("busid");
                    getBusdriverauth();
                    if ("1".equals(manualcheckin)) {
                        setTitle("扫码查票", R.drawable.back, R.drawable.route_input_check);
                    } else {
                        setTitle("扫码查票", R.drawable.back, 0);
                    }
                    break;

            }
        }
    }

    /**
     * Vibrates on every decode. Without a station the code is dropped and recognition resumes
     * after one second; otherwise the decoded text goes to checkTicket as the certificate number,
     * together with busid.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();//震动
        if (StringUtil.isEmpty(busid)) {
            MyApplication.toast("请选择查票的车站!");
            Message message = new Message();
            message.what = DISPLAY_SCAN;
            handler.sendMessageDelayed(message, 1000);
            return;
        }

        checkTicket(busid, result);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Logger.e(getClass().getName(), "打开相机出错");
        MyApplication.toast("打开相机出错");
    }

    /**
     * Shows the light button only in darkness. Once the user has switched the light on, the button
     * is left alone so the light can still be turned off. View changes are posted to the UI
     * thread.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(final boolean isDark) {


        if (zbarview == null) {
            return;
        }
        if (iscameraLight) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDark) {
                    tv_light.setVisibility(View.VISIBLE);
                } else {
                    tv_light.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 震动
     */
    private void vibrate() {
        // A 200 ms pulse confirms each decode.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * 获取司机默认的车站
     */
    private void DriverBus() {
        // The server and dialog are created lazily in case this runs before initView has set them.
        // Coordinates are sent as strings, or as empty strings while no location is known.
        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        String longitude = AppLiveData.currentLocation == null ? "" : AppLiveData.currentLocation.getLongitude() + "";
        String latitude = AppLiveData.currentLocation == null ? "" : AppLiveData.currentLocation.getLatitude() + "";
        routeServer.Driverbus(longitude, latitude, new BaseHandler<DriverBusBean>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show(msg);
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss(msg);
            }

            @Override
            protected void handleSuccessMessage(DriverBusBean bean) {

                // A null body changes nothing, so scans stay blocked by the empty busid. Otherwise
                // the code sets the station name, the numeric busid converted to text and the
                // title icon, then runs the authorisation check, as onActivityResult does.
                if (bean != null) {
                    busname = bean.getBusname();
                    tv_station.setText(bean.getBusname());
                    busid = bean.getBusid() + "";
                    String manualcheckin = bean.manualcheckin;
                    if ("1".equals(manualcheckin)) {
                        setTitle("扫码查票", R.drawable.back, R.drawable.route_input_check);
                    } else {
                        setTitle("扫码查票", R.drawable.back, 0);
                    }
                    getBusdriverauth();

                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                // On failure the dialog closes and the server message is shown; busid keeps its
                // previous value.
                progressDialog.dismiss(msg);
                MyApplication.toast(msg);
            }
        });
    }


    /**
     * 查票
     */
    private void checkTicket(String busid, String certificateno) {

        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        routeServer.Driverticketinfo(busid, certificateno, new BaseHandler<DriverticketinfoBean>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show(msg);
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss(msg);
            }

            @Override
            protected void handleSuccessMessage(DriverticketinfoBean bean) {

                // One match fills the bottom panel and resumes scanning after 500 ms. Several
                // matches hide the panel and open RouteInquireListActivity with the whole bean,
                // and no resume is queued here; onStart starts recognition again once the activity
                // is visible again. No match shows placeholders.
                if (bean.getData().size() > 0) {
                    if (bean.getData().size() == 1) {
                        ll_bottom.setVisibility(View.VISIBLE);
                        DriverticketinfoBean.DataBean dataBean = bean.getData().get(0);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        String currentday = simpleDateFormat.format(new Date());
                        //判断是否是当天的时间
                        if (dataBean.getDepartdate().contains(currentday)) {
                            tv_departdate.setText(dataBean.getDepartdate());
                            tv_departdate.setTextColor(getResources().getColor(R.color.common_text));
                        } else {
                            tv_departdate.setTextColor(getResources().getColor(R.color.red));
                            tv_departdate.setText(dataBean.getDepartdate());
                        }

                        tv_checkinstateval.setText(dataBean.getCheckinstateval());
                        tv_customername.setText(dataBean.getCustomername());
                        // Falls back to a generic certificate-number label when the type name is
                        // empty.
                        if (StringUtil.isNotEmpty(dataBean.getCertificatetypename())) {
                            tv_iscertificateno.setText(dataBean.getCertificatetypename());

                        } else {
                            tv_iscertificateno.setText("证件号");
                        }
                        tv_certificateno.setText(dataBean.getCertificateno());

                        Message message = new Message();
                        message.what = DISPLAY_SCAN;
                        handler.sendMessageDelayed(message, 500);
                    } else {
                        ll_bottom.setVisibility(View.GONE);
                        //跳转到列表页面
                        Intent intent = new Intent(RouteInquireScanCodeActivity.this, RouteInquireListActivity.class);
                        intent.putExtra("driverticketinfoBean", bean);
                        startActivity(intent);

                    }


                } else {
                    // For an empty result the panel shows placeholder text, and the date colour is
                    // reset so a red date from an earlier scan does not remain.
                    ll_bottom.setVisibility(View.VISIBLE);
                    tv_departdate.setTextColor(getResources().getColor(R.color.common_text));
                    tv_departdate.setText("未获取到");
                    tv_checkinstateval.setText("未获取到");
                    tv_customername.setText("未获取到");
                    tv_iscertificateno.setText("证件号");
                    tv_certificateno.setText("未获取到");

                    Message message = new Message();
                    message.what = DISPLAY_SCAN;
                    handler.sendMessageDelayed(message, 500);
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                // A lookup failure shows the same placeholders as an empty result and still
                // resumes scanning after 500 ms, so the driver can scan again.
                ll_bottom.setVisibility(View.VISIBLE);
                tv_departdate.setTextColor(getResources().getColor(R.color.common_text));
                tv_departdate.setText("未获取到");
                tv_checkinstateval.setText("未获取到");
                tv_customername.setText("未获取到");
                tv_iscertificateno.setText("证件号");
                tv_certificateno.setText("未获取到");

                Message message = new Message();
                message.what = DISPLAY_SCAN;
                handler.sendMessageDelayed(message, 500);
            }
        });
    }


    /**
     * Created on the activity's thread, so messages run on the main looper. It restarts
     * recognition without reopening the camera and ignores other message codes.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISPLAY_SCAN:
                    if (zbarview != null) {
                        zbarview.startSpot();
                    }

                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Asks whether the driver may query tickets at busid. Only a body whose data.ticketinfo equals
     * "1" shows the scan panel; a null body, any other value or a failure shows the
     * no-authorisation panel instead. The dialog uses a fixed loading text rather than the
     * handler's message.
     */
    public void getBusdriverauth() {
        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        routeServer.getbusdriverauth(busid, new BaseHandler<BusdriverauthBean>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show("加载中");
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(BusdriverauthBean bean) {

                if (bean == null) {
                    ll_nobusauth_result.setVisibility(View.VISIBLE);
                    rl_inquirescan.setVisibility(View.GONE);

                    return;
                }
                busdriverauthBean = bean;
                if ("1".equals(bean.data.ticketinfo)) {
                    ll_nobusauth_result.setVisibility(View.GONE);
                    rl_inquirescan.setVisibility(View.VISIBLE);
                } else {
                    ll_nobusauth_result.setVisibility(View.VISIBLE);
                    rl_inquirescan.setVisibility(View.GONE);
                }


            }

            @Override
            protected void handleFailMessage(String msg) {

                ll_nobusauth_result.setVisibility(View.VISIBLE);
                rl_inquirescan.setVisibility(View.GONE);

            }
        });


    }


}
