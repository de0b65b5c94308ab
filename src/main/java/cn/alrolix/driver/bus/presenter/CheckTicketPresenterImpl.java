package cn.alrolix.driver.bus.presenter;

import android.content.Context;
import android.content.Intent;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.config.WebBrowseConfig;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.WebBrowseActivity;
import cn.alrolix.driver.bus.bean.CheckTicketDetail;
import cn.alrolix.driver.bus.bean.DriverTaskBean;
import cn.alrolix.driver.bus.business.DriverServer;

/**
 * Forwards server responses to the view and starts the detail page from mContext.
 */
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
                // A null detail is dropped: the view is not updated and no message appears.
                if (data == null) {
                    return;
                }
                checkTicketView.setCheckTicketDetail(data);

            }

            @Override
            protected void handleFailMessage(String msg) {

                // Detail failures only toast, while postCheckTicket passes its failure to
                // checkTicketFail.
                MyApplication.toast(msg);
            }
        });
    }

    @Override
    public void postCheckTicket(String checkTicketSubmitParam) {
        driverServer.postCheckTicket(checkTicketSubmitParam, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String data) {
                checkTicketView.checkTicketSuccess(data);
            }

            @Override
            protected void handleFailMessage(String msg) {
                checkTicketView.checkTicketFail(msg);
            }
        });
    }

    @Override
    public void gotoCheckTicketDetail(DriverTaskBean driverTaskBean) {
        // Values are appended without URL encoding, so they must not contain '&', '=' or spaces.
        // The result looks like HOST+path?departdate=…&schedulecode=…&targetorgcode=…&tab=0.
        StringBuilder sb = new StringBuilder();
        sb.append(GlobalUrlConfig.MAIN_HOST)
                .append(WebBrowseConfig.BUS_CHECKTICKET_DETAIL_URL)
                .append("?")
                .append("departdate=").append(driverTaskBean.departdate)
                .append("&schedulecode=").append(driverTaskBean.schedulecode)
                .append("&targetorgcode=").append(AppLiveData.getCurOrg())
                .append("&tab=").append("0");
        Intent intent = new Intent(mContext, WebBrowseActivity.class);
        intent.putExtra("url", sb.toString());
        intent.putExtra("title", "班次检票详情");
        // The intent carries no FLAG_ACTIVITY_NEW_TASK, so mContext needs to be an Activity.
        mContext.startActivity(intent);
    }
}
