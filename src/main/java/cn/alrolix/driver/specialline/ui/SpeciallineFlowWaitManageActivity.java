/*
 * Shows the reassignment list for one schedule code and departure date, both read from the
 * launching intent, and passes chosen rows to the change-driver or change-car screens. Every load
 * goes through querySchdule. It is called with an empty search on each resume and from the search
 * box's other-click callback, with the typed text on each edit, and with the current box text on
 * pull-to-refresh. A successful reply is kept in shared fields, which the row callbacks and the
 * batch button later read to build JSON string-list extras. The batch button turns on the
 * adapter's check mode on its first press and launches the change-driver screen with the checked
 * rows on its second.
 */
package cn.alrolix.driver.specialline.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.view.ClearEditText;
import cn.alrolix.driver.specialline.adapter.SpeciallineFlowWaitManageAdapter;
import cn.alrolix.driver.specialline.bean.QueryDriverReassignmentFlow;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own TextWatcher and ClearEditText.OtherClickListener, so typing and the box's
 * other-click both end in querySchdule.
 */
public class SpeciallineFlowWaitManageActivity extends BaseTranslucentActivity implements TextWatcher, ClearEditText.OtherClickListener {

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        // Title and layout are set before the extras are read and the views are wired. The first
        // load happens in onResume, which runs after this, so both extras are stored by then.
        setTitle("改派", R.drawable.back, 0);
        setContentView(R.layout.activity_specialline_flow_wait_manage);
        initIntent();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after the change screens close. It always
        // queries with an empty search, even if the box still holds text.
        querySchdule("");
    }

    private void initIntent() {
        Intent intent = getIntent();
        // A missing extra leaves its field null. Both values go unchanged to every query and to
        // each launched screen.
        mSchedulecode = intent.getStringExtra("schedulecode");
        mDepartdate = intent.getStringExtra("departdate");
    }

    private void initView() {
       initRecyclerViewConfig();
       ed_searchdriver.addTextChangedListener(this);
       ed_searchdriver.setOtherClickListener(this);
       mRefreshLayout.setColorSchemeResources(R.color.title_color);
       mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
           @Override
           public void onRefresh() {
               // Refreshing is cleared before the reload; the query's showDialog callback is what
               // sets it on again.
               mRefreshLayout.setRefreshing(false);
               querySchdule(ed_searchdriver.getText().toString());
           }
       });
       mRefreshLayout.setRefreshing(false);
    }

    private void initRecyclerViewConfig() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv_reassignment.setLayoutManager(layoutManager);
        mAdapter = new SpeciallineFlowWaitManageAdapter(mContext, new SpeciallineFlowWaitManageAdapter.OnItemClickListener() {
            @Override
            public void onItemChangeDriver(int position) {
                Intent intent = new Intent(mContext, SpeciallineChangeDriverActivity.class);
                List<String> schedulecodelist = new ArrayList<String>();
                schedulecodelist.add(mQueryDriverReassignmentFlow.schedulecode);
                intent.putExtra("schedulecodelist",new Gson().toJson(schedulecodelist));
                intent.putExtra("departdate",mDepartdate);
                intent.putExtra("nowdrivername",mList.get(position).drivername);
                intent.putExtra("nowdriverphone",mList.get(position).driverphone);
                List<String> checkintimelist = new ArrayList<String>();
                checkintimelist.add(mList.get(position).checkintime);
                intent.putExtra("checkintime",new Gson().toJson(checkintimelist));
                startActivity(intent);

            }

            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemChangeCar(int position) {
                // Same extras as the change-driver path, except that the row's vehicle number
                // takes the place of the driver name and phone.
                Intent intent = new Intent(mContext, SpeciallineChangeCarActivity.class);
                List<String> schedulecodelist = new ArrayList<String>();
                schedulecodelist.add(mQueryDriverReassignmentFlow.schedulecode);
                intent.putExtra("schedulecodelist",new Gson().toJson(schedulecodelist));
                intent.putExtra("departdate",mDepartdate);
                intent.putExtra("vehicleno",mList.get(position).vehicleno);
                List<String> checkintimelist = new ArrayList<String>();
                checkintimelist.add(mList.get(position).checkintime);
                intent.putExtra("checkintime",new Gson().toJson(checkintimelist));
                startActivity(intent);
            }
        });
        rv_reassignment.setAdapter(mAdapter);
    }

    /**
     * Used when the last reply had at least one row; the bottom bar is shown together with the
     * list.
     */
    private void haveData() {
        rl_empty.setVisibility(View.GONE);
        rv_reassignment.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.VISIBLE);
    }
    /**
     * Used for a null reply, a null or empty row list, and any failure. mList is not cleared, so
     * it still holds the rows of the last non-empty reply.
     */
    private void emptyData() {
        rl_empty.setVisibility(View.VISIBLE);
        rv_reassignment.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.GONE);
    }

    @Override
    public void setListenerAction(View view) {
        switch (view.getId()) {
            case R.id.tv_batch:
                // Without an adapter there is no check state, so the click does nothing.
                if (mAdapter == null) return;
                if (mAdapter.isCheckPattern()) {
                    HashMap<Integer, Boolean> choiceMap = mAdapter.getChocieMap();
                    // length counts every map entry, whatever its value. Slot i of the array
                    // follows the i-th key in the map's iteration order, and a key mapped to true
                    // writes its row position into that slot.
                    int length = choiceMap.size();
                    Integer[] position = new Integer[length];
                    int i = 0;
                    Iterator<Integer> iterator = choiceMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        Integer item = iterator.next();
                        if (choiceMap.get(item)) {
                            position[i] = item;
                        }
                        i++;
                    }

                    List<String> schedulecodestringList = new ArrayList<String>();
                    schedulecodestringList.add(mQueryDriverReassignmentFlow.schedulecode);
                    List<String> checkintimeList = new ArrayList<String>();
                    // Check-in times are collected in list order, not map order. For example, with
                    // rows r0..r3 and slots holding 3 and 1, the result is [r1.checkintime,
                    // r3.checkintime].
                    for (i = 0; i < mList.size(); i++) {
                        for (int j = 0; j < length; j++) {
                            if (i == position[j]) {
                                checkintimeList.add(mList.get(i).checkintime);
                            }
                        }
                    }
                    // The launch only needs the map to have at least one entry; with none, the
                    // user is asked to pick a schedule.
                    if (length > 0) {
                        Gson gson = new Gson();
                        String schedulecodestring = gson.toJson(schedulecodestringList);
                        String checkintimes = gson.toJson(checkintimeList);
                        Intent intent = new Intent(mContext, SpeciallineChangeDriverActivity.class);
                        intent.putExtra("schedulecodelist", schedulecodestring);
                        intent.putExtra("departdate", mDepartdate);
                        intent.putExtra("checkintime", checkintimes);
                        startActivity(intent);
                        // After launching, the screen leaves check mode so the next press starts a
                        // new selection.
                        tv_batchcancel.setVisibility(View.GONE);
                        mAdapter.setCheckPattern(false);
                    } else {
                        MyApplication.toast("请选择班次!");
                    }

                } else {
                    // First press: turns on check mode and shows the cancel button; the next press
                    // submits.
                    tv_batchcancel.setVisibility(View.VISIBLE);
                    mAdapter.setCheckPattern(true);
                }
                break;
            case R.id.tv_batchcancel:
                if (mAdapter == null) return;
                tv_batchcancel.setVisibility(View.GONE);
                mAdapter.setCheckPattern(false);
                break;
        }
    }
    /**
     * Both buttons are told apart by view id in setListenerAction.
     */
    @TAInject
    private TextView tv_batch;
    @TAInject
    private TextView tv_batchcancel;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit starts a new request; handleSuccessMessage drops replies for non-empty text
        // the box no longer shows. Both branches pass the current text, since an empty box becomes
        // the empty search.
        if (!TextUtils.isEmpty(s)) {
            querySchdule(s.toString());
        } else{
            querySchdule("");
        }
    }

    @Override
    public void handleOtherListener() {
       // Reloads with no filter. The reply is applied whatever the box holds, because empty-search
       // replies skip the staleness check.
       querySchdule("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void querySchdule(String seachString) {
        // Created on first use and reused for every later query.
        if (specaillineServer == null) {
            specaillineServer = new SpecaillineServer();
        }
        specaillineServer.driverreassignmentflow(mSchedulecode, mDepartdate,seachString, new BaseHandler<QueryDriverReassignmentFlow>() {
            @Override
            protected void showDialog(String message) {
                if (mRefreshLayout != null) mRefreshLayout.setRefreshing(true);
                // The dialog is created lazily and reused across queries.
                if (progressDialog == null) progressDialog = new ProgressDialog(mContext);
                progressDialog.show(message);
            }

            @Override
            protected void dismissDialog(String message) {
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
                if (progressDialog == null) progressDialog = new ProgressDialog(mContext);
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(QueryDriverReassignmentFlow queryDriverReassignmentFlow) {
                // A search reply for text no longer in the box is dropped.
                if (!TextUtils.isEmpty(seachString) && !seachString.equals(ed_searchdriver.getText().toString())) return;
                if (queryDriverReassignmentFlow != null) {
                    // Stored even when its row list is empty, so later launches use this reply's
                    // schedulecode.
                    mQueryDriverReassignmentFlow = queryDriverReassignmentFlow;
                    if (queryDriverReassignmentFlow.flowoperationscheduleList != null && queryDriverReassignmentFlow.flowoperationscheduleList.size() > 0) {
                        haveData();
                        // mList and the adapter share this list, so positions the adapter reports
                        // index straight into it.
                        mList = queryDriverReassignmentFlow.flowoperationscheduleList;
                        mAdapter.setList(mList);
                    } else {
                        emptyData();
                    }
                } else {
                    emptyData();
                }
                if (mRefreshLayout.canChildScrollUp()) mRefreshLayout.setRefreshing(false);
            }

            @Override
            protected void handleFailMessage(String message) {
                // A failure hides the list but keeps the previous mList and response.
                if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
                emptyData();
            }
        });
    }

    /**
     * Set once in initIntent and passed to every query and every launched screen.
     */
    private String mSchedulecode;
    private String mDepartdate;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView rv_reassignment;
    private ProgressDialog progressDialog;
    private ClearEditText ed_searchdriver;
    private SpeciallineFlowWaitManageAdapter mAdapter;
    private RelativeLayout rl_empty;
    private LinearLayout   ll_bottom;
    private SpecaillineServer specaillineServer;
    /**
     * Latest successful response; it stays null until the first one arrives, and both the row and
     * batch handlers read its schedulecode.
     */
    private QueryDriverReassignmentFlow mQueryDriverReassignmentFlow;
    /**
     * Rows of the latest non-empty reply; null until one arrives.
     */
    private List<QueryDriverReassignmentFlow.FlowDetailsResponse> mList;
}
