/*
 * Holds the action strings "report" and "stopschedule" as shared constants for schedule
 * operations.
 */
package cn.alrolix.driver.bus.business;

import cn.alrolix.driver.bus.bean.DriverTaskBean;

public class DriverHelper {

    public static final String Operate_Report="report";
    public static final String Operate_Stop_Schedule="stopschedule";

    // 目前不做任何处理
    public static void OperateSchedule(DriverTaskBean item,String action){
    }

}
