/*
 * Opens the opening-guide page from the main host, passing the type and hasupfile intent extras on
 * as query parameters with an Android marker and a token.
 */
package cn.alrolix.driver.home.ui;

import android.os.Bundle;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.ui.BaseWebBrowseActivity;
import cn.alrolix.driver.app.util.HttpRequestUntil;

/**
 * 开通指南
 */
public class OpeningGuideWebActivity extends BaseWebBrowseActivity {

    private String url =  GlobalUrlConfig.MAIN_HOST+"/public/www/driver/drivermix/driver-openingguide.html";
    private String type,hasupfile;
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        setTitle("开通指南", R.drawable.back,0);
        // The extras are read before loadURL because it puts them into the query.
        type = getIntent().getStringExtra("type");
        hasupfile = getIntent().getStringExtra("hasupfile");
        loadURL(url);
    }

    protected void loadURL(String url) {
        // Values are appended as-is without URL encoding; a missing extra becomes the text null,
        // e.g. no type extra gives type=null.
        url+="?fromto=android&type="+type+"&hasupfile="+hasupfile+"&token="+ HttpRequestUntil.makeToken();
        if (null !=mWebView) {
            mWebView.loadUrl(url);
        }
    }
}
