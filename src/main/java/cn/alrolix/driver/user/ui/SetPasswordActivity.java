/*
 * Lets the user change a password (intent extra "type" = "1", old password required) or set one
 * (type "2"), then sends it through LoginServer. setListenerAction validates the inputs in a fixed
 * order and calls driverchPassword; on success the returned VipUser is saved as JSON in the "user"
 * preferences, assigned to AppLiveData.user, and the screen closes. initLoc also starts
 * high-accuracy AMap location updates every second; they fill the addresses list until onDestroy
 * stops and destroys the client.
 */
package cn.alrolix.driver.user.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.RegExpValidator;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.user.bean.Address;
import cn.alrolix.driver.user.bean.VipUser;
import cn.alrolix.driver.user.bussiness.LoginServer;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置密码
 */
public class SetPasswordActivity extends BaseTranslucentActivity {
    @TAInject
    private Button btn_commit;
    private EditText et_password;
    private EditText et_repassword;
    private EditText et_secret_old;
    private LinearLayout ll_oldpass;
    private TextView tv_text;
    private String type;    //1修改密码  2设置密码
    private String phone;
    private LoginServer loginServer;
    private SharedPreferences sharephone;
    private TextView tv_titles;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_password);
        //1修改密码  2设置密码
        type = getIntent().getStringExtra("type");
        // Any other type value leaves the title, old-password row and hint text as the layout
        // defines them.
        if ("1".equals(type)) {
            setTitle("修改密码", R.drawable.back, 0);
            tv_titles.setText("修改密码");
            ll_oldpass.setVisibility(View.VISIBLE);
            tv_text.setVisibility(View.INVISIBLE);
        } else if ("2".equals(type)) {
            setTitle("设置密码", R.drawable.back, 0);
            tv_titles.setText("设置密码");
            tv_text.setVisibility(View.VISIBLE);
            ll_oldpass.setVisibility(View.GONE);
        }
        initView();
        initLoc();
    }

    private void initView() {
        Util.setFakeBold(tv_titles);
        phone = getIntent().getStringExtra("phone");
        // The server object is created only once, even if initView runs again.
        if (loginServer == null) {
            loginServer = new LoginServer();
        }
        sharephone = getSharedPreferences("driverphone", Context.MODE_PRIVATE);
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.btn_commit: //提交
                String password = et_password.getText().toString();
                // The length is taken before any check, so a password with spaces is rejected for
                // the spaces before its length is looked at.
                int len = password.length();
                String rePassword = et_repassword.getText().toString();
                if ("1".equals(type)) {
                    // Only change mode requires the old password; set mode skips this check.
                    if (TextUtils.isEmpty(et_secret_old.getText().toString())) {
                        MyApplication.toast("请输入密码");
                        et_secret_old.requestFocus();
                        return;
                    }
                }

                if (TextUtils.isEmpty(password)) {
                    MyApplication.toast("请输入密码");
                    et_repassword.requestFocus();
                } else {
                    if (RegExpValidator.checkStr(password)) {
                        MyApplication.toast("输入不可以包含空格,请重新填写");
                        et_password.setFocusable(true);
                    } else {
                        // Accepts 6 to 20 characters inclusive; for example 5 or 21 characters
                        // clears the field and shows the length message.
                        if (len < 6 || len > 20) {
                            MyApplication.toast("密码长度应为6~20个字符");
                            et_password.setText("");
                            et_password.requestFocus();
                        } else if (TextUtils.isEmpty(rePassword)) {
                            MyApplication.toast("请再次输入密码");
                            et_repassword.requestFocus();
                        } else {
                            // The new password and its repeat must match exactly, character for
                            // character.
                            if (password != null && !password.equals(rePassword)) {
                                MyApplication.toast("两次密码输入不一致");
                                et_repassword.setFocusable(true);
                            } else {
                                // In set mode the old-password row is hidden, but its current text
                                // is still passed as the first argument.
                                driverchPassword(et_secret_old.getText().toString(), password, rePassword, type);
                            }
                        }
                    }
                }
                break;
        }
    }

    private void driverchPassword(String oldPwd, String newPwd, String validateNewPwd, String optType) {
        // The optType argument is not passed to the server call.
        loginServer.driverchpassword(oldPwd, newPwd, validateNewPwd, new BaseHandler<VipUser>() {
            @Override
            protected void handleSuccessMessage(VipUser data) {
                // The user is stored as JSON under key "user" in preferences also named "user".
                SharedPreferences sh = SetPasswordActivity.this.getSharedPreferences("user", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sh.edit();
                String json = new Gson().toJson(data);
                editor.putString("user", json);
                // commit writes synchronously, so the data is saved before finish closes the
                // screen.
                editor.commit();
                // Updates the in-memory user as well, so other screens reading AppLiveData see the
                // new data without reloading preferences.
                AppLiveData.user = data;
                finish();
            }

            @Override
            protected void handleFailMessage(String errorMessage) {
                MyApplication.toast(errorMessage);
            }

            @Override
            protected void showDialog(String title) {

            }

            @Override
            protected void dismissDialog(String title) {

            }
        });
    }


    /**
     * Enables commit only when both new-password fields are non-empty.
     */
    private void refreshBtnStatus() {
        String password = et_password.getText().toString();
        String rePassword = et_repassword.getText().toString();
        if (StringUtil.isNotEmpty(password) && StringUtil.isNotEmpty(rePassword)) {
            btn_commit.setEnabled(true);
        } else {
            btn_commit.setEnabled(false);
        }
    }

    /**
     * Recent location fixes; the listener writes to it under a lock on itself.
     */
    List<Address> addresses = new ArrayList<Address>();
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClientG = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOptionG = null;

    //声明定位回调监听器
    public AMapLocationListener mLocationListenerG = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // An error code of 0 is the only case that records a fix; failed fixes are
                // dropped.
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    Address address = new Address();
                    // Stored as "latitude,longitude" in one string.
                    address.origin = amapLocation.getLatitude() + "," + amapLocation.getLongitude();
                    address.speed = String.valueOf(amapLocation.getSpeed());
                    address.altitude = String.valueOf(amapLocation.getAltitude());
                    address.azimuth = String.valueOf(amapLocation.getBearing());
                    address.regionname = amapLocation.getDistrict();
                    synchronized (this) {
                        // Clearing once the size exceeds 1 keeps at most two entries: sizes go 1,
                        // 2, then clear and back to 1.
                        if (addresses.size() > 1) {
                            addresses.clear();
                        }
                        addresses.add(address);
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops updates only if they are running, then always releases the client; the null check
        // covers an initLoc that failed before creating it.
        super.onDestroy();
        if (mLocationClientG != null) {
            if (mLocationClientG.isStarted())
                mLocationClientG.stopLocation();
            mLocationClientG.onDestroy();
        }
    }

    private void initLoc() {
        // Any exception during setup is printed and not rethrown, so the screen keeps working
        // without location updates.
        try {
            //初始化定位
            mLocationClientG = new AMapLocationClient(this.getApplicationContext());
            //初始化定位参数
            mLocationOptionG = new AMapLocationClientOption();
            //设置定位回调监听
            mLocationClientG.setLocationListener(mLocationListenerG);
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOptionG.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOptionG.setInterval(1000);
            //设置是否返回地址信息
            mLocationOptionG.setNeedAddress(true);
            //给定位客户端对象设置定位参数
            mLocationClientG.setLocationOption(mLocationOptionG);
            //启动定位
            mLocationClientG.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
