package cn.alrolix.driver.bus.bean;

//"departinvoiceid": "统计uuid",
//		"departinvoicesno": 单号,
//		"schedulecode": 线路,
//		"departdate": "2018-06-06",
//		"departtime": "08:00",
//		"routename": "名",
//		"status": 1,
//		"statusname": "状态名",
//		"ticketcount": 5,
//		"ticketmoney": 票面总金额,
//		"totalmoney": 服务费,
//		"createtime": 创建时间"
//		}

public class TrafficBean {
    public String departinvoiceid;
    public String departinvoicesno;
    public String schedulecode;
    public String departdate;
    public String departtime;
    public String routename;
    public String status;
    public String statusname;
    public String ticketcount;
    /**
     * Here ticketmoney is face value and totalmoney is the service fee, unlike DepartInvoiceBean,
     * where totalmoney is the total.
     */
    public String ticketmoney;
    public String totalmoney;
    public String createtime;

}
