/*
 * Drives the driver's home screen for net-car orders: it switches the driver on and off duty
 * through DriverclientServer, loads today's figures and any unfinished order, and lists
 * appointment orders in a pull-to-refresh RecyclerView. Order pushes arrive as comma-separated
 * strings on three Handlers registered with BindDataListener under this class's name. They lead to
 * a pre-grab request, and its result is shown in one reused full-screen PopupWindow, with a
 * one-second countdown for instant orders and none for appointment orders. The shared fields
 * orderno and unfinshOrderno drop repeated pushes, and isFragmentFocus with isResumeOrder hold
 * back a popup while the fragment is paused.
 */
package cn.alrolix.driver.netcar.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.tool.VoicePlayTool;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.citycar.service.LoactionService;
import cn.alrolix.driver.netcar.Present.LieyingPresent;
import cn.alrolix.driver.netcar.adapter.AppointmentAdapter;
import cn.alrolix.driver.netcar.bean.AppointGrabOrderVO;
import cn.alrolix.driver.netcar.bean.DriverBasisInfo;
import cn.alrolix.driver.netcar.bean.OrderInfo;
import cn.alrolix.driver.netcar.business.DriverclientServer;
import cn.alrolix.driver.netcar.config.Constants;
import cn.alrolix.driver.netcar.listener.BindDataListener;
import cn.alrolix.driver.netcar.service.HeartbeatService;
import cn.alrolix.driver.user.ui.NotificationDetailListActivity;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.bumptech.glide.Glide;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

public class DriverClientHomeFragment extends BaseFragment {

