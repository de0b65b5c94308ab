/*
 * Scans a passenger's payment code and collects a city charter-car fare, or records a cash payment
 * instead. Setup waits for the camera permission: once it is granted, the callback starts the ZBar
 * preview, reads the order extras and creates the server and progress dialog. A decoded code goes
 * to driverScanPay. An unpaid reply starts polling through the shared Handler, which alternates
 * orderPayResult with one-second delayed PAY_REINQUIRE messages until the order is paid or
 * startInquireTime is more than a minute old. Failed scans re-arm the scanner through
 * DISPLAY_SCAN, and success and timeout both close the screen with RESULT_OK.
 */
package cn.alrolix.driver.citycar.ui;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;
import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.Logger;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.citycar.bean.PayResult;
import cn.alrolix.driver.citycar.business.CityCarServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.ta.annotation.TAInject;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.List;

/**
 * 市内包车扫码去支付
 */
public class CitycarScanPayCodeActivity extends BaseTranslucentActivity implements QRCodeView.Delegate {

    private ZBarView zbarview;
    private TextView tv_num_money;
    private TipDialog cashDialog;
    /**
     * These are the message codes for handler: DISPLAY_SCAN resumes recognition, and PAY_REINQUIRE
     * runs either the next payment-status poll or the timeout.
     */
    private final int DISPLAY_SCAN = 1000;
    private final int PAY_REINQUIRE = 2000;
    private CityCarServer mCityCarServer;
    private ProgressDialog progressDialog;
    private String innerorderno;
    private String orderno;
    private String passengernum;
    private String totalticketprice;
    @TAInject
    private TextView tv_light;
    /**
     * Kept in step with the tv_light label. onCameraAmbientBrightnessChanged reads it to decide
     * whether it may hide the toggle.
     */
    private Boolean iscameraLight = false;

