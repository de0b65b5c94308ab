/*
 * Lets the driver pick the vehicle to report for a schedule and returns it to the caller. On start
 * the full vehicle list is requested for the schedule code and depart date passed in. Typing in
 * the search box sends a filtered request whose results go to a second list. Only one of the two
 * lists is visible at a time. Tapping a vehicle in either list opens a confirmation dialog, and
 * confirming returns its vehicle number with RESULT_OK and closes the screen.
 */
package cn.alrolix.driver.specialline.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.view.ClearEditText;
import cn.alrolix.driver.specialline.adapter.VehicleAdapter;
import cn.alrolix.driver.specialline.bean.Vehicle;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.view.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class SpeciallineFlowChoiceVehicleActivity extends BaseTranslucentActivity implements TextWatcher,ClearEditText.OtherClickListener{

    /**
     * lv_vehicle shows the full list and lv_vehicle_result the search results; onTextChanged and
     * handleOtherListener switch which one is visible.
     */
    private ListView lv_vehicle, lv_vehicle_result;
    private VehicleAdapter vehicleAdapter, resultAdapter;
    private GridView history_vehicle;
    private TextView tv_defaultvehicle;
    private SpecaillineServer specaillineServer;
    private TipDialog tipDialog;
    private ClearEditText ed_vehicle;
    private String schedulecode, departdate;

    private List<Vehicle> vehicleList;
    /**
     * Created up front and only ever cleared and refilled, so resultAdapter keeps pointing at the
     * same list instance.
     */
    private List<Vehicle> vehicleResultList = new ArrayList<Vehicle>();
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("选择报班车辆", R.drawable.back, 0);
        setContentView(R.layout.specialline_activity_flow_choicevehicle);
        initView();
    }

    private void initView() {

        schedulecode = getIntent().getStringExtra("schedulecode");
        departdate = getIntent().getStringExtra("departdate");
        // The full-list request uses a null word. Its success handler writes into vehicleList and
        // vehicleAdapter, which are created a few lines below, so it relies on the response
        // arriving after initView returns.
        getDepartVehicleno(schedulecode, departdate, null);

        ed_vehicle.addTextChangedListener(this);

        // The adapter wraps this exact instance; the response handler refills it in place instead
        // of replacing it, so notifyDataSetChanged is enough to redraw.
        vehicleList = new ArrayList<Vehicle>();
        vehicleAdapter = new VehicleAdapter(vehicleList, this);
        lv_vehicle.setAdapter(vehicleAdapter);

        resultAdapter  = new VehicleAdapter(vehicleResultList, this);
        lv_vehicle_result.setAdapter(resultAdapter);


        lv_vehicle_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Only processstate "0" gives a plain confirmation; any other value, including
                // null, shows a warning that the vehicle is in use.
                String tipMessage = "0".equals(vehicleResultList.get(position).processstate)?"是否确认选择"+vehicleResultList.get(position).vehicleno+"？":vehicleResultList.get(position).vehicleno+"正在使用中，是否确认选择？";
                // tipDialog is reassigned on every tap. The button listeners dismiss whatever
                // dialog the field holds when they are clicked.
                tipDialog = new TipDialog(SpeciallineFlowChoiceVehicleActivity.this, "", tipMessage, new String[]{"取消", "确定"}, new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        Intent intent = new Intent();
                        // The final position is applied to the list when "confirm" is clicked, not
                        // when the row was tapped. A refresh in between can make it point at a
                        // different vehicle.
                        intent.putExtra("vehicleno", vehicleResultList.get(position).vehicleno);
                        // The caller receives the chosen number under the "vehicleno" extra;
                        // "cancel" only closes the dialog and leaves this screen open.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }});

                tipDialog.show();

            }
        });

        lv_vehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                String tipMessage = "0".equals(vehicleList.get(position).processstate)?"是否确认选择"+vehicleList.get(position).vehicleno+"？":vehicleList.get(position).vehicleno+"正在使用中，是否确认选择？";
                tipDialog = new TipDialog(SpeciallineFlowChoiceVehicleActivity.this, "", tipMessage, new String[]{"取消", "确定"}, new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("vehicleno", vehicleList.get(position).vehicleno);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }});

                tipDialog.show();
            }
        });
        history_vehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Registers handleOtherListener as the callback the ClearEditText invokes for its extra
        // click action.
        ed_vehicle.setOtherClickListener(this);
    }



    @Override
    public void setListenerAction(View target) {
        switch (target.getId()) {
        }
    }


    /**
     * A null or empty word requests the full list, and any other word a search. The server object
     * is created lazily because the first call comes from initView before any other setup.
     */
    private void getDepartVehicleno(String schedulecode,String departdate,final String word) {
        if (specaillineServer == null)
            specaillineServer = new SpecaillineServer();
        specaillineServer.driversVehicle(schedulecode, departdate,word, new BaseHandler<List<Vehicle>>() {
            @Override

            protected void handleSuccessMessage(List<Vehicle> vehicleList) {

                // An empty or null word means the full list was requested; any other word fills
                // the search results. Each response replaces the whole list; a search response whose
                // word no longer matches the typed text is ignored.
                if (!TextUtils.isEmpty(word) && !word.equals(ed_vehicle.getText().toString())) {
                    // For example, typing "A" then "AB" sends two requests. If the "A" response
                    // arrives while the box holds "AB", it is dropped here so older results cannot
                    // overwrite newer ones.
                    return;
                }
                if (TextUtils.isEmpty(word)){
                    SpeciallineFlowChoiceVehicleActivity.this.vehicleList.clear();
                    // The callback parameter shadows the field of the same name, so the outer
                    // instance is named explicitly to reach the adapter's list.
                    SpeciallineFlowChoiceVehicleActivity.this.vehicleList.addAll(vehicleList);
                    vehicleAdapter.notifyDataSetChanged();
                }else {
                    vehicleResultList.clear();
                    vehicleResultList.addAll(vehicleList);
                    resultAdapter.notifyDataSetChanged();
                }


            }

            @Override
            protected void handleFailMessage(String strError) {
                // Failures are shown to the driver only as a short toast of the server's error
                // text; the lists stay as they were.
                Toast.makeText(SpeciallineFlowChoiceVehicleActivity.this, strError, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void showDialog(String strWaitMessage) {

            }

            @Override
            protected void dismissDialog(String strErrorCode) {

            }
        });

    }


    /**
     * Brings the full list back and hides the search results, matching what clearing the text does
     * in onTextChanged.
     */
    @Override
    public void handleOtherListener() {
        lv_vehicle.setVisibility(View.VISIBLE);
        lv_vehicle_result.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Every non-empty change sends its own request with the whole current text, so typing
        // three characters sends three requests. An empty box sends nothing and only switches back
        // to the full list, leaving old search results in place.
        if (!TextUtils.isEmpty(s)){
            lv_vehicle.setVisibility(View.GONE);
            lv_vehicle_result.setVisibility(View.VISIBLE);
            getDepartVehicleno(schedulecode,departdate,s.toString());
        }else{
            lv_vehicle.setVisibility(View.VISIBLE);
            lv_vehicle_result.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


}
