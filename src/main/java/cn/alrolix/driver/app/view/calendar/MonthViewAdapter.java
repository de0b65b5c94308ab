/*
 * Drives a vertical list of months. Each month row holds a grid whose MonthItemAdapter is created
 * once per position and cached in monthItemAdapters, with blank DaysBean cells added before day 1
 * so it falls in its weekday column, Sunday first. Clicks from any grid come back to
 * updateSelectDate, which changes the single date or the multiselect list under acrossDayRange and
 * the non-cancellable dates. It then pushes the new state into every cached grid and reports it to
 * the OnDateClickListener. The chained setters only store values; setData, setDataList and
 * setFestivalDate redraw.
 */
package cn.alrolix.driver.app.view.calendar;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.bean.MixCalendarBean;
import cn.alrolix.driver.app.bean.MixCalendarData;
import cn.alrolix.driver.app.util.CalendarUtil;
import cn.alrolix.driver.app.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 月历的adapter：每一项为一个月
 * 变量：item数据：mDateBeanList；上下文环境：mContext；
 * 方法：点击日期后执行的动作：updateSelectDate()
 */
public class MonthViewAdapter extends RecyclerView.Adapter<MonthViewAdapter.ViewHolder> {

    /**
     * Grid adapters keyed by outer position and reused on rebind. updateSelectDate walks these, so
     * only months bound at least once get updated; setData clears the map.
     */
    private Map<Integer, MonthItemAdapter> monthItemAdapters = new HashMap<>();
    /**
     * Held by reference; setData and setDataList clear and refill this same list, so a list passed
     * to the constructor or setDateBeanList changes in place.
     */
    private List<MixCalendarBean> mDateBeanList;
    private List<MixCalendarData.FestivalBean> mfestival;
    private Context mContext;
    private HomeCalendarView.OnDateClickListener mOnDateClickListener;
    private String mFestivalDate = "";
    private String mOneSelectedDate = "";
    /**
     * Multiselect state, copied into each grid rather than shared with it.
     */
    private List<String> mSelectedDateList = new ArrayList<>();
    /**
     * Order matters: the range check reads the first and last entries as the bounds.
     */
    private List<String> mChoiceNoCancelledDates = new ArrayList<>(); //不可取消的日期
    private boolean isMultiselectMode = false; // 是否是多选模式

    /**
     * Values below zero behave like 0, since updateSelectDate tests acrossDayRange <= 0.
     */
    private int acrossDayRange = 0; // 多选时可选日期的跨度，0表示不限

    public MonthViewAdapter(Context context, List<MixCalendarBean> args, List<MixCalendarData.FestivalBean> festival) {
        mContext = context;
        mDateBeanList = args;
        this.mfestival = festival;
    }

    public void setFestivalDate(String festivalDate) {
        mFestivalDate = festivalDate;
        notifyDataSetChanged();
    }

    public MonthViewAdapter setDateBeanList(List<MixCalendarBean> dateBeanList) {
        mDateBeanList = dateBeanList;
        return this;
    }

    public MonthViewAdapter setFestival(List<MixCalendarData.FestivalBean> festival) {
        mfestival = festival;
        return this;
    }

    /**
     * 设置跨度
     * @param range
     * @return
     */
    public MonthViewAdapter setAcrossDayRange(int range) {
        acrossDayRange = range;
        return this;
    }

    public MonthViewAdapter setMultiselectMode(boolean multiselectMode) {
        isMultiselectMode = multiselectMode;
        return this;
    }

    public void setOnDateClickListener(HomeCalendarView.OnDateClickListener listener){
        this.mOnDateClickListener = listener;
    }

