/*
 * One row of a driver's order list: times, cities, vehicle type and brand, status code with its
 * display value, and one button to show.
 */
package cn.alrolix.driver.customcar.bean;

public class DriverOrder {
	public String orderno;
	public String brandname;
	public String brandid;
	public String departtime;
	public String departtimeStr;
	public String useday;
	public String departcityname;
	public String reachcityname;
	public String reachtime;
	public String vttypename;
	public String vttypeid;
	public String vehicleno;
	public String orderstatus;
	public String orderstatusval;
	public String triptypeval;
	public ShowbuttonnameBean showbuttonname;

	/**
	 * Same fields as DriverOrderDetail.ShowbuttonnameBean but a separate type, so values of the
	 * two cannot be assigned to each other.
	 */
	public static class ShowbuttonnameBean {
		/**
		 * 操作按钮代码
		 */
		public String button;
		/**
		 * 操作按钮名称
		 */
		public String buttonname;
	}
}
