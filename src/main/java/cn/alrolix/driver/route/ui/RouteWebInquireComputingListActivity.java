/*
 * Shows a server-rendered statement list page in the web view, filtered by values passed in
 * through the launching Intent. initView reads the extras once into fields, and the overridden
 * loadURL appends them as query parameters before the page loads.
 */
package cn.alrolix.driver.route.ui;

import android.os.Bundle;
import android.view.View;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.ui.BaseWebBrowseActivity;
import cn.alrolix.driver.app.util.HttpRequestUntil;

/**
 * @Description: 统计单列表
 */
public class RouteWebInquireComputingListActivity extends BaseWebBrowseActivity {
    private String urlStatementsDetail = GlobalUrlConfig.MAIN_HOST + "/public/www/driver/coach/coach-statementslist.html";
    private String busid;
    private String vehicleno;
    private String daytype;
    private String startdate;
    private String enddate;
    private String receipt;
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);

        setTitle("统计单列表", R.drawable.back, 0);

        initView();
    }
    private void initView () {
        busid = getIntent().getStringExtra("busid");
        vehicleno = getIntent().getStringExtra("vehicleno");
        daytype = getIntent().getStringExtra("daytype");
        startdate = getIntent().getStringExtra("startdate");
        enddate = getIntent().getStringExtra("enddate");
        receipt=getIntent().getStringExtra("receipt");
        // This goes through the override below, which adds the query string; nothing loads if
        // mWebView is still null at this point.
        loadURL(urlStatementsDetail);
    }
    @Override
    protected void loadURL(String url) {
        // Values are joined as raw text. An extra absent from the Intent is appended as the word
        // null, for example &receipt=null.
        url = url + "?fromto=android&token=" + HttpRequestUntil.makeToken()+"&busid="+busid+"&vehicleno="+vehicleno+"&daytype="+daytype+"&startdate="+startdate+"&enddate="+enddate+"&receipt="+receipt;
        if(mWebView != null)
            mWebView.loadUrl(url);
    }

    @Override
    public void setListenerAction(View view) {

    }
}
