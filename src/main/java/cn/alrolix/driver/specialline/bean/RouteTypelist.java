/*
 * clone copies fields shallowly; Strings are immutable, so reassigning a copy's fields leaves the
 * source unchanged.
 */
package cn.alrolix.driver.specialline.bean;

public class RouteTypelist implements Cloneable {
    public String routetype;
    public String routetypename;
    public int type;

    @Override
    public RouteTypelist clone() throws CloneNotSupportedException {
        return (RouteTypelist) super.clone();
    }
}
