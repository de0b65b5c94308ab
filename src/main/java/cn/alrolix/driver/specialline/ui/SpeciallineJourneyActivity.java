/*
 * Shows the driver's trip for one schedule, keyed by the schedulecode and departdate from the
 * launch intent. mytrip loads the trip, refills the station list shared with the adapter, updates
 * the summary views, and then fetches schedule detail into scheduleDetailResult1, which the
 * sell-detail screens receive. Reloads come from the swipe gesture, the title's right button,
 * pushed "update" messages routed through orderHandler, and completed station-arrival or trip-end
 * requests. A popup shows a selling QR code fetched by driverssellqrcode and dims the window while
 * open. The push listener is registered on resume and removed on destroy, next to the service stop
 * that pairs with the start in initView.
 */
package cn.alrolix.driver.specialline.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.app.util.WakeScreen;
import cn.alrolix.driver.specialline.adapter.JourneyDetailsAdapter;
import cn.alrolix.driver.specialline.bean.MyTrip;
import cn.alrolix.driver.specialline.bean.Schedule;
import cn.alrolix.driver.specialline.bean.ScheduleDetailResult;
import cn.alrolix.driver.specialline.bean.TicketCode;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.specialline.listener.SpeciallinePushListener;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.bumptech.glide.Glide;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing the adapter callback sends row actions (station arrival, trip end, per-station
 * ticket details) back to this activity, which owns the trip state.
 */
public class SpeciallineJourneyActivity extends BaseTranslucentActivity implements JourneyDetailsAdapter.Callback {


    @TAInject
    private Button btn_journey_details;
    @TAInject
    private Button btn_journey_listencheck;
    @TAInject
    private Button btn_ticket_details;
    @TAInject
    private TextView tv_ticket;
    private SpecaillineServer specaillineServer;
    /**
     * A single list instance is shared with the adapter and refilled in place, so
     * notifyDataSetChanged shows new rows; assigning a new list here would leave the adapter on
     * the old one.
     */
    private List<MyTrip.RoutevialistBean> routevialist;
    private ListView lv_routevia;
    private JourneyDetailsAdapter journeyDetailsAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Together with departdate, this is taken from the launch intent and used as the key for trip,
     * end-trip and QR requests.
     */
    private String schedulecode;
    private String departdate;
    /**
     * Holds the latest trip result from mytrip, or null after the server returns none; the
     * listen-check button and station clicks read their codes from it.
     */
    private MyTrip Mytrip;
    private RelativeLayout rl_all;
    private LinearLayout ll_nodata_result;
    private TextView tv_schedule_that;
    private TextView tv_seats_num;
    private TextView tv_workersnum;
    private TextView tv_passengernum;
    private List<Schedule> scheduleLists = new ArrayList<>();
    /**
     * Filled asynchronously by getScheduleDetail after each trip load, so it holds whatever the
     * last completed detail request returned when a sell-detail screen is opened.
     */
    private ScheduleDetailResult scheduleDetailResult1;
    private LinearLayout ll_isexhibition;
    private String scheduletype;
    /**
     * Window parameters shared between a popup and its dismiss listener: opening sets alpha 0.3 to
     * dim the activity, and dismissal sets it back to 1.
     */
    private WindowManager.LayoutParams attributes;
    /**
     * Iv_qr, TvSellexplain, TvStationname and TvIscansell point into the popup most recently
     * inflated by Popupwindow; showMessage writes into whichever set is current.
     */
    private ImageView Iv_qr;
    private TextView TvSellexplain;
    private TextView TvStationname;
    @TAInject
    private TextView tv_ticket_code;
    private RelativeLayout rl_machine_device;
    private TextView tv_device;
    private TextView TvIscansell;
    private TipDialog tipDialog;
    /**
     * Rebuilt on each end-trip request, so the button listeners always dismiss the dialog that is
     * showing.
     */
    private TipDialog finishTipDialog;
    @TAInject
    private TextView has_been_sold;

