/*
 * Opens the companies page from the main host in the inherited WebView, under a title with a back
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
 * 企业
 */
public class CompanyWebActivity extends BaseWebBrowseActivity {

    private String url = GlobalUrlConfig.MAIN_HOST+"/public/www/driver/drivermix/driver-companys.html";
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        setTitle("企业", R.drawable.back,0);
        loadURL(url);
    }

    /**
     * Appends the Android marker and a new token from HttpRequestUntil as the whole query, so the
     * url given must have none yet; the load is skipped while mWebView is null.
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
