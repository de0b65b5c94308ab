/*
 * Shows the inner orders behind one driver's dispatch and sends a dispatch request, either for one
 * tapped order or, through tv_dispatch, with an empty inner order number. onCreateFinish sets the
 * layout and then calls initView. initView reads the driver number and order list from the
 * starting Intent, wires the RecyclerView to innerOrderList and starts the detail query. Both
 * requests share one lazily built CityCarServer and ProgressDialog. A successful dispatch returns
 * RESULT_OK with "sendsuccess" set to "1" and closes the screen, while any failure only toasts the
 * server message.
 */
package cn.alrolix.driver.citycar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.app.view.ToastCommom;
import cn.alrolix.driver.citycar.adapter.CitycarSendedOrderDetailAdapter;
import cn.alrolix.driver.citycar.bean.InnerOrder;
import cn.alrolix.driver.citycar.business.CityCarServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

public class CitycarSendedOrderDetailActivity extends BaseTranslucentActivity {

    /**
     * drivernum and ordernolist are set once in initView from the Intent and are sent unchanged
     * with every request.
     */
    private String drivernum;
    private String ordernolist;
    private RecyclerView rv_orderView;
    private List<InnerOrder> innerOrderList;
    private CitycarSendedOrderDetailAdapter citycarSendedOrderDetailAdapter;
    /**
     * isadd and innerorderno are the dispatch parameters, and each click path sets both before
     * calling queryCityCarDispachOrder: tv_dispatch sets "0" with an empty number, and a row tap
     * sets "1" with that row's number.
     */
    private String isadd = "0";
    private String innerorderno;

    private ProgressDialog progressDialog;
    private CityCarServer cityCarServer;

    @TAInject
    private TextView tv_dispatch;


    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("当天已派单详情",R.drawable.back,0);
        // initView runs only after the layout is set, because it configures the list view and
        // starts the first request.
        setContentView(R.layout.city_car_sended_order_detail);
        initView();
    }


    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.tv_dispatch:
                // Clears any number left from an earlier row tap, so this request goes out with an
                // empty inner order number.
                innerorderno = "";
                isadd = "0";
                queryCityCarDispachOrder();
                break;
        }
    }

    private void initView() {
        // A missing extra gives null, and that null is passed as it is to both requests.
        drivernum = getIntent().getStringExtra("drivernum");
        ordernolist = getIntent().getStringExtra("ordernolist");
        innerOrderList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        rv_orderView.setLayoutManager(linearLayoutManager);
        rv_orderView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL,20,getResources().getColor(R.color.background)));
        // The adapter is given innerOrderList itself, and the click listener reads the tapped row
        // by position from that same field, so the list must stay in the order the adapter shows.
        citycarSendedOrderDetailAdapter = new CitycarSendedOrderDetailAdapter(this, innerOrderList, new CitycarSendedOrderDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                innerorderno = innerOrderList.get(position).innerorderno;
                isadd = "1";
                queryCityCarDispachOrder();
            }
        });
        rv_orderView.setAdapter(citycarSendedOrderDetailAdapter);

        // The list is loaded once per screen creation, because a successful dispatch finishes the
        // activity instead of reloading it.
        queryCityCarQueryDriversProcessDetail();
    }

    private void queryCityCarQueryDriversProcessDetail() {
        // Server and dialog are created lazily here and in queryCityCarDispachOrder, so whichever
        // request runs first builds them and the other reuses them.
        if (null == cityCarServer)
            cityCarServer = new CityCarServer();
        if (progressDialog == null){
            progressDialog = new ProgressDialog(mContext);
        }
        cityCarServer.cityCarQueryDriversProcessDetail(ordernolist, drivernum, new BaseHandler<List<InnerOrder>>() {
            @Override
            protected void showDialog(String msag) {
                if(progressDialog!=null){
                    progressDialog.show(msag);
                }
            }

            @Override
            protected void dismissDialog(String msag) {
                if(progressDialog!=null){
                    progressDialog.dismiss(msag);
                }
            }

            @Override
            protected void handleSuccessMessage(List<InnerOrder> rspinnerorderlist) {
                // Clears and refills in place instead of assigning a new list, which keeps the
                // object that the adapter and the row listener use; for example, a response of 3
                // orders after an earlier one of 5 leaves exactly 3 rows.
                innerOrderList.clear();
                innerOrderList.addAll(rspinnerorderlist);
                citycarSendedOrderDetailAdapter.notifyDataSetChanged();
            }

            @Override
            protected void handleFailMessage(String msag) {
                MyApplication.toast(msag);
            }
        });
    }

    private void queryCityCarDispachOrder(){
        if (null == cityCarServer)
            cityCarServer = new CityCarServer();
        if (progressDialog == null){
            progressDialog = new ProgressDialog(mContext);
        }
        cityCarServer.cityCarDispachOrder(ordernolist, innerorderno,isadd,drivernum, new BaseHandler<String>() {
            @Override
            protected void showDialog(String msag) {
                if(progressDialog!=null){
                    progressDialog.show(msag);
                }
            }
            @Override
            protected void dismissDialog(String msag) {
                if(progressDialog!=null){
                    progressDialog.dismiss(msag);
                }
            }

            @Override
            protected void handleSuccessMessage(String rspOrderno) {
                ToastCommom toastCommom = ToastCommom.createToastConfig();
                toastCommom.ToastShow(CitycarSendedOrderDetailActivity.this,(ViewGroup)findViewById(R.id.my_toast),"派单成功");
                Intent back = new Intent();
                // RESULT_OK together with "sendsuccess" = "1" tells the caller the dispatch went
                // through, and finishing right after delivers that result.
                back.putExtra("sendsuccess", "1");
                CitycarSendedOrderDetailActivity.this.setResult(Activity.RESULT_OK,back);
                CitycarSendedOrderDetailActivity.this.finish();
            }

            @Override
            protected void handleFailMessage(String msag) {
                // On failure the screen stays open with its state, so the user can retry; isadd
                // and innerorderno keep their last values until the next click sets them again.
                MyApplication.toast(msag);

            }
        });
    }
}
