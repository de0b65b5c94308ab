/*
 * Holds one grabbable booked order's number, station names, date/time strings and distance.
 */
package cn.alrolix.driver.netcar.bean;

public class AppointGrabOrderVO {

  public String orderno;
  public String departstationname;
  public String reachstationname;
  public String appointDate;
  public String appointTime;
  public String dateTime;

  public String distance;
}
