/*
 * Shows the schedules a driver can report for, filtered by a station (busid/busname), a vehicle
 * (vehicleno) and a date (choicedate), and lets the driver report for or cancel a report on a
 * schedule. Half a second after the fragment becomes visible, refreshData either asks the server
 * for the driver's default station and vehicle (DriverBus) or goes straight to getBusdriverauth.
 * getBusdriverauth stores the permission bean and then calls Drivereport, which fills the list or
 * shows the no-data panel. Tapping a row opens ReportDialog, whose button calls DriverReport or
 * DriverCancelReport, and each of those reloads the list on success. The picker and calendar
 * activities change the shared filter fields through onActivityResultNestedCompat.
 */
package cn.alrolix.driver.route.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.ui.CalendarActivity;
import cn.alrolix.driver.app.util.CalendarUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.route.adapter.RouteReportAdapter;
import cn.alrolix.driver.route.bean.BusdriverauthBean;
import cn.alrolix.driver.route.bean.DriverBusBean;
import cn.alrolix.driver.route.bean.DriverReportListBean;
import cn.alrolix.driver.route.bussiness.RouteServer;

import com.ta.annotation.TAInject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线路调度报班
 */

public class RouteReportFragment extends BaseFragment {
    private SwipeRefreshLayout mRefreshLayout;
    @TAInject private LinearLayout ll_data;
    @TAInject private LinearLayout ll_vehicle;
    @TAInject private RelativeLayout rv_station;
    private RecyclerView rv_route_report;
    private TextView tv_data, tv_station, tv_vehicle;
    private LinearLayout ll_nodata_result;
    private TextView tv_tips;
    @TAInject private Button btn_refresh;
    private RouteServer routeServer;
    private RouteReportAdapter routeReportAdapter;
    /**
     * Permission data for the current station, set only by a non-null getBusdriverauth result;
     * ReportDialog does nothing while it is still null.
     */
    private BusdriverauthBean busdriverauthBean;
    /**
     * Today's date as yyyy-MM-dd; choicedate starts equal to it and is replaced when a date comes
     * back from the calendar.
     */
    private String todaydate;
    private String choicedate;
    private String busname = "";
    private String vehicleno = "";
    private String busid = "";
    private WindowManager.LayoutParams attributes;
    /**
     * Request codes passed to startActivityForResult in onClick and matched again in
     * onActivityResultNestedCompat to tell which picker returned.
     */
    private final static int CODE_START_LINE = 34;
    private final static int CODE_ARRIVE_LINE = 35;
    private final static int Request_CalendarSpeciallineWaitManage = 221;
    /**
     * Undoes the dimming done in ReportDialog by putting the window alpha back to 1; it relies on
     * attributes having been captured there before the popup was shown.
     */
    public PopupWindow.OnDismissListener touchoutsidedismiss = new PopupWindow.OnDismissListener() {
        public void onDismiss() {
            attributes.alpha = 1f;
            getActivity().getWindow().setAttributes(attributes);
        }
    };

    @Override
    protected int setLayoutResourceID() {
        return R.layout.route_fragment_report;
    }

    @Override
    protected void setUpView() {
        initView();
    }


