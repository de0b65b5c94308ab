/*
 * Shows the driver's past trips. On creation the screen builds its service, progress dialog and
 * list adapter, then asks HomeServer for the trip list through a BaseHandler callback. The handler
 * shows the loading dialog during the request and hides it afterwards. A non-empty TripBean goes
 * to the adapter; any other result replaces the list with the no-data layout.
 */
package cn.alrolix.driver.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.mine.adapter.TripListAdapter;
import cn.alrolix.driver.mine.bean.TripBean;
import cn.alrolix.driver.ui.bussiness.HomeServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

/**
 * @ClassName: HistoricalTripActivity 历史行程Activity
 */
public class HistoricalTripActivity extends BaseTranslucentActivity {


    private HomeServer homeServer;
    private ProgressDialog progressDialog;

    private LinearLayout ll_nodata_result;
    private ListView listView;
    private Object historytrips;
    private TripListAdapter adapter;
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_historical_trip);
        setTitle("历史行程", R.drawable.back, -1);
        initView();
        initData();
    }

    /**
     * The adapter is attached here, before initData starts the request, so that a successful
     * response can fill it through setData.
     */
    private void initView() {
        homeServer = new HomeServer();
        progressDialog = new ProgressDialog(this);
        adapter=new TripListAdapter();
        listView.setAdapter(adapter);
    }

    private void initData() {
        getHistorytrips();
    }
    @Override
    public void setListenerAction(View view) {

    }

    /**
     * 获取历史行程列表
     */
    public void getHistorytrips() {
        homeServer.getHistorytrips(new BaseHandler<TripBean>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show("加载中");
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(TripBean trip) {
                // A null bean and a bean with an empty trips list are handled the same way: the
                // no-data layout is shown and the list is hidden. Only a list with at least one
                // trip reaches the adapter.
                if (trip==null){
                    ll_nodata_result.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }else if (trip.trips.size()<1){
                    ll_nodata_result.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }else {
                    adapter.setData(trip);
                }

            }

            @Override
            protected void handleFailMessage(String errString) {
                // A failed request shows the same empty state as an empty result, so no error text
                // reaches the driver.
                ll_nodata_result.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

        });
    }
}
