/*
 * Status plus today's and all-time order counts, each held as a string.
 */
package cn.alrolix.driver.customcar.bean;

public class DriverStatisticBean {
	public String status;
	public String todaytotalordercount;
	public String historytotalordercount;

}
