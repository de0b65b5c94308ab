/*
 * Lists orders that are waiting for the driver's quote, and routes each row's quote button to one
 * of three quotation screens. Reloads come from a swipe, from 500 ms after the fragment becomes
 * visible, from a "waitquote" preference change while resumed, and from a "receivequote" push
 * message delivered to onlinetimeHandler. That handler is registered with SpeciallinePushListener
 * under this class name in setUpView and removed in onDestroy. Each reload calls
 * CustomcarServer.awaitQuoteOrder, and the orders inside the returned AwaitquoteBean refill
 * objectList in place for the adapter. The empty-state text and the list's visibility are switched
 * together, so only one of them shows after a response.
 */
package cn.alrolix.driver.customcar.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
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
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.customcar.adapter.CustomcarWaitReceiveOfferRecycleAdapter;
import cn.alrolix.driver.customcar.bean.AwaitquoteBean;
import cn.alrolix.driver.customcar.bean.Orders;
import cn.alrolix.driver.customcar.business.CustomcarServer;
import cn.alrolix.driver.specialline.listener.SpeciallinePushListener;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomcarManageReceiveOfferFragment extends BaseFragment {

    public SharedPreferences mSharedPreferences;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView rv_orderView;

    private TextView tv_nodata;


    /**
     * This is the list instance shared with offerAdapter. Every response clears and refills it
     * instead of replacing it.
     */
    private List<Orders> objectList;
    private CustomcarWaitReceiveOfferRecycleAdapter offerAdapter;

    private CustomcarServer customcarServer;
    private String orderno;

    /**
     * Holds the last response whose orders list was non-empty. Null, empty or failed responses
     * leave it unchanged.
     */
    private AwaitquoteBean awaitquote = null;
    private ProgressDialog progressDialog;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.customcar_fragment_manage_receiveoffer;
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
        // The class name is the key used to register and later remove this handler, so onDestroy
        // must pass the same name.
        SpeciallinePushListener.setBroadListener(getClass().getName(), onlinetimeHandler);
        mSharedPreferences = MyApplication.getSharedPreferences();

        objectList = new ArrayList<Orders>();
        customcarServer = new CustomcarServer();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_orderView.setLayoutManager(layoutManager);
        //item之间的间隔--分割线
        rv_orderView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.background)));
        offerAdapter = new CustomcarWaitReceiveOfferRecycleAdapter(mContext, objectList, new CustomcarWaitReceiveOfferRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //点击---页面跳转
                Intent intent = new Intent(mContext, CustomcarJourneyOrderDetailActivity.class);
                intent.putExtra("orderno", objectList.get(position).orderno);
                startActivity(intent);
            }

            @Override
            public void onItemReceiveOrder(int position) {
                // Routing example: ordertype "0" with quotetype "0" opens
                // CustomcarAddQuotationSchemeActivity with isquotetype "0". Ordertype "0" with any
                // other quotetype opens CustomcarQuotationSchemeActivity. Any other ordertype,
                // including null (because "0".equals(null) is false), opens
                // CustomcarDistributionQuotationSchemeActivity.
                if ("0".equals(objectList.get(position).ordertype)) {
                    Intent intent = null;
                    //点击---页面跳转
                    if ("0".equals(objectList.get(position).quotetype)) {

                        intent = new Intent(mContext, CustomcarAddQuotationSchemeActivity.class);
                        intent.putExtra("orderno", objectList.get(position).orderno);
                        intent.putExtra("isquotetype", "0");
                        startActivity(intent);
                    } else {
                        intent = new Intent(mContext, CustomcarQuotationSchemeActivity.class);
                        intent.putExtra("orderno", objectList.get(position).orderno);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mContext, CustomcarDistributionQuotationSchemeActivity.class);
                    intent.putExtra("orderno", objectList.get(position).orderno);
                    startActivity(intent);
                }
            }
        });
        rv_orderView.setAdapter(offerAdapter);

        mRefreshLayout.setColorSchemeResources(R.color.title_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //当下拉刷新的时候--加载数据
                mRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(true);
                        refreshData();
                    }
                });
            }
        });

        //初始不显示刷新状态
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mSharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // There is no visibility re-check here: the reload runs 500 ms later even if the tab
            // was hidden in the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            }, 500);
        }
    }

    @Override
    public void onDestroy() {
        SpeciallinePushListener.removeall(getClass().getName());
        // Dropping queued messages stops a push that arrived just before destruction from calling
        // refreshData afterwards.
        if (onlinetimeHandler != null) {
            onlinetimeHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    /**
     * Reacts only when msg.obj is the string "receivequote". A non-String obj makes the cast throw
     * ClassCastException, which is caught and logged.
     */
    Handler onlinetimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String msgStr = (String) msg.obj;
                if (StringUtil.isNotEmpty(msgStr)) {
                    if ("receivequote".equals(msgStr)) {
                        refreshData();
                    }
                }
            } catch (Exception e) {
                Log.i("pushwatch", "错误:" + e.getMessage());
            }
        }
    };

    /**
     * 监听SharedPreference的值
     */
    private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.d("prefwatch", "key: " + key + ", value: " + sharedPreferences.getString(key, "0"));
            // Only the "waitquote" key triggers a reload; other keys are just logged.
            if ("waitquote".equals(key)) {
                refreshData();
            }
        }
    };

    @Override
    public void refreshData() {
        super.refreshData();
        queryCityCarDispatchWaitingList();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * 待报价订单   awaitquote
     *
     * @Title: queryCityCarDispatchWaitingList
     */
    private void queryCityCarDispatchWaitingList() {
        if (customcarServer == null) {
            customcarServer = new CustomcarServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }

        // showDialog and dismissDialog check mRefreshLayout for null before toggling the spinner,
        // whereas the success and failure callbacks below use it directly.
        customcarServer.awaitQuoteOrder(new BaseHandler<AwaitquoteBean>() {
            @Override
            protected void showDialog(String value) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            protected void dismissDialog(String value) {
                if (mRefreshLayout != null) {
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            protected void handleSuccessMessage(AwaitquoteBean object) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }

                // A null response shows the no-data view with whatever text it last had, hides the
                // list and empties the rows.
                if (object == null) {
                    tv_nodata.setVisibility(View.VISIBLE);
                    rv_orderView.setVisibility(View.GONE);
                    objectList.clear();
                    offerAdapter.notifyDataSetChanged();
                    return;
                }

                // A non-empty orders list replaces the rows and is remembered in awaitquote. The
                // adapter is notified after the refill so it redraws the new contents.
                if (object.orders != null && object.orders.size() > 0) {
                    tv_nodata.setVisibility(View.GONE);
                    rv_orderView.setVisibility(View.VISIBLE);
                    awaitquote = object;
                    objectList.clear();
                    objectList.addAll(object.orders);
                    offerAdapter.notifyDataSetChanged();
                    if (objectList != null && objectList.size() > 0) {
                        tv_nodata.setVisibility(View.GONE);
                        rv_orderView.setVisibility(View.VISIBLE);
                    } else {
                        tv_nodata.setVisibility(View.VISIBLE);
                        rv_orderView.setVisibility(View.GONE);
                    }
                    return;
                }
                // Reached when orders is null or empty: the fixed no-order text is shown and the
                // list is hidden.
                tv_nodata.setVisibility(View.VISIBLE);
                tv_nodata.setText("您好，目前无订单!");
                rv_orderView.setVisibility(View.GONE);
                objectList.clear();
                offerAdapter.notifyDataSetChanged();
            }

            @Override
            protected void handleFailMessage(String value) {
                // On failure the rows are emptied, the spinner is stopped, and the given message
                // is shown while the list is hidden.
                objectList.clear();
                offerAdapter.notifyDataSetChanged();

                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                tv_nodata.setText(value);
                tv_nodata.setVisibility(View.VISIBLE);
                rv_orderView.setVisibility(View.GONE);
            }
        });
    }

}
