/*
 * Loads the stations of the current organisation and lets the driver pick one. initData sends a
 * single query with the current organisation code, and the reply fills stationBeanList and the
 * adapter. A tap returns the chosen StationBean under the extra key "org" and closes the page.
 */
package cn.alrolix.driver.bus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.view.RecyclerViewWithEmpty;
import cn.alrolix.driver.bus.adapter.StationListAdapter;
import cn.alrolix.driver.bus.bean.StationBean;
import cn.alrolix.driver.bus.business.DriverServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 切换车站
 */
public class StationListActivity extends BaseTranslucentActivity {

    /**
     * Used as the result code, not as a request code: a tap finishes with resultCode 100 instead
     * of RESULT_OK, so callers must compare against this value.
     */
    public static final int STATIONREQUEST_CODE= 100;  // 选择车站页
    private RecyclerViewWithEmpty rv_list;
    private View v_empty;
    private LinearLayout ll_nodata_result;
    private TextView tv_tips;


    private StationListAdapter stationListAdapter;
    private List<StationBean> stationBeanList =  new ArrayList<>();

    private DriverServer driverServer = null;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        this.setTitle("切换车站",R.drawable.back,0);
        setContentView(R.layout.activity_bus_station_list);
        initView();
        initData();
    }

    private void initView() {
        initAdapter();
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL,false);
        rv_list.setLayoutManager(layoutManager);
        stationListAdapter = new StationListAdapter(this);
        stationListAdapter.setItemClick(new StationListAdapter.ItemClickListener() {
            @Override
            public void itemClick(int position) {
                // The bound check keeps a tap on a position outside stationBeanList from throwing.
                if ( stationBeanList!=null&& stationBeanList.size()>position) {
                    StationBean stationBean = stationBeanList.get(position);

                    Intent it =new Intent();
                    it.putExtra("org",stationBean);
                    setResult(STATIONREQUEST_CODE,it);
                    finish();
                }
            }
        });
        rv_list.setAdapter(stationListAdapter);
        rv_list.setEmptyView(v_empty);
    }

    private void initData() {
        driverServer = new DriverServer(mContext) ;
        postStationListQuery();
    }

    private void postStationListQuery() {
        JSONObject selections = new JSONObject();
        try {
            selections.put("targetorgcode", AppLiveData.getCurOrg());// 被查询组织代码
        } catch (Exception ignored) {
        }
        String reqbody = selections.toString();
        driverServer.postStationListQuery(reqbody, new BaseHandler<List<StationBean>>() {
            @Override
            protected void handleSuccessMessage(List<StationBean> data) {
                // The list is cleared first, but setData is called only when the reply holds at
                // least one station; a null or empty reply does not call it.
                stationBeanList.clear();
                if (data!=null&&data.size()>0){
                    stationBeanList.addAll(data);
                    stationListAdapter.setData(stationBeanList);
                }
            }

            @Override
            protected void handleFailMessage(String errorMessage) {
                // A failed request only shows a toast and leaves the list as it was.
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void setListenerAction(View v) {

    }
}
