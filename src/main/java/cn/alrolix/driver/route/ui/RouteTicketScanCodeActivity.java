/*
 * Runs a camera scanner that reads a ticket code and sends it to the server, either to check a
 * passenger in or, when the launching intent sets isCheckback, to undo a check-in. init stores the
 * organisation, schedule plan, vehicle report, station and vehicle values from the launching
 * intent; they are later passed to RouteServer or on to the manual input screen.
 * onScanQRCodeSuccess routes each non-empty result to checkTicket or driverCheckback. Their
 * callbacks paint the result banner and passenger fields, then post DISPLAY_SCAN so the shared
 * handler calls startSpot and scanning resumes. onStart starts the preview and spotting, and
 * onStop stops the camera and resets the flashlight toggle.
 */
package cn.alrolix.driver.route.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;
import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.tool.FileDownLoader;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.Logger;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.route.bean.DriverticketsBean;
import cn.alrolix.driver.route.bussiness.RouteServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.ta.annotation.TAInject;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 沿途检票扫码和查询
 */
public class RouteTicketScanCodeActivity extends BaseTranslucentActivity implements QRCodeView.Delegate {
    private RelativeLayout bottom_mask;
    private LinearLayout ll_bottom;
    private TextView tv_certificateno;
    private TextView tv_iscertificateno;
    private TextView tv_departdate;
    private TextView tv_checkinstateval;
    private TextView tv_customername;
    private TextView tv_scancode_result;
    /**
     * The flashlight toggle; its label doubles as the on/off state that setListenerAction reads.
     */
    @TAInject
    private TextView tv_light;

    private ZBarView zbarview;
    private RouteServer routeServer;
    private ProgressDialog progressDialog;
    private FileDownLoader fileDownLoader;

    /**
     * Set once in init from the intent. All but manualcheckin are forwarded unchanged to
     * RouteServer calls or to the manual input screen; manualcheckin only chooses the title icon.
     */
    private String orgcode, scheduleplanid, vehiclereportid, manualcheckin, busid,vehicleno;

