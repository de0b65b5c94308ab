/*
 * A business entry with its route types. clone is Object's shallow copy, so the copy shares the
 * same routetypes list.
 */
package cn.alrolix.driver.specialline.bean;

import java.util.List;

public class Business implements Cloneable {
    public String businesscode;
    public String businessname;
    public List<RouteTypelist> routetypes;
    public int type;

    @Override
    public Business clone() throws CloneNotSupportedException {
        return (Business) super.clone();
    }
}
