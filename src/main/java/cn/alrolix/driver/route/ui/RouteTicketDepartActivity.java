/*
 * Shows one bus schedule's passenger list to a driver, with checked and unchecked counts. From
 * this screen the driver can call a passenger, open a camera scan screen to check tickets in or
 * back, and depart the schedule or cancel its departure. initView reads the intent extras, starts
 * the permission request when a bus id is present, and binds the list. onResume loads the schedule
 * detail and stores the response, along with the org code and plan id the server returns, for
 * later actions. Button states combine the schedule's sendstate with the permission flags. A
 * successful depart or cancel reloads the detail.
 */
package cn.alrolix.driver.route.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.route.adapter.RouteTicketDepartAdapter;
import cn.alrolix.driver.route.bean.BusdriverauthBean;
import cn.alrolix.driver.route.bean.DriverdetailsBean;
import cn.alrolix.driver.route.bussiness.RouteServer;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.ta.annotation.TAInject;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.ArrayList;
import java.util.List;

public class RouteTicketDepartActivity extends BaseTranslucentActivity {

    private RecyclerView rv_route_ticket_depart;
    private LinearLayout ll_nodata_result;

    private RouteTicketDepartAdapter routeTicketDepartAdapter;
    /**
     * Shared with the adapter by reference, so updates must go through clear/addAll on this same
     * instance; assigning a new list after initView would leave the adapter showing the old one.
     */
    private ArrayList<DriverdetailsBean.DataBean> dataBeans;
    private TextView tv_uncheck;
    private TextView tv_checked;
    @TAInject
    TextView tv_ticket;
    @TAInject
    TextView tv_checkback;
    @TAInject
    TextView tv_depart;

    /**
     * Filled from intent extras in initView; buscode, scheduleplanid and vehiclereportid are the
     * keys of the schedule detail request, and any missing extra is null.
     */
    private String buscode;
    private String scheduleplanid;
    private String vehicleno;
    private String vehiclereportid;
    /**
     * The initial empty string is replaced by the extra in initView, which may be null; only a
     * non-empty value triggers the permission load.
     */
    private String busid="";
    /**
     * Plan id taken from the server's detail response, not the intent's scheduleplanid; the scan
     * screen and the depart/cancel requests use this one, so they depend on a detail load having
     * succeeded.
     */
    private String scheduleplanid1;
    private String orgcode;
    /**
     * Holds whichever depart or cancel confirmation was built last; a new dialog replaces it on
     * every tap of the depart button.
     */
    private TipDialog loginoutDialog = null;
    /**
     * Passed through unchanged to the scan screen on both the check-in and the check-back paths.
     */
    private String manualcheckin;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("检票发班", R.drawable.back, 0);
        setContentView(R.layout.activity_route_ticket_depart);

