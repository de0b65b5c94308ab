/*
 * Shows the detail page of one flowing schedule, identified by the schedulecode and departdate
 * intent extras. getScheduleDetail fetches a ScheduleDetailResult through SpecaillineServer and
 * fills the header text views, the route list and the per-run list. Buttons on each run start a
 * departure (either directly or after a pre-check that may ask for confirmation or offer to end
 * the trip), cancel a check-in or cancel a departure, and most of these actions reload the detail
 * afterwards. The field scheduleDetailresult holds the latest loaded result, and the list
 * callbacks index into it by row position. Pull-to-refresh, the refresh button and the title's
 * right button are the other entry points.
 */
package cn.alrolix.driver.specialline.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.specialline.adapter.RouterFlowLineAdapter;
import cn.alrolix.driver.specialline.adapter.SpeciallineScheduleMessageAdapter;
import cn.alrolix.driver.specialline.bean.FlowOperationSchedule;
import cn.alrolix.driver.specialline.bean.PerDriverDepart;
import cn.alrolix.driver.specialline.bean.ScheduleDetailResult;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.specialline.view.ListViewInScrollView;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.ta.annotation.TAInject;

/**
 * Screen for a flowing schedule; initView must run after setContentView because it configures
 * views from that layout.
 */
public class SpeciallineFluxionClassDetailsActivity extends BaseTranslucentActivity {

    private RelativeLayout rl_empty;
    private TextView tv_departdate;
    private TextView tv_headdeparttime;
    private TextView tv_departtime;
    private TextView tv_schedulecode;
    private TextView tv_startnum;
    private TextView tv_check_sale_number;
    private TextView tv_sale_number;
    private TextView tv_uncheck_number;
    private TextView tv_endnum;
    private ListViewInScrollView lv_flow;
    private ListViewInScrollView listview_schedule_message;
    private SpeciallineScheduleMessageAdapter speciallineScheduleMessageAdapter;
    private SwipeRefreshLayout mRefreshLayout;

    @TAInject
    private TextView tv_more;

    @TAInject
    private TextView tv_refresh; // 刷新

    @TAInject
    private TextView tv_ticket; // 售票

    private RouterFlowLineAdapter routerFlowLineAdapter;
    private SpecaillineServer specaillineServer;

    private RelativeLayout rv_car_status; // 备车状态

    private String schedulecode;
    private String departdate;
    private ProgressDialog progressDialog;
    /**
     * Starts as an empty result and is replaced only when a fetch returns non-null, so row
     * callbacks always read the last successfully loaded list, whose order matches the adapter
     * rows.
     */
    private ScheduleDetailResult scheduleDetailresult = new ScheduleDetailResult();
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it; each
     * showFinishTripDialog call replaces the reference.
     */
    private TipDialog finishTipDialog;
    /**
     * Same role as finishTipDialog, for the departure confirmation shown by
     * showConfirmDepartureDialog.
     */
    private TipDialog confirmTipDialog;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {

        // Title with a back icon and a map icon on the right; tapping the right side goes to
        // titleRightonClick.
        setTitle("班次详情", "", "", R.drawable.back, R.drawable.icon_amap);
        setContentView(R.layout.activity_specialline_fluxion_class_details);
        initView();
    }

