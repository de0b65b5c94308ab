/*
 * Android calendar widget that stacks a weekday header row, a strip of selectable festival chips
 * and a vertical RecyclerView of months whose items come from MonthViewAdapter. Construction
 * inflates the layout and runs initData once, so the adapter exists before any setter is called.
 * setData or setDataList then refill the shared month and festival lists and run initData again,
 * which rebuilds the chips, refreshes the adapter and scrolls to the month of the first selected
 * date. Selection setters keep a local copy and forward each value to the adapter, and the scroll
 * listener keeps a floating month label in step with the top visible month.
 */
package cn.alrolix.driver.app.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.bean.MixCalendarBean;
import cn.alrolix.driver.app.bean.MixCalendarData;
import cn.alrolix.driver.app.util.CalendarUtil;
import cn.alrolix.driver.app.util.ColorUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.app.view.RecycleViewTopSmoothScroller;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeCalendarView extends LinearLayout {
    private static final String TAG = "HomeCalendarView";
    String[] mWeekStr = {"日", "一", "二", "三", "四", "五", "六"};
    private Context mContext;
    private boolean isAddWeekStr = true;
    private int monthNum = 2;
    /**
     * Holds whatever list the adapter last returned; getSelectedDateList overwrites it on every
     * call.
     */
    private List<String> mSelectedDateList = new ArrayList<>();
    private List<String> mChoiceNoCancelledDates = new ArrayList<>();
    /**
     * Values above zero make setSelectedDate add to the selection instead of replacing it.
     */
    private int acrossDayRange = 0;
    private boolean isMultiselectMode = false;
    private String mFestivalDate ="";

    private List<MixCalendarBean> mDateBeanList;
    private List<MixCalendarData.FestivalBean> mfestival;

    /**
     * Asks the adapter for its current list on every call, so this view never holds a selection of
     * its own that could fall out of step with the adapter.
     */
    public synchronized List<String> getSelectedDateList() {
        mSelectedDateList = monthViewAdapter.getSelectedDateList();
        return mSelectedDateList;
    }

    /**
     * Empties both lists in place rather than replacing them, so the list objects already given to
     * the adapter stay the same. A null result or festival leaves that list empty.
     */
    public void setData(MixCalendarData data) {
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
        if(data.result!=null){
            mDateBeanList.addAll(data.result);
        }
        if(data.festival!=null){
            mfestival.addAll(data.festival);
        }
        initData();
    }

    /**
     * Festivals are cleared here with no new ones added, so initData hides the festival row.
     */
    public void setDataList(List<MixCalendarBean> list){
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
        mDateBeanList.addAll(list);
        initData();
    }


    /**
     * 单选模式下，一次设置一个选中日期
     */
    public HomeCalendarView setSelectedDate(String date){
        // With a range of zero or less the previous selection is dropped first, giving single
        // selection. Each getSelectedDateList call fetches the adapter's list again before
        // changing it.
        if (acrossDayRange<=0)
            getSelectedDateList().clear();
        getSelectedDateList().add(date);
        monthViewAdapter.setSelectedDate(date);
        return this;
    }

    /**
     * 一次设置全部选中日期
     */
    public HomeCalendarView setSelectedDates(List<String> dateList){
        // A null list keeps the local selection as it is, but null is still passed on to the
        // adapter.
        if(dateList!=null){
            getSelectedDateList().clear();
            getSelectedDateList().addAll(dateList);
        }
        monthViewAdapter.setSelectedDates(dateList);
        return this;
    }


    /**
     * 一次设置全部不可取消的日期
     */
    public HomeCalendarView setNoCancelledDates(List<String> dateList){
        // As with setSelectedDates, null keeps the local copy and is still forwarded.
        if(dateList!=null){
            mChoiceNoCancelledDates.clear();
            mChoiceNoCancelledDates.addAll(dateList);
        }
        monthViewAdapter.setNoCancelledDates(dateList);
        return this;
    }

    /**
     * 设置跨日范围，跨日范围不为0，则为多选模式
     */
    public HomeCalendarView  setAcrossDayRange(int acrossDayRange) {
        this.acrossDayRange = acrossDayRange;
        this.monthViewAdapter.setAcrossDayRange(acrossDayRange);
        return this;
    }

    /**
     * 日历视图是否可多选，
     *
     * @param isMultiselectMode 为true为可多选，不可为单选
     */
    public HomeCalendarView setMultiselectMode(boolean isMultiselectMode) {
        this.isMultiselectMode = isMultiselectMode;
        this.monthViewAdapter.setMultiselectMode(isMultiselectMode);
        return this;
    }


    private LinearLayout mWeekLayout;
    private RecyclerView mMouthRecyclerView;

    private TextView tv_temp_month;
    /**
     * 节日
     */
    private  LinearLayout ll_recent_festival;
    private  LinearLayout ll_festival;
    /**
     * Created in initData during construction, so the setters that use it work only after the
     * constructor has returned.
     */
    private MonthViewAdapter monthViewAdapter;

    public HomeCalendarView(Context context) {
        this(context, null);
        // The three-argument constructor has already stored the context and run init by the time
        // this line runs.
        mContext=context;
    }

    public HomeCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext=context;
    }

    public HomeCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before init so that setFestival, which builds chips with mContext, has a context
        // on the first pass.
        mContext=context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_calendar_layout, this);
        mMouthRecyclerView = (RecyclerView) view.findViewById(R.id.mMouthRecyclerView);
        // Keeps up to four off-screen month views cached so they need not be rebound when scrolled
        // back into view.
        mMouthRecyclerView.setItemViewCacheSize(4);
        mWeekLayout = view.findViewById(R.id.calendar_week_layout);
        tv_temp_month=view.findViewById(R.id.tv_temp_month);
        ll_recent_festival=view.findViewById(R.id.ll_recent_festival);
        ll_festival=view.findViewById(R.id.ll_festival);

        mMouthRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager){
                    LinearLayoutManager linearLayoutManager= ((LinearLayoutManager) layoutManager);
                    // Read but not used; only the first visible position drives the label.
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    tv_temp_month.setVisibility(VISIBLE);
                    // Indexes mDateBeanList directly by adapter position, which holds because the
                    // adapter is built from this same list. Makes the label visible again after
                    // scrollMonthToData hid it.
                    tv_temp_month.setText( mDateBeanList.get(firstVisibleItemPosition).getShowMonth());
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        initData();
    }

    private void initData() {
        // initData runs on every data refresh, so the flag keeps the seven weekday labels from
        // being added more than once.
        if (isAddWeekStr) {
            weekLayoutAddView();
            isAddWeekStr = false;
        }
        if (mDateBeanList == null) {
            mDateBeanList = new ArrayList<>();
        }
        if (mfestival == null) {
            mfestival = new ArrayList<>();
        }
        setFestival();
        // The first call creates and attaches the adapter. Later calls pass the refilled lists to
        // it and redraw every item.
        if (monthViewAdapter == null) {
            monthViewAdapter = new MonthViewAdapter(getContext(), mDateBeanList,mfestival);
            mMouthRecyclerView.setAdapter(monthViewAdapter);
        } else {
            monthViewAdapter.setDateBeanList(mDateBeanList).setFestival(mfestival);
            monthViewAdapter.notifyDataSetChanged();
        }
        scrollMonthToSelect();

    }

    private void  scrollMonthToSelect(){
        List<String> selectedDateList = getSelectedDateList();
        if(selectedDateList!=null&&selectedDateList.size()>0){
            // Only the first selected date decides which month is scrolled to.
            String s = selectedDateList.get(0);
            scrollMonthToData(s);
        }
    }

    private void setFestival() {
        // Removing the old chips first means repeated refreshes never stack duplicate chips.
        ll_festival.removeAllViews();
        if (mfestival!=null&&mfestival.size()>0){
            for (MixCalendarData.FestivalBean festivalBean : mfestival) {
                 Date date = CalendarUtil.getDate(festivalBean.festivalDate,null);
                // Today's date is parsed again for each festival. A festival gets a chip only when
                // CalendarUtil.compare of its date against today returns true.
                Date currentCalendar = CalendarUtil.getDate(CalendarUtil.getCurrentDate(),null);
                boolean compare = CalendarUtil.compare(date,currentCalendar);
                if(compare){
                    TextView textView=new TextView(mContext);
                    // The tag keeps the raw festival date string so the click handler can read it
                    // back without looking up the bean.
                    textView.setTag(festivalBean.festivalDate);
                    textView.setText(festivalBean.festivalName);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                    textView.setPadding(Util.dp2px(mContext,13),Util.dp2px(mContext, 5),Util.dp2px(mContext,13), Util.dp2px(mContext, 5));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(Util.dp2px(mContext,5), 0, Util.dp2px(mContext,5), 0);
                    textView.setLayoutParams(layoutParams);
                    textView.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_recent_festival));
                    textView.setTextColor(ContextCompat.getColorStateList(mContext,R.color.bg_recent_festival_text_color));
                    ll_festival.addView(textView);
                }




            }
        }
        // Listeners are attached after all chips exist so that each handler can loop over the
        // complete row.
        if(ll_festival.getChildCount()>0){
            ll_recent_festival.setVisibility(VISIBLE);
            for (int i = 0; i < ll_festival.getChildCount(); i++) {
                int finalI = i;
                // Tapping a chip selects it and clears the selected state of every other chip,
                // which works like a radio group. It then scrolls to that festival's month and
                // marks the date in the adapter.
                ll_festival.getChildAt(i).setOnClickListener(view -> {
                    for (int j = 0; j < ll_festival.getChildCount(); j++) {
                        if(finalI == j){
                            ll_festival.getChildAt(j).setSelected(true);
                            mFestivalDate = (String)ll_festival.getChildAt(j).getTag();
                            calendarLinearLayoutConfig(mFestivalDate);


                        }else{
                            ll_festival.getChildAt(j).setSelected(false);
                        }
                    }
                });
            }
        }else{
            ll_recent_festival.setVisibility(GONE);
        }
    }

    private OnDateClickListener mOnDateClickListener;

    public void setOnDateClickListener(OnDateClickListener onDateClickListener) {
        mOnDateClickListener = onDateClickListener;
        monthViewAdapter.setOnDateClickListener(mOnDateClickListener);
    }



    public interface OnDateClickListener {
        void onOneDateClick(String mCurrentDate);

        void onDatesClick(List<String> selectedDateList);
    }

    private void scrollMonthToData(String  date){
        // The date must have at least two dash-separated parts. The first two, the year and the
        // month, are joined as year 年 month 月 to match getShowMonth of a month bean.
        if(mDateBeanList==null&&mDateBeanList.size()==0){
            return;
        }
        if(monthViewAdapter==null){
            return;
        }
        if(StringUtil.isNotEmpty(date)){
            String[] split = date.split("-");
            String showMonth =split[0]+"年"+split[1]+"月";
            for (int i = 0; i < mDateBeanList.size(); i++) {
                MixCalendarBean dateBean = mDateBeanList.get(i);
                if(showMonth.equals(dateBean.getShowMonth())){
                    int finalI = i;
                    // Each matching month posts its own task 100 ms later, giving the list time to
                    // lay out after notifyDataSetChanged. The label is set but hidden until the
                    // next scroll-state change shows it.
                    mMouthRecyclerView.postDelayed(() -> {
                        tv_temp_month.setText(showMonth);
                        tv_temp_month.setVisibility(INVISIBLE);
                        // Jumps the matched month to the top without an animated scroll.
                        RecycleViewTopSmoothScroller.scrollItemToTopNoScroller(finalI,  mMouthRecyclerView);
                    },100);
                }
            }
        }

    }

    private void calendarLinearLayoutConfig(String date){
        if(mDateBeanList==null&&mDateBeanList.size()==0){
            return;
        }
        if(monthViewAdapter==null){
            return;
        }
        scrollMonthToData(date);
        // Posted with no delay, so it runs once the click handler returns, which is before the 100
        // ms delayed scroll that scrollMonthToData queued.
        mMouthRecyclerView.post(() -> monthViewAdapter.setFestivalDate(date));



    }


    private void weekLayoutAddView() {
        // All seven labels share this one params object, and the weight of 1 with zero width
        // splits the row into equal columns.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        for (String day : mWeekStr) {
            TextView textView = new TextView(getContext());
            textView.setText(day);
            // Sunday and Saturday labels are shown in blue, and the weekdays use the common text
            // color.
            if("日".equals(day)||"六".equals(day)){
                textView.setTextColor(ColorUtil.getColor(getContext(), R.color.blue));
            }else{
                textView.setTextColor(ColorUtil.getColor(getContext(), R.color.common_text));
            }

            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params);
            textView.setPadding(5, 0, 5, 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            mWeekLayout.addView(textView);
        }

    }


}
