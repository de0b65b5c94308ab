/*
 * Shows the signed-in driver's schedule list for a route and lets the driver change the
 * station/route or vehicle it is filtered by. Loading runs as a chain: Apply asks the server how
 * many approved applications the driver has. When that count is positive, DriverBus fetches the
 * last check-in route and vehicle and fills the fields and header labels. Driverschedule then
 * loads schedules into the list the adapter reads. Header taps open either the apply screen or a
 * picker; picker results update the fields and reload the schedules, and the route selection
 * survives fragment recreation through the saved-state bundle.
 */
package cn.alrolix.driver.route.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.route.adapter.RouteTicketAdapter;
import cn.alrolix.driver.route.bean.ApplyBean;
import cn.alrolix.driver.route.bean.DriverBusBean;
import cn.alrolix.driver.route.bean.DriverscheduleBean;
import cn.alrolix.driver.route.bussiness.RouteServer;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

public class RouteTicketFragment extends BaseFragment {

    /**
     * Route id sent with every schedule query and passed on to the depart screen; it stays empty
     * until DriverBus or the station picker supplies one.
     */
    private String busid = "";
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView rv_route_ticket;
    /**
     * The same list instance is handed to the adapter, so it is only ever changed in place with
     * clear/addAll and then followed by notifyDataSetChanged; assigning a new list here would
     * leave the adapter showing the old one.
     */
    private List<DriverscheduleBean> driverscheduleBean = null;
    private RouteTicketAdapter routeTicketAdapter;
    @TAInject
    private LinearLayout ll_vehicle;
    @TAInject
    private Button btn_refresh;
    @TAInject
    private Button btn_commit;
    private TextView tv_message;
    /**
     * Last successful DriverBus response; refreshData reloads schedules only once this is
     * non-null.
     */
    private DriverBusBean driverBusbean;
    private TextView tv_station;
    private TextView tv_vehicle;
    private LinearLayout ll_nodata_result;
    private RouteServer routeServer;
    private String busname = "";
    private String vehicleno = "";
    /**
     * Approved-application count from Apply; while it is 0, tapping the station or vehicle header
     * opens the apply screen instead of a picker.
     */
    private int passcount = 0;
    @TAInject
    private RelativeLayout rv_station;
    @TAInject
    private TextView tv_route_refresh;
    private String manualcheckin;
    private String vehicle;

