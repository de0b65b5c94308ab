/*
 * Shows a paged list of tasks for one departure date and one schedule kind, lets the user mark a
 * single task, and opens CheckTicketActivity with that task as JSON. Every reload trigger (date
 * tab, calendar result, kind toggle, pull-to-refresh, onResume) resets curPage, isLoadMore and
 * selPos and then calls postSchedulePlaneForCheckQuery. Load-more advances curPage instead. The
 * response handler either replaces or appends to driverTaskBeanList, which the adapter, the
 * selection index and the check button all share. driverServer is created in initData, and every
 * query goes through it.
 */
package cn.alrolix.driver.bus.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.ui.MixCalendarActivity;
import cn.alrolix.driver.app.util.CalendarUtil;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.DateSelectionTabView;
import cn.alrolix.driver.app.view.RecyclerViewWithEmpty;
import cn.alrolix.driver.bus.adapter.TaskListAdapter;
import cn.alrolix.driver.bus.bean.DriverTaskBean;
import cn.alrolix.driver.bus.business.DriverServer;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.annotation.TAInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 检票计划列表
 */
public class DriverPlanForCheckActivity extends BaseTranslucentActivity {
    @TAInject
    private TextView tv_check;
    RecyclerViewWithEmpty rv_list;
    View v_empty;
    private DateSelectionTabView dstv_date;
    private SmartRefreshLayout sm_refresh;
    private TextView tv_name_ls, tv_name_gd;
    private TaskListAdapter taskListAdapter;

    /**
     * Holds every page loaded so far in request order; selPos indexes into it and the adapter is
     * always handed this same list.
     */
    private List<DriverTaskBean> driverTaskBeanList = new ArrayList<>();
    /**
     * When true, the response handler appends the page to the list. When false, it replaces the
     * list with that page.
     */
    private boolean isLoadMore = false;
    /**
     * 1-based page number sent as "page". countPages comes from the server's "pagecount" and
     * limits how far load-more may go.
     */
    private int curPage = 1;
    private int countPages = 1;
    private DriverServer driverServer = null;
    private static final int REQUEST_CODE_DATE = 100;
    private String departdate;

    /**
     * -1 means nothing is selected. Every reload from page 1 resets it, because an old index would
     * point into a list that has been replaced.
     */
    private int selPos = -1;//所有选中的班次索引

