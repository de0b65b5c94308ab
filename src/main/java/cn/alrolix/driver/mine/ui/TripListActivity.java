/*
 * Lists the driver's trips and opens the matching work screen when one is tapped. The services and
 * progress dialog are built on creation, and the adapter is wired to two callbacks: one opens the
 * history screen, the other handles item taps. Each onResume fetches the trips again, so the list
 * refreshes when the user returns from a detail screen. An item tap parses the item's linkargs
 * JSON and, by trip type, stores the current business type and an organization code in AppLiveData
 * and the persisted config. It then asks for the driver's organization in the background and
 * starts a detail activity with the needed extras. TimeService is stopped when a "bx" trip opens
 * and when this activity is destroyed.
 */
package cn.alrolix.driver.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.service.TimeService;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.citycar.ui.CitycarOrderDetailActivity;
import cn.alrolix.driver.customcar.ui.CustomcarOrderDetailActivity;
import cn.alrolix.driver.mine.adapter.TripListAdapter;
import cn.alrolix.driver.mine.bean.TripBean;
import cn.alrolix.driver.route.ui.RouteTicketDepartActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineFlowJourneyActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineFlowScheduleDetailActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineJourneyActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineScheduleDetailActivity;
import cn.alrolix.driver.ui.bussiness.HomeServer;
import cn.alrolix.driver.user.bean.OrganList;
import cn.alrolix.driver.user.bussiness.LoginServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

/**
 * 行程
 */
public class TripListActivity extends BaseTranslucentActivity {

    private HomeServer homeServer;

    private ListView listView;
    private TripListAdapter adapter;

    /**
     * Shared by getTrips, which shows it around the trip request.
     */
    private ProgressDialog progressDialog;

