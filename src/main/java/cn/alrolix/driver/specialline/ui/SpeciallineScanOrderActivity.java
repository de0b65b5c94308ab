/*
 * Shows a paged list of scan-code orders and lets the driver narrow it by typing a search word.
 * Typing, pull-to-refresh and pull-up all lead into two request methods that share one server call
 * with a page size of 10. An empty word fetches every order, and a non-empty word fetches matching
 * ones. Both success callbacks write into the one list the adapter was given, so page 1 replaces
 * its contents and later pages append to them. Two counters, currentpage and searchpage, track the
 * page for the unfiltered and filtered lists, and totalpage, refreshed from each non-empty reply,
 * caps both.
 */
package cn.alrolix.driver.specialline.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.ClearEditText;
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.specialline.adapter.ScanOrderAdapter;
import cn.alrolix.driver.specialline.bean.ScanOrder;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码订单列表
 */
public class SpeciallineScanOrderActivity extends BaseTranslucentActivity implements TextWatcher, ClearEditText.OtherClickListener {

    /**
     * Single backing list shared with the adapter through setData; it is cleared and refilled in
     * place, so notifyDataSetChanged is enough to redraw it.
     */
    private List<ScanOrder.OrderinfovosBean> list;//查询订单集合

    private SmartRefreshLayout allaudit_refresh;

    /**
     * 服务类
     */
    private SpecaillineServer specaillineServer;
    private ProgressDialog progressDialog;

    /**
     * Upper bound for both page counters; it starts at 10 and is overwritten by the parsed
     * totalpage of any reply that carries orders, while empty replies leave it unchanged.
     */
    private int totalpage = 10;//总页数
    /**
     * Page last requested for the unfiltered list; typing and pull-to-refresh reset it to 1, and a
     * failed unfiltered load steps it back so the same page can be asked for again.
     */
    private int currentpage = 1;//当前显示页
    /**
     * Counterpart of currentpage used while a search word is present; both are reset together
     * whenever the text changes or the list is pulled down.
     */
    private int searchpage = 1;//查询页

    private ClearEditText ed_searchdriver;

    /**
     * Trimmed contents of the search box; every listener uses it to choose between the unfiltered
     * and filtered request, and filtered replies are checked against it.
     */
    private String editTextWord;//单行输入框的字符

    private LinearLayout ll_nodata_result;//无数据页面


