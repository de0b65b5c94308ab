/*
 * Lists refunded orders from cityCarAlreadyRefundOrder in a vertical RecyclerView. refreshData
 * runs on pull-to-refresh, 500 ms after the page becomes visible if it still is, and on any write
 * of the "cancleorder" preference while resumed; setUpView itself loads nothing. Results are
 * copied into objectList, the list given to the adapter, which is cleared and refilled before the
 * adapter is notified. An empty result shows a no-order message and a failure shows the server's
 * error, both in tv_nodata.
 */
package cn.alrolix.driver.citycar.ui;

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
import cn.alrolix.driver.citycar.adapter.CitycarBackOrderRecycleAdapter;
import cn.alrolix.driver.citycar.bean.CitycarRefundOrder;
import cn.alrolix.driver.citycar.business.CityCarServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 退单列表
 */
public class CitycarManageBackOrderFragment extends BaseFragment {

    private CitycarBackOrderRecycleAdapter orderAdapter;
    private RecyclerView rv_orderView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Passed to orderAdapter's constructor; refreshData refills it in place and then calls
     * notifyDataSetChanged.
     */
    private List<CitycarRefundOrder> objectList;
    public SharedPreferences mSharedPreferences;
    private CityCarServer cityCarServer;
    private TextView tv_nodata;

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.citycar_fragment_manage_backorder;
    }

    @Override
    protected void setUpView() {
        // Must be set here before onResume registers the listener on it.
        mSharedPreferences = MyApplication.getSharedPreferences();
        objectList = new ArrayList<CitycarRefundOrder>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,
                false);
        rv_orderView.setLayoutManager(manager);
        RecycleViewDivider divider = new RecycleViewDivider(mContext,
                LinearLayoutManager.VERTICAL, 20, getResources().getColor(
                R.color.background));
        rv_orderView.addItemDecoration(divider);
        orderAdapter = new CitycarBackOrderRecycleAdapter(mContext,  objectList, new CitycarBackOrderRecycleAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {

            }
        });
        rv_orderView.setAdapter(orderAdapter);
        mRefreshLayout.setColorSchemeResources(R.color.title_color);
        // Pull-to-refresh calls refreshData directly, since the layout already shows its spinner
        // during the gesture.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    @Override
    protected void setUpData() {

    }

    private boolean nowIsVisibleToUser;

    /**
     * The 500 ms task reloads only if the page is still visible when it runs, so a quick swipe
     * past this page sends no query.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.nowIsVisibleToUser = isVisibleToUser;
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
    public void onResume() {
        super.onResume();
        // Attached only while resumed, so cancellations written while paused trigger no reload
        // here.
        mSharedPreferences
                .registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSharedPreferences
                .unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.d("bearyang", "key: " + key +", value: " + sharedPreferences.getString( key, "0"));
            // Only the "cancleorder" key triggers a reload, whatever value was written.
            if ("cancleorder".equals(key)) {
                refreshData();
            }
        }
    };

    @Override
    public void refreshData() {
        // Runs the base refresh first, then makes sure the spinner is on before querying.
        super.refreshData();
        if (cityCarServer == null) {
            cityCarServer = new CityCarServer();
        }

        if (!mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }

        cityCarServer.cityCarAlreadyRefundOrder(new BaseHandler<List<CitycarRefundOrder>>() {

            @Override
            protected void showDialog(String message) {
                // Unlike the waiting-order list, this showDialog hook turns the spinner on.
                mRefreshLayout.setRefreshing(true);
            }

            @Override
            protected void dismissDialog(String message) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void handleSuccessMessage(List<CitycarRefundOrder> citycarRefundOrderList) {
                // A null or empty result empties objectList, shows the no-order text and returns.
                if (citycarRefundOrderList == null || citycarRefundOrderList.size() < 1) {
                    objectList.clear();
                    orderAdapter.notifyDataSetChanged();

                    tv_nodata.setText("您好，目前无订单!");
                    tv_nodata.setVisibility(View.VISIBLE);
                    return;
                }

                // A non-empty result hides the no-order text before the list is refilled.
                tv_nodata.setVisibility(View.GONE);

                if (objectList == null) {
                    objectList = new ArrayList<CitycarRefundOrder>();
                } else {
                    objectList.clear();
                }
                objectList.addAll(citycarRefundOrderList);
                orderAdapter.notifyDataSetChanged();
            }

            @Override
            protected void handleFailMessage(String errorMessage) {
                // On failure the list is emptied and the server's error text is shown in tv_nodata
                // in place of the no-order message.
                objectList.clear();
                orderAdapter.notifyDataSetChanged();
                tv_nodata.setVisibility(View.VISIBLE);
                tv_nodata.setText(errorMessage);
            }
        });

    }

    @Override
    public void onClick(View v) {

    }
}
