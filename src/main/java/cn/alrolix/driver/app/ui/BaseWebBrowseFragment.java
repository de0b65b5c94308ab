/*
 * Fragment version of the web base screen. It reuses the activity_base_web layout, sets the same
 * JavaScript bridge and settings in setUpView, and reports page finish and main-frame errors to
 * overridable hooks. Unlike the activity version, it has no page-start hook and no back-key
 * handling, and its default error handling only hides the base progress indicator.
 */
package cn.alrolix.driver.app.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.JsCallWindowTool;

/**
 * 网页Fragment基类
 */
public abstract class BaseWebBrowseFragment extends BaseFragment {
    protected WebView mWebView;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_base_web;
    }

    @Override
    protected void setUpView() {
        mWebView = (WebView) getContentView().findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // The bridge gets mContext here rather than an activity.
        mWebView.addJavascriptInterface(new JsCallWindowTool(mContext, mWebView), JsCallWindowTool.JsCallNativeTag);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadFinsish();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) loadError();
            }
        });
    }

    @Override
    protected void setUpData() {
    }

    @Override
    public void onClick(View v) {
    }

    protected void loadURL(String url) {
        // Ignored if setUpView has not run yet.
        if (mWebView != null) mWebView.loadUrl(url);
    }

    protected void loadError() {
        hideBaseProgress();
    }

    protected void loadFinsish() {
    }
}
