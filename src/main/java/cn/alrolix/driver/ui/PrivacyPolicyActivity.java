/*
 * Shows the privacy alert page in a transparent web view over a toast-colored background, loading
 * a page on the main host that carries a platform flag and a request token.
 */
package cn.alrolix.driver.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.ui.BaseWebBrowseActivity;
import cn.alrolix.driver.app.util.HttpRequestUntil;

public class PrivacyPolicyActivity extends BaseWebBrowseActivity {
    private String tankLink;
    /**
     * The token is computed once at construction and reused for every load of urlString.
     */
    private String urlString = GlobalUrlConfig.MAIN_HOST +"/public/www/driver/privacy/privacy-alert.html?fromto=android&token="+ HttpRequestUntil.makeToken();

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        setBackground(R.color.mytoastbackground);
        setFitsSystemWindows(false);
        setTitle(null);
        // Color 0 is fully transparent, letting the activity background show behind the page.
        mWebView.setBackgroundColor(0);
        loadURL(urlString);

    }

    @Override
    protected void loadURL(String url) {
        if(mWebView != null){
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void loadError() {
        super.loadError();
    }

    @Override
    protected void titleLeftonClick(TextView tvTitleLeft) {
        super.titleLeftonClick(tvTitleLeft);
    }
}
