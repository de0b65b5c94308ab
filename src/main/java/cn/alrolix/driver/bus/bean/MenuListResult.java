/*
 * Menu list response: organisation and driver codes plus the top-level MenuBean entries.
 */
package cn.alrolix.driver.bus.bean;

import java.io.Serializable;
import java.util.List;

public class MenuListResult implements Serializable {
    public String orgcode;
    public String orgname;
    public String drivercode;
    public List<MenuBean> menubeans;

}
