/*
 * Serializable vehicle pick: vehicle number, driver name and number, and an int seat count.
 */
package cn.alrolix.driver.customcar.bean;

import java.io.Serializable;

public class SelectVehicle implements Serializable {
	public String vehicleno;
	public String drivername;
	public String drivernum;
	public int seatnum;
}
