/*
 * Holds the full detail of one order: times, passenger, status and message, prices, vehicle types,
 * via stations, buttons and string lists of extras, plus a nested quote and a refund breakdown.
 * Every amount is a string, so callers must parse before doing arithmetic. The class does not
 * implement Serializable, so it cannot be put into an Intent as a Serializable extra.
 */
package cn.alrolix.driver.customcar.bean;

import java.util.List;

public class DispatchOrderDetailResult {
	public String passengernum;
	public String departtime;
	public String useday;
	public String reachtime;
	public String triptypeval;
	public String totalprice;
	public List<VehicletypeVO> vehicletypes;
	public List<ViaStation> vias;
	public List<String> supplierprovids;
	public List<String> extrafees;
	public String quoteway;
	public String triptype;
	public String chargename;
	public String chargeid;
	public String passengername;
	public String passengerphone;
	public String remarks;
	public String penalsumexplain;
	public String status;
	public String costexplain;
	public String orderstatusval;
	public String message;
	public String orderstatus;
	public String ordertype;
	public String paidprice;
	public String tailprice;
	public Refundinfo refundinfo;
	public String orderno;
	public Quote quote;
	public String liquidateddamages;
	public String estimatefee;
	public List<OperateButton> buttons;


	/**
	 * Static nested, so it can be built without an outer instance; for example userpay "100" with
	 * liquidateddamages "20" gives refundmoney "80".
	 */
	public static class Refundinfo {
		/**
		 * 已支付价格
		 */
		public String userpay;
		/**
		 * 违约金 (例：涉及违约时，需要支付的违约金 userpay-refundmoney)
		 */
		public String liquidateddamages;
		/**
		 * 退款金额 ( 计算公式为：实际支付价格-违约金)
		 */
		public String refundmoney;
	}
}
