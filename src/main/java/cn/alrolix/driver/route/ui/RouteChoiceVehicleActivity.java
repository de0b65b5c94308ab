/*
 * Lets the user search vehicles by typed text and returns the tapped one to the caller. Every text
 * change reaches afterTextChanged. Empty text hides the list and shows the no-data panel without
 * sending a request; otherwise ChoiceVehicle asks RouteServer for matches. Matches refill
 * choicevehicle, the list the adapter shares. Tapping a row finishes with RESULT_OK and the
 * vehicle string under the extra "choicevehicle"; tapping the cancel text finishes without setting
 * a result.
 */
package cn.alrolix.driver.route.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.route.adapter.RouteChoiceVehicleAdapter;
import cn.alrolix.driver.route.bussiness.RouteServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

public class RouteChoiceVehicleActivity extends BaseTranslucentActivity implements TextWatcher {

    @TAInject
    private TextView tv_cancel_search;
    @TAInject
    private EditText edit_choice_vehicle;
    private ListView lv_choice_vehicle;
    private LinearLayout ll_nodata_result;

    private RouteServer routeServer;
    private ProgressDialog progressDialog;
    /**
     * This list backs both the adapter and the item-click lookup. The click position indexes
     * straight into it, so it must stay in step with what the adapter shows.
     */
    private ArrayList<String> choicevehicle;
    private RouteChoiceVehicleAdapter routeChoiceVehicleAdapter;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_choice_vehicle);
        setTitle(null);
        initView();
        initDate();
    }

    private void initView() {
        routeServer = new RouteServer();
        progressDialog = new ProgressDialog(this);
        // Registers this activity as the watcher, so the three TextWatcher methods below receive
        // every edit of the search field.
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

    private void initDate() {
        choicevehicle = new ArrayList<String>();
        routeChoiceVehicleAdapter = new RouteChoiceVehicleAdapter(this, choicevehicle);
        lv_choice_vehicle.setAdapter(routeChoiceVehicleAdapter);
        //点击条目返回所选车辆
        lv_choice_vehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Returns the string at the tapped position. For example, tapping position 2 of
                // the rows A, B, C returns C.
                intent.putExtra("choicevehicle",choicevehicle.get(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });

    }

    /**
     * 选择车辆
     */
    private void ChoiceVehicle(String vehiclename) {
        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // showDialog is left empty, so no progress dialog appears while a search runs.
        // dismissDialog still forwards the cancel tag.
        routeServer.Choicevehicle(vehiclename, new BaseHandler<List<String>>() {
            @Override
            protected void showDialog(String message) {

            }

            @Override
            protected void dismissDialog(String cancelTag) {
                progressDialog.dismiss(cancelTag);
            }

            @Override
            protected void handleSuccessMessage(List<String> strings) {
                // Only a non-empty result replaces the rows. An empty result keeps the old rows
                // and just swaps in the no-data panel. The adapter is notified in both cases.
                if (strings.size() > 0) {
                    ll_nodata_result.setVisibility(View.GONE);
                    lv_choice_vehicle.setVisibility(View.VISIBLE);
                    choicevehicle.clear();
                    choicevehicle.addAll(strings);
                } else {
                    ll_nodata_result.setVisibility(View.VISIBLE);
                    lv_choice_vehicle.setVisibility(View.GONE);
                }
                routeChoiceVehicleAdapter.notifyDataSetChanged();
            }

            @Override
            protected void handleFailMessage(String message) {
                progressDialog.dismiss(message);
                // Failure keeps the current rows and visibility as they are and only reports the
                // message.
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
        // Each edit that leaves text sends a request, so typing "AB" sends one for "A" and then
        // one for "AB". Clearing the field sends none.
        if (TextUtils.isEmpty(editable)) {
            lv_choice_vehicle.setVisibility(View.GONE);
            ll_nodata_result.setVisibility(View.VISIBLE);
        } else {
            ChoiceVehicle(editable.toString());
        }
    }
}
