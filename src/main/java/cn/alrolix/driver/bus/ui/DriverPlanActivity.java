/*
 * Shows a driver's paged list of scheduled trips for one departure date, narrowed by a line-type
 * tab, "departed" and "delayed" check boxes and an optional route. Every change of date, tab,
 * check box or route, as well as pull-to-refresh, resume and a successful row operation, feeds the
 * shared filter fields and paging state into postSchedulepriceQuery. That method posts them as
 * JSON and either replaces or extends driverTaskBeanList, which the adapter shows and row clicks
 * index by position. Row buttons open a detail or report page, or post an operation;
 * "stopschedule" first fetches reasons and shows a pick dialog, whose choice reaches
 * postOperateScheduleQuery through mStopScheduleReason.
 */
package cn.alrolix.driver.bus.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.ui.MixCalendarActivity;
import cn.alrolix.driver.app.util.CalendarUtil;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.app.view.DateSelectionTabView;
import cn.alrolix.driver.app.view.RecyclerViewWithEmpty;
import cn.alrolix.driver.bus.adapter.StopScheduleReasonAdapter;
import cn.alrolix.driver.bus.adapter.TaskListAdapter;
import cn.alrolix.driver.bus.bean.DriverTaskBean;
import cn.alrolix.driver.bus.bean.ReasonBean;
import cn.alrolix.driver.bus.bean.RouteBean;
import cn.alrolix.driver.bus.business.DriverServer;
import cn.alrolix.driver.bus.gotoWebPageUtil;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 司机计划界面
 */
