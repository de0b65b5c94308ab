package cn.alrolix.driver.route.bean;

/**
 * Reply of /driver/bus: the station (bus) the driver is at and the vehicle he drives.
 * manualcheckin "1" means tickets may also be typed in by hand.
 */
public class DriverBusBean {
	public String manualcheckin;
	private String busname;
	private String busid;
	private String vehicleno;

	public String getBusname() {
		return busname;
	}

	public String getBusid() {
		return busid;
	}

	public String getVehicleno() {
		return vehicleno;
	}

}
