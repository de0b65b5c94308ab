package cn.alrolix.driver.netcar.bean;

/**
 * Reply of getMyCarInfo: the car photo URL, the car description and its plate number.
 */
public class MyCarInfo {
	private String carImg;
	private String carInfo;
	private String vehicleno;

	public String getCarImg() {
		return carImg;
	}

	public String getCarInfo() {
		return carInfo;
	}

	public String getVehicleno() {
		return vehicleno;
	}

}
