/*
 * Shows a driver's departing schedules for one chosen date and lets the driver act on each: open
 * its detail, check tickets by camera, depart, end a trip, report it, or show a sale QR code. The
 * date strip, the calendar screen and the "today" button all end in getSpecialLineScheduleLists,
 * which refills the shared scheduleLists that the order adapter draws from. Departing is a chain:
 * preDriverDepart asks the server, the returned status picks a dialog, and confirmation calls
 * getDriverdepart, with the row index carried between steps in the positions field. Organization
 * choice, becoming visible, resume and a broadcast "update" message each reload the schedules.
 */
package cn.alrolix.driver.specialline.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.ui.CalendarActivity;
import cn.alrolix.driver.app.util.CalendarUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.netcar.listener.BindDataListener;
import cn.alrolix.driver.specialline.adapter.DatechoiceRecycleAdapater;
import cn.alrolix.driver.specialline.adapter.SpeciallineWaitServerOrderRecycleAdapter;
import cn.alrolix.driver.specialline.bean.DispatcherScheduleResponse;
import cn.alrolix.driver.specialline.bean.PerDriverDepart;
import cn.alrolix.driver.specialline.bean.Schedule;
import cn.alrolix.driver.specialline.bean.TicketCode;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.user.adapter.OrganlistAdapter;
import cn.alrolix.driver.user.bean.OrganList;
import cn.alrolix.driver.user.bussiness.LoginServer;
import cn.alrolix.driver.user.ui.NotificationDetailListActivity;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.bumptech.glide.Glide;
import com.ta.annotation.TAInject;
import com.util.AbScreenUtils;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the selected date, the loaded schedule list and the index of the schedule being departed
 * as fragment state. Each network callback writes back into these fields and into the views of the
 * main screen or of the open popup.
 */
public class SpeciallineWaitServeFragment extends BaseFragment {
    /**
     * Request code for the calendar screen; onActivityResultNestedCompat matches it to read the
     * picked date.
     */
    private static final int Request_CalendarSpeicallineWaitServe = 211;
    @TAInject
    private ImageView img_news;
    @TAInject
    private ImageView btn_left;
    @TAInject
    private RelativeLayout rl_todaydate;
    @TAInject
    private TextView tv_alldate;
    /**
     * Created once in initDateView and reused by showPop for the ticket-check menu under
     * image_qcode; its content view is inflated again each time the menu opens.
     */
    private PopupWindow mPopupWindow;
    public SharedPreferences mSharedPreferences;
    /**
     * Window attributes last read by showPop or Popupwindow. Both dim the window to alpha 0.3, and
     * touchoutsidedismiss writes 1 back through this same object when either popup closes.
     */
    private WindowManager.LayoutParams attributes;
    @TAInject
    private LinearLayout ll_organization_name;
    @TAInject
    private LinearLayout ll_gray_organization;
    private TextView tv_organization_name;
    @TAInject
    private LinearLayout ll_organization;
    private RecyclerView rv_organization;
    @TAInject
    private ImageView image_qcode;
    private RecyclerView rv_dateView;
    private RecyclerView rv_orderView;
    private ImageView img_news_more;
    private LinearLayout ll_nodata_result;
    private ImageView img_today_tag;
    private ImageView img_todaydate;
    private TextView tv_todaydate2;
    private SwipeRefreshLayout mRefreshLayout;
    private ImageView iv_arrows;
    private TextView tv_tips;

