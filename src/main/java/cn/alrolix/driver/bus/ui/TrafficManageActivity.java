/*
 * Shows the current organisation's departure invoices for a date range, one server page at a time,
 * with pull-to-refresh and pull-up paging. Every load goes through getInvoiceListData, which sends
 * curPage and the dates. The shared fields curPage and isLoadMore decide whether a reply replaces
 * mTrafficBeanList or extends it. Refresh, onResume and a return from the conditions page reset to
 * page 1. Load-more advances curPage while it is below countPages, the page count the server
 * reported last. The right title button opens the conditions page to change the dates.
 */
package cn.alrolix.driver.bus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.CalendarUtil;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.RecyclerViewWithEmpty;
import cn.alrolix.driver.bus.adapter.TrafficManageAdapter;
import cn.alrolix.driver.bus.bean.TrafficBean;
import cn.alrolix.driver.bus.business.DriverServer;
import cn.alrolix.driver.bus.gotoWebPageUtil;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运量单管理界面
 */
public class TrafficManageActivity extends BaseTranslucentActivity{
    private DriverServer mDriverServer;
    private List<TrafficBean> mTrafficBeanList;

    /**
     * The default range runs from CalendarUtil.getNDaysAgo(6) to the current date; both strings
     * are sent unchanged as startdate and enddate.
     */
    private String mStartDate = CalendarUtil.getNDaysAgo(6);
    private String mEndDate = CalendarUtil.getCurrentDate();
    private static final int CONDITIONS_CODE = 100;
    private int curPage =1; // 当前页
    /**
     * Stays 0 until a reply carries "pagecount", so a pull-up before that reports no more data.
     */
    private int countPages = 0;
    /**
     * Read when the reply arrives: true appends the page, false replaces the list.
     */
    private boolean isLoadMore = false;  // 加载更多标志

    private SmartRefreshLayout sm_refresh;

    RecyclerViewWithEmpty rv_list;

    View v_empty;

    TrafficManageAdapter trafficManageAdapter;
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        this.setTitle("运量单管理", R.drawable.back, R.drawable.right_select);
        setContentView(R.layout.activity_manage_traffic);
        init();
    }

    @Override
    public void setListenerAction(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page on every resume. When the conditions page returns, onActivityResult runs first,
        // so this call already uses the new dates.
        isLoadMore = false;
        curPage = 1;
        getInvoiceListData(); // 这里数据刷新逻辑写这里
    }

    @Override
    protected void titleRightonClick(TextView mTitleRight) {
        // The current dates are passed in so the conditions page starts from them; its answer
        // comes back through onActivityResult under CONDITIONS_CODE.
        startActivityForResult(new Intent(this, MainConditionsActivity.class)
                .putExtra("startdate",mStartDate)
                .putExtra("enddate",mEndDate), CONDITIONS_CODE);

    }

    private void init(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL,false);
        rv_list.setLayoutManager(layoutManager);
        // Created only when absent. The list is handed to the adapter and is also used for tap
        // lookups.
        if (mTrafficBeanList == null) {
            mTrafficBeanList =  new ArrayList<>();
        }

        //数据源
        if (trafficManageAdapter==null) {
            trafficManageAdapter =  new TrafficManageAdapter(this, mTrafficBeanList);
        }
        /*
        数据源点击事件
         */
        trafficManageAdapter.setItemClick(new TrafficManageAdapter.ItemClickListener() {

            @Override
            public void itemClick(int position) {
                if ( mTrafficBeanList!=null&& mTrafficBeanList.size()>position) {
                    TrafficBean trafficBean = mTrafficBeanList.get(position);
                    gotoWebPageUtil.gotoTransportOrderDetail(TrafficManageActivity.this, trafficBean);
                }
            }
        });

        rv_list.setAdapter(trafficManageAdapter);
        rv_list.setEmptyView(v_empty);
        sm_refresh.setEnableRefresh(true);//是否启用下拉刷新功能
        /*
        下拉刷新
         */
        sm_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoadMore = false;
                curPage = 1;
                getInvoiceListData();
                // The header is closed after 500 ms, whether or not the reply has arrived.
                sm_refresh.finishRefresh(500);
            }
        });
        /*
        上拉加载更多
         */
        sm_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override

            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with pagecount "3", pull-ups request pages 2 and 3. At curPage 3 the
                // check fails and the footer shows no more data.
                if (curPage<countPages) {
                    isLoadMore = true;
                    curPage++;
                    getInvoiceListData();
                    // Closes the footer after at most 2000 ms; a successful reply closes it
                    // earlier.
                    refreshLayout.finishLoadMore(2000);
                }else {
                    sm_refresh.finishLoadMoreWithNoMoreData();
                }

            }
        });
    }


    private void getInvoiceListData(){
        if(mDriverServer==null){
            mDriverServer = new DriverServer(mContext) ;
        }

        JSONObject selections = new JSONObject();
        try {
            selections.put("targetorgcode", AppLiveData.getCurOrg());// 被查询组织代码
            selections.put("startdate", mStartDate);
            selections.put("enddate", mEndDate);//  查询结束日期
            selections.put("page", curPage);
        } catch (Exception ignored) {
        }
        String reqbody = selections.toString();

        mDriverServer.postDepartInvoiceListQuery(reqbody, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String data) {
                //刷新完成
                sm_refresh.finishLoadMore();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    List<TrafficBean> trafficBeanList = GsonUtil.GsonToList(jsonObject.optString("departinvoiceList"), new TypeToken<List<TrafficBean>>() {}.getType());
                    // pagecount arrives as a string. When it is missing or empty, countPages keeps
                    // its previous value.
                    String pageCount = jsonObject.optString("pagecount");
                    if(StringUtil.isNotEmpty(pageCount))
                        countPages = Integer.parseInt(pageCount);
                    if(trafficBeanList!=null&&trafficBeanList.size()!=0) {
                        // A non-empty page replaces the list on refresh and is appended on
                        // load-more.
                        if (!isLoadMore) {
                            mTrafficBeanList.clear();
                        }
                        mTrafficBeanList.addAll(trafficBeanList);
                        trafficManageAdapter.notifyDataSetChanged();
                    }else if (!isLoadMore) {
                        // An empty or missing page clears the whole list, except during
                        // load-more.
                        mTrafficBeanList.clear();
                        trafficManageAdapter.notifyDataSetChanged();
                    }

                }catch (JSONException e) {
                    throw new RuntimeException(e);
                }


            }

            @Override
            protected void handleFailMessage(String errorMessage) {
                // A failed load-more moves curPage back, for example from 2 to 1, so the next
                // pull-up asks for page 2 again. A failed refresh stays on page 1.
                if (isLoadMore && curPage > 1) {
                    curPage--;
                }
                MyApplication.toast(errorMessage);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dates change only when the conditions page returns RESULT_OK with data; a cancel
        // keeps the old range.
        if (RESULT_OK == resultCode) {
            if(data!=null) {
                if (requestCode== CONDITIONS_CODE) {
                    mStartDate = data.getStringExtra("startdate");
                    mEndDate = data.getStringExtra("enddate");

                    // onResume runs right after this and sends the same page-1 request again, so
                    // two identical queries go out when the conditions page returns.
                    isLoadMore = false;
                    curPage = 1;
                    getInvoiceListData();
                }
            }
        }

    }


}
