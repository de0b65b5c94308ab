/*
 * Loads the driver's order list (query type "1") into a pull-to-refresh RecyclerView and lets the
 * driver act on each order. Every refresh goes through refreshData to
 * queryCustomcarTodayRouteList, which replaces objectList's contents; it is triggered by a swipe,
 * by the fragment becoming visible, by a RESULT_OK return from clock-in and by a successful status
 * change. A row tap opens the order detail. The row button is chosen by its showbuttonname code:
 * start and end ask for confirmation and then send status "0" or "1", and clockin opens
 * CustomcarRouteClockinActivity for a result.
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
import cn.alrolix.driver.customcar.adapter.CustomcarTodayRouteRecycleAdapter;
import cn.alrolix.driver.customcar.bean.DriverOrder;
import cn.alrolix.driver.customcar.business.CustomcarServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日行程列表
 */
public class CustomcarTodayRouteFragment extends BaseFragment {
    private RecyclerView rv_orderView;
    /**
     * Created once in setUpView and then only cleared and refilled, so the adapter and the click
     * callbacks always index the same list.
     */
    private List<DriverOrder> objectList;//订单列表总数据

    private CustomcarTodayRouteRecycleAdapter orderAdapter;
    private TipDialog tipDialog;
    private ProgressDialog progressDialog;
    /**
     * Latest visibility flag, read by the delayed refresh posted in setUserVisibleHint.
     */
    private boolean nowIsVisibleToUser; //当前界面是否可见

    private TextView tv_nodata;
    private SwipeRefreshLayout mRefreshLayout;

