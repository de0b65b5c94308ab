/*
 * Serializable driver pick with name, phone, number, and charge id and name.
 */
package cn.alrolix.driver.customcar.bean;

import java.io.Serializable;

public class SelectDriver implements Serializable {
	public String drivername;
	public String phone;
	public String drivernum;
	public String chargeid;
	public String chargename;
}
