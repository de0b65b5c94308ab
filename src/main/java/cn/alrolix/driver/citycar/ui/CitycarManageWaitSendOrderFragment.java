/*
 * Shows the fleet's city-car orders that are still waiting to be dispatched, and lets the user
 * pick some and send them to a driver. initDataView builds the list, binds it to an adapter that
 * shares the same objectList, and starts the first load. Later loads come from a pull-to-refresh,
 * the tab becoming visible, a change to the "waitsendorder" preference while the fragment is
 * resumed, or a successful dispatch result. Each load goes through
 * queryCityCarWaitingDispachOrder. That method replaces the list contents and toggles between the
 * list with its dispatch button and the no-data text.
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
import cn.alrolix.driver.app.ui.CalendarActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.citycar.adapter.CitycarManageSendedOrderAdapter;
import cn.alrolix.driver.citycar.bean.Order;
import cn.alrolix.driver.citycar.business.CityCarServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 待派单
 */
public class CitycarManageWaitSendOrderFragment extends BaseFragment {
    /**
     * Same list instance the adapter was built with, so it is cleared and refilled in place rather
     * than reassigned, and the adapter sees the change after notifyDataSetChanged.
     */
    private List<Order> objectList;//源数据
    private SwipeRefreshLayout mRefreshLayout;//下拉刷新
    private RecyclerView rv_orderView;//加载列表
    private TextView tv_nodata;//无数据时展示
    @TAInject
    private TextView tv_dispatch;//派单
    private CitycarManageSendedOrderAdapter citycarManageSendedOrderAdapter;

    private CityCarServer cityCarServer;
    private ProgressDialog progressDialog;
    public SharedPreferences mSharedPreferences;
    /**
     * Request codes that tell the two activity results apart in onActivityResultNestedCompat.
     */
    private static final int Request_CalendarCitycarManageWaitSendOrder = 12211;//日历
    private static final int Request_WaitSendOrder = 13311;//派单

