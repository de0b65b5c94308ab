package cn.alrolix.driver.route.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of /driver/applylist: the driver's station-entry applications (data) and how many of them
 * are approved (passcount).
 */
public class ApplyBean {
	public int passcount;
	private List<DataBean> data;

	public int getPasscount() {
		return passcount;
	}

	public List<DataBean> getData() {
		if (data == null) {
			data = new ArrayList<DataBean>();
		}
		return data;
	}

	/**
	 * One application; status 1 approved, 2 pending, anything else rejected.
	 */
	public static class DataBean {
		private String busname;
		private String vehicleno;
		private String status;

		public String getBusname() {
			return busname;
		}

		public String getVehicleno() {
			return vehicleno;
		}

		public String getStatus() {
			return status;
		}

	}
}
