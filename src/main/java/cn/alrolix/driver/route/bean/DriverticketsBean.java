/*
 * Holds a result flag, a message and one ticket's details. success is a nullable Boolean, so
 * unboxing a null value throws.
 */
package cn.alrolix.driver.route.bean;

public class DriverticketsBean {

    public Boolean success;
    public String resultmsg;
    public DataBean data;

    public static class DataBean {
        public String customername;
        public String certificatetypename;
        public String certificateno;
        public String checkinstateval;
        public String departdate;
    }
}
