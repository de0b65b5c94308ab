package cn.alrolix.driver.specialline.bean;

/**
 * Plain holder with no accessors. Status codes are text, so test checkstatus against "2" and not
 * the number 2. A missing key leaves the field null.
 */
public class OffStationTicketVO {
    public String orderno;
    public String orgcode;
    /**
     * 运营单位名称
     */
    public String orgname;
    /**
     * 排班标识
     */
    public String schedulecode;
    /**
     * 排班日期
     */
    public String departdate;
    /**
     * 排班时间
     */
    public String departtime;
    /**
     * 出发站名称
     */
    public String departname;
    /**
     * 到达站名称
     */
    public String reachname;
    /**
     *  出发地点
     */
    public String startaddress;
    /**
     *到达地址
     */
    public String reachaddress;
    /**
     * 出发站代码
     */
    public String stationcode;

    /**
     *  乘客名称
     */
    public String passengername;

    /**
     *  乘客手机
     */
    public String passengerphone;
    /**
     *  座位号标识
     */
    public String seatno;
    /**
     *  票面金额
     */
    public String price;
    /**
     *  购票方式
     */
    public String buywayval;
    /**
     *  乘客身份证号（用于掉剩余票实名制使用)
     */
    public String idnum;

    /**
     * 检票状态 1 未检票  2已检票
     */
    public String checkstatus;
    /**
     * 1未支付 2已支付 3已出票 4未出票 5已取消 6待出票 7出票失败 8已退款 9退款中 10退款失败  11已检票
     */
    public String ticketstatus;
}
