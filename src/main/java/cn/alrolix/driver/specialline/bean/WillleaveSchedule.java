/*
 * Serializable holder of six public string fields describing one departure, with no methods.
 */
package cn.alrolix.driver.specialline.bean;

import java.io.Serializable;

public class WillleaveSchedule implements Serializable{
    public String departdate;
    public String departname;
    public String reachname;
    public String departtime;
    public String vehicleno;
    public String schedulecode;
}
