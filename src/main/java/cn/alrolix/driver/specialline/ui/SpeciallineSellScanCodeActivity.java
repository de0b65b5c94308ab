/*
 * Reads a payment code with the camera and submits it together with the order number as payment
 * for a group ticket order. The camera permission is requested first, and only when it is granted
 * are the intent extras read, the scanner set up and the passenger and amount summary filled in.
 * An empty scan or a failed payment queues a DISPLAY_SCAN message that restarts scanning after one
 * second. A successful payment opens the result screen with this screen's extras and closes this
 * one. The torch button's label text serves as the torch state, and iscameraLight stops ambient
 * brightness changes from hiding the button while the torch is on.
 */
package cn.alrolix.driver.specialline.ui;

import android.Manifest;
import android.content.Intent;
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
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.ta.annotation.TAInject;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.List;

/**
 *  扫码收款
 */

public class SpeciallineSellScanCodeActivity extends BaseTranslucentActivity implements  QRCodeView.Delegate{

    private ZBarView zbarview;
    private SpecaillineServer specaillineServer;
    private ProgressDialog progressDialog;

    @TAInject
    private TextView tv_light;
    private String order_no;
    private String person_num;
    private String user_pay;

    /**
     * The message code that tells handler to restart barcode spotting.
     */
    private final int DISPLAY_SCAN = 1000;
    private TextView tv_num_money;
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("扫码收款", R.drawable.back, 0);
        setContentView(R.layout.activity_specialline_sell_scan_code);
        // The rest of the setup waits for the result of the permission request.
        setEasyPermission();
    }

    public void setEasyPermission() {
        String title = mContext.getString(R.string.permission_alert_title_camera);
        String content = mContext.getString(R.string.permission_alert_message_camera);
        EasyPermission.build().
                mRequestCode(1104).
                mAlertInfo(new PermissionAlertInfo(title, content)).
                mPerms(Manifest.permission.CAMERA).
                mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        if (zbarview != null) {
                            zbarview.startCamera();
                            zbarview.startSpotAndShowRect();
                        }
                        initView();
                        initData();
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> perms) {
                        super.onPermissionsDismiss(requestCode, perms);
                        MyApplication.toast("获取相机权限失败!");
                    }
                }).requestPermission();
    }
    private void initView() {
        // Each extra overrides its field only when present, so a missing extra leaves the field
        // null.
        if (getIntent().getStringExtra("order_no")!=null) {
            order_no = getIntent().getStringExtra("order_no");
        }
        if (getIntent().getStringExtra("person_num")!=null) {
            person_num = getIntent().getStringExtra("person_num");
        }
        if (getIntent().getStringExtra("user_pay")!=null) {
            user_pay = getIntent().getStringExtra("user_pay");
        }
        specaillineServer = new SpecaillineServer();
        progressDialog = new ProgressDialog(this);
        // Accepts every barcode type and registers this activity for scan results and camera
        // events.
        zbarview.setType(BarcodeType.ALL, null);
        zbarview.setDelegate(this);
    }

    private void initData() {
        // For example, person_num "3" and user_pay "90" produce a line showing 3 passengers and a
        // total of 90 yuan.
        tv_num_money.setText("乘车人数: "+ StringUtil.getString(person_num)+"人    票款总额: "+ StringUtil.getString(user_pay) +"元");

    }

    @Override
    protected void onStart() {
        super.onStart();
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
        // Stopping the camera turns the torch off, so the flag and label are reset to match.
        iscameraLight = false;
        tv_light.setText("轻点照亮");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (zbarview != null) {
            zbarview.onDestroy();
        }
        // Pending restart messages are removed so that none reaches the scanner after it has been
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void vibrate() {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
    }

    @Override
    public void setListenerAction(View v) {
        if (v.getId()== R.id.tv_light){
            // The label text is the torch state: the "on" prompt turns the torch on and changes
            // the label, and any other text turns it off.
            if ("轻点照亮".equals(tv_light.getText().toString())){
                iscameraLight = true;
                tv_light.setText("轻触关闭");
                if (zbarview != null) {
                    zbarview.openFlashlight();
                }
            }else{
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
        if (StringUtil.isEmpty(result)) {
            Message msg = new Message();
            msg.what = DISPLAY_SCAN;
            handler.sendMessageDelayed(msg, 1000);
        }else{
            Drivergroupticketpay(result);
        }


    }

    /**
     * Created on the main thread, so handleMessage and the startSpot call run on the UI thread.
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

    private Boolean iscameraLight = false;

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        if (zbarview==null){
            return;
        }
        if (iscameraLight){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDark){
                    tv_light.setVisibility(View.VISIBLE);
                }else{
                    tv_light.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Logger.e(this.getClass().getName(),"打开相机出错");
        MyApplication.toast("打开相机出错");
    }


    /**
     * The server and the progress dialog are created here if initView has not created them yet.
     */
    private void Drivergroupticketpay(String electronicnum) {
        if (specaillineServer == null) {
            specaillineServer = new SpecaillineServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        specaillineServer.driverGroupTicketpay(order_no, electronicnum, new BaseHandler<String>() {
            @Override
            protected void showDialog(String message) {
                progressDialog.show(message);
            }

            @Override
            protected void dismissDialog(String message) {
                progressDialog.dismiss(message);
            }

            @Override
            protected void handleSuccessMessage(String s) {
                MyApplication.toast(s);
                Intent intent = new Intent(mContext,GroupTicketsPayResultActivity.class);
                intent.putExtra("order_no",order_no);
                // All extras of this screen are copied after order_no is set, so an incoming
                // order_no extra replaces it, carrying the same value.
                intent.putExtras(getIntent());
                startActivity(intent);
                finish();
            }

            @Override
            protected void handleFailMessage(String msg) {
                Message msgs = new Message();
                msgs.what = DISPLAY_SCAN;
                handler.sendMessageDelayed(msgs, 1000);
                MyApplication.toast(msg);
            }
        });
    }

}
