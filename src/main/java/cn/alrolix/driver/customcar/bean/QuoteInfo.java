/*
 * One quote entry linking quote and detail ids to a driver, vehicle number, type and brand, with
 * its price texts and vehicle choices.
 */
package cn.alrolix.driver.customcar.bean;

import java.io.Serializable;
import java.util.List;

public class QuoteInfo implements Serializable {
	public String quoteid;
	public String quotedetailid;
	/**
	 * Seat count is an int here, while VehicleChoice and VehicleSeatBrand hold it as a string.
	 */
	public int seatnum;
	public String drivername;
	public String intro;
	public String costexplain;
	public String penalsum;
	public String totalprice;
	public String vehicleno;
	public String vttypename;
	public String vttypeid;
	public String showvttypename;
	public String brandname;
	public String brandid;
	public List<VehicleChoice> vehicleseatbrands;
	public String drivernum;
}
