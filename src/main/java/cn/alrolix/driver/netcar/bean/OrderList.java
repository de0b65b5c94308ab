package cn.alrolix.driver.netcar.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of getOrderList. Gson fills orderList with an ArrayList, which MyTripActivity casts to.
 */
public class OrderList {
	private ArrayList<OrderListBean> orderList;

	public List<OrderListBean> getOrderList() {
		if (orderList == null) {
			orderList = new ArrayList<OrderListBean>();
		}
		return orderList;
	}

	/**
	 * One trip row; Serializable because it is passed as an intent extra.
	 */
	public static class OrderListBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String orderno;
		private String status;
		private String statusName;
		private String userphone;
		private String isComment;
		private String receivetime;
		private String departstationname;
		private String reachstationname;

		public String getOrderno() {
			return orderno;
		}

		public String getStatus() {
			return status;
		}

		public String getStatusName() {
			return statusName;
		}

		public String getUserphone() {
			return userphone;
		}

		public String getIsComment() {
			return isComment;
		}

		public String getReceivetime() {
			return receivetime;
		}

		public String getDepartstationname() {
			return departstationname;
		}

		public String getReachstationname() {
			return reachstationname;
		}

	}
}
