/*
 * Shows the summary of one flow-run schedule, identified by the schedulecode and departdate intent
 * extras, and lets the driver act on each of its runs. The schedule is loaded at start-up, on
 * pull-to-refresh, from the refresh button and after each depart request, and each load replaces
 * the cached result and redraws the header counters and the run list. Row callbacks read from that
 * cached result by position to open detail or sales screens or to start a departure. A departure
 * first runs a pre-check whose status code chooses between an end-trip prompt, a confirm prompt
 * and departing at once.
 */
package cn.alrolix.driver.specialline.ui;

import android.content.Intent;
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
import cn.alrolix.driver.specialline.adapter.FlowStationAdapter;
import cn.alrolix.driver.specialline.adapter.SpeciallineScheduleMessageAdapter;
import cn.alrolix.driver.specialline.bean.FlowOperationSchedule;
import cn.alrolix.driver.specialline.bean.PerDriverDepart;
import cn.alrolix.driver.specialline.bean.ScheduleDetailResult;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.specialline.view.ListViewInScrollView;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.ta.annotation.TAInject;

public class SpeciallineFlowScheduleFirstDetailActivity extends BaseTranslucentActivity implements FlowStationAdapter.OnItemClickListener {
    private ListViewInScrollView listview_schedule_message;
    private ProgressDialog progressDialog;
    private TextView tv_departdate,tv_schedulecode,tv_startnum,
            tv_check_sale_number,tv_uncheck_number,tv_sale_number,tv_endnum,tv_headdeparttime,
            tv_departtime;
    @TAInject
    private TextView tv_ticket,tv_refresh;
    private SpecaillineServer specaillineServer;
    private SpeciallineScheduleMessageAdapter speciallineScheduleMessageAdapter;
    private String schedulecode,departdate;
    /**
     * Starts as an empty result and is replaced only by a non-null successful load, so row
     * callbacks index into whatever list the latest load delivered.
     */
    private ScheduleDetailResult scheduleDetailresult=new ScheduleDetailResult();
    private RelativeLayout rv_car_status,rl_empty;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Kept in fields so the anonymous button listeners can dismiss the dialog that holds them;
     * each prompt call overwrites the previous instance.
     */
    private TipDialog finishTipDialog;//完成确认
    private TipDialog confirmTipDialog;//发车确认

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("班次详情","","",R.drawable.back,R.drawable.icon_amap);
        setContentView(R.layout.activity_specialline_flow_schedule_first_detail);
        initView();
    }

    private void initView() {
        specaillineServer=new SpecaillineServer();
        progressDialog=new ProgressDialog(this);
        // Both extras are read once here and reused by every reload and by the screens this
        // activity opens.
        schedulecode=getIntent().getStringExtra("schedulecode");
        departdate=getIntent().getStringExtra("departdate");
        // The request is issued before the adapter is created, so the adapter must exist by the
        // time the success callback calls setData.
        getScheduleDetail(schedulecode,departdate);
        speciallineScheduleMessageAdapter= new SpeciallineScheduleMessageAdapter(this, false);
        listview_schedule_message.setAdapter(speciallineScheduleMessageAdapter);
        speciallineScheduleMessageAdapter.setOnItemClickListener(new SpeciallineScheduleMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent =new Intent(mContext,SpeciallineFlowScheduleDetailActivity.class);
                intent.putExtra("schedulecode",schedulecode);
                intent.putExtra("departdate",departdate);
                // Only the check-in time of the tapped run is passed; the code and date are the
                // screen-wide values, not the run's own.
                intent.putExtra("checkintime",scheduleDetailresult.getFlowoperationscheduleList().get(position).checkintime);
                startActivity(intent);
            }

            @Override
            public void onDepartClick(int position) {
                FlowOperationSchedule flowOperationSchedule = scheduleDetailresult.flowoperationscheduleList.get(position);
                // Departs immediately with the run's own driver, vehicle and schedule fields, with
                // no pre-check or confirmation.
                getDriverdepart(flowOperationSchedule.drivernum,flowOperationSchedule.schedulecode,flowOperationSchedule.departdate,flowOperationSchedule.vehicleno,flowOperationSchedule.drivername,flowOperationSchedule.driverphone);
            }

            @Override
            public void onQueryTypeClick(int position, int queryType) {
                Intent intent = new Intent(SpeciallineFlowScheduleFirstDetailActivity.this.mContext, SpeciallineSellDetailActivity.class);
                // Passes the whole cached result plus the row index, so the target screen picks
                // the run itself.
                intent.putExtra("scheduledetailresult", scheduleDetailresult);
                intent.putExtra("scheduleposition", position);
                intent.putExtra("position", -100);
                intent.putExtra("type", String.valueOf(queryType));
                intent.putExtra("flow", true);
                startActivity(intent);
            }

            @Override
            public void onBtnTypeClick(int position, String btnType) {
                FlowOperationSchedule flowOperationSchedule = scheduleDetailresult.flowoperationscheduleList.get(position);
                // Only button type "1" is acted on; any other type is ignored.
                if ("1".equals(btnType)){
                    preDriverDepart(flowOperationSchedule);
                }
            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.title_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getScheduleDetail(schedulecode,departdate);
            }
        });
        // Makes sure the pull-to-refresh spinner is off when the screen first shows, even though a
        // load is already running.
        mRefreshLayout.setRefreshing(false);

    }


    @Override
    public void onUpClick(int position) {

    }

    @Override
    public void onSee(int position) {

    }

    @Override
    public void onDownClick(int position) {

    }

    @Override
    protected void titleRightonClick(TextView rightTextView) {
        super.titleRightonClick(rightTextView);
        // The dispatcher page is built from the configured host and gets the same code and date as
        // extras.
        Intent intent = new Intent(mContext, SpeciallineScheduleDetailWebBrowseActivity.class);
        intent.putExtra("url", GlobalUrlConfig.MAIN_HOST+"/public/thirdpart/driver/specialline-dispatcher.html");
        intent.putExtra("schedulecode", schedulecode);
        intent.putExtra("departdate", departdate);
        startActivity(intent);
    }

    @Override
    public void setListenerAction(View view) {
        switch (view.getId()){
            case R.id.tv_ticket:
                // Opens the ticket screen with an empty vehicle number and type "0", scoped to
                // this schedule.
                Intent intent = new Intent(this, SpeciallineFluxionTicketCarActivity.class);
                intent.putExtra("ticketentry", "1");
                intent.putExtra("vehicleno", "");
                intent.putExtra("schedulecode", schedulecode);
                intent.putExtra("departdate", departdate);
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            case R.id.tv_refresh:
                getScheduleDetail(schedulecode,departdate);
                break;
        }
    }
    /**
     * The parameters shadow the fields with the same names; callers pass the values that identify
     * which schedule to reload.
     */
    private void getScheduleDetail(String schedulecode,String departdate){
        specaillineServer.queryFlowSchedules(schedulecode, departdate,new BaseHandler<ScheduleDetailResult>() {
            @Override
            protected void showDialog(String tips) {
                progressDialog.show(tips);
            }

            @Override
            protected void dismissDialog(String tips) {
                progressDialog.dismiss(tips);
                // Stops the pull-to-refresh spinner when a load finishes; the null check covers a
                // layout that was never bound.
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void handleSuccessMessage(ScheduleDetailResult scheduleDetailresult) {
                // A null result leaves the cached result and all views as they were.
                if (scheduleDetailresult!=null){
                    // Replaces the activity-level cache, which row callbacks read by position
                    // afterwards.
                    SpeciallineFlowScheduleFirstDetailActivity.this.scheduleDetailresult=scheduleDetailresult;
                    tv_departdate.setText("发车日期: "+scheduleDetailresult.getDepartdate());
                    tv_headdeparttime.setText("首班"+scheduleDetailresult.getHeaddeparttime());
                    tv_departtime.setText("末班"+scheduleDetailresult.getDeparttime());
                    tv_schedulecode.setText("班次号: "+scheduleDetailresult.getSchedulecode());
                    tv_startnum.setText("已发班次数: "+scheduleDetailresult.startnum+"班");
                    tv_check_sale_number.setText("总共已检: "+scheduleDetailresult.getCheckticketnum());
                    tv_sale_number.setText(scheduleDetailresult.sellticketnumval);
                    // Html.fromHtml renders the unchecked count in red and the finished count
                    // below in blue, while the label text stays in the default color.
                    tv_uncheck_number.setText(Html.fromHtml("总共未检:  <font color=\"red\">" + scheduleDetailresult.getNocheckticketnum() + "</font>"));
                    tv_endnum.setText(Html.fromHtml("完成次数:  <font color=\"#3d9af0\">" + scheduleDetailresult.endnum + "</font>"));
                    // An empty run list shows the empty-state layout instead of the list, and the
                    // adapter keeps its previous rows in that case.
                    if (scheduleDetailresult.flowoperationscheduleList.size()>0){
                        speciallineScheduleMessageAdapter.setData(scheduleDetailresult.flowoperationscheduleList, scheduleDetailresult.isExhibition);
                        rl_empty.setVisibility(View.GONE);
                        listview_schedule_message.setVisibility(View.VISIBLE);
                    }else {
                        rl_empty.setVisibility(View.VISIBLE);
                        listview_schedule_message.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected void handleFailMessage(String message) {
                // The spinner is also cleared here so a failed load ends the pull-to-refresh
                // gesture as well.
                progressDialog.dismiss();
                MyApplication.toast(message);
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    /**
     * 发车
     * @param drivernum
     * @param schedulecode
     * @param departdate
     * @param vehicleno
     * @param drivername
     * @param driverphone
     */
    public void getDriverdepart(String drivernum,String schedulecode,String departdate,String vehicleno,String drivername,String driverphone){
        // Sends the departure for one run; the outcome is only reported by toast and a reload.
        specaillineServer.getDrivermanagerdepart(drivernum,schedulecode,departdate,vehicleno,drivername,driverphone,new  BaseHandler<String>() {
            @Override
            protected void showDialog(String tips) {
                progressDialog.show(tips);
            }

            @Override
            protected void dismissDialog(String tips) {
                progressDialog.dismiss(tips);

            }

            @Override
            protected void handleSuccessMessage(String status) {
                // Status "1" is the only success value; any other string is shown to the driver as
                // the message itself.
                if ("1".equals(status)){
                    MyApplication.toast("发车成功");
                }else {
                    MyApplication.toast(status);
                }
                // Reloads using the method parameters, so the schedule fetched is the one passed
                // in for the departure rather than the activity fields.
                getScheduleDetail(schedulecode,departdate);

            }

            @Override
            protected void handleFailMessage(String message) {
                MyApplication.toast(message);

            }
        });
    }

    /**
     * 发车前检查，按返回状态提示或直接发车
     * @param flowOperationSchedule
     */
    private void preDriverDepart(final FlowOperationSchedule flowOperationSchedule){
        // The pre-check asks the server whether this run may depart and what the driver must be
        // told first.
        specaillineServer.preDriverDepart(flowOperationSchedule.departdate, flowOperationSchedule.schedulecode, flowOperationSchedule.vehicleno, flowOperationSchedule.drivernum, new BaseHandler<PerDriverDepart>() {

            @Override
            protected void handleSuccessMessage(PerDriverDepart perDriverDepart) {
                // A null answer stops here: no prompt is shown and no departure is sent.
                if (perDriverDepart == null) {
                    return;
                }
                try {
                    // A null status makes the string switch throw a NullPointerException, which
                    // the catch below absorbs, so nothing else happens.
                    String depart_status = perDriverDepart.getStatus();
                    // Maps the server code to a local choice: "0001" gives 0, "0002" gives 1 and
                    // any other code leaves -1. For example "0003" stays -1 and falls to the
                    // default branch.
                    int status = -1;
                    switch (depart_status) {
                        case "0001":
                            status = 0;
                            break;
                        case "0002":
                            status = 1;
                            break;
                        default:
                            break;
                    }

                    switch (status) {
                        case 0:
                            // Status 0 asks whether to end the current trip, using the schedule
                            // and date returned by the pre-check rather than the tapped row.
                            showFinishTripDialog(perDriverDepart);
                            break;
                        case 1:
                            // Status 1 shows the server's message and departs only if the driver
                            // confirms.
                            showConfirmDepartureDialog(perDriverDepart.getMessage(), flowOperationSchedule);
                            break;
                        default:
                            // Any code without a prompt departs straight away with the tapped
                            // run's details.
                            getDriverdepart(flowOperationSchedule.drivernum,flowOperationSchedule.schedulecode,flowOperationSchedule.departdate,flowOperationSchedule.vehicleno,flowOperationSchedule.drivername,flowOperationSchedule.driverphone);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void handleFailMessage(String message) {

            }
        });
    }
    /**
     * 结束行程提示
     */
    private void showFinishTripDialog(final PerDriverDepart perDriverDepart) {
        // The labels and listeners are given in the same order, so the first listener belongs to
        // "否" and the second to "是".
        finishTipDialog = new TipDialog(mContext, "提示", perDriverDepart.getMessage(), new String[]{"否", "是"}, new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finishTipDialog != null) {
                            finishTipDialog.dismiss();
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // Ending the trip is sent before the dialog is dismissed, and the result
                       // arrives later through its own callbacks.
                       tripEnd(perDriverDepart.getSchedulecode(),perDriverDepart.getDepartdate());
                        if (finishTipDialog != null) {
                            finishTipDialog.dismiss();
                        }
                    }
                }
        });
        finishTipDialog.show();
    }
    /**
     * 确认发车提示
     * @param message
     */
    private void showConfirmDepartureDialog(final String message, final FlowOperationSchedule flowOperationSchedule) {
        confirmTipDialog = new TipDialog(mContext, "提示", message, new String[]{"否", "是"}, new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmTipDialog != null) {
                            confirmTipDialog.dismiss();
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A confirmed departure uses the tapped run's fields captured when the
                        // pre-check started.
                        getDriverdepart(flowOperationSchedule.drivernum,flowOperationSchedule.schedulecode,flowOperationSchedule.departdate,flowOperationSchedule.vehicleno,flowOperationSchedule.drivername,flowOperationSchedule.driverphone);
                        if (confirmTipDialog != null) {
                            confirmTipDialog.dismiss();
                        }
                    }
                }
        });
        confirmTipDialog.show();
    }

    /**
     * 结束行程
     * @param schedulecode
     * @param departdate
     */
    private void tripEnd(String schedulecode,String departdate){
        // The progress callbacks below are empty, so ending a trip shows no loading indicator.
        specaillineServer.driverReach(schedulecode,departdate,new  BaseHandler<String>() {

            @Override
            protected void showDialog(String tips) {

            }

            @Override
            protected void dismissDialog(String tips) {

            }

            @Override
            protected void handleSuccessMessage(String status) {
                // Status "2" is the only success value; any other status and a request failure
                // both give the same failure toast.
                if ("2".equals(status)){
                    MyApplication.toast("行程结束成功");
                }else {
                    MyApplication.toast("行程结束失败");
                }
            }

            @Override
            protected void handleFailMessage(String message) {
                MyApplication.toast("行程结束失败");
            }
        });
    }
}
