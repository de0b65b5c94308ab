/*
 * Shows the driver's orders waiting for service as a two-level list: each InnerOrder is a group,
 * and the entries in its orderlist are the children, wrapped as DataTree items in datas for
 * CitycarHomeOrderRecyclerAdapter. queryCityCarServiceInnerOrder fills datas, and it runs from
 * setUpView, on pull-to-refresh, 500 ms after the page becomes visible, on a write of the
 * "waitserverorder" preference while resumed, after an OK pay-code scan and after a successful
 * trip operation. Row callbacks open navigation, dial the passenger, start payment or send a trip
 * operation. The last two first copy the row's keys into fields, which
 * onActivityResultNestedCompat reads back when the vehicle picker returns.
 */
package cn.alrolix.driver.citycar.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.citycar.adapter.CitycarHomeOrderRecyclerAdapter;
import cn.alrolix.driver.citycar.adapter.SecondaryListAdapter;
import cn.alrolix.driver.citycar.bean.InnerOrder;
import cn.alrolix.driver.citycar.business.CityCarServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class CitycarHomeWaitServeFragment extends BaseFragment {
    /**
     * Application-wide preferences, assigned in setUpView; onResume and onPause attach and detach
     * the change listener on it, so it must be set before onResume runs.
     */
    public SharedPreferences mSharedPreferences;

    /**
     * Keys of the row last acted on, stored by payButton or driverOperation so they are still
     * available when the vehicle picker returns and onActivityResultNestedCompat passes them to
     * queryCityCardDriverOperation.
     */
    private String innerorderno;
    private String orderno;
    private String buttontype;
    private String driveroperateflow;
    private String selvehicleno;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView rv_orderView;
    private TextView tv_nodata;
    /**
     * Group list read by every click callback and handed to the adapter; each successful query
     * clears and refills it in place, and a failed query leaves it empty.
     */
    private List<SecondaryListAdapter.DataTree<InnerOrder, InnerOrder.Order>> datas = new ArrayList<SecondaryListAdapter.DataTree<InnerOrder, InnerOrder.Order>>();
    /**
     * Holds the last server result only as the source for rebuilding datas.
     */
    private List<InnerOrder> innerOrderList;
    /**
     * Request codes matched in onActivityResultNestedCompat to tell a vehicle-picker result from a
     * pay-code result.
     */
    private static final int VEHICLENOCODE = 1001; // 选择车牌
    private static final int SCAN_PAYCODE = 1002; // 乘客支付码

    private CitycarHomeOrderRecyclerAdapter adapter;
    private CityCarServer cityCarServer;
    /**
     * Created lazily and shown only around trip operations; the order query does not use it.
     */
    private ProgressDialog progressDialog;
    private TipDialog tipDialog;

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.citycar_fragment_home_waitserve;
    }

    @Override
    protected void setUpView() {
        mSharedPreferences = MyApplication.getSharedPreferences();
        innerOrderList = new ArrayList<InnerOrder>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rv_orderView.setLayoutManager(manager);
        rv_orderView.setHasFixedSize(true);
        // A childPosition of -1 stands for the group row itself, which payButton and
        // driverOperation handle by reading the group's own fields.
        adapter = new CitycarHomeOrderRecyclerAdapter(mContext, new CitycarHomeOrderRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemNavigationClick(int groupPosition, int childPosition) {
                // Each level of the group, item and order list is null-checked before the child
                // order is read; nothing happens if any level is missing.
                if (datas != null && datas.get(groupPosition) != null && datas.get(groupPosition).getGroupItem() != null && datas.get(groupPosition).getGroupItem().orderlist != null
                        && datas.get(groupPosition).getGroupItem().orderlist.get(childPosition) != null) {
                    Intent mIntent = new Intent(mContext, ShuttlePassengerActivity.class);
                    // origin must hold at least two comma-separated parts, and the first two are
                    // passed in swapped order, so an origin of "a,b" becomes the extra "b,a".
                    String[] origin = datas.get(groupPosition).getGroupItem().orderlist.get(childPosition).origin.split(",");
                    mIntent.putExtra("coordinate", origin[1] + "," + origin[0]);
                    mIntent.putExtra("navaddress", datas.get(groupPosition).getGroupItem().orderlist.get(childPosition).navaddress);
                    mIntent.putExtra("destination_region", datas.get(groupPosition).getGroupItem().orderlist.get(childPosition).destination_region);
                    startActivity(mIntent);
                }

            }

            @Override
            public void onItemPhoneClick(int groupPosition, int childPosition) {

                if (datas != null && datas.get(groupPosition) != null && datas.get(groupPosition).getGroupItem() != null && datas.get(groupPosition).getGroupItem().orderlist != null
                        && datas.get(groupPosition).getGroupItem().orderlist.get(childPosition) != null) {
                    MyApplication.callTelPhone(datas.get(groupPosition).getGroupItem().orderlist.get(childPosition).passengerphone);
                }

            }

            @Override
            public void onItemButtonClick(int groupPosition, int childPosition) {

                driverOperation(groupPosition, childPosition);

            }

            @Override
            public void onItemPayButtonClick(int groupPosition, int childPosition) {
                payButton(groupPosition, childPosition);
            }

            @Override
            public void onItemClick(int groupPosition, int childPosition) {

            }
        });
        // The adapter gets the list before the first query runs, so results can be shown with
        // notifyDataSetChanged when they arrive.
        adapter.setData(datas);
        rv_orderView.setAdapter(adapter);
        // First load of the waiting orders.
        queryCityCarServiceInnerOrder();
        mRefreshLayout.setColorSchemeResources(R.color.title_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is switched on inside a task posted to the layout, and the reload
                // starts right after it.
                mRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(true);
                        refreshData();
                    }
                });
            }
        });
        // Starts with the spinner off; the query callbacks switch it off again when a load ends.
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void setUpData() {

    }

    @Override
    public void refreshData() {

        queryCityCarServiceInnerOrder();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached only while resumed, so a preference written while paused causes
        // no reload here.
        mSharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.d("bearyang", "key: " + key + ", value: " + sharedPreferences.getString(key, "0"));
            // Any write to the "waitserverorder" key reloads the list, whatever the new value is.
            if ("waitserverorder".equals(key)) {
                refreshData();
            }
        }
    };// end OnSharedPreferenceChangeListener

    private boolean nowIsVisibleToUser;

    /**
     * nowIsVisibleToUser keeps the latest hint so the delayed task can skip the reload if the page
     * was hidden again in time. For example, shown at 0 ms and hidden at 300 ms means no query at
     * 500 ms.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        nowIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {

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
    public void onClick(View v) {

    }

    /**
     * 支付功能
     *
     */
    private void payButton(final int groupPosition, final int childPosition) {
        // Copies the group's inner order number, vehicle and flow into fields. When childPosition
        // is -1, the order number, button type, passenger count and total fare come from the
        // group, with orderno set to its innerorderno; otherwise they come from child
        // childPosition. The scan activity's result comes back under SCAN_PAYCODE.
        if (datas != null && datas.get(groupPosition) != null && datas.get(groupPosition).getGroupItem() != null && datas.get(groupPosition).getGroupItem().orderlist != null) {
            innerorderno = datas.get(groupPosition).getGroupItem().innerorderno;
            selvehicleno = datas.get(groupPosition).getGroupItem().vehicleno;
            driveroperateflow = datas.get(groupPosition).getGroupItem().driveroperateflow;

            String passengernum;
            String totalticketprice;
            if (childPosition == -1) {
                orderno = datas.get(groupPosition).getGroupItem().innerorderno;
                buttontype = datas.get(groupPosition).getGroupItem().buttontype;
                passengernum = datas.get(groupPosition).getGroupItem().passengernum;
                totalticketprice = datas.get(groupPosition).getGroupItem().totalticketprice;

            } else {
                orderno = datas.get(groupPosition).getGroupItem().orderlist.get(childPosition).orderno;
                buttontype = datas.get(groupPosition).getGroupItem().orderlist.get(childPosition).buttontype;
                passengernum = datas.get(groupPosition).getGroupItem().orderlist.get(childPosition).passengernum;
                totalticketprice = datas.get(groupPosition).getGroupItem().orderlist.get(childPosition).totalticketprice;
            }
            Intent mIntent = new Intent(mContext, CitycarScanPayCodeActivity.class);
            mIntent.putExtra("innerorderno", innerorderno);
            mIntent.putExtra("orderno", orderno);
            mIntent.putExtra("passengernum", passengernum);
            mIntent.putExtra("totalticketprice", totalticketprice);
            startActivityForResult(mIntent, SCAN_PAYCODE);

        }


    }

    /**
     * 司机行程操作，需要时先确认或选择车辆
     */
    private void driverOperation(final int groupPosition, final int childPosition) {
        // Captures the row's keys into fields the same way payButton does. Only buttontype "3"
        // (passenger boarding) involves the vehicle: with a known vehicleno the driver confirms it
        // or picks another, and with none the picker opens directly. Every other type is sent at
        // once with the group's vehicleno.
        if (datas != null && datas.get(groupPosition) != null && datas.get(groupPosition).getGroupItem() != null && datas.get(groupPosition).getGroupItem().orderlist != null) {
            innerorderno = datas.get(groupPosition).getGroupItem().innerorderno;
            selvehicleno = datas.get(groupPosition).getGroupItem().vehicleno;
            driveroperateflow = datas.get(groupPosition).getGroupItem().driveroperateflow;
            if (childPosition == -1) {
                orderno = datas.get(groupPosition).getGroupItem().innerorderno;
                buttontype = datas.get(groupPosition).getGroupItem().buttontype;
            } else {
                orderno = datas.get(groupPosition).getGroupItem().orderlist.get(childPosition).orderno;
                buttontype = datas.get(groupPosition).getGroupItem().orderlist.get(childPosition).buttontype;

            }
            // Built first so that the dialog's second button and the branch with no vehicle launch
            // the same picker request.
            final Intent mIntent = new Intent(mContext, CitycarChoiceVehicleActivity.class);
            mIntent.putExtra("innerorderno", innerorderno);
            mIntent.putExtra("vehicleno", selvehicleno);
            mIntent.putExtra("vttypename", datas.get(groupPosition).getGroupItem().vttypename);

            if ("3".equals(buttontype)) {//3:乘客上车
                if (StringUtil.isNotEmpty(selvehicleno)) {
                    tipDialog = new TipDialog(mContext, "", "您现在使用的车辆是否为:\n" +
                            "\t\t\t\t[" + selvehicleno + "]", new String[]{"是", "否，选择其他车辆"}, new View.OnClickListener[]{new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                            // Passes the fields rather than the method's arguments, so it sends
                            // the keys of the row captured most recently.
                            queryCityCardDriverOperation(innerorderno, selvehicleno, orderno, driveroperateflow, buttontype);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                            startActivityForResult(mIntent, VEHICLENOCODE);
                        }
                    }});
                    tipDialog.show();
                } else {
                    startActivityForResult(mIntent, VEHICLENOCODE);
                }
            } else {
                queryCityCardDriverOperation(innerorderno, selvehicleno, orderno, driveroperateflow, buttontype);
            }

        }

    }

    @Override
    public void onActivityResultNestedCompat(int requestCode, int resultCode, Intent data) {
        super.onActivityResultNestedCompat(requestCode, resultCode, data);
        // For the picker, only an OK result with data continues. Its vehicleno replaces
        // selvehicleno, and the operation is sent with the other keys kept from driverOperation. A
        // cancel or null data drops the operation.
        if (VEHICLENOCODE == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (data != null) {
                    selvehicleno = data.getStringExtra("vehicleno");
                    queryCityCardDriverOperation(innerorderno, selvehicleno, orderno, driveroperateflow, buttontype);
                }
            }

        } else if (SCAN_PAYCODE == requestCode) {
            // An OK payment result reloads the list; any other result leaves it as it is.
            if (Activity.RESULT_OK == resultCode) {

                refreshData();

            }

        }

    }

    //查询待服务订单
    private void queryCityCarServiceInnerOrder() {
        // The server and the dialog are created on first use and reused by both queries.
        if (cityCarServer == null) {
            cityCarServer = new CityCarServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        // Both dialog hooks of this query only stop the refresh spinner; no progress dialog is
        // shown while the orders load.
        cityCarServer.cityCarServiceInnerOrder(new BaseHandler<List<InnerOrder>>() {
            @Override
            protected void showDialog(String message) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void dismissDialog(String message) {
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void handleSuccessMessage(List<InnerOrder> data) {
                try {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    // Both lists are cleared and refilled in place, since the click callbacks read
                    // this same datas list. Groups whose orderlist is null are dropped, so three
                    // orders with one null orderlist give two groups.
                    datas.clear();
                    innerOrderList.clear();
                    innerOrderList.addAll(data);
                    for (int i = 0; i < innerOrderList.size(); i++) {
                        InnerOrder item = innerOrderList.get(i);
                        if (item.orderlist != null) {
                            datas.add(new SecondaryListAdapter.DataTree<InnerOrder, InnerOrder.Order>(item, item.orderlist));
                        }
                    }
                    adapter.setData(datas);
                    adapter.notifyDataSetChanged();
                    // datas is never reassigned, so only its size decides whether the no-data text
                    // shows.
                    if (datas == null || (datas != null && datas.size() <= 0)) {
                        tv_nodata.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        tv_nodata.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // An exception while rebuilding is only printed, and the views keep whatever
                    // state they reached.
                    e.printStackTrace();
                }
            }

            @Override
            protected void handleFailMessage(String errorMessage) {

                // On failure the list is emptied and tv_nodata is shown with its current text.
                datas.clear();

                adapter.setData(datas);
                adapter.notifyDataSetChanged();
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                tv_nodata.setVisibility(View.VISIBLE);

            }
        });

    }


    /**
     * 司机行程操作
     */
    private void queryCityCardDriverOperation(String innerorderno, String vehicleno, String orderno, String driveroperateflow, String buttontype) {
        if (cityCarServer == null) {
            cityCarServer = new CityCarServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        // On success this shows a toast and reloads the waiting list; on failure it toasts the
        // server's message and leaves the list unchanged.
        cityCarServer.cityCarDriverOperation(innerorderno, vehicleno, orderno, driveroperateflow, buttontype, new BaseHandler<String>() {
            @Override
            protected void showDialog(String message) {
                if (progressDialog != null) {
                    progressDialog.show(message);
                }
            }

            @Override
            protected void dismissDialog(String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss(message);
                }
            }

            @Override
            protected void handleSuccessMessage(String data) {
                MyApplication.toast("行程操作成功");
                refreshData();
            }

            @Override
            protected void handleFailMessage(String errorMessage) {

                MyApplication.toast(errorMessage);
            }
        });

    }
}