    private LoginServer loginServer;
    private LinearLayout ll_nodata_result;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_trip_list);
        setTitle("行程", R.drawable.back, -1);
        initView();
        initData();
    }

    @Override
    public void setListenerAction(View v) {

    }

    private void initView() {
        homeServer = new HomeServer();
        loginServer = new LoginServer();
        progressDialog = new ProgressDialog(this);

    }

    /**
     * The adapter reports two events: a click to open history, and a tap on a single trip.
     */
    private void initData() {
        adapter = new TripListAdapter();
        listView.setAdapter(adapter);
        adapter.setLoadMoreHistory(new TripListAdapter.LoadMoreHistory() {
            @Override
            public void onClick() {
                startToHistory();

            }

            @Override
            public void onItemClick(TripBean.TripChildBean result) {
                startEachBusinessPage(result);
            }
        });
    }

    /**
     * Returns without navigating when businessTypeOrgan is null, because every branch except "bx"
     * writes into it. linkargs is parsed once from the item's JSON string and read by all
     * branches. A type that matches no case starts nothing.
     */
    private void startEachBusinessPage(TripBean.TripChildBean result) {
        if (AppLiveData.businessTypeOrgan == null) {
            return;
        }

        TripBean.Linkargs linkargs = GsonUtil.GsonToBean(result.linkargs, TripBean.Linkargs.class);
        // Checked up front but read only by the "bx" branch.
        boolean isTimeServiceRunning = Util.isServiceRunning(mContext, TimeService.class.getName());
        Intent intent = new Intent();
        switch (result.type) {
            // Stores the org code both in memory and in config under "bcOrgcode". It then starts
            // the organization request and opens the order detail at once, without waiting for
            // that request's reply.
            case "bc":
                AppLiveData.currentBusinessType = "bc";
                AppLiveData.businessTypeOrgan.bcOrgcode = linkargs.orgcode;
                MyApplication.getConfig().setString("bcOrgcode", linkargs.orgcode);
                getOrganlist();
                intent.setClass(this, CustomcarOrderDetailActivity.class);
                intent.putExtra("orderno", linkargs.orderno);
                startActivity(intent);
                break;
            // Writes the same state as the "cjyc" case (type "cjyc", cjycOrgcode) and opens the
            // same screen. Any exception is logged, and no screen opens.
            case "zc":
                try {
                    AppLiveData.currentBusinessType = "cjyc";
                    AppLiveData.businessTypeOrgan.cjycOrgcode = linkargs.orgcode;
                    MyApplication.getConfig().setString("cjycOrgcode", linkargs.orgcode);
                    getOrganlist();
                    intent.setClass(this, CitycarOrderDetailActivity.class);
                    intent.putExtra("orderno", linkargs.orderno);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("gyz", e.toString());
                }
                break;
            case "zx":
                AppLiveData.currentBusinessType = "zx";
                AppLiveData.businessTypeOrgan.zxOrgcode = linkargs.orgcode;
                MyApplication.getConfig().setString("zxOrgcode", linkargs.orgcode);
                getOrganlist();
                // showType 0 opens a journey screen, and showType 1 or 2 opens a schedule-detail
                // screen. Within each, scheduletype "1" picks the non-flow screen and any other
                // value picks the flow screen. Only the journey screens receive scheduletype as an
                // extra.
                if (result.showType == 0) {
                    if ("1".equals(linkargs.scheduletype)) {
                        intent.setClass(this, SpeciallineJourneyActivity.class);
                        intent.putExtra("schedulecode", linkargs.schedulecode);
                        intent.putExtra("departdate", linkargs.departdate);
                        intent.putExtra("scheduletype", linkargs.scheduletype);
                    } else {
                        intent.setClass(this, SpeciallineFlowJourneyActivity.class);
                        intent.putExtra("schedulecode", linkargs.schedulecode);
                        intent.putExtra("departdate", linkargs.departdate);
                        intent.putExtra("scheduletype", linkargs.scheduletype);
                    }
                } else if (result.showType == 1 || result.showType == 2) {
                    if ("1".equals(linkargs.scheduletype)) {
                        intent.setClass(this, SpeciallineScheduleDetailActivity.class);
                        intent.putExtra("schedulecode", linkargs.schedulecode);
                        intent.putExtra("departdate", linkargs.departdate);
                    } else {
                        intent.setClass(this, SpeciallineFlowScheduleDetailActivity.class);
                        intent.putExtra("schedulecode", linkargs.schedulecode);
                        intent.putExtra("departdate", linkargs.departdate);
                    }
                }
                startActivity(intent);
                break;
            case "bx":
                // Clears the current business type to an empty string. TimeService is stopped only
                // if it is running, and six linkargs fields are passed on as extras.
                AppLiveData.currentBusinessType = "";
                if (isTimeServiceRunning) {
                    MyApplication.stopService();
                }
                intent.setClass(this, RouteTicketDepartActivity.class);
                intent.putExtra("buscode", linkargs.buscode);
                intent.putExtra("scheduleplanid", linkargs.scheduleplanid);
                intent.putExtra("vehicleno", linkargs.vehicleno);
                intent.putExtra("vehiclereportid", linkargs.vehiclereportid);
                intent.putExtra("busid", linkargs.busid);
                intent.putExtra("manualcheckin", linkargs.manualcheckin);
                startActivity(intent);
                break;
            case "cjyc":
                AppLiveData.currentBusinessType = "cjyc";
                AppLiveData.businessTypeOrgan.cjycOrgcode = linkargs.orgcode;
                MyApplication.getConfig().setString("cjycOrgcode", linkargs.orgcode);
                getOrganlist();
                intent.setClass(this, CitycarOrderDetailActivity.class);
                intent.putExtra("orderno", linkargs.orderno);
                startActivity(intent);
                break;
        }
    }

    /**
     * The empty first argument is sent as-is. Success and failure both switch between the list and
     * the no-data view.
     */
    private void getTrips() {
        if (homeServer == null) {
            homeServer = new HomeServer();
        }

        homeServer.getTrips("", new BaseHandler<TripBean>() {

            @Override
            protected void showDialog(String msg) {
                progressDialog.show("加载中");
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(TripBean result) {
                if (result == null) {
                    ll_nodata_result.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    if (result.inprogress.size() <= 0 && result.todo.size() <= 0 && result.historytrip.size() <= 0) {
                        ll_nodata_result.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        ll_nodata_result.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    try {
                        adapter.setData(result);
                    } catch (Exception e) {
                        Log.e("Gyz", e.toString());
                    }
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                ll_nodata_result.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetching again here picks up trip changes made on the detail screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getTrips();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service stops only if it is running, so leaving this screen ends any TimeService it
        // or a detail screen left running.
        boolean isTimeServiceRunning = Util.isServiceRunning(mContext, TimeService.class.getName());
        if (isTimeServiceRunning) {
            MyApplication.stopService();
        }
    }

    /**
     * The dialog hooks are empty and failures are ignored. A successful reply with a default
     * organization copies its uploadlocationhz into AppLiveData.businessTypeOrgan.
     */
    private void getOrganlist() {
        if (loginServer == null) {
            loginServer = new LoginServer();
        }
        loginServer.drivergetdriverorg(new BaseHandler<OrganList>() {

            @Override
            protected void showDialog(String msg) {
            }

            @Override
            protected void dismissDialog(String msg) {
            }

            @Override
            protected void handleSuccessMessage(OrganList result) {
                if (result.defaultorg != null) {
                    AppLiveData.businessTypeOrgan.uploadlocationhz = result.defaultorg.uploadlocationhz;
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Called from the adapter's onClick callback.
     */
    private void startToHistory() {
        Intent intent = new Intent(this, HistoricalTripActivity.class);
        startActivity(intent);
    }
}
