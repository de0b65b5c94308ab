package cn.alrolix.driver.bus.bean;

import java.io.Serializable;

public class StationBean implements Serializable {
    //origin(删除),所在省市区编码（系统以此字段作为所在省市区编码值）,locationorgcode 注：定位时车辆所在区域编码,locationorgname"所在省市区名称（定位时车辆所在区域名称）
//    exists	成功(代码0)	Y
//    station	站点编号(代码:orgcode")	Y
//    stationname	站点名称(代码:"orgname")	Y
//    locationorgcode	定位省市县编码(代码:"locationorgcode")	Y
//    locationorgname	定位省市县名称(代码:"locationorgname")	Y
//    origin	所在省市县编码(代码:"origin")	Y


    public String orgname;
    /**
     * orgcode is the station code; origin is the region code the system uses.
     */
    public String orgcode;
    public String origin;


}
