/*
 * Serializable vehicle type and brand option with seat count, quoteprice and a display type name,
 * all held as strings.
 */
package cn.alrolix.driver.customcar.bean;

import java.io.Serializable;

public class VehicleChoice implements Serializable {
	public String vttypeid;
	public String vttypename;
	public String brandid;
	public String brandname;
	public String seatnum;
	public String quoteprice;
	public String showvttypename;
}
