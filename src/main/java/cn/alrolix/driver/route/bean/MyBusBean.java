package cn.alrolix.driver.route.bean;

/**
 * One row of /driver/mybus: a station the driver may work at. manualcheckin "1" allows typing
 * tickets in by hand.
 */
public class MyBusBean {
	public String manualcheckin;
	private String busname;
	private String busid;

	public String getBusname() {
		return busname;
	}

	public String getBusid() {
		return busid;
	}

}
