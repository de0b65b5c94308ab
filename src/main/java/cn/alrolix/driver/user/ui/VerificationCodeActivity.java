/*
 * Handles the SMS code step for two flows chosen by the "type" extra: "1" logs in with the code
 * and "2" checks a forgot-password code and opens ForgetPasswordActivity. initView reads the phone
 * and type, shows the phone in groups, opens the keyboard and starts a 60-second resend countdown,
 * and a complete entry in InputBoxView triggers login or verifyCode. A successful login stores the
 * phone and the serialized user in SharedPreferences, sets AppLiveData.user and opens the main
 * screen that matches the user's uiversion. When the server reports a login elsewhere, setIsgoon
 * asks whether to continue, and continuing repeats login with islogin "1" and the saved code.
 */
package cn.alrolix.driver.user.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StatusBarUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.bus.MainActivity;
import cn.alrolix.driver.ui.bean.UserinfoBean;
import cn.alrolix.driver.ui.bussiness.HomeServer;
import cn.alrolix.driver.user.bean.VipUser;
import cn.alrolix.driver.user.bussiness.DynamicPasswordServer;
import cn.alrolix.driver.user.bussiness.LoginHandler;
import cn.alrolix.driver.user.bussiness.LoginServer;
import cn.alrolix.driver.user.util.SendCodeUtil;
import cn.alrolix.driver.user.view.InputBoxView;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:快速登陆
 */
public class VerificationCodeActivity extends BaseTranslucentActivity {

    private InputBoxView v_inputbox;

    @TAInject
    private ImageView btn_back;
    private TextView tv_phone;
    @TAInject
    private TextView btn_get_code;
    @TAInject
    private TextView btn_help;
    /**
     * Holds the running resend countdown so that a send failure and onDestroy can cancel it.
     */
    private CountDownTimer timer;

    private DynamicPasswordServer dynamicPasswordServer;

