/*
 * Holds one refund order as public String fields, including the route, passenger count, price,
 * schedule type, refund reason and refund time; no field has logic or validation.
 */
package cn.alrolix.driver.citycar.bean;

public class CitycarRefundOrder {

    /**
     * departtime : 2021-04-13 10:37:00
     * reachname : 桂林市
     * departtimeval : 04-13
     * scheduleflagval : 长期固定班
     * scheduleflag : 3
     * orderno : 460421041300018323
     * passengernum : 1
     * startaddress : 桂林市，漓江
     * reachaddress : 桂林市，广西芦笛岩
     * startcode : 450329
     * totalticketprice : .01
     * reachcode : 450329
     * startname : 桂林市
     */
    public String departtime;
    public String reachname;
    public String departtimeval;
    public String passengerphone;
    public String scheduleflagval;
    public String scheduleflag;
    public String orderno;
    public String passengernum;
    public String startaddress;
    public String reachaddress;
    public String startcode;
    public String remarkitems;
    /**
     * Kept as text, so callers parse it themselves; the sample above gives .01 with no leading
     * zero.
     */
    public String totalticketprice;
    public String reachcode;
    public String startname;
    public String refundreason;
    public String refunddatetime;
    public String refunddatetimeval;

}
