/*
 * One past schedule of a driver: dates and times, start and end names, vehicle, schedule type code
 * and label, and passenger count. It is Serializable and every value is a string.
 */
package cn.alrolix.driver.specialline.bean;

import java.io.Serializable;

public class DriverHistorySchedule implements Serializable {
    public String departdate;
    public String departtime;
    public String departname;
    public String reachname;
    public String checkintime;
    public String vehicleno;
    public String scheduletypeval;
    public String scheduletype;
    public String passengernum;
    public String headdeparttime;
}
