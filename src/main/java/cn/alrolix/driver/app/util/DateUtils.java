package cn.alrolix.driver.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date lists for the month calendar (CalendarBP). Days are "yyyy-MM-dd", months "yyyy-MM".
 */
public class DateUtils {

    private static SimpleDateFormat dayFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        format.setLenient(false);
        return format;
    }

    private static SimpleDateFormat monthFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        format.setLenient(false);
        return format;
    }

    private static Calendar parseDay(String day) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dayFormat().parse(day.trim()));
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("unreadable date: " + day);
        }
        return calendar;
    }

    private static String format(Calendar calendar) {
        return dayFormat().format(calendar.getTime());
    }

    /**
     * Every day from start to end, both included; empty when end is before start.
     */
    public static List<String> getBetweenDate(String start, String end) {
        List<String> days = new ArrayList<>();
        Calendar from = parseDay(start);
        Calendar to = parseDay(end);
        while (!from.after(to)) {
            days.add(format(from));
            from.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * Every month ("yyyy-MM") from the month of start to the month of end, both included.
     */
    public static List<String> get_between_month(String start, String end) {
        List<String> months = new ArrayList<>();
        Calendar from = parseDay(start);
        from.set(Calendar.DAY_OF_MONTH, 1);
        Calendar to = parseDay(end);
        to.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat format = monthFormat();
        while (!from.after(to)) {
            months.add(format.format(from.getTime()));
            from.add(Calendar.MONTH, 1);
        }
        return months;
    }

    /**
     * Number of days in the month "yyyy-MM".
     */
    public static int getMonth_Date(String month) {
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = monthFormat().parse(month.trim());
            calendar.setTime(date);
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("unreadable month: " + month);
        }
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Lunar label of the day ("初二", "正月" on a month's first day).
     */
    public static String getNday(String day) {
        return new CalendarUtil(parseDay(day)).toString();
    }

    /**
     * 1 when the day is a Saturday or Sunday, otherwise 0.
     */
    public static int isWeekend(String day) {
        int week = parseDay(day).get(Calendar.DAY_OF_WEEK);
        return week == Calendar.SATURDAY || week == Calendar.SUNDAY ? 1 : 0;
    }

    /**
     * count days starting today (at least today itself).
     */
    public static List<String> getDays(int count) {
        List<String> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int n = Math.max(count, 1);
        for (int i = 0; i < n; i++) {
            days.add(format(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * The days from before days before today to later days after today, today included.
     */
    public static List<String> getBeforeAfterTodayDays(int before, int later) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -Math.max(before, 0));
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, Math.max(later, 0));
        return getBetweenDate(format(start), format(end));
    }

    /**
     * The day n days after day (negative n goes back).
     */
    public static String addDay(String day, int n) {
        Calendar calendar = parseDay(day);
        calendar.add(Calendar.DAY_OF_MONTH, n);
        return format(calendar);
    }
}
