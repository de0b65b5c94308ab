/*
 * Serializable set of type name, brand name, seat count and shown type name.
 */
package cn.alrolix.driver.customcar.bean;

import java.io.Serializable;

public class VehicleSeatBrand implements Serializable {
	public String vttypename;
	public String brandname;
	public String seatnum;
	public String showvttypename;

}