    private DatechoiceRecycleAdapater dateAdapter;
    /**
     * Date currently shown. Every reload (pull refresh, organization change, trip end, depart,
     * visibility) queries this value, so it must be updated before getSpecialLineScheduleLists is
     * called.
     */
    private String choicedate;
    /**
     * Fixed in init; compared with calendar results to decide whether the "today" button or a
     * strip entry gets the selected look.
     */
    private String todaydate;
    /**
     * This same list instance is handed to the order adapter, so it is only cleared and refilled
     * in place, followed by notifyDataSetChanged; assigning a new list would leave the adapter
     * drawing the old one.
     */
    private List<Schedule> scheduleLists = new ArrayList<>();
    private SpeciallineWaitServerOrderRecycleAdapter waitServerOrderRecycleAdapter;
    /**
     * Index into scheduleLists of the schedule whose departure is being worked through. Set by
     * onItemDepart and read later by the dialogs and by the vehicle-choice result, which can run
     * after the list has been reloaded; the dialogs check it against the current size first.
     */
    private int positions;
    private LoginServer loginServer;
    private static final int Request_Vehicleno = 212;
    private List<Object> objectList;
    private OrganlistAdapter organlistAdapter;
    private ProgressDialog progressDialog;
    /**
     * These four views belong to the most recently opened QR popup; Popupwindow assigns them on
     * each opening and showMessage writes into them when the QR response arrives.
     */
    private ImageView Iv_qr;
    private TextView TvStationname;
    private TextView TvSellexplain;
    private TextView TvIscansell;
    /**
     * Created lazily on the first schedule query; the depart, trip-end and QR calls reuse the same
     * instance.
     */
    private SpecaillineServer specaillineServer;
    /**
     * Latest value passed to setUserVisibleHint; the delayed refresh there reads it again so a
     * page swiped away within the delay does not reload.
     */
    private boolean nowIsVisibleToUser;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.specialline_fragment_waitserve;
    }

    @Override
    protected void setUpData() {

    }

    @Override
    protected void init() {
        // Today's date is read once here and made the initial selection, so a fragment kept past
        // midnight still treats the earlier day as today.
        super.init();
        todaydate = CalendarUtil.getCurrentDate();
        choicedate = todaydate;
        progressDialog = new ProgressDialog(mContext);
    }

    @Override
    protected void setUpView() {
        // Order matters: initDateView creates mPopupWindow and dateAdapter and registers the
        // broadcast handler, and initOrderListView builds the adapter that
        // getSpecialLineScheduleLists notifies, so both must run before any reload.
        mSharedPreferences = MyApplication.getSharedPreferences();
        initDateView();
        initOrderListView();
        initOrganization();
    }


    @Override
    public void onClick(View view) {
        Intent mIntent;
        switch (view.getId()) {
            case R.id.img_news://消息详情
                // Clearing the global flag keeps refreshData from showing the new-message dot
                // again when the screen comes back from the message list.
                AppLiveData.ZX_NEWMORES = "0";
                if (img_news_more.getVisibility() == View.VISIBLE) {
                    img_news_more.setVisibility(View.GONE);
                }

                mIntent = new Intent(mContext, NotificationDetailListActivity.class);
                mIntent.putExtra("type", "zx");
                startActivity(mIntent);
                break;
            case R.id.image_qcode:
                // Opens the menu that starts ticket checking for either schedule kind.
                showPop();
                break;
            case R.id.ll_gray_organization://点击ll_organization外面关闭
                ll_organization.setVisibility(View.GONE);
                iv_arrows.setImageResource(R.drawable.icon_specialine_arrows_down);
                break;
            case R.id.ll_organization://点击内容范围同样关闭
                ll_organization.setVisibility(View.GONE);
                iv_arrows.setImageResource(R.drawable.icon_specialine_arrows_down);
                break;
            case R.id.ll_organization_name:
                // Toggles the organization panel and flips the arrow icon to match; taps on the
                // gray backdrop or on the panel itself only close it.
                if (ll_organization.getVisibility() == View.VISIBLE) {
                    ll_organization.setVisibility(View.GONE);
                    iv_arrows.setImageResource(R.drawable.icon_specialine_arrows_down);
                } else {
                    ll_organization.setVisibility(View.VISIBLE);
                    iv_arrows.setImageResource(R.drawable.icon_specialine_arrows_up);
                }
                break;
            case R.id.rl_todaydate: //点击今天日期
                // Restores the "today" look and clears any strip selection with selectOne(-1)
                // before reloading; the calendar result repeats these steps when today is picked
                // there.
                rl_todaydate.setBackgroundResource(R.color.specialline_date_blue);
                img_todaydate.setImageResource(R.drawable.specialline_date_todayselected);
                img_today_tag.setVisibility(View.VISIBLE);
                tv_todaydate2.setTextColor(getResources().getColor(R.color.blue));
                rv_dateView.smoothScrollToPosition(0);
                dateAdapter.selectOne(-1);
                choicedate = todaydate;
                getSpecialLineScheduleLists(choicedate);
                break;
            case R.id.tv_alldate:  //展示全部日期
                mIntent = new Intent(mContext, CalendarActivity.class);
                // The calendar gets a 30-day range and the current selection; the chosen date
                // comes back in onActivityResultNestedCompat under
                // Request_CalendarSpeicallineWaitServe.
                int endday = 30;
                mIntent.putExtra("endday", endday);
                mIntent.putExtra("choicedate", choicedate);
                startActivityForResult(mIntent, Request_CalendarSpeicallineWaitServe);
                mContext.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btn_left:
                // finish() is called on the host activity, so the whole screen closes, not just
                // this fragment.
                mContext.finish();  //退出整个界面
                break;
            default:
                break;
        }
    }

    private void initDateView() {
        // Built ahead of time so showPop only has to fill it and show it.
        mPopupWindow = new PopupWindow(mContext);
        LinearLayoutManager dateManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rv_dateView.setLayoutManager(dateManager);
        rv_dateView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.specialline_date_blue)));
        // Tapping a strip date scrolls it into view, switches the "today" button to its unselected
        // look, stores the date in choicedate and reloads.
        dateAdapter = new DatechoiceRecycleAdapater(mContext, dateManager, new DatechoiceRecycleAdapater.OnItemClickListener() {
            @Override
            public void onItemClick(int positon, String item) {
                rv_dateView.smoothScrollToPosition(positon);
                rl_todaydate.setBackgroundResource(R.color.alltransparent);
                img_todaydate.setImageResource(R.drawable.specialline_date_todaynormal);
                tv_todaydate2.setTextColor(getResources().getColor(R.color.common_text_second));
                img_today_tag.setVisibility(View.INVISIBLE);
                choicedate = item;
                getSpecialLineScheduleLists(choicedate);
            }
        });
        rv_dateView.setAdapter(dateAdapter);
        //初始默认显示今日
        rl_todaydate.setBackgroundResource(R.color.specialline_date_blue);
        img_todaydate.setImageResource(R.drawable.specialline_date_todayselected);
        tv_todaydate2.setTextColor(getResources().getColor(R.color.blue));
        img_today_tag.setVisibility(View.VISIBLE);
        // Registers onlinetimeHandler under the host activity's class name so broadcasts carrying
        // "update" reload this screen; onDestroy removes listeners under the same key.
        BindDataListener.setBroadListener(mContext.getClass().getName(), onlinetimeHandler);
    }

    private void initOrderListView() {
        LinearLayoutManager orderManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_orderView.setLayoutManager(orderManager);
        rv_orderView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.background)));
        // The adapter shares scheduleLists; every callback below receives an index into that list
        // as it stands at tap time.
        waitServerOrderRecycleAdapter = new SpeciallineWaitServerOrderRecycleAdapter(mContext, scheduleLists, new SpeciallineWaitServerOrderRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Detail routing depends on scheduletype: "0" opens the flow detail screen, "1"
                // the schedule detail screen, and any other value does nothing.
                if ("0".equals(scheduleLists.get(position).scheduletype)) {
                    Intent mIntent = new Intent(mContext, SpeciallineFlowScheduleFirstDetailActivity.class);
                    mIntent.putExtra("schedulecode", scheduleLists.get(position).schedulecode);
                    mIntent.putExtra("departdate", scheduleLists.get(position).departdate);
                    startActivity(mIntent);
                } else if ("1".equals(scheduleLists.get(position).scheduletype)) {
                    Intent mIntent = new Intent(mContext, SpeciallineScheduleDetailActivity.class);
                    mIntent.putExtra("schedulecode", scheduleLists.get(position).schedulecode);
                    mIntent.putExtra("departdate", scheduleLists.get(position).departdate);
                    startActivity(mIntent);
                }
            }

            // Ticket checking needs the camera; checkTicket runs only once EasyPermission reports
            // the permission granted, and a refusal shows a toast instead.
            @Override
            public void onItemCheckTicket(int position) {  //验票
                //扫码验票
                String title = mContext.getString(R.string.permission_alert_title_camera);
                String message = mContext.getString(R.string.permission_alert_message_camera);
                EasyPermission.build()
                        .mRequestCode(1104)
                        .mAlertInfo(new PermissionAlertInfo(title, message))
                        .mPerms(Manifest.permission.CAMERA)
                        .mResult(new EasyPermissionResult() {

                            @Override
                            public void onPermissionsAccess(int requestCode) {
                                super.onPermissionsAccess(requestCode);
                                checkTicket(position);
                            }

                            @Override
                            public void onPermissionsDismiss(int requestCode, @NonNull List<String> permissions) {
                                super.onPermissionsDismiss(requestCode, permissions);
                                MyApplication.toast("获取相机权限失败!");
                            }
                        }).requestPermission();

            }

            @Override
            public void onItemDepart(int position) { //发车
                // Stored in a field because the later dialogs and the vehicle-choice result no
                // longer have the row index.
                positions = position;
                preDriverDepart();
            }

            @Override
            public void onItemEnd(int position) {
                // Unlike onItemClick, every type other than "1" goes to the flow journey screen
                // here, so no tap is ignored.
                if (scheduleLists.get(position).scheduletype.equals("1")) {
                    Intent fixedScheduleIntent = new Intent(getActivity(), SpeciallineJourneyActivity.class);
                    fixedScheduleIntent.putExtra("schedulecode", scheduleLists.get(position).schedulecode);
                    fixedScheduleIntent.putExtra("departdate", scheduleLists.get(position).departdate);
                    fixedScheduleIntent.putExtra("scheduletype", scheduleLists.get(position).scheduletype);
                    startActivity(fixedScheduleIntent);
                } else {
                    Intent flowScheduleIntent = new Intent(getActivity(), SpeciallineFlowJourneyActivity.class);
                    flowScheduleIntent.putExtra("schedulecode", scheduleLists.get(position).schedulecode);
                    flowScheduleIntent.putExtra("departdate", scheduleLists.get(position).departdate);
                    flowScheduleIntent.putExtra("scheduletype", scheduleLists.get(position).scheduletype);
                    startActivity(flowScheduleIntent);
                }
            }

            @Override
            public void onItemReport(int position) {  //上报班次
                Intent intent2 = new Intent(mContext, SpeciallineReportClassActivity.class);
                intent2.putExtra("schedulecode", scheduleLists.get(position).schedulecode);
                intent2.putExtra("departdate", scheduleLists.get(position).departdate);
                startActivity(intent2);
            }

            @Override
            public void onItemSellQrcode(int position) {
                // Opens the QR popup for the tapped row; the code itself is fetched by the popup.
                Popupwindow(scheduleLists.get(position).schedulecode, scheduleLists.get(position).departdate);
            }
        });
        rv_orderView.setAdapter(waitServerOrderRecycleAdapter);

        mRefreshLayout.setColorSchemeResources(R.color.title_color);
        // Pull-to-refresh reloads the current date; the spinner is stopped by the query's
        // callbacks.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSpecialLineScheduleLists(choicedate);
            }
        });
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * 验票
     */
    private void checkTicket(int position) {
        // Picks the scanner by the stored scanningmode setting and the schedule type: mode "1"
        // always uses the infrared scanner, otherwise type "1" uses the plain scan screen and any
        // other type the flow scan screen. ticketentry "1" marks entry from a schedule row, while
        // the menu in showPop sends "0".
        Intent intent = null;
        if ("1".equals(scheduleLists.get(position).scheduletype)) {

            // A missing setting defaults to "0", meaning the camera scan screen is used.
            String scanningMode = MyApplication.getConfig().getString("scanningmode", "0");
            if ("1".equals(scanningMode)) {
                intent = new Intent(mContext, SpeciallineInfraredScanningActivity.class);
            } else {
                intent = new Intent(mContext, SpeciallineScanCodeActivity.class);
            }

            intent.putExtra("scheduletype", "1");//选择验票班次类型——固定班次
            intent.putExtra("ticketentry", "1");
            intent.putExtra("schedulecode", scheduleLists.get(position).schedulecode);
            intent.putExtra("departdate", scheduleLists.get(position).departdate);
            // The whole Schedule is passed as Serializable in addition to its code and date.
            intent.putExtra("schedule", (Serializable) scheduleLists.get(position));
            startActivity(intent);
        } else {
            String scanningMode = MyApplication.getConfig().getString("scanningmode", "0");
            if ("1".equals(scanningMode)) {
                intent = new Intent(mContext, SpeciallineInfraredScanningActivity.class);
            } else {
                intent = new Intent(mContext, SpeciallineFluxionScanCodeActivity.class);
            }

            // Flow checks send driver and vehicle details separately, code and date under both the
            // plain and the checkticket2-prefixed keys.
            Schedule schedule = scheduleLists.get(position);
            intent.putExtra("schedulecode", schedule.schedulecode);
            intent.putExtra("departdate", schedule.departdate);
            intent.putExtra("ticketentry", "1");
            intent.putExtra("type", "1");
            intent.putExtra("scheduletype", "0");
            intent.putExtra("checkintime", schedule.checkintime);
            intent.putExtra("checkticket2drivernum", schedule.drivernum);
            intent.putExtra("checkticket2vehicleno", schedule.vehicleno);
            intent.putExtra("drivername", schedule.drivername);
            intent.putExtra("checkticket2schedulecode", schedule.schedulecode);
            intent.putExtra("checkticket2departdate", schedule.departdate);
            startActivity(intent);
        }
    }

    /**
     * 发车提醒
     */
    private void preDriverDepart() {
        // Asks the server whether the row at positions may depart. Status "0001" offers to end a
        // trip first, "0002" asks for confirmation with the server's message, and any other status
        // goes straight to the vehicle confirmation in confirmDepart. A null response ends the
        // flow silently, and an exception from the switch, such as a null status, is caught and
        // printed.
        Schedule schedule = scheduleLists.get(positions);
        final String driverindate = schedule.departdate;
        final String schedulecode = schedule.schedulecode;
        final String vehicleno = schedule.vehicleno;
        final String drivernum = schedule.drivernum;

        specaillineServer.preDriverDepart(driverindate
                , schedulecode
                , vehicleno
                , drivernum, new BaseHandler<PerDriverDepart>() {
                    @Override
                    protected void handleSuccessMessage(PerDriverDepart object) {
                        if (object == null) return;
                        try {
                            switch (object.getStatus()) {
                                case "0001": { //结束行程提醒提示
                                    showFinishTripDialog(object);
                                    break;
                                }
                                case "0002": {
                                    showConfirmDepartureDialog(object.getMessage());
                                    break;
                                }
                                default: {

                                    confirmDepart();
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void handleFailMessage(String errorCode) {
                        // The error text from the server is shown as-is in a toast.
                        MyApplication.toast(errorCode);
                    }
                });

    }

    /**
     * Kept in a field so the button listeners, built before the dialog exists, can dismiss it.
     */
    private TipDialog tipDialog;

    private void confirmDepart() {
        // Type "0" shows one confirmation with the vehicle number highlighted in blue; other types
        // offer confirming the listed vehicle or choosing another one through
        // SpeciallineChoiceVehicleActivity.
        if ("0".equals(scheduleLists.get(positions).scheduletype)) {
            tipDialog = new TipDialog(mContext, "温馨提示", Html.fromHtml("您现在使用的车辆为  <font color=\"#3d9af0\">"
                    + scheduleLists.get(positions).vehicleno + "</font>，是否确认发车？"),
                    new String[]{"取消", "确认"},
                    new View.OnClickListener[]{
                            new View.OnClickListener() { //取消
                                @Override
                                public void onClick(View v) {
                                    tipDialog.dismiss();
                                }
                            },
                            new View.OnClickListener() {  //确认
                                @Override
                                public void onClick(View v) {
                                    tipDialog.dismiss();
                                    // The list may have been reloaded while the dialog was open,
                                    // so the index is checked against the current size before it
                                    // is read.
                                    if (positions < scheduleLists.size()) {
                                        getDriverdepart(scheduleLists.get(positions).schedulecode, scheduleLists.get(positions).departdate, scheduleLists.get(positions).vehicleno, positions);
                                    }
                                }
                            },
                    });
            tipDialog.show();
        } else {
            tipDialog = new TipDialog(mContext, "", "请确认该班次发车车辆是否为\n\t\t\t\t\t\t[" + scheduleLists.get(positions).vehicleno + "]", new String[]{
                    "是", "否,选择其他车辆"}, new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                    if (positions < scheduleLists.size()) {
                        getDriverdepart(scheduleLists.get(positions).schedulecode, scheduleLists.get(positions).departdate, scheduleLists.get(positions).vehicleno, positions);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                    // The chosen vehicle returns under Request_Vehicleno;
                    // onActivityResultNestedCompat then departs with it against the stored
                    // positions.
                    Intent intent = new Intent(mContext, SpeciallineChoiceVehicleActivity.class);
                    intent.putExtra("schedule", (Serializable) scheduleLists.get(positions));
                    startActivityForResult(intent, Request_Vehicleno);
                }
            }});
            tipDialog.show();
        }
    }

    /**
     * Built by showConfirmDepartureDialog; finishTipDialog below is built by showFinishTripDialog.
     */
    private TipDialog confirmTipDialog;

    /**
     * Shown for status "0001". Answering yes ends the trip named in the response's code and date,
     * not necessarily the tapped row, and the list reloads when that call succeeds.
     */
    private void showFinishTripDialog(PerDriverDepart object) {
        finishTipDialog = new TipDialog(mContext, "提示", object.getMessage(),
                new String[]{"否", "是"},
                new View.OnClickListener[]{
                        new View.OnClickListener() { //取消
                            @Override
                            public void onClick(View v) {
                                if (finishTipDialog != null) {
                                    finishTipDialog.dismiss();
                                }
                            }
                        },
                        new View.OnClickListener() {  //是
                            @Override
                            public void onClick(View v) {
                                tripEnd(object.getSchedulecode(), object.getDepartdate());
                                if (finishTipDialog != null) {
                                    finishTipDialog.dismiss();
                                }
                            }
                        }
                });
        finishTipDialog.show();
    }

    /**
     * Shown for status "0002": yes continues to confirmDepart only while positions is still inside
     * the list, no just closes.
     */
    private void showConfirmDepartureDialog(String message) {
        confirmTipDialog = new TipDialog(mContext, "提示", message,
                new String[]{"否", "是"},
                new View.OnClickListener[]{
                        new View.OnClickListener() { //取消
                            @Override
                            public void onClick(View v) {
                                if (confirmTipDialog != null) {
                                    confirmTipDialog.dismiss();
                                }
                            }
                        },
                        new View.OnClickListener() {  //是
                            @Override
                            public void onClick(View v) {
                                if (positions < scheduleLists.size()) {
                                    //显示确认发车的dialog
                                    confirmDepart();
                                }
                                if (confirmTipDialog != null) {
                                    confirmTipDialog.dismiss();
                                }
                            }
                        }
                });
        confirmTipDialog.show();

    }

    private TipDialog finishTipDialog;

    /**
     * 结束行程
     */
    private void tripEnd(String schedulecode, String departdate) {
        // A driverReach result of "2" counts as success; any other value, or a failure, reports
        // failure. The list reloads after any successful response so the trip's new state shows
        // even when it was not ended.
        specaillineServer.driverReach(schedulecode, departdate, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String object) {
                if ("2".equals(object)) {
                    MyApplication.toast("行程结束成功");
                } else {
                    MyApplication.toast("行程结束失败");
                }
                getSpecialLineScheduleLists(choicedate);
            }

            @Override
            protected void handleFailMessage(String errorCode) {
                MyApplication.toast("行程结束失败");

            }

            @Override
            protected void dismissDialog(String type) {

            }

            @Override
            protected void showDialog(String type) {

            }
        });
    }

    /**
     * Builds the organization dropdown. Picking an entry closes the panel, stores its org code in
     * config, copies the entry into AppLiveData.businessTypeOrgan, marks it selected and reloads
     * the schedules for the current date.
     */
    private void initOrganization() {
        LinearLayoutManager orderManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_organization.setLayoutManager(orderManager);
        rv_organization.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, AbScreenUtils.dp2px(0.5f), getResources().getColor(R.color.listview)));
        organlistAdapter = new OrganlistAdapter(mContext);
        rv_organization.setAdapter(organlistAdapter);
        organlistAdapter.setItemClickListener(new OrganlistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrganList.OrglistBean item) {

                ll_organization.setVisibility(View.GONE);
                iv_arrows.setImageResource(R.drawable.icon_specialine_arrows_down);

                // The config write comes before the null check, so the code is saved even when
                // businessTypeOrgan is absent, though the label and selection then stay as they
                // were and no reload happens.
                MyApplication.getConfig().setString("zxOrgcode", item.orgcode);
                if (AppLiveData.businessTypeOrgan == null) return;
                AppLiveData.businessTypeOrgan.zxOrgcode = item.orgcode;
                AppLiveData.businessTypeOrgan.uploadlocationhz = item.uploadlocationhz;
                AppLiveData.businessTypeOrgan.roletype = item.roletype;
                organlistAdapter.setSelectOrgan(item.orgcode);
                tv_organization_name.setText(item.orgname);

                getSpecialLineScheduleLists(choicedate);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint is stored before scheduling, so the delayed task sees any later change.
        super.setUserVisibleHint(isVisibleToUser);

        nowIsVisibleToUser = isVisibleToUser;

        if (isVisibleToUser) {
            // Reload waits 500 ms and runs only if the page is still visible then, so passing
            // quickly through this page sends no request.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nowIsVisibleToUser) {
                        refreshData();
                    }
                }
            }, 500);
        }
    }

    @Override
    public void refreshData() {
        // Syncs the new-message dot with AppLiveData.ZX_NEWMORES ("1" shows it), then reloads
        // schedules and organizations. It is reached from onResume, the delayed visibility hint
        // and broadcast messages, so several reloads may run close together.
        super.refreshData();

        if ("1".equals(AppLiveData.ZX_NEWMORES) && img_news_more != null) {
            img_news_more.setVisibility(View.VISIBLE);
        } else {
            if (img_news_more != null) {
                img_news_more.setVisibility(View.GONE);
            }
        }

        getSpecialLineScheduleLists(choicedate);
        getOrganlist();
    }

    @Override
    public void onResume() {
        // Reloads before the base onResume runs.
        refreshData();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Queries the schedules leaving on date; creating the server lazily lets this be the first
     * network call. A non-null response replaces scheduleLists, showing the no-data view when
     * empty, and sets the ticket button; a failure empties the list and shows the error text in
     * the no-data view.
     */
    private void getSpecialLineScheduleLists(String date) {//待发班次接口
        if(specaillineServer == null){
            specaillineServer = new SpecaillineServer();
        }
        specaillineServer.queryWillleaveOrder(date, new BaseHandler<DispatcherScheduleResponse>() {

            @Override
            protected void handleSuccessMessage(DispatcherScheduleResponse object) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                if (object != null) {
                    // A null and an empty schedulelist are treated the same: no data.
                    if (object.schedulelist != null && object.schedulelist.size() > 0) {
                        ll_nodata_result.setVisibility(View.GONE);
                        scheduleLists.clear();
                        scheduleLists.addAll(object.schedulelist);
                        waitServerOrderRecycleAdapter.notifyDataSetChanged();
                    } else {
                        ll_nodata_result.setVisibility(View.VISIBLE);
                        scheduleLists.clear();
                        waitServerOrderRecycleAdapter.notifyDataSetChanged();
                    }
                    //出票按钮显隐
                    if ("0".equals(object.checkticketbtnshow)) {
                        // checkticketbtnshow "0" hides the ticket-check button; any other value,
                        // null included, shows it.
                        image_qcode.setVisibility(View.GONE);
                    } else {
                        image_qcode.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected void handleFailMessage(String errorCode) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                ll_nodata_result.setVisibility(View.VISIBLE);
                // When errorCode is empty, tv_tips keeps whatever text it had before.
                if (StringUtil.isNotEmpty(errorCode)){
                    tv_tips.setText(errorCode);
                }
                scheduleLists.clear();
                waitServerOrderRecycleAdapter.notifyDataSetChanged();
            }

            @Override
            protected void dismissDialog(String type) {
                // The spinner follows BaseHandler's show and dismiss hooks, so a pull refresh and
                // a programmatic reload look the same.
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void showDialog(String type) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(true);
                }
            }
        });
    }

    /**
     * 发车
     */
    public void getDriverdepart(String schedulecode, String departdate, final String vehicleno, final int position) {
        // Departs a schedule with the given vehicle. On success it starts a reload and opens the
        // journey screen of the entry at position; getSpecialLineScheduleLists only starts the
        // request, so the entry read here is the one in the list when this callback runs. Type "1"
        // opens the schedule journey screen, other types the flow journey screen, which also
        // receives the whole Schedule.
        specaillineServer.getDriverdepart(schedulecode, departdate, vehicleno, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String object) {
                getSpecialLineScheduleLists(choicedate);
                if (scheduleLists.get(position).scheduletype.equals("1")) {
                    Intent fixedScheduleIntent = new Intent(getActivity(), SpeciallineJourneyActivity.class);
                    fixedScheduleIntent.putExtra("schedulecode", scheduleLists.get(position).schedulecode);
                    fixedScheduleIntent.putExtra("departdate", scheduleLists.get(position).departdate);
                    fixedScheduleIntent.putExtra("scheduletype", scheduleLists.get(position).scheduletype);
                    startActivity(fixedScheduleIntent);
                } else {
                    Intent flowScheduleIntent = new Intent(getActivity(), SpeciallineFlowJourneyActivity.class);
                    flowScheduleIntent.putExtra("schedulecode", scheduleLists.get(position).schedulecode);
                    flowScheduleIntent.putExtra("departdate", scheduleLists.get(position).departdate);
                    flowScheduleIntent.putExtra("scheduletype", scheduleLists.get(position).scheduletype);
                    flowScheduleIntent.putExtra("schedule", (Serializable) scheduleLists.get(position));
                    startActivity(flowScheduleIntent);
                }
            }

            @Override
            protected void handleFailMessage(String errorCode) {
                MyApplication.toast(errorCode);
            }

            @Override
            protected void dismissDialog(String type) {
            }

            @Override
            protected void showDialog(String type) {

            }
        });
    }

    @Override
    public void onActivityResultNestedCompat(int requestCode, int resultCode, Intent data) {
        // Handles two results, a date from the calendar and a vehicle from the vehicle chooser;
        // only RESULT_OK with data is acted on.
        super.onActivityResultNestedCompat(requestCode, resultCode, data);

        if (Request_CalendarSpeicallineWaitServe == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            String[] dates = data.getStringArrayExtra("date");

            if (dates != null) {
                // Only the first returned date is used. Example: an array holding today's date
                // restores the "today" button and clears the strip; a later date selects its
                // matching strip entry and turns the button off.
                String calendarDate = dates[0];
                if (todaydate.equals(calendarDate)) {
                    rl_todaydate.setBackgroundResource(R.color.specialline_date_blue);
                    img_todaydate.setImageResource(R.drawable.specialline_date_todayselected);
                    tv_todaydate2.setTextColor(getResources().getColor(R.color.blue));
                    img_today_tag.setVisibility(View.VISIBLE);
                    rv_dateView.smoothScrollToPosition(0);
                    dateAdapter.selectOne(-1);
                    choicedate = todaydate;
                } else {
                    // Strip index for the picked date, looked up by the adapter.
                    final int selectPositon = dateAdapter.getCondignPositon(calendarDate);
                    dateAdapter.selectOne(selectPositon);
                    // The 200 ms delay lets the strip apply the new selection before scrolling to
                    // it.
                    rv_dateView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rv_dateView.smoothScrollToPosition(selectPositon);
                        }
                    }, 200);
                    rl_todaydate.setBackgroundResource(R.color.alltransparent);
                    img_todaydate.setImageResource(R.drawable.specialline_date_todaynormal);
                    img_today_tag.setVisibility(View.INVISIBLE);
                    tv_todaydate2.setTextColor(getResources().getColor(R.color.common_text_second));
                    choicedate = calendarDate;
                }
                // Both branches set choicedate before this reload.
                getSpecialLineScheduleLists(choicedate);
            }
        }
        if (Request_Vehicleno == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            // The chooser returns a Schedule under "currentschule"; its vehicle is departed
            // against the row stored in positions.
            Schedule currentschule = (Schedule) data.getSerializableExtra("currentschule");
            getDriverdepart(currentschule.schedulecode, currentschule.departdate, currentschule.vehicleno, positions);

        }
    }

    /**
     * Receives broadcast messages registered in initDateView; only a String payload equal to
     * "update" reloads, and a non-String payload throws ClassCastException, which is caught and
     * logged.
     */
    Handler onlinetimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String datatype = (String) msg.obj;
                if ("update".equals(datatype)) {
                    refreshData();
                }
            } catch (Exception e) {
                Log.i("WaitServeLog", "错误:" + e.getMessage());
            }
        }
    };

    private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            //此处可更新UI
            String value_string = sharedPreferences.getString(key, "default_value_string");
            Log.d("PrefLog", "key: " + key + ", value: " + value_string);
            if (AppLiveData.NEWMORES.equals(key)) {
                if ("1".equals(value_string) && img_news_more != null) {
                    img_news_more.setVisibility(View.VISIBLE);
                } else {
                    if (img_news_more != null) {
                        img_news_more.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    //popupWindow关闭时恢复窗口透明度
    public PopupWindow.OnDismissListener touchoutsidedismiss = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Restores full opacity to the window that was dimmed when the popup opened, through
            // the attributes object saved then.
            attributes.alpha = 1f;
            mContext.getWindow().setAttributes(attributes);
        }
    };

    /**
     * Fills and shows the ticket-check menu below image_qcode. The first entry asks for the camera
     * and opens a scanner for type "1" checking; the second opens the flow ticket screen directly,
     * without a permission request. Both close the menu after starting their activity.
     */
    private void showPop() {

        //加载布局
        mPopupWindow.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_arrow_rectangle_item, null));

        //获取窗口属性
        attributes = mContext.getWindow().getAttributes();
        // Dims the window behind the menu; touchoutsidedismiss restores it.
        attributes.alpha = 0.3f;
        mContext.getWindow().setAttributes(attributes);

        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that the outside-touch setting can close the popup on
        // older platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);//外部可点击
        mPopupWindow.setOnDismissListener(touchoutsidedismiss);//关闭时恢复透明度
        // Anchored below the QR button, shifted 10 px to the right.
        mPopupWindow.showAsDropDown(image_qcode, 10, 0);

        TextView tv_fixed = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_fixation);//固定班次
        TextView tv_flow = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_fluxion);//流动班次
        tv_fixed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = mContext.getString(R.string.permission_alert_title_camera);
                String message = mContext.getString(R.string.permission_alert_message_camera);

                EasyPermission.build()
                        .mRequestCode(1104)
                        .mAlertInfo(new PermissionAlertInfo(title, message))
                        .mPerms(Manifest.permission.CAMERA)
                        .mResult(new EasyPermissionResult() {

                            @Override
                            public void onPermissionsAccess(int requestCode) {
                                super.onPermissionsAccess(requestCode);
                                Intent intent = null;
                                // Same scanningmode rule as checkTicket, but with no schedule
                                // attached: "1" picks the infrared scanner.
                                String scanningMode = MyApplication.getConfig().getString("scanningmode", "0");
                                if ("1".equals(scanningMode)) {
                                    intent = new Intent(mContext, SpeciallineInfraredScanningActivity.class);
                                } else {
                                    intent = new Intent(mContext, SpeciallineScanCodeActivity.class);
                                }

                                intent.putExtra("scheduletype", "1");//选择验票班次类型——固定班次
                                // ticketentry "0" tells the scanner it was opened from this menu
                                // rather than from a schedule row.
                                intent.putExtra("ticketentry", "0");
                                startActivity(intent);
                                mPopupWindow.dismiss();
                            }

                            @Override
                            public void onPermissionsDismiss(int requestCode, @NonNull List<String> permissions) {
                                super.onPermissionsDismiss(requestCode, permissions);
                                MyApplication.toast("获取相机权限失败!");
                            }
                        }).requestPermission();

            }
        });
        tv_flow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened with an empty vehicle number and type "0".
                Intent intent = new Intent(mContext, SpeciallineFluxionTicketCarActivity.class);
                intent.putExtra("ticketentry", "0");
                intent.putExtra("vehicleno", "");
                intent.putExtra("type", "0");
                startActivity(intent);
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Loads the driver's organizations. A default org is copied into config and AppLiveData and
     * shown as the label, the adapter gets the full list, and the label stays tappable only when
     * the list has more than one entry; a failure disables it and hides the arrow.
     */
    private void getOrganlist() {
        if (loginServer == null) {
            loginServer = new LoginServer();
        }
        loginServer.drivergetdriverorg(new BaseHandler<OrganList>() {
            @Override
            protected void handleSuccessMessage(OrganList object) {
                // A null response or an empty list disables the label.
                if (object != null && object.orglist.size() > 0) {
                    if (object.defaultorg != null) {
                        // Without businessTypeOrgan the handler stops here, leaving the label text
                        // and the adapter unchanged.
                        if (AppLiveData.businessTypeOrgan == null) return;
                        MyApplication.getConfig().setString("zxOrgcode", object.defaultorg.orgcode);
                        AppLiveData.businessTypeOrgan.zxOrgcode = object.defaultorg.orgcode;
                        AppLiveData.businessTypeOrgan.uploadlocationhz = object.defaultorg.uploadlocationhz;
                        AppLiveData.businessTypeOrgan.roletype = object.defaultorg.roletype;

                        tv_organization_name.setText(object.defaultorg.orgname);
                        ll_organization_name.setEnabled(true);
                        iv_arrows.setVisibility(View.VISIBLE);
                        ll_organization_name.setEnabled(true);
                    } else {
                        ll_organization_name.setEnabled(false);
                    }
                    if (object.orglist != null && object.orglist.size() > 0) {
                        // Passes the default org code so the adapter can mark it as selected; ""
                        // when there is no default.
                        organlistAdapter.setData(object.orglist, object.defaultorg != null ? object.defaultorg.orgcode : "");
                        ll_organization_name.setEnabled(true);
                        // With one organization there is nothing to switch to: a one-entry list
                        // shows its name but the panel cannot open.
                        if (object.orglist.size() == 1) {
                            ll_organization_name.setEnabled(false);
                        }
                    } else {
                        ll_organization_name.setEnabled(false);
                    }
                } else {
                    ll_organization_name.setEnabled(false);
                }
            }

            @Override
            protected void handleFailMessage(String errorCode) {
                // The arrow is hidden only here, on failure; success with a default shows it
                // again.
                ll_organization_name.setEnabled(false);
                iv_arrows.setVisibility(View.GONE);

            }

            @Override
            protected void dismissDialog(String type) {
            }

            @Override
            protected void showDialog(String type) {
            }
        });

    }

    /**
     * Fetches the sale QR for a schedule, with progressDialog covering the request; success hands
     * the data to showMessage. Called when the popup opens, from its refresh text and from a tap
     * on the image.
     */
    private void driverssellqrcode(String schedulecode, String departdate) {
        specaillineServer.Driverssellqrcode(schedulecode, departdate, new BaseHandler<TicketCode>() {
            @Override
            protected void handleSuccessMessage(TicketCode object) {
                showMessage(object, schedulecode, departdate);
            }

            @Override
            protected void handleFailMessage(String errorCode) {
                MyApplication.toast(errorCode);
            }

            @Override
            protected void dismissDialog(String type) {
                progressDialog.dismiss();
            }

            @Override
            protected void showDialog(String type) {
                progressDialog.show(type);
            }
        });
    }

    /**
     * Fills the views of the open QR popup: station text, sale explanation with highlighted parts,
     * and the QR image, faded in when the code can be sold and left faint when it cannot.
     */
    private void showMessage(TicketCode object, String schedulecode, String departdate) {
        TvStationname.setText(object.getStationname());//站点提醒
        // Text between "%" marks is highlighted. Example: "a%bc%d" splits into ["a","bc","d"] and
        // only index 1, "bc", is colored.
        String[] s = object.getSellexplain().split("%");//购票说明
        SpannableStringBuilder sb = new SpannableStringBuilder();

        for (int i = 0; i <= s.length - 1; i++) {
            if (i % 2 != 0) {
                sb.append(s[i]);
                // The span starts at the length before the append: after "a" the builder has
                // length 1, appending "bc" makes it 3, so orange covers offsets 1 to 3.
                sb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_text_orange)), sb.length() - s[i].length(), sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                sb.append(s[i]);
            }
        }
        TvSellexplain.setText(sb);
        //可售和不可售判断
        if ("1".equals(object.getIscansell())) {
            // Sellable: the note is hidden and tapping the image fetches a fresh code.
            TvIscansell.setVisibility(View.GONE);
            Iv_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driverssellqrcode(schedulecode, departdate);
                }
            });
            // The image URL is MAIN_HOST followed by "/qtrip" and the path from the response.
            Glide.with(mContext).load(GlobalUrlConfig.MAIN_HOST + "/qtrip" + object.getQrcodeurl()).crossFade().into(Iv_qr);
            imageAnimator(Iv_qr);
        } else {
            Glide.with(mContext).load(GlobalUrlConfig.MAIN_HOST + "/qtrip" + object.getQrcodeurl()).crossFade().into(Iv_qr);
            imageAnimator(Iv_qr);
            // Cancelling the fade just started leaves the alpha to the next line, so the image
            // stays at 0.1 instead of ending at 1; no tap handler is set in this branch.
            alphaAnimator.cancel();
            Iv_qr.setAlpha(0.1f);
            TvIscansell.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Last fade started by imageAnimator; showMessage cancels it for codes that cannot be sold.
     */
    private ObjectAnimator alphaAnimator;

    private void imageAnimator(View view) {
        //透明动画
        alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.2f, 0.4f, 0.6f, 0.8f, 1f);
        // 300 ms fade from 0 to 1 through five equal steps of 0.2.
        alphaAnimator.setDuration(300);
        alphaAnimator.start();
    }

    /**
     * Opens a centered popup for one schedule's sale QR. The request starts first; its callback
     * fills the views found below, which are kept in fields so showMessage can reach them. Each
     * call inflates a new layout and points those fields at it.
     */
    private void Popupwindow(String schedulecode, String departdate) {
        driverssellqrcode(schedulecode, departdate);


        View popup = LayoutInflater.from(mContext).inflate(R.layout.dialog_ticket_qr, null);
        Iv_qr = (ImageView) popup.findViewById(R.id.iv_qr);
        TextView Tv_update = (TextView) popup.findViewById(R.id.tv_update_qr);
        ImageView Iv_back = (ImageView) popup.findViewById(R.id.iv_back);
        TvSellexplain = (TextView) popup.findViewById(R.id.tv_sellexplain);//购票说明
        TvStationname = (TextView) popup.findViewById(R.id.tv_stationname);//站点提醒
        TvIscansell = (TextView) popup.findViewById(R.id.tv_iscansell);//是否可售

        //设置popupWindow
        final PopupWindow popupWindow = new PopupWindow(mContentView, 800, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //获取窗口属性
        attributes = mContext.getWindow().getAttributes();
        // Dims the window behind the popup; touchoutsidedismiss restores it.
        attributes.alpha = 0.3f;
        mContext.getWindow().setAttributes(attributes);

        popupWindow.setContentView(popup);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);//外部可点击
        popupWindow.setOnDismissListener(touchoutsidedismiss);//关闭时恢复透明度
        // Centered on the decor view and raised 50 px.
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, -50);

        // The back icon only closes the popup; the dim is undone by the dismiss listener.
        Iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        Tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches again for the same schedule; showMessage replaces the image and text in
                // place.
                driverssellqrcode(schedulecode, departdate);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removes the broadcast listeners registered in initDateView under the host activity's
        // class name.
        BindDataListener.removeall(mContext.getClass().getName());
        super.onDestroy();
    }
}
