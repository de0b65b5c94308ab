/*
 * Shows a calendar over a transparent window and returns the single date the user taps under
 * INTENT_KEY_CHOICE with RESULT_OK. initView inflates the layout and wires the click listener;
 * initData then reads the extras and picks one of three ways to fill the calendar: a fixed run of
 * days from the firstDay extra, a window around today through getAfterBeforeCalendar, or a count
 * of days through getCalendar. Each way sets the preselected date before handing the list to the
 * view. Closing via iv_cancel or v_top sets no result.
 */
package cn.alrolix.driver.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.bean.MixCalendarBean;
import cn.alrolix.driver.app.bean.MixCalendarData;
import cn.alrolix.driver.app.util.CalendarBP;
import cn.alrolix.driver.app.util.CalendarDataHelper;
import cn.alrolix.driver.app.util.CalendarUtil;
import cn.alrolix.driver.app.util.DateUtils;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.calendar.HomeCalendarView;

import com.ta.annotation.TAInject;

import java.util.List;

/**
 * 功能类似于 CalendarActivity，覆盖之前的界面，用于日历选择
 * 
 */
public class MixCalendarActivity extends BaseTranslucentActivity {

    public static final String INTENT_KEY_CHOICE = "choicedate";
    public static final String INTENT_KEY_DAYS = "days_code";
    public static final String INTENT_KEY_WHETHER_OPEN = "whetheropen";
    public static final String INTENT_KEY_TODAY_BEFORE_DAYS = "todaybeforedays";
    public static final String INTENT_KEY_TODAY_LATER_DAYS = "todaylaterdays";

    /**
     * Public request code, a mutable static with value 10, for callers that start this screen for
     * a result.
     */
    public static int REQUEST_CODE_DATE = 10;

    @TAInject
    private HomeCalendarView calendar;
    @TAInject
    private View v_top;
    @TAInject
    private View iv_cancel;
    private View v_bottom;

    private String choiceDate;// 选择的日期

    /**
     * Number of days to show; defaults to 90 when the days_code extra is absent.
     */
    private int days;
    private boolean isWhetherOpen;
    private String firstDay;

    // 日历开始加载所需参数
    private int todaybeforedays;// 要加载 今天到过去 的天数
    private int todaylaterdays;// 要加载 今天到未来 的天数
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initView() {
        setTitle(null);
        setFitsSystemWindows(false);
        setDefautBackgroundResource(R.color.alltransparent);
        setContentView(R.layout.activity_new_calendar);
        // Set after setContentView, since the calendar view belongs to that layout.
        calendar.setOnDateClickListener(new cn.alrolix.driver.app.view.calendar.HomeCalendarView.OnDateClickListener() {
            @Override
            public void onOneDateClick(String choiceDate) {
                Intent intent = new Intent();
                intent.putExtra(INTENT_KEY_CHOICE, choiceDate);
                MixCalendarActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
            @Override
            public void onDatesClick(List<String> datelist) {

            }
        });
    }

    private void initData() {
        getIntentData();
        // 常规和自定义 的数据加载方式在这里区分
        if (StringUtil.isEmpty(firstDay)) {// 自定义数据加载方式
            // Without firstDay, the whetheropen flag picks a range counted back and forward from
            // today over the plain day count.
            if (isWhetherOpen) {
                getAfterBeforeCalendar();
            } else {
                getCalendar();
            }
        } else {// 常规数据加载方式，根据firstday days 填充日历数据
            // The start day counts as one of the days, so only days-1 are added: with the default
            // 90, the end date is firstDay plus 89 days.
            int after_days = days-1;
            List<MixCalendarBean> beans = FillMoreDate(firstDay, after_days);
            calendar.setSelectedDate(choiceDate);
            calendar.setDataList(beans);
        }
    }

    private void getIntentData() {
        choiceDate = getIntent().getStringExtra(INTENT_KEY_CHOICE);
        firstDay = getIntent().getStringExtra("firstDay");
        // Defaults: 90 days, window closed, 30 days back and 31 days ahead.
        days = getIntent().getIntExtra(INTENT_KEY_DAYS, 90);
        isWhetherOpen = getIntent().getBooleanExtra(INTENT_KEY_WHETHER_OPEN, false);
        todaybeforedays = getIntent().getIntExtra(INTENT_KEY_TODAY_BEFORE_DAYS, 30);
        todaylaterdays = getIntent().getIntExtra(INTENT_KEY_TODAY_LATER_DAYS, 31);
        if (StringUtil.isEmpty(choiceDate)) {// 如果日历无传入日期 则默认为当日
            choiceDate = CalendarUtil.getCurrentDate();
        }
    }

    /**
     * 填充日期
     * 
     * @param beforeStr 开始日期
     * @param After_days 该开始日期之后要填充的天数
     */
    public List<MixCalendarBean> FillMoreDate(String beforeStr, int After_days) {
        // The end date is derived with DateUtils.addDay, and CalendarBP builds the bean list for
        // the span from beforeStr to that end date.
        String end_date = DateUtils.addDay(beforeStr, After_days);
        CalendarBP calendarBP = new CalendarBP();
        List<MixCalendarBean> list = calendarBP.getDateList(beforeStr, end_date);
        return list;
    }

    // 日历正常加载 自定义界面加载不同方法
    private void getCalendar() {
        CalendarDataHelper helper = CalendarDataHelper.getInstance();
        helper.days(days).getData(new CalendarDataHelper.DataListener() {
            @Override
            public void dataResult(MixCalendarData data) {
                // Both helper callbacks fill the view the same way; only the helper query differs.
                calendar.setSelectedDate(choiceDate);
                calendar.setDataList(data.result);
            }
        });
    }

    private void getAfterBeforeCalendar() {
        CalendarDataHelper helper = CalendarDataHelper.getInstance();
        helper.days(todaybeforedays, todaylaterdays).getAfterBeforeData(new CalendarDataHelper.DataListener() {
            @Override
            public void dataResult(MixCalendarData data) {
                calendar.setSelectedDate(choiceDate);
                calendar.setDataList(data.result);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void setListenerAction(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_cancel:
            case R.id.v_top:
                // No setResult is made here, so the caller receives Android's default
                // RESULT_CANCELED with no data.
                finish();
                break;

            default:
                break;
        }
    }

}
