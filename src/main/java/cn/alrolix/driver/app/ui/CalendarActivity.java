/*
 * Shows a date picker over a transparent window and hands the picked date back to the caller.
 * initDateAndView reads the launch extras, defaults the highlighted date to today, and turns the
 * startday and endday offsets into a selectable range of absolute times. The date-choice listener
 * then returns the picked day with RESULT_OK, while a tap on the outer layout returns result code
 * 0. Both exits finish with a fade.
 */
package cn.alrolix.driver.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.CalendarUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.CalendarView;

import java.util.Date;

public class CalendarActivity extends BaseTranslucentActivity{

    private String fromString;   
    private int startday;
    private int endday;
    //开始行车时间
    private String currentstartdate;
    private String choiceDate;
    CalendarView calendarView;
    private LinearLayout outside_linear;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setDefautBackgroundResource(R.color.alltransparent);
        setContentView(R.layout.activity_calendar_layout);
        setTitle(null);
        setFitsSystemWindows(false);
        // Any exception during setup, such as a NumberFormatException from parsing choiceDate, is
        // only printed; the activity stays open with whatever setup had already completed.
        try {
            initDateAndView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initDateAndView() {
        calendarView = (CalendarView) findViewById(R.id.calendar_view);
        outside_linear = (LinearLayout)findViewById(R.id.calendar_outside);
        fromString = getIntent().getStringExtra("mycanlendar");
        startday = getIntent().getIntExtra("startday", 0);
        // Without an endday extra the range is left open: Integer.MAX_VALUE days is about 1.855e17
        // ms, which still fits in a long.
        endday = getIntent().getIntExtra("endday",Integer.MAX_VALUE);
        choiceDate = getIntent().getStringExtra("choicedate");
        currentstartdate = getIntent().getStringExtra("currentstartdate");
        // A missing or empty choicedate extra falls back to today, formatted by CalendarUtil so
        // that getYear, getMonth and getDay can slice it.
        if(StringUtil.isEmpty(choiceDate)){
            choiceDate = CalendarUtil.getSimpleDateFormat().format(new Date());
        }
        calendarView.setBackgroundResource(R.color.alltransparent);
        calendarView.setDianDay(getYear(), getMonth(), getDay());
        // The 24L literal makes the product long arithmetic, so large day counts don't overflow
        // int; startday 3 gives now plus 259,200,000 ms.
        calendarView.setStartDay(System.currentTimeMillis() + startday * 24L * 60 * 60 * 1000);
        calendarView.setEndDay(System.currentTimeMillis() + endday * 24L * 60 * 60 * 1000);
        calendarView.setOnDateChoiceListener(getOnDateChoiceListener());
        outside_linear.setOnClickListener(getCancelOnClickListener());
    }
    
    private CalendarView.OnDateChoiceListener getOnDateChoiceListener(){
        return new CalendarView.OnDateChoiceListener() {
            @Override
            public void onDateChoice(CalendarView.InnerDate mInnerDate) {
                // The result extra "date" is a three-element array holding the formatted date,
                // then getXingqi, then getNon, in that order.
                String[] date = {mInnerDate.getFormatDate().toString(), mInnerDate.getXingqi(), mInnerDate.getNon()};
                Intent intent = new Intent();
                intent.putExtra("date", date);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        };
    }
    
    private View.OnClickListener getCancelOnClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 is the value of RESULT_CANCELED, so the caller sees a cancel.
                setResult(0);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        };
    }

    /**
     * Reads fixed positions: year from characters 0-3, month from 5-6, day from 8 to the end, so a
     * yyyy-MM-dd string yields its three parts as ints. A null string or one shorter than 4
     * characters gives 0; getMonth and getDay use the same guard.
     */
    private int getYear() {
        if (choiceDate == null || choiceDate.length() < 4)
            return 0;
        else
            return Integer.parseInt(choiceDate.substring(0, 4));
    }

    private int getMonth() {
        if (choiceDate == null || choiceDate.length() < 4)
            return 0;
        else
            return Integer.parseInt(choiceDate.substring(5, 7));
    }

    private int getDay() {
        if (choiceDate == null || choiceDate.length() < 4)
            return 0;
        else
            return Integer.parseInt(choiceDate.substring(8));
    }
    
    /**
     * Same fixed-position parsing as getYear, getMonth and getDay, applied to currentstartdate
     * instead of choiceDate.
     */
    private int getcurrentchoiceYear() {
        if (currentstartdate == null || currentstartdate.length() < 4)
            return 0;
        else
            return Integer.parseInt(currentstartdate.substring(0, 4));
    }

    private int getcurrentchoiceMonth() {
        if (currentstartdate == null || currentstartdate.length() < 4)
            return 0;
        else
            return Integer.parseInt(currentstartdate.substring(5, 7));
    }

    private int getcurrentchoiceDay() {
        if (currentstartdate == null || currentstartdate.length() < 4)
            return 0;
        else
            return Integer.parseInt(currentstartdate.substring(8));
    }
    
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void setListenerAction(View v) {
        
    }

}
