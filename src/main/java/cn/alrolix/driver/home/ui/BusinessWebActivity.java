/*
 * Opens the business page from the main host in the inherited WebView, under a title with a back
 * icon.
 */
package cn.alrolix.driver.home.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.ui.BaseWebBrowseActivity;
import cn.alrolix.driver.app.util.HttpRequestUntil;

/**
 * 业务
 */
public class BusinessWebActivity extends BaseWebBrowseActivity {

    private String url = GlobalUrlConfig.MAIN_HOST+"/public/www/driver/drivermix/driver-business.html";
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        setTitle("业务", R.drawable.back,0);
        loadURL(url);
    }

    /**
     * Appends an Android marker and a fresh token from HttpRequestUntil as the query, so the url
     * passed in must carry no query of its own; nothing loads while mWebView is null.
     */
    protected void loadURL(String url) {
        url+="?fromto=android&token="+ HttpRequestUntil.makeToken();
        if (null !=mWebView) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void loadError() {
        // A failed load closes the screen.
        this.finish();
    }

    @Override
    protected void titleLeftonClick(TextView leftButton) {
        super.titleLeftonClick(leftButton);
    }


}