    private void initView() {
        // Both the shown date and the date sent to the server start as today, so the first list
        // load is for the current day.
        todaydate = CalendarUtil.getNewDayString(CalendarUtil.getCurrentDate(), "yyyy-MM-dd");
        choicedate = todaydate;
        tv_data.setText(todaydate);
        routeServer = new RouteServer();
        mRefreshLayout.setColorSchemeResources(R.color.title_color);
        // A pull-to-refresh reloads with whatever station, vehicle and date the fields hold at
        // that moment.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Drivereport(busid, vehicleno, choicedate);
            }
        });
        mRefreshLayout.setRefreshing(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_route_report.setLayoutManager(layoutManager);
        routeReportAdapter = new RouteReportAdapter(mContext);
        rv_route_report.setAdapter(routeReportAdapter);

        routeReportAdapter.setOnItemClickListener(new RouteReportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DriverReportListBean driverReportListBean) {
                ReportDialog(driverReportListBean);
            }
        });
    }

    @Override
    protected void setUpData() {
        initData();
    }

    private void initData() {

        mRefreshLayout.setVisibility(View.VISIBLE);
        ll_nodata_result.setVisibility(View.GONE);
        // initView normally creates the adapter already, so this only builds the list and its
        // click handler again if the adapter is still missing.
        if (routeReportAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            rv_route_report.setLayoutManager(layoutManager);
            routeReportAdapter = new RouteReportAdapter(mContext);
            rv_route_report.setAdapter(routeReportAdapter);

            routeReportAdapter.setOnItemClickListener(new RouteReportAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(DriverReportListBean driverReportListBean) {
                    ReportDialog(driverReportListBean);
                }
            });
        }
    }


    private void ReportDialog(final DriverReportListBean driverReportListBean) {
        // Until getBusdriverauth has succeeded there is no permission data, so tapping a row is
        // ignored.
        if (busdriverauthBean==null){
            return;
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_route_report, null);
        int dialogWidth = 800;
        // The popup is created around mContentView only to have a window; its content is replaced
        // with the inflated dialog view before it is shown, and it is a fixed 800 px wide with a
        // height that wraps its content.
        final PopupWindow popupWindow = new PopupWindow(this.mContentView, dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tv_station = (TextView) view.findViewById(R.id.tv_station);
        TextView tv_endstation = (TextView) view.findViewById(R.id.tv_endstation);
        TextView tv_schedulecode = (TextView) view.findViewById(R.id.tv_schedulecode);
        TextView tv_departdate = (TextView) view.findViewById(R.id.tv_departdate);
        TextView tv_departtime = (TextView) view.findViewById(R.id.tv_departtime);
        TextView tv_vehiclereport = (TextView) view.findViewById(R.id.tv_vehiclereport);
        TextView tv_isreport = (TextView) view.findViewById(R.id.tv_isreport);
        TextView tv_back = (TextView) view.findViewById(R.id.tv_back);
        tv_station.setText(busname);
        tv_endstation.setText(driverReportListBean.endstation);
        tv_schedulecode.setText(driverReportListBean.schedulecode);
        tv_departdate.setText(choicedate);
        tv_departtime.setText(driverReportListBean.departtime);
        tv_vehiclereport.setText(vehicleno);
        // The button's action depends on sendstate: "0" sends a report and "2" cancels one. Any
        // other value only closes the popup, and the label keeps its layout default.
        tv_isreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if ("0".equals(driverReportListBean.sendstate)) {
                    DriverReport(driverReportListBean.buscode, vehicleno, choicedate, driverReportListBean.schedulecode);
                } else if ("2".equals(driverReportListBean.sendstate)) {
                    DriverCancelReport(driverReportListBean.buscode, vehicleno, choicedate, driverReportListBean.schedulecode, driverReportListBean.vehiclereportid);
                }
            }
        });
        // This must come after setOnClickListener, because setting a listener makes the view
        // clickable again; unless reportschedules is exactly "1", the button is greyed out and
        // left unclickable.
        if (!"1".equals(busdriverauthBean.data.reportschedules)) {
            tv_isreport.setBackgroundResource(R.drawable.bg_gray_btn);
            tv_isreport.setClickable(false);
        }
        if ("0".equals(driverReportListBean.sendstate)) {
            tv_isreport.setText("报班");
        } else if ("2".equals(driverReportListBean.sendstate)) {
            tv_isreport.setText("取消报班");
        }
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Dims the whole activity window to 30% while the popup is open; touchoutsidedismiss
        // restores it on any dismissal, whether from a button or an outside touch.
        attributes = getActivity().getWindow().getAttributes();
        attributes.alpha = 0.3f;
        getActivity().getWindow().setAttributes(attributes);
        popupWindow.setContentView(view);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(touchoutsidedismiss);
        // Centred on the activity's decor view and shifted 25 px down.
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 25);
    }

    /**
     * Sends a report for one schedule. On success the message is toasted and the list is reloaded
     * so the row's new sendstate shows up.
     */
    private void DriverReport(String buscode, final String vehiclecode, String choicedate, String schedulecode) {
        if (routeServer == null) {
            routeServer = new RouteServer();
        }

        routeServer.Driverreport(buscode, vehiclecode, choicedate, schedulecode, new BaseHandler<String>() {
            @Override
            protected void showDialog(String message) {
            }

            @Override
            protected void dismissDialog(String message) {

            }

            @Override
            protected void handleSuccessMessage(String result) {
                MyApplication.toast(result);
                // The qualified field is used because the method parameter of the same name hides
                // it. The reload uses the busid field together with the vehicle passed in.
                Drivereport(busid, vehiclecode, RouteReportFragment.this.choicedate);
            }

            @Override
            protected void handleFailMessage(String message) {
                MyApplication.toast(message);
            }
        });

    }

    /**
     * Cancels an existing report identified by vehiclereportid and, like DriverReport, toasts the
     * result and reloads the list on success.
     */
    private void DriverCancelReport(String buscode, final String vehiclecode, String choicedate, String schedulecode, String vehiclereportid) {
        if (routeServer == null) {
            routeServer = new RouteServer();
        }

        routeServer.Drivercancelreport(buscode, vehiclecode, choicedate, schedulecode, vehiclereportid, new BaseHandler<String>() {
            @Override
            protected void showDialog(String message) {
            }

            @Override
            protected void dismissDialog(String message) {

            }

            @Override
            protected void handleSuccessMessage(String result) {
                MyApplication.toast(result);
                Drivereport(busid, vehiclecode, RouteReportFragment.this.choicedate);
            }

            @Override
            protected void handleFailMessage(String message) {
                MyApplication.toast(message);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each click target either opens a picker whose result comes back to
        // onActivityResultNestedCompat or reloads the list directly.
        switch (view.getId()) {
            case R.id.ll_data:
                Intent intent = new Intent(mContext, CalendarActivity.class);
                // The calendar gets a 30-day range and the current selection, and its result comes
                // back under Request_CalendarSpeciallineWaitManage.
                intent.putExtra("endday", 30);
                intent.putExtra("choicedate", choicedate);
                startActivityForResult(intent, Request_CalendarSpeciallineWaitManage);
                mContext.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btn_refresh:
                Drivereport(busid, vehicleno, choicedate);
                break;
            case R.id.ll_vehicle:
                // If no vehicle is shown yet, the driver is sent to RouteApplyActivity without
                // waiting for a result, instead of to the vehicle picker.
                if (tv_vehicle.getText().toString().equals("")) {
                    Intent intent_start_null = new Intent(mContext, RouteApplyActivity.class);
                    startActivity(intent_start_null);
                    return;
                }
                Intent intent_start = new Intent(mContext, RouteTicketStationandVehicleActivity.class);
                // Type "2" opens the shared picker in vehicle mode with the current plate; a
                // station pick below uses type "1" with the current busname.
                intent_start.putExtra("type", "2");
                intent_start.putExtra("vehicleno", vehicleno);
                startActivityForResult(intent_start, CODE_START_LINE);
                break;
            case R.id.rv_station:
                if (tv_station.getText().toString().equals("")) {
                    Intent intent_arrive_null = new Intent(mContext, RouteApplyActivity.class);
                    startActivity(intent_arrive_null);
                    return;
                }
                Intent intent_arrive = new Intent(mContext, RouteTicketStationandVehicleActivity.class);
                intent_arrive.putExtra("type", "1");
                intent_arrive.putExtra("busname", busname);
                startActivityForResult(intent_arrive, CODE_ARRIVE_LINE);
                break;
        }
    }

    @Override
    public void onActivityResultNestedCompat(int requestCode, int resultCode, Intent data) {
        super.onActivityResultNestedCompat(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled pickers and results without data leave every
        // filter unchanged.
        if (-1 == resultCode && data != null) {
            switch (requestCode) {
                case Request_CalendarSpeciallineWaitManage:
                    String[] date = data.getStringArrayExtra("date");
                    if (date != null) {
                        // Only the first date in the returned array is used. It is shown as
                        // returned but reformatted to yyyy-MM-dd for the query.
                        String s = date[0];
                        choicedate = CalendarUtil.getNewDayString(s, "yyyy-MM-dd");
                        tv_data.setText(s);
                        Drivereport(busid, vehicleno, choicedate);
                    }
                    break;
                case CODE_START_LINE:
                    // A new vehicle only changes the list filter, so the list is reloaded directly
                    // without fetching permissions again.
                    String vehicle = data.getStringExtra("vehicle");
                    tv_vehicle.setText(vehicle);
                    vehicleno = vehicle;
                    Drivereport(busid, vehicle, choicedate);
                    break;
                case CODE_ARRIVE_LINE:
                    // The local busname hides the field, hence this.busname. A station change
                    // calls getBusdriverauth because permissions are fetched per busid, and that
                    // call reloads the list once it succeeds.
                    String busname = data.getStringExtra("busname");
                    busid = data.getStringExtra("busid");
                    this.busname = busname;
                    tv_station.setText(busname);
                    getBusdriverauth();
                    break;
            }
        }
    }


    /**
     * Latest visibility reported to setUserVisibleHint, read by the delayed runnable.
     */
    private boolean nowIsVisibleToUser;
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        nowIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // Waits 500 ms and checks visibility again, so a page swiped past within half a second
            // does not start any requests. The no-argument Handler posts to the calling thread's
            // looper.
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
        super.refreshData();
        // With no station known yet, the driver's default station and vehicle are looked up first.
        // Otherwise the flow goes straight to loading permissions, which then loads the list.
        if(StringUtil.isEmpty(busid)){
            DriverBus();
        }else {
            getBusdriverauth();
        }
    }

    private void DriverBus() {
        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        // Without a known location both coordinates are sent as empty strings rather than omitted.
        String mylongitude = (AppLiveData.currentLocation == null) ? "" : "" + AppLiveData.currentLocation.getLongitude();
        String mylatitude = (AppLiveData.currentLocation == null) ? "" : "" + AppLiveData.currentLocation.getLatitude();
        routeServer.Driverbus(mylongitude, mylatitude, new BaseHandler<DriverBusBean>() {
            @Override
            protected void showDialog(String message) {
            }

            @Override
            protected void dismissDialog(String message) {

            }

            @Override
            protected void handleSuccessMessage(DriverBusBean driverBusBean) {
                // On success the labels and the filter fields are filled from the same bean, and
                // then permissions and the list are loaded. A null bean leaves everything as it
                // was and starts no further request.
                if (driverBusBean != null) {
                    tv_station.setText(driverBusBean.getBusname());
                    tv_vehicle.setText(driverBusBean.getVehicleno());
                    busname = StringUtil.getString(driverBusBean.getBusname());
                    vehicleno = StringUtil.getString(driverBusBean.getVehicleno());
                    busid = StringUtil.getString(driverBusBean.getBusid());
                    //调用接口
                    getBusdriverauth();
                }
            }

            @Override
            protected void handleFailMessage(String message) {
                // On failure the no-data panel replaces the list, but tv_tips keeps whatever text
                // it already had.
                ll_nodata_result.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
            }
        });
    }

    private void Drivereport(String busid, String vehicleno, String choicedate) {
        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        // Here the start and end hooks drive the pull-to-refresh spinner instead of a modal
        // progress dialog, and the null checks guard calls made before the view is bound.
        routeServer.Reportschedules(busid, vehicleno, choicedate, new BaseHandler<List<DriverReportListBean>>() {
            @Override
            protected void showDialog(String message) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            protected void dismissDialog(String message) {
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void handleSuccessMessage(List<DriverReportListBean> driverReportListBeans) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                // Only a non-empty list is shown, and it is scrolled to the top. A null or empty
                // result clears the adapter and shows the tip with the refresh button visible, so
                // the driver can retry or change station or vehicle.
                if (driverReportListBeans != null && driverReportListBeans.size() > 0) {
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    ll_nodata_result.setVisibility(View.GONE);
                    routeReportAdapter.setData(driverReportListBeans);
                    rv_route_report.smoothScrollToPosition(0);
                } else {
                    tv_tips.setText("空空如也,切换车站,车牌试试");
                    routeReportAdapter.setData(null);
                    btn_refresh.setVisibility(View.VISIBLE);
                    ll_nodata_result.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);

                }
            }

            @Override
            protected void handleFailMessage(String message) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                try {
                    // A failure message is first read as JSON: if it parses, its resultmsg is
                    // shown and the refresh button is hidden. If it is not JSON, the raw message
                    // is shown and the refresh button stays available for a retry.
                    JSONObject data = new JSONObject(message);
                    tv_tips.setText(StringUtil.getString(data.getString("resultmsg")));
                    ll_nodata_result.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                    btn_refresh.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_tips.setText(StringUtil.getString(message));
                    btn_refresh.setVisibility(View.VISIBLE);
                    ll_nodata_result.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Loads the permission data for busid behind a modal progress indicator, then chains into
     * Drivereport, so each list load started here uses freshly fetched permissions.
     */
    public void getBusdriverauth() {
        if (routeServer == null) {
            routeServer = new RouteServer();
        }

        routeServer.getbusdriverauth(busid, new BaseHandler<BusdriverauthBean>() {
            @Override
            protected void showDialog(String message) {
                showBaseProgress("加载中");
            }

            @Override
            protected void dismissDialog(String message) {
                hideBaseProgress();
            }

            @Override
            protected void handleSuccessMessage(BusdriverauthBean obj) {
                // A null result stops the chain: busdriverauthBean keeps its previous value and
                // the list is not reloaded.
                if (obj==null){
                    return;
                }
                busdriverauthBean=obj;
                Drivereport(busid, vehicleno, choicedate);
            }

            @Override
            protected void handleFailMessage(String message) {
                // On failure the list is hidden behind the no-data panel without loading schedules
                // or changing tv_tips.
                ll_nodata_result.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
            }
        });

    }
}
