/*
 * Collects a phone number to start account recovery, validates it locally and asks SendCodeUtil to
 * send a code with type "2". When sending succeeds, VerificationCodeActivity opens with the phone
 * and the same type. A TextWatcher shows the clear icon only while the field holds text. Tapping
 * the icon empties the field, so the watcher hides the icon again.
 */
package cn.alrolix.driver.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.RegExpValidator;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.user.bussiness.LoginServer;
import cn.alrolix.driver.user.util.SendCodeUtil;

import com.ta.annotation.TAInject;

public class FindAccountActivity extends BaseTranslucentActivity {

    @TAInject
    private EditText et_phone;

    @TAInject
    private ImageView img_phoneclear;

    @TAInject
    private TextView btn_getcode;

    private LoginServer loginServer;

    private String phone;
    
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_account);
        setTitle("身份验证", R.drawable.back, 0);
        initView();

    }

    private void initView() {
        et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        // Visibility is recomputed on every edit from the current length, so typing, pasting and
        // clearing all leave the icon matching whether the field is empty.
        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    img_phoneclear.setVisibility(View.VISIBLE);
                } else {
                    img_phoneclear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
        case R.id.btn_getcode:
            // The number is kept in a field because the success callback reads it later to pass it
            // on.
            phone = et_phone.getText().toString();
            // Checks run in order (empty, contains spaces, phone format), and the first that fails
            // shows its toast and stops, so no code is requested.
            if (TextUtils.isEmpty(phone)) {
                MyApplication.toast("请输入手机号码");
                return;
            } else {
                // checkStr returning true means the input is rejected; the toast says the number
                // may not contain spaces.
                if (RegExpValidator.checkStr(phone)) {
                    MyApplication.toast("手机号码不可以包含空格,请重新填写");
                    return;
                }
                if (!Util.isHandset(phone)) {
                    MyApplication.toast("手机号码格式不正确");
                    return;
                }
                
                // The type "2" passed here is also put into the next screen's intent, so both
                // steps receive the same value.
                new SendCodeUtil().sendMessage(phone, "2", new SendCodeUtil.SendCodeListener() {

                    @Override
                    public void sedSuccess() {
                        Intent intent = new Intent(FindAccountActivity.this, VerificationCodeActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("type", "2");
                        startActivity(intent);
                    }

                    @Override
                    public void sedFail(String msg) {
                        MyApplication.toast(msg);
                    }
                });
            }

            break;
        case R.id.img_phoneclear:
            // Setting null empties the field, and the TextWatcher then sees length 0 and hides
            // this icon.
            et_phone.setText(null);
            break;
        }
    }
}
