/*
 * Carries quote-related data: pay items, orders and quote info lists, with the extra fee price,
 * ratio and counts kept as strings. It and Payitems implement Serializable.
 */
package cn.alrolix.driver.customcar.bean;

import java.io.Serializable;
import java.util.List;

public class AwaitquoteBean implements Serializable{
	public List<Payitems> payitems;
	public String extrafeeprice;
	public String ratio;
	public String orderno;
	public String maxnum;
	public String passengernum;
	public List<Orders> orders;
	public List<QuoteInfo> infos;

	public class Payitems implements Serializable{
		public String payitemval;
		public String payitem;
		public String isselect;
	}
}
