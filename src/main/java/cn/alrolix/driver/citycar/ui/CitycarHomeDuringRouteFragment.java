/*
 * Shows the driver's in-progress city-car orders as a two-level list: each InnerOrder is a group
 * row and its orderlist entries are the child rows. Loading the list, a swipe-refresh, or the
 * fragment becoming visible all call CityCarServer for the order list, rebuild datas and redraw
 * the adapter. Adapter callbacks start navigation, a phone call, the scan-to-pay screen or a trip
 * operation. The operation path may first ask the driver to confirm or choose a vehicle. The order
 * numbers, vehicle, flow and button type are kept in fields, so that the result from the vehicle
 * screen can resume the same operation.
 */
package cn.alrolix.driver.citycar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.citycar.adapter.CitycarHomeOrderRecyclerAdapter;
import cn.alrolix.driver.citycar.adapter.SecondaryListAdapter;
import cn.alrolix.driver.citycar.bean.InnerOrder;
import cn.alrolix.driver.citycar.business.CityCarServer;
import cn.alrolix.driver.citycar.interfaces.SelectCurrentItem;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class CitycarHomeDuringRouteFragment extends BaseFragment {

    /**
     * Request code for the vehicle-choice screen; onActivityResultNestedCompat matches results
     * against this value.
     */
    private static final int VEHICLENOCODE = 1002;
    /**
     * Request code passed when opening the scan-pay screen.
     */
    private static final int SCAN_PAYCODE = 1002;
    private RecyclerView rv_orderView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Raw server result from the last successful query; it can hold more entries than datas,
     * because groups with a null orderlist are left out of datas.
     */
    private List<InnerOrder> innerOrderList;
    /**
     * Latest visibility hint, read again by the delayed refresh so that a refresh only runs if the
     * fragment is still visible after 500 ms.
     */
    private boolean nowIsVisibleToUser;
    private ProgressDialog progressDialog;
    private TextView tv_nodata;
    /**
     * Rows handed to the adapter, one DataTree per group; click callbacks index it by
     * groupPosition and then into the group's orderlist by position.
     */
    private List<SecondaryListAdapter.DataTree<InnerOrder, InnerOrder.Order>> datas = new ArrayList<>();
    private CitycarHomeOrderRecyclerAdapter adapter;
    /**
     * The five fields below hold the order chosen by the last button or pay click; the
     * vehicle-choice result reads them to resume the same operation.
     */
    private String innerorderno;
    private String selvehicleno;
    private String orderno;
    private String driveroperateflow;
    private String buttontype;
    private TipDialog tipDialog;
    private SelectCurrentItem selectCurrentItem;
    private CityCarServer cityCarServer;

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.citycar_fragment_home_duringroute;
    }

    @Override
    protected void setUpView() {


        // The parent fragment is cast both to SelectCurrentItem and to CitycarHomeFragment, so
        // this fragment only works when nested inside CitycarHomeFragment; the top-switch click
        // just shows the passed text as a toast.
        selectCurrentItem = (SelectCurrentItem) getParentFragment();

        ((CitycarHomeFragment) getParentFragment()).setCitycarHomeTopSwitchClilck(new CitycarHomeFragment.CitycarHomeTopSwitchClick() {
            @Override
            public void citycarHomeClick(String types) {
                MyApplication.toast(types);
            }
        });

        innerOrderList = new ArrayList<>();
        rv_orderView.setLayoutManager(new LinearLayoutManager(mContext));
        rv_orderView.setHasFixedSize(true);
        adapter = new CitycarHomeOrderRecyclerAdapter(mContext, new CitycarHomeOrderRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemNavigationClick(int groupPosition, int position) {
                // 导航到乘客上车地点
                if (datas != null && datas.get(groupPosition) != null && datas.get(groupPosition).getGroupItem() != null && datas.get(groupPosition).getGroupItem().orderlist != null && datas.get(groupPosition).getGroupItem().orderlist.get(position) != null) {
                    // Opens the passenger pickup screen for the tapped child order, only when
                    // every level from datas down to that child is non-null.
                    Intent intent = new Intent(mContext, ShuttlePassengerActivity.class);
                    // origin is split on commas and its first two parts are swapped, so an origin
                    // of "a,b" is sent as "b,a".
                    String[] origin = datas.get(groupPosition).getGroupItem().orderlist.get(position).origin.split(",");
                    intent.putExtra("coordinate", origin[1] + "," + origin[0]);
                    intent.putExtra("navaddress", datas.get(groupPosition).getGroupItem().orderlist.get(position).navaddress);
                    intent.putExtra("destination_region", datas.get(groupPosition).getGroupItem().orderlist.get(position).destination_region);
                    startActivity(intent);
                }

            }

            @Override
            public void onItemPhoneClick(int groupPosition, int position) {
                if (datas != null && datas.get(groupPosition) != null && datas.get(groupPosition).getGroupItem() != null && datas.get(groupPosition).getGroupItem().orderlist != null && datas.get(groupPosition).getGroupItem().orderlist.get(position) != null) {
                    // Dials the passengerphone stored on the tapped child order.
                    MyApplication.callTelPhone(datas.get(groupPosition).getGroupItem().orderlist.get(position).passengerphone);
                }

            }

            @Override
            public void onItemButtonClick(int groupPosition, int position) {
                driverOperation(groupPosition, position);
            }

            @Override
            public void onItemPayButtonClick(int groupPosition, int position) {
                payButton(groupPosition, position);
            }

            @Override
            public void onItemClick(int groupPosition, int position) {

            }
        });

        // The adapter shares the same datas list, so later clear/add calls followed by
        // notifyDataSetChanged are enough to redraw it.
        adapter.setData(datas);
        rv_orderView.setAdapter(adapter);

        // First load runs as soon as the views are set up, without waiting for a refresh gesture.
        queryCityCardOntheroadInnerOrder();

        mRefreshLayout.setColorSchemeResources(R.color.title_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is set on and the query started inside a posted Runnable, so both
                // run on the layout's message queue after the gesture has been handled.
                mRefreshLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mRefreshLayout.setRefreshing(true);
                                            //刷新内容
                                            refreshData();

                                        }
                                    }
                );
            }
        });
        // Starts with the spinner off; the query's handler also switches it off again.
        mRefreshLayout.setRefreshing(false);


    }

    @Override
    protected void setUpData() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is stored before the delayed task is posted, so a later hide between posting
        // and running stops the refresh.
        this.nowIsVisibleToUser = isVisibleToUser;
        //可见时延迟刷新
        if (isVisibleToUser) {
            // Waits 500 ms after becoming visible, then refreshes only if the latest hint is still
            // true; showing and then quickly hiding the fragment causes no query.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nowIsVisibleToUser) {
                        refreshData();

                    }
                }
            }, 500);
        }
    }

    @Override
    public void refreshData() {
        //刷新内容方法

        queryCityCardOntheroadInnerOrder();

    }


    @Override
    public void onDestroy() {
        // Stops the service that a non-empty list result starts.
        MyApplication.stopService();
        super.onDestroy();
    }

    /**
     * 去扫描二维码完成订单
     *
     * @param groupPosition
     * @param position
     */
    private void payButton(int groupPosition, int position) {

        // Copies the chosen group's fields into the shared fields before opening the scan-pay
        // screen; position -1 means the group row itself rather than one of its child orders.
        if (datas != null && datas.get(groupPosition) != null && datas.get(groupPosition).getGroupItem() != null && datas.get(groupPosition).getGroupItem().orderlist != null) {
            innerorderno = datas.get(groupPosition).getGroupItem().innerorderno;
            selvehicleno = datas.get(groupPosition).getGroupItem().vehicleno;
            driveroperateflow = datas.get(groupPosition).getGroupItem().driveroperateflow;

            String passengernum;
            String totalticketprice;

            // For a group row, the inner order number doubles as orderno, and the count and price
            // come from the group; otherwise they come from the child order at position.
            if (position == -1) {
                orderno = datas.get(groupPosition).getGroupItem().innerorderno;
                buttontype = datas.get(groupPosition).getGroupItem().buttontype;
                passengernum=datas.get(groupPosition).getGroupItem().passengernum;
                totalticketprice=datas.get(groupPosition).getGroupItem().totalticketprice;
            } else {
                orderno = datas.get(groupPosition).getGroupItem().orderlist.get(position).orderno;
                buttontype = datas.get(groupPosition).getGroupItem().orderlist.get(position).buttontype;
                passengernum=datas.get(groupPosition).getGroupItem().orderlist.get(position).passengernum;
                totalticketprice=datas.get(groupPosition).getGroupItem().orderlist.get(position).totalticketprice;
            }

            Intent intent = new Intent(mContext, CitycarScanPayCodeActivity.class);
            intent.putExtra("innerorderno", innerorderno);
            intent.putExtra("orderno", orderno);
            intent.putExtra("passengernum", passengernum);
            intent.putExtra("totalticketprice",totalticketprice);

            // Started for a result; onActivityResultNestedCompat handles what comes back.
            startActivityForResult(intent, SCAN_PAYCODE);
        }

    }

    /**
     * 行程操作
     *
     * @param groupPosition
     * @param position
     */
    private void driverOperation(int groupPosition, int position) {
        // Only runs when the group and its orderlist are present; the chosen group's values are
        // stored in fields so the vehicle-choice result can reuse them.
        if (datas != null && datas.get(groupPosition) != null && datas.get(groupPosition).getGroupItem() != null && datas.get(groupPosition).getGroupItem().orderlist != null) {

            innerorderno = datas.get(groupPosition).getGroupItem().innerorderno;
            selvehicleno = datas.get(groupPosition).getGroupItem().vehicleno;
            driveroperateflow = datas.get(groupPosition).getGroupItem().driveroperateflow;

            // Position -1 is the group row: its inner order number is used as orderno and its
            // buttontype decides the step.
            if (position == -1) {//不加入子列表信息
                orderno = datas.get(groupPosition).getGroupItem().innerorderno;
                buttontype = datas.get(groupPosition).getGroupItem().buttontype;

            } else {//子列表中的订单，orderno取自子订单
                orderno = datas.get(groupPosition).getGroupItem().orderlist.get(position).orderno;
                buttontype = datas.get(groupPosition).getGroupItem().orderlist.get(position).buttontype;
            }

            //选车

            Intent intent = new Intent(mContext, CitycarChoiceVehicleActivity.class);
            intent.putExtra("innerorderno", innerorderno);
            intent.putExtra("vehicleno", selvehicleno);
            intent.putExtra("vttypename", datas.get(groupPosition).getGroupItem().vttypename);


            //如果buttontype =3的话，就跳转选车界面
            if ("3".equals(buttontype)) {

                //如果上次的车辆不为空的话就弹出提示
                if (StringUtil.isNotEmpty(selvehicleno)) {
                    // buttontype "3" needs a vehicle. If one is already recorded, the driver
                    // confirms it; for example, vehicleno "X" shows a dialog asking whether [X] is
                    // the vehicle in use.
                    tipDialog = new TipDialog(mContext, "", "您现在使用的车辆是否为:\n\t\t\t\t[" + selvehicleno + "]", new String[]{"是", "否，选择其他车辆"}, new View.OnClickListener[]{new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();

                            // "Yes" sends the operation at once with the stored vehicle and skips
                            // the choice screen.
                            queryCityCardDriverOperation(innerorderno, selvehicleno, orderno, driveroperateflow, buttontype);


                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                            // "No" opens the vehicle-choice screen; the chosen vehicle comes back
                            // through onActivityResultNestedCompat.
                            startActivityForResult(intent, VEHICLENOCODE);


                        }
                    }});
                    tipDialog.show();
                } else {
                    // With no stored vehicle, the choice screen opens directly without the dialog.
                    startActivityForResult(intent, VEHICLENOCODE);
                }
            } else {
                // Any buttontype other than "3" is sent to the server straight away with the
                // values gathered above.
                queryCityCardDriverOperation(innerorderno, selvehicleno, orderno, driveroperateflow, buttontype);

            }
        }
    }

    /**
     * 选车或扫码页面返回后继续行程操作
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */

    @Override
    public void onActivityResultNestedCompat(int requestCode, int resultCode, Intent data) {
        super.onActivityResultNestedCompat(requestCode, resultCode, data);
        // An OK result carrying data replaces selvehicleno with the returned "vehicleno" extra and
        // resumes the operation with the fields stored at click time. An OK result without data
        // only reloads the list; any other result is ignored.
        if (VEHICLENOCODE == requestCode && Activity.RESULT_OK == resultCode && null != data) {
            selvehicleno = data.getStringExtra("vehicleno");

            queryCityCardDriverOperation(innerorderno, selvehicleno, orderno, driveroperateflow, buttontype);

        } else if (VEHICLENOCODE == requestCode && Activity.RESULT_OK == resultCode) {
            refreshData();
        }

    }


    /**
     * 查询行程中的订单列表
     */
    private void queryCityCardOntheroadInnerOrder() {
        // The server and the progress dialog are created lazily and kept, so repeated refreshes
        // reuse them.
        if (null == cityCarServer) {
            cityCarServer = new CityCarServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }

        // This query shows no progress dialog: the handler's show and dismiss hooks only switch
        // the swipe spinner off.
        cityCarServer.cityCarOntheroadInnerOrder(new BaseHandler<List<InnerOrder>>() {
            @Override
            protected void showDialog(String message) {
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            protected void dismissDialog(String message) {
                if (mRefreshLayout.isRefreshing())
                    mRefreshLayout.setRefreshing(false);
            }

            @Override
            protected void handleSuccessMessage(List<InnerOrder> innerOrders) {

                // Any exception while rebuilding the list is printed and the adapter is told of the
                // current rows; the spinner was already turned off above.
                try {
                    mRefreshLayout.setRefreshing(false);
                    // datas and innerOrderList are emptied before refilling, so each successful
                    // reply replaces the list instead of adding to it.
                    datas.clear();
                    innerOrderList.clear();
                    innerOrderList.addAll(innerOrders);

                    for (int i = 0; i < innerOrderList.size(); i++) {

                        InnerOrder innerOrder = innerOrderList.get(i);
                        // Groups with a null orderlist are skipped; for example, three orders
                        // where one has no orderlist give two rows.
                        if (innerOrder.orderlist != null) {
                            datas.add(new SecondaryListAdapter.DataTree<InnerOrder, InnerOrder.Order>(innerOrder, innerOrder.orderlist));
                        }

                    }

                    // Asks the parent to select item 0 whenever the server returned at least one
                    // order, even when all of them were skipped above.
                    if (innerOrderList.size() > 0 && selectCurrentItem != null) {
                        selectCurrentItem.selectCurrentItem(0);
                    }

                    adapter.setData(datas);
                    adapter.notifyDataSetChanged();
                    // An empty result shows the no-data text. Otherwise the service is started,
                    // and onDestroy stops it.
                    if (null == datas || datas.size() <= 0) {
                        tv_nodata.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        MyApplication.startService();
                        tv_nodata.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    adapter.setData(datas);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                // On failure the rows are cleared and the no-data text shown, so an earlier list
                // is not left on screen.
                datas.clear();
                adapter.setData(datas);
                adapter.notifyDataSetChanged();
                mRefreshLayout.setRefreshing(false);
                tv_nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 行程操作
     *
     * @param innerorderno     子订单号
     * @param vehicleno        车牌
     * @param orderno          订单号(退款  接送单个人的)
     * @param driveroperateflow 流水号
     * @param buttontype       状态
     */
    private void queryCityCardDriverOperation(String innerorderno, String vehicleno, String orderno, String driveroperateflow, String buttontype) {
        // The parameters shadow the same-named fields; callers pass either the fields or, after
        // vehicle choice, the newly returned vehicle.
        if (null == cityCarServer) {
            cityCarServer = new CityCarServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        // Unlike the list query, this call shows and dismisses the progress dialog with the
        // handler's messages.
        cityCarServer.cityCarDriverOperation(innerorderno, vehicleno, orderno, driveroperateflow, buttontype, new BaseHandler<String>() {
            @Override
            protected void showDialog(String message) {
                if (null != progressDialog) {
                    progressDialog.show(message);
                }

            }

            @Override
            protected void dismissDialog(String message) {
                if (null != progressDialog) {
                    progressDialog.dismiss(message);
                }

            }

            @Override
            protected void handleSuccessMessage(String message) {
                // After a successful operation the list is reloaded, so button states reflect the
                // server's new state; on failure only the server message is shown and the list
                // stays as it was.
                MyApplication.toast("行程操作成功");
                refreshData();
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);

            }
        });
    }
}
