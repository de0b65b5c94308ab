package cn.alrolix.driver.bus.bean;

import java.io.Serializable;

public class VehicleListBean implements Serializable {
    public String vehicleid;//车辆id
    public String vehicleno;//车牌号
    public String seatnum;//载客量
    public String status;//车辆状态 1=可用 2=不可用
    public String unitname;//所属机构
    /**
     * Codes are text, so compare with strings such as "2" for audited.
     */
    public String isaudited;//审核状态 0=待提交 1=待审核 2=已审核 3=未通过
}
