/*
 * Full detail of one driver order: times in raw and "val" forms, real start and end times,
 * passenger, vehicle, score, one button, supplier items, clock-in records and the list of via
 * stops. The class itself is not Serializable, though its ClockinInfo entries are.
 */
package cn.alrolix.driver.customcar.bean;

import java.util.List;

public class DriverOrderDetail {
	public String orderno;
	public String departtime;
	public String useday;
	public String reachtime;
	public String orderstatus;
	public String ordershowstatus;
	public String triptypeval;
	public String passengernum;
	public String vttypename;
	public String vehicleno;
	public String realdeparttime;
	public String passengername;
	public String passengerphone;
	public String remarks;
	public String status;
	public String score;
	public ShowbuttonnameBean button;
	public List<String> supplierprovided;
	public String departtimeval;
	public String reachtimeval;
	public String realreachtime;

	public List<ClockinInfo> clockinInfo;

	public List<DriverviaBean> drivervia;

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

	/**
	 * One stop on the trip, with city, district and address, clock-in origin and time, status,
	 * driver and a button of the outer ShowbuttonnameBean type.
	 */
	public static class DriverviaBean {
		public String cityname;
		public String address;
		public String origin;
		public ShowbuttonnameBean button;
		public String citycode;
		public String district;
		public String clockinorigin;
		public String status;
		public String clockintime;
		public String stationorder;
		public String drivername;
		public String drivernum;
	}
}
