/*
 * Shows the stops of one order (the "orderno" extra) as a list and lets the driver clock in at a
 * stop by hand or end the trip. initView binds the adapter to the empty shared drivervia list,
 * then initData loads the order detail from CustomcarServer and refills that list in place; the
 * end-trip button is shown only when the detail's button code is "finish". The adapter's clickIn
 * callback sends the stop's stationorder with current coordinates through sendClickIn, starting a
 * location fix first when AMapUtil has none, and a successful clock-in reloads the detail. Ending
 * the trip, after confirmation, posts status "1" and returns RESULT_OK with state "1" to the
 * caller.
 */
package cn.alrolix.driver.customcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.amap.AMapUtil;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseMapActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.customcar.adapter.CustomcarRouteClockinByHandAdapter;
import cn.alrolix.driver.customcar.bean.DriverOrderDetail;
import cn.alrolix.driver.customcar.business.CustomcarServer;
import cn.alrolix.driver.specialline.view.ListViewInScrollView;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.amap.api.location.AMapLocation;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 补卡功能
 */

public class CustomcarRouteClockinByHandActivity extends BaseMapActivity implements CustomcarRouteClockinByHandAdapter.ClickListener{
    @TAInject
    private TextView title_left;
    @TAInject
    private TextView tv_refresh;
    private ListViewInScrollView lv_mylist;
    @TAInject
    private TextView tv_endtrip;
    /**
     * Order number taken from the launching intent and passed to every server call on this screen;
     * it stays null if the extra is missing.
     */
    private String orderno;

