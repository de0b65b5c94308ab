/*
 * Holds one report-list row as sixteen public string fields with no accessors. Counts such as
 * sellednum, checked and uncheck are kept as text, not numbers, and Java serialization writes
 * every field because none is transient.
 */
package cn.alrolix.driver.route.bean;

import java.io.Serializable;

public class DriverReportListBean implements Serializable {

    public String buscode;
    public String scheduletype;
    public String eticketnum;
    public String sellednum;
    public String sendstate;
    public String sendstateval;
    public String endstation;
    public String checked;
    public String uncheck;
    public String schedulecode;
    public String scheduleplanid;
    public String departtime;
    public String vehicleno;
    public String vehiclereportid;
    public String reporttime;//xx小时xx分钟后发车
    public String scheduletypetag;//班次类型标记
}
