/*
 * Serializable vehicle type and brand ids with their names, seat count and vehicle number, all
 * held as strings.
 */
package cn.alrolix.driver.customcar.bean;

import java.io.Serializable;

public class VehicletypeVO implements Serializable {
	public String vttypeid;
	public String brandid;
	public String seatnum;
	public String vehiclenumber;
	public String brandname;
	public String vttypename;
}
