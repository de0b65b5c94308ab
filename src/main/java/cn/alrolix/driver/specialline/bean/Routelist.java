/*
 * clone makes a shallow copy through Object.clone, which works because the class implements
 * Cloneable; since the fields are only Strings and an int, copies share nothing mutable.
 */
package cn.alrolix.driver.specialline.bean;

public class Routelist implements Cloneable {
    public String businesscode;
    public String routetype;
    public String routecode;
    public String routename;
    //区间类型 0:专线班次列表,1区间车次列表
    public int type;
    public String routetypename;

    @Override
    public Routelist clone() throws CloneNotSupportedException {
        return (Routelist) super.clone();
    }
}