    private CustomcarRouteClockinByHandAdapter routeAdapter;
    /**
     * The adapter holds this exact list, so reloads clear and refill it rather than assigning a
     * new one; a new list would leave the adapter showing the old rows.
     */
    private List<DriverOrderDetail.DriverviaBean> drivervia=new ArrayList<>();
    private TipDialog tipDialog;
    private CustomcarServer customcarServer;
    private ProgressDialog progressDialog;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle(null);
        setFitsSystemWindows(true);
        setContentView(R.layout.custom_activity_routeclock_byhand);
        // Read before initData because the detail request needs it.
        orderno=getIntent().getStringExtra("orderno");
        // initView binds the adapter first, so when the detail arrives initData finds routeAdapter
        // set and only calls notifyDataSetChanged.
        initView();
        initData();
    }

    private void initData() {
        //请求数据
        if (customcarServer==null){
            customcarServer=new CustomcarServer();
        }
        // The progress dialog is created lazily here, in endTrip and in sendClickIn; whichever
        // runs first creates it and the rest reuse it.
        if (progressDialog==null){
            progressDialog=new ProgressDialog(mContext);
        }
        customcarServer.queryDzbcOrderdetail(orderno, new BaseHandler<DriverOrderDetail>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show(msg);
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss(msg);
            }

            @Override
            protected void handleSuccessMessage(DriverOrderDetail myRouteDetail) {
                // A null detail only toasts; the current rows and end-trip button are left as they
                // were.
                if (myRouteDetail==null){
                    MyApplication.toast("获取订单信息异常，请稍后重试");
                    return;
                }
                if (drivervia==null){
                    drivervia=new ArrayList<>();
                }else {
                    drivervia.clear();
                }
                drivervia.addAll(myRouteDetail.drivervia);
                if (routeAdapter==null){
                    routeAdapter = new CustomcarRouteClockinByHandAdapter(drivervia, mContext,CustomcarRouteClockinByHandActivity.this);
                    lv_mylist.setAdapter(routeAdapter);
                }else {
                    routeAdapter.notifyDataSetChanged();
                }
                // Example: button "finish" with buttonname "结束行程" shows the button with that text;
                // a missing button or any other code hides it.
                if (myRouteDetail.button!=null&& "finish".equals(myRouteDetail.button.button)){
                    tv_endtrip.setText(StringUtil.getString(myRouteDetail.button.buttonname));
                    tv_endtrip.setVisibility(View.VISIBLE);
                }else {
                    tv_endtrip.setVisibility(View.GONE);
                }

            }

            @Override
            protected void handleFailMessage(String error) {
                MyApplication.toast(error);
            }
        });

    }

    private void initView() {
        if (drivervia==null){
            drivervia=new ArrayList<>();
        }
        if (routeAdapter==null){
            routeAdapter = new CustomcarRouteClockinByHandAdapter(drivervia, this,this);
            lv_mylist.setAdapter(routeAdapter);
        }else {
            routeAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void setListenerAction(View v) {
        switch (v.getId()){
            case R.id.title_left://返回
                finish();
                break;
            case R.id.tv_refresh://刷新
                //请求数据
                initData();
                break;
            case R.id.tv_endtrip://结束行程
                // The two labels pair in order with the two listeners: "否" only dismisses, "是"
                // dismisses and then calls endTrip.
                tipDialog=new TipDialog(mContext, "提示", "是否结束行程?", new String[]{"否", "是"}, new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        endTrip();
                    }
                }
                });
                tipDialog.show();
                break;
        }
    }

    /**
     *结束行程
     */
    private void endTrip() {
        if (customcarServer==null){
            customcarServer=new CustomcarServer();
        }
        if (progressDialog==null){
            progressDialog=new ProgressDialog(mContext);
        }

        // "1" is the end flag, the same value the list fragment sends for ending a trip.
        customcarServer.changeOrderstatus(orderno, "1", new BaseHandler<String>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show(msg);
            }
            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss(msg);
            }

            @Override
            protected void handleSuccessMessage(String str) {
                MyApplication.toast("行程操作成功");
                Intent intent=new Intent();
                // The caller receives RESULT_OK with state "1" as its sign that the trip was ended
                // here.
                intent.putExtra("state","1");
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            protected void handleFailMessage(String error) {
                MyApplication.toast(error);
            }
        });
    }

    /**
     * No map view is set up; this screen uses the base class only for startLocation and the
     * successLoaction callback.
     */
    @Override
    protected void initMapView(Bundle savedInstanceState) {

    }

    //点击打卡的站点位置
    private int cliclPosition;
    /**
     *点击刷卡
     * @param position 某一个站的hold序号
     */
    @Override
    public void clickIn(int position) {
        // The size check drops a position that is out of range for the current list, for example
        // one left over from before a reload.
        if (drivervia!=null&&drivervia.size()>position){
            // Saved so successLoaction can find the stop once an asynchronous location fix
            // arrives.
            this.cliclPosition=position;
            if (AMapUtil.hasLocationInfo()) {
                sendClickIn(drivervia.get(position).stationorder, AMapUtil.getLocLatlonString());
            } else {
                // The "定位中" dialog is shown only when no progress dialog exists yet; if one
                // already exists, location starts without showing it.
                if (progressDialog==null) {
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.show("定位中");
                }
                startLocation();//开始定位
            }
        }
    }
    @Override
    protected void successLoaction(AMapLocation aMapLocation) {
        super.successLoaction(aMapLocation);
        // Looks up the saved position in drivervia as it stands when the fix arrives, then sends
        // the fix's latitude and longitude formatted by AMapUtil.
        progressDialog.dismiss("定位中");
        sendClickIn(drivervia.get(cliclPosition).stationorder, AMapUtil.toLatlonString(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
    }
    /**
     *
     * 网络请求 刷卡
     *@param stationorder 路线站点顺序
     *@param locLatlon 当前位置经纬度
     */
    private void sendClickIn(String stationorder,String locLatlon ) {
        //请求数据
        if (customcarServer==null){
            customcarServer=new CustomcarServer();
        }
        if (progressDialog==null){
            progressDialog=new ProgressDialog(mContext);
        }
        // On success the whole detail is reloaded through initData, so the list reflects the new
        // clock-in state.
        customcarServer.clockIn(orderno, stationorder, locLatlon, new BaseHandler<String>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show(msg);
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss(msg);
            }

            @Override
            protected void handleSuccessMessage(String s) {
                MyApplication.toast("司机打卡成功");
                //刷新界面
                initData();
            }

            @Override
            protected void handleFailMessage(String error) {
                MyApplication.toast(error);
            }
        });
    }


}
