/*
 * Carries amounts for today, the current month and overall, and order counts for today and
 * overall, all as strings such as 0.00.
 */
package cn.alrolix.driver.citycar.bean;

public class StatisticalInformation {

    /**
     * currentmonthamount : 0.00
     * todayamount : 0.00
     * todayordernum : 0
     * totalamount : 0.00
     * totalordernum : 0
     */

    public String currentmonthamount;
    public String todayamount;
    public String todayordernum;
    public String totalamount;
    public String totalordernum;

}
