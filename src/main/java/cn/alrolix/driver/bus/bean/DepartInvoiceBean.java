package cn.alrolix.driver.bus.bean;

import java.io.Serializable;

public class DepartInvoiceBean implements Serializable {

//    departinvoiceid           主键
//    departinvoicesno          单号
//    schedulecode              台次编码
//    departdate                发车日期2019-11-26
//    departtime                发车时间15:00
//    routename                 线路名称
//    status                    状态0-出票中 1-队列中 2-出票成功 3-部分出票 4-出票失败
//    statusname                状态名称
//    ticketcount               车票张数
//    totalmoney                总金额
//    createtime                创建时间

    public String departinvoiceid;
    public String departinvoicesno;
    public String schedulecode;
    public String departdate;
    public String departtime;
    public String routename;
    /**
     * Status arrives as text "0" to "4"; compare as strings and show statusname for the label.
     */
    public String status;
    public String statusname;
    public String ticketcount;
    /**
     * Money and counts are text; parse them before any arithmetic.
     */
    public String totalmoney;
    public String createtime;
}
