/*
 * Carries summary figures as public string fields with no methods, so each value is null until
 * assigned, and any arithmetic needs parsing first.
 */
package cn.alrolix.driver.specialline.bean;

//出行结果统计
public class Statistic {
    public String totalamount;
    public String currentmonthamount;
    public String todayamount;
    public String specialorderoperatornum;
    public String currentmonthcheckticketamount;
    public String currentmonthcheckticketnum;
    public String todaycheckticketamount;
    public String totalcheckticketamount;
    public String todaycheckticketnum;
    public String todayschedulenum;
    public String todaysellnum;
}
