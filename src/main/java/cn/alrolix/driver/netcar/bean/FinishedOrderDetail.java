package cn.alrolix.driver.netcar.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of finishedOrderDetail: the fee breakdown (payDetail) and the passenger's trip data.
 */
public class FinishedOrderDetail {
	private ArrayList<PayDetailBean> payDetail;
	private String userphone;
	private String userhead;
	private String departstationname;
	private String reachstationname;
	private String userCarTime;

	public String getUserphone() {
		return userphone;
	}

	public String getUserhead() {
		return userhead;
	}

	public String getDepartstationname() {
		return departstationname;
	}

	public String getReachstationname() {
		return reachstationname;
	}

	public String getUserCarTime() {
		return userCarTime;
	}

	public List<PayDetailBean> getPayDetail() {
		if (payDetail == null) {
			payDetail = new ArrayList<PayDetailBean>();
		}
		return payDetail;
	}

	/**
	 * One fee line: its name and its value as text.
	 */
	public static class PayDetailBean {
		private String name;
		private String value;

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

	}
}
