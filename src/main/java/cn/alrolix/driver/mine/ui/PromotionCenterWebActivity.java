/*
 * Opens the promotion centre page in the base web browser. The URL gets app query parameters and a
 * JSON token that carries the client token passed in the intent. customGoback closes the screen on
 * the account-closing page and otherwise steps back through web history.
 */
package cn.alrolix.driver.mine.ui;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;

import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.ui.BaseWebBrowseActivity;
import cn.alrolix.driver.app.util.HttpRequestUntil;
import cn.alrolix.driver.app.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: PromotionCenterWebActivity h5推广中心页面
 */
public class PromotionCenterWebActivity extends BaseWebBrowseActivity {
    private String urlString = GlobalUrlConfig.MAIN_HOST + "/public/www/promotion/promotion-promotewrong.html";
    private String clienttoken;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        // clienttoken must be read before loadURL, because makeToken embeds it in the URL.
        clienttoken = getIntent().getStringExtra("promotionclienttoken");
        loadURL(urlString);
        setDefautBackground(GradientDrawable.Orientation.LEFT_RIGHT,"#ffa25e", "#ff9d55", "#fe9141");
    }

    @Override
    protected void loadURL(String urlString) {
        // For the default page, which has no "?", the result is
        // "...promotion-promotewrong.html?fromto=android&isInvitation=0&isapp=1&token=" followed
        // by the JSON text. fromto and token are added only when the URL does not already contain
        // those words.
        StringBuilder builder = new StringBuilder();
        builder.append(urlString);
        if(!urlString.contains("?"))
            //如果不包含?,拼接?
            builder.append("?");
        if(!urlString.contains("fromto")){
            builder.append("fromto=");
            builder.append("android");
        }
        builder.append("&");
        builder.append("isInvitation=");
        builder.append("0");
        builder.append("&");
        builder.append("isapp=");
        builder.append("1");
        if(!urlString.contains("token")){
            builder.append("&");
            builder.append("token=");
            builder.append(makeToken());
        }
        String url = builder.toString();
        if(mWebView != null)
            mWebView.loadUrl(url);
    }

    /**
     * If put throws, the fields added before the exception stay in the object, and that partial
     * object is still returned as a string.
     */
    private String makeToken(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apptype", "driverapp");
            jsonObject.put("clienttype", "android");
            jsonObject.put("version", HttpRequestUntil.getVersionName());
            jsonObject.put("devicetoken", AppLiveData.devicetoken);
            jsonObject.put("clienttoken", clienttoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    protected boolean customGoback() {
        // StringUtil.getString wraps the current URL before the contains checks below.
        String url = StringUtil.getString(mWebView.getUrl());
        if(url.contains("promotion-closeaccount")){//关闭活动页面直接关闭
            finish();
            return true;
        }
        // Clearing history on the promote-centre page makes canGoBack false there, so the method
        // returns false instead of going back past it.
        if(url.contains("promotecenter")) {
            mWebView.clearHistory();//默认goBack不会goback 首页
        }
        // Returns true when it moved back in web history and false when there was no history to go
        // back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
