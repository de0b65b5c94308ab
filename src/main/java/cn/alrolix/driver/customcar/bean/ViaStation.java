package cn.alrolix.driver.customcar.bean;

import java.io.Serializable;

/**
 * Serializable, as part of Orders. stationorder is an int, unlike the String in DriverviaBean.
 */
public class ViaStation implements Serializable {
	public int stationorder;
	public String stationname;
}
