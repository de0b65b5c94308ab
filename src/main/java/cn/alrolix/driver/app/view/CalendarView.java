/*
 * Month-grid date picker: a title with previous and next arrows above a seven-column grid of day
 * cells. initDatas fixes today, the shown month (currentDay) and the highlighted day (dianDay),
 * then getData fills the shared dates list that InnerAdapter renders. Paging with the arrows
 * changes currentDay and rebuilds that list in place. The optional startDay and endDay limit which
 * cells are selectable through isInDate. Tapping an in-range cell moves dianDay and reports it to
 * OnDateChoiceListener.
 */
package cn.alrolix.driver.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.CalendarUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Weekday labels indexed from Sunday, matching Calendar.DAY_OF_WEEK minus one.
     */
    private static String x[] = new String[]{"日", "一", "二", "三", "四", "五", "六"};

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.calendar_layout, this, true);

        before = (ImageView) findViewById(R.id.before);
        after = (ImageView) findViewById(R.id.after);
        nian = (TextView) findViewById(R.id.nian);
        before.setOnClickListener(this);
        after.setOnClickListener(this);
        gridview = (GridView) findViewById(R.id.calendar_gridview);
        gridview.setOnItemClickListener(this);

        initDatas();
    }

    private void initDatas() {
        today = new InnerDate();
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTime(new Date());
        today.year = c.get(Calendar.YEAR);
        today.month = c.get(Calendar.MONTH) + 1;
        today.day = c.get(Calendar.DAY_OF_MONTH);

        // currentDay and dianDay are separate copies, so paging months changes only currentDay and
        // leaves today and the highlight alone. A date set through setDianDay takes precedence
        // over today.
        currentDay = new InnerDate(currentchooseDate == null ? today : currentchooseDate);
        dianDay = (new InnerDate(currentchooseDate == null ? today : currentchooseDate));
        nian.setText(currentDay.year + "年" + currentDay.month + "月");
        // This list object goes to the adapter and is later cleared and refilled by onClick, so it
        // must stay the same object while the adapter uses it.
        dates = new ArrayList();

        getData(dates);

        adapter = new InnerAdapter(context, dates);
        gridview.setAdapter(adapter);
    }

    /**
     * 获得显示日历数据
     */
    private void getData(ArrayList<InnerDate> dates) {
        Calendar c = Calendar.getInstance(Locale.CHINA);

        c.set(currentDay.year, currentDay.month - 1, 1);
        int week = c.get(Calendar.DAY_OF_WEEK);//获取当月1号是星期几  1是星期日
        c.set(Calendar.YEAR, currentDay.year);
        c.set(Calendar.MONTH, currentDay.month - 1);
        // getActualMaximum gives 28 to 31 for the month set above, including leap-year February.
        int MONTH_DAYS = c.getActualMaximum(Calendar.DAY_OF_MONTH);//获取当月天数
        // Leading null cells pad the first row up to the weekday of the 1st. Example: a 30-day
        // month starting on Wednesday gives week 4, so i 1 to 3 add three nulls, i 4 is day 1
        // labelled x[3], and i 33 is day 30, for 33 cells. The label index (i - 1) % 7 counts from
        // the grid's Sunday column.
        for (int i = 1; i < MONTH_DAYS + week; i++) {
            if (i < week) {
                dates.add(null);
            } else {
                InnerDate id = new InnerDate(currentDay.year, currentDay.month, i - week + 1);
                id.setXingqi(x[(i - 1) % 7]);
                dates.add(id);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.after:
                addMoth();
                break;
            case R.id.before:
                subMoth();
                break;
        }
        // The title and arrows update after either arrow is pressed. The before arrow is hidden
        // while startDay's month is shown, so paging back stops there; the after arrow has no such
        // limit.
        nian.setText(currentDay.year + "年" + currentDay.month + "月");
        if (startDay != null) {
            if (currentDay.year == startDay.year && currentDay.month == startDay.month) {
                before.setVisibility(View.INVISIBLE);
            } else {
                before.setVisibility(VISIBLE);
            }
        }
        // Refilled in place because the adapter holds this same ArrayList.
        dates.clear();
        getData(dates);
        adapter.notifyDataSetChanged();

    }

    private ImageView before, after;
    private TextView nian;
    private GridView gridview;
    private InnerDate currentDay, today, dianDay, currentchooseDate;

    private void addMoth() {
        // Wraps December to January of the next year; subMoth mirrors this, going from January
        // back to December.
        if (currentDay.month >= 12) {
            currentDay.month = 1;
            currentDay.year++;
        } else {
            currentDay.month++;
        }
    }

    private void subMoth() {
        if (currentDay.month <= 1) {
            currentDay.month = 12;
            currentDay.year--;
        } else {
            currentDay.month--;
        }
    }


    /**
     * 日历dates数量
     */
    private ArrayList<InnerDate> dates;
    private InnerAdapter adapter;
    private Context context;
    private InnerDate startDay, endDay;
    private OnDateChoiceListener ondateChoice;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only in-range cells move the highlight and reach the listener; other taps change
        // nothing.
        if (isInDate(dates.get(position))) {
            dianDay.setDate(dates.get(position));
            adapter.notifyDataSetInvalidated();
        }
        if (ondateChoice != null && isInDate(dates.get(position))) {
            ondateChoice.onDateChoice(dates.get(position));
        }


    }

    /**
     * 判断日期是否在可选范围内
     */
    private boolean isInDate(InnerDate id) {
        // With either bound unset, every cell counts as selectable. Otherwise, years strictly
        // between the bounds pass, and in a boundary year the day must fall on or after startDay
        // and on or before endDay. Example: if startDay is day 69 of its year, a cell on day 68 of
        // that year gives daysOfTwo -1 and is rejected.
        if (endDay == null || startDay == null) {
            return true;
        }
        // A null cell, or bounds whose end year comes before the start year, is never selectable.
        if (id == null || (endDay.year < startDay.year) || (id.year > endDay.year) || (id.year < startDay.year)) {
            return false;
        } else if (id.year == startDay.year || id.year == endDay.year) {
            if (id.year == startDay.year && id.year == endDay.year) {
                return daysOfTwo(id, startDay) >= 0 && daysOfTwo(endDay, id) >= 0;
            } else if (id.year == startDay.year) {
                return daysOfTwo(id, startDay) >= 0;
            } else if (id.year == endDay.year) {
                return daysOfTwo(endDay, id) >= 0;
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * 求两个日期的差多少天
     *
     * @param d1 本地国内时间的日期类
     * @param d2 如果需要处理其他时区，需要自己处理，调用该方法之前，使用TimeZone.setDefault(..)设置为中国本地时间
     * @return 天数
     */

    public int daysOfTwo(InnerDate d2, InnerDate d1) {
        // Returns d2 minus d1 in days. Within one year it subtracts the day-of-year values; across
        // years it divides the millisecond gap down to days, truncating toward zero. Example:
        // day-of-year 40 for d2 and 35 for d1 gives 5.
        Date date1 = new Date(d1.year, d1.month - 1, d1.day, 0, 0);
        Date date2 = new Date(d2.year, d2.month - 1, d2.day, 0, 0);

        Calendar c = Calendar.getInstance();

        c.setTime(date1);
        int in1d = c.get(Calendar.DAY_OF_YEAR);
        c.setTime(date2);
        int in2d = c.get(Calendar.DAY_OF_YEAR);
        if (d1.year == d2.year) {
            return in2d - in1d;
        } else {
            long c0 = date2.getTime() - date1.getTime();
            return (int) (c0 / 1000 / 60 / 60 / 24);
        }
    }

    public void setStartDay(long ms) {
        // The millisecond time is read in the default time zone; Calendar months are 0-based,
        // hence the + 1.
        Calendar c = Calendar.getInstance();
        Date date = new Date(ms);
        c.setTime(date);
        startDay = new InnerDate();
        startDay.year = c.get(Calendar.YEAR);
        startDay.month = c.get(Calendar.MONTH) + 1;
        startDay.day = c.get(Calendar.DAY_OF_MONTH);
        // Hides the back arrow if the shown month is already the start month, then redraws so
        // cells before the start turn grey.
        if (currentDay.year == startDay.year && currentDay.month == startDay.month) {
            before.setVisibility(View.INVISIBLE);
        } else {
            before.setVisibility(VISIBLE);
        }
        adapter.notifyDataSetInvalidated();
    }

    public void setStartDay(int year, int month, int day) {
        startDay = new InnerDate();
        startDay.year = year;
        startDay.month = month;
        startDay.day = day;
        // Same effect as the millisecond overload, with the month given 1-based.
        if (currentDay.year == startDay.year && currentDay.month == startDay.month) {
            before.setVisibility(View.INVISIBLE);
        } else {
            before.setVisibility(VISIBLE);
        }
        adapter.notifyDataSetInvalidated();
    }

    public void setEndDay(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(ms));
        adapter.notifyDataSetInvalidated();
        // Only the cell colours change; the after arrow is not tied to endDay.
        endDay = new InnerDate();
        endDay.year = c.get(Calendar.YEAR);
        endDay.month = c.get(Calendar.MONTH) + 1;
        endDay.day = c.get(Calendar.DAY_OF_MONTH);
        adapter.notifyDataSetInvalidated();
    }

    public void setEndDay(int year, int month, int day) {
        endDay = new InnerDate();
        endDay.year = year;
        endDay.month = month;
        endDay.day = day;
        adapter.notifyDataSetInvalidated();
    }

    /**
     * initDatas rebuilds from currentchooseDate, so the shown month and the highlight both jump to this
     * date.
     */
    public void setDianDay(int year, int month, int day) {
        dianDay.year = year;
        dianDay.month = month;
        dianDay.day = day;
        // dianDay is set first, but initDatas then replaces it with a new copy, just as it
        // rebuilds currentDay, dates and the adapter.
        currentchooseDate = new InnerDate();
        currentchooseDate.year = year;
        currentchooseDate.month = month;
        currentchooseDate.day = day;
        initDatas();
    }

    public void clearStartEndDay() {
        // The grid keeps its grey cells, and the before arrow keeps its state, until something
        // else redraws them.
        startDay = null;
        endDay = null;
    }

    /**
     * Renders the dates list of the enclosing view; it stores the list reference it receives, so
     * in-place changes followed by a notify show up.
     */
    class InnerAdapter extends BaseAdapter {
        private final Context context;
        private final LayoutInflater inflater;
        private ArrayList<InnerDate> dates;

        public InnerAdapter(Context context, ArrayList<InnerDate> dates) {
            this.context = context;
            if (dates != null) {
                this.dates = dates;
            } else {
                this.dates = new ArrayList();
            }
            inflater = LayoutInflater.from(this.context);
        }

        public void setPosition(int posi) {
            notifyDataSetInvalidated();
        }

        @Override
        public int getCount() {
            return dates.size();
        }

        @Override
        public Object getItem(int position) {
            return dates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.calendar_cell, null);
                holder = new Holder();
                holder.text = (TextView) convertView.findViewById(R.id.cell);
                holder.non = (TextView) convertView.findViewById(R.id.non);
                holder.tday = (TextView) convertView.findViewById(R.id.today);
                // The cell's root is the RelativeLayout whose background marks the selection.
                holder.ce = (RelativeLayout) convertView;
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            InnerDate id = dates.get(position);
            // Null entries are the padding before the 1st; they stay invisible so the columns line
            // up.
            if (id == null) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
                holder.text.setText("" + id.day);
                holder.non.setText("");

                holder.non.setText(id.nn);

                // Order matters: the range colour is set first, then the selected style overrides
                // it with white.
                if (CalendarView.this.isInDate(dates.get(position))) {
                    holder.text.setTextColor(context.getResources().getColor(R.color.black_text));
                    holder.non.setTextColor(context.getResources().getColor(R.color.black_text));
                } else {
                    holder.text.setTextColor(0xCCCCCCCC);
                    holder.non.setTextColor(0xCCCCCCCC);
                }

                if (dianDay.compare(id)) {
                    holder.ce.setBackgroundResource(R.drawable.calendar_cell_shape);
                    holder.text.setTextColor(Color.WHITE);
                    holder.non.setTextColor(Color.WHITE);
                    holder.tday.setTextColor(Color.WHITE);
                } else {
                    holder.ce.setBackgroundResource(R.drawable.calencar_cell_shape2);
                    holder.tday.setTextColor(context.getResources().getColor(R.color.title_color));

                }
                // The secondary text is filled above but hidden with GONE here for every cell.
                holder.non.setVisibility(View.GONE);
                // Today's cell swaps the number for the tday view instead of showing both.
                if (id.compare(today)) {

                    holder.tday.setVisibility(View.VISIBLE);
                    holder.text.setVisibility(View.INVISIBLE);
                } else {
                    holder.tday.setVisibility(View.INVISIBLE);
                    holder.text.setVisibility(VISIBLE);
                }

            }
            return convertView;
        }

        class Holder {
            RelativeLayout ce;
            TextView text;
            TextView non, tday;
        }

    }

    /**
     * A calendar day with a 1-based month, plus text that setNon derives through CalendarUtil and
     * an optional weekday label.
     */
    public static class InnerDate {
        public int year, month, day;
        private String nn, nonMonth, nonDay;
        private String xingqi;

        public InnerDate() {
        }

        /**
         * The constructors that take a date, and both setDate methods, call setNon so the derived
         * text matches year, month and day; the empty constructor and the plain setters do not.
         */
        public InnerDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
            setNon();
        }

        public InnerDate(InnerDate id) {
            this.year = id.year;
            this.month = id.month;
            this.day = id.day;
            setNon();
        }

        public void setXingqi(String xingqi) {
            this.xingqi = xingqi;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("year=" + year).append(";");
            sb.append("month=" + month).append(";");
            sb.append("day=" + day).append(";");
            sb.append("nonMonth=" + nonMonth).append(";");
            sb.append("nonDay=" + nonDay).append(";");
            sb.append("xingqi=" + xingqi);
            return sb.toString();
        }

        /**
         * Compares year, month and day only; the derived text is ignored, and a null argument
         * gives false.
         */
        public boolean compare(InnerDate dj) {
            if (dj == null) return false;
            if (dj.year != year) {
                return false;
            }
            if (dj.month != month) {
                return false;
            }
            if (dj.day != day) {
                return false;
            }
            return true;
        }

        public void setDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
            setNon();
        }


        public void setDate(CalendarView.InnerDate date) {
            this.year = date.year;
            this.month = date.month;
            this.day = date.day;
            setNon();
        }

        /**
         * Zero-pads month and day to two digits: month 3 and day 7 become 03 and 07, while 11
         * stays 11.
         */
        public String getFormatDate() {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
            String dx = (year + "-");
            if (month < 10) {
                dx += ("0" + month + "-");
            } else {
                dx += (month + "-");
            }
            if (day < 10) {
                dx += ("0" + day);
            } else {
                dx += day;
            }

            return dx;

        }

        /**
         * Builds an unpadded year-month-day string, which SimpleDateFormat still parses with
         * single-digit fields; returns null if parsing fails.
         */
        private Date getFormatDate2() {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
            String dx = (year + "-");
            dx += (month + "-");
            dx += (day);

            Date d = null;
            try {
                d = sd.parse(dx);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return d;

        }

        /**
         * Passes the parsed date to CalendarUtil; the first two characters of getDay() become
         * nonMonth and the rest become nonDay, so a result shorter than two characters would
         * throw.
         */
        private void setNon() {
            Calendar instance = Calendar.getInstance();
            instance.setTime(getFormatDate2());
            int week = instance.get(Calendar.DAY_OF_WEEK);
            CalendarUtil calendarUtil = new CalendarUtil(instance);
            nn = calendarUtil.toString();
            String lunarDay = calendarUtil.getDay();
            nonMonth = lunarDay.substring(0, 2);
            nonDay = lunarDay.substring(2);
        }

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public String getNonMonth() {
            return nonMonth;
        }

        public void setNonMonth(String nonMonth) {
            this.nonMonth = nonMonth;
        }

        public String getNonDay() {
            return nonDay;
        }

        public void setNonDay(String nonDay) {
            this.nonDay = nonDay;
        }

        public String getXingqi() {
            return xingqi;
        }

        /**
         * Concatenates the two parts; if setNon never ran, both are null and the result is the
         * text nullnull.
         */
        public String getNon() {
            return nonMonth + nonDay;
        }
    }

    public void setOnDateChoiceListener(OnDateChoiceListener onDateChoiceListener) {
        this.ondateChoice = onDateChoiceListener;
    }

    public interface OnDateChoiceListener {
        public void onDateChoice(InnerDate date);
    }
}