    /**
     * Ticks for the grab popup's countdown arrive here as what=1 messages sent by mRunnable. Built
     * with the no-argument Handler constructor, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    private MyHandler mHandler=new MyHandler();
    private ProgressDialog progressDialog;
    private Button mReceivingOrderBtn;
    private TextView mReceivingOrderTip;
    private PopupWindow mPopupWindow;
    private ImageView title_right_msg_img;
    private RecyclerView rv_driver_appointment;
    private View v_appointment_title;
    private View v_appointment_all;
    private AppointmentAdapter appointmentAdapter;
    /**
     * Handed to AppointmentAdapter in setUpView and later cleared and refilled in place, so the
     * adapter and this field keep referring to one list.
     */
    private List<AppointGrabOrderVO> mAppointOrders;
    private SwipeRefreshLayout mRefreshLayout;
    private LinearLayout order_loading_ll;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_driver_client_home;
    }


    @TAInject
    private Button driverclient_pattern_btn;//拼车

    /**
     * The text on this button ("出车" or "收车") is also the on/off-duty state: onClick,
     * setUserVisibleHint and selectUnfinshOrder all read the label to decide what to do or show.
     */
    @TAInject
    private Button depart_drive_btn;//出车

    DriverclientServer driverclientServer;


    /**
     * Seconds left on an instant-order popup. It is set from orderInfo.validTime in
     * showPopupWindow and counted down by MyHandler. Cancel, the "8888" push and the
     * continue-listening button set it to zero.
     */
    private volatile int countDown;


    /**
     * Set only at the start of setUpView, so setUserVisibleHint leaves the views alone until they
     * have been wired.
     */
    private boolean isPrepared;

    private TextView today_money, today_order;//今日流水，今日订单
    private TextView online_time;//今日在线时长
    private ImageView order_loading_img;

    /**
     * Static, so it is shared by every instance: 1 after going on duty (runcar or an online
     * login), 2 after stopCar, and 0 before either. setUserVisibleHint uses it to restore the
     * button label.
     */
    public static int isrunCar=0;

    boolean isAppointOrderShow=false;//判断弹抢单框是抢预约单还是即时单
    /**
     * Set when a pre-grab result arrives while the fragment is paused. onResume then asks for the
     * pre-grab data again instead of showing the stored orderInfo.
     */
    boolean isResumeOrder=false;
    /**
     * True between onResume and onPause. grabOrderPrepare only pops the grab window while it is
     * true.
     */
    boolean isFragmentFocus=true;
    AppointGrabOrderVO mAppointOrderInfo;
    OrderInfo orderInfo;
    /**
     * Order number of the instant order being offered, or of the unfinished order being served.
     * orderHandler ignores any push that carries this same number.
     */
    private String orderno;
    /**
     * Last unfinished order number that triggered selectUnfinshOrder. A repeat of the same number
     * is dropped, so the driver-info reload and screen jump happen once per order.
     */
    private String unfinshOrderno;

    /**
     * Used only as the monitor object for the order-push handlers.
     */
    private static final String orderlock = "1";

    /**
     * Monitor held around every show, dismiss and countdown reset of the grab popup.
     */
    private static final String populock = "0";

    private LieyingPresent lieyingPresent;

    /**
     * The position is checked against the current list size before the item is used, because the
     * list can be refilled between a layout pass and a tap. A valid tap opens the popup in
     * appointment mode.
     */
    private AppointmentAdapter.ItemClickListener itemClickListener=new AppointmentAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if(mAppointOrders!=null&&mAppointOrders.size()>position){
                mAppointOrderInfo=mAppointOrders.get(position);
                showPopupWindow(true);
            }
        }
    };

    /**
     * Handles order pushes of the form "orderNo,actionType[,voiceText]" under orderlock. Action
     * "8888" closes an open popup, "0" is an instant order, and "1" is a trip (unfinished) order.
     * A push whose order number equals its action type reloads appointments when none are listed.
     */
    Handler orderHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            synchronized (orderlock) {
                String orderdata = (String) msg.obj;
                final String[] orderstr = orderdata.split(",");
                // A payload with no comma, or only one field, is ignored.
                if (orderstr.length < 2) {
                    return;
                }
                String neworder = orderstr[0];
                String actiontype = orderstr[1];
                boolean result = false;
                if (orderno == null) {
                    orderno = "";
                }
                if (neworder == null) {
                    neworder = "";
                }
                if (mPopupWindow != null) {
                    mPopupWindow.setFocusable(true);
                    result = mPopupWindow.isShowing();
                }
                // Empty numbers and the number already in orderno are dropped. For example, with
                // orderno "" the push "A1,0" is handled, and a second "A1,0" is then ignored.
                if (!neworder.equals("") && !orderno.equals(neworder)) {
                    // The voice text is spoken only when a popup was actually showing, and only if
                    // a non-empty third field exists.
                    if (actiontype.equals("8888")) {
                        synchronized (populock) {
                            if (result) {
                                mPopupWindow.dismiss();
                                countDown = 0;
                                if (orderstr.length > 2 && !StringUtil.isEmpty(orderstr[2]))
                                    VoicePlayTool.getInstance().syncPlayText(orderstr[2]);
                            }
                        }
                    } else if (actiontype.equals("0") && !result) {//即时订单
                        // An instant order is taken only while no popup is showing; otherwise it
                        // is dropped and orderno keeps the earlier number.
                        orderno = neworder;
                        Log.i("yan", "抢单前置:" + orderno);
                        grabOrderPrepare();
                    } else if (actiontype.equals("1")) {//行程订单
                        if (unfinshOrderno == null) {
                            unfinshOrderno = "";
                        }
                        if (neworder.equals("")) {
                            return;
                        }
                        if (unfinshOrderno.equals(neworder)) {
                            return;
                        }
                        // Both fields are updated before the reload, so later pushes for this
                        // order are filtered by the outer check as well as by unfinshOrderno.
                        unfinshOrderno = neworder;
                        orderno = unfinshOrderno;
                        selectUnfinshOrder();
                    } else if (neworder.equals(actiontype) && mAppointOrders != null && mAppointOrders.size() <= 0) {//预约订单
                        // Only reloads when the list is empty, which keeps pushes from refreshing
                        // a list that is already filled.
                        appointGrabOrderList();
                    }
                }
            }
        }
    };
    /**
     * Shows the online-time text pushed through BindDataListener. Any exception, such as a
     * non-String payload or a view that is not yet bound, is only logged.
     */
    Handler onlinetimeHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String ptPlatMessage = (String) msg.obj;
                online_time.setText(ptPlatMessage);
            }catch (Exception e){
                Log.i("yan","时间错误:"+e.getMessage());
            }
        }
    };

    /**
     * Handles unfinished-order pushes of the form "orderNo,message" under orderlock. Only the
     * order number is used: an empty one or a repeat of unfinshOrderno is ignored, and a new one
     * is stored in both order fields before selectUnfinshOrder reloads the driver info.
     */
    Handler unfinshorderHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            synchronized (orderlock) {
                String orderdata = (String) msg.obj;
                final String[] orderstr = orderdata.split(",");
                if (orderstr.length < 2) {
                    return;
                }
                String neworder = orderstr[0];
                String message = orderstr[1];
                if (unfinshOrderno == null) {
                    unfinshOrderno = "";
                }
                if (neworder.equals("")) {
                    return;
                }
                if (unfinshOrderno.equals(neworder)) {
                    return;
                }
                unfinshOrderno = neworder;
                orderno = unfinshOrderno;
                selectUnfinshOrder();
            }
        }
    };



    public DriverClientHomeFragment() {

    }


    View view = null;

    /**
     * Wires the message icon, the appointment RecyclerView with its adapter and click listener,
     * and the pull-to-refresh handler, then makes the first appointment request.
     */
    @Override
    protected void setUpView() {
        Log.i("yan","创建fragment");
        title_right_msg_img.setOnClickListener(this);
        isPrepared=true;
        rv_driver_appointment.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false));
        mAppointOrders=new ArrayList<>();
        appointmentAdapter=new AppointmentAdapter(mContext,mAppointOrders);
        appointmentAdapter.setOnItemClickListener(itemClickListener);
        rv_driver_appointment.setAdapter(appointmentAdapter);
        mRefreshLayout.setColorSchemeResources(R.color.title_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {
                // The refreshing flag is set inside a posted Runnable, so it is applied on the
                // layout's own queue after the swipe callback returns. dismissDialog in
                // appointGrabOrderList clears it.
                mRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(true);
                        appointGrabOrderList();
                    }
                });

            }
        });
        mRefreshLayout.setRefreshing(false);
        // First load. If setUserVisibleHint fires while this request is in flight, its call is
        // skipped by the isSearchAppointOrder guard.
        appointGrabOrderList();
    }


    /**
     * Marks the fragment as focused and repeats a pre-grab request that finished while the
     * fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("yan","重建fragment");
        isFragmentFocus=true;
        if(isResumeOrder){
            grabOrderPrepare();
        }
    }

    /**
     * Starts the looping loading animation, creates the progress dialog and server only once,
     * loads driver info, and then registers the three push handlers.
     */
    @Override
    protected void setUpData() {
        Glide.with(mContext)
                .load(R.drawable.driver_client_home_loading)
                .into(order_loading_img);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        if (driverclientServer==null){
            driverclientServer=new DriverclientServer();
        }
        selectUnfinshOrder();
        // All three registrations use the class name as key; onDestroy removes them with the same
        // key.
        BindDataListener.setBroadListener(getClass().getName(), onlinetimeHandler);
        BindDataListener.setOrderListener(getClass().getName(), orderHandler);
        BindDataListener.setUnfinshordernoListener(getClass().getName(), unfinshorderHandler);
    }

    /**
     * Closes any open grab popup, which also cancels its pending countdown tick through the
     * dismiss listener, and marks the fragment unfocused so new pre-grab results are held back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPopupWindow != null) {
            synchronized (populock) {
                mPopupWindow.setFocusable(true);
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        }
        isFragmentFocus=false;
    }

    /**
     * Runs only once setUpView has finished and the fragment becomes visible. It restores the
     * button label from isrunCar, where 0 leaves the label as it is, and shows the loading image
     * only in the "收车" state. It then reloads appointments.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && isPrepared && isVisibleToUser) {
            if (isrunCar == 1) {
                depart_drive_btn.setText("收车");
            } else if (isrunCar == 2) {
                depart_drive_btn.setText("出车");
            }
            if ("收车".equals(depart_drive_btn.getText().toString())) {
                order_loading_img.setVisibility(View.VISIBLE);
            } else {
                order_loading_img.setVisibility(View.GONE);
            }
            appointGrabOrderList();
        }
    }

    /**
     * Stops the heartbeat service and removes the push handlers before the base class tears the
     * fragment down.
     */
    @Override
    public void onDestroy() {
        stopHeartService();
        Log.i("yan","销毁fragment");
        BindDataListener.removeall(getClass().getName());
        super.onDestroy();
    }

    /**
     * The message icon opens the notification list with type "wyc". The duty button's action
     * depends on its current label.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_right_msg_img:
                Intent intent = new Intent(mContext, NotificationDetailListActivity.class);
                intent.putExtra("type", "wyc");
                startActivity(intent);
                break;
            case R.id.depart_drive_btn:
                // "出车" means the driver is off duty, so a tap asks to go on duty. Any other label
                // asks to go off duty.
                if(depart_drive_btn.getText().toString().equals("出车")){
                    runcar();
                }else{
                    stopCar();
                }
                break;
        }
    }


    /**
     * 启动抢单框
     */
    private void showPopupWindow(boolean isAppointOrderShow) {
        // Shows the grab popup under populock, filled from orderInfo when isAppointOrderShow is
        // false and from mAppointOrderInfo when it is true. Any exception is caught and logged, so
        // a failed show leaves no popup.
        try {
            synchronized (populock) {
                this.isAppointOrderShow=isAppointOrderShow;
                // Without a context nothing can be inflated, so the call stops after storing the
                // mode.
                if (getMyContext() == null) {
                    Log.i("yan", "弹出抢单框");
                    return;
                }
                if(!this.isAppointOrderShow ) {
                    // Only instant orders have a countdown. If validTime does not parse, a toast
                    // is shown and countDown keeps its previous value.
                    try {
                        countDown=Integer.valueOf(orderInfo.validTime);
                    }catch (Exception e){
                        MyApplication.toast("时间类型有误");
                    }
                }
                // One PopupWindow and content view are built lazily and reused for every later
                // order.
                if (mPopupWindow == null) {
                    mPopupWindow = new PopupWindow();
                    view = LayoutInflater.from(getMyContext()).inflate(R.layout.receiving_order_popup, null);
                    mPopupWindow.setContentView(view);
                }
                initPopupView(view);
                mPopupWindow.setFocusable(true);
                Log.i("yan", "抢单框显示：" + mPopupWindow.isShowing());
                // initPopupView has already rebound the views and listeners at this point, so a
                // popup that is already showing gets the new data but no second countdown timer.
                if (mPopupWindow.isShowing()) {
                    return;
                }
                Log.i("yan", "设置抢单框数据");
                if(!this.isAppointOrderShow) {
                    // Starts the first tick one second from now. Appointment popups stay open
                    // until they are cancelled or grabbed.
                    handlerPostDelayed();
                }
                mPopupWindow.setClippingEnabled(false);
                mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                mPopupWindow.setFocusable(true);
                // Full-screen window with a dark, mostly opaque ARGB background and clipping
                // disabled, so it covers the whole screen.
                ColorDrawable dw = new ColorDrawable(0xe6000000);
                mPopupWindow.setBackgroundDrawable(dw);
                // Removing the pending tick on any dismissal stops the countdown loop from running
                // against a closed popup.
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mHandler.removeCallbacks(mRunnable);
                    }
                });
                mPopupWindow.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
            }
        } catch (Exception e) {
            Log.i("yan", "抢弹框问题：" + e.getMessage());
        }
    }

    /**
     * Schedules the next countdown tick one second ahead.
     */
    private void handlerPostDelayed(){
        mHandler.postDelayed(mRunnable, 1000);
    }
    /**
     * Turns the delayed post into a what=1 message for MyHandler, which decides whether to keep
     * counting.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Message msg = mHandler.obtainMessage(1);
            mHandler.sendMessage(msg);
        }
    };


    /**
     * Looks up the popup's views from the content view on every show and rebinds the text and both
     * click listeners. Listeners set by an earlier grab are therefore replaced each time.
     */
    private void initPopupView(View view) {
        ImageView cancel_img = (ImageView) view.findViewById(R.id.cancel_img);
        mReceivingOrderBtn = (Button) view.findViewById(R.id.receiving_order_btn);
        mReceivingOrderTip=(TextView)view.findViewById(R.id.receiving_order_tip);
        // The success tip is hidden again because the popup is reused after an appointment grab
        // has shown it.
        mReceivingOrderTip.setVisibility(View.GONE);
        TextView tv_startname = (TextView) view.findViewById(R.id.tv_startname);
        TextView tv_reachname = (TextView) view.findViewById(R.id.tv_reachname);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
        TextView usertype = (TextView) view.findViewById(R.id.usertype);
        if(!isAppointOrderShow) {
            mReceivingOrderBtn.setText("接单 " + countDown + "秒");
            tv_startname.setText(orderInfo.getOrderInfo().getDepartstationname());
            tv_reachname.setText(orderInfo.getOrderInfo().getReachstationname());
            tv_time.setText(orderInfo.useTime);
            tv_date.setText(orderInfo.useDay);
            usertype.setText(orderInfo.useType);
        }else{
            mReceivingOrderBtn.setText("接单");
            tv_startname.setText(mAppointOrderInfo.departstationname);
            tv_reachname.setText(mAppointOrderInfo.reachstationname);
            tv_time.setText(mAppointOrderInfo.appointTime);
            tv_date.setText(mAppointOrderInfo.appointDate);
            usertype.setText("预约");
        }
        // Cancel returns the popup to instant mode and stops the countdown before it closes the
        // window.
        cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronized (populock) {
                    isAppointOrderShow=false;
                    countDown=0;
                    mPopupWindow.setFocusable(true);
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }

            }
        });
        // An instant grab closes the popup before the request and uses orderno. An appointment
        // grab keeps the popup open, so the success tip and "继续听单" button can be shown in it.
        mReceivingOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isAppointOrderShow){
                    if(mPopupWindow.isShowing()){
                        mPopupWindow.dismiss();
                    }
                    grabOrder(orderno);
                }else{
                    grabOrder(mAppointOrderInfo.orderno);
                }
            }
        });
    }

    /**
     * Starts HeartbeatService. selectUnfinshOrder calls this when login info reports the driver
     * online.
     */
    private void starteHeartService() {
        Intent intent = new Intent(mContext, HeartbeatService.class);
        mContext.startService(intent);
    }

    /**
     * Stops HeartbeatService, from stopCar's success and from onDestroy.
     */
    private void stopHeartService() {
        Intent intent = new Intent(mContext, HeartbeatService.class);
        mContext.stopService(intent);
    }

    /**
     * 出车
     */
    private void runcar() {
        // Sent as "latitude,longitude" from LoactionService.latLonPoint. grabOrderPrepare uses
        // AppLiveData.currentLocation instead.
        final String location = LoactionService.latLonPoint.getLatitude() + "," + LoactionService.latLonPoint.getLongitude();
        driverclientServer.runCar(location, new BaseHandler<String>() {
            @Override
            protected void showDialog(String messageRest) {
                progressDialog.show(messageRest);
            }

            @Override
            protected void dismissDialog(String information) {
                progressDialog.dismiss(information);
            }

            // Going on duty shows the loading image, starts the heartbeat service, starts tracking
            // with true, and records state 1 in both the label and isrunCar.
            @Override
            protected void handleSuccessMessage(String t) {
                order_loading_img.setVisibility(View.VISIBLE);
                Intent intent = new Intent(mContext, HeartbeatService.class);
                mContext.startService(intent);
                LieyingPresent.getlieyingPresent(mContext).start(true);
                depart_drive_btn.setText("收车");
                isrunCar = 1;
            }

            @Override
            protected void handleFailMessage(String messageRest) {
                progressDialog.dismiss(messageRest);
                MyApplication.toast(messageRest);
            }
        });
    }


    /**
     * 收车
     */
    private void stopCar() {
        // Mirror of runcar: same location source and dialog callbacks, but it calls stopCar on the
        // server.
        final String location = LoactionService.latLonPoint.getLatitude() + "," + LoactionService.latLonPoint.getLongitude();
        driverclientServer.stopCar(location, new BaseHandler<String>() {
            @Override
            protected void showDialog(String messageRest) {
                progressDialog.show(messageRest);
            }

            @Override
            protected void dismissDialog(String information) {
                progressDialog.dismiss(information);
            }

            // Going off duty undoes runcar's success steps: it hides the image, stops the service,
            // stops tracking, and sets the label to "出车" with isrunCar 2.
            @Override
            protected void handleSuccessMessage(String t) {
                order_loading_img.setVisibility(View.GONE);
                stopHeartService();
                LieyingPresent.getlieyingPresent(mContext).stopTrack();
                depart_drive_btn.setText("出车");
                isrunCar = 2;
            }

            @Override
            protected void handleFailMessage(String messageRest) {
                progressDialog.dismiss(messageRest);
                MyApplication.toast(messageRest);
            }
        });
    }

    /**
     * 抢单前置
     */
    private void grabOrderPrepare() {
        // Fetches the order details for orderno before the popup is shown. Nothing is sent when
        // orderno is empty. No progress dialog is shown for this request.
        if (StringUtil.isEmpty(orderno) ){
            return;
        }
        final String location= AppLiveData.currentLocation.getLatitude()+","+AppLiveData.currentLocation.getLongitude();
        driverclientServer.grabOrderPrepare(orderno, location, new BaseHandler<OrderInfo>() {
            @Override
            protected void handleSuccessMessage(OrderInfo t) {
                Log.i("yan","抢单前置消息："+isFragmentFocus);
                orderInfo=t;
                // A result that arrives while paused is stored in orderInfo and flagged for
                // onResume instead of opening a window over another screen.
                if(!isFragmentFocus) {
                    isResumeOrder=true;
                    return;
                }else{
                    isResumeOrder=false;
                }
                showPopupWindow(false);
                appointGrabOrderList();
            }

            @Override
            protected void handleFailMessage(String messageRest) {
                // On failure nothing is repeated on resume.
                isResumeOrder=false;
            }

            @Override
            protected void showDialog(String messageRest) {

            }

            @Override
            protected void dismissDialog(String information) {

            }
        });
    }


    /**
     * 抢单
     */
    private void grabOrder(String orderno_test) {
        // With no order number the popup is closed and the mode reset, and no request is sent.
        if(StringUtil.isEmpty(orderno_test)){
            mPopupWindow.dismiss();
            boolean isAppointOrdertype = false;
            isAppointOrderShow = false;
            if (isAppointOrdertype) {
                appointGrabOrderList();
            }
            return;
        }
        driverclientServer.grabOrder(orderno_test, new BaseHandler<OrderInfo>() {
            @Override
            protected void showDialog(String messageRest) {
                progressDialog.show(messageRest);
            }

            @Override
            protected void dismissDialog(String information) {
                progressDialog.dismiss(information);
            }

            @Override
            protected void handleSuccessMessage(OrderInfo t) {
                // An instant grab opens the pick-up screen for the returned order, stores its
                // numeric track id in Constants.trackId, and starts tracking with false.
                if(!isAppointOrderShow) {
                    Intent intent = new Intent(mContext, GoPickUpPassengerActivity.class);
                    intent.putExtra("passengerorderno", t.getOrderInfo().getOrderno());
                    startActivity(intent);
                    Constants.trackId = Long.valueOf(t.getOrderInfo().getTrackid());
                    LieyingPresent.getlieyingPresent(mContext).start(false);
                }else{
                    // An appointment grab keeps the popup open with the success tip. Its button is
                    // swapped for one that closes the popup and reloads the appointment list, so
                    // the grabbed order leaves the list.
                    mReceivingOrderTip.setVisibility(View.VISIBLE);
                    mReceivingOrderBtn.setText("继续听单");
                    mReceivingOrderBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            synchronized (populock) {
                                isAppointOrderShow=false;
                                countDown=0;
                                mPopupWindow.setFocusable(true);
                                if (mPopupWindow.isShowing()) {
                                    mPopupWindow.dismiss();
                                }
                                appointGrabOrderList();
                            }
                        }
                    });
                }
            }

            @Override
            protected void handleFailMessage(String messageRest) {
                progressDialog.dismiss(messageRest);
                MyApplication.toast(messageRest);
            }
        });
    }

    /**
     * 跳转待接人页
     */
    private void selectUnfinshOrder() {
        // Loads the driver's login info, fills in today's income, order count and online time, and
        // restores the duty state. An unfinished order in the result opens the pick-up or billing
        // screen.
        driverclientServer.loginInfo(new BaseHandler<DriverBasisInfo>() {
            @Override
            protected void showDialog(String messageRest) {
                progressDialog.show(messageRest);
            }

            @Override
            protected void dismissDialog(String information) {
                progressDialog.dismiss(information);
            }

            @Override
            protected void handleSuccessMessage(DriverBasisInfo t) {
                today_money.setText(t.getTodayMoney());
                today_order.setText(t.getTodayOrderNum());
                online_time.setText(t.getOnlineTime());
                // If either id does not parse, the stack trace is printed and whichever constant
                // was not reached keeps its old value. The rest of the method still runs.
                try {
                    Constants.SERVICE_ID = Long.valueOf(t.getServiceId());
                    Constants.terminalId = Long.valueOf(t.getTerminalId());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // "1" means the server has the driver online, so the heartbeat, the label and
                // isrunCar are restored. Tracking starts with true when there is no unfinished
                // track id, otherwise with false on that order's track.
                if(t.getIsOnline().equals("1")) {
                    starteHeartService();
                    depart_drive_btn.setText("收车");
                    isrunCar = 1;
                    if(t.getUnfinishedOrder() == null || StringUtil.isEmpty(t.getUnfinishedOrder().getTrackid())) {
                        LieyingPresent.getlieyingPresent(mContext).start(true);
                    }else{
                        Constants.trackId = Long.valueOf(t.getUnfinishedOrder().getTrackid());
                        LieyingPresent.getlieyingPresent(mContext).start(false);
                    }
                }
                if(t.getUnfinishedOrder() !=null && !StringUtil.isEmpty(t.getUnfinishedOrder().getStatus())){
                    Intent intent = new Intent(mContext, GoPickUpPassengerActivity.class);
                    String status = t.getUnfinishedOrder().getStatus();
                    // Status 1 to 3 opens the pick-up screen and status 4 the billing screen. Any
                    // other status opens nothing but still sets the track id and starts tracking
                    // when the order has a track id.
                    if (status.equals("1")
                            || status.equals("2")
                            || status.equals("3")) {
                        intent.putExtra("passengerorderno", t.getUnfinishedOrder().getOrderno());
                        startActivity(intent);
                    }
                    if(status.equals("4")) {
                        Intent intent1 = new Intent(mContext, DriverClientBillingActivity.class);
                        intent1.putExtra("DriverClientBillingActivityorderno", t.getUnfinishedOrder().getOrderno());
                        startActivity(intent1);
                    }
                    if (!StringUtil.isEmpty(t.getUnfinishedOrder().getTrackid())) {
                        Constants.trackId = Long.valueOf(t.getUnfinishedOrder().getTrackid());
                        LieyingPresent.getlieyingPresent(mContext).start(false);
                    }
                }
                // The loading image follows the label, which may have just been set to "收车" above.
                if ("收车".equals(depart_drive_btn.getText().toString())) {
                    order_loading_img.setVisibility(View.VISIBLE);
                } else {
                    order_loading_img.setVisibility(View.GONE);
                }
            }

            @Override
            protected void handleFailMessage(String messageRest) {
                progressDialog.dismiss(messageRest);
            }
        });
    }


    /**
     * Set while an appointment request is in flight, so refreshes, pushes and visibility changes
     * that arrive during it are skipped instead of stacking requests.
     */
    private boolean isSearchAppointOrder = false;
    /**
     * 预约订单
     */
    private void appointGrabOrderList() {
        //解决频繁触发预约接口
        if(isSearchAppointOrder){
            return;
        }
        // The server can be created here because setUserVisibleHint or a refresh may call this
        // before setUpData has run.
        if(driverclientServer==null){
            driverclientServer=new DriverclientServer();
        }
        isSearchAppointOrder=true;
        driverclientServer.appointGrabOrderList(new BaseHandler<List<AppointGrabOrderVO>>() {
            @Override
            protected void showDialog(String messageRest) {
            }

            @Override
            protected void dismissDialog(String information) {
                // The guard and the spinner are cleared only in this callback, so the next request
                // is allowed once BaseHandler calls dismissDialog.
                isSearchAppointOrder = false;
                if ( mRefreshLayout != null && mRefreshLayout.isRefreshing() ) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void handleSuccessMessage(List<AppointGrabOrderVO> t) {
                // The list is refilled in place. A null or empty result leaves it empty, and a
                // failed request leaves the previous entries untouched.
                if(mAppointOrders!=null){
                    mAppointOrders.clear();
                }else {
                    mAppointOrders=new ArrayList<>();
                }
                if(t!=null && t.size()>0) {
                    mAppointOrders.addAll(t);
                }
                if(appointmentAdapter!=null){
                    appointmentAdapter.setData(mAppointOrders);
                }else{
                    appointmentAdapter=new AppointmentAdapter(mContext,mAppointOrders);
                    appointmentAdapter.setOnItemClickListener(itemClickListener);
                    rv_driver_appointment.setAdapter(appointmentAdapter);
                }

                // The section title is shown only when at least one appointment order is listed.
                if(mAppointOrders.size()>0){
                    v_appointment_title.setVisibility(View.VISIBLE);
                }else{
                    v_appointment_title.setVisibility(View.GONE);
                }
            }

            @Override
            protected void handleFailMessage(String messageRest) {
            }
        });
    }

    /**
     * Runs the popup countdown: each what=1 message either shows one less second and schedules the
     * next tick, or closes the popup when countDown has reached zero.
     */
    private class MyHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if(what==1){
                // Example: validTime "15" shows "接单 15秒". The ticks count down to "接单 0秒", and the
                // tick after that dismisses the popup, about sixteen seconds after it opened.
                if(countDown>0){
                    countDown--;
                    mReceivingOrderBtn.setText("接单 " + countDown + "秒");
                    handlerPostDelayed();
                }else{
                    // The dismissal is done under populock so it cannot interleave with
                    // showPopupWindow or a cancel tap.
                    synchronized (populock) {
                        mPopupWindow.setFocusable(true);
                        if (mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                            mHandler.removeCallbacks(mRunnable);
                        }
                    }
                }
            }
        }
    }
}
