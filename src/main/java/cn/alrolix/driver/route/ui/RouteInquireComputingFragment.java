/*
 * Shows summary figures from the driver receipt request for the busid, vehicleno, day type and
 * start/end days held in the fragment's arguments Bundle. setUpView reads those arguments, builds
 * the adapter over the summaryBeans list, then initData uses busauth to choose between requesting
 * data, showing a no-permission panel or showing an empty-result panel. A successful response
 * refills the list and switches between the list and the no-data panel, and the last successful
 * response gates whether a click on ll_computing opens the detail screen. updateArguments and
 * updateTypeArguments write new values into the arguments, refreshData reads them back, and
 * setUserVisibleHint calls refreshData 500 ms after the page becomes visible.
 */
package cn.alrolix.driver.route.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.route.adapter.RouteComputingAdapter;
import cn.alrolix.driver.route.bean.DriverreceiptBean;
import cn.alrolix.driver.route.bussiness.RouteServer;

import com.ta.annotation.TAInject;

import java.util.ArrayList;

public class RouteInquireComputingFragment extends BaseFragment {

    @TAInject
    private LinearLayout ll_computing;
    private LinearLayout ll_nodata_result;
    private LinearLayout ll_nobusauth_result;//无权限卖票
    private RouteServer routeServer;
    private ListView lv_computing;
    /**
     * Kept as a single list that the handlers clear and refill in place, and the success handler
     * hands it to the adapter through setList.
     */
    private ArrayList<DriverreceiptBean.SummaryBean> summaryBeans;
    private RouteComputingAdapter routeComputingAdapter;
    private String busid;
    private String vehicleno;
    private String startDay, endDay;
    private String daytype;
    private String busauth;
    /**
     * Last successful response. It stays null until the first success and is not cleared by a
     * failure, so onClick may still act on an older result.
     */
    private DriverreceiptBean driverreceiptBean1;
    private String receipt;
    /**
     * Latest value passed to setUserVisibleHint; the delayed refresh reads it when it fires, not
     * the value captured when it was posted.
     */
    private boolean nowIsVisibleToUser;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.route_fragment_computing;
    }

    @Override
    protected void setUpView() {
        // initView must run first because initListViewConfig needs summaryBeans and receipt, and
        // initData needs the adapter created there.
        initView();
        initListViewConfig();
        initData();
    }

    private void initListViewConfig() {
        routeComputingAdapter = new RouteComputingAdapter(mContext, summaryBeans, receipt);
        lv_computing.setAdapter(routeComputingAdapter);
    }

    public void initView() {
        routeServer = new RouteServer();
        summaryBeans = new ArrayList<>();
        // Assumes an arguments Bundle is set. Missing keys give null for these five values, while
        // the two day values fall back to "".
        daytype = getArguments().getString("daytype");
        vehicleno = getArguments().getString("vehicleno");
        busid = getArguments().getString("busid");
        busauth = getArguments().getString("busauth");
        receipt = getArguments().getString("receipt");
        startDay = getArguments().getString("startDay", "");
        endDay = getArguments().getString("endDay", "");
    }

    @Override
    protected void setUpData() {

    }

    private void initData() {
        // receipt may have been changed through updateArguments followed by refreshData, so it is
        // passed to the adapter again here.
        routeComputingAdapter.setReceipt(receipt);
        routeComputingAdapter.notifyDataSetChanged();
        // "1" starts the request, "0" shows the no-permission panel, and any other value
        // (including null) shows the no-data panel. In the "1" branch the list and no-data panel
        // keep their state until the response arrives.
        if ("1".equals(busauth)) {
            ll_nobusauth_result.setVisibility(View.GONE);
            Driverreceipt(busid, vehicleno, daytype, startDay, endDay);
        } else if ("0".equals(busauth)) {
            lv_computing.setVisibility(View.GONE);
            ll_nobusauth_result.setVisibility(View.VISIBLE);
            ll_nodata_result.setVisibility(View.GONE);
        } else {
            lv_computing.setVisibility(View.GONE);
            ll_nobusauth_result.setVisibility(View.GONE);
            ll_nodata_result.setVisibility(View.VISIBLE);
        }
    }

    private void Driverreceipt(String busid, String vehicleno, String daytype, String startDay, String endDay) {
        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        routeServer.Driverreceipt(busid, vehicleno, daytype, startDay, endDay, new BaseHandler<DriverreceiptBean>() {
            @Override
            protected void showDialog(String message) {
                showBaseProgress(message);
            }

            @Override
            protected void dismissDialog(String message) {
                hideBaseProgress();
            }

            @Override
            protected void handleSuccessMessage(DriverreceiptBean bean) {
                driverreceiptBean1 = bean;
                // The choice depends on the size of getData(), while the rows shown come from
                // getSummary().
                if (bean.getData().size() > 0) {
                    ll_nodata_result.setVisibility(View.GONE);
                    lv_computing.setVisibility(View.VISIBLE);
                    summaryBeans.clear();
                    summaryBeans.addAll(bean.getSummary());
                    routeComputingAdapter.setList(summaryBeans);
                    // Setting the adapter again makes the ListView rebuild its rows from the
                    // refilled list.
                    lv_computing.setAdapter(routeComputingAdapter);
                } else {
                    summaryBeans.clear();
                    ll_nodata_result.setVisibility(View.VISIBLE);
                    lv_computing.setVisibility(View.GONE);
                    routeComputingAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void handleFailMessage(String message) {
                // A failed request is shown the same way as an empty result.
                summaryBeans.clear();
                ll_nodata_result.setVisibility(View.VISIBLE);
                lv_computing.setVisibility(View.GONE);
                routeComputingAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_computing) {
            // The click does nothing until a successful response with at least one data row has
            // arrived.
            if(driverreceiptBean1!=null&&driverreceiptBean1.getData().size()>0) {
                Intent intent = new Intent(mContext, RouteWebInquireComputingListActivity.class);
                intent.putExtra("busid", busid);
                intent.putExtra("vehicleno", vehicleno);
                intent.putExtra("daytype", daytype);
                // The extra keys here are "startdate" and "enddate", not the "startDay" and
                // "endDay" keys used in the arguments Bundle.
                intent.putExtra("startdate", startDay);
                intent.putExtra("enddate", endDay);
                intent.putExtra("receipt", receipt);
                startActivity(intent);
            }

        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Reading the arguments again makes values written by the update methods take effect.
        // initView also creates a new routeServer and a new summaryBeans list.
        initView();
        initData();
    }

    public void updateArguments(String busid, String vehicleno, String busauth, String receipt) {
        //跟新bundle，以便fragment销毁后再重新创建的时候是最新的数据
        this.busid = busid;
        this.vehicleno = vehicleno;
        Bundle data = getArguments();
        // Without an arguments Bundle, only the fields are updated.
        if (data != null) {
            data.putString("busid", busid);
            data.putString("vehicleno", vehicleno);
            data.putString("busauth", busauth);
            data.putString("receipt", receipt);
        }
    }

    public void updateTypeArguments(String daytype, String startDay, String endDay) {
        this.daytype = daytype;
        this.startDay = startDay;
        this.endDay = endDay;
        Bundle data = getArguments();
        if (data != null) {
            data.putString("daytype", daytype);
            data.putString("startDay", startDay);
            data.putString("endDay", endDay);
        }
    }

    /**
     * 多个fragment使用ViewPager + Fragment管理时，setUserVisibleHint()会被调用，并且都发生在onCreateView()之前。
     * 滑动的时候，划过的Fragment的生命周期函数的调用顺序是setUserVisibleHint()->onAttach->onCreateView->onActivityCreated-
     * >onStart->onResume，drag过的Fragment的setUserVisibleHint()被调用两次，一次true，一次false，并且在被all over后
     * 调用onPause()->onStop()->onDestroyView()
     * isVisibleToUser这个boolean值表示:该Fragment的UI 用户是可见的，如果你在中途使用viewPager.setCurrentItem(3,false)
     * ，那么pageView3的isVisibleToUser 就是true；如果pageView3已经被创建，过会viewPager.setCurrentItem(0,false)
     * 又回到了pageView0,那么pageView3的isVisibleToUser 就是false，此刻虽然pageView3还存在前后两个fragment中间，但
     * 对用户已经不可见了所以 就是false。
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.nowIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // Each visible call posts its own runnable. For example, if the page is shown and then
            // hidden 300 ms later, the flag is false at 500 ms and no refresh happens. Two visible
            // calls in quick succession refresh twice.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nowIsVisibleToUser) {
                        refreshData();
                    }
                }
            }, 500);
        }
    }
}
