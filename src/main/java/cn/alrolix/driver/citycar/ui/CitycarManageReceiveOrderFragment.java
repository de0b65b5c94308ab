/*
 * Shows a swipe-to-refresh list of orders waiting to be accepted, loaded through
 * CityCarServer.cityCarDispatchWaitingList, and lets the user accept one after a confirmation
 * dialog. The list reloads on a swipe, 500 ms after the fragment becomes visible if it is still
 * visible, when the "waitreceiveorder" preference key changes while the fragment is resumed, and
 * after an acceptance succeeds. objectList is the one list instance handed to the adapter; every
 * load result is written into it in place and then announced with notifyDataSetChanged. Tapping
 * tv_tip opens CalendarActivity, and the first chosen date comes back as a toast.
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
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.citycar.adapter.CitycarWaitReceiveOrderRecycleAdapter;
import cn.alrolix.driver.citycar.bean.Order;
import cn.alrolix.driver.citycar.business.CityCarServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class CitycarManageReceiveOrderFragment extends BaseFragment {
    private RecyclerView rv_orderView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Created once in setUpView and passed to the adapter there; the request handlers only clear
     * and refill this same instance, then call notifyDataSetChanged.
     */
    private List<Order> objectList;
    private CitycarWaitReceiveOrderRecycleAdapter orderAdapter;
    /**
     * Holds the latest visibility hint so the delayed runnable in setUserVisibleHint can skip its
     * refresh if the fragment was hidden again before the delay ran out.
     */
    private boolean nowIsVisibleToUser;

    private CityCarServer cityCarServer;
    private ProgressDialog progressDialog;
    private TextView tv_nodata;
    /**
     * Order number of the row whose accept button was tapped last; the dialog's confirm button
     * reads this field at click time rather than a captured value.
     */
    private String orderno;
    /**
     * Built on the first accept tap and reused afterwards, so its buttons are wired only once.
     */
    private TipDialog tipDialog;
    /**
     * Request code that lets onActivityResultNestedCompat pick out the calendar result.
     */
    private static final int Request_CitycarManageReceiveOrder = 1211;
    /**
     * Assigned in setUpView; onResume and onPause use it to register and remove the change
     * listener.
     */
    public SharedPreferences mSharedPreferences;


    //待接单标记变化时刷新列表
    private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The value is read only for the log line, with "0" returned when the key has no
            // entry.
            String value = sharedPreferences.getString(key, "0");
            Log.d("OrderDebug", "key: " + key + ", value: " + value);
            // Every other key is ignored; any change to this key triggers a reload, whatever its
            // new value.
            if ("waitreceiveorder".equals(key)) {
                refreshData();
            }
        }
    };


    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.citycar_fragment_manage_receiveorder;
    }

    @Override
    protected void setUpView() {
        mSharedPreferences = MyApplication.getSharedPreferences();

        objectList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rv_orderView.setLayoutManager(manager);
        rv_orderView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.background)));
        orderAdapter = new CitycarWaitReceiveOrderRecycleAdapter(mContext, objectList, new CitycarWaitReceiveOrderRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {

            }

            @Override
            public void onItemReceiveOrder(int i) {
                // Stored before the dialog shows, because the reused dialog's confirm listener
                // takes the order number from this field.
                orderno = objectList.get(i).orderno;
                // On the first tap the dialog is built with two buttons: the first only dismisses,
                // the second dismisses and sends the acceptance request. Later taps just show the
                // existing dialog.
                if (tipDialog == null) {
                    tipDialog = new TipDialog(mContext, "提示", "是否确认接单", new String[]{"取消", "是"},
                            new View.OnClickListener[]{
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            tipDialog.dismiss();
                                        }
                                    }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    tipDialog.dismiss();
                                    // Reads the field, so if the user taps row 2 and then row 5,
                                    // confirming sends row 5's order number.
                                    queryCityCarReceptionOrder(orderno);
                                }
                            }});
                    tipDialog.show();
                } else {
                    tipDialog.show();
                }
            }
        });
        rv_orderView.setAdapter(orderAdapter);

        mRefreshLayout.setColorSchemeResources(R.color.title_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posted to the view's queue so the spinner is set and the reload starts after the
                // swipe callback returns; dismissDialog in the list request turns the spinner off
                // again.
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
        // The spinner starts off, and no request is issued from setUpView.
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void setUpData() {

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Recorded before the delay so the runnable sees the state current when it runs.
        nowIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // Example: visible at 0 ms and hidden at 200 ms leaves the flag false at 500 ms, so no
            // query is sent.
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
        // Registered only between onResume and onPause, so preference changes made while paused do
        // not trigger a reload.
        mSharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Every refresh path ends here and sends a new list request.
        queryCityCarDispatchWaitingList();
    }

    @Override
    public void onActivityResultNestedCompat(int requestCode, int resultCode, Intent data) {
        super.onActivityResultNestedCompat(requestCode, resultCode, data);
        // Acts only on this fragment's request code with an OK result and a non-null intent; the
        // date array is also checked for null before its first entry is shown.
        if (Request_CitycarManageReceiveOrder == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            String[] days = data.getStringArrayExtra("date");
            if (days != null) {
                MyApplication.toast("选择日期：" + days[0]);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tip:
                Intent calendar = new Intent(mContext, CalendarActivity.class);
                // Passes 30 under "endday" to CalendarActivity.
                calendar.putExtra("endday", 30);
                startActivityForResult(calendar, Request_CitycarManageReceiveOrder);
                mContext.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    //查询中转调度待接单列表
    private void queryCityCarDispatchWaitingList() {
        // The server object and progress dialog are created lazily and reused across calls. This
        // list request uses the swipe spinner as its indicator instead of the progress dialog.
        if (cityCarServer == null) {
            cityCarServer = new CityCarServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        cityCarServer.cityCarDispatchWaitingList(new BaseHandler<List<Order>>() {
            @Override
            protected void showDialog(String msg) {
                // The null checks keep these callbacks from dereferencing a layout that has not
                // been bound.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            protected void dismissDialog(String msg) {
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void handleSuccessMessage(List<Order> od) {
                // Contents are replaced in place so the adapter's list and this field stay the
                // same object.
                objectList.clear();
                objectList.addAll(od);
                orderAdapter.notifyDataSetChanged();
                // objectList is never null here because setUpView creates it; an empty response
                // shows the no-orders text.
                if (objectList != null && objectList.size() > 0) {
                    tv_nodata.setVisibility(View.GONE);
                } else {
                    tv_nodata.setText("您好，目前无订单!");
                    tv_nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                // A failure empties the list so no old orders remain on screen, and shows the
                // returned message in tv_nodata. The spinner is stopped here directly as well as
                // in dismissDialog.
                objectList.clear();
                orderAdapter.notifyDataSetChanged();
                mRefreshLayout.setRefreshing(false);
                tv_nodata.setText(msg);
                tv_nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    //确认接单
    private void queryCityCarReceptionOrder(String orderNo) {
        if (cityCarServer == null) {
            cityCarServer = new CityCarServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        // Unlike the list request, this one shows the blocking progress dialog while it runs.
        cityCarServer.cityCarReceptionOrder(orderNo, new BaseHandler<String>() {
            @Override
            protected void showDialog(String msg) {
                if (progressDialog != null) {
                    progressDialog.show(msg);
                }
            }

            @Override
            protected void dismissDialog(String msg) {
                if (progressDialog != null) {
                    progressDialog.dismiss(msg);
                }
            }

            @Override
            protected void handleSuccessMessage(String msg) {
                MyApplication.toast("确认接单成功");
                // Reloads the list from the server so it reflects the accepted order.
                refreshData();
            }

            @Override
            protected void handleFailMessage(String msg) {
                // On failure only the message is toasted; the list is left as it was.
                MyApplication.toast(msg);
            }
        });
    }

}
