/*
 * A response with a status, a message, a coordinate flag and the passengers. Each passenger has a
 * name, phone, check time, and start station code and name.
 */
package cn.alrolix.driver.specialline.bean;

import java.util.List;

public class ListenCheckBean {

    public String status;
    public String iscoodinatecovertor;
    public String message;
    public List<PassengersBean> passengers;

    /**
     * A non-static inner class, so creating one directly needs an enclosing ListenCheckBean
     * instance.
     */
    public class PassengersBean {
        public String passengername;
        public String passengerphone;
        public String checktime;
        public String startstationcode;
        public String startstationname;
    }
}
