/*
 * Drives a screen on which a driver reports a vehicle for a scheduled run, with a presenter doing
 * the network work. init passes the schedule code and depart date from the launching Intent to the
 * presenter, which calls back setPrepareMesView with the route, plate and QR image path. Choosing
 * a vehicle in another activity, or tapping refresh, asks the presenter for that vehicle's latest
 * check-in record, and setVehiclemaxcheckView uses it to decide what the main button does. That
 * button then confirms in a dialog and submits, or phones the listed driver. The screen is
 * brightened while in the foreground.
 */
package cn.alrolix.driver.specialline.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.WakeScreen;
import cn.alrolix.driver.specialline.bean.MaxCheckInLog;
import cn.alrolix.driver.specialline.bean.MaxCheckInLogMes;
import cn.alrolix.driver.specialline.bean.PrepareCheckin;
import cn.alrolix.driver.specialline.present.impl.SpeciallineReportPresent;
import cn.alrolix.driver.specialline.present.inter.ISpeciallineReport;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.bumptech.glide.Glide;
import com.ta.annotation.TAInject;

/**
 * Implements the presenter's view interface, so each set…View, prepare… and progress method here
 * is a callback the presenter invokes.
 */
public class SpeciallineReportClassActivity extends BaseTranslucentActivity implements ISpeciallineReport.ISpeciallineReportView{
    private ISpeciallineReport iSpeciallineReport;
    /**
     * Empty defaults keep the string checks and HTML messages below free of null before the
     * presenter fills these in; operationtype becomes "1" only when the server's button type is
     * "1".
     */
    private String schedulecode = "", departdate = "",vehicleno = "",drivername = "",maxcheckintime = "",operationtype = "0";
    /**
     * driverphone is only set from a check-in record that has an entry; until then it stays null.
     */
    private String initqrcodeurl,driverphone;
    private TextView report_line,tv_maxcheckintime,tv_drivername,tv_travelstatus, report_platenumbertext,tv_vehicleno,tv_message_phone;
    @TAInject
    private Button report_reportclass, report_change;
    /**
     * Request code for the vehicle picker; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int Request_Vehicleno = 212;
    private ProgressDialog progressDialog;
    @TAInject
    private ImageView report_qrcode;//二维码
    /**
     * Window attributes saved when the QR popup dims the screen and reused by touchoutsidedismiss
     * to undim it, so the popup must have been shown first.
     */
    private WindowManager.LayoutParams attributes;
    private Dialog updateReportClassDialog;
    private TipDialog loginoutDialog = null;
    /**
     * Any value other than "0" or "1", including the initial empty string, sends a tap on the main
     * button to the phone branch.
     */
    private String buttontype = "";//0:两个按钮 1：操作按钮 2：联系按钮
    @TAInject
    private TextView tv_refresh;
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        WakeScreen.openHighlight(mContext, 1f);
        setContentView(R.layout.activity_specialline_report_class);
        setTitle("报班", R.drawable.back, 0);
        // Runs after setContentView because the presenter's callbacks write into the views of this
        // layout.
        init();
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()){
            case R.id.report_reportclass:
                // Both submitting and refreshing need a plate, which comes from the prepare data
                // or from the vehicle picker.
                if(StringUtil.isEmpty(vehicleno)){
                    MyApplication.toast("请选择车牌");
                    return;
                }
                Log.e("报班时间",maxcheckintime);
                // Type "0": a plain confirmation that repeats the chosen plate in highlighted
                // text.
                if("0".equals(buttontype)) {
                    loginoutDialog = new TipDialog(mContext, "提示", Html.fromHtml("请认真核对本次提交报班的车  <font color=\"#FA9D32\">" + vehicleno + "</font>，确认无误点击确定？"), new String[]{"取消", "确认"},
                            new View.OnClickListener[]{
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (loginoutDialog != null) {
                                                loginoutDialog.dismiss();
                                            }
                                        }
                                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loginoutDialog != null) {
                                loginoutDialog.dismiss();
                            }
                            // Parameters are handed to the presenter first, then getCheckin sends
                            // them; operationtype was set together with buttontype in
                            // setVehiclemaxcheckView.
                            iSpeciallineReport.setReport(schedulecode, departdate,vehicleno,maxcheckintime,operationtype);
                            iSpeciallineReport.getCheckin();
                        }
                    }});
                    if (loginoutDialog != null) {
                        loginoutDialog.show();
                    }
                }else if("1".equals(buttontype)) {
                    // Type "1": the message names the current driver and check-in time and asks to
                    // take over that run; operationtype is "1" here, so the same submit call
                    // carries a different operation.
                    loginoutDialog = new TipDialog(mContext, "提示", Html.fromHtml("您选择的车辆  <font color=\"#FA9D32\">" + vehicleno + "</font>，司机是  <font color=\"#FA9D32\">" + drivername + "</font>，您确定要把报班时间  <font color=\"#FA9D32\">" + maxcheckintime + "</font>，的本车次司机改成您本人吗?"), new String[]{"取消", "确认"},
                            new View.OnClickListener[]{
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (loginoutDialog != null) {
                                                loginoutDialog.dismiss();
                                            }
                                        }
                                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loginoutDialog != null) {
                                loginoutDialog.dismiss();
                            }
                            iSpeciallineReport.setReport(schedulecode, departdate,vehicleno,maxcheckintime,operationtype);
                            iSpeciallineReport.getCheckin();
                        }
                    }});
                    if (loginoutDialog != null) {
                        loginoutDialog.show();
                    }
                }else{
                    // Phone branch, used when the server's button type is "2" or anything else.
                    MyApplication.callTelPhone(driverphone);
                }
                break;
            case R.id.report_qrcode://设备初始化二维码
                InitializationDevice();
                break;
            case R.id.report_change://更换车辆
                // The picker gets the schedule and date so it can list fitting vehicles; its plate
                // comes back through onActivityResult.
                Intent i = new Intent(this, SpeciallineFlowChoiceVehicleActivity.class);
                i.putExtra("schedulecode", schedulecode);
                i.putExtra("departdate", departdate);
                startActivityForResult(i, Request_Vehicleno);
                break;
            case R.id.tv_refresh://刷新
                if(StringUtil.isEmpty(vehicleno)){
                    MyApplication.toast("请选择车牌");
                    return;
                }
                // Refetches the check-in record for the current plate, which updates the labels
                // and the button state.
                iSpeciallineReport.setVehiclemaxcheckView(schedulecode, departdate,vehicleno);
                iSpeciallineReport.getVehiclemaxcheckinlog();
                break;
        }
    }
    /**
     * Shows the device initialisation QR code in a centred popup while dimming the activity window
     * to 30% opacity.
     */
    private void InitializationDevice(){
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_initialization_device_qr,  null);
        ImageView iv_qr = (ImageView) contentView.findViewById(R.id.iv_qr);
        ImageView iv_back = (ImageView) contentView.findViewById(R.id.iv_back);
        TextView tv_initialization = (TextView) contentView.findViewById(R.id.tv_initialization);
        // Fixed 800 px width, height wrapping content; the last argument makes it focusable.
        final PopupWindow popupWindow = new PopupWindow(contentView, 800, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        attributes = getWindow().getAttributes();
        attributes.alpha = 0.3f;
        getWindow().setAttributes(attributes);
        popupWindow.setContentView(contentView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is what lets outside touches and the back key dismiss a
        // PopupWindow on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);// 设置允许触摸popupWindow外边
        popupWindow.setOnDismissListener(touchoutsidedismiss);
        // Centred on the decor view, shifted 50 px upward.
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, -50);
        // Same server path as the inline QR image; without a URL the popup keeps the image its
        // layout defines.
        if(StringUtil.isNotEmpty(initqrcodeurl)) {
            Glide.with(this).load(GlobalUrlConfig.MAIN_HOST + "/qtrip" + initqrcodeurl).placeholder(R.drawable.passenger_img).error(R.drawable.passenger_img).into(iv_qr);
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Runs for every dismissal, whether by the back arrow, an outside touch or the back key, so
     * the window always returns to full opacity.
     */
    public PopupWindow.OnDismissListener touchoutsidedismiss = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            attributes.alpha = 1.0f;
            getWindow().setAttributes(attributes);
        }
    };


    /**
     * The extras may be null if the launcher omitted them; they go to the presenter unchecked, and
     * getPreparecheckin starts the first load.
     */
    private void init() {
        Intent i = getIntent();
        String initSchedulecode = i.getStringExtra("schedulecode");
        String initDepartdate = i.getStringExtra("departdate");
        progressDialog = new ProgressDialog(this);
        iSpeciallineReport = new SpeciallineReportPresent();
        iSpeciallineReport.setISpeciallineReportView(this);
        iSpeciallineReport.setInitMes(initSchedulecode, initDepartdate);
        iSpeciallineReport.getPreparecheckin();

    }

    /**
     * Overwrites the schedule code, date and plate with the server's values; it does not fetch the
     * check-in record, which waits for refresh or a new vehicle.
     */
    @Override
    public void setPrepareMesView(PrepareCheckin prepareCheckin) {
        schedulecode = prepareCheckin.getSchedulecode();
        departdate = prepareCheckin.getDepartdate();
        vehicleno = prepareCheckin.getVehicleno();
        initqrcodeurl = prepareCheckin.getInitqrcodeurl();
        report_line.setText(StringUtil.getString(prepareCheckin.getRoutename()));
        if (!StringUtil.isEmpty(prepareCheckin.getVehicleno())) {
            report_platenumbertext.setText(prepareCheckin.getVehicleno());
        }else{
            // Without a plate the main button is greyed; only setVehiclemaxcheckView restores its
            // yellow background.
            report_reportclass.setBackgroundResource(R.color.common_text_gray);
            report_platenumbertext.setText("--");
        }
        if(!StringUtil.isEmpty(prepareCheckin.getInitqrcodeurl())){
            Glide.with(this).load(GlobalUrlConfig.MAIN_HOST+ "/qtrip"+prepareCheckin.getInitqrcodeurl()).placeholder(R.drawable.passenger_img).error(R.drawable.passenger_img).into(report_qrcode);
        }
    }

    /**
     * Example: button type "1" gives operationtype "1" and a hidden phone hint, and the main
     * button opens the takeover dialog; type "2" gives operationtype "0" and a visible phone hint,
     * and the button dials driverphone.
     */
    @Override
    public void setVehiclemaxcheckView(MaxCheckInLog maxCheckInLog) {
        if (maxCheckInLog.getMaxcheckinlog()!=null) {
            maxcheckintime = maxCheckInLog.getMaxcheckinlog().getMaxcheckintime();
            drivername = maxCheckInLog.getMaxcheckinlog().getDrivername();
            driverphone = maxCheckInLog.getMaxcheckinlog().getDriverphone();
            MaxCheckInLogMes maxCheckInLogMes = maxCheckInLog.getMaxcheckinlog();
            // Each label shows "--" when its field is empty, so stale text from an earlier vehicle
            // is never left on screen.
            if (TextUtils.isEmpty(maxCheckInLogMes.getMaxcheckintime())) {
                tv_maxcheckintime.setText("--");
            } else {
                tv_maxcheckintime.setText(maxCheckInLogMes.getMaxcheckintime());
            }
            if (TextUtils.isEmpty(maxCheckInLogMes.getDrivername())) {
                tv_drivername.setText("--");
            } else {
                tv_drivername.setText(maxCheckInLogMes.getDrivername());
            }
            if (TextUtils.isEmpty(maxCheckInLogMes.getVehicleno())) {
                tv_vehicleno.setText("--");
            } else {
                tv_vehicleno.setText(maxCheckInLogMes.getVehicleno());
            }
            if (TextUtils.isEmpty(maxCheckInLogMes.getTravelstatusval())) {
                tv_travelstatus.setText("--");
            } else {
                tv_travelstatus.setText(maxCheckInLogMes.getTravelstatusval());
            }
        }else{
            // With no record the time and name are cleared, but driverphone keeps any earlier
            // value.
            maxcheckintime = "";
            drivername = "";
            tv_maxcheckintime.setText("--");
            tv_drivername.setText("--");
            tv_vehicleno.setText("--");
            tv_travelstatus.setText("--");
        }
        // getButton() is read without a null check, so the presenter must always supply a button
        // object.
        if("1".equals(maxCheckInLog.getButton().getButtontype())){
            operationtype = "1";
        }else{
            operationtype = "0";
        }
        if("2".equals(maxCheckInLog.getButton().getButtontype())){
            tv_message_phone.setVisibility(View.VISIBLE);
        }else{
            tv_message_phone.setVisibility(View.INVISIBLE);
        }
        // Stored after the visibility choices; setListenerAction reads it on the next tap.
        buttontype = maxCheckInLog.getButton().getButtontype();
        report_reportclass.setText(maxCheckInLog.getButton().getButtontext());
        // Re-enables the yellow look that setPrepareMesView may have greyed out.
        report_reportclass.setBackgroundResource(R.color.citycar_yellow_text);
    }

    /**
     * A successful submission closes the screen; a failure in prepareFaileView only shows a toast
     * and stays.
     */
    @Override
    public void prepareSucessView(String msg) {
        MyApplication.toast(msg);
        finish();
    }

    @Override
    public void prepareFaileView(String msg) {
        Log.e("<<<<<<<<<<<<<<<<<",msg);
        MyApplication.toast(msg);
    }

    @Override
    public void visibleProgress() {
        // Shown and dismissed by the presenter around its requests.
        progressDialog.show("加载中...");
    }

    @Override
    public void goneProgress() {
        progressDialog.dismiss("加载中...");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and other request codes.
        if(Request_Vehicleno == requestCode && RESULT_OK == resultCode && data != null){
            String vehicleno = data.getStringExtra("vehicleno");
            // The field is only replaced when a plate came back, so a failed pick keeps the
            // previous vehicle.
            if(!TextUtils.isEmpty(vehicleno)){
                this.vehicleno = vehicleno;
                if (!StringUtil.isEmpty(vehicleno)) {
                    // Loads the check-in record for the new plate so the button type matches the
                    // chosen vehicle before the next submit.
                    iSpeciallineReport.setVehiclemaxcheckView(schedulecode, departdate,vehicleno);
                    iSpeciallineReport.getVehiclemaxcheckinlog();
                    report_platenumbertext.setText(vehicleno);
                }else{
                    report_platenumbertext.setText("--");
                }
            }else{
                MyApplication.toast("更换车辆失败!");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brightness is raised on each return to the foreground and released in onPause through
        // offHighlight.
        WakeScreen.openHighlight(mContext, 1f);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WakeScreen.offHighlight(mContext, -1f);
    }
}
