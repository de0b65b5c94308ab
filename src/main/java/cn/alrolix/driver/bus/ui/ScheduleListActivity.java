/*
 * Lets the driver pick a vehicle and then one of its departure trips, and returns the choice to
 * the caller. On create, a vehicle search runs with an empty keyword, and each edit of edt_keyword
 * runs it again and shows the vehicle panel. Tapping a vehicle stores it in vehicleBean, copies
 * its number into the search box and queries that vehicle's trips, which switches to the trip
 * panel. Tapping a trip finishes with RESULT_OK, putting the trip under "selectdata" and, when a
 * vehicle was chosen, its number under "vehicle".
 */
package cn.alrolix.driver.bus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.view.RecyclerViewWithEmpty;
import cn.alrolix.driver.bus.adapter.ScheduleListAdapter;
import cn.alrolix.driver.bus.adapter.VehicleListAdapter;
import cn.alrolix.driver.bus.bean.DepartInvoiceBean;
import cn.alrolix.driver.bus.bean.VehicleListBean;
import cn.alrolix.driver.bus.business.DriverServer;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 车次列表
 */

public class ScheduleListActivity extends BaseTranslucentActivity {
    public static final int SELECT_DEPARTINVOCIE_CODE = 10;

    EditText edt_keyword;

     RecyclerViewWithEmpty rv_list;
     View v_empty;

     RecyclerViewWithEmpty rv_vehicle_list;
     View v_vehicle_empty;

    // 车辆列表相关布局
    private LinearLayout ll_vehicle, ll_list;

    private ScheduleListAdapter scheduleListAdapter;
    private VehicleListAdapter vehicleListAdapter;
    /**
     * Set only by a tap in the vehicle list. It stays null until the driver picks one, and then no
     * "vehicle" extra is returned.
     */
    private VehicleListBean vehicleBean; // 已选中的车辆（可公用）

    // 车次列表
    private List<DepartInvoiceBean> departInvoiceBeans = new ArrayList<>();
    private List<VehicleListBean> vehicleListBeans = new ArrayList<>();

