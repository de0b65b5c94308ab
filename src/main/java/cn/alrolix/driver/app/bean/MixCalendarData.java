/*
 * Calendar response container holding sale-window counters, the month list and festival entries;
 * getDateCount reports totalday, which defaults to 7, not daycount.
 */
package cn.alrolix.driver.app.bean;

import java.util.List;

public class MixCalendarData {

    public int pausedate;
    //预售天数
    public int presaleperiod;

    public int maxpreregular;

    public int todaylaterdaycount;
    //今天之前可买票的天数
    public int todaybeforedaycount;

    public int daycount;
    // 所选天数
    public int totalday = 7;

    public List<MixCalendarBean> result;
    public List<FestivalBean> festival;


    public int getDateCount() {
        return totalday;
    }

    public static class FestivalBean {
        public String id;
        public String festivalName;
        public String festivalDate;
        public int workRest;
    }

}
