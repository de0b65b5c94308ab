/*
 * Shows the driver help center page inside the base web browser screen. loadURL adds
 * "fromto=android" and a fresh token to the address. A load error closes the screen, and back
 * steps through the web history before closing.
 */
package cn.alrolix.driver.user.ui;

import android.os.Bundle;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.ui.BaseWebBrowseActivity;
import cn.alrolix.driver.app.util.HttpRequestUntil;

public class HelpCenterWebBrowseActivity extends BaseWebBrowseActivity {

    private String urlOrderDetail = GlobalUrlConfig.MAIN_HOST + "/public/www/driver/help/driver-helpcenter.html";

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        setTitle("帮助中心", R.drawable.back, 0);
        loadURL(urlOrderDetail);
    }

    @Override
    protected void loadURL(String url) {
        // The query is added with "?", so the page address must not already carry a query string;
        // the token is generated anew on every load.
        String urlReq = url + "?fromto=android" + "&token=" + HttpRequestUntil.makeToken();
        if (mWebView != null) {
            mWebView.loadUrl(urlReq);
        }
    }

    @Override
    protected void loadError() {
        finish();
    }

    @Override
    protected boolean customGoback() {

        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
        // Returns true whichever branch ran, including when the screen was finished.
        return true;
    }


}