public class DriverPlanActivity extends BaseTranslucentActivity {
    /**
     * Codes that tell results apart in onActivityResult: 100 returns a date from
     * MixCalendarActivity, 101 returns a route from PlanFilterActivity.
     */
    private static final int REQUEST_CODE_DATE = 100;
    private static final int REQUEST_CODE_ROATE = 101;
    private DateSelectionTabView dstv_date;//日历时间
    RecyclerViewWithEmpty rv_list;
    private TextView tv_name_gd,tv_name_ls;
    private CheckedTextView chk_arrivesend,chk_outtime;
    private SmartRefreshLayout sm_refresh;
    View v_empty;
    /**
     * Sent as "departdate"; starts as CalendarUtil.getCurrentDate() in initView and is then
     * replaced by a tab tap or a calendar result.
     */
    private String departdate;
    /**
     * The single list handed to the adapter; row callbacks read it by position, so it must stay
     * the same list the adapter last received.
     */
    private List<DriverTaskBean> driverTaskBeanList = new ArrayList<>();
    private TaskListAdapter taskListAdapter;
    /**
     * Chooses append (true, only set by onLoadMore) or replace (false) when a page arrives.
     */
    private boolean isLoadMore = false;//是否加载更多
    private int curPage = 1;
    /**
     * Page count from the server's "pagecount"; with countPages 3 and curPage 3, a load-more
     * gesture just closes the footer without a request.
     */
    private int countPages = 1;
    /**
     * Created in initData; every query goes through it, so it must exist before
     * postSchedulepriceQuery runs.
     */
    private DriverServer driverServer = null;
    private String isDeparted = "0";//是否过滤已发车数据: 是“1”，否“0”
    private String isLineSchedule = "0";//是否检索路单车：是“1”，否“0”
    private String isOutTime = "0";//是否检索延误车：是“1”，否“0”
    /**
     * Empty string means no route filter; set from the route screen's result and emptied again by
     * the close icon.
     */
    private String mRouteId = "";
    private LinearLayout ll_route;
    private TextView tv_route;
    @TAInject
    private ImageView iv_route_close;
    /**
     * Set only by the reason dialog's confirm button and cleared by postOperateScheduleQuery right
     * after it is sent, so a reason is used for one operation at most.
     */
    private String mStopScheduleReason;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_driver_plan_task);
        setTitle(getText(R.string.home_title_plan_task), R.drawable.back,R.drawable.right_select);
        // Views and listeners are wired first; initData then creates the server and issues the
        // first query.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void titleRightonClick(TextView tv_right) {
        super.titleRightonClick(tv_right);
        // The title's right button opens the route filter; the chosen route comes back under
        // REQUEST_CODE_ROATE.
        startActivityForResult(new Intent(mContext,PlanFilterActivity.class),REQUEST_CODE_ROATE);
    }

    void initView() {
        departdate = CalendarUtil.getCurrentDate();
        //时间选择view
        dstv_date.setOnAllDataClick(new DateSelectionTabView.OnAllDataClick() {
            @Override
            public void onClick(String date) {
                departdate = date;
                //全部日期
                Intent intent = new Intent(mContext, MixCalendarActivity.class);
                intent.putExtra("choicedate", departdate);
                startActivityForResult(intent, REQUEST_CODE_DATE);
            }

            @Override
            public void onDataClick(String date) {
                departdate = date;
                isLoadMore = false;
                curPage = 1;
                postSchedulepriceQuery();
            }
        });
        dstv_date.setDateCount(90);
        dstv_date.setUpdataData(departdate);
        sm_refresh.setEnableRefresh(true);//启用刷新
        // Pull-to-refresh always restarts at page 1; the spinner is scheduled to close after 500
        // ms, and the success handler also closes it.
        sm_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoadMore = false;
                curPage = 1;
                sm_refresh.finishRefresh(500);
                postSchedulepriceQuery();
            }
        });
        sm_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With curPage 2 and countPages 3 this asks for page 3 with isLoadMore true, so
                // the new rows are appended to the current list.
                if (curPage < countPages) {
                    isLoadMore = true;
                    curPage += 1;
                    postSchedulepriceQuery();
                } else {
                    sm_refresh.finishLoadMore();
                }
            }
        });
        initAdapter();
    }

    private void initEvent() {
        // The two line-type tabs act as one selector: the tapped tab gets the blue background and
        // white text, the other loses both, and the value sent as "islineschedule" is the tapped
        // tab's tag.
        tv_name_gd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLoadMore = false;
                curPage = 1;

                tv_name_gd.setBackgroundResource(R.drawable.bg_blue_circle_30);
                tv_name_ls.setBackgroundResource(0);
                tv_name_gd.setTextColor(0xffffffff);
                tv_name_ls.setTextColor(0xff000000);
                isLineSchedule = tv_name_gd.getTag().toString();
                postSchedulepriceQuery();
            }
        });
        tv_name_ls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLoadMore = false;
                curPage = 1;

                tv_name_ls.setBackgroundResource(R.drawable.bg_blue_circle_30);
                tv_name_gd.setBackgroundResource(0);
                tv_name_ls.setTextColor(0xffffffff);
                tv_name_gd.setTextColor(0xff000000);
                isLineSchedule = tv_name_ls.getTag().toString();
                postSchedulepriceQuery();
            }
        });
        // The check state is flipped by hand and then read, so the icon, the "isdeparted" value
        // and the reload all reflect the new state.
        chk_arrivesend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLoadMore = false;
                curPage = 1;
                //点击切换勾选状态
                chk_arrivesend.toggle();
                //根据勾选状态改变图片
                Boolean isChecked = chk_arrivesend.isChecked();
                Drawable drawable;
                if (isChecked) {
                    drawable = ContextCompat.getDrawable(mContext, R.drawable.agree_checked);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/2, drawable.getIntrinsicHeight() /2);
                    chk_arrivesend.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    drawable = ContextCompat.getDrawable(mContext, R.drawable.agree_normal);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/2, drawable.getIntrinsicHeight() /2);
                    chk_arrivesend.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                }
                // Checked sends "1" and unchecked sends "0".
                isDeparted = isChecked ? "1" : "0";
                postSchedulepriceQuery();
            }
        });
        // Same pattern as the departed box, driving the "isouttime" value.
        chk_outtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLoadMore = false;
                curPage = 1;
                //点击切换勾选状态
                chk_outtime.toggle();
                //根据勾选状态改变图片
                Boolean isChecked = chk_outtime.isChecked();
                Drawable drawable;
                if (isChecked) {
                    drawable = ContextCompat.getDrawable(mContext, R.drawable.agree_checked);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/2, drawable.getIntrinsicHeight() /2);
                    chk_outtime.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    drawable = ContextCompat.getDrawable(mContext, R.drawable.agree_normal);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/2, drawable.getIntrinsicHeight() /2);
                    chk_outtime.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                }
                isOutTime = isChecked ? "1" : "0";
                postSchedulepriceQuery();
            }
        });
    }

    private void initData() {
        driverServer = new DriverServer(mContext);
        postSchedulepriceQuery();
    }

    /**
     * 初始化列表适配器
     */
    private void initAdapter() {
        //初始化任务列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,
                RecyclerView.VERTICAL, false);
        rv_list.setLayoutManager(linearLayoutManager);
        taskListAdapter = new TaskListAdapter(mContext);
        taskListAdapter.setItemClick(new TaskListAdapter.ItemClickListener() {
            @Override
            public void itemClick(int position) {//跳转详情
                // Opens the detail page for the tapped row, tagged with the "driverplan" source.
                DriverTaskBean driverTaskBean = driverTaskBeanList.get(position);
                gotoWebPageUtil.gotoDetailPage(DriverPlanActivity.this, "driverplan",driverTaskBean);
            }

            @Override
            public void btnClick(int position, String buttomcode, String uploadstate) {
                DriverTaskBean driverTaskBean = driverTaskBeanList.get(position);
                // "report" opens the report page, "stopschedule" must collect a reason first, and
                // any other code is posted directly as the operation.
                switch (buttomcode) {
                    //报班
                    case "report":
                        gotoWebPageUtil.gotoReportPage(mContext, "driverplan",driverTaskBean);
                        break;
                    //停班
                    case "stopschedule":
                        postStopScheduleReason(driverTaskBean, buttomcode);
                        break;
                    default:
                        postOperateScheduleQuery(driverTaskBean, buttomcode);
                        break;
                }
            }
        });
        rv_list.setAdapter(taskListAdapter);
        rv_list.setEmptyView(v_empty);
    }

    /**
     * 获取司机计划任务列表
     */
    private void postSchedulepriceQuery() {
        // The body mirrors the current filter state; a failed put leaves that key out and the
        // request is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("targetorgcode", AppLiveData.getCurOrg());
            //出发日期
            json.put("departdate", departdate);
            //是否过滤已发车数据: 是“1”，否“0”
            json.put("isdeparted", isDeparted);
            //是否检索路单车：是“1”，否“0”
            json.put("islineschedule", isLineSchedule);
            //是否检索延误车：是“1”，否“0”
            json.put("isouttime", isOutTime);
            json.put("routeid", mRouteId);
            // curPage has already been advanced by onLoadMore when more rows are being loaded.
            json.put("page", curPage);
        } catch (Exception ignored) {
        }
        String requestBody = json.toString();
        driverServer.postSchedulePlaneQuery(requestBody, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String result) {
                // Both indicators are closed because either a refresh or a load-more may have
                // started this request.
                sm_refresh.finishLoadMore();
                sm_refresh.finishRefresh();
                try {
                    JSONObject json = new JSONObject(result);
                    String scheduleplist = json.optString("schedulepricelist");
                    // If "pagecount" is missing or empty, countPages keeps its previous value.
                    String pagecount = json.optString("pagecount");
                    if (StringUtil.isNotEmpty(pagecount)) {
                        countPages = Integer.parseInt(pagecount);
                    }
                    List<DriverTaskBean> list = GsonUtil.GsonToList(scheduleplist, new TypeToken<List<DriverTaskBean>>() {
                    }.getType());
                    // A fresh load replaces the rows, while a load-more appends them after the
                    // rows already shown.
                    if (!isLoadMore) {
                        driverTaskBeanList.clear();
                    }
                    driverTaskBeanList.addAll(list);
                    taskListAdapter.setData(driverTaskBeanList);
                } catch (Exception ignored) {
                    // On a parse error, the page advanced by onLoadMore is taken back so the next
                    // gesture retries it; for example, 3 goes back to 2. The list is rebound
                    // unchanged.
                    if (isLoadMore && curPage > 1) {
                        curPage--;
                    }
                    taskListAdapter.setData(driverTaskBeanList);
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                sm_refresh.finishLoadMore();
                sm_refresh.finishLoadMore();
                // The same rollback is applied when the server reports a failure, and the message
                // is shown to the driver.
                if (isLoadMore && curPage > 1) {
                    curPage--;
                }
                MyApplication.toast(msg);
            }
        });
    }

    /**
     * 执行班次按钮操作
     *
     * @param driverTaskBean 任务
     * @param buttomcode     操作按钮的编码
     */
    private void postOperateScheduleQuery(DriverTaskBean driverTaskBean, String buttomcode) {
        // The operation is identified by the row's schedule, date, time, report id, plan id and
        // vehicle, plus the button code.
        JSONObject json = new JSONObject();
        try {
            json.put("targetorgcode", AppLiveData.getCurOrg());
            json.put("schedulecode", driverTaskBean.schedulecode);
            json.put("departdate", driverTaskBean.departdate); //出发日期
            json.put("departtime", driverTaskBean.departtime); //出发时间
            json.put("vehiclereportid", driverTaskBean.vehiclereportid); //报班主键
            json.put("scheduleplanid", driverTaskBean.scheduleplanid);
            json.put("vehicleno", driverTaskBean.vehicleno);
            json.put("buttoncode", buttomcode);
            // When no reason was chosen this value is null; Android's JSONObject.put removes the
            // key for a null value, so "reason" is then left out of the body.
            json.put("reason", mStopScheduleReason);//停班原因
        } catch (Exception ignored) {
        }
        String requestBody = json.toString();
        // Cleared as soon as the body is built, so a later operation that skips the dialog cannot
        // send a stale reason.
        mStopScheduleReason = null;
        driverServer.postOperateScheduleQuery(requestBody, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String message) {
                // On success, the list is reloaded from page 1 so the row shows its new state.
                isLoadMore = false;
                curPage = 1;
                MyApplication.toast(message);
                postSchedulepriceQuery();
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
            }
        });
    }

    /**
     * 获取停班原因列表
     * buttoncode=stopschedule 时调用
     */
    private void postStopScheduleReason(DriverTaskBean driverTaskBean, String buttonCode) {
        // Only the organisation code is needed to fetch the reason list; on success the list feeds
        // the pick dialog, and on failure only a toast is shown.
        JSONObject json = new JSONObject();
        try {
            json.put("targetorgcode", AppLiveData.getCurOrg());
        } catch (Exception ignored) {
        }
        String requestBody = json.toString();
        driverServer.postStopScheduleReason(requestBody, new BaseHandler<List<ReasonBean>>() {
            @Override
            protected void handleSuccessMessage(List<ReasonBean> list) {
                showStationDialog(driverTaskBean, buttonCode, list);
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
            }
        });
    }

    private void showStationDialog(DriverTaskBean driverTaskBean, String buttonCode, List<ReasonBean> list) {
        // A centred dialog whose width is the screen width minus 80dp and whose height is 350dp;
        // for instance, if 80dp comes to 240px on a 1080px-wide screen, the width is 840px.
        final Dialog dialog = new Dialog(mContext, R.style.tip_dialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_stop_schedule_reason, null);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // An empty drawable replaces the style's window background.
        window.setBackgroundDrawable(new BitmapDrawable());
        //dialog的宽度为屏幕宽度- 80dp
        wlp.width = Util.getDisplayWidth(this) - Util.dp2px(mContext, 80.0F);
        wlp.height = Util.dp2px(mContext, 350.0F);//dialog 具体高
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        RecyclerView rvList = contentView.findViewById(R.id.rvList);
        TextView tvCancel = contentView.findViewById(R.id.tvCancel);
        TextView tvConfirm = contentView.findViewById(R.id.tvConfirm);
        // The reason adapter is limited to one choice, matching the single reason that the confirm
        // button reads.
        StopScheduleReasonAdapter adapter = new StopScheduleReasonAdapter(this, true, list);
        rvList.setAdapter(adapter);
        adapter.setMaxCount(1);
        // Cancel only closes the dialog, so no operation is posted.
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        // The reason is stored in the shared field before postOperateScheduleQuery runs, because
        // that method reads it from there.
        tvConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            List<ReasonBean> choiceBeans = adapter.getChoiceBeans();
            if (choiceBeans != null && choiceBeans.size() > 0) {
                // Only the first chosen reason is sent, which matches setMaxCount(1). If nothing
                // is chosen, no reason is sent and the operation is still sent.
                mStopScheduleReason = choiceBeans.get(0).value;
            }
            postOperateScheduleQuery(driverTaskBean, buttonCode);
        });

        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);//设置点击部分外可否取消
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and data is only read below when the result is
        // OK.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_DATE:
                String choicedate = data.getStringExtra("choicedate");
                // A missing date leaves the current date and list untouched; otherwise the tab
                // view is moved to the date and page 1 is reloaded.
                if (choicedate != null) {
                    departdate = choicedate;
                    dstv_date.setUpdataData(departdate);
                    isLoadMore = false;
                    curPage = 1;
                    postSchedulepriceQuery();
                }
                break;
            case REQUEST_CODE_ROATE:
                // The route id becomes the "routeid" filter, and its d1 text is shown in the route
                // bar before the query.
                RouteBean routeBean = (RouteBean) data.getSerializableExtra("route");
                mRouteId = routeBean.id;
                ll_route.setVisibility(View.VISIBLE);
                tv_route.setText(routeBean.d1);
                postSchedulepriceQuery();
                break;
            default:
                break;
        }
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.iv_route_close:
                // The close icon removes the route filter, hides the route bar and reloads page 1.
                mRouteId = "";
                isLoadMore = false;
                curPage = 1;
                tv_route.setText("");
                ll_route.setVisibility(View.GONE);
                postSchedulepriceQuery();
                break;
            default:
                break;
        }
    }

    /**
     * 每次重新加载更新数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1, so coming back from the detail or report page shows the
        // current state of the trips.
        isLoadMore = false;
        curPage = 1;
        postSchedulepriceQuery();
    }
}