    private RecyclerView rv_scan_order;
    private ScanOrderAdapter scanOrderAdapter;
    /**
     * Trimmed word of the most recent filtered request; each request also captures its own copy,
     * and the staleness check uses that copy.
     */
    private String searchWord;


    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("扫码订单管理", R.drawable.back, 0);
        setContentView(R.layout.activity_specialline_scan_order);
        initView();
        initData();
    }

    /**
     * Creates the server, dialog and list, then wires the refresh header and footer, the text
     * listener and the list layout; the list must exist before any request runs because both
     * success callbacks clear or append to it.
     */
    private void initView() {
        specaillineServer = new SpecaillineServer();
        progressDialog = new ProgressDialog(mContext);
        list = new ArrayList<>();
        allaudit_refresh.setRefreshHeader(new ClassicsHeader(mContext));//setRefreshHeader 设置 Header 为 经典样式
        allaudit_refresh.setRefreshFooter(new ClassicsFooter(mContext));//设置 Footer 为 经典样式
        ed_searchdriver.addTextChangedListener(this);
        ed_searchdriver.setOtherClickListener(this);
        rv_scan_order.setLayoutManager(new LinearLayoutManager(this));
        rv_scan_order.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.background)));
        allaudit_refresh.setOnRefreshListener(new OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1, so the success callback clears the list
                // before adding the first page.
                currentpage = 1;//当前显示1页
                searchpage = 1;//查询第一页
                if (StringUtil.isEmpty(editTextWord)) {//如为空
                    getAllSeachDriverOrders(1);
                    if (scanOrderAdapter != null) scanOrderAdapter.notifyDataSetChanged();
                    allaudit_refresh.finishRefresh();
                } else {
                    getSeachDriverOrders(editTextWord, 1);
                    if (scanOrderAdapter != null) scanOrderAdapter.notifyDataSetChanged();
                    allaudit_refresh.finishRefresh();
                }
            }
        });
        allaudit_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {//上拉加载
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Pull-up advances whichever counter matches the current mode. Example: with
                // totalpage 3, currentpage 3 becomes 4, which exceeds 3, so only the last-page
                // toast shows and no request is sent.
                if (StringUtil.isEmpty(editTextWord)) {//如为空
                    currentpage++;
                    if (currentpage > totalpage) {
                        MyApplication.toast("已经是最后一页");
                        allaudit_refresh.finishLoadMore();
                    }
                    if (currentpage <= totalpage) {
                        getAllSeachDriverOrders(currentpage);
                        if (scanOrderAdapter != null) scanOrderAdapter.notifyDataSetChanged();
                        allaudit_refresh.finishLoadMore();
                    }
                } else {
                    searchpage++;
                    if (searchpage > totalpage) {
                        MyApplication.toast("已经是最后一页");
                        allaudit_refresh.finishLoadMore();
                    }
                    if (searchpage <= totalpage) {
                        getSeachDriverOrders(editTextWord, searchpage);
                        if (scanOrderAdapter != null) scanOrderAdapter.notifyDataSetChanged();
                        allaudit_refresh.finishLoadMore();
                    }
                }
            }
        });
    }

    /**
     * The first screen shows page 1 of all orders with no search word.
     */
    private void initData() {
        getAllSeachDriverOrders(1);
    }

    @Override
    public void setListenerAction(View view) {

    }

    /**
     * 输入框变化
     *
     * @param s
     * @param start
     * @param before
     * @param count
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit restarts both page counters and reloads from page 1.
        editTextWord = s.toString();
        editTextWord = editTextWord.trim();//清除输入前后的空格
        currentpage = 1;
        searchpage = 1;
        // Clearing the box returns to the unfiltered list; otherwise the filtered query starts
        // from page 1.
        if (StringUtil.isEmpty(s.toString())) {
            getAllSeachDriverOrders(1);
        } else {
            getSeachDriverOrders(s, 1);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void handleOtherListener() {

    }

    /**
     * 点击
     */
    public void initClick() {
        // Reattached after every successful load; a click opens the order detail with the order
        // code under order_no and isFromOrderList set to true.
        if (scanOrderAdapter != null) {
            scanOrderAdapter.setOnItemClickListener(new ScanOrderAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String orderCode) {
                    Intent intent = new Intent(mContext, GroupTicketsOrderDetailActivity.class);
                    intent.putExtra("order_no", orderCode);
                    intent.putExtra("isFromOrderList", true);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 查询所有司机订单
     *
     * @param page
     */
    public void getAllSeachDriverOrders(final int page) {
        // Server and dialog are recreated when null, so this method does not depend on initView
        // having set them.
        if (null == specaillineServer) {
            specaillineServer = new SpecaillineServer();
        }
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(mContext);
        }
        // An empty word asks for all orders; the page goes as a string with a fixed size of 10.
        specaillineServer.seachdriverorders(
                "",
                String.valueOf(page),
                "10",
                new BaseHandler<ScanOrder>() {
                    @Override
                    protected void handleSuccessMessage(ScanOrder scanOrder) {
                        // Page 1 replaces the list, and later pages append to it.
                        if (page == 1) {
                            list.clear();
                        }
                        if (scanOrder.orderinfovos != null && scanOrder.orderinfovos.size() > 0) {
                            ll_nodata_result.setVisibility(View.GONE);
                            allaudit_refresh.setVisibility(View.VISIBLE);
                            // totalpage arrives as text and is parsed here, and only for replies
                            // that carry orders.
                            totalpage = Integer.parseInt(scanOrder.totalpage);
                            list.addAll(scanOrder.orderinfovos);//添加数据
                            // The adapter is created once, on the first non-empty reply, and bound
                            // to the shared list; later changes to the list are announced with
                            // notifyDataSetChanged.
                            if (scanOrderAdapter == null) {
                                scanOrderAdapter = new ScanOrderAdapter(mContext);
                                rv_scan_order.setAdapter(scanOrderAdapter);
                                scanOrderAdapter.setData(list);
                            } else {
                                scanOrderAdapter.notifyDataSetChanged();
                            }
                            initClick();
                        } else {
                            // An empty first page shows the no-data view and hides the list; an
                            // empty later page keeps the list as it was.
                            if (page == 1) {
                                ll_nodata_result.setVisibility(View.VISIBLE);
                                allaudit_refresh.setVisibility(View.GONE);
                            } else {
                                ll_nodata_result.setVisibility(View.GONE);
                                allaudit_refresh.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        MyApplication.toast(msg);
                        // A failed load-more rolls currentpage back so the next pull-up asks for
                        // the same page again; for example, a failure on page 3 leaves currentpage
                        // at 2. Page 1 is never rolled back.
                        if (page > 1 && page == currentpage) {
                            currentpage--;
                        }
                    }

                    @Override
                    protected void showDialog(String message) {

                    }

                    @Override
                    protected void dismissDialog(String message) {

                    }
                });
    }

    /**
     * 查询司机订单
     *
     * @param s
     */
    public void getSeachDriverOrders(CharSequence s, final int page) {
        // Trimmed so it matches editTextWord, which is trimmed the same way before the staleness
        // check compares them.
        searchWord = s.toString().trim();
        // Final copy captured by the callback; searchWord itself is overwritten by each later
        // call.
        final String word = searchWord;
        if (null == specaillineServer) {
            specaillineServer = new SpecaillineServer();
        }
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(mContext);
        }
        specaillineServer.seachdriverorders(
                searchWord,
                String.valueOf(page),
                "10",
                new BaseHandler<ScanOrder>() {
                    @Override
                    protected void handleSuccessMessage(ScanOrder scanOrder) {
                        // A reply for a word no longer in the box is dropped.
                        if (!word.equals(editTextWord)) {
                            return;
                        }
                        // From here on the handling matches the unfiltered callback: page 1
                        // replaces the list, later pages append, and a reply with orders refreshes
                        // totalpage.
                        if (page == 1) {
                            list.clear();
                        }
                        if (scanOrder.orderinfovos != null && scanOrder.orderinfovos.size() > 0) {
                            ll_nodata_result.setVisibility(View.GONE);
                            allaudit_refresh.setVisibility(View.VISIBLE);
                            totalpage = Integer.parseInt(scanOrder.totalpage);
                            list.addAll(scanOrder.orderinfovos);//添加数据
                            if (scanOrderAdapter == null) {
                                scanOrderAdapter = new ScanOrderAdapter(mContext);
                                rv_scan_order.setAdapter(scanOrderAdapter);
                                scanOrderAdapter.setData(list);
                            } else {
                                scanOrderAdapter.notifyDataSetChanged();
                            }
                            initClick();
                        } else {
                            if (page == 1) {
                                ll_nodata_result.setVisibility(View.VISIBLE);
                                allaudit_refresh.setVisibility(View.GONE);
                            } else {
                                ll_nodata_result.setVisibility(View.GONE);
                                allaudit_refresh.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        // Unlike the unfiltered path, a failure only shows the message and leaves
                        // searchpage as it is.
                        MyApplication.toast(msg);
                    }

                    @Override
                    protected void showDialog(String message) {

                    }

                    @Override
                    protected void dismissDialog(String message) {

                    }
                });
    }
}