        // initView must come first because initData attaches its listener to the adapter that
        // initView creates.
        initView();
        initData();
    }

    private void initView(){
        routeServer = new RouteServer();

        buscode = getIntent().getStringExtra("buscode");
        scheduleplanid =  getIntent().getStringExtra("scheduleplanid");
        vehicleno = getIntent().getStringExtra("vehicleno");
        vehiclereportid = getIntent().getStringExtra("vehiclereportid");
        busid =  getIntent().getStringExtra("busid");
        manualcheckin =  getIntent().getStringExtra("manualcheckin");

        // Without a bus id, busdriverauthBean stays null, so Driverscheduledetail returns before
        // setting the depart button and getBusdriverauth never adjusts the ticket and check-back
        // buttons.
        if (StringUtil.isNotEmpty(busid)){
            getBusdriverauth();
        }

        // Created before the adapter so that the adapter receives this exact list.
        dataBeans = new ArrayList<>();

        routeTicketDepartAdapter = new RouteTicketDepartAdapter(mContext, dataBeans);
        rv_route_ticket_depart.setLayoutManager(new LinearLayoutManager(this));
        rv_route_ticket_depart.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 30, getResources().getColor(R.color.background)));
        rv_route_ticket_depart.setAdapter(routeTicketDepartAdapter);
    }

    private void initData(){
        // Only the phone callback acts; taps on a row are ignored.
        routeTicketDepartAdapter.setOnItemClickListener(new RouteTicketDepartAdapter.OnItemClickListener() {
            @Override
            public void callPhoneClick(final String phone) {//拨打乘客电话
                showPhoneDialog(phone);
            }

            @Override
            public void onItemClick(int position) {

            }
        });


    }

    /**
     * Built once on first use and reused for every later call; dialPhone carries the number to
     * dial.
     */
    private TipDialog phoneDialog;
    private String dialPhone;
    /**
     * 拨打电话对话框
     */
    private void showPhoneDialog(final String phone) {
        // Stored before show because the reused dialog's confirm listener reads dialPhone at click
        // time, so it dials the number of the latest tap rather than the one from when the dialog
        // was created.
        dialPhone = phone;
        if (null == phoneDialog)
            phoneDialog = new TipDialog(mContext, "提示", "是否拨打乘客电话？", new String[] {
                    "确定", "取消"}, new View.OnClickListener[] {
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if(phoneDialog != null)
                            {
                                phoneDialog.dismiss();
                            }
                            // The dialog is dismissed first, then the number is handed to
                            // goTelPhone.
                            goTelPhone(dialPhone);
                        }
                    }, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if(phoneDialog != null)
                            {
                                phoneDialog.dismiss();
                            }
                        }
                    }});

        if(null != phoneDialog)
        {
            phoneDialog.show();
        }
    }

    private RouteServer routeServer;
    /**
     * Requests the schedule detail by buscode, plan id and report id. On success it fills the
     * counts and the list, then sets the depart button from sendstate and the permission flags.
     */
    private void Driverscheduledetail(){
        if (routeServer == null){
            routeServer = new RouteServer();
        }
        routeServer.Driverscheduledetail(buscode, scheduleplanid,vehiclereportid ,new BaseHandler<DriverdetailsBean>() {
            @Override
            protected void showDialog(String message) {
                showBaseProgress();
            }

            @Override
            protected void dismissDialog(String message) {
                hideBaseProgress();
            }

            @Override
            protected void handleSuccessMessage(DriverdetailsBean opt) {
                // Storing the response is what lets the ticket, check-back and depart handlers get
                // past their null guard; orgcode and scheduleplanid1 are set with it and feed the
                // scan and depart requests.
                driverdetailsBean1 = opt;
                orgcode = opt.getScheduleinfo().getOrgcode();
                scheduleplanid1 = opt.getScheduleinfo().getScheduleplanid();
                tv_checked.setText("已检:  "+opt.getScheduleinfo().getChecked());
                tv_uncheck.setText("未检:  "+opt.getScheduleinfo().getUncheck());
                // Both branches clear the list, so rows from an earlier load vanish when the new
                // response is empty.
                if (opt != null && opt.getData().size() > 0){
                    ll_nodata_result.setVisibility(View.GONE);
                    rv_route_ticket_depart.setVisibility(View.VISIBLE);
                    dataBeans.clear();
                    dataBeans.addAll(opt.getData());
                    routeTicketDepartAdapter.notifyDataSetChanged();
                }else {
                    ll_nodata_result.setVisibility(View.VISIBLE);
                    rv_route_ticket_depart.setVisibility(View.GONE);
                    dataBeans.clear();
                    routeTicketDepartAdapter.notifyDataSetChanged();
                }
                // States "0" and "2" show the depart label, enabled only if sendbus is "1". For
                // example, sendstate "2" with sendbus "1" gives a clickable title-colored button;
                // with sendbus "0" it turns gray and unclickable.
                if ("0".equals(opt.getScheduleinfo().sendstate) || "2".equals(opt.getScheduleinfo().sendstate)){
                    // If the permission response has not arrived yet, this returns and leaves the
                    // depart button as it was; the next detail load, such as the one in onResume,
                    // applies it again.
                    if (busdriverauthBean==null) {
                        return;
                    }
                    if ("1".equals(busdriverauthBean.data.sendbus)) {
                        tv_depart.setTextColor(getResources().getColor(R.color.title_color));
                        tv_depart.setText("发班");
                        tv_depart.setClickable(true);
                    }else {
                        tv_depart.setTextColor(getResources().getColor(R.color.common_text_gray));
                        tv_depart.setText("发班");
                        tv_depart.setClickable(false);
                    }
                }else if ("1".equals(opt.getScheduleinfo().sendstate)) {
                    if (busdriverauthBean==null) {
                        return;
                    }
                    if ("1".equals(busdriverauthBean.data.backbus)) {
                        tv_depart.setTextColor(getResources().getColor(R.color.title_color));
                        tv_depart.setText("取消发班");
                        tv_depart.setClickable(true);
                    }else {
                        tv_depart.setText("取消发班");
                        tv_depart.setTextColor(getResources().getColor(R.color.common_text_gray));
                        tv_depart.setClickable(false);
                    }
                }
            }

            @Override
            protected void handleFailMessage(String message) {
                // Shows the empty state but leaves the counts, the depart button and the
                // previously stored response as they were.
                hideBaseProgress();
                dataBeans.clear();
                routeTicketDepartAdapter.notifyDataSetChanged();
                ll_nodata_result.setVisibility(View.VISIBLE);
                rv_route_ticket_depart.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs on first display and again on return from the scan screen, so counts and the list
     * reflect tickets checked there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Driverscheduledetail();
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()){
            // State "0" asks the driver to report first and "1" refuses because the schedule has
            // departed; only other states, such as "2", reach the camera permission request.
            case R.id.tv_ticket://检票
                if (driverdetailsBean1==null) {
                    return;
                }
                if ("0".equals(driverdetailsBean1.getScheduleinfo().sendstate)) {
                    MyApplication.toast("请报班后操作");
                    return;
                }
                if ("1".equals(driverdetailsBean1.getScheduleinfo().sendstate)) {
                    MyApplication.toast("该班次已发班,不允许检票");
                    return;
                }

                final String tip11 = mContext.getString(R.string.permission_alert_title_camera);
                final String alertMsg11 = mContext.getString(R.string.permission_alert_message_camera);
                EasyPermission.build()
                        .mRequestCode(1104)
                        .mAlertInfo(new PermissionAlertInfo(tip11, alertMsg11))
                        .mPerms(Manifest.permission.CAMERA)
                        .mResult(new EasyPermissionResult(){
                            @Override
                            public void onPermissionsAccess(int requestCode) {
                                super.onPermissionsAccess(requestCode);
                                // Once camera access is granted, opens the scan screen in check-in
                                // mode with the server's org code and plan id plus the report id.
                                Intent intent = new Intent(RouteTicketDepartActivity.this, RouteTicketScanCodeActivity.class);
                                intent.putExtra("orgcode", orgcode);
                                intent.putExtra("busid", busid);
                                intent.putExtra("vehicleno", vehicleno);
                                intent.putExtra("scheduleplanid", scheduleplanid1);
                                intent.putExtra("vehiclereportid",vehiclereportid);
                                intent.putExtra("manualcheckin",manualcheckin);
                                startActivity(intent);
                            }

                            @Override
                            public void onPermissionsDismiss(int requestCode, List<String> deniedPermissions) {
                                super.onPermissionsDismiss(requestCode, deniedPermissions);
                                // If camera access is refused, only a toast is shown and no screen
                                // opens.
                                MyApplication.toast("获取相机权限失败!");
                            }
                        }).requestPermission();


                break;
            // Only state "0" is rejected up front; the departed check for "1" runs after
            // permission is granted, so a departed schedule still prompts for the camera before
            // showing the refusal toast.
            case R.id.tv_checkback://退检
                if (driverdetailsBean1==null) {
                    return;
                }
                if ("0".equals(driverdetailsBean1.getScheduleinfo().sendstate)) {
                    MyApplication.toast("请报班后操作");
                    return;
                }
                final String tip1 = mContext.getString(R.string.permission_alert_title_camera);
                final String alertMsg1 = mContext.getString(R.string.permission_alert_message_camera);
                EasyPermission.build()
                        .mRequestCode(1104)
                        .mAlertInfo(new PermissionAlertInfo(tip1, alertMsg1))
                        .mPerms(Manifest.permission.CAMERA)
                        .mResult(new EasyPermissionResult(){
                            @Override
                            public void onPermissionsAccess(int requestCode) {
                                super.onPermissionsAccess(requestCode);

                                if (!"1".equals(driverdetailsBean1.getScheduleinfo().sendstate)){
                                    Intent intent1 = new Intent(RouteTicketDepartActivity.this, RouteTicketScanCodeActivity.class);
                                    intent1.putExtra("orgcode", orgcode);
                                    intent1.putExtra("scheduleplanid", scheduleplanid1);
                                    intent1.putExtra("busid", busid);
                                    intent1.putExtra("vehicleno", vehicleno);
                                    // Marks the scan screen as check-back; unlike the check-in
                                    // path, vehiclereportid is not passed here.
                                    intent1.putExtra("isCheckback", true);
                                    intent1.putExtra("manualcheckin", manualcheckin);
                                    startActivity(intent1);
                                }else {
                                    MyApplication.toast("该车辆已发班无法退检");
                                }
                            }

                            @Override
                            public void onPermissionsDismiss(int requestCode, List<String> deniedPermissions) {
                                super.onPermissionsDismiss(requestCode, deniedPermissions);
                                MyApplication.toast("获取相机权限失败!");
                            }
                        }).requestPermission();


                break;
            // State "2" asks to confirm departure and "1" asks to confirm cancelling it; any other
            // non-zero state does nothing.
            case R.id.tv_depart://发班
                if (driverdetailsBean1==null) {
                    return;
                }
                if ("0".equals(driverdetailsBean1.getScheduleinfo().sendstate)) {
                    MyApplication.toast("请报班后操作");
                    return;
                }
                if ("2".equals(driverdetailsBean1.getScheduleinfo().sendstate)){
                    loginoutDialog = new TipDialog(mContext, "发班提示", "是否将当前班次发班？", new String[]{ "确定", "取消" }, new View.OnClickListener[] { new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if(loginoutDialog != null)
                            {
                                loginoutDialog.dismiss();
                            }
                            // The dialog is dismissed before the request starts, so the request's
                            // progress indicator is not hidden behind it.
                            Driversendbus();
                        }
                    }, new View.OnClickListener()
                    {// 取消
                        @Override
                        public void onClick(View v)
                        {
                            if(loginoutDialog != null)
                            {
                                loginoutDialog.dismiss();
                            }
                        }
                    }});

                    if(null != loginoutDialog)
                    {
                        loginoutDialog.show();
                    }
                }else if ("1".equals(driverdetailsBean1.getScheduleinfo().sendstate)){
                    loginoutDialog = new TipDialog(mContext, "取消发班提示", "是否将当前班次取消发班？", new String[]{ "确定", "取消" }, new View.OnClickListener[] { new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if(loginoutDialog != null)
                            {
                                loginoutDialog.dismiss();
                            }
                            Driverbackbus();
                        }
                    }, new View.OnClickListener()
                    {// 取消
                        @Override
                        public void onClick(View v)
                        {
                            if(loginoutDialog != null)
                            {
                                loginoutDialog.dismiss();
                            }
                        }
                    }});

                    if(null != loginoutDialog)
                    {
                        loginoutDialog.show();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Sends the org code and plan id from the last detail response plus vehicleno and
     * vehiclereportid; it is reached only through the confirmation shown after a detail load.
     */
    private void Driversendbus(){
        if (routeServer == null){
            routeServer = new RouteServer();
        }
        routeServer.Driversendbus(orgcode, scheduleplanid1, vehicleno,vehiclereportid ,new BaseHandler<String>() {
            @Override
            protected void showDialog(String message) {
                showBaseProgress();
            }

            @Override
            protected void dismissDialog(String message) {
                hideBaseProgress();
            }

            @Override
            protected void handleSuccessMessage(String opt) {
                // Toasts the server's message, then reloads the detail so the new sendstate
                // relabels the button. For example, "2" becomes "1" and the button now reads
                // cancel departure, clickable if backbus is "1".
                MyApplication.toast(opt);
                Driverscheduledetail();
            }

            @Override
            protected void handleFailMessage(String message) {
                // On failure the screen keeps its current state and nothing is reloaded.
                MyApplication.toast(message);
                hideBaseProgress();
            }
        });
    }

    /**
     * Same shape as Driversendbus but calls the cancel-departure endpoint; success also reloads
     * the detail, which moves the button back to the depart label.
     */
    private void Driverbackbus(){
        if (routeServer == null){
            routeServer = new RouteServer();
        }
        routeServer.Driverbackbus(orgcode, scheduleplanid1, vehicleno,vehiclereportid ,new BaseHandler<String>() {
            @Override
            protected void showDialog(String message) {
                showBaseProgress();
            }

            @Override
            protected void dismissDialog(String message) {
                hideBaseProgress();
            }

            @Override
            protected void handleSuccessMessage(String opt) {
                MyApplication.toast(opt);
                Driverscheduledetail();
            }

            @Override
            protected void handleFailMessage(String message) {
                MyApplication.toast(message);
                hideBaseProgress();
            }
        });
    }

    /**
     * Permission flags for this bus; Driverscheduledetail reads sendbus and backbus from it, and a
     * null value stops it from touching the depart button.
     */
    private BusdriverauthBean busdriverauthBean;
    public void getBusdriverauth(){
        if (routeServer == null){
            routeServer = new RouteServer();
        }
        // showDialog and dismissDialog are left empty, so this request shows no progress
        // indicator.
        routeServer.getbusdriverauth(busid , new BaseHandler<BusdriverauthBean>() {
            @Override
            protected void showDialog(String message) {

            }

            @Override
            protected void dismissDialog(String message) {

            }

            @Override
            protected void handleSuccessMessage(BusdriverauthBean opt) {
                // A null response keeps any earlier bean and leaves the buttons as they are.
                if (opt == null){
                    return;
                }
                busdriverauthBean =   opt;
                // A checkin flag of "1" enables the ticket button; any other value grays it out
                // and makes it unclickable. The checkback flag below works the same way for the
                // check-back button.
                if ("1".equals(opt.data.checkin)){
                    tv_ticket.setClickable(true);
                    tv_ticket.setTextColor(getResources().getColor(R.color.title_color));
                }else {
                    tv_ticket.setTextColor(getResources().getColor(R.color.common_text_gray));
                    tv_ticket.setClickable(false);
                }
                if ("1".equals(opt.data.checkback)){
                    tv_checkback.setClickable(true);
                    tv_checkback.setTextColor(getResources().getColor(R.color.title_color));
                }else {
                    tv_checkback.setTextColor(getResources().getColor(R.color.common_text_gray));
                    tv_checkback.setClickable(false);
                }
            }

            @Override
            protected void handleFailMessage(String message) {
                // On failure all three buttons are grayed and made unclickable. Because
                // busdriverauthBean stays null, later detail loads return early and leave the
                // depart button disabled.
                tv_ticket.setTextColor(getResources().getColor(R.color.common_text_gray));
                tv_checkback.setTextColor(getResources().getColor(R.color.common_text_gray));
                tv_depart.setTextColor(getResources().getColor(R.color.common_text_gray));
                tv_depart.setClickable(false);
                tv_ticket.setClickable(false);
                tv_checkback.setClickable(false);
            }
        });
    }
    /**
     * Last successful detail response, null until the first success; every button handler returns
     * silently while it is null.
     */
    private DriverdetailsBean driverdetailsBean1;

}
