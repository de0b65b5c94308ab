/*
 * A Serializable record of one schedule: times, ticket and seat counts, vehicle and driver
 * details, run status, item and via-route lists, and button data. Counts are held as strings; only
 * groupticketbutton is an int.
 */
package cn.alrolix.driver.specialline.bean;

import java.io.Serializable;
import java.util.List;

public class FlowOperationSchedule implements Serializable {
    public String starttime;
    public String departdate;
    public String departtime;
    public String headdeparttime;
    public String checkintime;
    public String checkticketnum;
    public String passengernum;
    public String totalseatnum;
    public String initqrcodeurl;
    public String orgcode;
    public String schedulecode;
    public String vehicleno;
    public String drivername;
    public String workersnum;
    public String drivernum;
    public String driverphone;
    /**
     * 运行状态值
     */
    public String travelstatus;
    /**
     * 运行状态文字描述
     */
    public String travelstatusval;
    public String processstatevalue;
    /**
     * 是否显示集体购票按钮
     */
    public int groupticketbutton;
    /**
     * Both element types are nested in ScheduleDetailResult, so these lists share that result's
     * item and route shapes.
     */
    public List<ScheduleDetailResult.ItemResponsesBean> itemResponses;
    public List<ScheduleDetailResult.RoutevialistBean> routevialist;
    public Button button;

    public List<Button> buttons;
}
