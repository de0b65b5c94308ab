/*
 * Declares one no-argument callback, getstartprint, for implementers to supply.
 */
package cn.alrolix.driver.app.inter;

public interface ISpPassengerMess {
	void getstartprint();

}
