/*
 * Opens the sale-ticket statistics page from the main host in the base web view, setting the title
 * before loading. loadURL is overridden to add the query parameters the page reads: the client
 * marker, the organisation code of the current business type, and a freshly made token.
 */
package cn.alrolix.driver.specialline.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.ui.BaseWebBrowseActivity;
import cn.alrolix.driver.app.util.HttpRequestUntil;
import cn.alrolix.driver.app.util.StringUtil;

public class SpeciallineStatisticsWebBrowseActivity extends BaseWebBrowseActivity {
    private String urlOrderDetail = GlobalUrlConfig.MAIN_HOST
            + "/public/www/driver/driver-saleticketstatistics.html";

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        setTitle("\u4e13\u7ebf\u7ebf\u8def\u552e\u7968\u7edf\u8ba1", R.drawable.back, 0);
        loadURL(urlOrderDetail);
    }

    @Override
    protected void loadURL(String url) {
        StringBuilder url_Builder = new StringBuilder();
        // The base URL carries no query, so parameters always start with "?". The result has the
        // form base?fromto=android&orgcode=X&token=T.
        url_Builder.append(url).append("?").append("fromto=").append("android");
        url_Builder.append("&").append("orgcode=");
        // When no business-type organisation is set, orgcode is still sent, with an empty value.
        if (AppLiveData.businessTypeOrgan != null) {
            url_Builder.append(StringUtil.getString(AppLiveData.businessTypeOrgan.zxOrgcode));
        }
        url_Builder.append("&")
                .append("token=").append(HttpRequestUntil.makeToken());
        // Loading is skipped when the web view has not been created.
        if (null != mWebView)
            mWebView.loadUrl(url_Builder.toString());

    }

    @Override
    protected void titleRightonClick(TextView textView) {

    }
}
