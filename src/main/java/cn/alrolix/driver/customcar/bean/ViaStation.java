package cn.alrolix.driver.customcar.bean;

/**
 * Not Serializable. stationorder is an int, unlike the String in DriverviaBean.
 */
public class ViaStation {
	public int stationorder;
	public String stationname;
}