    /**
     * 1、创建ViewHolder
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.month_layout,null,false);
        return new ViewHolder(view);
    }

    /**
     * 2、绑定datalist
     * @param holder
     * @param i
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {

        // Looks up this month's cached grid adapter, creating it on first bind.
        MonthItemAdapter monthItemAdapter = monthItemAdapters.get(i);

        if (monthItemAdapter == null) {
            monthItemAdapter = new MonthItemAdapter(mContext);
            monthItemAdapters.put(i, monthItemAdapter);
        }

        RecyclerView recyclerView = holder.recyclerView;
        TextView monthText = holder.monthText;

        List<MixCalendarBean.DaysBean> realDateList = new ArrayList<>();
        if (mDateBeanList != null && mDateBeanList.size() > i) {//2019-01
            // getYymm is split on "-" into year and month, e.g. "2019-01" gives 2019 and 1.
            // getWeeks then gives how many blank cells come before day 1.
            String month = mDateBeanList.get(i).getYymm();
            String[] split = month.split("-");
            int weeks = getWeeks(Integer.parseInt(split[0]), Integer.parseInt(split[1]), 1);
            for (int j = 0; j < weeks; j++) {
                if (weeks != 0) {
                    realDateList.add(new MixCalendarBean.DaysBean("", "", "", 0, "0"));
                }
            }
            // The title reuses the split strings, so "2019-01" shows "2019年01月".
            monthText.setText(split[0] + "年" + split[1] + "月");

            realDateList.addAll(mDateBeanList.get(i).getDays());
            // setList, the mode and the non-cancellable dates do not redraw the grid; the
            // following setSelectedDateList or setSelectedDate and setSelFestival calls each call
            // notifyDataSetChanged on it.
            monthItemAdapter.setList(realDateList);
            if (StringUtil.isEmpty(mOneSelectedDate)) mOneSelectedDate = "";

            monthItemAdapter.setMultiselectMode(isMultiselectMode);
            if (isMultiselectMode) {
                monthItemAdapter.setNoCancelledDateList(mChoiceNoCancelledDates);
                monthItemAdapter.setSelectedDateList(getSelectedDateList());
            } else {
                monthItemAdapter.setSelectedDate(mOneSelectedDate);
            }
            if (StringUtil.isEmpty(mFestivalDate)) mFestivalDate = "";
            monthItemAdapter.setSelFestival(mFestivalDate);
            // Setting the cached adapter on every bind attaches it to whichever holder now shows
            // this month.
            recyclerView.setAdapter(monthItemAdapter);
            // The lambda captures this bind's realDateList, so the position maps into the same
            // padded list the grid shows, blank cells included.
            monthItemAdapter.setItemClickListener((View view, int position) ->
            {
                MixCalendarBean.DaysBean daysBean = realDateList.get(position);
                updateSelectDate(daysBean.getFestivaldate());
            });
        }
    }

    /**
     * 3、点击日期后的操作
     * @param bbb
     */
    private void updateSelectDate(String bbb) {

        // Nothing happens until at least one month has been bound and cached.
        if (monthItemAdapters != null && monthItemAdapters.size() > 0) {

            // In single mode every cached grid redraws with the new date, so a date highlighted in
            // another month loses its highlight.
            if (!isMultiselectMode) {
                mOneSelectedDate = bbb;
                for (MonthItemAdapter monthItemAdapter : monthItemAdapters.values()) {
                    monthItemAdapter.setSelectedDate(bbb);
                }

                if(mOnDateClickListener != null){
                    mOnDateClickListener.onOneDateClick(bbb);
                }
            } else if (acrossDayRange <= 0) {
                // 多选,无跨度点击
                multiselectModeNoRangeClick(bbb);
            } else {
                // 多选,有跨度点击
                multiselectModeWithRangeClick(bbb);
            }


        }

    }

    /**
     * 多选无跨度模式点击
     * @param date
     */
    public void multiselectModeNoRangeClick(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }

        // Toggle: a selected date is removed and any other is added. Every grid then gets a fresh
        // copy, while the listener receives the live list from getSelectedDateList.
        if (getSelectedDateList().contains(date)) {
            reduceSelectedDate(date);
        } else {
            addSelectedDate(date);
        }

        // 通知全部重置
        for (MonthItemAdapter monthItemAdapter : monthItemAdapters.values()) {
            monthItemAdapter.setSelectedDateList(getSelectedDateList());
        }


