package cn.alrolix.driver.citycar.bean;

import java.util.List;

/**
 * Full order detail with its step-by-step process log. Blank fields, such as reachname or
 * printdeparttime, may arrive as empty strings.
 */
public class OrderDetail {

    /**
     * createtime : 2019-07-09 00:45:04
     * reachname :
     * departtimeval : 长期订单
     * evaluatevalue :
     * status : 0001
     * leavemessage :
     * remarkitems : 乘客需求描述:上海市->北京市一票一议。
     * scheduleflag : 2
     * orderno : 460419070900018105
     * printdeparttime :
     * orderprocesslist : [{"orderprocess":"乘客下单：乘客【已支付】，你可以更改订单状态，还可以联系乘客。","createtime":"2019-07-09 01:15","orderprocessenum":"","orderno":""}]
     * reachcode :
     * startname : 上海市
     * luggageamount : 0.00
     * vehicletypename : 皮卡
     * needinvoice : 0
     * departtime : 2019-07-10 12:01:43
     * startcode : 140108
     * totalticketprice : .01
     * vehicletypeid : 7
     * statusval : 待司机接单
     * passengernum : 1
     * printdepartdate :
     * scheduleflagval : 一票一议
     * startaddress : 上海市
     * reachaddress : 怀仁县
     * printTicket : {}
     */

    public String createtime;
    public String reachname;
    /**
     * Can hold wording such as 长期订单 instead of a date, so do not parse it as one.
     */
    public String departtimeval;
    public String evaluatevalue;
    /**
     * Code with leading zeros, such as 0001. Compare it as text, since parsing it to a number
     * would drop them.
     */
    public String status;
    public String orderstatus;
    public String leavemessage;
    public String remarkitems;
    public String scheduleflag;
    public String orderno;
    public String printdeparttime;
    public String reachcode;
    public String startname;
    public String luggageamount;
    public String vehicletypename;
    public String needinvoice;
    public String departtime;
    public String startcode;
    /**
     * May lack a leading zero, as in .01.
     */
    public String totalticketprice;
    public String vehicletypeid;
    public String statusval;
    public String passengernum;
    public String printdepartdate;
    public String scheduleflagval;
    public String startaddress;
    public String reachaddress;
    /**
     * printTicket : {}
     */

    public String printTicket;
    /**
     * orderprocess : 乘客下单：乘客【已支付】，你可以更改订单状态，还可以联系乘客。
     * createtime : 2019-07-09 01:15
     */

    public List<OrderProcess> orderprocesslist;

    /**
     * One log entry: the step text and its time, minutes only, as in 2019-07-09 01:15.
     */
    public class OrderProcess {
        public String orderprocess;
        public String createtime;
    }
}
