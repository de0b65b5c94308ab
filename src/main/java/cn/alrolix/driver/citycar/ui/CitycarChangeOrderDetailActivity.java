/*
 * Shows the orders one driver has already been sent today and lets the dispatcher reassign either
 * the whole batch or a single inner order to that driver. The driver number and batch list come in
 * as intent extras. A detail query fills the RecyclerView. The dispatch button or a tapped row
 * then sends a reassignment request, whose mode is set by innerorderno and isadd. On success the
 * activity returns RESULT_OK with sendsuccess "1" and finishes, so the caller can react.
 */
package cn.alrolix.driver.citycar.ui;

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

/**
 * 市内包车换司机---订单详情
 */
public class CitycarChangeOrderDetailActivity extends BaseTranslucentActivity {
    /*批量ID*/
    private String ordernolist;
    /*司机ID*/
    private String drivernum;
    @TAInject
    private TextView tv_dispatch;

    private RecyclerView rv_orderView;
    /**
     * Backing list that the adapter also holds; it is refilled in place so the adapter keeps
     * seeing the same list.
     */
    private List<InnerOrder> innerOrderList;
    private CitycarSendedOrderDetailAdapter citycarSendedOrderDetailAdapter;

    /**
     * Created lazily by whichever request method runs first, then shared by both.
     */
    private CityCarServer cityCarServer;
    private ProgressDialog progressDialog;
    /*子订单ID*/
    private String innerorderno;
    /*是否是直接跳到改派单，当发送改派单时就的给参数1：*/
    private String isadd = "0";

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("当天已派单详情", R.drawable.back, 0);
        setContentView(R.layout.city_car_sended_order_detail);
        // initView configures rv_orderView and starts the detail query, so it runs only after the
        // layout is set.
        initView();
    }


    @Override
    public void setListenerAction(View view) {
        switch (view.getId()) {
            case R.id.tv_dispatch:
                /*改派单*/
                innerorderno = "";
                // With the empty innerorderno above, isadd "0" sends the whole batch instead of
                // one row, replacing any values left by an earlier row tap.
                isadd = "0";
                queryCityCarReassignmentOrder();
                break;
        }
    }

    /**
     * 初始化开始
     */
    private void initView() {
        // A missing extra leaves the field null; both fields are passed unchanged to every server
        // call.
        drivernum = getIntent().getStringExtra("drivernum");
        ordernolist = getIntent().getStringExtra("ordernolist");
        innerOrderList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_orderView.setLayoutManager(manager);
        RecycleViewDivider divider = new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.background));
        rv_orderView.addItemDecoration(divider);
        citycarSendedOrderDetailAdapter = new CitycarSendedOrderDetailAdapter(this, innerOrderList, new CitycarSendedOrderDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes innerOrderList, the same list the adapter shows, so the tap
                // reassigns just that inner order with isadd "1".
                innerorderno = innerOrderList.get(position).innerorderno;
                /*改派单*/
                isadd = "1";
                queryCityCarReassignmentOrder();
            }
        });
        rv_orderView.setAdapter(citycarSendedOrderDetailAdapter);
        // The rows load once on creation; nothing in this activity reloads them later.
        queryCityCarDriversProcessDetail();
    }

    /**
     * 司机处理订单详情接口
     */
    private void queryCityCarDriversProcessDetail() {
        if (cityCarServer == null) {
            cityCarServer = new CityCarServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        cityCarServer.cityCarDriversProcessDetail(ordernolist, drivernum, new BaseHandler<List<InnerOrder>>() {
            @Override
            protected void showDialog(String message) {
                if (progressDialog != null) {
                    progressDialog.show(message);
                }
            }

            @Override
            protected void dismissDialog(String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss(message);
                }
            }

            @Override
            protected void handleSuccessMessage(List<InnerOrder> result) {
                // Clearing before adding replaces the rows rather than appending, and
                // notifyDataSetChanged redraws the whole list.
                innerOrderList.clear();
                innerOrderList.addAll(result);
                citycarSendedOrderDetailAdapter.notifyDataSetChanged();
            }

            @Override
            protected void handleFailMessage(String errMsg) {
                // On failure only a toast appears; the list keeps its previous rows, which are
                // empty on the first load.
                MyApplication.toast(errMsg);
            }
        });
    }

    /**
     * 改派订单
     */
    private void queryCityCarReassignmentOrder() {
        if (cityCarServer == null) {
            cityCarServer = new CityCarServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        // ordernolist and drivernum come from the intent, while innerorderno and isadd carry the
        // mode chosen by the click that led here.
        cityCarServer.cityCarReassignmentOrder(ordernolist, innerorderno, isadd, drivernum, new BaseHandler<String>() {
            @Override
            protected void showDialog(String message) {
                if (progressDialog != null) {
                    progressDialog.show(message);
                }
            }

            @Override
            protected void dismissDialog(String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss(message);
                }
            }

            @Override
            protected void handleSuccessMessage(String result) {
                ToastCommom toastCommom = ToastCommom.createToastConfig();
                toastCommom.ToastShow(CitycarChangeOrderDetailActivity.this, (ViewGroup) CitycarChangeOrderDetailActivity.this.findViewById(R.id.my_toast), "派单成功");
                Intent intent = new Intent();
                // Returning sendsuccess "1" with RESULT_OK lets the caller tell a completed
                // dispatch from a back press, which returns RESULT_CANCELED with no such extra.
                intent.putExtra("sendsuccess", "1");
                CitycarChangeOrderDetailActivity.this.setResult(RESULT_OK, intent);
                CitycarChangeOrderDetailActivity.this.finish();
            }

            @Override
            protected void handleFailMessage(String errMsg) {
                MyApplication.toast(errMsg);
            }
        });
    }
}
