/*
 * Serializable record of one inspection: invoice and vehicle, check time, an image kept as a
 * Base64 string, and the lock status with its reason.
 */
package cn.alrolix.driver.bus.bean;

import java.io.Serializable;

public class InspectBean implements Serializable {

    public String departinvoicesid;
    public String vehicleno;
    public String checktime;
    public String checkid;
    public String checkimgbase64;
    public String lockstatus;
    public String lockreason;
    public String routename;


//    checkid             巡检ID
//    checkimgbase64      图片
//    lockstatus          锁标状态
//    lockreason          锁标原因
}
