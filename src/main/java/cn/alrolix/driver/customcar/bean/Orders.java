/*
 * One order offered for quoting: trip times and type, passenger, fee and penalty explanations,
 * status, quote settings, and lists of vehicle choices, quote infos, via stations, vehicle types,
 * extras and buttons. It is Serializable, and each element type of its lists is also Serializable.
 */
package cn.alrolix.driver.customcar.bean;

import java.io.Serializable;
import java.util.List;

public class Orders implements Serializable {

	public String orderno;
	public String costexplain;
	public String penalsumexplain;
	public String departtime;
	public String reachtime;
	public String triptype;
	public String triptypeval;
	public String passengername;
	public String estimatefee;
	/**
	 * Each VehicleChoice carries its own quoteprice string.
	 */
	public List<VehicleChoice> vehicleseatbrands;
	public List<QuoteInfo> infos;
	public String quoteway;
	public String orderstatus;
	public String orderstatusval;
	public String ordertype;
	public String ratio;
	public String quoteteypval;
	public String quotetype;
	public String refundreason;
	public String totalprice;
	public String passengernum;
	public String useday;
	public String passengerphone;
	public String quoteendtimelong;
	public String quoteendtime;
	public String remarks;
	public String maxnum;
	public List<ViaStation> vias;
	public List<VehicletypeVO> vehicletypes;
	public List<String> extrafees;
	public List<String> supplierprovids;
	public List<OperateButton> buttons;

}
