/*
 * Holds one schedule row for Java serialization. Serializing succeeds only if the
 * flowoperationscheduleList elements and button are Serializable or null. No serialVersionUID is
 * declared, so changing the fields changes the computed ID and older serialized copies can no
 * longer be read.
 */
package cn.alrolix.driver.specialline.bean;

import java.io.Serializable;
import java.util.List;

public class Schedule implements Serializable {

    public String orgcode;
    public List<FlowOperationSchedule> flowoperationscheduleList;

    public String departtime;
    public String departname;
    public String departdate;
    public String isshowdepart;
    public String departisselectvehicle;
    public String checkintime;
    public String checkinstatus;
    public String schedulecode;
    public String reachname;
    public String headdeparttime;


    public Button button;

    public String vehicleno;
    public String drivernum;
    public String drivername;
    public String driverphone;
    /**
     * Passenger and ticket counts are strings, so callers parse them before arithmetic.
     */
    public String takepassengernum;
    public String sendpassengernum;
    public String planstarttime;
    public String sellticketnum;
    public String sellticketnumval;
    public String scheduletype;
    /*
    * 	1运行中，2已上车，3未上车，4已到终点，5未发车
    * */
    public String processstate;
    public String processexplain;
    public String isflowreassignment;
    public String iscanreassignment;


    public String isshowsellqrcode;

    public String scheduletypeval;
}
