/*
 * Shows the details of one special-line schedule and lets the driver or dispatcher act on it. The
 * role comes from the "isroletype" intent extra: when it is empty the driver detail request is
 * used, otherwise the dispatcher request. The activity reloads on every resume, on pull-to-refresh
 * and after a seat change succeeds. Each successful load replaces scheduleDetailResult and calls
 * init(), which refills the views, rebuilds the route list, the seat-count dialog and the action
 * buttons. The three popups share the window `attributes` field: each one dims the window to 0.3
 * alpha, and a dismiss listener restores it.
 */
package cn.alrolix.driver.specialline.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.app.util.WakeScreen;
import cn.alrolix.driver.app.view.DialogFactory;
import cn.alrolix.driver.specialline.adapter.AuditOrderListAdapter;
import cn.alrolix.driver.specialline.adapter.RouterLineAdapter;
import cn.alrolix.driver.specialline.adapter.SpeciallineReservedRecycleAdapter;
import cn.alrolix.driver.specialline.bean.Reserved;
import cn.alrolix.driver.specialline.bean.ScheduleDetailResult;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.specialline.view.ListViewInScrollView;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.bumptech.glide.Glide;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Every network callback updates state on this activity, so all UI refresh goes through the
 * success handlers and init() rather than through return values.
 */
public class SpeciallineScheduleDetailActivity extends BaseTranslucentActivity {

    private ListViewInScrollView listview;
    private RouterLineAdapter routerLineAdapter;
    private TextView schedule_number;
    private TextView sit_number;
    private TextView driver_name;
    private TextView driver_number;
    private TextView sale_number;
    private TextView check_number;
    private TextView uncheck_number;
    private TextView title_time;
    private TextView tv_number_schedule_detail;

    @TAInject
    private Button btn_device;

    @TAInject
    private TextView scheduledetail;

    @TAInject
    private LinearLayout ll_schedule_optional_seat;


    @TAInject
    private TextView group_tickets;

    /**
     * Schedule code and departure date come from the launching intent and key every request and
     * every launched screen.
     */
    private String schedulecode;

    private TextView departtime;

    private String departdate;
    private TextView tv_first_schedule;
    private TextView tv_last_schedule;
    /**
     * Starts as a fresh instance so click handlers that read it before the first response get an
     * object rather than null. Each success replaces it whole, and several screens receive it as
     * an intent extra.
     */
    private ScheduleDetailResult scheduleDetailResult = new ScheduleDetailResult();

    /**
     * Kept as one list instance that init() clears and refills, because the route adapter's
     * listener indexes into it by the clicked position.
     */
    public List<ScheduleDetailResult.RoutevialistBean> routevialist = new ArrayList<>();
    private ImageView image_header;
    /**
     * One reference shared by the three popups: showing any of them sets alpha to 0.3, and
     * touchoutsidedismiss sets it back to 1.0 and reapplies it.
     */
    private WindowManager.LayoutParams attributes;
    /**
     * Seat-count dialog view from DialogFactory. It is rebuilt on every init() and shown or hidden
     * by visibility rather than dismissed.
     */
    private View optionalSeat;
    private TextView tv_passengernum;
    private TextView tv_workersnum;
    private EditText tv_number;
    private TextView tv_plus;
    private TextView tv_sub;
    /**
     * Upper bound for the seat stepper. It is the allowed extra seats plus the seats already
     * reserved, so max 5 and reserved 3 give 8. It keeps its previous value when either number
     * fails to parse.
     */
    private int MAX_PRE = 0;
    private Dialog dialog;
    private TipDialog tipDialog;
    private DialogFactory dialogFactory;
    private AuditOrderListAdapter auditOrderListAdapter;
    private TextView tip_text;
    private ProgressDialog progressDialog;
    private LinearLayout ll_invoice;
    private TextView tv_invoice_number;
    private SpecaillineServer specaillineServer;
    private SwipeRefreshLayout mRefreshLayout;
    private RelativeLayout rl_machine_device;
    private TextView tv_device;
    private LinearLayout bottom;
    private LinearLayout ll_btns;
    private LinearLayout ll_isexhibition;
    private LinearLayout ll_joinpassengers;
    private LinearLayout ll_sendpassengers;
    private TextView tv_joinpassengers;
    private TextView tv_sendpassengers;
    /**
     * Seat map from Queryseatinfo. The grid adapter displays it, and the confirm button reads the
     * bean statuses back from it.
     */
    private List<Reserved.DataBean> list = new ArrayList<>();

