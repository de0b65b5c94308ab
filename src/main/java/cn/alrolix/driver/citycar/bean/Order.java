/*
 * Holds one passenger order with route, schedule type, price and contact fields, plus a local
 * selection flag and a helper that reduces scheduleflag to 0 or 1.
 */
package cn.alrolix.driver.citycar.bean;

public class Order {

    /**
     * departtime : 2019-03-04 18:20:00
     * reachname : 佛罗里达
     * departtimeval : 03-04 18:20
     * scheduleflagval : 长期固定班
     * scheduleflag : 3
     * orderno : 460419030400015880
     * passengernum : 5
     * startaddress : 尧山公园管委会
     * reachaddress : 黄卉学校（炉石旧街道南）
     * startcode : 410421
     * totalticketprice : 100.00
     * reachcode : 460105
     * startname : 郑州市
     */

    public String drivernum;
    public String departtime;
    public String drivername;
    public String reachname;
    public String departtimeval;
    public String passengerphone;
    public String scheduleflagval;
    public String scheduleflag;
    public String orderno;
    public String passengernum;
    public String startaddress;
    public String reachaddress;
    public String startcode;
    public String totalticketprice;
    public String reachcode;
    public String startname;
    public String remarkitems;

    /* ************************** 本地 ****************************** */

    public boolean isSelect = false;

    /**
     * Returns 0 only when scheduleflag equals "3" and 1 for anything else, null included, since
     * the literal-first equals never throws; the sample above, with scheduleflag 3, yields 0.
     */
    public int isBao() {
        // 包车
        return "3".equals(scheduleflag) ? 0 : 1;
    }
}