    /**
     * Receives broadcast messages registered in UpdatemytripListener; only a String obj equal to
     * "update" triggers a reload, and a non-String obj throws ClassCastException, which is caught
     * and logged.
     */
    Handler orderHandler = new Handler() {
        public void handleMessage(Message msg0) {
            super.handleMessage(msg0);
            try {
                String ev = (String) msg0.obj;
                if ("update".equals(ev)) {
                    mytrip(schedulecode, departdate);
                }
            } catch (Exception e) {
                Log.i("gyz", "错误:" + e.getMessage());
            }
        }
    };


    /**
     * The title's right icon acts as a refresh button. initView must follow setContentView because
     * it uses the list and refresh views.
     */
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("我的行程", R.drawable.back, R.drawable.refreshpaystatus);
        setContentView(R.layout.activity_specialline_journey);
        initView();
    }

    private void initView() {
        // Started here and stopped in onDestroy, so the service runs for this activity's lifetime.
        MyApplication.startService();
        schedulecode = getIntent().getStringExtra("schedulecode");
        departdate = getIntent().getStringExtra("departdate");
        scheduletype = getIntent().getStringExtra("scheduletype");
        routevialist = new ArrayList<>();
        // The adapter exists before the first load so that the success callback can fill
        // routevialist and notify it.
        journeyDetailsAdapter = new JourneyDetailsAdapter(this, routevialist, this);
        lv_routevia.setAdapter(journeyDetailsAdapter);
        specaillineServer = new SpecaillineServer();
        // First load; results arrive through the BaseHandler callbacks in mytrip.
        mytrip(schedulecode, departdate);
        mRefreshLayout.setColorSchemeResources(R.color.title_color);
        mRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        mytrip(schedulecode, departdate);
                    }

                });
        // The swipe spinner starts off; each load shows the base progress dialog instead, and
        // dismissDialog also clears the spinner.
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void titleRightonClick(TextView editTextView) {
        super.titleRightonClick(editTextView);
        mytrip(schedulecode, departdate);
    }


    @Override
    public void setListenerAction(final View view) {
        switch (view.getId()) {
            case R.id.btn_journey_details:
                Intent departureInfoIntent = new Intent(this, SpeciallineScheduleDetailActivity.class);
                departureInfoIntent.putExtra("schedulecode", schedulecode);
                departureInfoIntent.putExtra("departdate", departdate);
                startActivity(departureInfoIntent);
                break;
            case R.id.btn_journey_listencheck:
                Intent intent = new Intent(mContext, SpecialListenCheckActivity.class);
                // Uses the codes from the loaded trip rather than the intent's, so this throws if
                // no trip has loaded yet.
                intent.putExtra("departdate", Mytrip.getDepartdate());
                intent.putExtra("schedulecode", Mytrip.getSchedulecode());
                startActivity(intent);
                break;
            case R.id.btn_ticket_details:
                Intent intent1 = new Intent(mContext, SpeciallineSellDetailActivity.class);
                intent1.putExtra("scheduledetailresult", scheduleDetailResult1);
                // The same -100 position is used for the sold-count entry below.
                intent1.putExtra("position", -100);
                startActivity(intent1);
                break;
            case R.id.has_been_sold:
                Intent intent2 = new Intent(mContext, SpeciallineSellDetailActivity.class);
                intent2.putExtra("scheduledetailresult", scheduleDetailResult1);
                // The sold count covers every station, so its list is the all-stations one.
                intent2.putExtra("position", -100);
                startActivity(intent2);
                break;
            case R.id.tv_ticket:
                Intent intent3;
                // Scanning mode "1" opens the infrared scanner; any other value, including the
                // default "0", opens the camera scanner.
                String scanningmode = MyApplication.getConfig().getString("scanningmode", "0");
                if ("1".equals(scanningmode)) {
                    intent3 = new Intent(mContext, SpeciallineInfraredScanningActivity.class);
                } else {
                    intent3 = new Intent(mContext, SpeciallineScanCodeActivity.class);
                }
                intent3.putExtra("ticketentry", "1");
                intent3.putExtra("schedulecode", schedulecode);
                intent3.putExtra("departdate", departdate);
                // Both the ticket entry and the schedule type are sent as the fixed "1"; the
                // scheduletype field read from the intent is not used here.
                intent3.putExtra("scheduletype", "1");
                // A Schedule carrying only the code and date is passed along to the scanner
                // screen.
                Schedule schedule = new Schedule();
                schedule.schedulecode = schedulecode;
                schedule.departdate = departdate;
                intent3.putExtra("schedule", schedule);
                startActivity(intent3);
                break;
            case R.id.tv_ticket_code:
                // Opens the selling-QR popup, which also requests the code.
                Popupwindow(schedulecode, departdate);
                break;
            default:
                break;
        }
    }

    /**
     * Registers orderHandler under mContext's class name, while onDestroy removes by
     * this.getClass().getName(); both must give the same name for removal to match.
     */
    private void UpdatemytripListener() {
        SpeciallinePushListener.setBroadListener(this.mContext.getClass()
                .getName(), orderHandler);
    }

    /**
     * Unregisters the push listener and drops queued messages first, so no reload runs on a
     * destroyed activity, then stops the service started in initView.
     */
    @Override
    protected void onDestroy() {
        SpeciallinePushListener.removeall(this.getClass().getName());
        if (orderHandler != null) {
            orderHandler.removeCallbacksAndMessages(null);
        }
        MyApplication.stopService();
        super.onDestroy();
    }

    /**
     * Requests the trip. showDialog and dismissDialog wrap the request with the base progress
     * dialog, and dismissDialog also stops the swipe spinner.
     */
    private void mytrip(final String schedulecode, final String departdate) {
        specaillineServer.journeyDetails(schedulecode, departdate, new BaseHandler<MyTrip>() {
            @Override
            protected void showDialog(String msg) {
                showBaseProgress();
            }

            @Override
            protected void dismissDialog(String msg) {
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                hideBaseProgress();
            }

            @Override
            protected void handleSuccessMessage(MyTrip data) {
                Mytrip = data;
                // A null result switches to the empty-state view and clears the station rows.
                if (Mytrip != null) {
                    ll_nodata_result.setVisibility(View.GONE);
                    rl_all.setVisibility(View.VISIBLE);
                    // Schedule detail is requested with the codes the server returned, so the
                    // sell-detail data follows the loaded trip.
                    getScheduleDetail(Mytrip.getSchedulecode(), Mytrip.getDepartdate());
                    routevialist.clear();
                    routevialist.addAll(data.getRoutevialist());
                    journeyDetailsAdapter.notifyDataSetChanged();
                    // The device row appears only when the trip has an initialisation QR url; its
                    // text shows the process state.
                    if (TextUtils.isEmpty(data.initqrcodeurl)) {
                        rl_machine_device.setVisibility(View.GONE);
                    } else {
                        tv_device.setText(data.getProcessstateval());
                        rl_machine_device.setVisibility(View.VISIBLE);
                    }


                    // The ticket-check entry stays visible until the process-state text equals the
                    // fixed end-of-trip label.
                    if (!"行程结束".equals(data.getProcessstateval())) {
                        tv_ticket.setVisibility(View.VISIBLE);

                    } else {

                        tv_ticket.setVisibility(View.GONE);
                    }
                    Util.setFakeBold(tv_seats_num);
                    tv_seats_num.setText(data.getResidualnumber());
                    // The sell-code button is shown only when the server flag equals "1"; any
                    // other value or null hides it.
                    if ("1".equals(data.getIsshowsellbtn())) {
                        tv_ticket_code.setVisibility(View.VISIBLE);

                    } else {
                        tv_ticket_code.setVisibility(View.GONE);
                    }

                    if ("1".equals(data.isExhibition)) {
                        ll_isexhibition.setVisibility(View.VISIBLE);
                    } else {
                        ll_isexhibition.setVisibility(View.GONE);
                    }
                    tv_workersnum.setText(StringUtil.getString(data.workersnum));
                    tv_passengernum.setText(StringUtil.getString(data.passengernum));
                    // Text between pairs of '%' is coloured orange: "Left %3% seats" splits into
                    // ["Left ", "3", " seats"], and only index 1 ("3") gets the span. String.split
                    // drops trailing empty pieces, so "a%b%" gives ["a", "b"] and b is still
                    // coloured.
                    String processexplain = data.getProcessexplain();
                    if (StringUtil.isNotEmpty(processexplain)) {
                        String[] split = processexplain.split("%");
                        SpannableStringBuilder span = new SpannableStringBuilder();
                        for (int i = 0; i <= split.length - 1; i++) {
                            if (i % 2 != 0) {
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_text_orange));
                                span.append(split[i]);
                                // The span starts at the length before the append, computed as the
                                // new length minus the piece length, so it covers only the piece
                                // just added.
                                span.setSpan(colorSpan, span.length() - split[i].length(), span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            } else {
                                span.append(split[i]);
                            }
                        }
                        tv_schedule_that.setText(span);
                        tv_schedule_that.setVisibility(View.VISIBLE);
                    } else {
                        tv_schedule_that.setVisibility(View.GONE);

                    }

                } else {
                    routevialist.clear();
                    ll_nodata_result.setVisibility(View.VISIBLE);
                    rl_all.setVisibility(View.GONE);
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                // On failure, the spinner is stopped and the server message is shown; the previous
                // trip data and views stay as they were.
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                MyApplication.toast(msg);
            }


        });
    }

    private void getScheduleDetail(String schedulecode, String begintime) {
        // The third argument is always empty, and the request shows no progress UI because
        // showDialog and dismissDialog are empty.
        specaillineServer.driverScheduleDetail(schedulecode, begintime, "", new BaseHandler<ScheduleDetailResult>() {
            @Override
            protected void handleSuccessMessage(ScheduleDetailResult data) {
                scheduleDetailResult1 = data;
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
            }

            @Override
            protected void dismissDialog(String msg) {

            }

            @Override
            protected void showDialog(String msg) {

            }


        });
    }

    @Override
    public void click(MyTrip.RoutevialistBean data) {
        // A station row reports arrival at that station using the loaded trip's codes; the trip
        // reloads only after the request succeeds.
        mytripclick(Mytrip.getSchedulecode(), Mytrip.getDepartdate(), data.getStationcode());
    }

    @Override
    public void Endtyipclick(MyTrip.RoutevialistBean data) {
        // Ending needs confirmation: the first button only dismisses the dialog, and the second
        // sends the end request with the intent's codes and then dismisses it.
        finishTipDialog = new TipDialog(mContext, "提示", "您确认结束该行程吗？结束行程后该班次则无售票及检票！", new String[]{"取消", "确认"}
                , new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finishTipDialog != null) {
                    finishTipDialog.dismiss();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tripEnd(schedulecode, departdate);
                if (finishTipDialog != null) {
                    finishTipDialog.dismiss();
                }
            }
        }

        });
        finishTipDialog.show();
    }

    @Override
    public void ticketDetailsClick(int position) {
        // Unlike the header buttons, this passes the tapped row's position to the sell-detail
        // screen.
        Intent intent2 = new Intent(mContext, SpeciallineSellDetailActivity.class);
        intent2.putExtra("scheduledetailresult", scheduleDetailResult1);
        intent2.putExtra("position", position);
        startActivity(intent2);
    }

    private void tripEnd(String schedulecode, String departdate) {
        // The trip reloads after both success and failure, so the screen shows the server's state
        // either way; a failure shows no toast.
        specaillineServer.driverReach(schedulecode, departdate, new BaseHandler<String>() {

            @Override
            protected void showDialog(String msg) {

            }

            @Override
            protected void dismissDialog(String msg) {
            }

            @Override
            protected void handleSuccessMessage(String arg0) {
                mytrip(schedulecode, departdate);
            }

            @Override
            protected void handleFailMessage(String arg0) {
                mytrip(schedulecode, departdate);
            }
        });
    }

    //点击到站
    private void mytripclick(String schedulecode, String departdate, String stationcode) {
        // On success, the trip reloads to show the new arrival state; on failure, only the server
        // message is shown.
        specaillineServer.MytripClick(schedulecode, departdate, stationcode, new BaseHandler<String>() {
            @Override
            protected void dismissDialog(String msg) {
            }

            @Override
            protected void showDialog(String msg) {
            }

            @Override
            protected void handleSuccessMessage(String result) {
                mytrip(schedulecode, departdate);
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
            }


        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers on every resume. Nothing in this class unregisters before onDestroy, so pushed
        // updates still reach orderHandler while the activity is paused.
        UpdatemytripListener();
        Log.e("生命周期", "onResume走了");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off screen highlighting with -1 whenever the activity leaves the foreground.
        WakeScreen.offHighlight(mContext,-1);
        Log.e("生命周期", "onPause走了");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("生命周期", "onStop走了");
    }


    private void driverssellqrcode(final String schedulecode, final String departdate) {
        // Popupwindow sends this request before it inflates and assigns the views showMessage
        // writes to, so the success callback must run after Popupwindow returns. Later calls from
        // the refresh button or the QR tap reuse those same views.
        specaillineServer.Driverssellqrcode(schedulecode, departdate, new BaseHandler<TicketCode>() {
            @Override
            protected void showDialog(String msg) {
                showBaseProgress();
            }

            @Override
            protected void dismissDialog(String msg) {
                hideBaseProgress();
            }

            @Override
            protected void handleSuccessMessage(TicketCode data) {
                showMessage(data, schedulecode, departdate);
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
            }

        });
    }

    private void showMessage(TicketCode data, final String schedulecode, final String departdate) {
        TvStationname.setText(data.getStationname());
        // Uses the same '%' colouring as the trip explanation: odd-indexed pieces are orange.
        String[] split = data.getSellexplain().split("%");
        SpannableStringBuilder span = new SpannableStringBuilder();
        for (int i = 0; i <= split.length - 1; i++) {
            if (i % 2 != 0) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_text_orange));
                span.append(split[i]);
                span.setSpan(colorSpan, span.length() - split[i].length(), span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                span.append(split[i]);
            }
        }
        TvSellexplain.setText(span);
        // When selling is allowed, the not-sellable note is hidden and tapping the QR fetches a
        // fresh code. Otherwise the same image loads but is faded to 0.1 alpha, and the note is
        // shown.
        if ("1".equals(data.getIscansell())) {
            TvIscansell.setVisibility(View.GONE);
            Iv_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driverssellqrcode(schedulecode, departdate);
                }
            });
            // The image url is MAIN_HOST plus "/qtrip" plus the relative path from the server.
            Glide.with(mContext).load(GlobalUrlConfig.MAIN_HOST+ "/qtrip" + data.getQrcodeurl()).crossFade().into(Iv_qr);
            imageAnimator(Iv_qr);
        } else {
            Glide.with(mContext).load(GlobalUrlConfig.MAIN_HOST + "/qtrip" + data.getQrcodeurl()).crossFade().into(Iv_qr);
            ObjectAnimator.ofFloat(Iv_qr, "alpha", 0, 0.1f).setDuration(300).start();
            Iv_qr.setAlpha(0.1f);
            TvIscansell.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fades the view from 0 to 1 over 300 ms through six evenly spaced keyframes, which gives five
     * 60 ms steps of 0.2 alpha each.
     */
    private void imageAnimator(View v) {
        float[] alpha = new float[]{0, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f};
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", alpha);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Fetches the code, inflates the popup layout, and points the QR fields at its views. It then
     * dims the activity to 0.3 alpha and shows an 800-pixel-wide popup centred 50 pixels above the
     * middle.
     */
    private void Popupwindow(final String schedulecode, final String departdate) {
        driverssellqrcode(schedulecode, departdate);
        View qrView = LayoutInflater.from(mContext).inflate(R.layout.dialog_ticket_qr, null);
        Iv_qr = (ImageView) qrView.findViewById(R.id.iv_qr);
        TextView tvUpdateQr = (TextView) qrView.findViewById(R.id.tv_update_qr);
        ImageView iv_back = (ImageView) qrView.findViewById(R.id.iv_back);
        TvSellexplain = (TextView) qrView.findViewById(R.id.tv_sellexplain);
        TvStationname = (TextView) qrView.findViewById(R.id.tv_stationname);
        TvIscansell = (TextView) qrView.findViewById(R.id.tv_iscansell);
        final PopupWindow popupWindow = new PopupWindow(contentView, 800, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        attributes = getWindow().getAttributes();
        attributes.alpha = 0.3f;
        getWindow().setAttributes(attributes);
        // The content passed to the constructor is replaced here by the inflated QR layout.
        popupWindow.setContentView(qrView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set together with outside-touchable so a tap outside the popup
        // dismisses it and runs the dismiss listener.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // The shared dismiss listener restores full alpha however the popup closes: by the back
        // icon, by an outside tap or by the back key.
        popupWindow.setOnDismissListener(touchoutsidedismiss);
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, -50);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Re-fetching rewrites the station name, explanation and image in the same popup without
        // reopening it.
        tvUpdateQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driverssellqrcode(schedulecode, departdate);
            }
        });

    }

    /**
     * Expects attributes to have been set by the method that opened the popup; it writes alpha 1
     * back to the window to undo the dimming.
     */
    public PopupWindow.OnDismissListener touchoutsidedismiss = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            attributes.alpha = 1f;
            getWindow().setAttributes(attributes);
        }
    };


    /**
     * Shows the device-initialisation QR from the loaded trip in a popup sized and dimmed the same
     * way as the selling-QR popup.
     */
    private void InitializationDevice() {
        View initializationDeviceView = LayoutInflater.from(mContext).inflate(R.layout.dialog_initialization_device_qr, null);
        ImageView iv_qr = (ImageView) initializationDeviceView.findViewById(R.id.iv_qr);
        ImageView iv_back = (ImageView) initializationDeviceView.findViewById(R.id.iv_back);
        final PopupWindow popupWindow = new PopupWindow(contentView, 800, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        attributes = getWindow().getAttributes();
        attributes.alpha = 0.3f;
        getWindow().setAttributes(attributes);
        popupWindow.setContentView(initializationDeviceView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(touchoutsidedismiss);
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, -50);
        // The image loads only when a trip is present and its url is not the empty string.
        if (Mytrip != null && !"".equals(Mytrip.initqrcodeurl)) {
            Glide.with(this).load(GlobalUrlConfig.MAIN_HOST + "/qtrip" + Mytrip.initqrcodeurl).into(iv_qr);
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon turns off highlighting and closes the popup; the dismiss listener
                // below then runs as well.
                WakeScreen.offHighlight(mContext,-1);
                popupWindow.dismiss();
                attributes.alpha = 1f;
            }
        });
        // Replaces the touchoutsidedismiss listener set above. On dismissal it resets the stored
        // alpha and turns off highlighting, but does not call setAttributes, so the window keeps
        // its 0.3 alpha.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                attributes.alpha = 1f;
                WakeScreen.offHighlight(mContext,-1);
                popupWindow.dismiss();
            }
        });
    }
}
