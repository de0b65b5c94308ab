/*
 * Collects day counts through chained days(...) calls, then builds calendar data synchronously
 * with CalendarBP. The result goes to the supplied listener on the calling thread. getInstance
 * returns a new helper on every call, so settings are not shared between callers. Counts start at
 * 0, so calling getData or getAfterBeforeData without days(...) yields the defaults.
 */
package cn.alrolix.driver.app.util;

import cn.alrolix.driver.app.bean.MixCalendarData;

/**
 * 获取日历的数据
 * 
 */
public class CalendarDataHelper {
	
	private final String KEY_CODE_OTHER = "mix";
	
	private final String FCALENDARKEY = "calendarkey";

	private int days = 0;
	private int todaybeforedays = 0;
	private int todaylaterdays = 0;
	
	public static CalendarDataHelper getInstance() {
		return new CalendarDataHelper();
	}
	
	public CalendarDataHelper days(int days){
		this.days = days;
		return this;
	}
	
	public CalendarDataHelper days(int todaybeforedays, int todaylaterdays){
		this.todaybeforedays = todaybeforedays;
		this.todaylaterdays = todaylaterdays;
		return this;
	}
	
	private DataListener dataListener;
	
	public void getData(DataListener dataListener) {
		this.getData(days, dataListener);
	}
	
	private void getData(int days, DataListener dataListener) {
		this.dataListener = dataListener;
		this.getCalendar(days);
	}
	
	public void getAfterBeforeData(DataListener dataListener) {
		this.getAfterBeforeData(todaybeforedays, todaylaterdays, dataListener);
	}
	
	private void getAfterBeforeData(int beforedays, int laterdays,DataListener dataListener) {
		this.dataListener = dataListener;
		this.getAfterBeforeCalendar(beforedays, laterdays);
	}
	
	private String getKey(String key) {
		StringUtil.getString(key).hashCode();
		return KEY_CODE_OTHER + FCALENDARKEY;
	}

	private synchronized void getCalendar() {
		this.getCalendar(-1);
	}

	private synchronized void getCalendar(int days) {
		try {
			MixCalendarData val = null;
			// Zero or negative counts select the 90-day default instead of an empty calendar.
			if (days <= 0) {
				val = new CalendarBP().getDefaultCalendarData();
			} else {
				val = new CalendarBP().getCalendarData(days);
			}
			if( this.dataListener != null ){
				this.dataListener.dataResult(val);
			}
		} catch (Exception e) {
			// A failure while building is only printed, and the listener is not called in that
			// case.
			e.printStackTrace();
		}
	}
	
	private synchronized void getAfterBeforeCalendar(int beforedays, int laterdays) {
		try {
			MixCalendarData val = null;
			// The 30-before and 31-after defaults apply only when both counts are non-positive. If
			// just one is positive, both are passed on unchanged, so 0 and 10 reach CalendarBP as
			// 0 and 10.
			if (beforedays <= 0 && laterdays <= 0) {
				val = new CalendarBP().getAfterBeforeCalendarData(CalendarBP.TODAY_BEFORE_DAYS, CalendarBP.TODAY_LATER_DAYS);
			} else {
				val = new CalendarBP().getAfterBeforeCalendarData(beforedays, laterdays);
			}
			if( this.dataListener != null ){
				this.dataListener.dataResult(val);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public interface DataListener {
		
		public void dataResult(MixCalendarData val);
		
	}

}
