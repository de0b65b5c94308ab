/*
 * Lists orders that have already been dispatched, lets the user check some of them, and sends the
 * checked order numbers to CitycarChangeOrderToDriverActivity through tv_dispatch. The list loads
 * once during view setup, again on a swipe, and again 500 ms after the fragment becomes visible if
 * it is still visible. Selection lives in each Order's isSelect flag inside objectList, the list
 * shared with the adapter, and orderNoList turns the checked rows into a JSON array. A returned
 * "sendsuccess" of "1" triggers a reload.
 */
package cn.alrolix.driver.citycar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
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
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.citycar.adapter.CitycarManageSendedOrderAdapter;
import cn.alrolix.driver.citycar.bean.Order;
import cn.alrolix.driver.citycar.business.CityCarServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

public class CitycarManageSendedOrderFragment extends BaseFragment {
    private RecyclerView rv_orderView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Same instance the adapter receives in initDataView; loads refill it in place, and
     * orderNoList scans it for rows whose isSelect flag is true.
     */
    private List<Order> objectList;
    private CitycarManageSendedOrderAdapter citycarManageSendedOrderAdapter;
    private boolean nowIsVisibleToUser;
    private CityCarServer cityCarServer;
    private ProgressDialog progressDialog;
    private TextView tv_nodata;
    @TAInject
    private TextView tv_dispatch;
    /**
     * Request code that identifies the reassignment activity's result.
     */
    private static final int Request_SendedOrder = 13321;

    /**
     * Both callbacks are empty, so row taps and the change-driver action do nothing in this
     * fragment.
     */
    private CitycarManageSendedOrderAdapter.OnItemClickListener onItemClickListener = new CitycarManageSendedOrderAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int i) {

        }

        @Override
        public void onItemChangeDriver(int i) {

        }
    };

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.citycar_fragment_manage_sendedorder;
    }

    @Override
    protected void setUpView() {
        initDataView();
    }

    @Override
    protected void setUpData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dispatch:
                // orderNoList returns an empty string when no row is checked, so the user gets a
                // toast and no activity starts.
                if (StringUtil.isEmpty(orderNoList())) {
                    MyApplication.toast("请先选择订单");
                    return;
                }
                Intent dispatch = new Intent(mContext, CitycarChangeOrderToDriverActivity.class);
                // The selection is serialized again here, giving the same JSON string that passed
                // the check above.
                dispatch.putExtra("ordernolist", orderNoList());
                startActivityForResult(dispatch, Request_SendedOrder);
                break;
        }
    }

    @Override
    public void onActivityResultNestedCompat(int requestCode, int resultCode, Intent data) {
        super.onActivityResultNestedCompat(requestCode, resultCode, data);

        // Reloads only when the result is OK, the intent is present and "sendsuccess" equals "1";
        // any other value, or a missing one, leaves the list unchanged.
        if (Request_SendedOrder == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            String sendsuccess = data.getStringExtra("sendsuccess");
            if (StringUtil.isNotEmpty(sendsuccess)) {
                if ("1".equals(sendsuccess)) {
                    refreshData();
                }
            }
        }
    }

    private void initDataView() {
        objectList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rv_orderView.setLayoutManager(manager);
        rv_orderView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.background)));
        // The adapter is constructed with false, and each successful load then calls
        // setCheckPattern(true).
        citycarManageSendedOrderAdapter = new CitycarManageSendedOrderAdapter(getMyContext(), objectList, false, onItemClickListener);
        rv_orderView.setAdapter(citycarManageSendedOrderAdapter);

        // Unlike the other two fragments, this one sends its first list request during view setup.
        queryCityCardAlreadyDispachOrder();

        mRefreshLayout.setColorSchemeResources(R.color.title_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                mRefreshLayout.setRefreshing(true);
                                refreshData();
                            }
                        }
                );
            }
        });
        // The spinner is cleared here; showDialog turns it on when the request above starts.
        mRefreshLayout.setRefreshing(false);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        nowIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // Example: visible at 0 ms and hidden at 300 ms leaves the flag false at 500 ms, so no
            // reload runs.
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
        queryCityCardAlreadyDispachOrder();
    }

    //查询中转已调度订单列表
    private void queryCityCardAlreadyDispachOrder() {
        if (cityCarServer == null) {
            cityCarServer = new CityCarServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        cityCarServer.cityCarAlreadyDispachOrder(new BaseHandler<List<Order>>() {
            @Override
            protected void showDialog(String msg) {
                // The swipe spinner serves as the loading indicator for this request; the progress
                // dialog created above is not used by it.
                mRefreshLayout.setRefreshing(true);
            }

            @Override
            protected void dismissDialog(String msg) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void handleSuccessMessage(List<Order> od) {
                // Contents are replaced in place so the adapter and this field keep the same list.
                objectList.clear();
                objectList.addAll(od);
                citycarManageSendedOrderAdapter.setCheckPattern(true);
                citycarManageSendedOrderAdapter.notifyDataSetChanged();
                if (objectList != null && objectList.size() > 0) {
                    tv_nodata.setVisibility(View.GONE);
                    // The dispatch button appears only when there are orders to select.
                    tv_dispatch.setVisibility(View.VISIBLE);
                } else {
                    tv_nodata.setText("您好，目前无订单!");
                    tv_nodata.setVisibility(View.VISIBLE);
                    tv_dispatch.setVisibility(View.GONE);
                    citycarManageSendedOrderAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                // A failure empties the list, shows the returned message, and hides the dispatch
                // button so nothing can be sent from the stale selection.
                objectList.clear();
                citycarManageSendedOrderAdapter.notifyDataSetChanged();
                tv_nodata.setVisibility(View.VISIBLE);
                tv_nodata.setText(msg);
                tv_dispatch.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Collects the order numbers of checked rows in list order; for example, with rows "101",
     * "102" and "103" where only "101" and "103" are checked, Gson produces ["101","103"]. With
     * nothing checked it returns an empty string, which onClick treats as no selection.
     */
    private String orderNoList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < objectList.size(); i++) {
            if (objectList.get(i).isSelect) {
                list.add(objectList.get(i).orderno);
            }
        }
        if (list.size() > 0) {
            return new Gson().toJson(list);
        }
        return "";
    }
}
