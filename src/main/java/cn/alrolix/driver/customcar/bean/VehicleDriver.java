/*
 * Serializable link of a vehicle number, a quote detail id and a driver number.
 */
package cn.alrolix.driver.customcar.bean;

import java.io.Serializable;

public class VehicleDriver implements Serializable {
	public String vehicleno;
	public String quotedetailid;
	public String drivernum;
}
