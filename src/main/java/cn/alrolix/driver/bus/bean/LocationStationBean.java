/*
 * Serializable pair of location organisation code and name, plus an origin code, all as strings.
 */
package cn.alrolix.driver.bus.bean;

import java.io.Serializable;

public class LocationStationBean implements Serializable {
    //              {"locationorgcode":"220100000","locationorgname":"长春市"},

    public String locationorgcode;
    public String locationorgname;

    public String origin;
}
