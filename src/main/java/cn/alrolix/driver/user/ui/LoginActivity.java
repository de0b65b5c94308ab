/*
 * Runs the driver login screen. On creation, a user already held in AppLiveData goes straight to
 * the main screen; otherwise the fields are wired up and the one-tap flow in ShanyanLoginActivity
 * opens when ShanYanUtils reports it enabled and prepared. Two in-page modes, account plus
 * password and phone plus SMS code, are switched by showLoginType and tracked in loginTypeNow,
 * which the back handling and the continue-login dialog both read. Password login goes through
 * loginRequest to LoginServer.mLogin, and a one-tap result returns in onActivityResult and goes to
 * flashMobileLogin. Both pass the same loginHandler, whose loginSuccess stores the user before
 * toMainActivity.
 */
package cn.alrolix.driver.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.inter.CustomClickSpan;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.ColorUtil;
import cn.alrolix.driver.app.util.HttpRequestUntil;
import cn.alrolix.driver.app.util.RegExpValidator;
import cn.alrolix.driver.app.util.StatusBarUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.app.view.badgeview.DisplayUtil;
import cn.alrolix.driver.bus.MainActivity;
import cn.alrolix.driver.specialline.ui.WebBrowseActivity;
import cn.alrolix.driver.ui.TestUIActivity;
import cn.alrolix.driver.user.bean.Address;
import cn.alrolix.driver.user.bean.VipUser;
import cn.alrolix.driver.user.bussiness.LoginHandler;
import cn.alrolix.driver.user.bussiness.LoginServer;
import cn.alrolix.driver.user.util.SendCodeUtil;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;
import com.util.AbScreenUtils;
import com.util.ShanYanUtils;
import com.zyq.hostswitch.HostSwitchInterface;
import com.zyq.hostswitch.HostSwithManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own TextWatcher for the account, password and phone fields, so any edit in
 * one of them reruns refreshBtnStatus for both buttons; it also implements the HostSwitchInterface
 * callbacks saveServerIP and clearCache.
 */
public class LoginActivity extends BaseTranslucentActivity implements HostSwitchInterface, TextWatcher {

    /**
     * showLoginType compares against these two values, and loginTypeNow stores the same 1 or 2 (0
     * before either is chosen).
     */
    private static final int ACCOUNTPASS_CODE = 1, PHONECODE = 2;  //   登录方式 1-账号密码方式  2-手机号验证码
    /**
     * Request code for the ShanyanLoginActivity launch; onActivityResult acts only on this code.
     */
    private static final int CODE_SHANYAN_LOGIN = 123;

    /**
     * Shown and hidden in pairs by showLoginType, so only one login form is visible at a time.
     */
    private LinearLayout ll_accountpass, ll_phone;       //两种登录方式的父控件
    /**
     * Preferences file "driverphone" holding the account last used; initView prefills the account
     * field from it, and loginSuccess rewrites it.
     */
    private SharedPreferences sharephone;
    @TAInject
    private TextView tv_name, tv_cuetitle, tv_accountpass, tv_forgetpassword, tv_userprotocol, tv_privacy_policy;
    @TAInject
    private Button btn_commit;
    private CheckBox ch_agree;
    private ProgressDialog progressDialog;
    private TipDialog tipDialog;
    private VipUser vipUser;
    private EditText et_phonenum, et_password;
    /**
     * Passed to mLogin as is; nothing in this class adds entries, so it stays empty.
     */
    List<Address> addresses = new ArrayList<Address>();
    private LoginServer loginServer;
    private LinearLayout ll_title;
    @TAInject
    private ImageView btn_back;

    @TAInject
    private Button btn_getcode;
    @TAInject
    private ImageView img_clear;
    @TAInject
    private ImageView img_phoneclear;
    @TAInject
    private TextView vv_developer;

