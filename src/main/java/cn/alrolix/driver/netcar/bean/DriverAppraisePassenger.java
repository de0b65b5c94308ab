package cn.alrolix.driver.netcar.bean;

/**
 * Reply of comment (the driver rates the passenger). Only the reply status is carried.
 */
public class DriverAppraisePassenger {
	private String status;

	public String getStatus() {
		return status;
	}
}
