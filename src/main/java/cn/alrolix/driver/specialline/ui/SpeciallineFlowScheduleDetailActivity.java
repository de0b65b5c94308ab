/*
 * Shows one flow-operation schedule to a driver. It reads schedulecode, departdate and checkintime
 * from the launching intent, requests the schedule detail from SpecaillineServer, and renders the
 * first entry of the returned flowoperationscheduleList into header text, a station list and a row
 * of generated buttons. The request is sent from init, again on every resume, and on
 * pull-to-refresh; each success replaces scheduleDetailResult, which later clicks pass on to
 * follow-up screens. Two popups dim the window through the shared attributes field, and their
 * dismiss listeners set the alpha back to full.
 */
package cn.alrolix.driver.specialline.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.app.util.WakeScreen;
import cn.alrolix.driver.specialline.adapter.AuditOrderListAdapter;
import cn.alrolix.driver.specialline.adapter.FlowStationAdapter;
import cn.alrolix.driver.specialline.bean.FlowOperationSchedule;
import cn.alrolix.driver.specialline.bean.ScheduleDetailResult;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.specialline.view.ListViewInScrollView;

import com.bumptech.glide.Glide;
import com.ta.annotation.TAInject;

import java.util.List;

/**
 * The activity is the station adapter's row listener, so row actions come back as onUpClick,
 * onDownClick and onSee with the row index.
 */
public class SpeciallineFlowScheduleDetailActivity extends BaseTranslucentActivity implements FlowStationAdapter.OnItemClickListener{

    private SpecaillineServer specaillineServer;
    private ListViewInScrollView listview;
    private TextView driver_name;
    private TextView driver_number;
    private TextView schedule_time;
    private TextView customer_num;
    private TextView schedule_number;
    private TextView departtime;
    private TextView tv_sellticketnum;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Request keys read from the intent in onCreateFinish; schedulecode and departdate are also
     * forwarded to the web page opened from the title bar.
     */
    private String schedulecode ;
    private String departdate ;
    /**
     * Sent with every detail request and never updated from a response.
     */
    private String checkintime ;
    private LinearLayout ll_isexhibition;
    private TextView tv_workersnum;
    private TextView tv_passengernum;
    private LinearLayout ll_btns;