    @TAInject
    private TextView vv_testlist;
    /**
     * Stays 0 until showLoginType or openLoginActivity sets it; with 0 the back handling skips the
     * account-mode branch.
     */
    private int loginTypeNow;//1-账号密码登录  2-手机号验证码登录
    private EditText et_phone;
    /**
     * Sent with both login requests; becomes "1" when the user picks continue in the
     * signed-in-elsewhere dialog and returns to "0" on cancel.
     */
    private String islogin = "0";
    private TipDialog loginoutDialog = null;
    private boolean isallPermission = true;
    @TAInject
    private ImageView iv_look_password;
    /**
     * True after the one-tap screen returns OK, so back reopens that screen instead of closing
     * this page; openLoginActivity clears it again.
     */
    private boolean isReturnSYLogin = false; //是否点击闪验上一步
    private String shanyanresult = "";
    /**
     * Password visibility toggle; false before the first tap, so the first tap shows the text, and
     * each later tap flips it back.
     */
    private boolean isfirst = false;
    /**
     * Set when a one-tap token is submitted; nothing here resets it.
     */
    public static boolean hasOpenAuth;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        setTitle(null);
        // Content is drawn under the status bar, so the title row gets a top margin equal to the
        // status bar height to stay below it.
        setFitsSystemWindows(false);
        StatusBarUtil.statusBarLightMode(mContext);
        int statusBarHeight = Util.getStatusBar(mContext);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_title.getLayoutParams();
        layoutParams.setMargins(0,statusBarHeight,0,0);
        // A user already in memory skips the form; initView is not run, so none of the listeners
        // are attached before finish.
        if (AppLiveData.user != null) {
            vipUser = AppLiveData.user;
            toMainActivity();
        } else {
            initView();
        }

    }
    /**
     * Opens the one-tap screen when ShanYanUtils is prepared, otherwise falls back to phone-code
     * mode.
     */
    private void showLoginTypeNow() {
        if (ShanYanUtils.bePrepared){
            openLoginActivity();
        }else {
            LoginActivity.this.showLoginType(2);
        }
    }


    /**
     * 初始化界面
     */
    private void initView() {
        // Created lazily; loginRequest repeats the check because it can also be reached from the
        // continue-login dialog.
        if (loginServer == null) {
            loginServer = new LoginServer();
        }
        Util.setFakeBold(tv_name);
        et_phonenum.addTextChangedListener(this);
        et_password.addTextChangedListener(this);
        et_phone.addTextChangedListener(this);
        // Only focus changes touch the clear icon, so it shows if the field has text when focus
        // arrives and hides on focus loss; typing alone does not update it.
        et_phonenum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (StringUtil.isNotEmpty(et_phonenum.getText().toString())) {
                        img_clear.setVisibility(View.VISIBLE);
                    }
                } else {
                    img_clear.setVisibility(View.GONE);
                }
            }
        });
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (StringUtil.isNotEmpty(et_phone.getText().toString())) {
                        img_phoneclear.setVisibility(View.VISIBLE);
                    }
                } else {
                    img_phoneclear.setVisibility(View.GONE);
                }
            }
        });
        // The host switch and test list entries start hidden; their click cases only fire if these
        // views are made visible.
        vv_developer.setVisibility(View.GONE);
        vv_testlist.setVisibility(View.GONE);

        // Prefills the account field with the last number saved by loginSuccess; an empty default
        // leaves it blank.
        sharephone = getSharedPreferences("driverphone", 0);
        if (sharephone != null) {
            String phone = sharephone.getString("driverphone", "");
            et_phonenum.setText(phone);
        }

        // Extra "intentoutlogintype" equal to "0" first shows the signed-in-elsewhere notice, and
        // the one-tap screen opens only after its OK; any other value, or no extra, opens it at
        // once, which still does nothing unless one-tap is enabled and prepared.
        if (getIntent().getStringExtra("intentoutlogintype") != null) {
            if ("0".equals(getIntent().getStringExtra("intentoutlogintype"))) {
                intentoutlogin();
            } else {
                openLoginActivity();
            }

        } else {
            openLoginActivity();
        }
    }

    /**
     * 切换不同的登录方式
     *
     * @param type 由ACCOUNTPASS_CODE,PHONECODE确定参数，或传1，2
     *             注意：1-账号密码  2-手机号码
     */
    private void showLoginType(int type) {

        // Values other than 1 and 2 change nothing. Phone mode hides the title row with INVISIBLE
        // rather than GONE, so the row keeps its space and the layout below does not move up.
        if (type == ACCOUNTPASS_CODE) {
            loginTypeNow = 1;
            ll_phone.setVisibility(View.GONE);
            ll_title.setVisibility(View.VISIBLE);
            tv_cuetitle.setVisibility(View.GONE);
            ll_accountpass.setVisibility(View.VISIBLE);
            btn_back.setVisibility(View.VISIBLE);

        } else if (type == PHONECODE) {
            loginTypeNow = 2;
            ll_title.setVisibility(View.INVISIBLE);
            tv_cuetitle.setText("未注册的手机号验证后自动创建Coachline账户");
            ll_accountpass.setVisibility(View.GONE);
            btn_back.setVisibility(View.VISIBLE);
            tv_cuetitle.setVisibility(View.VISIBLE);
            ll_phone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * tipDialog is a shared field, so any dialog it still holds is dismissed before it is
     * replaced.
     */
    private void intentoutlogin() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        // The one-tap screen opens only after the user acknowledges the notice.
        tipDialog = new TipDialog(LoginActivity.this, "提示", "您的账号在其他设备上登录，如果不是您本人操作，建议您重新登录后修改密码或联系调度。", new
                String[]{"确定"}, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openLoginActivity();
                tipDialog.dismiss();
            }
        }});
        tipDialog.changecolor();
        tipDialog.show();
    }
    /**
     * Detaches the watchers added in initView from the account and password fields.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (et_password !=null){
            et_password.removeTextChangedListener(this);
        }
        if (et_phonenum !=null){
            et_phonenum.removeTextChangedListener(this);
        }
    }
    @Override
    public void setListenerAction(View paramView) {
        switch (paramView.getId()) {
            case R.id.btn_getcode:  //获取验证码
                final String phone;
                phone = et_phone.getText().toString();
                // Checks run in order: empty, checkStr true (reported as containing spaces), not a
                // valid handset number, agreement unticked; the first failure stops the request.
                if (TextUtils.isEmpty(phone)) {
                    MyApplication.toast("请输入手机号码");
                    et_phone.requestFocus();
                    return;
                }
                if (RegExpValidator.checkStr(phone)) {
                    MyApplication.toast("输入不可以包含空格,请重新填写");
                    et_phone.setFocusable(true);
                    return;
                }
                if (!Util.isHandset(phone)) {
                    MyApplication.toast("请输入11位有效手机号码");
                    et_phone.requestFocus();
                    return;
                }
                // The popup can tick the box and replay this click, which reruns every check
                // above.
                if (!ch_agree.isChecked()) {
                    showBottomAgreeDialog(btn_getcode);
                    return;
                }
                // Type "1" is sent with the number; only on success does the flow move to
                // VerificationCodeActivity, carrying the same phone and type for code entry there.
                new SendCodeUtil().sendMessage(phone, "1", new SendCodeUtil.SendCodeListener() {
                    @Override
                    public void sedSuccess() {
                        Intent intent = new Intent(LoginActivity.this, VerificationCodeActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }

                    @Override
                    public void sedFail(String str) {
                        MyApplication.toast(str);
                    }
                });
                break;
            case R.id.img_clear: //输入账号右侧清除输入
                et_phonenum.setText("");
                break;
            case R.id.img_phoneclear:
                et_phone.setText("");
                break;
            case R.id.iv_look_password: //查看密码
                // Swaps the icon and input type together, so the icon always matches the current
                // masking state.
                if (!isfirst) {
                    iv_look_password.setImageDrawable(getResources().getDrawable(R.drawable.eyes_close));
                    isfirst = true;
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    iv_look_password.setImageDrawable(getResources().getDrawable(R.drawable.eyes_open));
                    isfirst = false;
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back at the end of the password after the input type change.
                et_password.setSelection(et_password.getText().length());
                break;
            case R.id.btn_back:  //返回上一个界面
                // Account mode steps back to phone mode; otherwise, after a one-tap return, the
                // one-tap screen reopens; only then does the page close. onBackPressed follows the
                // same order.
                if (loginTypeNow == ACCOUNTPASS_CODE) {
                    showLoginType(PHONECODE);
                }else if (isReturnSYLogin){
                    openLoginActivity();
                } else {
                    finish();
                }
                break;
            case R.id.tv_accountpass://切换登录方式
                showLoginType(ACCOUNTPASS_CODE);
                break;
            case R.id.btn_commit:
                // A missing device token blocks login here and offers a restart instead;
                // loginRequest checks it again.
                if (StringUtil.isNotEmpty(AppLiveData.devicetoken)) {
                    String phonetext = et_phonenum.getText().toString();
                    String passwordtext = et_password.getText().toString();
                    // These checks use the untrimmed text, while refreshBtnStatus trims, so the
                    // dimmed state and these toasts can differ for whitespace input.
                    if (StringUtil.isEmpty(phonetext)) {
                        MyApplication.toast("请输入手机号");
                        return;
                    }
                    if (StringUtil.isEmpty(passwordtext)) {
                        MyApplication.toast("请输入密码");
                        return;
                    }
                    if (!ch_agree.isChecked()) {
                        showBottomAgreeDialog(btn_commit);
                        return;
                    }
                    loginRequest();
                } else {
                    loginoutDialog = new TipDialog(mContext, "温馨提示", "设备信息获取失败，是否重启。", new String[]{"重启", "取消"}, new View.OnClickListener[]{new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (loginoutDialog != null) {
                                // Relaunches the app through its own launch intent with CLEAR_TOP
                                // and then closes the dialog.
                                Intent mStartActivity = mContext.getPackageManager().getLaunchIntentForPackage
                                        (mContext.getPackageName());
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(mStartActivity);
                                loginoutDialog.dismiss();
                            }
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (loginoutDialog != null) {
                                loginoutDialog.dismiss();
                            }
                        }
                    }});
                    loginoutDialog.show();
                }
                break;
            case R.id.tv_forgetpassword:  //忘记密码
                // Type "2" is passed to FindAccountActivity for the password reset flow.
                Intent intent = new Intent(this, FindAccountActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.tv_userprotocol:  //查看用户协议
                Intent userprotocol = new Intent(mContext, WebBrowseActivity.class);
                // A fresh token from makeToken is appended as a query parameter on each open.
                String token = HttpRequestUntil.makeToken();
                userprotocol.putExtra("url", GlobalUrlConfig.MAIN_HOST + "/public/www/driver/privacy/userprotocol.html?token=" + token );
                userprotocol.putExtra("title", "用户协议");
                startActivity(userprotocol);

                break;
            case R.id.tv_privacy_policy:    //隐私政策
                Intent privacypolicy = new Intent(mContext, WebBrowseActivity.class);
                privacypolicy.putExtra("url", GlobalUrlConfig.MAIN_HOST + "/drivermember/privacy-iframe.html?token=" + HttpRequestUntil.makeToken());
                privacypolicy.putExtra("title", "隐私政策");
                startActivity(privacypolicy);
                break;
            case R.id.vv_developer:
                // Titles and addresses are paired by index and handed to HostSwithManager's choice
                // dialog.
                String[] titles = new String[]{"开发 wwwd","测试 wwwt","测试二 wwwt","模拟 mraw","灰度 onlinesinum","正式 www"};
                String[] urls = new String[]{"https://wwwd.coachline.example","https://wwwt.coachline.example","https://wwwt2.coachline.example","https://mraw.coachline.example","https://onlinesinum.coachline.example","https://www.coachline.example"};
                new HostSwithManager(this).showChoiceDialog(this, titles,urls);
                break;
            case R.id.vv_testlist:
                startOneActivity(TestUIActivity.class);
                break;
        }
    }

    /**
     * Mirrors btn_back, so the system back key and the on-screen back arrow behave the same.
     */
    @Override
    public void onBackPressed() {
        if (loginTypeNow == ACCOUNTPASS_CODE) {
            showLoginType(PHONECODE);
        }else if (isReturnSYLogin){
            openLoginActivity();
        } else {
            finish();
        }
    }

    /**
     * Alpha only changes how the button looks; it stays clickable, and the click handler does its
     * own validation.
     */
    private void setButtonAlpha(float alpha) {
        if (btn_commit != null) {
            btn_commit.setAlpha(alpha);
        }
    }

    private void setPhoneButtonAlpha(float alpha) {
        if (btn_getcode != null) {
            btn_getcode.setAlpha(alpha);
        }
    }

    /**
     * Every edit in any of the three watched fields refreshes both buttons.
     */
    @Override
    public void afterTextChanged(Editable arg0) {
        refreshBtnStatus();
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void saveServerIP(String s) {

    }

    /**
     * Drops the in-memory user, blanks the saved "user" preference with a synchronous commit, then
     * calls MyApplication.cleanCach.
     */
    @Override
    public void clearCache() {
        AppLiveData.user = null;
        SharedPreferences.Editor user = getSharedPreferences("user", 0).edit();
        user.putString("user", "");
        user.commit();
        MyApplication.cleanCach();
    }

    /**
     * The login button is fully opaque only when both the account and password are non-blank after
     * trimming; for example, a password of three spaces leaves it at 0.5. The code button follows
     * Util.isHandset on the raw phone field.
     */
    private void refreshBtnStatus() {
        if (StringUtil.isNullOrEmpty(et_phonenum.getText().toString().trim()) || StringUtil.isNullOrEmpty
                (et_password.getText().toString().trim())) {
            setButtonAlpha(0.5f);
        } else {
            setButtonAlpha(1.0f);
        }
        if (!Util.isHandset(et_phone.getText().toString())) {
            setPhoneButtonAlpha(0.5f);
        } else {
            setPhoneButtonAlpha(1.0f);
        }
    }


    /**
     * 手机已在别的手机登入
     *
     * @param msg 提示内容，为空时使用默认提示
     */
    private void setIsgoon(String msg) {


        // An empty or null message from the handler falls back to this default text.
        if (StringUtil.isEmpty(msg)) {
            msg = "您的账号已在其他设备上登录，如果不是您本人操作，您的Coachline司机助手登录密码已经泄露。请尽快登录后修改密码或联系调度。";
        }
        // Reuses the tipDialog field, so the dismiss calls in the listeners act on this dialog.
        tipDialog = new TipDialog(LoginActivity.this, "温馨提示", msg, new String[]{"取消登录", "继续登录"}, new
                View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                islogin = "0";
                tipDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue resends the password login with islogin "1" in account mode; in any
                // other mode it reopens the one-tap screen, so a fresh token is fetched rather
                // than the old one being resent.
                islogin = "1";
                if (loginTypeNow == ACCOUNTPASS_CODE) {
                    loginRequest();
                } else {
                    openLoginActivity();
                }
                tipDialog.dismiss();
            }
        }});
        tipDialog.changecolor();
        tipDialog.show();
    }

    /**
     * 登录请求
     */
    private void loginRequest() {
        // Checked again here because setIsgoon calls this method directly, bypassing the button's
        // token check.
        if (StringUtil.isEmpty(AppLiveData.devicetoken)) {
            MyApplication.toast("未获取设备token，请重启后再登录");
            return;
        }
        if (loginServer == null) {
            loginServer = new LoginServer();
        }
        // Created once and reused; shanyanLogin never creates it, so until this method runs, the
        // handler's show and dismiss calls do nothing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        String uname = et_phonenum.getText().toString();
        String passworld = et_password.getText().toString();
        String clientinfo = MyApplication.getClientInfo();
        // Sends the raw field text, the islogin flag, client info and the empty address list;
        // loginHandler is the object handed over for the outcome.
        loginServer.mLogin(uname, passworld, islogin, clientinfo, addresses, loginHandler);

    }

    /**
     * 跳转到主界面
     */
    private void toMainActivity() {
        // The literal comes first, so a null uiversion selects cn.alrolix.driver.ui.MainActivity
        // without a crash; only "v2.0" selects the bus MainActivity. finish keeps the login page
        // out of the back stack.
        Intent it = "v2.0".equals(vipUser.uiversion) ? new Intent(this, MainActivity.class) : new Intent(this,
                cn.alrolix.driver.ui.MainActivity.class);
        startActivity(it);
        finish();
    }

    /**
     * 登录处理类
     */
    LoginHandler loginHandler = new LoginHandler() {

        @Override
        protected void modifySuccess() {

        }

        @Override
        protected void Isgoon(String msg) {
            setIsgoon(msg);
        }

        @Override
        protected void mHandleMessage(Message msg) {

        }

        @Override
        protected void loginSuccess(VipUser user) {

            // The current account text is saved even when empty, so an empty field overwrites the
            // stored number with "".
            if (et_phonenum.getText() != null) {
                SharedPreferences.Editor edit = sharephone.edit();
                edit.putString("driverphone", et_phonenum.getText().toString());
                edit.commit();
            }
            vipUser = user;
            // vipUser and user are the same object, so phonenum set here is included in the JSON
            // written just below.
            vipUser.phonenum = StringUtil.getString(et_phonenum.getText().toString());
            SharedPreferences.Editor edit = getSharedPreferences("user", 0).edit();
            edit.putString("user", new Gson().toJson(user));
            edit.commit();
            // Sets the same user that onCreateFinish checks, so a later launch of this activity
            // goes straight to the main screen.
            AppLiveData.user = user;


            toMainActivity();

        }

        @Override
        protected void loginFail(String msg) {
            MyApplication.toast(msg);
        }

        @Override
        protected void modifyFail() {

        }

        @Override
        protected void userNoVerify(String msg) {

        }

        @Override
        protected void dialogDissmiss(String tag) {
            // Show and dismiss pass the caller's tag through to ProgressDialog and do nothing
            // while no dialog has been created.
            if (progressDialog != null) {
                progressDialog.dismiss(tag);
            }
        }

        @Override
        protected void dialogShow(String tag) {
            if (progressDialog != null) {
                progressDialog.show(tag);
            }
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


    }

    private void openLoginActivity(){
        // Needs both flags; it then marks phone mode, clears isReturnSYLogin and launches for a
        // result with no transition animation. Otherwise nothing happens.
        if (ShanYanUtils.isOpenSY && ShanYanUtils.bePrepared){
            loginTypeNow = 2;
            isReturnSYLogin = false;
            Intent ui_test = new Intent(this, ShanyanLoginActivity.class);
            startActivityForResult(ui_test,CODE_SHANYAN_LOGIN);
            overridePendingTransition(0,0);
        }

    }

    /**
     * Every close of this page, including the ones from toMainActivity, drops the exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled one-tap screen leaves this page as it is, with isReturnSYLogin unchanged.
        if (resultCode!= Activity.RESULT_OK){
            return;
        }
        // A null result intent is replaced by an empty one, so the extras below read as their
        // defaults.
        Intent intent = data!=null?data:new Intent();
        switch (requestCode){
            case CODE_SHANYAN_LOGIN: //闪验后登录
                isReturnSYLogin = true;
                btn_back.setImageResource(R.drawable.back);
                // An extra "shanyanResult" is sent on as JSON for login; without it, "isFinish"
                // true also closes this page.
                String shanyanresult = intent.getStringExtra("shanyanResult");
                if (shanyanresult!=null) {
                    shanyanLogin(StringUtil.getString(shanyanresult));
                } else {
                    boolean finish = intent.getBooleanExtra("isFinish", false);
                    if (finish) {
                        finish();
                    }
                }
                break;
        }

    }
    /**
     * Takes the "token" member of the returned JSON (optString gives "" when it is absent) and
     * submits it with the fixed app credentials and the islogin flag. Malformed JSON is only
     * printed, and no request is sent.
     */
    private void shanyanLogin(String token){
        try {
            JSONObject jsonObject = new JSONObject(token);
            String token1 = jsonObject.optString("token");
            hasOpenAuth = true;
            loginServer.flashMobileLogin("YOUR_SHANYAN_APP_ID", "YOUR_SHANYAN_APP_KEY", token1,islogin, loginHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns on isOpenSY and calls shanYanPre only when one-tap is not already both enabled and
     * prepared.
     */
    private void initPermission(){
        if (!ShanYanUtils.isOpenSY || !ShanYanUtils.bePrepared){
            ShanYanUtils.isOpenSY = true;
            shanYanPre();
        }
    }



    /**
     * 弹出用户协议对话框
     */
    private void showBottomAgreeDialog(View view) {

        // The popup is the screen width less 50dp, with wrapped height.
        View inflate = View.inflate(mContext, R.layout.dialog_user_loginagreement, null);
        PopupWindow popupWindow = new PopupWindow(inflate, AbScreenUtils.getScreenWidth(this) - DisplayUtil.dp2px(this, 50),
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        // The window is dimmed to 0.3 while the popup is up; both buttons restore full alpha
        // before dismissing.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);

        String useragreement = getString(R.string.useragreement);
        String privacypolicy = getString(R.string.privacypolicy);

        // The two link names are embedded in the sentence, and each span is attached to its
        // matching substring, opening the same pages as the standalone links.
        String tvagr = "　　进入下一步前，请阅读并同意本产品的" + useragreement + "和" + privacypolicy + "。";
        String yblink = useragreement;
        String crlink = privacypolicy;

        SpannableString agr = new CustomClickSpan.SpanBuilder()
                .addSpan(yblink, new CustomClickSpan(ColorUtil.parseColor("#fa9520"), false, widget -> {
                    Intent userprotocol = new Intent(mContext, WebBrowseActivity.class);
                    String token = HttpRequestUntil.makeToken();
                    userprotocol.putExtra("url", GlobalUrlConfig.MAIN_HOST + "/public/www/driver/privacy/userprotocol.html?token=" + token);
                    userprotocol.putExtra("title", "用户协议");
                    startActivity(userprotocol);
                })).addSpan(crlink, new CustomClickSpan(ColorUtil.parseColor("#fa9520"), false, widget -> {
                    Intent privacypolicy1 = new Intent(mContext, WebBrowseActivity.class);
                    privacypolicy1.putExtra("url", GlobalUrlConfig.MAIN_HOST + "/drivermember/privacy-iframe.html?token=" + HttpRequestUntil.makeToken());
                    privacypolicy1.putExtra("title", "隐私政策");
                    startActivity(privacypolicy1);
                })).buildToSpan(tvagr);
        TextView tv_agreement = inflate.findViewById(R.id.tv_agreement);
        CustomClickSpan.setClickable(tv_agreement);
        tv_agreement.setText(agr);

        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {

                case R.id.btn_ok:

                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                    ch_agree.setChecked(true);
                    // The box is ticked first, so the replayed click on the button that raised the
                    // popup passes the agreement check 500 ms later and reruns every other check.
                    view.postDelayed(() -> view.performClick(), 500);
                    popupWindow.dismiss();
                    break;
                case R.id.btn_quit:
                    // Quitting only lifts the dim; the checkbox stays unticked, so the next
                    // attempt shows the popup again.
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                    popupWindow.dismiss();
                    break;
            }
        };
        View btn_ok = inflate.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(onClickListener);
        View btn_quit = inflate.findViewById(R.id.btn_quit);
        btn_quit.setOnClickListener(onClickListener);

        // show popup window
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
