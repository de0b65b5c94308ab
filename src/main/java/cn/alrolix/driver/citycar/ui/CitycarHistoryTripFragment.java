/*
 * Lists the driver's finished city-car orders and opens CitycarOrderDetailActivity with the tapped
 * order's number. The list is fetched from the server in init and again each time the fragment
 * becomes visible to the user. Each reply replaces objectList in place, which the adapter wraps,
 * and switches the no-data text on or off.
 */
package cn.alrolix.driver.citycar.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.citycar.adapter.HistoryRouteAdapter;
import cn.alrolix.driver.citycar.bean.Order;
import cn.alrolix.driver.citycar.business.CityCarServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

public class CitycarHistoryTripFragment extends BaseFragment {
    private ListView mylistview;
    @TAInject
    private ImageView btn_left;
    private LinearLayout rl_title;
    private ProgressDialog progressDialog;
    /**
     * Shared with the adapter. Only the refreshData callbacks change it.
     */
    private List<Order> objectList;
    private CityCarServer server;
    private HistoryRouteAdapter historyRouteAdapter;
    private TextView tv_nodata;

    @Override
    protected void init() {
        objectList = new ArrayList<>();
        historyRouteAdapter = new HistoryRouteAdapter(mContext, objectList);

        mylistview.setAdapter(historyRouteAdapter);
        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on a position past the end of the list, or on a null entry, do nothing.
                if(objectList!=null&&objectList.size()>position) {

                    if (objectList.get(position) == null) {
                        return;
                    }
                    startActivity(new Intent(mContext, CitycarOrderDetailActivity.class).putExtra("orderno",objectList.get(position).orderno));
                }
            }
        });
        refreshData();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.citycar_fragment_history_trip;
    }

    @Override
    protected void setUpView() {

    }

    @Override
    protected void setUpData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The refresh is posted to the current thread's looper instead of running inside this
        // callback.
        if (isVisibleToUser) {    //显示
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 刷新数据
                    refreshData();
                }
            }, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button closes the host activity.
            case R.id.btn_left://点击返回按钮
                mContext.finish();
                break;
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // The server object and progress dialog are created lazily and reused across refreshes.
        if (server == null) {
            server = new CityCarServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        server.cityCarFinishOrder(new BaseHandler<List<Order>>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show(msg);
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss(msg);
            }

            @Override
            protected void handleSuccessMessage(List<Order> data) {
                // Clearing first means a null or empty reply leaves the list empty and shows the
                // no-data text.
                objectList.clear();
                if (data != null && data.size() > 0) {
                    objectList.addAll(data);
                    tv_nodata.setVisibility(View.GONE);
                }else {
                    tv_nodata.setVisibility(View.VISIBLE);
                }
                historyRouteAdapter.notifyDataSetChanged();
            }

            @Override
            protected void handleFailMessage(final String message) {
                // A failure also clears the list, so old orders do not stay on screen. The failure
                // message is not shown.
                objectList.clear();
                historyRouteAdapter.notifyDataSetChanged();
                tv_nodata.setVisibility(View.VISIBLE);
            }
        });
    }
}
