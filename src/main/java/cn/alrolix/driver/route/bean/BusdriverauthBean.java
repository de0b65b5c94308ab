/*
 * Carries a status string and one nested DataBean of eight public string fields, which are read
 * and written directly with no accessors.
 */
package cn.alrolix.driver.route.bean;

public class BusdriverauthBean {

    public String status;
    public DataBean data;

    public static class DataBean {
        public String checkin;
        public String sendbus;
        public String backbus;
        public String checkback;
        public String reportschedules;
        public String receipt;
        public String receiptlist;

        /***取票扫描功能*/
        public String ticketinfo;
    }
}