    /**
     * Current stepper value. The plus and minus buttons, the text watcher and the cancel button
     * each write it.
     */
    private int seatNumber = 0;
    /**
     * Empty means driver mode. Any non-empty value selects the dispatcher requests and web page.
     */
    private String isroletype = "";

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("班次详情", "", "", R.drawable.back, R.drawable.icon_amap);
        setContentView(R.layout.specialline_activity_scheduledetail);
        // initView configures mRefreshLayout, so it must run after the content view is set.
        initView();
    }

    private void initView() {
        //由isroletype这个参数判断是司机还是调度
        if (getIntent().getStringExtra("isroletype") != null) {
            // Only overwritten when the extra exists, so the "" default (driver mode) survives
            // when the launcher omits it.
            isroletype = getIntent().getStringExtra("isroletype");
        }
        schedulecode = getIntent().getStringExtra("schedulecode");
        departdate = getIntent().getStringExtra("departdate");
        specaillineServer = new SpecaillineServer();
        progressDialog = new ProgressDialog(mContext);
        mRefreshLayout.setColorSchemeResources(R.color.title_color);
        // Pull-to-refresh reuses the same role switch as onResume. The request handlers stop the
        // spinner in both dismissDialog and handleFailMessage.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新数据
                if (StringUtil.isEmpty(isroletype)) {
                    driverScheduleDetail(schedulecode, departdate);
                } else {
                    dispatcherScheduleDetail(schedulecode, departdate);
                }
            }
        });
        // Ensures the spinner is not shown before the first load.
        mRefreshLayout.setRefreshing(false);


    }

    /**
     * The first load happens here rather than in onCreateFinish, and it repeats each time the user
     * returns from a launched screen. Views stay unfilled until a response arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (StringUtil.isEmpty(isroletype)) {
            driverScheduleDetail(schedulecode, departdate);
        } else {
            dispatcherScheduleDetail(schedulecode, departdate);
        }
    }

    @Override
    protected void titleRightonClick(TextView titleView) {
        // Both branches open the same web activity with the same extras. Only the page path
        // differs by role.
        super.titleRightonClick(titleView);
        //地图
        if (StringUtil.isEmpty(isroletype)) {
            Intent intent = new Intent(mContext, SpeciallineScheduleDetailWebBrowseActivity.class);
            intent.putExtra("url", GlobalUrlConfig.MAIN_HOST + "/public/thirdpart/driver/specialline-driver.html");
            intent.putExtra("schedulecode", schedulecode);
            intent.putExtra("departdate", departdate);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, SpeciallineScheduleDetailWebBrowseActivity.class);
            intent.putExtra("url", GlobalUrlConfig.MAIN_HOST + "/public/thirdpart/driver/specialline-dispatcher.html");
            intent.putExtra("schedulecode", schedulecode);
            intent.putExtra("departdate", departdate);
            startActivity(intent);
        }

    }

    /**
     * Fills every view from the current scheduleDetailResult. It runs only from the detail success
     * handlers, after the bean has been replaced. Many visibility rules compare string codes
     * exactly, so null and unexpected values fall into the else branches.
     */
    private void init() {
        if (scheduleDetailResult.getItemResponses() == null) {
            scheduledetail.setVisibility(View.GONE);
        }
        // The device row and its status text appear only when a QR code URL is present. The same
        // URL is loaded later by InitializationDevice.
        if (TextUtils.isEmpty(scheduleDetailResult.initqrcodeurl)) {
            rl_machine_device.setVisibility(View.GONE);
        } else {
            rl_machine_device.setVisibility(View.VISIBLE);
            tv_device.setText(scheduleDetailResult.processstatevalue);
        }
        departtime.setText(scheduleDetailResult.getDepartdate());
        ///headdeparttime 首发时间 为null 则 只显示离开时间

        if (StringUtil.isEmpty((String) scheduleDetailResult.getHeaddeparttime())) {
            tv_first_schedule.setVisibility(View.GONE);
            tv_last_schedule.setVisibility(View.GONE);
            title_time.setVisibility(View.GONE);
        } else {
            tv_first_schedule.setVisibility(View.VISIBLE);
            tv_last_schedule.setVisibility(View.VISIBLE);
            title_time.setVisibility(View.VISIBLE);
        }

        // Only the exact string "0" hides the seat row; null or any other value shows it.
        if ("0".equals(scheduleDetailResult.getIsshowreserved())) {
            ll_schedule_optional_seat.setVisibility(View.GONE);
        } else {
            ll_schedule_optional_seat.setVisibility(View.VISIBLE);
        }
        // A positive count shows the invoice row with a "人" suffix, so "2" becomes "2人". A
        // non-numeric value throws NumberFormatException here, and it is not caught.
        if (scheduleDetailResult.getNeedinvoicenum() != null) {
            if (Integer.parseInt(scheduleDetailResult.getNeedinvoicenum()) > 0) {
                ll_invoice.setVisibility(View.VISIBLE);
                tv_invoice_number.setText(scheduleDetailResult.getNeedinvoicenum() + "人");
            } else {
                ll_invoice.setVisibility(View.GONE);
            }
        } else {
            ll_invoice.setVisibility(View.GONE);
        }


        tv_first_schedule.setText("首班" + scheduleDetailResult.getHeaddeparttime());
        tv_last_schedule.setText("末班" + scheduleDetailResult.getDeparttime());
        schedule_number.setText(scheduleDetailResult.getSchedulecode());
        sit_number.setText(scheduleDetailResult.getTotalseatnum());
        driver_name.setText(scheduleDetailResult.getDrivername());
        driver_number.setText(scheduleDetailResult.getVehicleno());
        // Must be set before initOptionalSeatsDialog runs below, because that method seeds the
        // stepper from this view's text.
        tv_number_schedule_detail.setText(scheduleDetailResult.getReservedseatnum());
        sale_number.setText(scheduleDetailResult.sellticketnumval);
        check_number.setText(scheduleDetailResult.getCheckticketnum());
        uncheck_number.setText(scheduleDetailResult.getNocheckticketnum());
        // Clearing and refilling keeps the list instance the adapter listener refers to.
        routevialist.clear();
        routevialist.addAll(scheduleDetailResult.getRoutevialist());
        // A new adapter is built on every load. Its callbacks pass the whole bean plus the clicked
        // stop position to the detail screens.
        routerLineAdapter = new RouterLineAdapter(this, routevialist, new RouterLineAdapter.RouterLineListener() {
            @Override
            public void selectDetail(int position) {
                // Stops whose endnum is below 1, such as "0", open nothing. A non-numeric endnum
                // throws from Integer.valueOf.
                if (Integer.valueOf(routevialist.get(position).getEndnum()) < 1) {
                    return;
                }
                Intent intent = new Intent(SpeciallineScheduleDetailActivity.this, SpeciallineDebusDetailActivity.class);
                intent.putExtra("scheduledetailresult", scheduleDetailResult);
                intent.putExtra("position", position);
                startActivity(intent);
            }

            @Override
            public void selectSaleDetail(int position) {
                Intent intent = new Intent(SpeciallineScheduleDetailActivity.this, SpeciallineSellDetailActivity.class);
                intent.putExtra("scheduledetailresult", scheduleDetailResult);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        // This block runs after the earlier visibility block, so its title_time setting is the one
        // that sticks. With an empty headdeparttime, title_time ends VISIBLE and the adapter runs
        // with stream false; otherwise title_time ends GONE and stream is true.
        if (StringUtil.isEmpty((String) scheduleDetailResult.getHeaddeparttime())) {
            routerLineAdapter.setStream(false);
            title_time.setVisibility(View.VISIBLE);
        } else {
            title_time.setVisibility(View.GONE);
            routerLineAdapter.setStream(true);
        }
        listview.setAdapter(routerLineAdapter);
        //选择座位
        initOptionalSeatsDialog();

        // Only "1" shows the exhibition block.
        if ("1".equals(scheduleDetailResult.isExhibition)) {
            ll_isexhibition.setVisibility(View.VISIBLE);
        } else {
            ll_isexhibition.setVisibility(View.GONE);
        }
        // Parsed as float, so "1.5" works. A value of 0 or less hides the row. An empty value
        // leaves both the text and the visibility as they were from the previous load.
        if (StringUtil.isNotEmpty(scheduleDetailResult.takepassengernum)) {
            tv_joinpassengers.setText(StringUtil.getString(scheduleDetailResult.takepassengernum));
            float take = Float.parseFloat(scheduleDetailResult.takepassengernum);
            ll_joinpassengers.setVisibility(take > 0 ? View.VISIBLE : View.GONE);
        }

        if (StringUtil.isNotEmpty(scheduleDetailResult.sendpassengernum)) {
            tv_sendpassengers.setText(StringUtil.getString(scheduleDetailResult.sendpassengernum));
            float send = Float.parseFloat(scheduleDetailResult.sendpassengernum);
            ll_sendpassengers.setVisibility(send > 0 ? View.VISIBLE : View.GONE);
        }


        tv_workersnum.setText(StringUtil.getString(scheduleDetailResult.workersnum));
        tv_passengernum.setText(StringUtil.getString(scheduleDetailResult.passengernum));


        //按钮数据显示
        if (this.ll_btns != null && ll_btns.getChildCount() > 0) {
            ll_btns.removeAllViews();
        }
        if (scheduleDetailResult.buttons != null && scheduleDetailResult.buttons.size() > 0) {
            for (cn.alrolix.driver.specialline.bean.Button button : scheduleDetailResult.buttons) {
                String buttontype = button.buttontype;
                // Type "8" buttons are never created from the response.
                if ("8".equals(buttontype)) {
                    continue;
                }
                String buttontext = button.buttontext;
                this.ll_btns.addView(createBtn(buttontext, buttontype));
            }
        }
    }

    /**
     * Builds a 60×25 dp button with a 10 dp left margin. The tag carries the button type, which
     * the click handler reads back.
     */
    private Button createBtn(String buttontext, String buttontype) {
        Button btn = new Button(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dp2px(mContext, 60), Util.dp2px(mContext, 25));
        layoutParams.leftMargin = Util.dp2px(mContext, 10);
        btn.setLayoutParams(layoutParams);
        btn.setText(buttontext);
        btn.setPadding(1, 1, 1, 1);
        btn.setGravity(Gravity.CENTER);
        btn.setTextColor(ContextCompat.getColor(mContext, R.color.title_color));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        btn.setBackgroundResource(R.drawable.bg_journey_blue_btn);
        btn.setTag(buttontype);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch matches on the tag string; types other than the two cases do nothing
                // when clicked.
                String tag = String.valueOf(v.getTag());
                switch (tag) {
                    case "8":
                        //监察点名
                        Intent intent = new Intent(mContext, SpecialListenCheckActivity.class);
                        intent.putExtra("departdate", scheduleDetailResult.getDepartdate());
                        intent.putExtra("schedulecode", scheduleDetailResult.getSchedulecode());
                        startActivity(intent);
                        break;
                    case "7":
                        //停发
                        cancelDepart(scheduleDetailResult.getSchedulecode(),
                                scheduleDetailResult.getDepartdate(),
                                scheduleDetailResult.getVehicleno(),
                                scheduleDetailResult.drivernum);
                        break;
                }
            }
        });
        return btn;
    }

    @Override
    public void setListenerAction(View v) {
        // Central click dispatch, matched on view id.
        int id = v.getId();
        switch (id) {
            //初始化设备
            case R.id.btn_device:
                // Raises screen brightness to full before showing the QR popup.
                // WakeScreen.offHighlight undoes it on back, on dismiss and in onPause.
                WakeScreen.openHighlight(mContext, 1.0f);
                InitializationDevice();
                break;
            case R.id.scheduledetail:
                initpopwindow();
                break;

            //团体票
            case R.id.group_tickets:
                // Depending on isdriverdiscount, "1" opens pay-ticket selection and anything else
                // opens the group ticket screen. Both receive the whole bean.
                if ("1".equals(scheduleDetailResult.getIsdriverdiscount())) {
                    Intent intent = new Intent(this, SpecialineSelectPayTicketActivity.class);
                    intent.putExtra("scheduledetailresult", scheduleDetailResult);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, GroupTicketsActivity.class);
                    intent.putExtra("scheduledetailresult", scheduleDetailResult);
                    startActivity(intent);
                }
                break;
            //选择座位
            case R.id.ll_schedule_optional_seat:
                // If selectseat is "1", the seat map is fetched first and the grid popup opens on
                // success. Otherwise the count dialog is shown, but only after init() has created
                // it.
                if ("1".equals(scheduleDetailResult.getSelectseat())) {
                    Queryseatinfo(scheduleDetailResult.getSchedulecode(), scheduleDetailResult.getDepartdate());
                } else {
                    if (optionalSeat != null) {
                        optionalSeat.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }


    /**
     * Shows the seat grid popup built from `list`. Confirming sends the ids of the seats whose
     * status is "3".
     */
    private void initpopwindowyes() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_optional_seat_yes, null);
        RecyclerView rv_reserved = contentView.findViewById(R.id.rv_reserved);
        TextView tv_sure = contentView.findViewById(R.id.tv_sure);
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        //每行4个 计算跟GridView一样
        rv_reserved.setLayoutManager(new GridLayoutManager(mContext, 4) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
                int width = rv_reserved.getMeasuredWidth();
                int height = rv_reserved.getMeasuredHeight();
                int itemCount = state.getItemCount();
                int totalHeight = 0;
                for (int i = 0; i < itemCount; i++) {
                    View itemView = recycler.getViewForPosition(i);
                    if (itemView != null) {
                        if (totalHeight < height && i % 4 == 0) {
                            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                            itemView.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), params.width),
                                    ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), params.height));
                            totalHeight += itemView.getMeasuredHeight() + params.bottomMargin + params.topMargin;
                        }
                        // Every view taken from the recycler for measuring is handed back,
                        // including the ones not measured.
                        recycler.recycleView(itemView);
                    }
                }
                int realHeight = Math.min(height, totalHeight);
                setMeasuredDimension(width, realHeight);
            }
        });

        SpeciallineReservedRecycleAdapter adapter = new SpeciallineReservedRecycleAdapter(mContext, list);
        rv_reserved.setAdapter(adapter);

        // The popup is focusable and dismisses on outside touches. The dismiss listener restores
        // the dimmed window.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        attributes = getWindow().getAttributes();
        attributes.alpha = 0.3f;
        getWindow().setAttributes(attributes);
        popupWindow.setContentView(contentView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(touchoutsidedismiss);//在dismiss中恢复透明度
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER,
                0, 0);
        adapter.setOnItemClickListener(new SpeciallineReservedRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Reserved.DataBean dataBean = list.get(position);
                if ("3".equals(dataBean.getStatus())) {
                    Log.e("选座",dataBean.getId());
                }
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a comma-separated id string with a trailing comma, so ids 12 and 15 give
                // "12,15,". It is an empty string when no seat has status "3".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < list.size(); ++i) {
                    if ("3".equals(list.get(i).getStatus())) {
                        String id = list.get(i).getId();
                        sb.append(id + ",");
                    }
                }
                // seatnum is passed as "", so on success the reserved-count view is briefly blank
                // until the reload refills it.
                changeOptionalSeat(schedulecode, departdate, "", sb.toString());
                popupWindow.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Popup listing the schedule's item responses. It does nothing when that list is null.
     */
    private void initpopwindow() {
        List<ScheduleDetailResult.ItemResponsesBean> itemResponses = scheduleDetailResult.getItemResponses();
        if (itemResponses == null) {
            return;

        }

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_scheduledetail, null);
        ListView driveinfo_listview = (ListView) contentView.findViewById(R.id.driveinfo_listview);
        PopupWindow popupWindow = null;
        auditOrderListAdapter = new AuditOrderListAdapter(mContext, itemResponses);
        driveinfo_listview.setAdapter(auditOrderListAdapter);
        // The width is a raw 750 pixels, not dp. The popup is shown centred and shifted up 50
        // pixels.
        popupWindow = new PopupWindow(contentView, 750, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        attributes = getWindow().getAttributes();
        attributes.alpha = 0.3f;
        getWindow()
                .setAttributes(attributes);
        popupWindow.setContentView(contentView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(touchoutsidedismiss);//在dismiss中恢复透明度
        popupWindow.showAtLocation(mContext.getWindow()
                        .getDecorView(), Gravity.CENTER,
                0, -50);
    }

    /**
     * 选座
     */
    private void initOptionalSeatsDialog() {
        // Example: maxreserveseatnumber "5" with reservedseatnum "3" sets MAX_PRE to 8. A parse
        // failure is only printed, leaving the old bound.
        if (StringUtil.isNotEmpty(scheduleDetailResult.maxreserveseatnumber)) {
            try {
                MAX_PRE = Integer.parseInt(scheduleDetailResult.maxreserveseatnumber) + Integer.parseInt(scheduleDetailResult.getReservedseatnum());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (dialogFactory == null) {
            dialogFactory = new DialogFactory(this);
        }
        // A new dialog view is created on every call. Its listeners capture the local tv_sub and
        // tv_plus, not the fields of the same names.
        optionalSeat = dialogFactory.createDialog(R.layout.dialog_optional_seat, true);
        tv_number = optionalSeat.findViewById(R.id.tv_number);
        tv_number.setText(tv_number_schedule_detail.getText());
        tv_number.setSelection(tv_number.getText().toString().length());
        tip_text = optionalSeat.findViewById(R.id.tip_text);
        tip_text.setText(getString(R.string.select_tickets_dialog_tip, scheduleDetailResult.maxreserveseatnumber));
        TextView tv_sub = optionalSeat.findViewById(R.id.tv_sub);
        TextView tv_plus = optionalSeat.findViewById(R.id.tv_plus);
        // Seeds seatNumber from the reserved count text; non-digit text throws here.
        if (StringUtil.isNotEmpty(tv_number.getText().toString())) {
            seatNumber = Integer.parseInt(tv_number.getText().toString());
        }
        // The minus colour signals whether a decrement is possible. The plus colour is only
        // changed by the click handlers.
        if (seatNumber > 0) {
            tv_sub.setTextColor(getResources().getColor(R.color.plus_color));
        } else {
            tv_sub.setTextColor(getResources().getColor(R.color.sub_color));
        }
        tv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements but never below 0; reaching 0 greys the minus button.
                if (seatNumber > 0) {
                    seatNumber--;
                    tv_sub.setTextColor(getResources().getColor(R.color.plus_color));
                }
                if (seatNumber <= 0) {
                    tv_sub.setTextColor(getResources().getColor(R.color.sub_color));
                }
                tv_plus.setTextColor(getResources().getColor(R.color.plus_color));
                tv_number.setText("" + seatNumber);
            }
        });
        tv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increments only up to MAX_PRE and greys the plus button at the limit. With
                // MAX_PRE 0, clicks leave the value at 0.
                if (seatNumber < MAX_PRE) {
                    seatNumber++;
                }
                if (seatNumber == MAX_PRE) {
                    tv_plus.setTextColor(getResources().getColor(R.color.sub_color));
                }
                tv_sub.setTextColor(getResources().getColor(R.color.plus_color));
                tv_number.setText("" + seatNumber);
            }
        });
        TextView tv_cancel = optionalSeat.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the dialog and resets the stepper from the committed reserved
                // count. Empty text there makes parseInt throw.
                optionalSeat.setVisibility(View.GONE);
                seatNumber = Integer.parseInt(tv_number_schedule_detail.getText().toString());
                if (seatNumber > 0) {
                    tv_sub.setTextColor(getResources().getColor(R.color.plus_color));
                } else {
                    tv_sub.setTextColor(getResources().getColor(R.color.sub_color));
                }

                tv_number.setText(tv_number_schedule_detail.getText());
                tv_number.setSelection(tv_number.getText().toString().length());
            }
        });

        TextView tv_sure = optionalSeat.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the typed count as seatnum with no seat ids. Success hides the dialog and
                // reloads.
                changeOptionalSeat(schedulecode, departdate, tv_number.getText().toString(), "");
            }
        });

        tv_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Digit-only input updates seatNumber. A value above MAX_PRE opens the warning, so
                // with MAX_PRE 8 typing 9 warns. The stepper's own setText calls pass through here
                // too, but they never exceed the bound.
                if (!TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s.toString())) {
                    seatNumber = Integer.parseInt(s.toString());
                    if (seatNumber > MAX_PRE && seatNumber != 0) {
                        showAlertDialog(MAX_PRE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 座位数超出弹窗
     */
    private void showAlertDialog(int sumseat) {
        // The OK button writes MAX_PRE back into the field and seatNumber. That triggers the
        // watcher with a value equal to the limit, so no second warning appears.
        String text = "可选最大座位数为" + sumseat + "，您已超出范围！";
        tipDialog = new TipDialog(mContext, "温馨提示", text, new String[]{"确定"}, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_number.setText(String.valueOf(MAX_PRE));
                tv_number.setSelection(tv_number.getText().toString().length());
                seatNumber = MAX_PRE;
                if (tipDialog != null) {
                    tipDialog.dismiss();
                    tipDialog = null;
                }
            }
        }});
        tipDialog.show();
    }

    /**
     * 司机班次详情
     */
    private void driverScheduleDetail(String schedulecode, String departdate) {

        // The driver request always sends an empty city id.
        String cityid = "";
        // showDialog and dismissDialog drive the progress dialog. Success replaces the bean before
        // init() reads it, then sets the group-ticket visibility and the reserved count.
        specaillineServer.driverScheduleDetail(schedulecode, departdate, cityid, new BaseHandler<ScheduleDetailResult>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show(msg);
            }

            @Override
            protected void dismissDialog(String msg) {
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                progressDialog.dismiss(msg);

            }

            @Override
            protected void handleSuccessMessage(ScheduleDetailResult obj) {
                scheduleDetailResult = obj;
                init();
                // A group-ticket flag of 0 hides the button; any other value shows it.
                group_tickets.setVisibility(obj.getGroupticketbutton() == 0 ? View.GONE : View.VISIBLE);
                tv_number_schedule_detail.setText(obj.getReservedseatnum());
            }

            @Override
            protected void handleFailMessage(String message) {
                // Failure must also stop the pull-to-refresh spinner, or it keeps spinning.
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                progressDialog.dismiss(message);

            }
        });

    }

    /**
     * 调度班次详情
     */
    private void dispatcherScheduleDetail(String schedulecode, String departdate) {


        // Same flow as the driver request, through the dispatcher endpoint and without a city id.
        specaillineServer.dispatcherScheduleDetail(schedulecode, departdate, new BaseHandler<ScheduleDetailResult>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show(msg);
            }

            @Override
            protected void dismissDialog(String msg) {
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                progressDialog.dismiss(msg);

            }

            @Override
            protected void handleSuccessMessage(ScheduleDetailResult obj) {
                scheduleDetailResult = obj;
                init();
                group_tickets.setVisibility(obj.getGroupticketbutton() == 0 ? View.GONE : View.VISIBLE);
                tv_number_schedule_detail.setText(obj.getReservedseatnum());
            }

            @Override
            protected void handleFailMessage(String message) {
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                progressDialog.dismiss(message);

            }
        });

    }

    /**
     * 设定可预约座位数
     */
    private void changeOptionalSeat(String schedulecode, String departdate, String seatnum, String seatIds) {
        // Created lazily because this method can be reached from popups independently of initView.
        if (specaillineServer == null) {
            specaillineServer = new SpecaillineServer();
        }
        specaillineServer.dispatcherReservedSeat(schedulecode, departdate, seatnum, seatIds, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String message) {
                // On success the count dialog is hidden and the new count shown, then the detail
                // is reloaded by role so every derived view matches the server.
                MyApplication.toast("更新成功");
                optionalSeat.setVisibility(View.GONE);
                tv_number_schedule_detail.setText(seatnum);
                if (StringUtil.isEmpty(isroletype)) {
                    driverScheduleDetail(schedulecode, departdate);
                } else {
                    dispatcherScheduleDetail(schedulecode, departdate);
                }

            }

            @Override
            protected void handleFailMessage(String message) {
                // Failure only shows the server message, leaving the dialog open for another try.
                MyApplication.toast(message);
            }

            // Empty progress callbacks mean no loading indicator during seat updates.
            @Override
            protected void dismissDialog(String msg) {

            }

            @Override
            protected void showDialog(String msg) {

            }
        });


    }

    /**
     * 查询哪些座位可预约
     */
    private void Queryseatinfo(String schedulecode, String departdate) {

        if (specaillineServer == null) {
            specaillineServer = new SpecaillineServer();
        }
        // Success replaces the whole seat list and opens the grid popup. Failure is silent, so
        // nothing opens.
        specaillineServer.QueryseatInfo(schedulecode, departdate, new BaseHandler<Reserved>() {

            @Override
            protected void handleSuccessMessage(Reserved obj) {
                List<Reserved.DataBean> data = obj.getData();
                list.clear();
                list.addAll(data);
                initpopwindowyes();

            }

            @Override
            protected void handleFailMessage(String message) {

            }

            @Override
            protected void showDialog(String msg) {

            }

            @Override
            protected void dismissDialog(String msg) {

            }
        });

    }

    /**
     * Shared restore listener for the dimmed window. It assumes `attributes` was captured when the
     * popup was shown.
     */
    public PopupWindow.OnDismissListener touchoutsidedismiss = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            attributes.alpha = 1.0f;
            getWindow()
                    .setAttributes(attributes);
        }
    };

    /**
     * 停发
     */

    public void cancelDepart(String schedulecode, String departdate, String vehicleNo, String driverNum) {
        // Reloads through the dispatcher detail request on both success and failure, showing the
        // server message either way.
        specaillineServer.cancelDepart(schedulecode, departdate, vehicleNo, driverNum, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String message) {
                MyApplication.toast(message);
                dispatcherScheduleDetail(schedulecode, departdate);
            }

            @Override
            protected void handleFailMessage(String message) {
                MyApplication.toast(message);
                dispatcherScheduleDetail(schedulecode, departdate);
            }
        });
    }

    //>>>>>设备初始化

    private void InitializationDevice() {
        // Shows the device-initialisation QR popup, 800 pixels wide and centred 50 pixels up, with
        // the window dimmed.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_initialization_device_qr, null);
        ImageView iv_qr = (ImageView) contentView.findViewById(R.id.iv_qr);
        ImageView iv_back = (ImageView) contentView.findViewById(R.id.iv_back);

        PopupWindow popupWindow = new PopupWindow(contentView, 800, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        attributes = getWindow().getAttributes();
        attributes.alpha = 0.3f;
        getWindow().setAttributes(attributes);
        popupWindow.setContentView(contentView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(touchoutsidedismiss);//在dismiss中恢复透明度
        popupWindow.showAtLocation(mContext.getWindow()
                        .getDecorView(), Gravity.CENTER,
                0, -50);

        // The image URL is MAIN_HOST + "/qtrip" + initqrcodeurl, loaded into the popup with Glide.
        if (!"".equals(scheduleDetailResult.initqrcodeurl)) {

            //设置图片
            Glide.with(this)
                    .load(GlobalUrlConfig.MAIN_HOST + "/qtrip" + scheduleDetailResult.initqrcodeurl)
                    .into(iv_qr);
        }

        //返回
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back restores normal brightness and dismisses the popup.
                WakeScreen.offHighlight(mContext, -1.0f);
                popupWindow.dismiss();
                attributes.alpha = 1.0f;

            }
        });
        // Replaces the shared dismiss listener set above. This one resets the alpha field and
        // brightness on any dismissal, including outside touches.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                attributes.alpha = 1.0f;
                WakeScreen.offHighlight(mContext, -1.0f);
                popupWindow.dismiss();
            }
        });

    }
    @Override
    protected void onPause() {
        super.onPause();
        WakeScreen.offHighlight(mContext,-1.0f);

    }
}
