/*
 * Serializable summary of a schedule: code, route ends, vehicle number, and departure date and
 * time.
 */
package cn.alrolix.driver.app.bean;

import java.io.Serializable;

public class WillleaveSchedule implements Serializable {

    public String schedulecode;
    public String departname;
    public String reachname;
    public String vehicleno;
    public String departdate;
    public String departtime;
}
