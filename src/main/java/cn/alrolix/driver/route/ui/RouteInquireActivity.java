/*
 * Offers two inquiries: scanning a code and querying settlement information. Clicks are handled in
 * onClick rather than setListenerAction. The scan entry first asks for camera permission through
 * EasyPermission and opens RouteInquireScanCodeActivity only once access is granted. The
 * settlement entry opens RouteInquireComputingActivity directly.
 */
package cn.alrolix.driver.route.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;

import com.ta.annotation.TAInject;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.List;

public class RouteInquireActivity extends BaseTranslucentActivity {

    @TAInject
    private RelativeLayout rl_inquire;
    @TAInject
    private TextView tv_computing;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle(null);
        setContentView(R.layout.route_fragment_inquire);
    }

    @Override
    public void setListenerAction(View click) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //扫码查询
            case R.id.rl_inquire:
                String title = mContext.getString(R.string.permission_alert_title_camera);
                String message = mContext.getString(R.string.permission_alert_message_camera);
                // Request code 1104 is the value handed back to both result callbacks. The alert
                // title and message shown with the request come from string resources.
                EasyPermission.build().mRequestCode(1104).mAlertInfo(new PermissionAlertInfo(title, message)).mPerms(Manifest.permission.CAMERA)
                        .mResult(new EasyPermissionResult() {
                            @Override
                            public void onPermissionsAccess(int requestCode) {
                                super.onPermissionsAccess(requestCode);
                                Intent scanOpen = new Intent(RouteInquireActivity.this.mContext, RouteInquireScanCodeActivity.class);
                                RouteInquireActivity.this.startActivity(scanOpen);
                            }

                            @Override
                            public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                                super.onPermissionsDismiss(requestCode, permissions);
                                // A denial only shows a toast, and the scanner is not opened.
                                MyApplication.toast("获取相机权限失败!");
                            }
                        }).requestPermission();
                break;
            //结算信息查询
            case R.id.tv_computing:
                startActivity(new Intent(mContext, RouteInquireComputingActivity.class));
                break;

        }
    }
}
