/*
 * Base for screens that show a web page. onCreateFinish inflates the shared web layout, enables
 * JavaScript and DOM storage, and exposes a JsCallWindowTool to page scripts under
 * JsCallNativeTag. It forwards page start, page finish and main-frame errors to the loadBefore,
 * loadFinsish and loadError hooks that subclasses override. The back key walks the WebView history
 * before closing the screen, and closeWindowAndSetResult hands a string from the page back to the
 * caller.
 */
package cn.alrolix.driver.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.JsCallWindowTool;

/**
 * 网页页面基类：带H5调用本地方法的桥
 */
public abstract class BaseWebBrowseActivity extends BaseTranslucentActivity {
    protected WebView mWebView;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_web);
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new JsCallWindowTool(this, mWebView), JsCallWindowTool.JsCallNativeTag);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadBefore();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadFinsish();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures reach loadError; failed images, scripts or subframes
                // inside a loaded page are ignored.
                if (request.isForMainFrame()) loadError();
            }
        });
    }

    @Override
    public void setListenerAction(View v) {
    }

    protected void loadURL(String url) {
        // Does nothing if called before onCreateFinish has set mWebView.
        if (mWebView != null) mWebView.loadUrl(url);
    }

    protected void loadBefore() {
    }

    protected void loadFinsish() {
    }

    protected void loadError() {
        // By default this shows the base class's load-error view, and pageReload below reloads the
        // WebView's current page.
        showPageLoadError();
    }

    @Override
    protected void pageReload() {
        if (mWebView != null) mWebView.reload();
    }

    /** 返回true时由子类自己处理返回 */
    protected boolean customGoback() {
        return false;
    }

    public void goback() {
        // A subclass's customGoback decides first, then the page history is used, and the activity
        // finishes only when there is no history left.
        if (customGoback()) return;
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming KEYCODE_BACK sends the hardware back key through goback instead of the default
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 关闭页面并把H5给的数据返回上一页 */
    public void closeWindowAndSetResult(String data) {
        Intent intent = new Intent();
        // The page data goes under the extra key setjsdata with RESULT_OK, for the caller's
        // onActivityResult.
        intent.putExtra("setjsdata", data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void setBackground(int colorRes) {
        setDefautBackgroundResource(colorRes);
        // colorRes is a colour resource id, applied both to the window background through the base
        // class and to the WebView, so the two match.
        if (mWebView != null) mWebView.setBackgroundColor(getResources().getColor(colorRes));
    }
}
