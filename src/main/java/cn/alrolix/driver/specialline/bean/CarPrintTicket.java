/*
 * Public fields of a ticket to print: route endpoints, price, departure date and time, seat,
 * schedule code, and the organization's code, name and phone.
 */
package cn.alrolix.driver.specialline.bean;

public class CarPrintTicket {
    public String departname;
    public String reachaddress;
    public String reachname;
    public String price;
    public String departdate;
    public String departtime;
    public String seatno;
    public String schedulecode;
    public String orgcode;
    public String orgphone;
    public String orgname;
    public String startaddress;
}
