/*
 * Serializable user record of id, phone, name, token, number and version strings, each starting as
 * an empty string.
 */
package cn.alrolix.driver.user.bean;

import java.io.Serializable;

public class VipUser implements Serializable {

    public String id = "";
    public String userid = "";
    public String phonenum = "";
    public String drivername = "";
    public String clienttoken = "";
    public String username = "";
    public String  drivernum = "";
    public String  uiversion = "";

}
