/*
 * Shows a ZBar camera view that recognises every barcode type and hands the first decoded result
 * back to the calling activity. init checks camera permission and requests it if it is missing.
 * Scanning then starts from the grant callback or from onResume. The isCanScan and isScaning flags
 * are shared by the lifecycle methods and by startScan and stopScan, so the camera starts once per
 * resume and results that arrive after a pause are ignored.
 */
package cn.alrolix.driver.bus.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;
import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.Util;

import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.List;

public class ScanActivity extends BaseTranslucentActivity implements QRCodeView.Delegate{

    private ZBarView mZbarview;
    /**
     * Cleared in onPause and set again in onResume, so a decode result that arrives while the
     * screen is paused is dropped.
     */
    private boolean isCanScan = true;
    /**
     * Guards startScan so the camera and spotting start only once, until stopScan clears the flag.
     */
    private boolean isScaning = false; // 是否正在扫描

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan);
        this.setTitle("扫码", R.drawable.back,0);
        init();
    }

    @Override
    public void setListenerAction(View v) {

    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 环境亮度改变
    }

    private void init() {
        // Without camera permission, a dialog with request code 1104 asks for it, and the answer
        // comes back through the EasyPermissionResult callbacks below.
        if (!EasyPermission.build().hasPermission(Manifest.permission.CAMERA)) {
            //没有权限：打开弹框-动态申请权限
            String title = getString(R.string.permission_alert_title_camera);
            String message =getString(R.string.permission_alert_message_camera);
            EasyPermission.build()
                    .mContext(mContext)
                    .mPerms(Manifest.permission.CAMERA)
                    .mRequestCode(1104)
                    .mAlertInfo(new PermissionAlertInfo(title, message))
                    .mResult(new EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            mZbarview.setType(BarcodeType.ALL, null);
                            mZbarview.setDelegate(ScanActivity.this);
                            // onResume's startScan does nothing while permission is missing, so
                            // scanning has to be started here once permission is granted.
                            startScan();
                        }

                        @Override
                        public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                            super.onPermissionsDismiss(requestCode, permissions);
                            MyApplication.toast("请先打开应用的照相机权限");
                        }
                    })
                    .requestPermission();
        }else {
            //有权限
            mZbarview.setType(BarcodeType.ALL, null);
            // Only the type and delegate are set here; the camera itself is started by onResume,
            // which runs after onCreateFinish.
            mZbarview.setDelegate(this);
        }
    }

    /**
     * 扫码结果
     * @param result
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        if (isCanScan) {
            //小震动提示
            Util.vibrate(this);
            // The decoded text is returned under the extra key "setjsdata" with RESULT_OK, and the
            // activity closes at once.
            Intent intent = new Intent();
            intent.putExtra("setjsdata", result);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isCanScan = true;
        startScan();
    }
    @Override
    public void onPause() {
        super.onPause();
        isCanScan = false;
        // stopScan resets isScaning, which lets the next onResume start the camera again.
        stopScan();
    }
    @Override
    public void onDestroy() {
        if (mZbarview != null) {
            mZbarview.onDestroy();
        }
        super.onDestroy();
    }

    //开始扫描
    private void startScan(){
        // All three checks must hold: not already scanning, a view present, and camera permission
        // granted. Otherwise the call does nothing.
        if (!isScaning && mZbarview != null && EasyPermission.build().hasPermission(Manifest.permission.CAMERA)) {
            mZbarview.startCamera();
            mZbarview.startSpotAndShowRect();
            isScaning = true;
        }
    }

    private void stopScan() {
        if (mZbarview != null) {
            mZbarview.stopCamera();
            isScaning = false;
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        MyApplication.toast("打开相机出错");
    }

    /**
     * 延迟重新开始识别
     */
    private void spotDelayed() {
        if (mZbarview != null) {
            // Restarts recognition 600 ms later without reopening the camera; the view is checked
            // again when the Runnable runs.
            mZbarview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mZbarview != null) {
                        mZbarview.startSpot();
                    }
                }
            }, 600);
        }
    }

}
