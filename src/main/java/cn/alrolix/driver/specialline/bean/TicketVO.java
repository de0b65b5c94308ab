/*
 * Holds one ticket row as public string fields with no behaviour. Every value, including price and
 * the is-prefixed flags, is text that starts as null, so callers parse or compare the strings
 * themselves.
 */
package cn.alrolix.driver.specialline.bean;

//车票列表数据
public class TicketVO {
    public String idnum;
    public String schedulecode;
    public String departname;
    public String reachname;
    public String departtime;
    public String departdate;
    public String startaddress;
    public String reachaddress;
    public String buyway;
    public String buywayval;
    public String ticketstatus;
    public String ticketid;
    public String orderno;
    public String seatno;
    public String checkticketno;
    public String checkstatus;
    public String innerticketno;
    public String orgcode;
    public String orgname;
    public String passengername;
    public String price;
    public String isticketcheck;
    public String isshowprint;
    public String orgphone;
    public String passengerphone;
    public String stationcode;
}