    private void initView() {

        specaillineServer = new SpecaillineServer();
        progressDialog = new ProgressDialog(SpeciallineFluxionClassDetailsActivity.this);

        // Both extras are passed on unchanged to every request and child screen; a missing extra
        // arrives as null.
        schedulecode = getIntent().getStringExtra("schedulecode");
        departdate = getIntent().getStringExtra("departdate");

        // The request starts before the adapters below exist, and its success handler writes into
        // both adapters, so the result must not be delivered before initView returns.
        getScheduleDetail(schedulecode, departdate);

        // 班次信息
        routerFlowLineAdapter = new RouterFlowLineAdapter(SpeciallineFluxionClassDetailsActivity.this);
        lv_flow.setAdapter(routerFlowLineAdapter);

        speciallineScheduleMessageAdapter = new SpeciallineScheduleMessageAdapter(SpeciallineFluxionClassDetailsActivity.this, false);
        listview_schedule_message.setAdapter(speciallineScheduleMessageAdapter);
        speciallineScheduleMessageAdapter.setOnItemClickListener(new SpeciallineScheduleMessageAdapter.OnItemClickListener() {
            @Override
            public void onQueryTypeClick(int position, int type) {

                // Hands the whole loaded result to the sell-detail screen together with the tapped
                // row index; position is fixed at -100 here, and flow marks the call as coming
                // from this flowing-schedule screen.
                Intent intent = new Intent(mContext, SpeciallineSellDetailActivity.class);
                intent.putExtra("scheduledetailresult", scheduleDetailresult);
                intent.putExtra("scheduleposition", position);
                intent.putExtra("position", -100);
                intent.putExtra("type", String.valueOf(type));
                // drivernum is taken from the row at the same index, so position must be valid for
                // the current list.
                intent.putExtra("drivernum", scheduleDetailresult.getFlowoperationscheduleList().get(position).drivernum);
                intent.putExtra("flow", true);
                startActivity(intent);

            }

            // 1 一键发车 2 完成行程 3售票 6取消检入7退排5退票
            @Override
            public void onBtnTypeClick(int position, String type) {

                // position comes from the adapter, which was given this same list in
                // handleSuccessMessage.
                FlowOperationSchedule flowOperationSchedule = scheduleDetailresult.flowoperationscheduleList.get(position);

                // Only codes 1, 6 and 7 are acted on here; any other type string falls through and
                // does nothing.
                switch (type) {
                    case "1": // 一键发车
                        // Code 1 goes through the server pre-check rather than departing straight
                        // away; see preDriverDepart.
                        preDriverDepart(flowOperationSchedule);
                        break;
                    case "6":
                        // The cancel-check-in type argument is always "0" from this screen.
                        cancelCheckin(flowOperationSchedule.schedulecode, flowOperationSchedule.departdate, flowOperationSchedule.vehicleno, flowOperationSchedule.checkintime, "0", flowOperationSchedule.drivernum);
                        break;
                    case "7":
                        cancelDepart(flowOperationSchedule.schedulecode, flowOperationSchedule.departdate, flowOperationSchedule.vehicleno, flowOperationSchedule.drivernum);

                        break;
                }

            }

            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onDepartClick(int position) {

                // Unlike button code 1, this path departs directly with the row's driver and
                // vehicle, with no pre-check or confirmation.
                FlowOperationSchedule flowOperationSchedule = scheduleDetailresult.flowoperationscheduleList.get(position);
                getDriverdepart(flowOperationSchedule.drivernum, flowOperationSchedule.schedulecode,
                        flowOperationSchedule.departdate, flowOperationSchedule.vehicleno, flowOperationSchedule.drivername, flowOperationSchedule.driverphone);
            }
        });

        //设置SwipeRefreshLayout样式 -----如果要使用默认 不设置就行
        mRefreshLayout.setColorSchemeResources(R.color.title_color);

        //设置下拉监听  --------下拉刷新就是触发这个方法
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner started by the pull gesture is stopped in dismissDialog or
                // handleFailMessage of that request.
                getScheduleDetail(schedulecode, departdate);

            }
        });
        // Makes sure no spinner is shown before the user pulls.
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void titleRightonClick(TextView view) { // 查看动态指挥
        super.titleRightonClick(view);

        Intent intent = new Intent(mContext, SpeciallineScheduleDetailWebBrowseActivity.class);
        // The dispatcher page URL is MAIN_HOST plus a fixed path; the schedule keys travel as
        // separate extras, not in the URL.
        intent.putExtra("url", GlobalUrlConfig.MAIN_HOST + "/public/thirdpart/driver/specialline-dispatcher.html");
        intent.putExtra("schedulecode", schedulecode);
        intent.putExtra("departdate", departdate);
        startActivity(intent);
    }

    @Override
    public void setListenerAction(View view) {

        switch (view.getId()) {

            case R.id.tv_ticket: // 售票

                Intent it = new Intent(SpeciallineFluxionClassDetailsActivity.this, SpeciallineFluxionTicketCarActivity.class);
                // Opens the ticketing screen for the schedule with no vehicle chosen (empty
                // vehicleno) and type "0".
                it.putExtra("ticketentry", "1");
                it.putExtra("vehicleno", "");
                it.putExtra("schedulecode", schedulecode);
                it.putExtra("departdate", departdate);
                it.putExtra("type", "0");
                startActivity(it);

                break;

            case R.id.tv_refresh: // 刷新页面

                getScheduleDetail(schedulecode, departdate);
                break;

            case R.id.tv_more:

                // The expanded or collapsed state is read back from the label text, so this
                // string, including its two trailing spaces, must match exactly the texts set here
                // and in handleSuccessMessage, or the toggle stops switching.
                if (tv_more.getText().toString().equals("查看更多  ")) {

                    // The adapter reads isMore to decide how many rows to show;
                    // notifyDataSetChanged makes it redraw with the new value.
                    speciallineScheduleMessageAdapter.isMore = true;
                    tv_more.setText("点击收起  ");
                    Drawable drawable = getResources().getDrawable(R.drawable.specialline__arrows_up);
                    // setCompoundDrawables draws nothing for a drawable without bounds, so the
                    // intrinsic size is applied first.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tv_more.setCompoundDrawables(null, null, drawable, null);
                    speciallineScheduleMessageAdapter.notifyDataSetChanged();

                } else {

                    tv_more.setText("查看更多  ");
                    Drawable drawable = getResources().getDrawable(R.drawable.specialline_below_arrows);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tv_more.setCompoundDrawables(null, null, drawable, null);
                    speciallineScheduleMessageAdapter.isMore = false;
                    speciallineScheduleMessageAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 班次详情
     */
    private void getScheduleDetail(String schedulecode, String departdate) {

        // The parameters shadow the fields of the same name, so callers such as getDriverdepart
        // can reload with the values of a row instead of the screen's extras.
        specaillineServer.dispatcherScheduleDetail(schedulecode, departdate, new BaseHandler<ScheduleDetailResult>() {

            @Override
            protected void showDialog(String msg) {
                progressDialog.show(msg);
            }

            @Override
            protected void dismissDialog(String msg) {

                // Runs at the end of the request, so the pull-to-refresh spinner is also stopped
                // here; mRefreshLayout is null-checked before use.
                progressDialog.dismiss(msg);

                if (null != mRefreshLayout) {
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                }

            }

            @Override
            protected void handleSuccessMessage(ScheduleDetailResult scheduledetailresult) {

                // A null result leaves the previous data and every view as they were.
                if (scheduledetailresult != null) {

                    scheduleDetailresult = scheduledetailresult;
                    // Each successful load resets the label to the collapsed text and the down
                    // arrow.
                    tv_more.setText("查看更多  ");
                    Drawable drawable = getResources().getDrawable(R.drawable.specialline_below_arrows);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tv_more.setCompoundDrawables(null, null, drawable, null);

                    tv_departdate.setText("发车日期: " + scheduledetailresult.getDepartdate());
                    tv_headdeparttime.setText("首班" + scheduledetailresult.getHeaddeparttime());
                    tv_departtime.setText("末班" + scheduledetailresult.getDeparttime());
                    tv_schedulecode.setText("班次号: " + scheduledetailresult.getSchedulecode());
                    tv_startnum.setText("已发班次数: " + scheduledetailresult.startnum + "班");
                    tv_check_sale_number.setText("总共已检: " + scheduledetailresult.getCheckticketnum());
                    // The sold-ticket text is shown exactly as the server sends it, with no label
                    // added.
                    tv_sale_number.setText(scheduledetailresult.sellticketnumval);
                    // Html.fromHtml renders only the count in red; the same pattern below colours
                    // the completion count blue.
                    tv_uncheck_number.setText(Html.fromHtml("总共未检:  <font color=\"red\">" + scheduledetailresult.getNocheckticketnum() + "</font>"));

                    tv_endnum.setText(Html.fromHtml("完成次数:  <font color=\"#3d9af0\">" + scheduledetailresult.endnum + "</font>"));

                    routerFlowLineAdapter.setData(scheduledetailresult.getRoutevialist());
                    // The list itself is assumed non-null; an empty list shows the empty-state
                    // layout and hides both the list and the more button.
                    if (scheduledetailresult.flowoperationscheduleList.size() > 0) {

                        rl_empty.setVisibility(View.GONE);
                        listview_schedule_message.setVisibility(View.VISIBLE);
                        speciallineScheduleMessageAdapter.setData(scheduledetailresult.flowoperationscheduleList, scheduledetailresult.isExhibition);

                        // The expand button appears only above two rows: with 3 rows it is
                        // visible, and with 2 it is hidden.
                        if (scheduledetailresult.flowoperationscheduleList.size() > 2) {
                            tv_more.setVisibility(View.VISIBLE);
                        } else {
                            tv_more.setVisibility(View.GONE);
                        }
                    } else {
                        tv_more.setVisibility(View.GONE);
                        listview_schedule_message.setVisibility(View.GONE);
                        rl_empty.setVisibility(View.VISIBLE);
                    }


                }

            }

            @Override
            protected void handleFailMessage(String errorMsg) {

                // On failure the dialog is closed without a message, the error is toasted and the
                // spinner is stopped, and the views keep their old data.
                progressDialog.dismiss();
                MyApplication.toast(errorMsg);

                if (null != mRefreshLayout) {
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                }

            }
        });
    }

    /**
     * 一键发车
     */
    public void getDriverdepart(String drivernum, String schedulecode, String departdate,
                                String vehicleno, String drivername, String driverphone) {

        // Departs one driver and vehicle on the schedule; the parameters shadow the screen's
        // fields.
        specaillineServer.getDrivermanagerdepart(drivernum, schedulecode, departdate, vehicleno, drivername, driverphone, new BaseHandler<String>() {

            @Override
            protected void showDialog(String msg) {
                progressDialog.show(msg);
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss(msg);
            }

            @Override
            protected void handleSuccessMessage(String msg) { // 1 成功

                // "1" means success and shows a fixed message; any other string is treated as
                // server text and toasted as is.
                if ("1".equals(msg)) {

                    MyApplication.toast("发车成功");

                } else {

                    MyApplication.toast(msg);
                }
                // Reloads using this call's own schedulecode and departdate, the row's values,
                // after either success reply; a failed request does not reload.
                getScheduleDetail(schedulecode, departdate);
            }

            @Override
            protected void handleFailMessage(String errorMsg) {
                MyApplication.toast(errorMsg);
            }
        });
    }

    /**
     * 取消检入
     */
    public void cancelCheckin(String schedulecode, String departdate, String vehicleno, String checkintime, String type, String drivernum) {

        // No dialog hooks are overridden here, so whatever BaseHandler does by default applies.
        specaillineServer.cancelCheckin(schedulecode, departdate, vehicleno, checkintime, type, drivernum, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String s) {
                MyApplication.toast(s);

                // performClick triggers the tv_refresh click handling, whose branch in
                // setListenerAction re-fetches the detail; this happens after both success and
                // failure.
                tv_refresh.performClick();
            }

            @Override
            protected void handleFailMessage(String errorMsg) {
                MyApplication.toast(errorMsg);

                tv_refresh.performClick();
            }
        });
    }

    /**
     * 取消发车
     */
    public void cancelDepart(String schedulecode, String departdate, String vehicleno, String drivernum) {

        specaillineServer.cancelDepart(schedulecode, departdate, vehicleno, drivernum, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String s) {
                MyApplication.toast(s);

                // As with cancelCheckin, the screen reloads whether the cancellation succeeded or
                // failed.
                tv_refresh.performClick();
            }

            @Override
            protected void handleFailMessage(String errorMsg) {
                MyApplication.toast(errorMsg);

                tv_refresh.performClick();
            }
        });
    }

    /**
     * 一键发车
     */
    private void preDriverDepart(FlowOperationSchedule flowOperationSchedule) {

        specaillineServer.preDriverDepart(flowOperationSchedule.departdate, flowOperationSchedule.schedulecode, flowOperationSchedule.vehicleno, flowOperationSchedule.drivernum,
                new BaseHandler<PerDriverDepart>() {
                    @Override
                    protected void handleSuccessMessage(PerDriverDepart perDriverDepart) {

                        // A null reply is ignored: no dialog and no departure.
                        if (perDriverDepart == null) return;

                        try {

                            // Switching on a null status throws a NullPointerException, which the
                            // catch below absorbs, so a reply without a status does nothing.
                            switch (perDriverDepart.getStatus()) {

                                case "0002": // 0001 行程结束提示 0002 一键发车提示

                                    // Status 0002 asks the user to confirm before departing, using
                                    // the server's prompt text.
                                    showConfirmDepartureDialog(perDriverDepart.getMessage(), flowOperationSchedule);

                                    break;

                                case "0001":

                                    // Status 0001 offers to end the current trip instead of
                                    // departing.
                                    showFinishTripDialog(perDriverDepart);

                                    break;

                                default:

                                    // Any other status departs at once with the row's driver and
                                    // vehicle data.
                                    getDriverdepart(flowOperationSchedule.drivernum, flowOperationSchedule.schedulecode, flowOperationSchedule.departdate,
                                            flowOperationSchedule.vehicleno, flowOperationSchedule.drivername, flowOperationSchedule.driverphone);

                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed pre-check shows the error text, and no departure is
                    // attempted.
                    @Override
                    protected void handleFailMessage(String s) {
                        MyApplication.toast(s);
                    }
                });
    }

    // 完成行程 提示
    private void showFinishTripDialog(final PerDriverDepart perDriverDepart) {

        // Two buttons, 否 and 是; the listeners are matched to the labels by array order, so 是 is
        // the second listener.
        finishTipDialog = new TipDialog(mContext,
                "提示",
                perDriverDepart.getMessage(),
                new String[]{"否", "是"},
                new View.OnClickListener[]{(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finishTipDialog != null)
                            finishTipDialog.dismiss();
                    }
                }),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The trip is ended with the schedule code and date from the
                                // pre-check reply, not from the tapped row.
                                tripEnd(perDriverDepart.getSchedulecode(), perDriverDepart.getDepartdate());

                                if (finishTipDialog != null)
                                    finishTipDialog.dismiss();
                            }
                        }});
        finishTipDialog.show();
    }

    // 一键发车 提示
    private void showConfirmDepartureDialog(String prompt, final FlowOperationSchedule flowOperationSchedule) {

        // Same two-button layout as the finish dialog; only 是 triggers the departure.
        confirmTipDialog = new TipDialog(mContext,
                "提示",
                prompt,
                new String[]{"否", "是"},
                new View.OnClickListener[]{(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmTipDialog != null)
                            confirmTipDialog.dismiss();
                    }
                }),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Confirming departs with the row captured when the pre-check was
                                // started, even if the list has been reloaded since.
                                getDriverdepart(flowOperationSchedule.drivernum, flowOperationSchedule.schedulecode, flowOperationSchedule.departdate,
                                        flowOperationSchedule.vehicleno, flowOperationSchedule.drivername, flowOperationSchedule.driverphone);

                                if (confirmTipDialog != null)
                                    confirmTipDialog.dismiss();
                            }
                        }});
        confirmTipDialog.show();
    }

    /**
     * 完成行程
     */
    private void tripEnd(String schedulecode, String departdate) {
        // Ends the trip; the empty dialog hooks mean no progress dialog is shown, and the screen
        // is not reloaded afterwards.
        specaillineServer.driverReach(schedulecode, departdate, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String msg) {

                // "2" is the only reply treated as success; any other text, like a failed request,
                // shows the same failure message.
                if ("2".equals(msg)) {
                    MyApplication.toast("行程结束成功");
                } else {
                    MyApplication.toast("行程结束失败");
                }
            }

            @Override
            protected void handleFailMessage(String errorMsg) {

                MyApplication.toast("行程结束失败");
            }

            @Override
            protected void showDialog(String msg) {

            }

            @Override
            protected void dismissDialog(String msg) {

            }
        });
    }
}
