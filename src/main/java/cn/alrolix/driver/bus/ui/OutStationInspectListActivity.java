/*
 * Lists inspection records for the current organisation, filtered by a date range and an optional
 * vehicle number. A load runs in onResume, on pull-to-refresh and after the filter screen returns.
 * Each load posts the current filters and replaces inspectBeans wholesale; the item click also
 * reads that list by position. The title's right button opens MainConditionsActivity with only the
 * vehicle section enabled and the current filters as extras, and its RESULT_OK extras overwrite
 * those filters. driverServer is created in initData during onCreateFinish, which runs before the
 * first onResume query.
 */
package cn.alrolix.driver.bus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.config.WebBrowseConfig;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.ui.WebBrowseActivity;
import cn.alrolix.driver.app.util.CalendarUtil;
import cn.alrolix.driver.app.view.DateSelectionTabView;
import cn.alrolix.driver.app.view.RecyclerViewWithEmpty;
import cn.alrolix.driver.bus.adapter.OutStationInspectListAdapter;
import cn.alrolix.driver.bus.bean.InspectBean;
import cn.alrolix.driver.bus.business.DriverServer;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OutStationInspectListActivity extends BaseTranslucentActivity {
    /**
     * Rows behind the adapter; every response clears and refills this list so item positions match
     * what the adapter shows.
     */
    private List<InspectBean> inspectBeans = new ArrayList<>();

    private OutStationInspectListAdapter outStationInspectListAdapter;
    private SmartRefreshLayout sm_refresh;
    private DateSelectionTabView dstv_date;
    private TextView tv_check;
    private String vehicleno;

    RecyclerViewWithEmpty rv_list;
    View v_empty;
    /**
     * The range starts at CalendarUtil.getNDaysAgo(6) and ends today until a filter result
     * replaces both dates.
     */
    private String startdate = CalendarUtil.getNDaysAgo(6);
    private String enddate = CalendarUtil.getCurrentDate();

    private boolean refreshing = false;//是否正在刷新
    private int curPage = 1;
    private DriverServer driverServer=null;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bus_outstation_inspect_list);
        setTitle(getText(R.string.home_title_outstation_inspect), R.drawable.back, R.drawable.icon_main_filter);
        initView();
        initEvent();
        initData();
    }

    void initView() {
        initAdapter();
    }

    @Override
    protected void titleRightonClick(TextView tv_right) {
        super.titleRightonClick(tv_right);
        // Only the vehicle flag is set, so the filter screen shows dates and vehicle but not
        // schedule status. The current values are passed so it opens on them.
        Intent mIntent = new Intent(this, MainConditionsActivity.class);
        mIntent.putExtra(MainConditionsActivity.CODE_IS_VEHICLE, true);
        mIntent.putExtra(MainConditionsActivity.CODE_VEHICLE, vehicleno);
        mIntent.putExtra(MainConditionsActivity.CODE_START_DATE, startdate);
        mIntent.putExtra(MainConditionsActivity.CODE_END_DATE, enddate);
        startActivityForResult(mIntent, MainConditionsActivity.REQUEST_FILTER_CODE);
    }

    private void initEvent() {
        // The check button opens the picture screen with no extras.
        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OutStationInspectListActivity.this, DepartInvoiceShowPicActivity.class);
                startActivity(intent);
            }
        });
    }


    private void initData() {
        driverServer = new DriverServer(mContext);
    }

    /**
     * 初始化列表Adapter
     */
    private void initAdapter() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(mLayoutManager);
        //设置适配器
        outStationInspectListAdapter = new OutStationInspectListAdapter(mContext);
        // A tapped row opens a web page for its checkid. The URL is the host plus the detail path,
        // then ?targetorgcode=<current org>&checkid=<row checkid>.
        outStationInspectListAdapter.setItemClick(new OutStationInspectListAdapter.ItemClickListener() {
            @Override
            public void itemClick(int position) {
                //跳转到详情页面
                InspectBean inspectBean = inspectBeans.get(position);
                StringBuilder url = new StringBuilder(GlobalUrlConfig.MAIN_HOST).append(WebBrowseConfig.BUS_Inspect_DETAIL_URL)
                        .append("?").append("targetorgcode=").append(AppLiveData.getCurOrg())
                        .append("&checkid=").append(inspectBean.checkid);
                WebBrowseActivity.startOneBrowser(mContext, url.toString(), "稽查详情");
            }
        });
        rv_list.setAdapter(outStationInspectListAdapter);
        rv_list.setEmptyView(v_empty);
        sm_refresh.setEnableRefresh(true);
        // Pull-to-refresh reruns the same query as onResume with the current filters.
        sm_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                postCheckTicketListQuery();
                // The indicator closes after 500 ms whether or not the query has answered yet.
                sm_refresh.finishRefresh(500);
            }
        });

    }


    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground. After a filter result,
        // onActivityResult has already queried, so two requests go out.
        postCheckTicketListQuery();
    }


    /**
     * 查询出车发票的数据
     */
    private void postCheckTicketListQuery() {
        JSONObject requestValue = new JSONObject();
        try {
            requestValue.put("targetorgcode", AppLiveData.getCurOrg());
            requestValue.put("startdate", startdate);
            requestValue.put("enddate", enddate);
            // vehicleno stays null until a filter result sets it, and JSONObject.put with a null
            // value leaves the key out of the body.
            requestValue.put("vehicleno", vehicleno);
        } catch (Exception err) {
        }
        String body=requestValue.toString();
        driverServer.postDepartInvoiceQuery(body, new BaseHandler<List<InspectBean>>() {
            @Override
            protected void handleSuccessMessage(List<InspectBean> response) {
                // A successful response always replaces the list, so an empty or null response
                // leaves the screen empty.
                inspectBeans.clear();
                if (response != null && response.size() > 0) {
                    inspectBeans.addAll(response);
                }
                outStationInspectListAdapter.setData(inspectBeans);
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
                // A failure also clears the rows after the toast, so no earlier results remain
                // shown.
                inspectBeans.clear();
                outStationInspectListAdapter.setData(inspectBeans);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (MainConditionsActivity.REQUEST_FILTER_CODE == requestCode && RESULT_OK == resultCode && null != data) {
            // All three filters are replaced from the result; vehicleno comes back as "" when the
            // filter box was emptied.
            startdate = data.getStringExtra(MainConditionsActivity.CODE_START_DATE);
            enddate = data.getStringExtra(MainConditionsActivity.CODE_END_DATE);
            vehicleno = data.getStringExtra(MainConditionsActivity.CODE_VEHICLE);
            postCheckTicketListQuery();
        }
    }
}