    /**
     * Sent as "islineschedule". It starts at "0" and is later replaced by the tag string of
     * whichever toggle view was clicked.
     */
    private String islineschedule = "0";

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_driver_plan_forcheck_task);
        setTitle(getText(R.string.home_title_plan_forcheck_task), R.drawable.back, 0);

        initView();
        initEvent();
        initData();
    }

    @Override
    public void setListenerAction(View v) {
    }

    void initView() {
        // Today's date is the default for both the date strip and the first request.
        departdate = CalendarUtil.getCurrentDate();

        dstv_date.setOnAllDataClick(new DateSelectionTabView.OnAllDataClick() {
            @Override
            public void onClick(String content) {
                // The tapped date is stored so the calendar opens on it through the "choicedate"
                // extra. The picked date comes back in onActivityResult under REQUEST_CODE_DATE.
                departdate = content;

                Intent intent = new Intent(mContext, MixCalendarActivity.class);
                intent.putExtra("choicedate", departdate);
                startActivityForResult(intent, REQUEST_CODE_DATE);
            }

            @Override
            public void onDataClick(String content) {
                // Picking a date tab reloads the list from page 1 for that date.
                departdate = content;
                isLoadMore = false;
                curPage = 1;
                selPos = -1;
                postSchedulePlaneForCheckQuery();
            }

        });
        dstv_date.setDateCount(90);
        dstv_date.setUpdataData(departdate);

        initAdapter();
    }

    private void initEvent() {
        // The two toggle handlers mirror each other. The clicked view gets the blue background and
        // white text, and the other is cleared. The clicked view's tag becomes islineschedule and
        // the list reloads from page 1. Both views need a non-null tag, or getTag().toString()
        // throws.
        tv_name_gd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selPos = -1;
                isLoadMore = false;
                curPage = 1;
                tv_name_gd.setBackgroundResource(R.drawable.bg_blue_circle_30);
                tv_name_ls.setBackgroundResource(0);
                tv_name_gd.setTextColor(Color.WHITE);
                tv_name_ls.setTextColor(Color.BLACK);

                islineschedule = tv_name_gd.getTag().toString();
                postSchedulePlaneForCheckQuery();
            }
        });
        tv_name_ls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selPos = -1;
                isLoadMore = false;
                curPage = 1;
                tv_name_ls.setBackgroundResource(R.drawable.bg_blue_circle_30);
                tv_name_gd.setBackgroundResource(0);
                tv_name_ls.setTextColor(Color.WHITE);
                tv_name_gd.setTextColor(Color.BLACK);

                islineschedule = tv_name_ls.getTag().toString();
                postSchedulePlaneForCheckQuery();
            }
        });

        //检票
        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCheckTicket();
            }
        });
    }

    private void initData() {
        // Must be assigned before postSchedulePlaneForCheckQuery runs, since the query calls
        // through it.
        driverServer = new DriverServer(mContext);
        postSchedulePlaneForCheckQuery();
    }

    private void initAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        //设置布局管理器
        rv_list.setLayoutManager(linearLayoutManager);
        //创建并设置Adapter
        taskListAdapter = new TaskListAdapter(mContext);
        taskListAdapter.setItemClick(new TaskListAdapter.ItemClickListener() {
            //item点击事件
            @Override
            public void itemClick(int position) {
                // Keeps at most one item checked: clear the previous one, then mark the new one.
                if (selPos >= 0) {
                    // Example: with selPos 2, tapping row 5 unchecks row 2, checks row 5 and sets
                    // selPos to 5. Tapping the already checked row unchecks it and then checks it
                    // again, so it stays selected.
                    driverTaskBeanList.get(selPos).checked = false;
                    driverTaskBeanList.get(position).checked = true;
                    selPos = position;
                } else {
                    driverTaskBeanList.get(position).checked = true;
                    selPos = position;
                }

                // The whole list is resubmitted so the adapter redraws the changed check marks.
                taskListAdapter.setData(driverTaskBeanList);
            }

            //按钮点击事件
            @Override
            public void btnClick(int position, String content, String tag) {
                // Button presses inside a row only show the content string as a toast.
                MyApplication.toast(content);
            }
        });

        rv_list.setAdapter(taskListAdapter);
        // The empty view is shown in place of the list when the adapter has no items.
        rv_list.setEmptyView(v_empty);

        sm_refresh.setEnableRefresh(true);
        sm_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoadMore = false;
                curPage = 1;
                selPos = -1;
                // The header closes after 500 ms whatever happens to the request, which runs on
                // its own.
                sm_refresh.finishRefresh(500);
                postSchedulePlaneForCheckQuery();
            }
        });

        sm_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: with countPages 3 and curPage 2, curPage becomes 3 and page 3 is
                // requested. The next pull finds 3 < 3 false and shows no-more-data.
                // finishLoadMore(2000) closes the footer after 2 s unless the success handler
                // closes it sooner.
                if (curPage < countPages) {
                    isLoadMore = true;
                    curPage++;
                    postSchedulePlaneForCheckQuery();
                    refreshLayout.finishLoadMore(2000);
                } else {
                    sm_refresh.finishLoadMoreWithNoMoreData();
                }

            }
        });
    }

    private void onClickCheckTicket() {
        // Checking tickets needs a selected task; otherwise a prompt is shown and nothing opens.
        if (selPos < 0) {
            MyApplication.toast("请先选择要检票的班次");
            return;
        }

        DriverTaskBean driverTaskBean = driverTaskBeanList.get(selPos);
        Intent intent = new Intent();
        // The selected task is serialized with Gson into the "taskjson" extra for
        // CheckTicketActivity.
        intent.putExtra("taskjson", GsonUtil.GsonString(driverTaskBean));
        intent.setClass(mContext, CheckTicketActivity.class);
        startActivity(intent);
    }

    //查询检票计划
    private void postSchedulePlaneForCheckQuery() {

        // The body carries the current org, the schedule kind, the date and the page. Any
        // exception from put is swallowed and the request is sent anyway.
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("targetorgcode", AppLiveData.getCurOrg());
            reqJson.put("islineschedule", islineschedule);
            reqJson.put("departdate", departdate);
            reqJson.put("page", curPage);
        } catch (Exception e) {

        }
        String req = reqJson.toString();

        driverServer.postSchedulePlaneForCheckQuery(req, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String arg) {
                // Closes the load-more footer as soon as a response arrives.
                sm_refresh.finishLoadMore();
                sm_refresh.finishLoadMore();

                try {
                    JSONObject jsonObject = new JSONObject(arg);
                    String schedulepricelist = jsonObject.optString("schedulepricelist");
                    String pagecount = jsonObject.optString("pagecount");
                    // countPages changes only when "pagecount" is non-empty. A non-numeric value
                    // throws and ends up in the catch below.
                    if (StringUtil.isNotEmpty(pagecount)) {
                        countPages = Integer.parseInt(pagecount);
                    }
                    Type type = new TypeToken<List<DriverTaskBean>>() {
                    }.getType();
                    List<DriverTaskBean> listTemp = GsonUtil.GsonToList(schedulepricelist, type);
                    // Without load-more, the list is replaced by this page; with load-more, the
                    // page is appended after the earlier ones.
                    if (isLoadMore == false) {
                        driverTaskBeanList.clear();
                    }
                    driverTaskBeanList.addAll(listTemp);
                    taskListAdapter.setData(driverTaskBeanList);
                } catch (Exception e) {
                    // Rolls back the page advanced by load-more so the next pull asks for the same
                    // page again. Example: curPage went from 2 to 3, parsing failed, so it returns
                    // to 2. The list itself is left unchanged.
                    if (isLoadMore && curPage > 1) {
                        curPage--;
                    }
                    taskListAdapter.setData(driverTaskBeanList);
                }
            }

            @Override
            protected void handleFailMessage(String arg) {
                // A failed request rolls back the load-more page the same way, then shows the
                // server's message.
                if (isLoadMore && curPage > 1) {
                    curPage--;
                }
                MyApplication.toast(arg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_CODE_DATE:
                // Only RESULT_OK with a non-null "choicedate" counts. The strip then moves to that
                // date and the list reloads from page 1 with no selection.
                if (Activity.RESULT_OK == resultCode) {
                    if (null != intent) {
                        String choicedate = intent.getStringExtra("choicedate");
                        if (null != choicedate) {
                            departdate = choicedate;
                            dstv_date.setUpdataData(departdate);

                            isLoadMore = false;
                            curPage = 1;
                            selPos = -1;
                            postSchedulePlaneForCheckQuery();
                        }
                    }
                }
                break;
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
        // Each time the activity comes to the foreground, for example after returning from
        // CheckTicketActivity, page 1 is reloaded and the selection is cleared.
        isLoadMore = false;
        curPage = 1;
        selPos = -1;
        postSchedulePlaneForCheckQuery();
    }
}
