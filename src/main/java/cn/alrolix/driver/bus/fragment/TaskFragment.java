/*
 * Shows a paged, pull-to-refresh list of driver tasks for one depart date and status code, fetched
 * from DriverServer and drawn by TaskListAdapter. The code and date come in as fragment arguments
 * from newInstance, are read in setUpData, and can be replaced later through reloadData. Every
 * fetch goes through postSchedulepriceQuery, which reads the shared curPage, countPages and
 * isLoadMore fields to decide whether to replace or append the results. Refresh, resume, reload
 * and a successful button operation all reset to page 1 before querying. Load-more advances the
 * page only while curPage is below the last reported page count.
 */
package cn.alrolix.driver.bus.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseFragment;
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

public class TaskFragment extends BaseFragment {
    /**
     * Argument keys shared by newInstance, which writes them, and setUpData, which reads them
     * back, so both sides must use the same constants.
     */
    public static final String BUNDLE_KEY_CODE = "bundle_key_code";
    public static final String BUNDLE_KEY_DEPARTDATE = "bundle_key_dapartDate";
    RecyclerViewWithEmpty rv_list;
    View v_empty;
    /**
     * Backing list for the adapter; click callbacks index into it by adapter position, so it must
     * match what was last passed to setData.
     */
    private List<DriverTaskBean> driverTaskBeanList = new ArrayList<>();
    private TaskListAdapter taskListAdapter;
    private String departdate = "";
    private String businesscode = "";
    private DriverServer driverServer;
    private SmartRefreshLayout sm_refresh;
    /**
     * 1-based page number sent as "page"; it is stepped back when a load-more request fails or
     * cannot be parsed.
     */
    private int curPage = 1;
    /**
     * Page total taken from the last successful response's "pagecount". Starting at 0 means a
     * load-more before any response sees 1 < 0 and ends with no more data.
     */
    private int countPages = 0;
    /**
     * True only while the pending request is a load-more; the success handler then appends instead
     * of replacing, and the failure paths use it to decide whether to roll curPage back.
     */
    private boolean isLoadMore = false;

    /**
     * Packs code and date into the arguments Bundle, so setUpData can read them whenever the
     * fragment is set up.
     */
    public static TaskFragment newInstance(String code, String departDate) {
        TaskFragment fragment = new TaskFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_CODE, code);
        bundle.putString(BUNDLE_KEY_DEPARTDATE, departDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_bus_main_tasklist;
    }


    /**
     * Binds the list, its click callbacks and the refresh and load-more gestures; rv_list, v_empty
     * and sm_refresh must already be non-null when setUpView calls this.
     */
    private void initAdapter() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(mLayoutManager);
        taskListAdapter = new TaskListAdapter(mContext);
        taskListAdapter.setItemClick(new TaskListAdapter.ItemClickListener() {
            @Override
            public void itemClick(int position) {
                DriverTaskBean driverTaskBean = driverTaskBeanList.get(position);
                gotoWebPageUtil.gotoDetailPage(mContext, "mytask", driverTaskBean);
            }

            @Override
            public void btnClick(int position, String btnCode, String partData) {
                DriverTaskBean driverTaskBean = driverTaskBeanList.get(position);
                if ("report".equals(btnCode)) {
                    gotoWebPageUtil.gotoReportPage(mContext, "mytask", driverTaskBean);
                } else {
                    postOperateScheduleQuery(driverTaskBean, btnCode);
                }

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
                postSchedulepriceQuery();
                // Ends the refresh spinner after a fixed 500 ms, whether or not the request has
                // answered.
                sm_refresh.finishRefresh(500);
            }
        });


