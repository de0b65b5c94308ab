package cn.alrolix.driver.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers shared by the calendars and date strips (dates are "yyyy-MM-dd" strings unless a
 * format is given), plus the Chinese lunar date of one day: new CalendarUtil(calendar).toString()
 * is the short lunar label of that day and getDay() its month and day ("正月初一").
 */
public class CalendarUtil {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Lunar years 1900-2049. Bits 4-15: big (30 days) or small (29 days) month 1..12, from bit 15
     * down; bits 0-3: the leap month (0 = none); bit 16: the leap month has 30 days.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0};

    private static final String[] MONTH_CHAR = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_UNIT = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] DAY_TEN = {"初", "十", "廿", "三"};

    private int lunarMonth;
    private int lunarDay;
    private boolean leap;
    private boolean valid;

    public CalendarUtil(Calendar calendar) {
        // Days are counted from 1900-01-31 (lunar 1900 正月初一) on the calendar's own date fields,
        // so the time of day and daylight saving play no part.
        long days = epochDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                - epochDay(1900, Calendar.JANUARY, 31);
        if (days < 0) {
            return;
        }
        int year = 1900;
        while (year < 1900 + LUNAR_INFO.length && days >= yearDays(year)) {
            days -= yearDays(year);
            year++;
        }
        if (year >= 1900 + LUNAR_INFO.length) {
            return;
        }
        int leapMonth = leapMonth(year);
        for (int m = 1; m <= 12; m++) {
            int dm = monthDays(year, m);
            if (days < dm) {
                set(m, (int) days + 1, false);
                return;
            }
            days -= dm;
            if (m == leapMonth) {
                dm = leapDays(year);
                if (days < dm) {
                    set(m, (int) days + 1, true);
                    return;
                }
                days -= dm;
            }
        }
    }

    private void set(int month, int day, boolean isLeap) {
        lunarMonth = month;
        lunarDay = day;
        leap = isLeap;
        valid = true;
    }

    /**
     * Lunar month and day, the month always two characters ("正月", "腊月", leap months "闰二"),
     * e.g. "正月初一", "闰二十五".
     */
    public String getDay() {
        if (!valid) {
            return "----";
        }
        String month = leap ? "闰" + MONTH_CHAR[lunarMonth - 1] : MONTH_CHAR[lunarMonth - 1] + "月";
        return month + dayName(lunarDay);
    }

    /**
     * Short lunar label of the day: the month name on the first day ("正月", "闰二月"), otherwise
     * the day ("初二", "廿三").
     */
    @Override
    public String toString() {
        if (!valid) {
            return "";
        }
        if (lunarDay == 1) {
            return (leap ? "闰" : "") + MONTH_CHAR[lunarMonth - 1] + "月";
        }
        return dayName(lunarDay);
    }

    private static String dayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_TEN[day / 10] + DAY_UNIT[(day - 1) % 10];
    }

    private static int leapMonth(int year) {
        return LUNAR_INFO[year - 1900] & 0xf;
    }

    private static int leapDays(int year) {
        if (leapMonth(year) == 0) {
            return 0;
        }
        return (LUNAR_INFO[year - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int year, int month) {
        return (LUNAR_INFO[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int yearDays(int year) {
        int sum = 348;
        for (int i = 0x8000; i > 0x8; i >>= 1) {
            if ((LUNAR_INFO[year - 1900] & i) != 0) {
                sum++;
            }
        }
        return sum + leapDays(year);
    }

    /**
     * Day number of a calendar date, independent of time zone and time of day.
     */
    private static long epochDay(int year, int month, int day) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(year, month, day);
        return utc.getTimeInMillis() / ONE_DAY;
    }

    private static long epochDay(Calendar calendar) {
        return epochDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    // ---------------------------------------------------------------- date strings

    /**
     * A new "yyyy-MM-dd" formatter.
     */
    public static SimpleDateFormat getSimpleDateFormat() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getCurrentDate() {
        return getSimpleDateFormat().format(new Date());
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * The day n days before today as "yyyy-MM-dd" (getNDaysAgo(6) and today span one week).
     */
    public static String getNDaysAgo(int n) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -n);
        return getSimpleDateFormat().format(calendar.getTime());
    }

    /**
     * Formats a date with the given pattern; null gives "".
     */
    public static String getNewDayString(Date date, String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * Re-formats a date string ("yyyy-MM-dd", optionally with a time) with the given pattern. An
     * unreadable string is returned as it is.
     */
    public static String getNewDayString(String date, String format) {
        Date parsed = parseLenient(date);
        if (parsed == null) {
            return date == null ? "" : date;
        }
        return getNewDayString(parsed, format);
    }

    /**
     * Parses a date string with the given pattern; null or unreadable gives null.
     */
    public static Date getNewDate(String date, String format) {
        if (date == null || format == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Parses a date string with the given pattern, "yyyy-MM-dd" when the pattern is null; null or
     * unreadable gives null.
     */
    public static Date getDate(String date, String format) {
        return getNewDate(date, format == null ? DATE_FORMAT : format);
    }

    /**
     * True when date is the same moment as or later than other; false if either is null.
     */
    public static boolean compare(Date date, Date other) {
        if (date == null || other == null) {
            return false;
        }
        return date.getTime() >= other.getTime();
    }

    /**
     * A calendar set to the given date string ("yyyy-MM-dd", optionally with a time); null gives
     * now. An unreadable string throws IllegalArgumentException.
     */
    public static Calendar getOneCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        if (date == null) {
            return calendar;
        }
        Date parsed = parseLenient(date);
        if (parsed == null) {
            throw new IllegalArgumentException("unreadable date: " + date);
        }
        calendar.setTime(parsed);
        return calendar;
    }

    /**
     * A new calendar n days after the given one (the given one is not changed).
     */
    public static Calendar afterNDay(Calendar calendar, int n) {
        Calendar after = (Calendar) calendar.clone();
        after.add(Calendar.DAY_OF_MONTH, n);
        return after;
    }

    /**
     * The calendar's date as "yyyy-MM-dd".
     */
    public static String getDay(Calendar calendar) {
        return getSimpleDateFormat().format(calendar.getTime());
    }

    /**
     * The calendar's weekday as "周一".."周日".
     */
    public static String getWeek(Calendar calendar) {
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Whole days from start to end ("yyyy-MM-dd"), negative when end is earlier; 0 if either is
     * unreadable.
     */
    public static int daysOfTwo(String start, String end) {
        Date startDate = parseLenient(start);
        Date endDate = parseLenient(end);
        if (startDate == null || endDate == null) {
            return 0;
        }
        Calendar s = Calendar.getInstance();
        s.setTime(startDate);
        Calendar e = Calendar.getInstance();
        e.setTime(endDate);
        return (int) (epochDay(e) - epochDay(s));
    }

    private static final String[] LENIENT_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMdd"};

    private static Date parseLenient(String date) {
        if (date == null) {
            return null;
        }
        String text = date.trim();
        for (String format : LENIENT_FORMATS) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
                sdf.setLenient(false);
                return sdf.parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
