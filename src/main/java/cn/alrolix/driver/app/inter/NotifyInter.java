/*
 * Declares a single no-argument callback, setNotify, that returns nothing.
 */
package cn.alrolix.driver.app.inter;

public interface NotifyInter {
	void setNotify();
}
