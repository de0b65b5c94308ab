package cn.alrolix.driver.citycar.bean;

import java.util.List;

/**
 * Grouped order card: one inner order with its passenger orders in orderlist. Fields the server
 * leaves blank, such as reachname or passengernum, may arrive as empty strings.
 */
public class InnerOrder {

    /**
     * startname : 石家庄市
     * isshowbtn : 2
     * navaddress : 新乐市玉石工业园
     * totalticketprice : 33
     * buttontext : 已完成一票一议
     * startcode : 130100
     * destination_region : 120223
     * reachname :
     * scheduleflag : 2
     * passengernum :
     * buttontype : 3
     * scheduleflagval : 一票一议
     * driveroperateflow : 1
     * coordinate : 114.514403,38.041422
     * reachcode :
     * innerorderno : 460419051400017620
     * vttypename : 皮卡
     */

    public String startname;
    public String isshowbtn;
    public String navaddress;
    public String totalticketprice;
    public String buttontext;
    public String selvehicleno;
    public String vehicleno;
    public String startcode;
    public String destination_region;
    public String reachname;
    public String scheduleflag;
    public String passengernum;
    public String buttontype;
    public String scheduleflagval;
    public String driveroperateflow;
    /**
     * Longitude first, then latitude, as in 114.514403,38.041422.
     */
    public String coordinate;
    public String reachcode;
    public String innerorderno;
    public String vttypename;
    public List<Order> orderlist;

    /**
     * Static nested class, so it can be built without an enclosing InnerOrder.
     */
    public static class Order {
        /**
         * buttontype : 2
         * buttontext : 一票一议听单
         * needinvoice : 0  //是否需要发票 1 需要 0不需要
         * scheduleflagval : 一票一议
         * startaddress : 石家庄长安区文化路长安公园
         * reachaddress : 黑龙港中学
         * totalticketprice : 15
         * needselvehicle : 0   //1需要指定车辆，0不需要
         * origin : 114.524544,38.051125    //坐标 lng, lat
         * departtimeval : 05-14 01:10
         * destination : 114.739584,38.409356
         * coordinate : GPS
         * passengernum : 1
         * warnmsg : 待应答
         * destination_region :
         * paystatus : 0      //支付状态 0:未支付 1:已支付
         * remarkitems : 11231
         * departtime : 2019-05-14 01:10:00
         * orderno : 460419051400017648
         * navaddress : 新乐市塔元路与107国道西南60米黑龙港中学
         */

        public String buttontype;
        public String buttontext;
        public String needinvoice;
        public String scheduleflagval;
        public String startaddress;
        public String reachaddress;
        /**
         * Same lng,lat order as coordinate; destination follows it too.
         */
        public String origin;
        public String destination;
        public String totalticketprice;
        public String needselvehicle;
        public String passengerphone;
        public String departtimeval;
        public String warnmsg;
        /**
         * Names the coordinate system of origin and destination, GPS in the example. It is not a
         * point.
         */
        public String coordinate;
        public String passengernum;
        public String destination_region;
        public String paystatus;
        public String remarkitems;
        public String departtime;
        public String orderno;
        public String navaddress;
    }
}
