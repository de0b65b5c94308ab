/*
 * Shows the route function entries in a two-column grid and opens the screen for the tapped entry
 * according to its position. Position 0 opens ticket computing and position 2 opens the station
 * application screen. Position 1 first requests the camera permission and opens the scan activity
 * only once it is granted. Other positions do nothing, and the remaining lifecycle overrides only
 * delegate to the base class.
 */
package cn.alrolix.driver.route.ui;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.view.RecyclerSpace;
import cn.alrolix.driver.route.adapter.RouteFunctionListAdapter;
import cn.alrolix.driver.route.bean.FunctionBean;

import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.List;

public class RouteMoreFragment extends BaseFragment {
    private RecyclerView rv_function;
    private RouteFunctionListAdapter functionListAdapter;
    private ImageView iv_top;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.route_fragment_more;

    }

    @Override
    protected void init() {
        // Sets up a two-column grid spaced by RecyclerSpace; no item list is passed to the adapter
        // here.
        functionListAdapter = new RouteFunctionListAdapter(mContext);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        rv_function.setLayoutManager(layoutManager);
        rv_function.addItemDecoration(new RecyclerSpace(mContext));
        rv_function.setAdapter(functionListAdapter);
        functionListAdapter.setItemClickListener(new RouteFunctionListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FunctionBean functionBean, int position) {
                // Entries are matched by position rather than by the FunctionBean, so the order of
                // the adapter's items decides which screen opens.
                switch (position) {
                    case 0://计算客票
                        Intent intent = new Intent(mContext, RouteInquireComputingActivity.class);
                        startActivity(intent);
                        break;
                    case 2://申请车站
                        intent = new Intent(mContext, RouteApplyActivity.class);
                        startActivity(intent);

                        break;
                    case 1://扫码查票
                        String title = mContext.getString(R.string.permission_alert_title_camera);
                        String message = mContext.getString(R.string.permission_alert_message_camera);
                        // The scan screen needs the camera, so it opens only from
                        // onPermissionsAccess; a denied or dismissed request just shows a toast.
                        // The alert title and message come from string resources.
                        EasyPermission.build()
                                .mRequestCode(1104)
                                .mAlertInfo(new PermissionAlertInfo(title, message))
                                .mPerms(Manifest.permission.CAMERA)
                                .mResult(new EasyPermissionResult() {

                                    @Override
                                    public void onPermissionsAccess(int requestCode) {
                                        super.onPermissionsAccess(requestCode);
                                        Intent intent = new Intent(mContext, RouteInquireScanCodeActivity.class);
                                        startActivity(intent);

                                    }

                                    @Override
                                    public void onPermissionsDismiss(int code, List<String> list) {
                                        super.onPermissionsDismiss(code, list);
                                        MyApplication.toast("获取相机权限失败!");
                                    }
                                }).requestPermission();


                        break;

                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void refreshData() {
        super.refreshData();
    }

    @Override
    protected void setUpData() {
    }

    @Override
    protected void setUpView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
