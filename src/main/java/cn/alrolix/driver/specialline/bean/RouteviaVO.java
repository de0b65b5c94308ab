/*
 * Stop entry that can be Java-serialized and sorted by its order string.
 */
package cn.alrolix.driver.specialline.bean;

import java.io.Serializable;

public class RouteviaVO implements Serializable,Comparable<RouteviaVO> {

    public String startnum;
    public String endnum;
    public String departtime;
    public String stationcode;
    public String stationname;
    public String order;
    public String sellticketnum;
    public String checkticketnum;
    @Override
    public int compareTo(RouteviaVO o) {


        // Compares the other object's order to this one's, so sorting is descending and by text,
        // putting "9" before "10"; a null order throws NullPointerException.
        return o.order.compareTo(order);
    }
}
