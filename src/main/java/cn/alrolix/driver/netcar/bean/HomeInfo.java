/*
 * Bean for the values a driver's home screen shows, with paired getters and setters and no checks.
 * Every field is a String, including money totals and order counts. Converting them to numbers,
 * and handling a null or non-numeric value, is left to the caller. Fields start as null until a
 * setter runs.
 */
package cn.alrolix.driver.netcar.bean;

public class HomeInfo {
	private String status;
	private String iscoodinatecovertor;

	private String businessType;
	/**
	 * The accessors keep this spelling (`getHeadImge`), so any code that looks the property up by
	 * name must use it too.
	 */
	private String headImge;
	private String username;
	private String avgStarLevel;
	/**
	 * All lower case, so its accessors are `getTotalmoney` and `setTotalmoney`, not
	 * `getTotalMoney`, unlike `todayMoney` and `monthMoney`.
	 */
	private String totalmoney;
	private String phone;

	private String todayMoney;
	private String todayOrderNum;
	/**
	 * Separate from `todayOrderNum`; the class does not check that one is at least the other.
	 */
	private String totalOrderNum;
	private String monthMoney;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIscoodinatecovertor() {
		return iscoodinatecovertor;
	}

	public void setIscoodinatecovertor(String iscoodinatecovertor) {
		this.iscoodinatecovertor = iscoodinatecovertor;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getHeadImge() {
		return headImge;
	}

	public void setHeadImge(String headImge) {
		this.headImge = headImge;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvgStarLevel() {
		return avgStarLevel;
	}

	public void setAvgStarLevel(String avgStarLevel) {
		this.avgStarLevel = avgStarLevel;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTodayMoney() {
		return todayMoney;
	}

	public void setTodayMoney(String todayMoney) {
		this.todayMoney = todayMoney;
	}

	public String getTodayOrderNum() {
		return todayOrderNum;
	}

	public void setTodayOrderNum(String todayOrderNum) {
		this.todayOrderNum = todayOrderNum;
	}

	public String getTotalOrderNum() {
		return totalOrderNum;
	}

	public void setTotalOrderNum(String totalOrderNum) {
		this.totalOrderNum = totalOrderNum;
	}

	public String getMonthMoney() {
		return monthMoney;
	}

	public void setMonthMoney(String monthMoney) {
		this.monthMoney = monthMoney;
	}

	public String getTotalmoney() {
		return totalmoney;
	}

	public void setTotalmoney(String totalmoney) {
		this.totalmoney = totalmoney;
	}


}
