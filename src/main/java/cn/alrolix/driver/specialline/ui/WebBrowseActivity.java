/*
 * In-app browser that loads the URL and title passed as intent extras. Unless the "needtoken"
 * extra is false, loadURL appends a client marker and a freshly made token to the URL. It uses "?"
 * or "&" depending on whether the URL already has a query. The left title button triggers back
 * handling, and goback finishes the activity outright.
 */
package cn.alrolix.driver.specialline.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseWebBrowseActivity;
import cn.alrolix.driver.app.util.HttpRequestUntil;
import cn.alrolix.driver.app.util.StringUtil;

public class WebBrowseActivity extends BaseWebBrowseActivity {


    private String title = "";
    private String url = "";
    String urlString;
    private boolean needToken = true;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        this.initData();
    }

    private void initData() {
        setTitle("", R.drawable.back, 0);
        this.urlString = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // needtoken defaults to true, so callers must pass false explicitly to load the URL
        // unchanged.
        needToken = getIntent().getBooleanExtra("needtoken", true);
        // A missing or empty title extra keeps the empty title set just above.
        if (null != title && !"".equals(title)) {
            setTitle(title);
        }
        if (StringUtil.isNotEmpty(urlString)) {
            this.urlString = urlString;
        }
        // LOAD_DEFAULT lets the web view use cached content according to normal HTTP cache rules.
        mWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        loadURL(urlString);
    }


    @Override
    protected void titleLeftonClick(TextView textView) {
        onBackPressed();
    }


    @Override
    protected void loadURL(String url) {
        if (needToken) {
            StringBuilder url_Builder = new StringBuilder();
            url_Builder.append(url);
            if (url.contains("?")) url_Builder.append("&");
            else url_Builder.append("?");
            url_Builder.append("fromto=").append("android")
                    .append("&").append("token=").append(HttpRequestUntil.makeToken());
            url = url_Builder.toString();
        }
        // Loading is skipped when the web view has not been created.
        if (null != mWebView)
            mWebView.loadUrl(url);
    }

    @Override
    public void goback() {
        // Finishes the activity directly instead of stepping back through web history.
        finish();
    }


    @Override
    protected void loadBefore() {
        super.loadBefore();
    }

    @Override
    protected void loadFinsish() {
        super.loadFinsish();
    }
}
