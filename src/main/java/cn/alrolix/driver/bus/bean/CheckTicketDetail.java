/*
 * Plain holder of ticket-check figures for one schedule: checked and expected counts, checking
 * organisation, route, times and vehicle report id, all as strings.
 */
package cn.alrolix.driver.bus.bean;

public class CheckTicketDetail {
    public String checkedcount;
    public String checkorgcode;
    public String checkorgname;
    public String departtime;
    public String endtime;
    public String islineschedule;
    public String routename;
    public String schedulecode;
    public String shouldcheckcount;
    public String starttime;
    public String vehiclereportid;

}
