/*
 * Opens a route map page in the inherited web view, adding a fresh token, the schedule code, the
 * organisation code and the departure date to the given URL as query parameters.
 */
package cn.alrolix.driver.specialline.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.ui.BaseWebBrowseActivity;
import cn.alrolix.driver.app.util.HttpRequestUntil;
import cn.alrolix.driver.app.util.Logger;
import cn.alrolix.driver.app.util.StringUtil;

public class SpeciallineScheduleDetailWebBrowseActivity extends BaseWebBrowseActivity {
    private String schedulecode;
    private String  departdate;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);

        setTitle("线路地图", R.drawable.back, 0);
        // The schedule code and date must be read before loadURL, because it puts them into the
        // query string.
        String url = getIntent().getStringExtra("url");
        schedulecode= getIntent().getStringExtra("schedulecode");
        departdate= getIntent().getStringExtra("departdate");

        loadURL(url);
    }

    @Override
    protected void loadURL(String url) {
        // Builds url?fromto=android&token=…&schedulecode=…&orgcode=…&departdate=… with the values
        // appended as they are.
        StringBuilder urlsb=new StringBuilder();
        urlsb.append(url).append("?")
                .append("fromto=").append("android").append("&")
                .append("token=").append(HttpRequestUntil.makeToken()).append("&")
                .append("schedulecode=").append(schedulecode).append("&")
                .append("orgcode=");
        // With no organisation set, orgcode is still sent, with an empty value.
        if(AppLiveData.businessTypeOrgan!=null){
            urlsb.append(StringUtil.getString(AppLiveData.businessTypeOrgan.zxOrgcode));
        }
        urlsb.append("&").append("departdate=").append(departdate);
        url=urlsb.toString();
        // Loading is skipped when the web view is not available.
        if (mWebView != null) {
            Logger.i("webload", url);
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void titleRightonClick(TextView view) {

    }

}
