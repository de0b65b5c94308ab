/*
 * Shows the driver's canceled orders in a pull-to-refresh list and opens an order's detail screen
 * when a row is tapped. A reload starts in three ways: a swipe, 500 ms after the fragment becomes
 * visible (only if it is still visible then), or a change to the "cancleorder" preference while
 * the fragment is resumed. Each reload goes through cancelOrder, which calls
 * CustomcarServer.cancelOrder. The result refills objectList in place, and the adapter reads that
 * same list. setUpView must run before any reload, because the list, the adapter and the
 * preference object used by onResume and onPause are created there.
 */
package cn.alrolix.driver.customcar.ui;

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
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.customcar.adapter.CustomcarCanceledRecycleAdapter;
import cn.alrolix.driver.customcar.bean.Orders;
import cn.alrolix.driver.customcar.business.CustomcarServer;

import java.util.ArrayList;
import java.util.List;

public class CustomcarManageCanceledFragment extends BaseFragment {
    /**
     * Holds the last value passed to setUserVisibleHint. The delayed refresh reads it, so a tab
     * that is shown and then hidden again within 500 ms does not load.
     */
    private boolean nowIsVisibleToUser;
    public SharedPreferences mSharedPreferences;

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView rv_orderView;

    private TextView tv_nodata;
    /**
     * This is the same instance handed to the adapter. Reloads clear and refill it instead of
     * replacing it, so the adapter keeps showing the current rows.
     */
    private List<Orders> objectList;
    private CustomcarCanceledRecycleAdapter orderAdapter;

    /**
     * Created lazily on the first cancelOrder call and reused after that.
     */
    private CustomcarServer customcarServer;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.citycar_fragment_manage_backorder;
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void setUpData() {
    }

    @Override
    protected void setUpView() {
        mSharedPreferences = MyApplication.getSharedPreferences();

        objectList = new ArrayList<Orders>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_orderView.setLayoutManager(layoutManager);
        //item之间的间隔--分割线
        rv_orderView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.background)));
        // The listener reads objectList when the row is clicked, so position indexes the rows
        // shown at that moment.
        orderAdapter = new CustomcarCanceledRecycleAdapter(mContext, objectList, new CustomcarCanceledRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = null;
                //点击---页面跳转
                intent = new Intent(mContext, CustomcarDispatchOrderDetailActivity.class);
                intent.putExtra("orderno", objectList.get(position).orderno);
                startActivity(intent);
            }
        });
        rv_orderView.setAdapter(orderAdapter);

        mRefreshLayout.setColorSchemeResources(R.color.title_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        nowIsVisibleToUser = isVisibleToUser;

        if (isVisibleToUser) {
            // Example: the fragment becomes visible at t=0 and is hidden at t=300 ms, so
            // nowIsVisibleToUser is false when the runnable fires at t=500 ms and no request is
            // sent.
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
    public void onResume() {
        super.onResume();
        // The preference listener is registered only while the fragment is resumed. onPause
        // removes it, so edits made while paused trigger no reload.
        mSharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    /**
     * 监听SharedPreference的值
     */
    private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.d("prefwatch", "key: " + key + ", value: " + sharedPreferences.getString(key, "0"));
            // Only the "cancleorder" key starts a reload; changes to other keys are just logged.
            if ("cancleorder".equals(key)) {
                refreshData();
            }
        }
    };

    @Override
    public void onClick(View v) {
    }

    @Override
    public void refreshData() {
        super.refreshData();
        cancelOrder();
    }

    /**
     * 加载已取消订单列表
     *
     * @Title: cancelOrder
     */
    private void cancelOrder() {
        if (customcarServer == null) {
            customcarServer = new CustomcarServer();
        }
        // The spinner is switched on before the request, so reloads triggered by a preference
        // change or by visibility also show it. A swipe has already turned it on, hence the check.
        if (!mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        customcarServer.cancelOrder(new BaseHandler<List<Orders>>() {
            @Override
            protected void showDialog(String value) {
                // The handler's dialog callbacks drive the swipe spinner instead of showing a
                // dialog.
                mRefreshLayout.setRefreshing(true);
            }

            @Override
            protected void dismissDialog(String value) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void handleSuccessMessage(List<Orders> object) {
                // The spinner is stopped here as well as in dismissDialog, so a success always
                // ends with the spinner off.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }

                // A null or empty result empties objectList, shows the no-order message and
                // returns.
                if (object == null || object.size() < 1) {
                    objectList.clear();
                    orderAdapter.notifyDataSetChanged();
                    tv_nodata.setText("您好，目前无订单!");
                    tv_nodata.setVisibility(View.VISIBLE);
                    return;
                }
                // For a non-empty result, the no-order message is hidden and the list contents are
                // replaced with the new orders.
                tv_nodata.setVisibility(View.GONE);
                if (objectList == null) {
                    objectList = new ArrayList<Orders>();
                } else {
                    objectList.clear();
                }
                objectList.addAll(object);
                orderAdapter.notifyDataSetChanged();
            }

            @Override
            protected void handleFailMessage(String value) {
                // On failure the list is emptied and the message passed to handleFailMessage is
                // shown in tv_nodata in place of the rows.
                objectList.clear();
                orderAdapter.notifyDataSetChanged();
                tv_nodata.setText(value);
                tv_nodata.setVisibility(View.VISIBLE);
            }
        });

    }
}
