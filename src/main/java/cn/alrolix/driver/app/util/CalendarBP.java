/*
 * Builds calendar data as a list of month beans, each holding one day bean for every day of that
 * month. The three range builders follow the same path. DateUtils supplies the day list, toMap
 * assigns a state to each date, and get_between_month lists the months from the first day to the
 * last. Each month is then filled from day 1 to its last day with weekend and state information.
 * The public methods wrap these lists in MixCalendarData together with the requested counts.
 */
package cn.alrolix.driver.app.util;

import android.util.Log;

import cn.alrolix.driver.app.bean.MixCalendarBean;
import cn.alrolix.driver.app.bean.MixCalendarData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取日历的数据
 * 
 */
public class CalendarBP {

	/**
	 * 日历的默认天数
	 */
	public static final int DEFAULT_DAYS = 90;

	/**
	 * 今天之前的天数
	 */
	public static final int TODAY_BEFORE_DAYS = 30;

	/**
	 * 今天之后的天数
	 */
	public static final int TODAY_LATER_DAYS = 31;

	/**
	 * 默认获取日历数据
	 */
	public MixCalendarData getDefaultCalendarData() {
		// Uses the 90-day default for both the stored count and the generated list.
		MixCalendarData mixCalendarData = new MixCalendarData();
		mixCalendarData.daycount = DEFAULT_DAYS;
		mixCalendarData.result = getDateList(DEFAULT_DAYS);
		return mixCalendarData;
	}
	
	/**
	 * 获取日历数据
	 */
	public MixCalendarData getCalendarData( int days) {
		MixCalendarData mixCalendarData = new MixCalendarData();
		mixCalendarData.daycount = days;
		mixCalendarData.result = getDateList(days);
		return mixCalendarData;
	}
	
	/**
	 * 获取日历数据
	 */
	public MixCalendarData getCalendarData( int days, boolean bool) {
		MixCalendarData mixCalendarData = new MixCalendarData();
		mixCalendarData.daycount = days;
		mixCalendarData.result = getDateList(days);
		return mixCalendarData;
	}
	
	/**
	 * 获取固定时间区间的日历数据
	 */
	public MixCalendarData getAfterBeforeCalendarData(int beforedays, int laterdays) {
		MixCalendarData mixCalendarData = new MixCalendarData();
		mixCalendarData.todaybeforedaycount = beforedays;
		mixCalendarData.todaybeforedaycount = laterdays;
		mixCalendarData.result = getAfterBeforeDateList(beforedays, laterdays);
		return mixCalendarData;
	}
	
	/**
	 * 根据开始时间结束时间获取日历数据
	 */
	public List<MixCalendarBean> getDateList(String start, String end) {
		List<MixCalendarBean> ms = new ArrayList<>();
		List<String> days = DateUtils.getBetweenDate(start, end); //获取日历数据
		// Both arguments to toMap are the same range, so every date DateUtils returns between
		// start and end is marked "2", and all other dates fall back to "0".
		Map<String,String> lstDay = toMap(days, DateUtils.getBetweenDate(start, end)); 
		// An empty range makes days.get(0) throw IndexOutOfBoundsException; whole months are
		// emitted, so days of the first and last month outside the range still appear with state
		// "0".
		List<String> months = DateUtils.get_between_month(days.get(0), end);
		for (String month : months) { //按月顺序遍历
			MixCalendarBean m = new MixCalendarBean();
			List<MixCalendarBean.DaysBean> DaysBean = new ArrayList<>();
			int monthDay = DateUtils.getMonth_Date(month); //月中有多少天
			for (int i = 1; i <= monthDay; i++) { //按日顺序
				// Zero-pads single-digit days: day 5 appends "-05", while day 12 appends "-12".
				String dateStr = month + (i < 10 ? "-0" + i : "-" + i);
				MixCalendarBean.DaysBean d = new MixCalendarBean.DaysBean();
				d.setFestivaldate(dateStr);
				d.setNday(DateUtils.getNday(dateStr));
				d.setYday(String.valueOf(i));
				d.setIsweek(DateUtils.isWeekend(dateStr));
				String datestate = lstDay.get(dateStr);
				if(datestate == null)
					datestate = "0";
				d.setDatestate(datestate);
				DaysBean.add(d);
			}
			m.setYymm(month);
			m.setDays(DaysBean);
			ms.add(m);
		}
		return ms;
	}
	