    private DriverServer driverServer = null;
    /**
     * Keyword of the most recent vehicle request; replies for any other keyword are discarded.
     */
    private String mLastKey;



    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bus_schedule_list);
        this.setTitle(getText(R.string.home_title_schedule_list), R.drawable.back, 0);
        initView();
        initEvent();
        // initData must run after initAdapter because the handler of its first request fills
        // vehicleListAdapter. It also creates driverServer, which every later postVehicleQuery
        // needs.
        initData();
    }

    void initView() {
        initAdapter();
    }


    private void initEvent() {

        //车辆的搜索框
        edt_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every character change, so typing "AB" sends two requests; the keyword
                // check in postVehicleQuery keeps an older answer from overwriting a newer one.
                postVehicleQuery();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void initData() {
        driverServer = new DriverServer();

        postVehicleQuery();
    }

    private void initAdapter() {
        // 班次列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rv_list.setLayoutManager(layoutManager);
        scheduleListAdapter = new ScheduleListAdapter(mContext);
        scheduleListAdapter.setItemClick(new ScheduleListAdapter.ItemClickListener() {
            @Override
            public void itemClick(int position) {
                // position indexes departInvoiceBeans, which is the same list last passed to
                // scheduleListAdapter.setData.
                DepartInvoiceBean departInvoiceBean = departInvoiceBeans.get(position);
                Intent intent = new Intent();
                intent.putExtra("selectdata",departInvoiceBean);
                if (vehicleBean!=null)
                    intent.putExtra("vehicle",vehicleBean.vehicleno);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        rv_list.setEmptyView(v_empty);
        rv_list.setAdapter(scheduleListAdapter);


        // 车辆列表
        LinearLayoutManager vehicleListLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rv_vehicle_list.setLayoutManager(vehicleListLayoutManager);

        vehicleListAdapter = new VehicleListAdapter(vehicleListBeans);
        vehicleListAdapter.setOnItemClickListener((adapter, view, position) -> {
            vehicleBean = vehicleListBeans.get(position);
            // setText fires the TextWatcher, which calls postVehicleQuery and shows the vehicle
            // panel again. postDepartInvoiceListQuery must come after it so that the trip panel
            // ends up visible. The vehicle request sent by this setText still completes and
            // refreshes the hidden vehicle list.
            edt_keyword.setText(vehicleBean.vehicleno);
            postDepartInvoiceListQuery();
        });

        rv_vehicle_list.setEmptyView(v_vehicle_empty);
        rv_vehicle_list.setAdapter(vehicleListAdapter);
    }


    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {


        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * 车辆列表查询
     */
    private void postVehicleQuery() {
        // Shows the vehicle panel and hides the trip panel each time the keyword changes.
        ll_vehicle.setVisibility(View.VISIBLE);
        ll_list.setVisibility(View.GONE);
        String keyword = edt_keyword.getText().toString();
        mLastKey = keyword;
        JSONObject selections = new JSONObject();
        try {
            selections.put("targetorgcode", AppLiveData.getCurOrg());// 被查询组织代码
            selections.put("inputword",keyword);
        } catch (Exception ignored) {
        }
        String reqbody = selections.toString();
        driverServer.postVehicleQuery(reqbody, new BaseHandler<List<VehicleListBean>>() {
            @Override
            protected void handleSuccessMessage(List<VehicleListBean> data) {
                // Example: typing "A" then "AB" sets mLastKey to "AB". If the reply for "A"
                // arrives later, keyword here is "A" and that reply is dropped.
                if (!keyword.equals(mLastKey)) {
                    return;
                }
                try {
                    vehicleListBeans.clear();
                    // A null or empty reply empties the list, so the empty view appears. A failed
                    // request only shows a toast and keeps the current list.
                    if (data!=null&&data.size()>0) {
                        vehicleListBeans.addAll(data);

                    }
                    vehicleListAdapter.setList(vehicleListBeans);
                    vehicleListAdapter.notifyDataSetChanged();
                } catch (Exception ignored) {

                }
            }

            @Override
            protected void handleFailMessage(String errorMessage) {
                MyApplication.toast(errorMessage);
            }
        });
    }
    /**
     * 发车单列表查询
     */
    private void postDepartInvoiceListQuery() {
        ll_vehicle.setVisibility(View.GONE);
        ll_list.setVisibility(View.VISIBLE);
        edt_keyword.setSelection(edt_keyword.getText().length());//光标在最末端
        String vehicleno = edt_keyword.getText().toString();
        JSONObject selections = new JSONObject();
        try {
            selections.put("targetorgcode", AppLiveData.getCurOrg());// // 被查询组织代码
            // The vehicle number is read back from the search box, which the tap handler has just
            // filled with vehicleBean.vehicleno.
            selections.put("vehicleno", vehicleno);  // 车牌号（无需查询请填"")
        } catch (Exception ignored) {
        }
        String reqbody = selections.toString();
        driverServer.postStationoutCheckQuery(reqbody, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String data) {
                try {
                    // The body is a JSON object whose "departinvoiceList" holds the trips; a parse
                    // failure is swallowed and leaves the trip list empty.
                    departInvoiceBeans.clear();
                    JSONObject data1 = new JSONObject(data);
                    List<DepartInvoiceBean> departInvoiceBeanList=  GsonUtil.GsonToList(data1.optString("departinvoiceList"), new TypeToken<List<DepartInvoiceBean>>() {}.getType());
                    if (departInvoiceBeanList!=null&&departInvoiceBeanList.size()>0)
                        departInvoiceBeans.addAll(departInvoiceBeanList);
                    scheduleListAdapter.setData(departInvoiceBeans);
                } catch (Exception ignored) {
                    scheduleListAdapter.setData(departInvoiceBeans);
                }
            }

            @Override
            protected void handleFailMessage(String errorMessage) {
                // On failure the trip list is emptied, so no trip from an earlier vehicle can
                // still be tapped and returned.
                departInvoiceBeans.clear();
                scheduleListAdapter.setData(departInvoiceBeans);
                MyApplication.toast(errorMessage);
            }
        });


    }

    private void mockData() {
        // Puts one fixed sample trip into the list and the adapter without sending any request.
        DepartInvoiceBean departInvoiceBean = new DepartInvoiceBean();
        departInvoiceBean.departtime = "09:00";
        departInvoiceBean.ticketcount = "20";
        departInvoiceBean.routename = "宜昌-湖北";
        departInvoiceBeans.add(departInvoiceBean);
        scheduleListAdapter.setData(departInvoiceBeans);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
