/*
 * Searches vehicles by typed name and returns the chosen vehicle's id and name. Each non-empty
 * edit calls Choicevehiclename, which asks RouteServer for groups of buses matching the text; an
 * empty field just shows the no-data panel. A non-empty result refills choiceVehicleNameBean,
 * builds a new adapter over it with the current query, wires the group and child clicks, and
 * expands every group. Tapping a child finishes with RESULT_OK, carrying "choicevehicleid" and
 * "choicevehiclename".
 */
package cn.alrolix.driver.route.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.route.adapter.RouteChoiceVehicleNameAdapter;
import cn.alrolix.driver.route.bean.ChoiceVehicleNameBean;
import cn.alrolix.driver.route.bussiness.RouteServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

public class RouteChoiceVehicleNameActivity extends BaseTranslucentActivity implements TextWatcher {

    @TAInject
    private TextView tv_cancel_search;
    private EditText edit_choice_vehicle;
    private ExpandableListView elv_chice_vehicle_name;
    private LinearLayout ll_nodata_result;

    private RouteServer routeServer;
    private ProgressDialog progressDialog;
    /**
     * Holds the groups from the last non-empty result. Each group has a list of buses, and child
     * clicks index it first by group position, then by child position.
     */
    private ArrayList<ChoiceVehicleNameBean> choiceVehicleNameBean;
    /**
     * This stays null until the first non-empty result, because it is only built inside
     * handleSuccessMessage.
     */
    private RouteChoiceVehicleNameAdapter routeChoiceVehicleNameAdapter;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        // The layout comes first because initView attaches the text watcher to
        // edit_choice_vehicle.
        setContentView(R.layout.activity_route_choice_vehicle_name);
        setTitle(null);
        initView();
    }

    private void initView() {
        routeServer = new RouteServer();
        progressDialog = new ProgressDialog(this);
        choiceVehicleNameBean = new ArrayList<ChoiceVehicleNameBean>();
        edit_choice_vehicle.addTextChangedListener(this);
    }

    @Override
    public void setListenerAction(View click) {
        switch (click.getId()) {
            case R.id.tv_cancel_search:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 根据输入的字符,筛选出相对应的车辆名字
     */
    private void Choicevehiclename(String bus_name) {

        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        routeServer.Choicevehiclename(bus_name, new BaseHandler<List<ChoiceVehicleNameBean>>() {
            // No progress dialog is shown during a search; only dismissal is forwarded.
            @Override
            protected void showDialog(String message) {

            }

            @Override
            protected void dismissDialog(String cancelTag) {
                progressDialog.dismiss(cancelTag);
            }

            @Override
            protected void handleSuccessMessage(List<ChoiceVehicleNameBean> choiceVehicleNameBeans) {
                if (choiceVehicleNameBeans.size() > 0) {
                    elv_chice_vehicle_name.setVisibility(View.VISIBLE);
                    ll_nodata_result.setVisibility(View.GONE);
                    choiceVehicleNameBean.clear();
                    choiceVehicleNameBean.addAll(choiceVehicleNameBeans);
                    // A new adapter is built for every result because it takes the query text when
                    // it is constructed. The text is read from the field at response time, so it
                    // can be newer than the text this request was sent for.
                    routeChoiceVehicleNameAdapter = new RouteChoiceVehicleNameAdapter(RouteChoiceVehicleNameActivity.this, choiceVehicleNameBean,edit_choice_vehicle.getText().toString());
                    elv_chice_vehicle_name.setAdapter(routeChoiceVehicleNameAdapter);
                    elv_chice_vehicle_name.setGroupIndicator(null);//通过设置GroupIndicator属性为null取消一开始的箭头，展开时一样不显示图标
                    elv_chice_vehicle_name.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v,
                                                    int groupPosition, long id) {
                            // Returning true consumes the group click, so groups stay expanded and
                            // cannot be collapsed by tapping them.
                            return true;
                        }
                    });

                    //二级列表点击事件
                    elv_chice_vehicle_name.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            Intent intent = new Intent();
                            // Both extras come from the same bus. For example, with groupPosition
                            // 1 and childPosition 0, the first bus of the second group supplies
                            // both the id and the name.
                            intent.putExtra("choicevehicleid", choiceVehicleNameBean.get(groupPosition).getBuses().get(childPosition).getBusid());
                            intent.putExtra("choicevehiclename", choiceVehicleNameBean.get(groupPosition).getBuses().get(childPosition).getBusname());
                            setResult(RESULT_OK, intent);
                            finish();
                            // The activity is already finishing with its result. The return value
                            // only tells the list that the click was not consumed.
                            return false;
                        }

                    });


                    //一级列表的列表,默认展开显示二级列表
                    if (routeChoiceVehicleNameAdapter.getGroupCount() > 0) {
                        for (int i = 0; i < routeChoiceVehicleNameAdapter.getGroupCount(); i++) {
                            //展开当前一级列表item下的二级列表
                            elv_chice_vehicle_name.expandGroup(i);
                        }
                    }

                } else {
                    elv_chice_vehicle_name.setVisibility(View.GONE);
                    ll_nodata_result.setVisibility(View.VISIBLE);
                }
                // This is guarded because an empty first result reaches here before any adapter
                // exists.
                if (routeChoiceVehicleNameAdapter != null) {
                    routeChoiceVehicleNameAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void handleFailMessage(String message) {
                // Failure hides the list, shows the no-data panel and reports the message,
                // regardless of earlier results.
                progressDialog.dismiss(message);
                elv_chice_vehicle_name.setVisibility(View.GONE);
                ll_nodata_result.setVisibility(View.VISIBLE);
                MyApplication.toast(message);
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Clearing the field hides the results without sending a request. The previous groups stay
        // in the adapter but are not shown.
        if (TextUtils.isEmpty(editable)) {
            elv_chice_vehicle_name.setVisibility(View.GONE);
            ll_nodata_result.setVisibility(View.VISIBLE);
        } else {
            Choicevehiclename(editable.toString());
        }
    }
}
