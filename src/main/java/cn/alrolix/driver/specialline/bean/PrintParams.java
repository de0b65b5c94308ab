/*
 * Plain holder of public string fields with no methods or checks; callers assign the fields
 * directly, and any left unset stay null.
 */
package cn.alrolix.driver.specialline.bean;

public class PrintParams {
    public String orgname;
    public String startaddress;
    public String departname;
    public String departtime;
    public String schedulecode;
    public String reachname;
    public String upstationname;
    public String orgphone;
    public String orgcode;
    public String departdate;
    public String seatno;
    public String price;

    public String sellUser;
    public String sellDate;
}