    @Override
    protected void titleRightonClick(TextView right) {
        // A new dialog is built on every tap, so the prompt uses the current totalticketprice. "是"
        // goes on to cash collection, and "否" only closes the dialog.
        cashDialog = new TipDialog(mContext, "提示", "当前订单金额为" + totalticketprice + "元，是否确认已现金收款" + totalticketprice + "元？",
                new String[]{"是", "否"}, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cashDialog.dismiss();
                // 司机现金支付
                driverCashPay();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cashDialog.dismiss();
            }
        }});
        cashDialog.show();
    }

    //收款成功回调
    private void successBack() {
        // progressDialog is created only in initView or driverCashPay, so it is checked before
        // dismissing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        MyApplication.toast("收款成功");
        // timeOutBack sets the same result code, so the caller receives RESULT_OK after either
        // outcome.
        setResult(RESULT_OK);
        finish();
    }

    // 收款超时回调
    private void timeOutBack() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        MyApplication.toast("收款超时");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setRightButtonText("现金支付");
        setTitle("扫码收款", R.drawable.back, 0);
        setContentView(R.layout.activity_specialline_sell_scan_code);
        // Views and order extras are set up only in the permission-granted callback, so the fields
        // read by initView and initData stay unset until the camera permission is granted.
        setEasyPermission();
    }

    public void setEasyPermission() {
        String alertTitle = mContext.getString(R.string.permission_alert_title_camera);
        String alertMessage = mContext.getString(R.string.permission_alert_message_camera);
        // Requests CAMERA with request code 1104 and shows the given title and message as the
        // permission alert. The result object handles both grant and refusal.
        EasyPermission.build().mContext(mContext).mAlertInfo(new PermissionAlertInfo(alertTitle, alertMessage))
                .mRequestCode(1104)
                .mPerms(Manifest.permission.CAMERA)
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        // The preview is started here as well as in onStart, because onStart can
                        // run before the permission is granted.
                        if (zbarview != null) {
                            zbarview.startCamera();
                            zbarview.startSpotAndShowRect();
                        }
                        // initView must run before initData, because initData formats the extras
                        // that initView stores.
                        initView();
                        initData();
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> permission) {
                        super.onPermissionsDismiss(requestCode, permission);
                        MyApplication.toast("获取相机权限失败!");
                    }

                    @Override
                    public boolean onDismissAsk(int requestCode, List<String> permission) {
                        MyApplication.toast("获取相机权限失败");
                        return super.onDismissAsk(requestCode, permission);
                    }
                }).requestPermission();
    }

    /**
     * 设置内容
     */
    private void initView() {

        this.innerorderno = getIntent().getStringExtra("innerorderno");
        this.orderno = getIntent().getStringExtra("orderno");
        this.passengernum = getIntent().getStringExtra("passengernum");
        this.totalticketprice = getIntent().getStringExtra("totalticketprice");

        this.mCityCarServer = new CityCarServer();
        this.progressDialog = new ProgressDialog(this);

        // Accepts every barcode type with no extra hint map and sends decode results to this
        // activity's Delegate methods.
        zbarview.setType(BarcodeType.ALL, null);
        zbarview.setDelegate(this);
    }


    private void initData() {
        // For example, passengernum "3" and totalticketprice "45" give "乘车人数: 3人    票款总额: 45元".
        tv_num_money.setText("乘车人数: " + StringUtil.getString(passengernum) + "人    票款总额: " +
                StringUtil.getString(totalticketprice) + "元");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts preview and detection each time the screen becomes visible again, matching the
        // stopCamera call in onStop.
        if (zbarview != null) {
            zbarview.startCamera();
            zbarview.startSpotAndShowRect();
        }
    }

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
        if (zbarview != null) {
            zbarview.onDestroy();
        }
        // Drops any pending DISPLAY_SCAN or PAY_REINQUIRE message, so no rescan or status poll
        // runs after the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void setListenerAction(View v) {
        if (v.getId() == R.id.tv_light) {
            // The toggle direction is read from the label text, not from iscameraLight. Each
            // branch updates both, so they stay consistent.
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
    public void onScanQRCodeSuccess(String result) {

        vibrate();
        // An empty decode is not sent to the server, and scanning resumes after the one-second
        // delay in reScan.
        if (StringUtil.isEmpty(result)) {
            reScan();
        } else {
            // 开始司机扫码支付
            driverScanPay(result);
        }

    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        if (zbarview == null) {
            return;
        }

        // 闪光灯已打开时不改变开关按钮的显示
        if (iscameraLight) {
            return;
        }

        // Visibility changes are posted to the UI thread, because views must be touched there.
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

    @Override
    public void onScanQRCodeOpenCameraError() {
        Logger.e(CitycarScanPayCodeActivity.this.getClass().getName(), "打开相机出错");
        MyApplication.toast("打开相机出错");
    }

    /**
     * 司机现金支付
     */
    private void driverCashPay() {
        // Cash payment can be chosen from the title button before the permission callback has run
        // initView, so the dialog and the server are created here if they are missing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (mCityCarServer == null) {
            mCityCarServer = new CityCarServer();
            // orderno is reloaded only on this path, because initView is the only other place that
            // sets it.
            orderno = getIntent().getStringExtra("orderno");
        }
        progressDialog.show("支付中...");
        // Collection type 1 with no auth code is the cash request, while scan payment uses type 0
        // with the scanned code. A paystatus of "1" ends with success; any other value shows the
        // server message and keeps the screen open.
        mCityCarServer.driverOrderCollection(orderno, 1, null, new BaseHandler<PayResult>() {
            @Override
            protected void handleSuccessMessage(PayResult payResult) {
                progressDialog.dismiss();
                if ("1".equals(payResult.paystatus)) {
                    successBack();
                } else {
                    MyApplication.toast(payResult.message);
                }
            }

            @Override
            protected void handleFailMessage(String errorResult) {
                progressDialog.dismiss();
                MyApplication.toast(errorResult);
            }
        });
    }

    /**
     * 开始司机扫码支付
     *
     * @param authcodestr 乘客扫码的结果
     */
    private void driverScanPay(final String authcodestr) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show("支付中...");
        // The progress dialog stays open while an unpaid reply is followed by polling. In this
        // class it is dismissed only by successBack, timeOutBack or a failed request.
        mCityCarServer.driverOrderCollection(orderno, 0, authcodestr, new BaseHandler<PayResult>() {
            @Override
            protected void handleSuccessMessage(PayResult payResult) {
                if ("1".equals(payResult.paystatus)) {
                    successBack();
                } else {
                    // 记录开始查询的时间，超过一分钟按超时处理
                    startInquireTime = System.currentTimeMillis();
                    orderPayResult();
                }
            }

            @Override
            protected void handleFailMessage(String errorResult) {
                progressDialog.dismiss();
                MyApplication.toast(errorResult);
                // After a failed request, scanning is re-armed so the passenger can present the
                // code again.
                reScan();
            }
        });
    }

    private void reScan() {
        // Recognition resumes one second later, when handler receives DISPLAY_SCAN and calls
        // startSpot.
        Message msg = new Message();
        msg.what = DISPLAY_SCAN;
        handler.sendMessageDelayed(msg, 1000);
    }

    private void orderPayResult() {
        // Polls the order's payment status. An unpaid reply and a failed request both schedule
        // another poll through reInquire, so the loop ends only on a paid status, the one-minute
        // limit or onDestroy clearing the handler.
        mCityCarServer.driverOrderPayResult(orderno, new BaseHandler<PayResult>() {
            @Override
            protected void handleSuccessMessage(PayResult payResult) {
                if ("1".equals(payResult.paystatus)) {
                    successBack();
                } else {
                    reInquire();
                }
            }

            @Override
            protected void handleFailMessage(String errorResult) {
                reInquire();
            }
        });
    }

    private void reInquire() {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = PAY_REINQUIRE;
            handler.sendMessageDelayed(msg, 1000);
        }
    }

    /**
     * Set when polling begins. PAY_REINQUIRE compares the elapsed time against 60 * 1000 ms.
     */
    private long startInquireTime = 0;

    /**
     * Created during field initialization on the main thread, so its messages run on the UI
     * thread, where successBack, timeOutBack and the scanner calls run.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case DISPLAY_SCAN:
                    if (zbarview != null) {
                        zbarview.startSpot();
                    }
                    break;
                case PAY_REINQUIRE: {
                    // If polling began at t0, a PAY_REINQUIRE handled at t0 + 60,001 ms times out.
                    // One handled at exactly t0 + 60,000 ms still polls, because the test is
                    // strictly greater.
                    if (System.currentTimeMillis() - startInquireTime > 60 * 1000) {
                        timeOutBack();
                    } else {
                        orderPayResult();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

}
