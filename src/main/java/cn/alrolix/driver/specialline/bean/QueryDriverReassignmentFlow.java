/*
 * Pairs a schedule's org code, code and date with a list of vehicle and driver entries;
 * FlowDetailsResponse is non-static, so each entry needs an enclosing instance.
 */
package cn.alrolix.driver.specialline.bean;

import java.util.List;

public class QueryDriverReassignmentFlow {

    public String orgcode;
    public String schedulecode;
    public String departdate;
    public List<FlowDetailsResponse> flowoperationscheduleList;

    public class FlowDetailsResponse {

        public String vehicleno;
        public String drivernum;
        public String drivername;
        public String checkintime;
        public String planstarttime;
        public String driverphone;

    }
}
