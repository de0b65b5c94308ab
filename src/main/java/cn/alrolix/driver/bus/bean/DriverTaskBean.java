/*
 * Serializable driver task for one schedule: departure date and time, stations, seat and check
 * counts, vehicle, status, and the action buttons offered for it.
 */
package cn.alrolix.driver.bus.bean;

import java.io.Serializable;
import java.util.List;

public class DriverTaskBean implements Serializable {
    /**
     * Boxed flag that starts at false instead of null.
     */
    public Boolean checked=false;
    public String schedulecode;
    public String departdate;
    public String departtime;
    public String vehiclereportid;
    public String islineschedule;
    public String islineschedulename;
    public String residualnum;
    public String sellednum;
    public String halfwaycount;
    public String checkednum;
    public String startstationname;
    public String endstationname;
    public String starttime;
    public String endtime;
    public String schedulestatus;
    public String schedulestatusname;
    public String startstationcode;
    public String endstationcode;
    public String vehicleno;
    public String scheduleplanid;
    public List<ActionButton> buttonlist;

    /**
     * Also Serializable, because buttonlist travels inside every serialized task.
     */
    public static class ActionButton implements Serializable{
        public String buttoncode;//on-start- false-pause- report
        public String buttonname;//上报
    }
}
