/*
 * Lists the driver's orders from queryDzbcOrders with type "2". Each row either opens the order
 * detail or runs the row's journey action. The server-sent button name decides the step: start and
 * end ask for confirmation and then send status "0" or "1" through changeOrderstatus, while
 * clock-in opens a separate screen for a result. Every success path ends in refreshData, which
 * reloads the whole list. Reloads also happen on swipe, on return from clock-in with a result, and
 * 500 ms after the fragment becomes visible.
 */
package cn.alrolix.driver.customcar.ui;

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
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.customcar.adapter.CustomcarWaitRouteRecycleAdapter;
import cn.alrolix.driver.customcar.bean.DriverOrder;
import cn.alrolix.driver.customcar.business.CustomcarServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomcarWaitRouteFragment extends BaseFragment {
    private RecyclerView rv_orderView;
    private CustomcarWaitRouteRecycleAdapter orderAdapter;
    private List<DriverOrder> objectList;
    private CustomcarServer customcarServer;
    private SwipeRefreshLayout mRefreshLayout;
    private ProgressDialog progressDialog;
    private TipDialog tipDialog;
    private TextView tv_nodata;

    /**
     * Request code for the clock-in screen, matched in onActivityResultNestedCompat.
     */
    private final static int Request_WaitHand = 1313;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.custom_fragment_home_waitroute;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void setUpView() {

        // This list is handed to the adapter and later cleared and refilled in place. Row
        // callbacks look up orders in it by adapter position.
        objectList = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_orderView.setLayoutManager(mLayoutManager);
        rv_orderView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.background)));
        orderAdapter = new CustomcarWaitRouteRecycleAdapter(mContext, objectList, new CustomcarWaitRouteRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, CustomcarOrderDetailActivity.class);
                intent.putExtra("orderno", objectList.get(position).orderno);
                startActivity(intent);
            }

            @Override
            public void onItemButtonClick(int position) {
                travelOperation(position);
            }
        });
        rv_orderView.setAdapter(orderAdapter);

        // The first load starts right after the adapter is attached. setUserVisibleHint may
        // trigger another load 500 ms later.
        queryCustomcarWaitRouteList();


        mRefreshLayout.setColorSchemeResources(R.color.title_color);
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

    private void travelOperation(final int position) {


        // The button name from the server selects the action. Names other than the three handled
        // here do nothing on tap.
        if ("startjourney".equals(objectList.get(position).showbuttonname.button)) {
            tipDialog = new TipDialog(mContext, "提示", "是否提前开始行程?", new String[]{"否", "是"}, new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipDialog.dismiss();
                    // Status "0" is sent for startjourney and "1" for endjourney. The order number
                    // is read from objectList at the moment the confirm option is tapped.
                    queryChangeOrderstatus(objectList.get(position).orderno, "0");
                }
            }});
            tipDialog.show();

        } else if ("endjourney".equals(objectList.get(position).showbuttonname.button)) {
            tipDialog = new TipDialog(mContext, "提示", "是否结束行程?", new String[]{"否", "是"}, new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipDialog.dismiss();
                    queryChangeOrderstatus(objectList.get(position).orderno, "1");
                }
            }});
            tipDialog.show();

        } else if ("clockin".equals(objectList.get(position).showbuttonname.button)) {

            Intent intent = new Intent(mContext, CustomcarRouteClockinActivity.class);
            intent.putExtra("orderno", objectList.get(position).orderno);
            // Started for a result so that a finished clock-in can trigger a reload in
            // onActivityResultNestedCompat.
            startActivityForResult(intent, Request_WaitHand);
        }

    }



    @Override
    public void onActivityResultNestedCompat(int requestCode, int resultCode, Intent data) {
        super.onActivityResultNestedCompat(requestCode, resultCode, data);
        if (Request_WaitHand == requestCode) {
            // The list is reloaded only when the clock-in screen returns RESULT_OK with an Intent.
            // A cancel or a null Intent leaves the list as it is.
            if(Activity.RESULT_OK == resultCode && data != null){
                refreshData();
            }


        }
    }


    /**
     * Latest visibility flag. The delayed refresh below runs only if the flag is still true after
     * 500 ms.
     */
    private boolean nowIsVisibleToUser;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        nowIsVisibleToUser = isVisibleToUser;
        if(isVisibleToUser) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(nowIsVisibleToUser) {
                        refreshData();
                    }
                }
            }, 500);
        }
    }

    @Override
    public void refreshData() {
        queryCustomcarWaitRouteList();
    }


    private void queryCustomcarWaitRouteList() {
        if (customcarServer == null) {
            customcarServer = new CustomcarServer();
        }
        // showDialog and dismissDialog drive the swipe spinner, so the first load and a
        // pull-to-refresh show the same indicator.
        customcarServer.queryDzbcOrders("2", new BaseHandler<List<DriverOrder>>() {
            @Override
            protected void showDialog(String message) {
                mRefreshLayout.setRefreshing(true);
            }

            @Override
            protected void dismissDialog(String message) {
                if (mRefreshLayout.isRefreshing())
                    mRefreshLayout.setRefreshing(false);

            }

            @Override
            protected void handleSuccessMessage(List<DriverOrder> driverOrders) {

                try {
                    mRefreshLayout.setRefreshing(false);
                    // Refilling the same list keeps the object handed to the adapter as the holder
                    // of the current data. For example, 4 returned orders give 4 rows and hide
                    // tv_nodata, while 0 orders show tv_nodata and hide the list.
                    objectList.clear();
                    objectList.addAll(driverOrders);
                    orderAdapter.notifyDataSetChanged();
                    if (objectList == null || objectList.size() <= 0) {
                        tv_nodata.setVisibility(View.VISIBLE);
                        rv_orderView.setVisibility(View.GONE);
                    } else {
                        rv_orderView.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void handleFailMessage(String msg) {
                // A failed load empties the list and shows the empty view, so stale orders do not
                // stay on screen.
                objectList.clear();
                orderAdapter.notifyDataSetChanged();
                mRefreshLayout.setRefreshing(false);
                tv_nodata.setVisibility(View.VISIBLE);
                rv_orderView.setVisibility(View.GONE);
            }
        });

    }

    private void queryChangeOrderstatus(String orderno, String status) {
        if (customcarServer == null) {
            customcarServer = new CustomcarServer();
        }
        // Created once and reused for every later status change.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        customcarServer.changeOrderstatus(orderno, status, new BaseHandler<String>() {
            @Override
            protected void showDialog(String message) {
                // The swipe spinner is stopped so that only the progress dialog shows while the
                // status change runs.
                mRefreshLayout.setRefreshing(false);
                if (progressDialog != null)
                    progressDialog.show(message);
            }

            @Override
            protected void dismissDialog(String message) {
                if (mRefreshLayout.isRefreshing())
                    mRefreshLayout.setRefreshing(false);
                if (progressDialog != null)
                    progressDialog.dismiss(message);

            }

            @Override
            protected void handleSuccessMessage(String result) {
                MyApplication.toast("行程操作成功");
                // After a successful change the list is reloaded, so each row gets its next button
                // from the server.
                refreshData();
            }

            @Override
            protected void handleFailMessage(String msg) {
                // The server's failure message is shown in a dialog with a single button, and the
                // list is not reloaded.
                tipDialog = new TipDialog(mContext, "提示", msg, new String[]{"确认"}, new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tipDialog.dismiss();
                    }
                }});
                tipDialog.show();
            }
        });

    }


}
