package cn.alrolix.driver.route.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One city of /apply/bus: the city name and the stations (buses) in it that match the search word.
 */
public class ChoiceVehicleNameBean {
	private String cityname;
	private List<BusesBean> buses;

	public String getCityname() {
		return cityname;
	}

	public List<BusesBean> getBuses() {
		if (buses == null) {
			buses = new ArrayList<BusesBean>();
		}
		return buses;
	}

	public static class BusesBean {
		private String busid;
		private String busname;

		public String getBusid() {
			return busid;
		}

		public String getBusname() {
			return busname;
		}

	}
}
