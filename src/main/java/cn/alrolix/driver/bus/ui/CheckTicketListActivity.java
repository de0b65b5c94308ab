/*
 * Lists schedules for ticket checking, paged and filtered by a line-schedule flag, a date range
 * and a schedule state. The flag comes from two toggle tabs whose view tags hold the value; the
 * dates and state come back from MainConditionsActivity. Every query goes through
 * postCheckTicketListQuery, which reads the shared page and filter fields. A filter change resets
 * to page 1 and replaces the list, while load-more appends. Tapping a row opens the check-ticket
 * detail web page, and button taps only show the code as a toast.
 */
package cn.alrolix.driver.bus.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.CalendarUtil;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.RecyclerViewWithEmpty;
import cn.alrolix.driver.bus.adapter.TaskListAdapter;
import cn.alrolix.driver.bus.bean.DriverTaskBean;
import cn.alrolix.driver.bus.business.DriverServer;
import cn.alrolix.driver.bus.gotoWebPageUtil;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckTicketListActivity extends BaseTranslucentActivity {

    RecyclerViewWithEmpty rv_list;
    View v_empty;
    private List<DriverTaskBean> driverTaskBeanList = new ArrayList<>();
    private TaskListAdapter taskListAdapter;
    private DriverServer driverServer = null;
    private SmartRefreshLayout sm_refresh;
    private boolean isLoadMore = false;
    private int curPage = 1;
    /**
     * Starts at 1, so a load-more before the first response sees 1 < 1 and ends with no more data.
     */
    private int countPages = 1;
    /**
     * The range defaults to the current date from CalendarUtil at both ends until the filter
     * screen returns other values.
     */
    private String mStartDate = CalendarUtil.getCurrentDate();
    private String mEndDate = CalendarUtil.getCurrentDate();

    private TextView tv_name_gd, tv_name_ls;
    /**
     * Sent as "0" until a tab is tapped; after that it holds that tab's tag string.
     */
    private String islineschedule="0";
    /**
     * Sent empty until the filter screen returns a state.
     */
    private String scheduleState="";

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        // initCustomTitle
        setTitle(getText(R.string.home_title_check_ticket_list), R.drawable.back, R.drawable.icon_main_filter);

        setContentView(R.layout.activity_checkticketlist_task);
        // initView builds the adapter before initData fires the first query, because the response
        // callback writes to taskListAdapter.
        initView();
        initData();
        initEvent();
    }

    void initView() {
        initAdapter();

    }

    private void initEvent() {
        // Each tab highlights itself, clears the other, takes its own tag as the flag, and
        // refetches page 1.
        tv_name_gd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLoadMore = false;
                curPage = 1;
                tv_name_gd.setBackgroundResource(R.drawable.bg_blue_circle_30);
                tv_name_ls.setBackgroundResource(0);

                tv_name_gd.setTextColor(Color.WHITE);
                tv_name_ls.setTextColor(Color.BLACK);
                islineschedule = tv_name_gd.getTag().toString();

                postCheckTicketListQuery();

            }
        });

        tv_name_ls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLoadMore = false;
                curPage = 1;
                tv_name_ls.setBackgroundResource(R.drawable.bg_blue_circle_30);
                tv_name_gd.setBackgroundResource(0);

                tv_name_ls.setTextColor(Color.WHITE);
                tv_name_gd.setTextColor(Color.BLACK);
                islineschedule = tv_name_ls.getTag().toString();

                postCheckTicketListQuery();

            }
        });
    }


    @Override
    protected void titleRightonClick(TextView textView) {
        super.titleRightonClick(textView);
        //筛选
        Intent intent = new Intent(this, MainConditionsActivity.class);
        intent.putExtra("isshowschedulestatus", true);
        intent.putExtra("schedulestatus", scheduleState);
        intent.putExtra("startdate", mStartDate);
        intent.putExtra("enddate", mEndDate);
        this.startActivityForResult(intent, 102);
    }

    private void initData() {
        driverServer = new DriverServer(mContext);

        postCheckTicketListQuery();
    }

    private void initAdapter() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(mLayoutManager);
        taskListAdapter = new TaskListAdapter(mContext);
        taskListAdapter.setItemClick(new TaskListAdapter.ItemClickListener() {
            @Override
            public void itemClick(int position) {
                DriverTaskBean driverTaskBean = driverTaskBeanList.get(position);
                gotoWebPageUtil.gotoCheckTicketDetailPage(CheckTicketListActivity.this, driverTaskBean);
            }

            @Override
            public void btnClick(int position, String btnCode, String partData) {
                // Row buttons do nothing here beyond showing the button code.
                MyApplication.toast(btnCode);
            }
        });
        rv_list.setAdapter(taskListAdapter);
        rv_list.setEmptyView(v_empty);

        sm_refresh.setEnableRefresh(true);
        sm_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoadMore = false;
                curPage = 1;
                // Here the spinner is ended before the query is sent, after a fixed 500 ms,
                // whatever the response.
                sm_refresh.finishRefresh(500);
                postCheckTicketListQuery();
            }
        });


        sm_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with countPages 4 and curPage 4, no request is made and the layout
                // shows no more data.
                if (curPage < countPages) {
                    isLoadMore = true;
                    curPage++;
                    postCheckTicketListQuery();
                    refreshLayout.finishLoadMore(2000);
                } else {
                    sm_refresh.finishLoadMoreWithNoMoreData();
                }

            }
        });
    }

    private void postCheckTicketListQuery() {
        // A failing put is swallowed, and the query is still sent with the keys already added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("targetorgcode", AppLiveData.getCurOrg());
            jsonObject.put("islineschedule", islineschedule);
            jsonObject.put("page", curPage);
            jsonObject.put("startdate", mStartDate);
            jsonObject.put("enddate", mEndDate);
            jsonObject.put("schedulestate", scheduleState);
        } catch (Exception e) {
        }
        String inputParam = jsonObject.toString();
        driverServer.postCheckTicketListQuery(inputParam, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String data) {
                // Load-more is finished on every success, before parsing.
                sm_refresh.finishLoadMore();
                try {
                    JSONObject outputData = new JSONObject(data);
                    String scheduleStr = outputData.optString("schedulepricelist");
                    String pageCount = outputData.optString("pagecount");
                    // An empty pagecount keeps the previous total; a non-numeric one throws and
                    // falls into the catch below.
                    if (StringUtil.isNotEmpty(pageCount)) {
                        countPages = Integer.parseInt(pageCount);
                    }
                    Type type = new TypeToken<List<DriverTaskBean>>() {
                    }.getType();
                    List<DriverTaskBean> driverTaskBeanListTemp = GsonUtil.GsonToList(scheduleStr, type);

                    // Example: a tab switch (isLoadMore false) clears and then shows page 1; a
                    // load-more of page 3 is appended after pages 1 and 2.
                    if (!isLoadMore) {
                        driverTaskBeanList.clear();
                    }
                    driverTaskBeanList.addAll(driverTaskBeanListTemp);

                    taskListAdapter.setData(driverTaskBeanList);

                } catch (Exception e) {
                    // Stepping back lets the next load-more request the same page again.
                    if (isLoadMore && curPage > 1) {
                        curPage--;
                    }
                    taskListAdapter.setData(driverTaskBeanList);
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                // On failure only the page is rolled back and a message shown; unlike
                // TaskFragment, the current list is kept.
                if (isLoadMore && curPage > 1) {
                    curPage--;
                }
                MyApplication.toast(msg);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the filters untouched. A missing extra becomes null,
        // and org.json drops a key put with null from the next request.
        if (102 == requestCode && RESULT_OK == resultCode && null != data) {
            mStartDate = data.getStringExtra("startdate");
            mEndDate = data.getStringExtra("enddate");
            scheduleState = data.getStringExtra("schedulestatus");
            isLoadMore = false;
            curPage = 1;
            postCheckTicketListQuery();
        }
    }


    @Override
    public void setListenerAction(View view) {

        int viewId = view.getId();
        switch (viewId) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
