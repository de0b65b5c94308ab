/*
 * Holds one page of orders together with the response status and the page total. Each
 * OrderinfovosBean carries its order's route, timing, payment and status as strings, plus a single
 * ButtonBean.
 */
package cn.alrolix.driver.specialline.bean;

import java.util.List;

public class ScanOrder {

    /**
     * Object-typed, so it may hold text or structured data and must be type-checked before
     * casting.
     */
    public Object message;

    public String status;

    public String iscoodinatecovertor;

    /*
    * 分页总数量
    * */
    public String totalpage;

    public List<OrderinfovosBean> orderinfovos;


    public static class OrderinfovosBean {

        public String orgname;
        public String departname;
        public String departtime;
        public String reachname;
        public String payorderno;
        public String orderno;
        public String schedulecode;
        public String departcode;
        public String reachcode;
        public String orgcode;
        public String buyway;
        public String buywayval;
        public String ticketcount;
        public String status;
        public String statusval;
        public String userpay;
        public String paytime;
        public String routename;
        public String departdate;
        public String paywayname;
        /**
         * One button per order, unlike the button lists in OrderInfoVO and PayVO, and null when
         * not set.
         */
        public ButtonBean button;


        public static class ButtonBean {
            /**
             * buttontext : 取消订单
             * buttontype : 01
             */

            public String buttontext;
            public String buttontype;
        }
    }
}
