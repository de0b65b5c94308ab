/*
 * A driver's name, phone, driver number and vehicle team name, as public strings.
 */
package cn.alrolix.driver.specialline.bean;

public class Driver {
    public String drivername;
    public String phone;
    public String drivernum;
    public String vehicleteamname;
}
