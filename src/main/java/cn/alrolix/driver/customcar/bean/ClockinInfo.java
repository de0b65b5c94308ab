/*
 * Serializable pair of a title and a time, both held as strings.
 */
package cn.alrolix.driver.customcar.bean;

import java.io.Serializable;

public class ClockinInfo implements Serializable{
	public String title;
	public String time;
}