    //请求打卡Code
    private static final int Request_TodayHand=1312;



    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.custom_fragment_home_todayroute;
    }

    @Override
    protected void setUpView() {
        // Must exist before the adapter is built, because the adapter receives this reference.
        objectList = new ArrayList<>();
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false);
        rv_orderView.setLayoutManager(layoutManager);
        rv_orderView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.background)));
        orderAdapter = new CustomcarTodayRouteRecycleAdapter(mContext,objectList, new CustomcarTodayRouteRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //跳转详情界面
                Intent intent = new Intent(mContext, CustomcarOrderDetailActivity.class);
                // Position indexes objectList, the same list the adapter displays.
                intent.putExtra("orderno",objectList.get(position).orderno);
                startActivity(intent);
            }

            @Override
            public void onItemButtonClick(int position) {
                //行程操作
                travelOperation(position);
            }
        });
        rv_orderView.setAdapter(orderAdapter);

        // The first load starts here; becoming visible may start another one through
        // setUserVisibleHint.
        queryCustomcarTodayRouteList();//请求网络数据
        //设置下拉刷新的按钮的颜色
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

    @Override
    public void onClick(View v) {

    }

    /**
     * 行程操作
     */
    private void travelOperation(final int position){
        // The action is chosen by the row's button code: "startjourney" sends status "0" and
        // "endjourney" sends "1" after confirmation, "clockin" opens the clock-in screen, and any
        // other code does nothing.
        if ("startjourney".equals(objectList.get(position).showbuttonname.button)){//开始行程
            tipDialog=new TipDialog(mContext, "提示", "是否提前开始行程?", new String[]{"否", "是"}, new View.OnClickListener[]{
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                    queryChangeOrderstatus(objectList.get(position).orderno,"0");
                }
            }
            });
            tipDialog.show();
        }else if ("endjourney".equals(objectList.get(position).showbuttonname.button)){//结束行程
            tipDialog=new TipDialog(mContext, "提示", "是否结束行程?", new String[]{"否", "是"}, new View.OnClickListener[]{
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                    queryChangeOrderstatus(objectList.get(position).orderno,"1");
                }
            }
            });
            tipDialog.show();
        }else if ("clockin".equals(objectList.get(position).showbuttonname.button)){//上车打卡
            //跳转打卡
            Intent intent=new Intent(mContext, CustomcarRouteClockinActivity.class);
            intent.putExtra("orderno",objectList.get(position).orderno);
            // The result comes back through onActivityResultNestedCompat under the same request
            // code.
            startActivityForResult(intent,Request_TodayHand);
        }

    }

    /**
     * 处理打卡页返回结果
     */
    @Override
    public void onActivityResultNestedCompat(int requestCode, int resultCode, Intent data) {
        super.onActivityResultNestedCompat(requestCode, resultCode, data);
        if (Request_TodayHand == requestCode) {
            // Only RESULT_OK with a non-null data intent refreshes; a cancelled or empty return
            // leaves the list as it is.
            if (Activity.RESULT_OK == resultCode && data != null) {
                //刷新当前页面
                refreshData();
            }
        }
    }

    /**
     * 可以通过isVisibleToUser的值是true还是false判断当前Fragment是否可见
     *
     * @param nowIsVisibleToUser isVisibleToUser为true,fragment可见
     */

    @Override
    public void setUserVisibleHint(boolean nowIsVisibleToUser) {
        super.setUserVisibleHint(nowIsVisibleToUser);
        this.nowIsVisibleToUser=nowIsVisibleToUser;
        // Each time the fragment becomes visible, a refresh is posted 500 ms later; if it is
        // hidden again within that time, the check in run skips the request.
        if (nowIsVisibleToUser) {
            //延迟刷新，仍可见时才请求
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads the field rather than the parameter, so it sees the latest visibility
                    // reported by setUserVisibleHint.
                    if (CustomcarTodayRouteFragment.this.nowIsVisibleToUser) {
                        refreshData();
                    }
                }
            }, 500);
        }
    }

    @Override
    public void refreshData() {
        queryCustomcarTodayRouteList();//请求网络数据
    }

    /**
     * 查询我的行程
     */
    private CustomcarServer customcarServer;

    private void queryCustomcarTodayRouteList() {
        if (customcarServer == null) {
            customcarServer = new CustomcarServer();
        }

        customcarServer.queryDzbcOrders("1", new BaseHandler<List<DriverOrder>>() {
            @Override
            protected void showDialog(String msg) {
                // The request's progress is shown as the swipe spinner rather than a dialog.
                mRefreshLayout.setRefreshing(true);
            }

            @Override
            protected void dismissDialog(String msg) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void handleSuccessMessage(final List<DriverOrder> myRouteEntityList) {
                try {
                    mRefreshLayout.setRefreshing(false);
                    // The list is cleared and refilled in place, so the adapter only needs
                    // notifyDataSetChanged.
                    objectList.clear();//清除所有
                    objectList.addAll(myRouteEntityList);//保存数据
                    orderAdapter.notifyDataSetChanged();//刷新数据集合

                    // objectList is never null here, so this only tests for empty: an empty result
                    // shows tv_nodata and hides the list.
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
            protected void handleFailMessage(String error) {
                // A failed load empties the list and shows the no-data view instead of keeping the
                // previous rows.
                objectList.clear();
                orderAdapter.notifyDataSetChanged();//刷新数据集合
                mRefreshLayout.setRefreshing(false);
                tv_nodata.setVisibility(View.VISIBLE);
                rv_orderView.setVisibility(View.GONE);
            }

        });
    }

    /**
     * 请求修改当前状态
     * @param orderno 订单号
     * @param status 当前开始结束标识  0开始  1结束
     */
    private void queryChangeOrderstatus(String orderno, String status) {
        if (customcarServer == null) {
            customcarServer = new CustomcarServer();
        }
        customcarServer.changeOrderstatus(orderno,status,new BaseHandler<String>() {
            @Override
            protected void showDialog(String msg) {
                // Unlike the list query, no spinner is shown while the status change runs.
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            protected void dismissDialog(String msg) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void handleSuccessMessage(String str) {
                //重新请求数据
                MyApplication.toast("行程操作成功");
                // Reloading after a successful change lets each row's button reflect the order's
                // new state.
                refreshData();
            }

            @Override
            protected void handleFailMessage(final String error) {
                // A failed status change shows the server message in a one-button dialog rather
                // than a toast, so the driver must dismiss it.
                tipDialog=new TipDialog(mContext,"提示", error, new String[]{"确认"}, new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                    }
                }});
                tipDialog.show();
            }
        });

    }

}
