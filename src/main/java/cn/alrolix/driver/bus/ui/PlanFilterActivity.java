/*
 * Lets the user pick one route and returns it as the "route" extra, either from locally stored
 * history or from a server search. History from RouteRepositoryUtil is shown while the search box
 * is empty. Each text change posts a route query, and only the response whose key still equals
 * mLastKey updates the result list. The confirm button turns blue when a result row is clicked,
 * and turns gray with the selection cleared whenever a new search starts or fails. Both ways of
 * picking store the route through insertIfNotExists before returning RESULT_OK.
 */
package cn.alrolix.driver.bus.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.app.view.LazySearchEditText;
import cn.alrolix.driver.bus.adapter.PlanFilterHistoryAdapter;
import cn.alrolix.driver.bus.adapter.PlanFilterRouteAdapter;
import cn.alrolix.driver.bus.bean.RouteBean;
import cn.alrolix.driver.bus.business.DriverServer;
import cn.alrolix.driver.bus.business.RouteRepositoryUtil;

import com.noober.background.drawable.DrawableCreator;
import com.noober.background.view.BLTextView;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 班次计划筛选线路列表
 */
public class PlanFilterActivity extends BaseTranslucentActivity {
    private RecyclerView rv_list, rv_history;
    private LazySearchEditText edSearch;

    private LinearLayout ll_history;
    private RelativeLayout ll_list;

    private PlanFilterRouteAdapter routeAdapter;
    private PlanFilterHistoryAdapter historyAdapter;

    @TAInject
    private BLTextView btn_confirm;

    /**
     * Backgrounds for the confirm button: gray means nothing is chosen and blue means a route is
     * chosen. Both are built once in initView with a 30dp corner radius.
     */
    private Drawable blackDrawable, blueDrawable;

    private List<RouteBean> mHistoryList = new ArrayList<>();
    private List<RouteBean> mRouteList = new ArrayList<>();
    private DriverServer driverServer = new DriverServer();
    /**
     * Key of the latest search, used to drop responses for older keys. It is null while the box is
     * empty, so late responses cannot cover the history view.
     */
    private String mLastKey;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plan_filter);
        setTitle("搜索线路", R.drawable.back, 0);

        initView();
    }

    private void initView() {
        edSearch.requestFocus();
        blackDrawable = new DrawableCreator.Builder()
                .setSolidColor(Color.parseColor("#d9d8d8"))
                .setCornersRadius(Util.dp2px(mContext, 30.0F))
                .build();

        blueDrawable = new DrawableCreator.Builder()
                .setSolidColor(Color.parseColor("#2b87fd"))
                .setCornersRadius(Util.dp2px(mContext, 30.0F))
                .build();

        if (routeAdapter == null) {
            routeAdapter = new PlanFilterRouteAdapter(mRouteList);
        }

        if (historyAdapter == null) {
            historyAdapter = new PlanFilterHistoryAdapter(mHistoryList);
        }

        // Only one route can be chosen, which confirm relies on when it reads the first choice.
        routeAdapter.setMaxCount(1);
        rv_list.setAdapter(routeAdapter);
        rv_history.setAdapter(historyAdapter);

        initHistoryRoute();

        edSearch.setTextChangeCallBack(new LazySearchEditText.TextChangeCallBack() {
            @Override
            public void changeEmpty() {
                // Clearing the key makes every response still in flight fail the check in getRoute
                // and be ignored.
                mLastKey = null;
                ll_list.setVisibility(View.GONE);
                isShowHistoryView(true);
            }

            @Override
            public void changeTo(String key) {
                // A new key clears the choice and grays the button before the request, so an
                // earlier selection cannot be confirmed against changed results.
                setBtnDrawable(false);
                getRoute(key);
            }
        });

        routeAdapter.setClick(() -> {
            setBtnDrawable(true);
        });

        // A history tap returns at once without using confirm; insertIfNotExists leaves history
        // unchanged when the route is already stored.
        historyAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            intent.putExtra("route", mHistoryList.get(position));
            RouteRepositoryUtil.insertIfNotExists(mHistoryList.get(position));
            setResult(RESULT_OK, intent);
            finish();
        });

    }

    private void getRoute(String route) {
        mLastKey = route;
        JSONObject requestValue = new JSONObject();
        try {
            JSONObject publiceinfo = new JSONObject();
            publiceinfo.put("targetorgcode", AppLiveData.getCurOrg());
            publiceinfo.put("askorgcode", AppLiveData.getCurOrg());
            requestValue.put("publiceinfo", publiceinfo);
            requestValue.put("type", "route");
            requestValue.put("word", route);
        } catch (Exception e) {
        }

        String body = requestValue.toString();
        driverServer.postRouteQuery(body, new BaseHandler<List<RouteBean>>() {
            @Override
            protected void handleSuccessMessage(List<RouteBean> response) {
                // Stale responses are dropped. Typing "A" then "AB" sets mLastKey to "AB", so a
                // late reply for "A" returns here and leaves the list unchanged.
                if (route == null || !route.equals(mLastKey)) {
                    return;
                }
                // No match clears the results and the choice, but leaves the visibility of the
                // list container and the history as it was.
                if (response == null || response.size() == 0) {
                    setBtnDrawable(false);
                    mRouteList.clear();
                    routeAdapter.notifyDataSetChanged();
                    return;
                }
                // History is hidden only when there are results to show in its place.
                isShowHistoryView(false);
                mRouteList.clear();
                mRouteList.addAll(response);
                ll_list.setVisibility(View.VISIBLE);
                routeAdapter.notifyDataSetChanged();
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
                setBtnDrawable(false);
            }
        });
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                List<RouteBean> list = routeAdapter.getChoiceBeans();
                // With no route chosen, the confirm tap does nothing and the screen stays open.
                if (list.size() == 0) {
                    return;
                }
                RouteBean choiceBean = list.get(0);
                RouteRepositoryUtil.insertIfNotExists(choiceBean);
                Intent intent = new Intent();
                intent.putExtra("route", choiceBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void setBtnDrawable(boolean isBlue) {
        if (isBlue) {
            btn_confirm.setBackground(blueDrawable);
        } else {
            // Going gray also clears the choice, so the button color always matches whether a
            // route is selected.
            routeAdapter.clearChoice();
            btn_confirm.setBackground(blackDrawable);
        }
    }

    private void initHistoryRoute() {
        List<RouteBean> list = RouteRepositoryUtil.getAllRoutes();
        mHistoryList.clear();
        mHistoryList.addAll(list);
        historyAdapter.notifyDataSetChanged();
        isShowHistoryView(true);
    }

    private void isShowHistoryView(boolean isShow) {
        // History is hidden when the caller asks for that or when no stored routes exist, so an
        // empty history box is never shown.
        if (!isShow || mHistoryList.size() <= 0) {
            ll_history.setVisibility(View.GONE);
        } else {
            ll_history.setVisibility(View.VISIBLE);
        }
    }

}