        sm_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with countPages 3 and curPage 2, the page becomes 3 and is appended; at
                // curPage 3 the layout is told there is no more data.
                if (curPage < countPages) {
                    isLoadMore = true;
                    curPage++;
                    postSchedulepriceQuery();
                    refreshLayout.finishLoadMore(2000);
                } else {
                    sm_refresh.finishLoadMoreWithNoMoreData();
                }

            }
        });

    }


    @Override
    protected void setUpView() {
        // onResume repeats this null check, so whichever of the two runs first creates the one
        // DriverServer instance.
        if (driverServer == null) {
            driverServer = new DriverServer(mContext);
        }
        initAdapter();
    }


    @Override
    protected void setUpData() {
        // With no arguments the fields keep "", while Bundle.getString returns null for an absent
        // key, which is then put into the request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            departdate = bundle.getString(BUNDLE_KEY_DEPARTDATE);
            businesscode = bundle.getString(BUNDLE_KEY_CODE);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (driverServer == null) {
            driverServer = new DriverServer(mContext);
        }
        // Every resume refetches page 1 and replaces the list, so returning from a detail or
        // report page shows fresh data.
        isLoadMore = false;
        curPage=1;
        postSchedulepriceQuery();
    }

    /**
     * Lets a host switch date and code; note the parameter order (date, code) is the reverse of
     * newInstance (code, date).
     */
    public void reloadData(String dapartDate, String code) {

        isLoadMore = false;
        curPage=1;
        departdate = dapartDate;
        businesscode = code;
        postSchedulepriceQuery();
    }

    private void postSchedulepriceQuery() {
        // A failing put is swallowed, and the request is still sent with whatever keys were added;
        // businesscode travels under "isdeparted".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("targetorgcode", AppLiveData.getCurOrg());
            jsonObject.put("departdate", departdate);
            jsonObject.put("isdeparted", businesscode);
            jsonObject.put("page", curPage);
        } catch (Exception e) {
        }
        String inputParam = jsonObject.toString();
        driverServer.postSchedulepriceQuery(inputParam, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String data) {
                // Load-more is finished on every success, before parsing, so the footer stops even
                // if parsing then fails.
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

                    // Example: a refresh (isLoadMore false) clears the list and then adds page 1;
                    // a load-more of page 2 appends to what is shown.
                    if (!isLoadMore) {
                        driverTaskBeanList.clear();
                    }
                    driverTaskBeanList.addAll(driverTaskBeanListTemp);
                    taskListAdapter.setData(driverTaskBeanList);
                } catch (Exception e) {
                    // Undoing the page advance makes the next load-more ask for the same page
                    // again, and the list is redrawn unchanged.
                    if (isLoadMore && curPage > 1) {
                        curPage--;
                    }
                    taskListAdapter.setData(driverTaskBeanList);
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                // The failure path rolls the page back, shows the message, and then empties the
                // list, even when it was a load-more.
                if (isLoadMore && curPage > 1) {
                    curPage--;
                }
                MyApplication.toast(msg);
                driverTaskBeanList.clear();
                taskListAdapter.setData(driverTaskBeanList);
            }
        });
    }

    /**
     * Sends the task's identity plus the pressed button code. On success it shows the server's
     * text and reloads page 1, so the list shows the new state; on failure it only shows the
     * message.
     */
    private void postOperateScheduleQuery(DriverTaskBean driverTaskBean, String btnCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("targetorgcode", AppLiveData.getCurOrg());
            jsonObject.put("schedulecode", driverTaskBean.schedulecode);
            jsonObject.put("departdate", driverTaskBean.departdate);
            jsonObject.put("departtime", driverTaskBean.departtime);
            jsonObject.put("vehiclereportid", driverTaskBean.vehiclereportid);
            jsonObject.put("scheduleplanid", driverTaskBean.scheduleplanid);
            jsonObject.put("vehicleno", driverTaskBean.vehicleno);
            jsonObject.put("buttoncode", btnCode);
        } catch (Exception e) {
        }
        String inputParam = jsonObject.toString();
        driverServer.postOperateScheduleQuery(inputParam, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String data) {
                MyApplication.toast(data);
                isLoadMore = false;
                curPage = 1;
                postSchedulepriceQuery();
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
            }
        });
    }


    @Override
    public void onClick(View view) {

    }
}