	/**
	 * 根据天数获取日历数据
	 */
	private List<MixCalendarBean> getDateList(int length) {
		// DateUtils.getDays decides which days a given length covers, and an empty list would make
		// get(0) throw; the first and last entries bound both the state map and the month list.
		List<String> days = DateUtils.getDays(length);
		String startDay = days.get(0);
		String endDay = days.get(days.size() - 1);
		Map<String,String> lstDay = toMap(days, DateUtils.getBetweenDate(startDay, endDay)); 
		List<String> months = DateUtils.get_between_month(days.get(0), endDay);
		List<MixCalendarBean> ms = new ArrayList<>();
		for (String month : months) { //按月顺序遍历
			MixCalendarBean m = new MixCalendarBean();
			List<MixCalendarBean.DaysBean> DaysBean = new ArrayList<>();
			int monthDay = DateUtils.getMonth_Date(month); //月中有多少天
			for (int i = 1; i <= monthDay; i++) { //按日顺序
				String dateStr = month + (i < 10 ? "-0" + i : "-" + i);
				MixCalendarBean.DaysBean d = new MixCalendarBean.DaysBean();
				d.setFestivaldate(dateStr);
				d.setNday(DateUtils.getNday(dateStr));
				d.setYday(String.valueOf(i));
				d.setIsweek(DateUtils.isWeekend(dateStr));
				String datestate = lstDay.get(dateStr);
				if(datestate == null)
					datestate = "0";
				d.setDatestate(datestate);
				DaysBean.add(d);
			}
			m.setYymm(month);
			m.setDays(DaysBean);
			ms.add(m);
		}
		Log.e("CalendarBP",ms.toString());
		return ms;
	}

	/**
	 * 根据天数获取今天前多少天和今天之后多少天
	 */
	private List<MixCalendarBean> getAfterBeforeDateList(int beforedays,int laterdays) {
		// Same construction as getDateList(int), but the day list spans the given counts before
		// and after today, as DateUtils computes them.
		List<String> days = DateUtils.getBeforeAfterTodayDays(beforedays, laterdays);
		String startDay = days.get(0);
		String endDay = days.get(days.size() - 1);
		Map<String,String> lstDay = toMap(days, DateUtils.getBetweenDate(startDay, endDay)); 
		List<String> months = DateUtils.get_between_month(days.get(0), endDay);
		List<MixCalendarBean> ms = new ArrayList<>();
		for (String month : months) { //按月顺序遍历
			MixCalendarBean m = new MixCalendarBean();
			List<MixCalendarBean.DaysBean> DaysBean = new ArrayList<>();
			int monthDay = DateUtils.getMonth_Date(month); //月中有多少天
			for (int i = 1; i <= monthDay; i++) { //按日顺序
				String dateStr = month + (i < 10 ? "-0" + i : "-" + i);
				MixCalendarBean.DaysBean d = new MixCalendarBean.DaysBean();
				d.setFestivaldate(dateStr);
				d.setNday(DateUtils.getNday(dateStr));
				d.setYday(String.valueOf(i));
				d.setIsweek(DateUtils.isWeekend(dateStr));
				String datestate = lstDay.get(dateStr);
				if(datestate == null)
					datestate = "0";
				d.setDatestate(datestate);
				DaysBean.add(d);
			}
			m.setYymm(month);
			m.setDays(DaysBean);
			ms.add(m);
		}
		// Logs the whole list, serialised by GsonUtil, at error level on every build.
		Log.e("CalendarBP",GsonUtil.GsonString(ms));
		return ms;
	}
	
	/**
	 * Marks each date in list with "1", then each date in babybys with "2". The second loop runs
	 * later, so a date present in both ends up "2". For example, list [d1, d2] with babybys [d2]
	 * gives d1 "1" and d2 "2".
	 */
	private Map<String, String> toMap(List<String> list, List<String> babybys){
		Map<String, String> map = new HashMap<>();
		for (String i : list) {
			map.put(i, "1");
		}
		for (String i : babybys) {
			map.put(i, "2");
		}
		return map;
	}
	
}
