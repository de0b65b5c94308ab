/*
 * Opens from a push notification click: the notification JSON in the "body" extra is parsed and,
 * when it asks to open an activity, that activity is launched; otherwise the app is opened through
 * a fixed URL. Either way this screen finishes itself, including when handling throws.
 */
package cn.alrolix.driver.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.tool.UrlSkipTool;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.nova.umenglibrary.bean.UmengMessageBody;

import com.umeng.message.UmengNotifyClickActivity;

public class MiPushActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logo);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        try{
            String body =  intent.getStringExtra("body");
            boolean hasAction=	dealCustom(body);
            if (hasAction){
                finish();
            }else{
                UrlSkipTool.skipOneURL(this, "Bus365-sw://app-flash");
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    private boolean dealCustom(String body){
        boolean hasAction = true;
        // Short-circuit checks stop a null message or inner body from reaching the field reads.
        // Only after_open "go_activity" with a non-empty activity name navigates; the result is
        // whatever skipOneActivity reports, and an exception there counts as no action.
        UmengMessageBody messageBody = GsonUtil.GsonToBean(body, UmengMessageBody.class);
        if (messageBody == null){
            hasAction = false;
        }
        if (hasAction && messageBody.body == null){
            hasAction = false;
        }
        if (hasAction && "go_activity".equals(messageBody.body.after_open) && StringUtil.isNotEmpty(messageBody.body.activity)){
            try {
                return UrlSkipTool.skipOneActivity(this,messageBody.body.activity,messageBody.extra);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }else{
            hasAction = false;
        }


        return hasAction;
    }

}
