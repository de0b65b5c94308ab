/*
 * Holds one driver entry with contact fields, a processing summary and a list of ProcessTime
 * records, plus a local selection flag.
 */
package cn.alrolix.driver.citycar.bean;

import java.util.List;

public class Drivers {

    /**
     * isdirect : false
     * processlist : [{"firsttime":"2019-07-10 12:10:33","timeval":"18分钟前","lasttime":"2019-07-10 12:15:00","scheduleflagdescription":"一票一议","passengernum":"1","scheduleflag":"2"}]
     * processinfo : 已完成一票一议
     */

    public String isdirect;
    public String drivernum;
    public String drivername;
    public String processinfo;
    public String phone;
    /**
     * Each ProcessTime keeps its times as strings; in the sample, timeval 18分钟前 is a relative
     * display shown beside the absolute firsttime and lasttime.
     */
    public List<ProcessTime> processlist;

    /**
     * Starts false for each instance and has no key in the sample data above.
     */
    public boolean isSelectItem = false;

    public class ProcessTime {

        /**
         * firsttime : 2019-07-10 12:10:33
         * timeval : 18分钟前
         * lasttime : 2019-07-10 12:15:00
         * scheduleflagdescription : 一票一议
         * passengernum : 1
         * scheduleflag : 2
         */

        public String firsttime;
        public String timeval;
        public String lasttime;
        public String scheduleflagdescription;
        public String passengernum;
        public String scheduleflag;
    }
}
