/*
 * Runs a phone-number screen that either registers a driver (intent extra "type" = "1") or
 * verifies a phone number (type "2"). onCreateFinish picks the title and privacy-row visibility,
 * builds the two linked agreement spans, attaches this activity as the text watcher of the three
 * inputs and loads the first image captcha. Clicks go to setListenerAction, which validates the
 * inputs before requesting an SMS code or submitting. dHandler receives the SMS-request callbacks
 * and drives a once-per-second countdown on tv_validatecode through loginTimeCount, which the
 * handler and its success callback share.
 */
package cn.alrolix.driver.user.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.HttpRequestUntil;
import cn.alrolix.driver.app.util.RegExpValidator;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.ClearEditText;
import cn.alrolix.driver.ui.adapter.CustomPrivacyUrlSpan;
import cn.alrolix.driver.user.bussiness.DynamicHandler;
import cn.alrolix.driver.user.bussiness.DynamicPasswordServer;
import cn.alrolix.driver.user.bussiness.PhoneVerifyServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.ta.annotation.TAInject;

public class RegisterActivity extends BaseTranslucentActivity implements TextWatcher {
    @TAInject
    private Button btn_commit;
    @TAInject
    private TextView tv_validatecode;
    @TAInject
    private ImageView img_imageCode;
    private TextView tv_privacy_content;
    private ClearEditText ed_phonenum;
    private EditText et_imageCode;
    private ClearEditText iv_image_verification_code;
    private DynamicPasswordServer dps;
    /**
     * Seconds left on the SMS countdown; it is overwritten by the interval the server returns on
     * success and ends at -1 once the countdown finishes.
     */
    private int loginTimeCount = 60;
    //进度条
    private ProgressDialog progressDialog;
    /**
     * Mode from the intent; values other than "1" or "2" leave the title unset and skip the SMS
     * request in setListenerAction.
     */
    private String type;
    private LinearLayout ll_privacy_content;// 隐私条款

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        setContentView(R.layout.activity_register);
        //1注册 2验证手机号
        if ("1".equals(type)) {
            setTitle("注册", R.drawable.back, 0);
            ll_privacy_content.setVisibility(View.VISIBLE);
        } else if ("2".equals(type)) {
            setTitle("验证手机号", R.drawable.back, 0);
            ll_privacy_content.setVisibility(View.GONE);
        }
        // The privacy text is built before initView attaches the text watchers and loads the
        // captcha image.
        setPricatyText();
        initView();
        initDate();
    }

    private void initDate() {
        dps = new DynamicPasswordServer();
    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        et_imageCode.addTextChangedListener(this);
        ed_phonenum.addTextChangedListener(this);
        iv_image_verification_code.addTextChangedListener(this);
        PhoneVerifyServer phoneVerifyServer = new PhoneVerifyServer();
        // Each call fetches a fresh captcha into img_imageCode; clicking that image repeats it.
        phoneVerifyServer.loadImageCode(img_imageCode);
    }


    private void setPricatyText() {
        String strImp = getString(R.string.privacy_content_5);
        SpannableString s = new SpannableString(strImp);

        String token = HttpRequestUntil.makeToken();
        CustomPrivacyUrlSpan spanAction = new CustomPrivacyUrlSpan(RegisterActivity.this, GlobalUrlConfig.MAIN_HOST + "/public/www/driver/privacy/userprotocol.html?token=" + token, "用户协议");
        // Both links are placed by counting back from the end of the string, so the resource text
        // must end with the two six-character titles in this layout; for a 30-character string the
        // first span covers 16–22 and the second 23–29, leaving the last character and the one at
        // 22 unlinked.
        s.setSpan(spanAction, strImp.length() - 14, strImp.length() - 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置超级链接

        // The same token from makeToken is appended to both agreement URLs.
        CustomPrivacyUrlSpan spanPp = new CustomPrivacyUrlSpan(RegisterActivity.this, GlobalUrlConfig.MAIN_HOST + "/drivermember/privacy-iframe.html?token=" + token, "隐私政策");
        s.setSpan(spanPp, strImp.length() - 7, strImp.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置超级链接

        // Without LinkMovementMethod the spans would render but clicks on them would not reach
        // CustomPrivacyUrlSpan.
        tv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        tv_privacy_content.setHighlightColor(Color.WHITE);//设置点击后的高亮颜色为白色
        tv_privacy_content.setLinkTextColor(Color.parseColor("#009EFF"));
        tv_privacy_content.setText(s);
    }

    /**
     * The commit and SMS-code branches check in the same order: phone not empty, no spaces
     * (checkStr returning true means rejection), phone format, then image captcha; the first
     * failing check shows a toast and stops.
     */
    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.btn_commit: //注册
                String phone = ed_phonenum.getText().toString();
                String smsCode = et_imageCode.getText().toString();
                String imageCode = iv_image_verification_code.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    MyApplication.toast("请输入手机号码");
                    ed_phonenum.requestFocus();
                } else {
                    if (RegExpValidator.checkStr(phone)) {
                        MyApplication.toast("输入不可以包含空格,请重新填写");
                        ed_phonenum.setFocusable(true);
                    } else {
                        if (!RegExpValidator.IsTelephone(phone)) {
                            MyApplication.toast("请输入11位有效手机号码");
                            ed_phonenum.requestFocus();
                        } else if (StringUtil.isEmpty(imageCode)) {
                            MyApplication.toast("请输入图片验证码");
                            return;
                        } else if (StringUtil.isEmpty(smsCode)) {
                            MyApplication.toast("请输入验证码");
                            return;
                        } else {
                            // The text of et_imageCode is passed as the second argument here.
                            smsverificationcheck(phone, smsCode);
                        }
                    }
                }
                break;
            case R.id.img_imageCode: //获取图片验证码
                PhoneVerifyServer phoneVerifyServer = new PhoneVerifyServer();
                phoneVerifyServer.loadImageCode(img_imageCode);
                break;
            case R.id.tv_validatecode: //获取手机验证码
                String phoneNum = ed_phonenum.getText().toString();
                String imgCode = iv_image_verification_code.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    MyApplication.toast("请输入手机号码");
                    ed_phonenum.requestFocus();
                } else {
                    if (RegExpValidator.checkStr(phoneNum)) {
                        MyApplication.toast("输入不可以包含空格,请重新填写");
                        ed_phonenum.setFocusable(true);
                    } else {
                        if (!RegExpValidator.IsTelephone(phoneNum)) {
                            MyApplication.toast("请输入11位有效手机号码");
                            ed_phonenum.requestFocus();
                        } else {
                            if (StringUtil.isEmpty(imgCode)) {
                                MyApplication.toast("请输入图片验证码");
                                return;
                            }
                            // The code type sent depends on the screen mode: "0" for registration,
                            // "1" otherwise.
                            if ("1".equals(type)) {
                                getDynamicPassword(phoneNum, imgCode, "0");//注册   注册密码 验证码类型：0注册  1修改密码 ,
                            } else if ("2".equals(type)) {
                                getDynamicPassword(phoneNum, imgCode, "1");//注册    注册密码 验证码类型：0注册  1修改密码
                            }
                        }
                    }
                }


                break;
        }
    }

    /**
     * Disables the send button right away so repeated taps cannot start a second request; dHandler
     * re-enables it on failure or when the countdown ends.
     */
    public void getDynamicPassword(String telephone, String imageCode, String type) {
        tv_validatecode.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending countdown messages so a delayed tick cannot update views after the
        // activity is gone.
        if (dHandler != null) {
            dHandler.removeCallbacksAndMessages(null);
        }
    }

    private void smsverificationcheck(String phone, String imgCode) {
    }

    /**
     * Anonymous handler whose callbacks run against this activity's views and the shared
     * loginTimeCount.
     */
    private final DynamicHandler dHandler = new DynamicHandler() {

        @Override
        protected void getDynamicPasswordSuccess(int mobileinterval) {
            MyApplication.toast("发送成功");
            // The server interval replaces the default of 60 before the first tick is posted.
            loginTimeCount = mobileinterval;
            sendEmptyMessage(100);
            tv_validatecode.setBackgroundResource(R.drawable.bg_note_verification_codes_tv);
            tv_validatecode.setTextColor(Color.parseColor("#cccccc"));
        }

        @Override
        protected void getDynamicPasswordFail(String message) {
            MyApplication.toast(message);
            tv_validatecode.setEnabled(true);
            tv_validatecode.setText("获取验证码");
        }

        @Override
        protected void mHandleMessage(Message msg) {
            if (msg.what == 100) {
                if (loginTimeCount < 0) {
                    tv_validatecode.setBackgroundResource(R.drawable.bg_note_verification_code_tv);
                    tv_validatecode.setTextColor(Color.parseColor("#3d9af0"));
                    tv_validatecode.setEnabled(true);
                    tv_validatecode.setText("获取验证码");
                } else {
                    // The count is formatted into the dynamic_password string resource.
                    tv_validatecode.setText(getString(R.string.dynamic_password, loginTimeCount + ""));
                    sendEmptyMessageDelayed(100, 1000);
                    loginTimeCount--;
                }
            }
        }

        @Override
        protected void dialogDissmiss(String message) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void dialogShow(String message) {
            if (progressDialog != null) {
                progressDialog.show(message);
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Any change in any of the three watched fields re-evaluates the commit button.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        refreshBtnStatus();
    }

    /**
     * Enables commit only while the phone field and both code fields are all non-empty.
     */
    private void refreshBtnStatus() {
        String phone = ed_phonenum.getText().toString();
        String smsCode = et_imageCode.getText().toString();
        String imageCode = iv_image_verification_code.getText().toString();
        if (StringUtil.isNotEmpty(smsCode) && StringUtil.isNotEmpty(phone) && StringUtil.isNotEmpty(imageCode)) {
            btn_commit.setEnabled(true);
        } else {
            btn_commit.setEnabled(false);
        }
    }
}
