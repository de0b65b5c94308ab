/*
 * Collects a vehicle and a station name from two picker screens and submits an entrance
 * application to the server. Each picker returns through onActivityResult by request code. The
 * vehicle result fills a TextView, and the station result fills a TextView and also stores
 * choicevehicleid. Submitting requires both TextViews to hold text; Driverapply then posts the
 * stored id with the vehicle text. On success it shows the server's reply and closes the screen.
 */
package cn.alrolix.driver.route.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.route.bussiness.RouteServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.ta.annotation.TAInject;

/**
 * 新增进站申请
 */
public class RouteNewEntranceApplyActivity extends BaseTranslucentActivity {

    @TAInject
    private RelativeLayout rv_vehicle;
    @TAInject
    private LinearLayout ll_vehicle_name;
    @TAInject
    private Button btn_commit;
    private TextView tv_vehicle, tv_vehicle_name;
    /**
     * Request code 34 is for the vehicle picker and 35 for the station picker.
     */
    private static final int CODE_START_LINE = 34;
    private static final int CODE_ARRIVE_LINE = 35;
    /**
     * choicevehicleid is set only by the station picker result, so it is null until a station has
     * been picked; the submit check on the station text comes before it is used.
     */
    private String choicevehicle, choicevehicleid;

    private ProgressDialog progressDialog;
    private RouteServer routeServer;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("新增进站申请", R.drawable.back, 0);
        setContentView(R.layout.activity_route_new_entrance_apply);
        initView();
        initData();
    }

    private void initView() {
        routeServer = new RouteServer();
        progressDialog = new ProgressDialog(this);
    }

    /**
     * Creates the server and dialog lazily if initView has not. On success the returned string is
     * shown as a toast and the activity finishes; on failure the message is shown and the form
     * stays open for another try.
     */
    private void Driverapply(String busid, String busname) {
        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        routeServer.Driverapply(busid, busname, new BaseHandler<String>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show(msg);
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss(msg);
            }

            @Override
            protected void handleSuccessMessage(String bean) {
                MyApplication.toast(bean);
                finish();
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
                progressDialog.dismiss(msg);

            }
        });
    }

    private void initData() {

    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.rv_vehicle://选择车辆
                Intent intent = new Intent(RouteNewEntranceApplyActivity.this, RouteChoiceVehicleActivity.class);
                startActivityForResult(intent, CODE_START_LINE);

                break;
            case R.id.ll_vehicle_name://选择车站名称
                Intent intent2 = new Intent(RouteNewEntranceApplyActivity.this, RouteChoiceVehicleNameActivity.class);
                startActivityForResult(intent2, CODE_ARRIVE_LINE);
                break;
            case R.id.btn_commit://提交

                // Validation reads the displayed texts, so a pick counts only once
                // onActivityResult has written it into the view.
                String vehicle = tv_vehicle.getText().toString();
                String vehicle_name = tv_vehicle_name.getText().toString();
                if (TextUtils.isEmpty(vehicle)) {
                    MyApplication.toast("请选择车辆");

                    return;
                }
                if (TextUtils.isEmpty(vehicle_name)) {
                    MyApplication.toast("请选择车站名称");

                    return;
                }
                Driverapply(choicevehicleid, vehicle);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // A missing result Intent is skipped, so no field is read from it or overwritten.
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case CODE_START_LINE:
                    choicevehicle = data.getStringExtra("choicevehicle");
                    tv_vehicle.setText(choicevehicle);
                    break;
                case CODE_ARRIVE_LINE:
                    String choicevehiclename = data.getStringExtra("choicevehiclename");
                    choicevehicleid = data.getStringExtra("choicevehicleid");
                    tv_vehicle_name.setText(choicevehiclename);
                    break;

            }

        }
    }

}
