/*
 * Serializable description of one route stop: its name, code and origin.
 */
package cn.alrolix.driver.app.bean;

import java.io.Serializable;

public class Routevia implements Serializable {

    private static final long serialVersionUID = 1L;
    public String stationname;
    public String stationcode;
    public String origin;
}