    @Override
    protected int setLayoutResourceID() {
        return R.layout.citycar_fragment_manage_waitsendorder;
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void setUpView() {
        initDataView();
    }

    @Override
    protected void setUpData() {
    }

    @Override
    public void onActivityResultNestedCompat(int requestCode, int resultCode,
                                             Intent data) {
        super.onActivityResultNestedCompat(requestCode, resultCode, data);
        //筛选时间
        if (Request_CalendarCitycarManageWaitSendOrder == requestCode) {//筛选往日
            if (Activity.RESULT_OK == resultCode && null != data) {
                // Only the first element of the returned date array is used, and only to show a
                // toast; the order list is not reloaded here.
                String[] str_day = data.getStringArrayExtra("date");
                if (null != str_day) {
                    MyApplication.toast("选择日期：" + str_day[0]);
                }
            }
        //订单派单成功
        } else if (Request_WaitSendOrder == requestCode) {
            if (Activity.RESULT_OK == resultCode && null != data) {
                String sendsuccess = data.getStringExtra("sendsuccess");
                // The list reloads only when the dispatch screen returns the extra "sendsuccess"
                // equal to "1"; any other value or a cancelled result leaves the list as it is.
                if (StringUtil.isNotEmpty(sendsuccess) && "1".equals(sendsuccess)) {
                    //订单派单成功
                    refreshData();
                }
            }
        }
    }

    private boolean nowIsVisibleToUser;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        //tab切换隐藏显示回调
        super.setUserVisibleHint(isVisibleToUser);
        // Remembered so that the delayed task can check whether the tab is still visible when it
        // runs.
        nowIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // The refresh waits 500 ms and then rechecks nowIsVisibleToUser. If the user swipes
            // past this tab within that time, no request is made.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nowIsVisibleToUser) refreshData();
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dispatch://派单
                // An empty string from orderNoList means no row is selected, so the dispatch
                // screen is not opened.
                if (StringUtil.isEmpty(orderNoList())) {
                    MyApplication.toast("请先选择订单");
                    return;
                }
                Intent send_order = new Intent(mContext, CitycarSendOrderToDriverActivity.class);
                // Passes the selected order numbers as a JSON array string, e.g. ["A01","A02"].
                send_order.putExtra("ordernolist", orderNoList());
                startActivityForResult(send_order, Request_WaitSendOrder);
                break;
            case R.id.tv_tip://筛选日期
                Intent intent = new Intent(mContext, CalendarActivity.class);
                intent.putExtra("endday", 30);
                startActivityForResult(intent, Request_CalendarCitycarManageWaitSendOrder);
                mContext.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    private void initDataView() {
        mSharedPreferences = MyApplication.getSharedPreferences();
        objectList = new ArrayList<>();

        LinearLayoutManager menuLinearLayoutManager =
                new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_orderView.setLayoutManager(menuLinearLayoutManager);
        rv_orderView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.background)));
        // The adapter gets objectList itself, with the third argument true, and the listener whose
        // callbacks do nothing.
        citycarManageSendedOrderAdapter = new CitycarManageSendedOrderAdapter(getMyContext(), objectList, true,
                onItemClickListener);
        rv_orderView.setAdapter(citycarManageSendedOrderAdapter);

        // First load of the waiting orders happens as soon as the view is set up.
        queryCityCarWaitingDispachOrder();

        mRefreshLayout.setColorSchemeResources(R.color.title_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Turns on the spinner and reloads on the next message-queue pass, after the
                // gesture callback returns.
                mRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(true);
                        refreshData();
                    }
                });
            }
        });
        mRefreshLayout.setRefreshing(false);
    }

    private CitycarManageSendedOrderAdapter.OnItemClickListener onItemClickListener =
            new CitycarManageSendedOrderAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                }

                @Override
                public void onItemChangeDriver(int position) {

                }
            };

    @Override
    public void onResume() {
        super.onResume();
        // Listening is limited to the resumed period and paired with the unregister in onPause.
        // This relies on initDataView having already assigned mSharedPreferences.
        mSharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }


    private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener
            = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            Log.d("PrefListener", "key: " + key + ", value: " + preferences.getString(key, "0"));
            // Only a change to the "waitsendorder" key triggers a reload; every other preference
            // change is just logged.
            if(("waitsendorder").equals(key))
                refreshData();
        }
    };

    /**
     * 刷新数据
     */
    @Override
    public void refreshData() {
        super.refreshData();
        queryCityCarWaitingDispachOrder();
    }

    /**
     * 获取选中的订单号
     */
    private String orderNoList() {
        // Collects the order number of every row whose isSelect flag is set, in list order. The
        // result is a Gson JSON array, or "" when nothing is selected.
        List<String> orderNos = new ArrayList<>();
        for (int index = 0; index < objectList.size(); index++) {
            if (objectList.get(index).isSelect) {
                orderNos.add(objectList.get(index).orderno);
            }
        }
        if (orderNos.size() > 0) {
            return new Gson().toJson(orderNos);
        }
        return "";
    }



    /**
     * 网约车待派单车队订单
     */
    private void queryCityCarWaitingDispachOrder() {
        // Server and dialog objects are created lazily on the first query and reused afterwards.
        if (cityCarServer == null) cityCarServer = new CityCarServer();
        if (null == progressDialog) progressDialog = new ProgressDialog(mContext);
        // BaseHandler's showDialog and dismissDialog hooks drive the swipe spinner instead of a
        // dialog. The spinner therefore shows for every load, not only for pull-to-refresh.
        cityCarServer.cityCarWaitingDispachOrder(new BaseHandler<List<Order>>() {
            @Override
            protected void showDialog(String content) {
                mRefreshLayout.setRefreshing(true);
            }

            @Override
            protected void dismissDialog(String content) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void handleSuccessMessage(List<Order> orders) {
                objectList.clear();
                objectList.addAll(orders);
                // Keeps the adapter in selection mode so that rows can be ticked for dispatch.
                citycarManageSendedOrderAdapter.setCheckPattern(true);
                citycarManageSendedOrderAdapter.notifyDataSetChanged();
                // With at least one order, the dispatch button is shown and the empty text hidden.
                // With none, a fixed "no orders" message replaces the list and the button is
                // hidden.
                if (null != objectList && objectList.size() > 0) {
                    tv_nodata.setVisibility(View.GONE);
                    tv_dispatch.setVisibility(View.VISIBLE);
                } else {
                    tv_nodata.setText("您好，目前无订单!");
                    tv_nodata.setVisibility(View.VISIBLE);
                    tv_dispatch.setVisibility(View.GONE);
                    citycarManageSendedOrderAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void handleFailMessage(String content) {
                // On failure the old rows are dropped and the server's message is shown in the
                // empty-text view. The dispatch button is hidden so stale orders can't be sent.
                objectList.clear();
                citycarManageSendedOrderAdapter.notifyDataSetChanged();
                tv_nodata.setVisibility(View.VISIBLE);
                tv_nodata.setText(content);
                tv_dispatch.setVisibility(View.GONE);
            }
        });
    }
}