    /**
     * True sends every scan to driverCheckback and hides the bottom passenger panel; false sends
     * it to checkTicket.
     */
    private boolean isCheckback;
    /**
     * Message code the handler treats as a request to resume spotting. The callbacks post it after
     * 500 ms, or after 1000 ms for an empty scan.
     */
    private final int DISPLAY_SCAN = 300;
    /**
     * Reference values for resetTopAndBottomHeight. A display 1920 px tall gives a ratio of 1920 /
     * 1280 = 1.5, so the 100 and 200 heights scale to 150 and 300 dip before conversion to pixels.
     */
    private int baseWindowheight = 1280; // 设计稿的基准窗口高度
    private int baseTopHeight = 100;     // 上文字区域的基准高度
    private int baseBottomHeight = 200;  // 下文字区域的基准高度
    private int myImageView_top = 100;
    private int myImageView_bottom = 200;
    /**
     * True only while the user has switched the flashlight on. onCameraAmbientBrightnessChanged
     * then leaves the toggle alone even when the scene turns bright, and onStop clears the flag.
     */
    private Boolean iscameraLight = false;//判断是否是主动轻点

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_ticket_scan_code);
        initView();
        init();
    }

    private void initView() {
        // 获取业务与网络请求对象
        routeServer = new RouteServer();
        progressDialog = new ProgressDialog(this);
        // 按比例计算文字区域的高度
        resetTopAndBottomHeight();
    }

    /**
     * 初始化业务,绑定事件以及参数传递等
     */
    private void init() {
        // 跟上一个界面信息数据的是接收与赋值
        Intent intent = this.getIntent();
        orgcode = intent.getStringExtra("orgcode");
        scheduleplanid = intent.getStringExtra("scheduleplanid");
        vehiclereportid = intent.getStringExtra("vehiclereportid");
        isCheckback = intent.getBooleanExtra("isCheckback", false);
        manualcheckin = intent.getStringExtra("manualcheckin");
        busid = intent.getStringExtra("busid");
        vehicleno=intent.getStringExtra("vehicleno");

        // 根据参数进行相应的操作
        if (isCheckback) {
            // Only when manualcheckin is "1" does the title get a right-hand icon, whose click
            // titleRightonClick turns into manual entry.
            if ("1".equals(manualcheckin)) {
                setTitle("扫码退检", R.drawable.back, R.drawable.route_input_checkback);
            } else {
                setTitle("扫码退检", R.drawable.back, 0);
            }
            // In check-back mode the passenger detail panel stays hidden; driverCheckback's
            // callbacks only show the result banner.
            ll_bottom.setVisibility(View.INVISIBLE);
        } else {
            if ("1".equals(manualcheckin)) {
                setTitle("扫码检票", R.drawable.back, R.drawable.route_input_tickets);
            } else {
                setTitle("扫码检票", R.drawable.back, 0);
            }
        }

        // 初始化二维码条形码配置参数（默认都支持）
        zbarview.setType(BarcodeType.ALL, null);
        // 设置信号、信息委托
        zbarview.setDelegate(this);
    }

    @Override
    protected void titleRightonClick(TextView v) {
        // 输入检票的参数传递
        Intent intent = new Intent(this, RouteTicketInputCodeActivity.class);
        // Opens manual code entry with the same context values, including isCheckback, so the
        // input screen gets the current mode.
        intent.putExtra("orgcode", orgcode);
        intent.putExtra("scheduleplanid", scheduleplanid);
        intent.putExtra("vehiclereportid", vehiclereportid);
        intent.putExtra("busid", busid);
        intent.putExtra("vehicleno", vehicleno);
        intent.putExtra("isCheckback", isCheckback);
        startActivity(intent);
    }

    @Override
    public void setListenerAction(View view) {
        if (view.getId() == R.id.tv_light) {
            // The label is the state: "轻点照亮" means the light is off, so a tap turns it on and
            // flips the label, while any other label turns it off.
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
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        /**
         * 启动相机预览
         */
        if (zbarview != null) {
            // Restarts the preview each time the activity becomes visible, pairing with stopCamera
            // in onStop; startSpotAndShowRect begins decoding and draws the scan frame.
            zbarview.startCamera();
            zbarview.startSpotAndShowRect();
        }
    }

    @Override
    protected void onStop() {
        /**
         关闭扫描
         */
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
        /**
         销毁二维码扫描控件
         */

        if (zbarview != null) {
            zbarview.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 开启轻微震动提醒用户已完成
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // One 200 ms pulse on every scan callback, including empty results.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // 扫描成功的回调
        vibrate();
        // An empty result never reaches the server; spotting is retried after 1000 ms instead.
        if (StringUtil.isEmpty(result)) {
            // 空信息的处理（继续扫码）
            Message msg = new Message();
            msg.what = DISPLAY_SCAN;
            handler.sendMessageDelayed(msg, 1000);
        } else {
            if (isCheckback) {
                // 进行退检票的操作
                driverCheckback(result);
            } else {
                // 进行检票的操作
                checkTicket(orgcode, scheduleplanid, result);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // 摄像头打开失败的回调
        Logger.e(this.getClass().getName(), "打开相机出错");
        MyApplication.toast("打开相机出错");
    }

    @Override
    public void onCameraAmbientBrightnessChanged(final boolean isDark) {
        // 环境亮度改变的时候进行相应的处理
        if (zbarview == null) {
            return;
        }
        // While the user keeps the light on, brightness changes are ignored so the toggle cannot
        // disappear while the light is still on.
        if (iscameraLight) {
            return;
        }
        // Visibility is changed on the UI thread whatever thread delivers this callback: dark
        // scenes show the flashlight toggle, bright ones hide it.
        this.runOnUiThread(new Runnable() {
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
     * 按窗口高度比例计算上下文字区域的高度（计算结果未被使用）
     */
    private void resetTopAndBottomHeight() {
        // 比例计算
        float bili1 = (float) getWindowManager().getDefaultDisplay().getHeight() / baseWindowheight;
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, baseTopHeight * bili1, getResources().getDisplayMetrics());
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, baseBottomHeight * bili1, getResources().getDisplayMetrics());
    }

    /**
     * 判断是否存在底部虚拟按键区域
     */
    public boolean hasNavBar() {
        Resources res = getResources();
        // Looks up the platform's own config_showNavigationBar boolean; getIdentifier returns 0
        // when no such resource exists.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            // The property override wins over the config value: "1" forces no navigation bar, "0"
            // forces one, and any other value, including null, keeps the config value.
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            // Without the config resource, a device lacking a permanent menu key is assumed to
            // show on-screen buttons.
            return !ViewConfiguration.get(this).hasPermanentMenuKey();
        }
    }

    /**
     * @return The navigation bar overrides:
     * 1: force off
     * 0: force on
     * null: not set
     */
    private String getNavBarOverride() {
        String sNavBarOverride = null;
        // Below KitKat no lookup is made and null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Reads the system property qemu.hw.mainkeys through reflection on the non-public
                // SystemProperties class. Any failure is swallowed and leaves the result null,
                // meaning no override.
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {

            }
        }
        return sNavBarOverride;
    }

    /**
     * 处理检票的操作
     *
     * @param orgcode        机构编码
     * @param schedulePlanId 班次计划id
     * @param result         扫码结果
     */
    private void checkTicket(String orgcode, String schedulePlanId, String result) {
        // initView has already created both objects; these checks only recreate them if they are
        // null.
        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // Sends the scanned code with the station, vehicle, schedule and report context. The
        // BaseHandler callbacks drive the progress dialog and then one of the two message
        // handlers.
        routeServer.Drivercheckin(busid, vehicleno, orgcode, schedulePlanId, result, vehiclereportid, new BaseHandler<DriverticketsBean>() {
            @Override
            protected void showDialog(String text) {
                progressDialog.show(text);
            }

            @Override
            protected void dismissDialog(String text) {
                progressDialog.dismiss(text);
            }

            @Override
            protected void handleSuccessMessage(DriverticketsBean driverticketsBean) {
                // A success with an empty resultmsg leaves the screen untouched and only resumes
                // spotting after 500 ms.
                if (StringUtil.isEmpty(driverticketsBean.resultmsg)) {
                    handler.sendEmptyMessageDelayed(DISPLAY_SCAN, 500);
                    return;
                }
                tv_scancode_result.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.VISIBLE);
                DriverticketsBean.DataBean dataBean = driverticketsBean.data;
                if (driverticketsBean.data != null) {
                    // The banner is green when success is true and red otherwise, both when data
                    // is present and when it is absent.
                    if (driverticketsBean.success) {
                        tv_scancode_result.setBackgroundColor(getResources().getColor(R.color.green));
                    } else {
                        tv_scancode_result.setBackgroundColor(getResources().getColor(R.color.red));
                    }
                    tv_scancode_result.setText(driverticketsBean.resultmsg);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date curDate = new Date(System.currentTimeMillis());
                    String str = formatter.format(curDate);

                    // The departure date keeps the normal text colour only when it contains
                    // today's date formatted as yyyy-MM-dd in the default locale; a ticket for any
                    // other day is shown in red.
                    if (dataBean.departdate.contains(str)) {
                        tv_departdate.setText(dataBean.departdate);
                        tv_departdate.setTextColor(getResources().getColor(R.color.common_text));
                    } else {
                        tv_departdate.setTextColor(getResources().getColor(R.color.red));
                        tv_departdate.setText(dataBean.departdate);
                    }
                    tv_checkinstateval.setText(dataBean.checkinstateval);
                    // A blank customer name or certificate number shows "未获取到", and a blank
                    // certificate type falls back to the "证件号" label.
                    if (StringUtil.isNotEmpty(dataBean.customername)) {
                        tv_customername.setText(dataBean.customername);
                    } else {
                        tv_customername.setText("未获取到");
                    }
                    if (StringUtil.isNotEmpty(dataBean.certificatetypename)) {
                        tv_iscertificateno.setText(dataBean.certificatetypename);
                    } else {
                        tv_iscertificateno.setText("证件号");
                    }

                    if (StringUtil.isNotEmpty(dataBean.certificateno)) {
                        tv_certificateno.setText(dataBean.certificateno);
                    } else {
                        tv_certificateno.setText("未获取到");
                    }
                } else {
                    // Without data every passenger field is reset, so values from the previous
                    // scan are not left on screen.
                    tv_departdate.setText("未获取到");
                    tv_checkinstateval.setText("未获取到");
                    tv_customername.setText("未获取到");
                    tv_certificateno.setText("未获取到");
                    tv_iscertificateno.setText("证件号");
                    if (driverticketsBean.success) {
                        tv_scancode_result.setBackgroundColor(getResources().getColor(R.color.green));
                    } else {
                        tv_scancode_result.setBackgroundColor(getResources().getColor(R.color.red));
                    }
                    tv_scancode_result.setText(driverticketsBean.resultmsg);
                }
                //延时后重新开始扫描
                Message msg = new Message();
                msg.what = DISPLAY_SCAN;
                handler.sendMessageDelayed(msg, 500);
            }

            @Override
            protected void handleFailMessage(String s) {
                // A failed request shows the message on a red banner and clears all passenger
                // fields the same way as the no-data case.
                ll_bottom.setVisibility(View.VISIBLE);
                tv_scancode_result.setVisibility(View.VISIBLE);
                tv_scancode_result.setText(s);
                tv_scancode_result.setBackgroundColor(getResources().getColor(R.color.red));
                tv_departdate.setText("未获取到");
                tv_checkinstateval.setText("未获取到");
                tv_customername.setText("未获取到");
                tv_certificateno.setText("未获取到");
                tv_iscertificateno.setText("证件号");

                //延时后重新开始扫描
                Message msg = new Message();
                msg.what = DISPLAY_SCAN;
                handler.sendMessageDelayed(msg, 500);
            }
        });
    }

    /**
     * 处理退检的操作
     *
     * @param result 扫码结果
     */
    private void driverCheckback(String result) {
        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // Check-back sends only the organisation, schedule plan and scanned code; station, vehicle
        // and report ids are not part of this request.
        routeServer.Drivercheckback(orgcode, scheduleplanid, result, new BaseHandler<String>() {
            @Override
            protected void showDialog(String text) {
                progressDialog.show(text);
            }

            @Override
            protected void dismissDialog(String text) {
                // Unlike in checkTicket, dismiss takes no text here. The banner is made visible in
                // this callback so it appears on both success and failure.
                progressDialog.dismiss();
                tv_scancode_result.setVisibility(View.VISIBLE);
            }

            @Override
            protected void handleSuccessMessage(String s) {
                tv_scancode_result.setBackgroundColor(getResources().getColor(R.color.green));
                tv_scancode_result.setText(s);
                Message msg = new Message();
                msg.what = DISPLAY_SCAN;
                handler.sendMessageDelayed(msg, 500);
            }

            @Override
            protected void handleFailMessage(String s) {
                tv_scancode_result.setBackgroundColor(getResources().getColor(R.color.red));
                tv_scancode_result.setText(s);

                Message msg = new Message();
                msg.what = DISPLAY_SCAN;
                handler.sendMessageDelayed(msg, 500);
            }
        });
    }

    /**
     * Created during activity construction, so it is bound to that thread's looper, and startSpot
     * runs there after each delay. Messages with other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DISPLAY_SCAN) {
                if (zbarview != null) {
                    zbarview.startSpot();
                }

            }
        }
    };
}
