/*
 * Builds URLs on GlobalUrlConfig.MAIN_HOST for bus-task web pages and opens each in
 * WebBrowseActivity with a fixed title. Each method joins fields of the given bean with the driver
 * code and current org from AppLiveData into a query string. Values are appended as they are, so a
 * null field shows up as the text "null".
 */
package cn.alrolix.driver.bus;

import android.content.Context;

import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.config.WebBrowseConfig;
import cn.alrolix.driver.app.ui.WebBrowseActivity;
import cn.alrolix.driver.bus.bean.DriverTaskBean;
import cn.alrolix.driver.bus.bean.TrafficBean;

public class gotoWebPageUtil {

    /**
     * Passes the caller's page value through with the task's date, schedule code, report id and
     * plan id.
     */
    public static void gotoDetailPage(Context context,String page, DriverTaskBean task){
        WebBrowseActivity.startOneBrowser(context,
                GlobalUrlConfig.MAIN_HOST+WebBrowseConfig.BUS_CLASS_DETAIL_URL+"?"+"departdate="+task.departdate+"&schedulecode="+task.schedulecode+"&page="+page+
                        "&drivercode="+AppLiveData.getDriverCode()+"&vehiclereportid="+task.vehiclereportid+"&scheduleplanid="+task.scheduleplanid+"&targetorgcode="+AppLiveData.getCurOrg(),"班次详情");
    }

    public static void gotoReportPage(Context context,String page,DriverTaskBean task){
        // Unlike the detail page, this URL carries no vehiclereportid.
        WebBrowseActivity.startOneBrowser(context,
                GlobalUrlConfig.MAIN_HOST+WebBrowseConfig.BUS_REPORT_URL+"?"+"departdate="+task.departdate+"&page="+page+"&drivercode="+AppLiveData.getDriverCode()+"&schedulecode="+task.schedulecode+"&targetorgcode="+AppLiveData.getCurOrg()+"&scheduleplanid="+task.scheduleplanid+"&drivercode="+AppLiveData.getDriverCode()
                ,"报班");
    }

    public static void  gotoCheckTicketDetailPage(Context context,DriverTaskBean task){
        // Carries no page or drivercode, only task fields and the current org.
        WebBrowseActivity.startOneBrowser(context,
                GlobalUrlConfig.MAIN_HOST+WebBrowseConfig.BUS_CHECKTICKET_DETAIL_URL+"?"+"departdate="+task.departdate+"&schedulecode="+task.schedulecode+"&targetorgcode="+AppLiveData.getCurOrg()+"&vehiclereportid="+task.vehiclereportid+"&scheduleplanid="+task.scheduleplanid
                ,"班次检票详情");
    }

    public static void gotoTransportOrderDetail(Context context,TrafficBean bean){
        // Needs only the invoice id from the bean plus the current org.
        WebBrowseActivity.startOneBrowser(context,
                GlobalUrlConfig.MAIN_HOST+WebBrowseConfig.BUS_TRAFFICE_DETAIL_URL+"?"+
                        "departinvoiceid="+bean.departinvoiceid+"&targetorgcode="+AppLiveData.getCurOrg()
                                ,"班次运量单明细");
    }
}
