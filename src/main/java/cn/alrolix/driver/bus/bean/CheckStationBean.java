/*
 * Serializable station entry holding the code, display name, and the departure date and time at
 * that station, all as strings.
 */
package cn.alrolix.driver.bus.bean;

import java.io.Serializable;

public class CheckStationBean implements Serializable {

    public String stationcode;//请求接口传递stationcode参数
    public String stationname;//显示stationname
    public String departdate;//当前站点对应的departdate
    public String departtime;//当前站点对应的departtime
}
