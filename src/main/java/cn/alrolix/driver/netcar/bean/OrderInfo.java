package cn.alrolix.driver.netcar.bean;

/**
 * Reply of orderInfo, grabOrderPrepare, grabOrder, updateOrderStatus and cancelOrder: the whole
 * response body. status is the reply status ("0000" on success); the order itself is in orderInfo.
 * validTime (countdown seconds), useTime, useDay and useType come with grabOrderPrepare only.
 */
public class OrderInfo {
	private String status;
	private OrderInfoBean orderInfo;
	public String validTime;
	public String useTime;
	public String useDay;
	public String useType;

	public String getStatus() {
		return status;
	}

	public OrderInfoBean getOrderInfo() {
		return orderInfo;
	}

	/**
	 * One order. Every field is text, including fees, trackid and drivercommentlevel; callers
	 * parse numbers themselves.
	 */
	public static class OrderInfoBean {
		private String orderno;
		private String status;
		private String statusname;
		private String trackid;
		private String userhead;
		private String userphone;
		private String departstationname;
		private String reachstationname;
		private String departstationcoordinate;
		private String reachstationcoordinate;
		private String mileagefee;
		private String durationfee;
		private String basifee;
		private String totalprice;
		private String realmileage;
		private String drivercommentlevel;

		public String getOrderno() {
			return orderno;
		}

		public String getStatus() {
			return status;
		}

		public String getStatusname() {
			return statusname;
		}

		public String getTrackid() {
			return trackid;
		}

		public String getUserhead() {
			return userhead;
		}

		public String getUserphone() {
			return userphone;
		}

		public String getDepartstationname() {
			return departstationname;
		}

		public String getReachstationname() {
			return reachstationname;
		}

		public String getDepartstationcoordinate() {
			return departstationcoordinate;
		}

		public String getReachstationcoordinate() {
			return reachstationcoordinate;
		}

		public String getMileagefee() {
			return mileagefee;
		}

		public String getDurationfee() {
			return durationfee;
		}

		public String getBasifee() {
			return basifee;
		}

		public String getTotalprice() {
			return totalprice;
		}

		public String getRealmileage() {
			return realmileage;
		}

		public String getDrivercommentlevel() {
			return drivercommentlevel;
		}

	}
}