    private String phone;
    private String type;
    private LoginServer loginServer;
    private ProgressDialog progressDialog;
    private LinearLayout ll_title;
    private TipDialog tipDialog;
    /**
     * Sent with each login; it stays "0" until the user picks continue in the login-elsewhere
     * dialog, and cancel resets it.
     */
    private String islogin = "0";
    /**
     * Last complete code entered, kept so the continue button can resend it without new input.
     */
    private String verificationcode = "";
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_verification_code);
        setTitle(null);
        setFitsSystemWindows(false);
        StatusBarUtil.statusBarLightMode(mContext);
        int statusBarHeight = Util.getStatusBar(mContext);

        // Because the window does not fit system windows, the title bar is pushed down by the
        // status bar height so it is not drawn under it.
        LinearLayout.LayoutParams layoutParams=   (LinearLayout.LayoutParams)ll_title.getLayoutParams();
        layoutParams.setMargins(0,statusBarHeight,0,0);
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }

    private void initView() {
        if (dynamicPasswordServer == null) {
            dynamicPasswordServer = new DynamicPasswordServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getStringExtra("type");
        tv_phone.setText(StringUtil.getString(showPhoneText(phone)));
        v_inputbox.showSoftInput();
        // The resend button is disabled for the first 60 seconds after the screen opens.
        countDown();

        v_inputbox.setOnInputListener(new InputBoxView.OnInputListener() {
            @Override
            public void onSucess(String content) {
                verificationcode =  content;
                // Any type other than "1" or "2" ignores the entered code.
                switch (type){ //1短信登陆 2忘记密码
                    case "1":
                        login(content);
                        break;
                    case "2":
                        verifyCode(content);
                        break;
                }
            }

            @Override
            public void onInput() {

            }
        });

    }

    private void sendMessage() {
        /** 发送验证码*/
        new SendCodeUtil().sendMessage(phone,type, new SendCodeUtil.SendCodeListener() {
            @Override
            public void sedSuccess() {
                countDown();
            }

            @Override
            public void sedFail(String failTip) {
                MyApplication.toast(failTip);
                btn_get_code.setEnabled(true);
                btn_get_code.setText("重新获取");
                btn_get_code.setTextColor(getResources().getColor(R.color.blue));
                if(timer!=null){
                    timer.cancel();
                }
            }
        });

    }


    /***设置倒计时状态**/
    private void countDown() {
        // Runs for 60000 ms and ticks each second; the label shows whole seconds, so 59400 ms left
        // reads "59秒后重新获取验证码".
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_get_code.setTextColor(getResources().getColor(R.color.common_text));
                btn_get_code.setEnabled(false);
                btn_get_code.setText(millisUntilFinished / 1000+"秒后重新获取验证码");

            }
            @Override
            public void onFinish() {
                btn_get_code.setEnabled(true);
                btn_get_code.setText("重新获取");
                btn_get_code.setTextColor(getResources().getColor(R.color.blue));
            }
        }.start();
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_get_code:
                // Clears the boxes before requesting a new code so the old entry cannot be
                // submitted again.
                v_inputbox.clear();
                    sendMessage();
                break;

        }
    }



    /**验证验证码是否正确**/
    private void verifyCode(final String code) {
        if (loginServer == null) {
            loginServer = new LoginServer();
        }
        // The check always uses the "FORGET_PASSWORD" scene, since this path is reached only for
        // type "2".
        dynamicPasswordServer.verifyMessage("FORGET_PASSWORD", phone, code, new BaseHandler<String>() {
            @Override
            protected void showDialog(String message) {
                progressDialog.show("");
            }

            @Override
            protected void dismissDialog(String message) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(String message) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // optBoolean gives false when "status" is missing, so such a reply shows the
                    // server message instead of moving on.
                    boolean status = jsonObject.optBoolean("status");
                    if (status) {
                        Intent intent = new Intent(VerificationCodeActivity.this, ForgetPasswordActivity.class);
                        intent.putExtra("phone", phone);
                        // The verified code goes on to ForgetPasswordActivity along with the
                        // phone.
                        intent.putExtra("code", code);
                        startActivity(intent);
                        finish();
                    } else {
                        MyApplication.toast(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged, and the screen stays without
                    // feedback.
                    e.printStackTrace();
                }
            }

            @Override
            protected void handleFailMessage(String failure) {
                MyApplication.toast(failure);
            }
        });
    }

    /**
     * 手机号按3-4-4分段显示
     */
    private String showPhoneText(String mPhoneText) {
        // Adds a space after the third and seventh characters, so "12345678901" becomes "123 4567
        // 8901"; shorter input gets fewer spaces, and empty input gives "".
        if (StringUtil.isEmpty(mPhoneText)) return "";

        StringBuffer textBuffer = new StringBuffer();

        for (int i = 0; i < mPhoneText.length(); i++) {
            textBuffer.append(mPhoneText.charAt(i));
            if (i == 2 || i == 6) {
                textBuffer.append(" ");
            }
        }
        return textBuffer.toString();
    }


    /**
     * 跳转主页
     */
    private void toMainActivity() {
        //版本判断
        //根据版本区分主页面
        Intent intent2;
        // Only the exact value "v2.0" opens the bus MainActivity; every other value opens the one
        // in the ui package.
        if ("v2.0".equals(AppLiveData.user.uiversion)) {
            intent2 = new Intent(VerificationCodeActivity.this, MainActivity.class);
        } else {
            intent2 = new Intent(VerificationCodeActivity.this, cn.alrolix.driver.ui.MainActivity.class);
        }

        startActivity(intent2);
        finish();
    }
    /**短信登陆*/
    private void login(String password) {
        if(loginServer == null){
            loginServer = new LoginServer();
        }
        loginServer.dynamiclogin(phone, password,islogin,new LoginHandler() {
            @Override
            protected void loginFail(String failTip) {
                MyApplication.toast(failTip);
            }

            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void dialogShow(String message) {

            }

            @Override
            protected void dialogDissmiss(String message) {

            }

            @Override
            protected void loginSuccess(VipUser user) {
                // Remembers the last phone used in its own "driverphone" store, and only when the
                // phone is not empty.
                if(StringUtil.isNotEmpty(phone)){
                    SharedPreferences spcon = getSharedPreferences("driverphone", MODE_PRIVATE);
                    SharedPreferences.Editor editor = spcon.edit();//获取编辑器
                    editor.putString("driverphone", phone);
                    editor.commit();
                }
                // Overwrites the returned user's phone with the one entered on this flow before
                // saving.
                user.phonenum = StringUtil.getString(phone);
                //保存用户信息
                SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The user is stored as Gson JSON under "user" and then set on AppLiveData before
                // the main screen opens.
                editor.putString("user", new Gson().toJson(user));
                editor.commit();
                AppLiveData.user = user;
                //跳转功能首页
                toMainActivity();
            }
            @Override
            protected void Isgoon(String message) {
                // The server reported a login on another device; the decision is left to the
                // dialog in setIsgoon.
                setIsgoon(message);
            }
            @Override
            protected void modifySuccess() {
            }

            @Override
            protected void modifyFail() {
            }
            @Override
            protected void userNoVerify(String message) {

            }

        });
    }

    /**获取用户信息*/
    private void getUserinfo(){
        // Fetches the user info and caches it as JSON under "user_userinfo" in the app config; a
        // null result leaves the cache untouched.
        new HomeServer().getUserinfo(new BaseHandler<UserinfoBean>() {
            @Override
            protected void showDialog(String message) {
            }

            @Override
            protected void dismissDialog(String message) {
            }

            @Override
            protected void handleSuccessMessage(UserinfoBean userinfoBean) {
                if(userinfoBean == null){
                    return ;
                }
                String userinfoStr = new Gson().toJson(userinfoBean);
                MyApplication.getConfig().setString("user_userinfo", userinfoStr);
            }

            @Override
            protected void handleFailMessage(String failure) {
            }
        });
    }

    /**是否继续登陆*/
    private void setIsgoon(String message){
        // Falls back to a built-in warning when the server sends no message.
        if(StringUtil.isEmpty(message)){
            message = "您的账号已在其他设备上登录，如果不是您本人操作，您的Bus365司机助手登录密码已经泄露。请尽快登录后修改密码或联系调度。";
        }
        tipDialog = new TipDialog(this, "温馨提示",message, new String[]{"取消登录","继续登录"},
                new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel keeps the user on this screen and resets the flag so a later
                        // login does not force past the check.
                        islogin = "0";
                        tipDialog.dismiss();
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                islogin = "1";
                // Continue repeats the login with the saved code and islogin "1".
                login(verificationcode);
                tipDialog.dismiss();
            }
        }});
        tipDialog.changecolor();
        tipDialog.show();
    }

}
