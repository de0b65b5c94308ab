/*
 * Two order counts, awaitpendordernum and awaitquoteordernum, both kept as strings.
 */
package cn.alrolix.driver.customcar.bean;

public class StatisticOrder {
	public String awaitpendordernum;
	public String awaitquoteordernum;
}
