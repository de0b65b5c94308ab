/*
 * Final step of password recovery: it reads the "phone" and "code" extras, checks the new password
 * and its confirmation locally, then sends phone, both passwords and code through
 * LoginServer.forgetPassword. A response whose status is true pops every activity except
 * LoginActivity, closes this screen and toasts the server message. Any other status toasts the
 * message instead. initView must run first, because it creates loginServer and the ProgressDialog
 * that depends on it and reads the extras the request needs.
 */
package cn.alrolix.driver.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.ActivityManagerTool;
import cn.alrolix.driver.app.util.RegExpValidator;
import cn.alrolix.driver.app.util.StatusBarUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.user.bussiness.LoginServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.ta.annotation.TAInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseTranslucentActivity {

    @TAInject
    private EditText et_password;

    @TAInject
    private EditText et_repassword;

    @TAInject
    private Button btn_commit2;

    @TAInject
    private ImageView btn_back;

    private LoginServer loginServer;

    private String phone;

    private String code;

    @TAInject
    private LinearLayout ll_title;

    private TextView tv_title;

    private ProgressDialog progressDialog;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_forget_password);
        getHeadMethod(null);
        if (loginServer == null) {
            loginServer = new LoginServer();
        }
        if (progressDialog == null) {
            // The dialog is built from loginServer, so the server has to exist before this line.
            progressDialog = new ProgressDialog(this, loginServer);
        }
        // Both values come from the previous screen's intent; code is sent unchanged with the
        // reset request.
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {

        case R.id.btn_commit2: {
            String password = et_password.getText().toString();
            String repassword = et_repassword.getText().toString();
            // The length is taken before the empty check, but an empty password is caught first
            // and never reaches the range test.
            int len = password.length();
            if (TextUtils.isEmpty(password)) {
                MyApplication.toast("请设置新密码");
                return;
            } else {
                if (RegExpValidator.checkStr(password)) {
                    MyApplication.toast("密码不可以包含空格,请重新填写");
                    et_password.setFocusable(true);
                    return;
                }
                // Accepts 6 to 20 characters inclusive: "abc12" (5) is rejected and a 20-character
                // password passes.
                if (len < 6 || len > 20) {
                    MyApplication.toast("密码长度应为6~20个字符");
                    et_password.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(repassword)) {
                    MyApplication.toast("请再次输入密码");
                    et_repassword.requestFocus();
                    return;
                }

                // The comparison is exact and case-sensitive, so "Abc123" and "abc123" count as
                // different.
                if ((password != null) && (!password.equals(repassword))) {
                    MyApplication.toast("两次密码输入不一致");
                    et_password.requestFocus();
                    return;
                }
                // At this point both strings are equal, non-empty, free of spaces (by checkStr)
                // and within the length range.
                mResetPassword(phone, password, repassword);
            }
            break;
        }
        case R.id.btn_back:
            this.finish();
            break;
        default:
            break;
        }

    }

    private void mResetPassword(String phone, String password, String repassword) {
        loginServer.forgetPassword(phone, password, repassword, code, new BaseHandler<String>() {

            @Override
            protected void handleSuccessMessage(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optBoolean yields false when "status" is missing or not boolean, so such a
                    // response is treated as failure.
                    boolean status = jsonObject.optBoolean("status");
                    if (status) {
                        // Clearing the back stack down to LoginActivity and then finishing this
                        // screen returns the user to login.
                        ActivityManagerTool.getInstance().popAllActivityExceptOne(LoginActivity.class);
                        finish();
                        String ack = jsonObject.optString("message");
                        MyApplication.toast(ack);
                    } else {
                        String ack = jsonObject.optString("message");
                        MyApplication.toast(StringUtil.getString(ack));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void handleFailMessage(String netTag) {
                // The failure text from the handler is shown to the user as it is.
                MyApplication.toast(netTag);
            }

            @Override
            protected void dismissDialog(String netTag) {

            }

            @Override
            protected void showDialog(String netTag) {

            }
        });
    }

    /**
     * Hides the default title, turns off fitsSystemWindows, switches the status bar to light mode
     * and pushes ll_title down by the status bar height so the custom header sits below the status
     * bar.
     */
    private void getHeadMethod(String title) {
        // 初始化头部
        setTitle(null);
        setFitsSystemWindows(false);
        // 状态栏使用浅色模式
        StatusBarUtil.statusBarLightMode(mContext);
        int statusBar = Util.getStatusBar(mContext);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_title.getLayoutParams();
        // The margin is set on the LayoutParams object read from ll_title.
        params.setMargins(0, statusBar, 0, 0);
    }
}
