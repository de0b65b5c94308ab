/*
 * Presenter that runs ticket-check requests on DriverServer and pushes the results to a
 * CheckTicketView. Detail lookup and submission pass server data straight to the view. Station
 * selection fetches the stations for a schedule, shows them in a dialog, and hands the chosen one
 * to the view. gotoCheckTicketDetail opens a web page for the schedule in WebBrowseActivity.
 * mContext is used both to build dialogs and to start activities, so it has to be a context that
 * can host a dialog.
 */
package cn.alrolix.driver.bus.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.config.WebBrowseConfig;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.WebBrowseActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.List;

import cn.alrolix.driver.bus.adapter.SelectTicketStationAdapter;
import cn.alrolix.driver.bus.bean.CheckStationBean;
import cn.alrolix.driver.bus.bean.CheckTicketDetail;
import cn.alrolix.driver.bus.bean.DriverTaskBean;
import cn.alrolix.driver.bus.business.DriverServer;

public class CheckTicketPresenterImpl implements CheckTicketInterface {
    private DriverServer driverServer;
    private Context mContext;
    CheckTicketInterface.CheckTicketView checkTicketView;

    public CheckTicketPresenterImpl(Context context, CheckTicketView checkTicketView) {
        driverServer = new DriverServer();
        mContext = context;
        this.checkTicketView = checkTicketView;
    }


    @Override
    public void postCheckTicketDetail(String barCode) {
        driverServer.postCheckTicketDetail(barCode, new BaseHandler<CheckTicketDetail>() {
            @Override
            protected void handleSuccessMessage(CheckTicketDetail data) {
                // A null detail is dropped silently; the view keeps whatever it showed before.
                if (data == null) {
                    return;
                }
                checkTicketView.setCheckTicketDetail(data);

            }

            @Override
            protected void handleFailMessage(String msg) {

                MyApplication.toast(msg);
            }
        });
    }

    @Override
    public void postCheckTicket(String checkTicketSubmitParam) {
        driverServer.postCheckTicket(checkTicketSubmitParam, new BaseHandler<CheckTicketDetail>() {
            @Override
            protected void handleSuccessMessage(CheckTicketDetail data) {
                // The view first gets the updated detail, then the returned checkedcount string as
                // its success message.
                checkTicketView.setCheckTicketDetail(data);
                checkTicketView.checkTicketSuccess(data.checkedcount);
            }

            @Override
            protected void handleFailMessage(String msg) {
                checkTicketView.checkTicketFail(msg);
            }
        });
    }

    @Override
    public void selectCheckStation(DriverTaskBean driverTaskBean) {
        // A failing put is swallowed, and the query is still sent with the keys already added.
        JSONObject jo = new JSONObject();
        try {
            jo.put("targetorgcode", AppLiveData.getCurOrg());
            jo.put("departdate", driverTaskBean.departdate);
            jo.put("schedulecode", driverTaskBean.schedulecode);
            jo.put("scheduleplanid", driverTaskBean.scheduleplanid);
        } catch (Exception e) {
        }
        driverServer.postCheckTicketStationQuery(jo.toString(), new BaseHandler<List<CheckStationBean>>() {
            @Override
            protected void handleSuccessMessage(List<CheckStationBean> list) {
                // The dialog body is a RecyclerView built in code. The clicked position indexes
                // the same list given to the adapter, and picking a station also dismisses the
                // dialog.
                SelectTicketStationAdapter adapter = new SelectTicketStationAdapter(list);
                RecyclerView rv = new RecyclerView(mContext);
                rv.setLayoutManager(new LinearLayoutManager(mContext));
                rv.setAdapter(adapter);
                AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("选择检票站").setView(rv).show();
                adapter.setOnItemClickListener((a, view, position) -> {
                    checkTicketView.setCheckStation(list.get(position));
                    dialog.dismiss();
                });
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
            }
        });
    }

    @Override
    public void gotoCheckTicketDetail(DriverTaskBean driverTaskBean) {
        // Values are appended to the query string as they are, with no URL encoding. tab is fixed
        // to 0.
        StringBuilder sb = new StringBuilder();
        sb.append(GlobalUrlConfig.MAIN_HOST)
                .append(WebBrowseConfig.BUS_CHECKTICKET_DETAIL_URL)
                .append("?")
                .append("departdate=").append(driverTaskBean.departdate)
                .append("&schedulecode=").append(driverTaskBean.schedulecode)
                .append("&targetorgcode=").append(AppLiveData.getCurOrg())
                .append("&tab=").append("0");
        // The built URL and a page title are passed under the extras "url" and "title".
        Intent intent = new Intent(mContext, WebBrowseActivity.class);
        intent.putExtra("url", sb.toString());
        intent.putExtra("title", "班次检票详情");
        mContext.startActivity(intent);
    }
}
