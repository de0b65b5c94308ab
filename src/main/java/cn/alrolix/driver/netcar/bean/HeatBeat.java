/*
 * Public-field holder for status, online time, a list of order numbers and one unfinished order.
 */
package cn.alrolix.driver.netcar.bean;

import java.util.List;

public class HeatBeat{
	public String status;
	public String onlineTime;
	public List<String> ordernos;
	public OrderInfo.OrderInfoBean unfinishedOrder;
}
