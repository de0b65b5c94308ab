/*
 * Models one month of a sale calendar: yymm labels the month and days holds its DaysBean entries.
 * getShowMonth turns yymm into a display caption, and each DaysBean answers sale-state, work/rest
 * label and visibility questions from its own fields, with needHide comparing festivaldate against
 * calendars taken from CalendarUtil.
 */
package cn.alrolix.driver.app.bean;

import android.text.TextUtils;

import cn.alrolix.driver.app.util.CalendarUtil;
import cn.alrolix.driver.app.util.StringUtil;

import java.util.Calendar;
import java.util.List;

public class MixCalendarBean {

    private String yymm;
    private java.util.List<DaysBean> days;

    public String getYymm() {
        return yymm;
    }

    public void setYymm(String yymm) {
        this.yymm = yymm;
    }

    public List<DaysBean> getDays() {
        return days;
    }

    public void setDays(List<DaysBean> days) {
        this.days = days;
    }

    /**
     * Splits yymm on '-' and joins the first two parts with 年 and 月, so "Y-M" becomes "Y年M月"; an
     * empty yymm or one without '-' gives "".
     */
    public String getShowMonth() {
        if (TextUtils.isEmpty(yymm)) {
            return "";
        }
        String[] dates = yymm.split("-");
        if (dates.length > 1) {
            return dates[0] + "年" + dates[1] + "月";
        }
        return "";
    }

    /**
     * isweek and workrest are public and also have getters; the five-argument constructor leaves
     * workrest at 0.
     */
    public static class DaysBean {
        private String festivaldate;
        private String nday;
        private String yday;
        public int isweek;
        public int workrest;
        private String datestate;

        /**
         * Each sale check is an exact string match on datestate, so a null datestate answers false
         * to all three.
         */
        public boolean canSell() {
            return "1".equals(datestate);
        }

        public boolean canPreSell() {
            return "2".equals(datestate);
        }

        public boolean canGrabSell() {
            return "3".equals(datestate);
        }


        public DaysBean() {

        }

        /**
         * Maps workrest 1, 2 and 3 to single-character labels; any other value, including the
         * default 0, shows nothing.
         */
        public String getWorkrestShow() {
            switch (workrest) {
                case 1:
                    return "班";
                case 2:
                    return "休";
                case 3:
                    return "假";
                default:
                    return "";
            }

        }

        public DaysBean(String festivaldate, String nday, String yday, int isweek, String datestate) {
            this.festivaldate = festivaldate;
            this.nday = nday;
            this.yday = yday;
            this.isweek = isweek;
            this.datestate = datestate;
        }

        public String getFestivaldate() {
            return festivaldate;
        }

        public void setFestivaldate(String festivaldate) {
            this.festivaldate = festivaldate;
        }

        public String getNday() {
            return nday;
        }

        public void setNday(String nday) {
            this.nday = nday;
        }

        public String getYday() {
            return yday;
        }

        public void setYday(String yday) {
            this.yday = yday;
        }

        public int getIsweek() {
            return isweek;
        }

        public void setIsweek(int isweek) {
            this.isweek = isweek;
        }

        public String getDatestate() {
            return datestate;
        }

        public void setDatestate(String datestate) {
            this.datestate = datestate;
        }

        /**
         * Hides a day with no festivaldate or whose calendars cannot be obtained. Only months are
         * compared, not years, so a day in any other month stays visible.
         */
        public boolean needHide() {
            if (StringUtil.isEmpty(festivaldate)) {
                return true;
            }
            Calendar oneCalendar;
            Calendar now;
            try {
                now = CalendarUtil.getOneCalendar(null);
                oneCalendar = CalendarUtil.getOneCalendar(festivaldate);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }

            int nowMonth = now.get(Calendar.MONTH);
            int oneMonth = oneCalendar.get(Calendar.MONTH);
            int nowDayOfMonth = now.get(Calendar.DAY_OF_MONTH);
            int oneDayOfMonth = oneCalendar.get(Calendar.DAY_OF_MONTH);
            int oneDayOfWeek = now.get(Calendar.DAY_OF_WEEK);
            // 跨月显示
            if (nowMonth != oneMonth) {
                return false;
            }
            // 比今天早超过 (今天星期序号 + 6) 天则隐藏
            if (oneDayOfMonth - nowDayOfMonth < -(oneDayOfWeek + 6)) {
                return true;
            }
            return false;
        }

    }
}
