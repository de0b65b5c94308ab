/*
 * Schedules, together with the time, route, route type and business lists that come with them, and
 * a flag string for the check-ticket button.
 */
package cn.alrolix.driver.specialline.bean;

import java.util.List;

public class DispatcherScheduleData {
    public List<Schedule> schedulelist;
    public List<Timelist> timelist;
    public List<Routelist> routelist;
    public List<RouteTypelist> routetypes;
    public String checkticketbtnshow;
    public List<Business> filtratebusinesslist;
}
