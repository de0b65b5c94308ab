/*
 * Lets the driver pick a station when the intent's type is "1" or a vehicle when it is "2", and
 * returns the choice to the calling screen with RESULT_OK. onCreateFinish reads the extras and
 * sets the title. initView then creates the two backing lists, shows the matching ListView and
 * starts the matching RouteServer request. initDate wraps those same lists in adapters and wires
 * the item clicks. The request callbacks refill a list in place and notify its adapter, or show
 * the no-data panel when the server returns nothing; any other type sets no title and fetches
 * nothing.
 */
package cn.alrolix.driver.route.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.route.adapter.RouteTicketBusAdapter;
import cn.alrolix.driver.route.adapter.RouteTicketVehicleAdapter;
import cn.alrolix.driver.route.bean.MyBusBean;
import cn.alrolix.driver.route.bean.MyVehicleBean;
import cn.alrolix.driver.route.bussiness.RouteServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换车站以及切换车辆
 * （参数 type：1，切换车站  2，切换车牌）
 */
public class RouteTicketStationandVehicleActivity extends BaseTranslucentActivity {

    private ListView lv_ticket_bus;
    private ListView lv_ticket_vehicle;
    private LinearLayout ll_nodata_result;
    private TextView tv_tips;

    /**
     * "1" selects stations and "2" vehicles; any other value leaves both lists empty.
     */
    private String type;
    /**
     * The caller's current vehicle number and station name, handed to the adapters in initDate.
     */
    private String vehicleno;
    private String busname;
    private ProgressDialog progressDialog;
    private RouteServer routeServer;

    private RouteTicketBusAdapter routeTicketBusAdapter;
    private RouteTicketVehicleAdapter routeTicketVehicleAdapter;
    /**
     * Backing data shared with the adapters; the callbacks clear and refill them in place rather
     * than replacing them, so notifyDataSetChanged shows the new rows.
     */
    private ArrayList<MyVehicleBean> vehicleBeans;
    private ArrayList<MyBusBean> myBusBeans;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        //接收上个界面传递过来的数据以及类型数据
        type = getIntent().getStringExtra("type");
        vehicleno = getIntent().getStringExtra("vehicleno");
        busname = getIntent().getStringExtra("busname");
        //根据类型，来设置标题的内容
        if ("1".equals(type)) {
            setTitle("切换车站", R.drawable.back, 0);
        } else if ("2".equals(type)) {
            setTitle("切换车牌", R.drawable.back, 0);
        }
        //初始化页面
        setContentView(R.layout.activity_route_ticket_stationand_vehicle);
        initView();
        initDate();
    }

    private void initView() {
        // Both must exist before DriverMybus or DriverMyvehicle is called just below.
        routeServer = new RouteServer();
        progressDialog = new ProgressDialog(this);

        vehicleBeans = new ArrayList<>();
        myBusBeans = new ArrayList<>();

        if ("1".equals(type)) {
            //获取车站
            DriverMybus();
            lv_ticket_vehicle.setVisibility(View.GONE);
            lv_ticket_bus.setVisibility(View.VISIBLE);
        } else if ("2".equals(type)) {
            //获取车辆
            lv_ticket_vehicle.setVisibility(View.VISIBLE);
            lv_ticket_bus.setVisibility(View.GONE);
            DriverMyvehicle();
        }
    }

    private void initDate() {
        // Each adapter also receives the caller's current station name or vehicle number.
        routeTicketBusAdapter = new RouteTicketBusAdapter(this, myBusBeans, busname);
        lv_ticket_bus.setAdapter(routeTicketBusAdapter);

        routeTicketVehicleAdapter = new RouteTicketVehicleAdapter(this, vehicleBeans, vehicleno);
        lv_ticket_vehicle.setAdapter(routeTicketVehicleAdapter);

        //车站设置点击事件
        lv_ticket_bus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //返回车站的id以及车站的名字
                Intent intent = new Intent();
                // The clicked position indexes myBusBeans, the same list the adapter shows; the
                // caller receives busname, busid and manualcheckin.
                intent.putExtra("busname", myBusBeans.get(position).getBusname());
                intent.putExtra("busid", myBusBeans.get(position).getBusid());
                intent.putExtra("manualcheckin", myBusBeans.get(position).manualcheckin);
                //传递给上一个界面
                RouteTicketStationandVehicleActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        //车辆设置点击事件
        lv_ticket_vehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //返回车辆的车牌号
                Intent intent = new Intent();
                // The plate number is returned under the key "vehicle", not "vehicleno", so the
                // caller has to read that key.
                intent.putExtra("vehicle", vehicleBeans.get(position).getVehicleno());
                //传递给上一个界面
                RouteTicketStationandVehicleActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void setListenerAction(View view) {
    }

    /**
     * 车辆列表获取
     */
    private void DriverMyvehicle() {
        // initView has already created both objects; these checks only recreate them if they are
        // null.
        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        routeServer.Drivermyvehicle(new BaseHandler<List<MyVehicleBean>>() {
            @Override
            protected void showDialog(String text) {
                progressDialog.show(text);
            }

            @Override
            protected void dismissDialog(String text) {
                progressDialog.dismiss(text);
            }

            @Override
            protected void handleSuccessMessage(List<MyVehicleBean> myVehicleBeans) {//有数据时刷新列表，否则显示无数据提示
                // A non-empty reply replaces the list contents. An empty one keeps the previous
                // contents but hides the list behind the no-data panel with a vehicle-specific
                // tip.
                if (myVehicleBeans.size() > 0) {
                    vehicleBeans.clear();
                    vehicleBeans.addAll(myVehicleBeans);
                    routeTicketVehicleAdapter.notifyDataSetChanged();
                } else {
                    ll_nodata_result.setVisibility(View.VISIBLE);
                    lv_ticket_vehicle.setVisibility(View.GONE);
                    tv_tips.setText("未查询到车辆");
                }
            }

            @Override
            protected void handleFailMessage(String s) {
                // Failure dismisses the dialog with the message and toasts it; the list and the
                // no-data panel stay as they were.
                progressDialog.dismiss(s);
                MyApplication.toast(s);
            }
        });
    }

    /**
     * 车站列表获取
     */
    private void DriverMybus() {
        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        routeServer.Drivermybus(new BaseHandler<List<MyBusBean>>() {
            @Override
            protected void showDialog(String text) {
                progressDialog.show(text);
            }

            @Override
            protected void dismissDialog(String text) {
                progressDialog.dismiss(text);
            }

            @Override
            protected void handleSuccessMessage(List<MyBusBean> myBusBeans1) {//有数据时刷新列表，否则显示无数据提示
                // Same handling as the vehicle list: replace the rows when data arrives, otherwise
                // hide the station list and show the no-data tip for stations.
                if (myBusBeans1.size() > 0) {
                    myBusBeans.clear();
                    myBusBeans.addAll(myBusBeans1);
                    routeTicketBusAdapter.notifyDataSetChanged();
                } else {
                    ll_nodata_result.setVisibility(View.VISIBLE);
                    lv_ticket_bus.setVisibility(View.GONE);
                    tv_tips.setText("未查询到车站");
                }
            }

            @Override
            protected void handleFailMessage(String s) {
                // Failure only dismisses the dialog and toasts the message; the station list keeps
                // whatever it showed.
                progressDialog.dismiss(s);
                MyApplication.toast(s);
            }
        });
    }

}