        if(mOnDateClickListener != null){
            mOnDateClickListener.onDatesClick(getSelectedDateList());
        }

    }

    /**
     * 多选有跨度模式点击
     * @param date
     */
    public void multiselectModeWithRangeClick(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }

        // 多选 有限制 模式下，判断当前点击的是否超越了周期，当前的周期为mChoiceNoCancelledDates 第一项和最后一项的左右各一个周期
        if (multiselectModeWithNoCancelledRangeInterruptClick(date)) {
            return;
        }
        if (getSelectedDateList().contains(date)) {
            reduceSelectedDate(date);
        } else {

            // 添加前先移除与当前日期相距超出跨度的已选日期
            Iterator<String> iterator = getSelectedDateList().iterator();
            while (iterator.hasNext()) {
                String selectedDate = iterator.next();
                if (Math.abs(CalendarUtil.daysOfTwo(selectedDate, date)) > (acrossDayRange - 1)) {// 添加已选过滤不能超周期
                    iterator.remove();
                }
            }

            addSelectedDate(date);
        }

        // 通知全部重置
        for (MonthItemAdapter monthItemAdapter : monthItemAdapters.values()) {
            monthItemAdapter.setSelectedDateList(getSelectedDateList());
        }

        if(mOnDateClickListener != null){
            mOnDateClickListener.onDatesClick(getSelectedDateList());
        }
    }

    /**
     * 多选有跨度模式点击 的特殊判定
     */
    private boolean multiselectModeWithNoCancelledRangeInterruptClick(String date) {

        if (mChoiceNoCancelledDates != null && mChoiceNoCancelledDates.size() > 0) {
            if (mChoiceNoCancelledDates.contains(date)) {
                MyApplication.toast("已选日期不允许再次修改");
                return true;
            }

            String startDate = mChoiceNoCancelledDates.get(0);
            String endDate = mChoiceNoCancelledDates.get(mChoiceNoCancelledDates.size() - 1);

            int startRange = CalendarUtil.daysOfTwo(startDate, date);
            int endRange = CalendarUtil.daysOfTwo(endDate, date);
            if (Math.abs(startRange) >= acrossDayRange) {
                MyApplication.toast("只可选跨度" + acrossDayRange + "天内的日期");
                return true;
            }

            if (Math.abs(endRange) >= acrossDayRange) {
                MyApplication.toast("只可选跨度" + acrossDayRange + "天内的日期");
                return true;
            }
        }
        return false;
    }


    public void reduceSelectedDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }

        getSelectedDateList().remove(date);
    }

    /**
     * Appends without a duplicate check; both multiselect click paths test contains first.
     */
    public void addSelectedDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }

        getSelectedDateList().add(date);
    }



    /**
     * Counts blank cells before a date with Sunday first: Sunday 0, Monday 1, up to Saturday 6.
     * monthtemp is 1-based and shifted for Calendar; a month starting on Wednesday gets 3 blanks,
     * putting day 1 in the fourth column.
     */
    private int getWeeks(int year, int monthtemp, int daytemp) {
        // 返回该日期前需要空出的格数（周日为一周的第一天）
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthtemp - 1);
        cal.set(Calendar.DATE, daytemp);
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return 1;

            case Calendar.TUESDAY:
                return 2;

            case Calendar.WEDNESDAY:
                return 3;

            case Calendar.THURSDAY:
                return 4;

            case Calendar.FRIDAY:
                return 5;

            case Calendar.SATURDAY:
                return 6;

            case Calendar.SUNDAY:
                return 0;
        }
        return 0;
    }


    /**
     * 4、加载的数量
     * @return
     */
    @Override
    public int getItemCount() {
        // Zero months while no list is held.
        return mDateBeanList == null ? 0 : mDateBeanList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView monthText;
        private final RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            monthText = itemView.findViewById(R.id.calendar_year_month);
            recyclerView = itemView.findViewById(R.id.calendar_month_recyclerview);
            // Built with 7, matching the seven weekdays getWeeks pads for, with its scrolling
            // turned off inside the outer list.
            MyLayoutManager mLayoutManager = new MyLayoutManager(mContext, 7);
            mLayoutManager.setScrollEnabled(false);
            recyclerView.setLayoutManager(mLayoutManager);
            // Added once per holder in its constructor, so rebinding does not stack offsets. The
            // values are pixels: 8 left and right, 7 top and bottom.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.set(8, 7, 8, 7);
                }
            });

        }
    }


    /**
     * Clears and refills the held lists in place, skipping a null result or festival, and drops
     * every cached grid adapter so each month builds a fresh one on its next bind; args itself
     * must not be null.
     */
    public void setData(MixCalendarData args) {

        if (mDateBeanList == null) {
            mDateBeanList = new ArrayList<>();
        } else {
            mDateBeanList.clear();
        }

        if (mfestival == null) {
            mfestival = new ArrayList<>();
        } else {
            mfestival.clear();
        }

        if (args.result != null) {
            mDateBeanList.addAll(args.result);
        }
        if (args.festival != null) {
            mfestival.addAll(args.festival);
        }

        if(monthItemAdapters != null){
            monthItemAdapters.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Like setData but takes the months directly. It empties the festival list without refilling
     * it and keeps the cached grid adapters.
     */
    public void setDataList(List<MixCalendarBean> args) {

        if (mDateBeanList == null) {
            mDateBeanList = new ArrayList<>();
        } else {
            mDateBeanList.clear();
        }

        if (mfestival == null) {
            mfestival = new ArrayList<>();
        } else {
            mfestival.clear();
        }

        mDateBeanList.addAll(args);
        notifyDataSetChanged();
    }

    /**
     * With a range set, the date is also appended to the multiselect list, so it starts selected
     * there too.
     */
    public MonthViewAdapter setSelectedDate(String oneSelectedDate) {
        mOneSelectedDate = oneSelectedDate;

        if (acrossDayRange > 0) {
            getSelectedDateList().add(mOneSelectedDate);
        }
        return this;
    }

    /**
     * A null argument leaves the current selection; otherwise the contents are copied.
     */
    public MonthViewAdapter setSelectedDates(List<String> mSelectedDateList) {
        if (mSelectedDateList != null) {
            this.getSelectedDateList().clear();
            this.getSelectedDateList().addAll(mSelectedDateList);
        }
        return this;
    }

    public MonthViewAdapter setNoCancelledDates(List<String> noCancelledDates) {
        if (noCancelledDates != null) {
            this.mChoiceNoCancelledDates.clear();
            this.mChoiceNoCancelledDates.addAll(noCancelledDates);
        }
        return this;
    }

    /**
     * Returns the live list, not a copy.
     */
    public synchronized List<String> getSelectedDateList() {
        if (mSelectedDateList == null) {
            mSelectedDateList = new ArrayList<>();
        }
        return mSelectedDateList;
    }
}
