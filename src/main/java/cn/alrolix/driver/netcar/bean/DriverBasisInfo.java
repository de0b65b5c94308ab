/*
 * Bean for one driver status snapshot with paired getters and setters and no logic or validation.
 * Each field is a String, even values that read as amounts, counts or a rate, so callers parse
 * them themselves. The one exception is `unfinishedOrder`, which reuses the nested order type from
 * `OrderInfo`.
 */
package cn.alrolix.driver.netcar.bean;

public class DriverBasisInfo {
	private String status;
	/**
	 * The name is kept exactly as spelled because the accessor names below are derived from it.
	 */
	private String iscoodinatecovertor;
	private String serviceId;
	private String terminalId;
	private String isOnline;
	private String todayMoney;
	private String todayOrderNum;
	private String onlineTime;
	private String heartbeatHz;
	/**
	 * Stays null until `setUnfinishedOrder` is called; nothing here fills in a default.
	 */
	private OrderInfo.OrderInfoBean unfinishedOrder;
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
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public String getTerminalId() {
		return terminalId;
	}
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
	public String getIsOnline() {
		return isOnline;
	}
	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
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
	public String getOnlineTime() {
		return onlineTime;
	}
	public void setOnlineTime(String onlineTime) {
		this.onlineTime = onlineTime;
	}
	public String getHeartbeatHz() {
		return heartbeatHz;
	}
	public void setHeartbeatHz(String heartbeatHz) {
		this.heartbeatHz = heartbeatHz;
	}
	public OrderInfo.OrderInfoBean getUnfinishedOrder() {
		return unfinishedOrder;
	}
	public void setUnfinishedOrder(OrderInfo.OrderInfoBean unfinishedOrder) {
		this.unfinishedOrder = unfinishedOrder;
	}
	

}
