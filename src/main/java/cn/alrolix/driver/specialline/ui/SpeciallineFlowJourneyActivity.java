/*
 * Shows the driver's current trip for one schedule code and depart date, taken from the starting
 * intent. flowmytrip fetches the trip, refills the stop list shown by FlowJourneyDetailsAdapter
 * and sets the status views, then starts a schedule-detail request whose result is kept for the
 * sell-detail screen. The trip is reloaded on pull-to-refresh, on the title's right button, on an
 * "update" push message, and after a stop click or a trip end. The buttons open statistics, the
 * listen-check report, sell details and ticket checking, or a popup holding the sell QR code. Both
 * popups dim the window through the shared attributes field, and the dismiss listener restores it.
 */
package cn.alrolix.driver.specialline.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import cn.alrolix.driver.app.util.WakeScreen;
import cn.alrolix.driver.specialline.adapter.FlowJourneyDetailsAdapter;
import cn.alrolix.driver.specialline.bean.MyTrip;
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
 * 我的行程
 */
public class SpeciallineFlowJourneyActivity extends BaseTranslucentActivity implements FlowJourneyDetailsAdapter.Callback {
    @TAInject // 售票详情
    private Button btn_ticket_details;
    @TAInject
    private TextView tv_ticket_code;
    @TAInject // 查看统计
    private Button btn_journey_details;
    @TAInject  // 听检报告
    private Button btn_journey_listencheck;
    @TAInject
    private TextView tv_ticket;// 检票
    @TAInject
    private TextView has_been_sold; // 已售(人)
    /**
     * Holds the trip content. It is shown when the trip response is non-null and swapped with
     * ll_nodata_result when the response is null.
     */
    private RelativeLayout rl_all;
    private LinearLayout ll_isexhibition;// 展览
    private TextView tv_schedule_that, tv_device, tv_seats_num, tv_passengernum, tv_workersnum;// 行程状态  设备状态  可售座位数
    private ListView lv_flow_routevia; // 停靠站列表
    private FlowJourneyDetailsAdapter journeyDetailsAdapter;
    /**
     * This one list instance is given to the adapter, so flowmytrip clears and refills it in place
     * rather than replacing it.
     */
    private List<MyTrip.RoutevialistBean> routevialist;
    private SpecaillineServer specaillineServer;
    /**
     * Together with departdate, this is read once from the starting intent in initView and is
     * passed to every server request on this screen.
     */
    private String schedulecode;
    private String departdate, scheduletype;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Holds the latest trip response. It is null before the first success or when the server
     * returns no trip, and the listen-check and ticket-check buttons do nothing while it is null.
     */
    private MyTrip Mytrip;
    /**
     * Stays null until getScheduleDetail succeeds, and it is passed to the sell-detail screen as
     * it is.
     */
    private ScheduleDetailResult scheduleDetailResult1; // 班次详情
    private RelativeLayout rl_machine_device;
    private LinearLayout ll_nodata_result;// 没有行程
    private TipDialog finishTipDialog;
    private ImageView Iv_qr;// 二维码
    private TextView TvSellexplain, TvStationname, TvIscansell;
    /**
     * Window parameters shared by both popups and by touchoutsidedismiss. The popups set alpha to
     * 0.3 to dim the screen, and dismissing resets it to 1.
     */
    private WindowManager.LayoutParams attributes;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        // The right title icon works as a reload button through titleRightonClick.
        setTitle("我的行程", R.drawable.back, R.drawable.refreshpaystatus);
        setContentView(R.layout.activity_flow_specialline_journey);
        // initView must run first, because it reads schedulecode and departdate and creates
        // specaillineServer, which initData uses for the first load.
        initView();
        initData();
    }

    private void initView() {
        // Paired with MyApplication.stopService in onDestroy.
        MyApplication.startService();
        schedulecode = getIntent().getStringExtra("schedulecode");
        departdate = getIntent().getStringExtra("departdate");
        scheduletype = getIntent().getStringExtra("scheduletype");
        routevialist = new ArrayList<>();
        specaillineServer = new SpecaillineServer();
        // Passing this as the callback sends stop clicks to click and end-trip clicks to
        // Endtyipclick.
        journeyDetailsAdapter = new FlowJourneyDetailsAdapter(SpeciallineFlowJourneyActivity.this, routevialist, this);
        lv_flow_routevia.setAdapter(journeyDetailsAdapter);
        mRefreshLayout.setColorSchemeResources(R.color.title_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                flowmytrip(schedulecode, departdate);
            }
        });
        // Clears any spinner state before the first load. Later loads stop the spinner in the
        // handler's dismissDialog or handleFailMessage.
        mRefreshLayout.setRefreshing(false);
        // Registered here so push messages can trigger reloads for as long as the activity lives.
        // onDestroy unregisters it.
        UpdatemytripListener();
    }

    private void initData() {
        flowmytrip(schedulecode, departdate);
    }

    @Override
    protected void titleRightonClick(TextView textView) {
        super.titleRightonClick(textView);
        flowmytrip(schedulecode, departdate);
    }

    @Override
    public void setListenerAction(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_journey_details: // 查看统计
                // Sends only the code and date, so the statistics screen does not depend on a
                // loaded trip.
                intent = new Intent(this, SpeciallineFlowScheduleDetailActivity.class);
                intent.putExtra("schedulecode", schedulecode);
                intent.putExtra("departdate", departdate);
                startActivity(intent);
                break;

            case R.id.btn_journey_listencheck: // 听检报告
                // 发车听检
                if (Mytrip != null) {
                    // Uses the code and date from the loaded trip rather than the intent fields,
                    // plus its checkintime as clocktime.
                    intent = new Intent(mContext, SpecialListenCheckActivity.class);
                    intent.putExtra("departdate", Mytrip.getDepartdate());
                    intent.putExtra("schedulecode", Mytrip.getSchedulecode());
                    intent.putExtra("clocktime", Mytrip.checkintime);
                    startActivity(intent);
                }
                break;

            case R.id.btn_ticket_details: // 售票详情
                intent = new Intent(mContext, SpeciallineSellDetailActivity.class);
                // The fixed position -100 and flow flag true are passed with the detail object,
                // which can still be null if the detail request has not succeeded.
                intent.putExtra("scheduledetailresult", scheduleDetailResult1);
                intent.putExtra("position", -100);
                intent.putExtra("flow", true);
                startActivity(intent);

                break;
            case R.id.tv_ticket:// 检票
                if (Mytrip != null) {
                    // A stored scanningmode of "1" opens the infrared scanner. Any other value,
                    // including the default "0" when the key is absent, opens
                    // SpeciallineFluxionScanCodeActivity.
                    if ("1".equals(MyApplication.getConfig().getString("scanningmode", "0"))) {
                        intent = new Intent(mContext, SpeciallineInfraredScanningActivity.class);
                    } else {
                        intent = new Intent(mContext, SpeciallineFluxionScanCodeActivity.class);
                    }
                    // The code and date are sent twice, under plain keys and under checkticket2
                    // keys, along with the trip's driver, vehicle and check-in time.
                    intent.putExtra("schedulecode", Mytrip.getSchedulecode());
                    intent.putExtra("departdate", Mytrip.getDepartdate());
                    intent.putExtra("ticketentry", "1");
                    intent.putExtra("type", "1");
                    // Sends the literal "0" here, not the scheduletype field read from the intent.
                    intent.putExtra("scheduletype", "0");
                    intent.putExtra("checkintime", Mytrip.checkintime);
                    intent.putExtra("checkticket2drivernum", Mytrip.drivernum);
                    intent.putExtra("checkticket2vehicleno", Mytrip.vehicleno);
                    intent.putExtra("drivername", Mytrip.drivername);
                    intent.putExtra("checkticket2schedulecode", Mytrip.getSchedulecode());
                    intent.putExtra("checkticket2departdate", Mytrip.getDepartdate());
                    startActivity(intent);
                }

                break;
            case R.id.tv_ticket_code:// 二维码
                Popupwindow(schedulecode, departdate);
                break;

            default:
                break;
        }
    }

    @Override
    public void click(MyTrip.RoutevialistBean routevialistBean) {
        // Only the row's station code is used. The schedule code and date come from the intent
        // fields, and a successful call reloads the trip.
        mytripclick(schedulecode, departdate, routevialistBean.getStationcode());
    }

    @Override
    public void Endtyipclick(MyTrip.RoutevialistBean routevialistBean) {
        // 提示行程结束
        finishTipDialog = new TipDialog(mContext, "提示", "您确认结束该行程吗？结束行程后该班次则无售票及检票！", new String[]{"取消", "确认"}, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finishTipDialog != null)
                    finishTipDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is started before the dialog is dismissed. Its result reloads the
                // trip either way.
                tripEnd(schedulecode, departdate);
                if (finishTipDialog != null)
                    finishTipDialog.dismiss();
            }
        }});
        finishTipDialog.show();
    }

    private void UpdatemytripListener() {
        // Keyed by the context's class name. onDestroy removes the listener by this activity's
        // class name.
        SpeciallinePushListener.setBroadListener(mContext.getClass().getName(), orderHandler);
    }

    /**
     * 更新数据
     */
    Handler orderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                //更新列表
                String action = (String) msg.obj;
                if ("update".equals(action)) {
                    flowmytrip(schedulecode, departdate);
                }
            } catch (Exception e) {
                Log.i("gyz", "错误:" + e.getMessage());
            }
        }
    };

    /**
     * 获取我的行程
     */
    private void flowmytrip(final String schedulecode, final String departdate) {

        // The success handler replaces all trip-dependent views, so repeated calls from refresh,
        // push or button clicks simply redraw the screen.
        specaillineServer.journeyDetails(schedulecode, departdate, new BaseHandler<MyTrip>() {
            @Override
            protected void showDialog(String loadTip) {
                showBaseProgress();
            }

            @Override
            protected void dismissDialog(String loadTip) {
                // Stops the pull-to-refresh spinner if this load came from a swipe, then hides the
                // progress dialog.
                if (mRefreshLayout != null) {
                    if (mRefreshLayout.isRefreshing())
                        mRefreshLayout.setRefreshing(false);
                }
                hideBaseProgress();
            }

            @Override
            protected void handleSuccessMessage(MyTrip myTrip) {
                // Assigned before the null check, so a null response also clears the old trip and
                // disables the buttons that depend on it.
                Mytrip = myTrip;
                if (myTrip != null) {
                    ll_nodata_result.setVisibility(View.GONE);
                    rl_all.setVisibility(View.VISIBLE);
                    // Starts one schedule-detail request per successful load, using the trip's own
                    // code and date.
                    getScheduleDetail(myTrip.getSchedulecode(), myTrip.getDepartdate());// 班次详情
                    routevialist.clear();
                    routevialist.addAll(myTrip.getRoutevialist());
                    journeyDetailsAdapter.notifyDataSetChanged();
                    // The device-status row appears only when the trip has an initialization QR
                    // URL. Its text is the trip's process state.
                    if (TextUtils.isEmpty(myTrip.initqrcodeurl))
                        rl_machine_device.setVisibility(View.GONE);
                    else {
                        tv_device.setText(myTrip.getProcessstateval()); // 设备状态
                        rl_machine_device.setVisibility(View.VISIBLE);
                    }
                    // The ticket-check entry is hidden only when the process state equals "行程结束"
                    // (trip ended). Every other state shows it.
                    if (!"行程结束".equals(myTrip.getProcessstateval()))
                        tv_ticket.setVisibility(View.VISIBLE); // 检票
                    else
                        tv_ticket.setVisibility(View.GONE); // 检票
                    tv_seats_num.setText(myTrip.getResidualnumber()); // 可售座位数
                    // The QR button shows only when isshowsellbtn is "1", and any other value or
                    // null hides it. The exhibition block follows the same rule on isExhibition.
                    if ("1".equals(myTrip.getIsshowsellbtn()))
                        tv_ticket_code.setVisibility(View.VISIBLE);// 二维码按钮
                    else
                        tv_ticket_code.setVisibility(View.GONE);// 二维码按钮

                    if ("1".equals(myTrip.isExhibition)) {
                        ll_isexhibition.setVisibility(View.VISIBLE);
                    } else {
                        ll_isexhibition.setVisibility(View.GONE);
                    }
                    tv_workersnum.setText(StringUtil.getString(myTrip.workersnum));
                    tv_passengernum.setText(StringUtil.getString(myTrip.passengernum));

                    String processexplain = myTrip.getProcessexplain();
                    if (StringUtil.isNotEmpty(processexplain)) {
                        // Segments between "%" marks are highlighted. For example, "A%B%C" splits
                        // into A, B and C, and only B (index 1, which is odd) gets the orange
                        // span. The span starts at the builder length minus the segment length, so
                        // it covers just the segment appended last.
                        String[] split = processexplain.split("%");
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        for (int i = 0; i <= split.length - 1; i++) {
                            if (i % 2 != 0) {
                                builder.append(split[i]);
                                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_orange)), builder.length() - split[i].length(),
                                        builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            } else {
                                builder.append(split[i]);
                            }
                        }
                        // The explanation line is shown only when processexplain is non-empty, and
                        // hidden otherwise.
                        tv_schedule_that.setVisibility(View.VISIBLE);
                        tv_schedule_that.setText(builder);
                    } else {
                        tv_schedule_that.setVisibility(View.GONE);
                    }
                } else {
                    // With no trip, the stop list is emptied and the no-data view replaces the
                    // content.
                    routevialist.clear();
                    ll_nodata_result.setVisibility(View.VISIBLE);
                    rl_all.setVisibility(View.GONE);
                }

            }

            @Override
            protected void handleFailMessage(String errCode) {
                // The failure path stops the spinner and hides progress itself, then toasts the
                // error text.
                if (mRefreshLayout != null) {
                    if (mRefreshLayout.isRefreshing())
                        mRefreshLayout.setRefreshing(false);
                }
                hideBaseProgress();
                MyApplication.toast(errCode);
            }
        });
    }

    /**
     * 获取班次详情
     */
    private void getScheduleDetail(String schedulecode, String departdate) {
        // Sends an empty string as the third argument. On success, the result is only stored for
        // the sell-detail button.
        specaillineServer.driverScheduleDetail(schedulecode, departdate, "", new BaseHandler<ScheduleDetailResult>() {
            @Override
            protected void showDialog(String loadTip) {
                showBaseProgress();
            }

            @Override
            protected void dismissDialog(String loadTip) {
                hideBaseProgress();
            }

            @Override
            protected void handleSuccessMessage(ScheduleDetailResult scheduleDetailResult) {
                // Overwritten on each successful load, so the sell-detail screen gets the detail
                // for the latest trip.
                scheduleDetailResult1 = scheduleDetailResult;
            }

            @Override
            protected void handleFailMessage(String errCode) {
                MyApplication.toast(errCode);
            }
        });
    }

    /**
     * 行程点击事件
     */
    private void mytripclick(final String schedulecode, final String departdate, String stationcode) {
        // Runs without a progress dialog. A success reloads the trip, and a failure only shows a
        // toast.
        specaillineServer.MytripClick(schedulecode, departdate, stationcode, new BaseHandler<String>() {
            @Override
            protected void showDialog(String loadTip) {

            }

            @Override
            protected void dismissDialog(String loadTip) {

            }

            @Override
            protected void handleSuccessMessage(String s) {
                flowmytrip(schedulecode, departdate);
            }

            @Override
            protected void handleFailMessage(String errCode) {
                MyApplication.toast(errCode);
            }
        });
    }

    /**
     * 行程结束
     */
    private void tripEnd(final String schedulecode, final String departdate) {
        // Reloads the trip on success and on failure alike, so the screen shows whatever state the
        // server now holds. A failure shows no toast.
        specaillineServer.driverReach(schedulecode, departdate, new BaseHandler<String>() {
            @Override
            protected void showDialog(String loadTip) {

            }

            @Override
            protected void dismissDialog(String loadTip) {

            }

            @Override
            protected void handleSuccessMessage(String s) {
                flowmytrip(schedulecode, departdate);
            }

            @Override
            protected void handleFailMessage(String errCode) {
                flowmytrip(schedulecode, departdate);
            }
        });
    }

    /**
     * 获取售票二维码
     */
    private void driverssellqrcode(String schedulecode, String departdate) {
        // Called when the popup opens, when the refresh text is tapped, and when the QR image is
        // tapped while selling is allowed.
        specaillineServer.Driverssellqrcode(schedulecode, departdate, new BaseHandler<TicketCode>() {

            @Override
            protected void showDialog(String loadTip) {
                showBaseProgress();
            }

            @Override
            protected void dismissDialog(String loadTip) {
                hideBaseProgress();
            }

            @Override
            protected void handleSuccessMessage(TicketCode ticketCode) {
                // The response is rendered into the popup views that Popupwindow last bound to the
                // fields.
                showMessage(ticketCode, schedulecode, departdate);
            }

            @Override
            protected void handleFailMessage(String errCode) {
                MyApplication.toast(errCode);
            }
        });
    }

    /***
     * 显示数据
     */
    private void showMessage(TicketCode message, final String schedulecode, final String departdate) {
        // Fills the popup: station name, the sell explanation highlighted the same way as
        // processexplain, and the QR image.
        TvStationname.setText(message.getStationname());
        String[] split = message.getSellexplain().split("%");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i <= split.length - 1; i++) {
            if (i % 2 != 0) {
                builder.append(split[i]);
                builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_text_orange)), builder.length() - split[i].length(),
                        builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            } else {
                builder.append(split[i]);
            }
        }
        TvSellexplain.setText(builder);

        // When iscansell is "1", the not-sellable notice is hidden, tapping the QR re-requests it,
        // and the image fades in. Any other value loads the same image but sets its alpha to 0.1
        // and shows the notice.
        if ("1".equals(message.getIscansell())) {
            TvIscansell.setVisibility(View.GONE);
            Iv_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driverssellqrcode(schedulecode, departdate);
                }
            });
            // The image URL is MAIN_HOST, then "/qtrip", then the server-given QR path, joined
            // with no separator added.
            Glide.with(mContext).load(GlobalUrlConfig.MAIN_HOST + "/qtrip" + message.getQrcodeurl()).crossFade().into(Iv_qr);
            imageAnimator(Iv_qr);
        } else {
            Glide.with(mContext).load(GlobalUrlConfig.MAIN_HOST + "/qtrip" + message.getQrcodeurl()).crossFade().into(Iv_qr);
            // Animates alpha from 0 to 0.1 over 300 ms, leaving the QR nearly invisible.
            ObjectAnimator dimAnimator = ObjectAnimator.ofFloat(Iv_qr, "alpha", 0.0f, 0.1f);
            dimAnimator.setDuration(300);
            dimAnimator.start();
            TvIscansell.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 透明度渐显动画
     **/
    private void imageAnimator(View targetVies) {
        // Steps alpha evenly from 0 to 1 over 300 ms, leaving the view fully opaque.
        ObjectAnimator imageAnimator = ObjectAnimator.ofFloat(targetVies, "alpha", 0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1f);
        imageAnimator.setDuration(300);
        imageAnimator.start();
    }

    /**
     * 售票二维码弹框
     */
    private void Popupwindow(final String schedulecode, final String departdate) {
        // The QR request starts before the popup views are inflated. The fields below are then
        // bound to this popup's views, and showMessage writes into them.
        driverssellqrcode(schedulecode, departdate);// 二维码
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_ticket_qr, null);
        Iv_qr = (ImageView) contentView.findViewById(R.id.iv_qr);
        TextView tv_update_qr = (TextView) contentView.findViewById(R.id.tv_update_qr);
        ImageView iv_back = (ImageView) contentView.findViewById(R.id.iv_back);
        TvSellexplain = (TextView) contentView.findViewById(R.id.tv_sellexplain);
        TvStationname = (TextView) contentView.findViewById(R.id.tv_stationname);
        TvIscansell = (TextView) contentView.findViewById(R.id.tv_iscansell);
        // The popup is 800 px wide, as tall as its content, and focusable.
        final PopupWindow popupWindow = new PopupWindow(contentView, 800, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Dims the activity window to 30 percent opacity while the popup is open.
        attributes = getWindow().getAttributes();
        attributes.alpha = 0.3f;
        getWindow().setAttributes(attributes);
        popupWindow.setContentView(contentView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A non-null background, together with outside-touchable, lets a touch outside the popup
        // dismiss it. That fires touchoutsidedismiss.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(touchoutsidedismiss); // 取消阴影
        // Centered on the activity's decor view and shifted 50 px up.
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, -50);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Tapping the refresh text re-requests the QR into the same popup views.
        tv_update_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driverssellqrcode(schedulecode, departdate);
            }
        });
    }

    /**
     * Restores full window opacity. It relies on attributes having been set when a popup opened.
     */
    public PopupWindow.OnDismissListener touchoutsidedismiss = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            attributes.alpha = 1f;
            getWindow().setAttributes(attributes);
        }
    };

    /**
     * 初始化设备的 二维码
     */
    private void InitializationDevice() {
        // Builds a popup like the sell-QR one, but it shows the device-initialization QR from the
        // loaded trip.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_initialization_device_qr, null);
        ImageView iv_qr = (ImageView) contentView.findViewById(R.id.iv_qr);
        ImageView iv_back = (ImageView) contentView.findViewById(R.id.iv_back);
        final PopupWindow popupWindow = new PopupWindow(contentView, 800, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        attributes = getWindow().getAttributes();
        attributes.alpha = 0.3f;
        getWindow().setAttributes(attributes);
        popupWindow.setContentView(contentView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(touchoutsidedismiss); // 取消阴影
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, -50);
        // The image is loaded only when a trip is present and its initqrcodeurl is not the empty
        // string.
        if (Mytrip != null && !"".equals(Mytrip.initqrcodeurl)) {
            Glide.with(this).load(GlobalUrlConfig.MAIN_HOST + "/qtrip" + Mytrip.initqrcodeurl).into(iv_qr);
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns off the screen highlight, then dismisses the popup.
                WakeScreen.offHighlight(mContext, -1);
                popupWindow.dismiss();
                attributes.alpha = 1f;
            }
        });
        // Replaces the listener set above. On dismiss, this one resets the shared alpha value and
        // turns off the screen highlight.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                attributes.alpha = 1f;
                WakeScreen.offHighlight(mContext, -1);
                popupWindow.dismiss();
            }
        });
    }

    // 取消屏幕高亮
    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the screen highlight whenever the activity leaves the foreground.
        WakeScreen.offHighlight(mContext, -1);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the push listener and drops queued handler messages so no reload runs after
        // destroy. It then stops the service started in initView.
        SpeciallinePushListener.removeall(this.getClass().getName());
        if (null != orderHandler)
            orderHandler.removeCallbacksAndMessages(null);
        MyApplication.stopService();
        super.onDestroy();
    }
}
