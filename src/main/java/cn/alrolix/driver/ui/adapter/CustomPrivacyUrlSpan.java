package cn.alrolix.driver.ui.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.alrolix.driver.app.ui.WebBrowseActivity;

/**
 * 协议链接：点击后在网页页面打开
 */
public class CustomPrivacyUrlSpan extends ClickableSpan {
    private final Context context;
    private final String url;
    private final String title;

    public CustomPrivacyUrlSpan(Context context, String url, String title) {
        this.context = context;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onClick(View widget) {
        WebBrowseActivity.startOneBrowser(context, url, title);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
