/*
 * Shows the driver's entry applications in a list and offers a button to start a new one. The list
 * is fetched again through RouteServer on every onResume, so coming back from the new-application
 * screen refreshes it. Results are copied into applyList, which the adapter holds. The list and
 * the no-data panel are toggled so that only one of them is visible.
 */
package cn.alrolix.driver.route.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.route.adapter.RouteApplyAdapter;
import cn.alrolix.driver.route.bean.ApplyBean;
import cn.alrolix.driver.route.bussiness.RouteServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 进站申请界面
 */
public class RouteApplyActivity extends BaseTranslucentActivity {

    private ListView lv_apply;
    @TAInject
    private Button btn_commit;
    private LinearLayout ll_nodata_result;

    private RouteServer routeServer;
    private ProgressDialog progressDialog;
    /**
     * This is the same list instance the adapter was built with. It is refilled in place rather
     * than replaced, so the adapter keeps seeing the current rows without being rebuilt.
     */
    private List<ApplyBean.DataBean> applyList;
    private RouteApplyAdapter routeApplyAdapter;


    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("进站申请", R.drawable.back, 0);
        // The layout is set before initView because initView attaches the adapter to lv_apply.
        setContentView(R.layout.activity_route_apply);
        initView();
        initDate();

    }

    private void initView() {
        routeServer = new RouteServer();
        progressDialog = new ProgressDialog(this);
        applyList = new ArrayList<ApplyBean.DataBean>();
        //使用适配器填充数据
        routeApplyAdapter = new RouteApplyAdapter(this,applyList);
        lv_apply.setAdapter(routeApplyAdapter);

    }

    private void initDate() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on the first show and on every return to this screen, so each resume sends a
        // fresh request.
        Apply();
    }

    /**
     * 申请列表
     */
    private void Apply() {
        // The server and dialog are recreated if missing, so the request can still run if it is
        // reached before initView.
        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        routeServer.Applylist(new BaseHandler<ApplyBean>() {
            @Override
            protected void showDialog(String message) {
                progressDialog.show(message);
            }

            @Override
            protected void dismissDialog(String cancelTag) {
                progressDialog.dismiss(cancelTag);
            }

            @Override
            protected void handleSuccessMessage(ApplyBean applyBean) {
                // A non-empty result replaces the list contents and shows the list. An empty
                // result leaves applyList as it was and only hides the list behind the no-data
                // panel.
                if (applyBean.getData().size()>0){
                    applyList.clear();
                    applyList.addAll(applyBean.getData());
                    routeApplyAdapter.notifyDataSetChanged();
                    ll_nodata_result.setVisibility(View.GONE);
                    lv_apply.setVisibility(View.VISIBLE);
                }else {
                    ll_nodata_result.setVisibility(View.VISIBLE);
                    lv_apply.setVisibility(View.GONE);
                }
            }

            @Override
            protected void handleFailMessage(String message) {
                // On failure the dialog is closed with the message and the no-data panel is shown,
                // whatever was listed before.
                progressDialog.dismiss(message);
                ll_nodata_result.setVisibility(View.VISIBLE);
                lv_apply.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setListenerAction(View click) {
        switch (click.getId()) {
            case R.id.btn_commit:
                // Opens the form for a new entry application. The onResume refresh picks up the
                // result when the user comes back.
                startOneActivity(RouteNewEntranceApplyActivity.class);
                break;
            default:
                break;
        }
    }


}
