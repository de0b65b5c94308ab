/*
 * A status, schedules and two flag strings. schedulelist starts as an empty list, so a newly built
 * instance holds no null there.
 */
package cn.alrolix.driver.specialline.bean;

import java.util.ArrayList;
import java.util.List;

public class DispatcherScheduleResponse {
    public String status;
    public List<Schedule> schedulelist = new ArrayList<Schedule>();
    public String checkticketbtnshow;
    public String iscanscancode;
}
