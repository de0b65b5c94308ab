/*
 * Serializable button entry pairing a code with its display name.
 */
package cn.alrolix.driver.customcar.bean;

import java.io.Serializable;

public class OperateButton implements Serializable {
	public String buttoncode;
	public String buttonname;
}