    /**
     * Starts as a fresh object so clicks before the first response read its default fields; each
     * successful response replaces it as a whole.
     */
    private ScheduleDetailResult scheduleDetailResult = new ScheduleDetailResult();
    private FlowStationAdapter adapter;
    @TAInject
    private TextView scheduledetail;
    /**
     * Window parameters shared by both popups: opening one sets alpha to 0.3 to dim the screen
     * behind it, and the dismiss handlers set it back to 1.
     */
    private WindowManager.LayoutParams attributes;
    private AuditOrderListAdapter auditOrderListAdapter;
    private LinearLayout bottom;
    @TAInject
    private Button btn_device;
    @TAInject
    private TextView group_tickets;
    private TextView tv_device;
    private RelativeLayout rl_machine_device;
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("班次详情", "", "", R.drawable.back,
                R.drawable.icon_amap);
        setContentView(R.layout.activity_specialline_flow_schedule_detail);
        // getStringExtra returns null for a missing extra, and the request is then sent with that
        // null key.
        schedulecode =getIntent().getStringExtra("schedulecode");
        departdate =getIntent().getStringExtra("departdate");
        checkintime=getIntent().getStringExtra("checkintime");
        init();

    }



    @Override
    protected void titleRightonClick(TextView v) {
        super.titleRightonClick(v);
        // Opens a fixed page under MAIN_HOST, passing the schedule code and depart date as extras
        // rather than in the URL.
        Intent intent = new Intent(mContext,SpeciallineScheduleDetailWebBrowseActivity.class);
        intent.putExtra("url",GlobalUrlConfig.MAIN_HOST+"/public/thirdpart/driver/specialline-driver.html");
        intent.putExtra("schedulecode",schedulecode);
        intent.putExtra("departdate",departdate);
        startActivity(intent);
    }


    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.scheduledetail:
                // Shows the itemResponses list of the first schedule entry, if there is one.
                initpopwindow();
                break;
            case R.id.btn_device:
                // Brightness is raised before the QR popup opens; the popup's back icon, its
                // dismiss handler and onPause each lower it again.
                WakeScreen.openHighlight(mContext,1);
                initializationDevice();
                break;
            case R.id.group_tickets:
                // Only an exact "1" discount flag leads to the pay-ticket selection; any other
                // value, including null, opens the group ticket screen. Both receive the whole
                // result and flow=true.
                if("1".equals(scheduleDetailResult.getIsdriverdiscount())){
                    Intent intent2 = new Intent(this,SpecialineSelectPayTicketActivity.class);
                    intent2.putExtra("scheduledetailresult",scheduleDetailResult);
                    intent2.putExtra("flow",true);
                    startActivity(intent2);
                }else {
                    Intent intent1 = new Intent(this,GroupTicketsActivity.class);
                    intent1.putExtra("scheduledetailresult",scheduleDetailResult);
                    intent1.putExtra("flow",true);
                    startActivity(intent1);
                }
                break;
        }
    }

    private void init() {
        // Must exist before driverScheduleDetail, which calls it.
        specaillineServer =new SpecaillineServer();
        driverScheduleDetail(schedulecode, departdate);
        adapter = new FlowStationAdapter(mContext);
        // Row clicks in the station list land in this activity's OnItemClickListener methods.
        adapter.setOnItemClickListener(this);
        listview.setAdapter(adapter);
        mRefreshLayout.setColorSchemeResources(R.color.title_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reruns the same request with the stored keys; the spinner is stopped in
                // dismissDialog or handleFailMessage.
                driverScheduleDetail(schedulecode, departdate);
            }
        });
        // Starts with the spinner off, so only a swipe turns it on.
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Renders one schedule entry, but also reads sell count, exhibition flag, worker and passenger
     * counts and buttons from scheduleDetailResult, so that field must already hold the response
     * this entry came from.
     */
    private void fillData(FlowOperationSchedule flowOperationSchedule) {
        // The device panel is shown only when the entry has a non-empty QR code path.
        if(StringUtil.isNotEmpty(flowOperationSchedule.initqrcodeurl)){
            rl_machine_device.setVisibility(View.VISIBLE);
        }else {
            rl_machine_device.setVisibility(View.GONE);
        }
        tv_device.setText(flowOperationSchedule.travelstatusval);
        // A groupticketbutton of 0 hides the group ticket action; any other value shows it.
        group_tickets.setVisibility(flowOperationSchedule.groupticketbutton==0?View.GONE:View.VISIBLE);
        bottom.setVisibility(View.VISIBLE);
        driver_name.setText(flowOperationSchedule.drivername);
        driver_number.setText(flowOperationSchedule.vehicleno);
        schedule_number.setText(flowOperationSchedule.schedulecode);
        customer_num.setText(flowOperationSchedule.totalseatnum);
        schedule_time.setText(flowOperationSchedule.checkintime);
        //发车时间
        departtime.setText(flowOperationSchedule.departdate+
                " " + (flowOperationSchedule.headdeparttime) + "至" + (flowOperationSchedule.departtime));
        //到达站
        adapter.setList(flowOperationSchedule.routevialist);
        tv_sellticketnum.setText(scheduleDetailResult.sellticketnumval);
        // The worker/passenger block shows only for an exact "1"; anything else, including null,
        // hides it.
        if("1".equals(scheduleDetailResult.isExhibition)){
            ll_isexhibition.setVisibility(View.VISIBLE);
        }else {
            ll_isexhibition.setVisibility(View.GONE);
        }
        tv_workersnum.setText(StringUtil.getString(scheduleDetailResult.workersnum));
        tv_passengernum.setText(StringUtil.getString(scheduleDetailResult.passengernum));

        // fillData runs on every refresh and resume, so buttons from the previous response are
        // removed first; otherwise each reload would append another copy of the row.
        if (ll_btns !=null && ll_btns.getChildCount()>0){
            ll_btns.removeAllViews();
        }

        // Buttons come from the first entry in server order; type "8" is skipped and every other
        // type becomes one button.
        if(scheduleDetailResult.flowoperationscheduleList !=null&&scheduleDetailResult.flowoperationscheduleList.size()>0&&scheduleDetailResult.flowoperationscheduleList.get(0).buttons!=null&&scheduleDetailResult.flowoperationscheduleList.get(0).buttons.size()>0){
            for(cn.alrolix.driver.specialline.bean.Button button:scheduleDetailResult.flowoperationscheduleList.get(0).buttons){
                if("8".equals(button.buttontype)){
                    continue;
                }
                ll_btns.addView(createBtn(button.buttontext,button.buttontype));
            }
        }


    }

    /**
     * Builds a 60 by 25 dp button with a 10 dp left margin; the type is stored as the view tag so
     * the shared click listener can branch on it.
     */
    private Button createBtn(String name,String btntype){
        Button btn = new Button(mContext);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(Util.dp2px(mContext,60),Util.dp2px(mContext,25));
        lparams.leftMargin = Util.dp2px(mContext,10);
        btn.setLayoutParams(lparams);
        btn.setText(name);
        btn.setPadding(1,1,1,1);
        btn.setGravity(Gravity.CENTER);
        btn.setTextColor(ContextCompat.getColor(mContext,R.color.title_color));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        btn.setBackgroundResource(R.drawable.bg_journey_blue_btn);
        btn.setTag(btntype);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tag of "8" starts the listen-check screen, passing depart date, schedule
                // code and, when a first entry exists, its check-in time as clocktime.
                if("8".equals(String.valueOf(v.getTag()))){
                    Intent intent = new Intent(mContext, SpecialListenCheckActivity.class);
                    intent.putExtra("departdate",scheduleDetailResult.getDepartdate());
                    intent.putExtra("schedulecode",scheduleDetailResult.getSchedulecode());
                    if(null!=scheduleDetailResult&&null!=scheduleDetailResult.getFlowoperationscheduleList()&&!scheduleDetailResult.getFlowoperationscheduleList().isEmpty()&&null!=scheduleDetailResult.getFlowoperationscheduleList().get(0)){
                        intent.putExtra("clocktime",scheduleDetailResult.flowoperationscheduleList.get(0).checkintime);
                    }
                    startActivity(intent);
                }

            }
        });
        return btn;
    }

    /**
     * Shows a modal popup 800 px wide, centered and shifted 50 px up, dims the window, and loads
     * the device QR image into it.
     */
    private void initializationDevice() {
        View contentView  = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_initialization_device_qr, null);

        ImageView iv_qr = (ImageView) contentView.findViewById(R.id.iv_qr);
        ImageView iv_back = (ImageView)  contentView.findViewById(R.id.iv_back);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                800, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        attributes = getWindow().getAttributes();
        attributes.alpha = 0.3f;
        getWindow().setAttributes(attributes);
        popupWindow.setContentView(contentView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(touchoutsidedismiss);
        popupWindow.showAtLocation(mContext.getWindow()
                .getDecorView(), Gravity.CENTER, 0, -50);
        // The QR image loads only when the list has an entry whose path is not exactly empty; for
        // example a path "/qr/1.png" loads MAIN_HOST + "/qtrip/qr/1.png".
        if(scheduleDetailResult.flowoperationscheduleList!=null
                &&scheduleDetailResult.flowoperationscheduleList.size()>0&&!"".equals(scheduleDetailResult.flowoperationscheduleList.get(0).initqrcodeurl) ) {
            Glide.with(this).load(GlobalUrlConfig.MAIN_HOST + "/qtrip" + scheduleDetailResult.flowoperationscheduleList.get(0).initqrcodeurl).into(iv_qr);
        }
        // The back icon lowers brightness and closes the popup.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WakeScreen.offHighlight(mContext,-1);
                popupWindow.dismiss();
                attributes.alpha = 1.f;
            }
        });
        // Replaces the listener set above, so on dismiss this one runs: it resets alpha on the
        // shared attributes and lowers brightness.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                attributes.alpha = 1.f;
                WakeScreen.offHighlight(mContext,-1);
                popupWindow.dismiss();

            }
        });
    }

    /**
     * Shared by the popups: sets the shared attributes back to full alpha and reapplies them to
     * the window, undoing the 0.3 dim set on open.
     */
    public PopupWindow.OnDismissListener touchoutsidedismiss=new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            attributes.alpha = 1.f;
            getWindow().setAttributes(attributes);
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        // Lowers brightness whenever the screen is left, so the level raised for the QR popup does
        // not stay after leaving.
        WakeScreen.offHighlight(mContext,-1);
    }

    /**
     * 班次详情
     */
    private void driverScheduleDetail(String schedulecode,String departdate){
        // Uses the checkintime field rather than a parameter. dismissDialog and handleFailMessage
        // stop the refresh spinner, and showDialog does nothing, so no loading dialog appears.
        specaillineServer.driverScheduleDetail(schedulecode, departdate, checkintime, new BaseHandler<ScheduleDetailResult>() {
            @Override
            protected void dismissDialog(String message) {
                if (mRefreshLayout != null&&mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void showDialog(String message) {
            }

            @Override
            protected void handleSuccessMessage(ScheduleDetailResult flowScheduleDetail) {
                // Stored before fillData because fillData reads other fields from the whole
                // result. When the list is empty or its first entry is null, the result is still
                // stored but the views keep their earlier content.
                scheduleDetailResult = flowScheduleDetail;
                if(null!=flowScheduleDetail&&null!=flowScheduleDetail.getFlowoperationscheduleList()&&!flowScheduleDetail.getFlowoperationscheduleList().isEmpty()&&null!=flowScheduleDetail.getFlowoperationscheduleList().get(0)){
                    fillData(flowScheduleDetail.flowoperationscheduleList.get(0));
                }
            }

            @Override
            protected void handleFailMessage(String message) {
                if (mRefreshLayout != null&&mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }


    @Override
    public void onUpClick(int index) {
        // Each row action passes the whole result plus the row index as position, so the target
        // screen picks its own station from the result.
        Intent intent = new Intent(this,SpeciallineFlowBoardBusDetailActivity.class);
        intent.putExtra("scheduledetailresult", scheduleDetailResult);
        intent.putExtra("position", index);
        startActivity(intent);
    }

    @Override
    public void onDownClick(int index) {
        //下车
        Intent intent = new Intent(this,SpeciallineDebusDetailActivity.class);
        intent.putExtra("scheduledetailresult", scheduleDetailResult);
        intent.putExtra("position", index);
        // The debus and sell screens get flow=true; the boarding screen does not.
        intent.putExtra("flow", true);
        startActivity(intent);
    }

    @Override
    public void onSee(int index) {
        Intent intent = new Intent(this,SpeciallineSellDetailActivity.class);
        intent.putExtra("scheduledetailresult", scheduleDetailResult);
        intent.putExtra("position", index);
        intent.putExtra("flow", true);
        startActivity(intent);
    }



    private void initpopwindow() {
        // Nothing is shown unless a first schedule entry exists and its itemResponses list is not
        // null.
        if(scheduleDetailResult!=null&&scheduleDetailResult.getFlowoperationscheduleList()!=null&&scheduleDetailResult.getFlowoperationscheduleList().size()!=0 &&scheduleDetailResult.getFlowoperationscheduleList().get(0)!=null ) {
            List<ScheduleDetailResult.ItemResponsesBean> list = scheduleDetailResult.getFlowoperationscheduleList().get(0).itemResponses;
            if(null != list) {
                View contentView = LayoutInflater.from(mContext).inflate(
                        R.layout.dialog_scheduledetail, null);
                ListView driveinfo_listview = (ListView) contentView.findViewById(R.id.driveinfo_listview);
                auditOrderListAdapter = new AuditOrderListAdapter(mContext, list);
                driveinfo_listview.setAdapter(auditOrderListAdapter);
                // The popup width is a fixed 750 px, not converted from dp.
                int width = 750;

                final PopupWindow popupWindow = new PopupWindow(contentView,
                        width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                attributes = getWindow().getAttributes();
                attributes.alpha = 0.3f;
                getWindow().setAttributes(attributes);
                popupWindow.setContentView(contentView);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                // Restores full window alpha when the popup closes by back press or an outside
                // touch.
                popupWindow.setOnDismissListener(touchoutsidedismiss);
                popupWindow.showAtLocation(mContext.getWindow()
                        .getDecorView(), Gravity.CENTER, 0, -50);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the counts and buttons reload after returning from any screen
        // opened here.
        driverScheduleDetail(schedulecode,departdate);
    }


}