    /**
     * Request code for the vehicle picker (type "2"); the station picker (type "1") uses the code
     * below, and the two only need to differ.
     */
    private static final int CODE_START_LINE = 34;
    private static final int CODE_ARRIVE_LINE = 35;
    /**
     * Latest visibility reported to setUserVisibleHint, read later by the delayed refresh so it is
     * skipped if the page was hidden again within the delay.
     */
    private boolean nowIsVisibleToUser;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.route_fragment_ticket;
    }


    /**
     * Only the route selection and passcount are saved; driverBusbean and the schedule list are
     * not, so after recreation they start out null and empty.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("busname", busname);
        outState.putString("vehicleno", vehicleno);
        outState.putString("busid", busid);
        outState.putString("manualcheckin", manualcheckin);
        outState.putInt("passcount", passcount);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restored values are written straight back into the header labels, because Driverschedule
        // and the click checks read the labels rather than the fields.
        if (savedInstanceState != null) {
            busname = savedInstanceState.getString("busname");
            vehicleno = savedInstanceState.getString("vehicleno");
            busid = savedInstanceState.getString("busid");
            manualcheckin = savedInstanceState.getString("manualcheckin");
            passcount = savedInstanceState.getInt("passcount");
            tv_station.setText(busname);
            tv_vehicle.setText(vehicleno);
        }
    }

    @Override
    protected void setUpView() {
        // initView runs first so routeServer exists before initData starts the Apply request.
        initView();
        initData();
    }

    @Override
    protected void setUpData() {
    }

    private void initView() {
        routeServer = new RouteServer();
    }

    private void initData() {
        Apply();

        driverscheduleBean = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rv_route_ticket.setLayoutManager(linearLayoutManager);
        routeTicketAdapter = new RouteTicketAdapter(mContext, driverscheduleBean);
        rv_route_ticket.setAdapter(routeTicketAdapter);
        routeTicketAdapter.setOnItemClickListener(new RouteTicketAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The size check skips clicks on a row whose data was cleared by a later failed or
                // empty load.
                if (driverscheduleBean != null && driverscheduleBean.size() > position) {
                    Intent intent = new Intent(mContext, RouteTicketDepartActivity.class);
                    intent.putExtra("buscode", driverscheduleBean.get(position).getBuscode());
                    intent.putExtra("scheduleplanid", driverscheduleBean.get(position).getScheduleplanid());
                    intent.putExtra("vehicleno", driverscheduleBean.get(position).getVehicleno());
                    intent.putExtra("vehiclereportid", driverscheduleBean.get(position).vehiclereportid);
                    intent.putExtra("busid", busid);
                    intent.putExtra("manualcheckin", manualcheckin);
                    startActivity(intent);

                }
            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.title_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Driverschedule();
            }
        });
        // Starts with the swipe spinner off; Driverschedule turns it on only while its own request
        // runs.
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                // Both labels filled means a route and vehicle are already known, so only the
                // schedules are reloaded; otherwise the whole chain restarts from Apply.
                if (!StringUtil.isEmpty(tv_vehicle.getText().toString()) && !StringUtil.isEmpty(tv_station.getText().toString())) {
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    Driverschedule();
                } else {
                    Apply();
                }
                break;
            case R.id.rv_station: {
                // An empty station label means no route has been loaded. A passcount of 0 means no
                // approved application. In both cases the driver is sent to apply, and only
                // otherwise does the station picker open with the current busname.
                if (tv_station.getText().toString().equals("")) {
                    Intent intent1 = new Intent(mContext, RouteApplyActivity.class);
                    startActivity(intent1);
                } else {
                    if (passcount == 0) {
                        Intent intent = new Intent(mContext, RouteApplyActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, RouteTicketStationandVehicleActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("busname", busname);
                        startActivityForResult(intent, CODE_ARRIVE_LINE);
                    }
                }
                break;
            }
            case R.id.ll_vehicle:
                // Same rule as the station header, but it opens the picker in vehicle mode with
                // the current vehicleno.
                if (tv_vehicle.getText().toString().equals("")) {
                    Intent intent1 = new Intent(mContext, RouteApplyActivity.class);
                    startActivity(intent1);
                } else {
                    if (passcount == 0) {
                        Intent intent = new Intent(mContext, RouteApplyActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, RouteTicketStationandVehicleActivity.class);
                        intent.putExtra("type", "2");
                        intent.putExtra("vehicleno", vehicleno);
                        startActivityForResult(intent, CODE_START_LINE);
                    }
                }
                break;
            case R.id.btn_commit: {
                Intent intent1 = new Intent(mContext, RouteApplyActivity.class);
                startActivity(intent1);
                break;
            }
            case R.id.tv_route_refresh: {
                Apply();
                break;
            }
        }
    }

    @Override
    public void onActivityResultNestedCompat(int requestCode, int resultCode, Intent data) {
        super.onActivityResultNestedCompat(requestCode, resultCode, data);
        // A cancelled picker or one that returns no Intent leaves the current selection and list
        // untouched.
        if (Activity.RESULT_OK != resultCode || null == data) {
            return;
        }
        switch (requestCode) {
            case CODE_START_LINE: {
                String vehicle = data.getStringExtra("vehicle");
                // The label is set before Driverschedule because that call reads the vehicle from
                // the label text, not from vehicleno.
                tv_vehicle.setText(vehicle);
                vehicleno = vehicle;
                mRefreshLayout.setVisibility(View.VISIBLE);
                Driverschedule();
            }
            break;
            case CODE_ARRIVE_LINE: {
                // The station picker returns the name, id and manualcheckin flag together, so all
                // three are replaced as a unit before reloading.
                String stationname = data.getStringExtra("busname");
                busid = data.getStringExtra("busid");
                manualcheckin = data.getStringExtra("manualcheckin");
                tv_station.setText(stationname);
                busname = stationname;
                mRefreshLayout.setVisibility(View.VISIBLE);
                Driverschedule();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        nowIsVisibleToUser=isVisibleToUser;
        if(isVisibleToUser){
            // Waits 500 ms after becoming visible and checks visibility again, so quickly swiping
            // past the page does not start a request.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(nowIsVisibleToUser){
                        refreshData();
                    }
                }
            },500);
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // With both labels set, schedules reload only if DriverBus has succeeded at least once;
        // with either label empty, the chain restarts from Apply to find the route.
        if (!StringUtil.isEmpty(tv_vehicle.getText().toString()) && !StringUtil.isEmpty(tv_station.getText().toString())) {
            if (driverBusbean != null) {
                Driverschedule();
            }
        } else {
            Apply();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 司机是否已获取线路
     */
    private void Apply() {
        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        routeServer.Applylist(new BaseHandler<ApplyBean>() {
            @Override
            protected void showDialog(String message) {
                showBaseProgress();
            }

            @Override
            protected void dismissDialog(String message) {
                hideBaseProgress();
            }

            @Override
            protected void handleFailMessage(String message) {
                hideBaseProgress();
            }

            @Override
            protected void handleSuccessMessage(ApplyBean bean) {
                // For example, a passcount of 2 continues to DriverBus and hides the apply prompt;
                // a count of 0 or a null bean hides the list and no-data view and shows the
                // message, apply button and retry link instead.
                if (bean != null && bean.getPasscount() > 0) {
                    DriverBus();
                    passcount = bean.passcount;
                    tv_route_refresh.setVisibility(View.GONE);
                    tv_message.setVisibility(View.GONE);
                    btn_commit.setVisibility(View.GONE);
                } else {
                    hideBaseProgress();
                    tv_message.setVisibility(View.VISIBLE);
                    btn_commit.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                    ll_nodata_result.setVisibility(View.GONE);
                    tv_route_refresh.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 获取上一个打卡站点與线路信息
     */
    private void DriverBus() {
        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        // Location is sent as longitude then latitude, each as a decimal string, or as empty
        // strings when AppLiveData has no current location.
        routeServer.Driverbus(AppLiveData.currentLocation == null ? "" : AppLiveData.currentLocation.getLongitude() + "", AppLiveData.currentLocation != null ? AppLiveData.currentLocation.getLatitude() + "" : "", new BaseHandler<DriverBusBean>() {
            @Override
            protected void showDialog(String message) {

            }

            @Override
            protected void dismissDialog(String message) {

            }

            @Override
            protected void handleFailMessage(String message) {
                hideBaseProgress();
                MyApplication.toast(message);
            }

            @Override
            protected void handleSuccessMessage(DriverBusBean driverBusBean) {
                // A null response changes nothing, so the labels and fields keep whatever they
                // held before.
                if (driverBusBean != null) {
                    driverBusbean = driverBusBean;
                    busname = driverBusBean.getBusname();
                    vehicleno = driverBusBean.getVehicleno();
                    busid = driverBusBean.getBusid();
                    manualcheckin = driverBusBean.manualcheckin;
                    tv_station.setText(driverBusBean.getBusname());
                    tv_vehicle.setText(driverBusBean.getVehicleno());
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    ll_nodata_result.setVisibility(View.GONE);
                    // The schedule is requested only after busid and the vehicle label are filled,
                    // since both are inputs to that query.
                    Driverschedule();
                }
            }
        });
    }

    /**
     * 获取该司机的班次数据
     */
    private void Driverschedule() {
        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        // The route comes from the busid field, but the vehicle comes from the label text, which
        // every caller sets before calling.
        routeServer.Driverschedule(busid, tv_vehicle.getText().toString(), new BaseHandler<List<DriverscheduleBean>>() {
            @Override
            protected void showDialog(String message) {
                // This request shows its progress with the swipe spinner rather than the base
                // progress dialog.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            protected void dismissDialog(String message) {
                // Also closes the progress dialog opened by Apply, which ends the whole chain's
                // loading indicator.
                hideBaseProgress();
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void handleFailMessage(String message) {
                // On failure the list is emptied and the no-data view is shown, so schedules for a
                // previous route or vehicle are never left on screen.
                mRefreshLayout.setVisibility(View.GONE);
                ll_nodata_result.setVisibility(View.VISIBLE);
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                driverscheduleBean.clear();
                routeTicketAdapter.notifyDataSetChanged();
                hideBaseProgress();
                MyApplication.toast(message);
            }

            @Override
            protected void handleSuccessMessage(List<DriverscheduleBean> beans) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                // A non-empty result replaces the list contents and shows it; an empty or null
                // result clears the list and shows the no-data view, the same outcome as a failure
                // apart from the toast.
                if (beans != null && beans.size() > 0) {
                    ll_nodata_result.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    driverscheduleBean.clear();
                    driverscheduleBean.addAll(beans);
                    routeTicketAdapter.notifyDataSetChanged();
                } else {
                    mRefreshLayout.setVisibility(View.GONE);
                    ll_nodata_result.setVisibility(View.VISIBLE);
                    driverscheduleBean.clear();
                    routeTicketAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
