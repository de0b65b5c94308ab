/*
 * Pairs a public int type, which defaults to 0, with a public string timevalue.
 */
package cn.alrolix.driver.specialline.bean;

public class Timelist {
    public int type;

    public String timevalue;
}
