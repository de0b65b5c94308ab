/*
 * Serializable record of one order search result, holding organisation, order, schedule,
 * passenger, route, seat and price fields, all as strings.
 */
package cn.alrolix.driver.app.bean;

import java.io.Serializable;

public class DriverOrderSearch implements Serializable {

    public String id;
    public String orgcode;
    public String orgname;
    public String orgphone;
    public String printcount;
    public String orderno;
    public String schedulecode;
    public String passengername;
    public String passengerphone;
    public String departname;
    public String reachname;

    public String seatno;
    public String price;
}
