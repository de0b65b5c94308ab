/*
 * Renders one month's day cells. Each bound cell shows the solar day, lunar text and a work/rest
 * mark, then layers colours for weekend, today, sale state and selection, flashes a matching
 * festival date and dims dates that cannot be cancelled. The month-level adapter feeds in state
 * through setList, setMultiselectMode, setNoCancelledDateList, setSelectedDateList or
 * setSelectedDate, and setSelFestival. Only the last three call notifyDataSetChanged, so the
 * others show once one of those follows. A cell click is passed on with its list position only
 * while the cell's date text is enabled, and static helpers parse and format "yyyy-MM-dd" strings.
 */
package cn.alrolix.driver.app.view.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.bean.MixCalendarBean;
import cn.alrolix.driver.app.util.ColorUtil;
import cn.alrolix.driver.app.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthItemAdapter extends RecyclerView.Adapter<MonthItemAdapter.ViewHolder> {

    private static final String TAG = "MonthAdapter";
    /**
     * Days shown in the grid, including any leading blank cells the caller adds. It must be set
     * before binding, because onBindViewHolder indexes it directly.
     */
    private List<MixCalendarBean.DaysBean> mList;
    private OnItemClickListener mItemClickListener;
    /**
     * Compared with each cell's getFestivaldate() when multiselect mode is off.
     */
    private String mSingleSelectedDate = "";

    private boolean isMultiselectMode = false;
    /**
     * Selected dates for multiselect mode, filled by copying in setSelectedDateList.
     */
    private List<String> mSelectedDateList = new ArrayList<>();
    /**
     * Dates that read as selected in multiselect mode whatever mSelectedDateList holds, and that
     * draw at 30% opacity in either mode.
     */
    private List<String> mChoiceNoCancelledDates = new ArrayList<>();
    /**
     * Date whose cell gets the blinking festival background when it equals that cell's
     * getFestivaldate().
     */
    private String mFestival = "";

    private Context mContext;
    /**
     * Today's date, captured once in the constructor with a 1-based month so it compares directly
     * with numbers parsed from "yyyy-MM-dd" strings.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;

    public MonthItemAdapter(Context context) {
        mContext = context;

        Calendar today = Calendar.getInstance();
        currentYear = today.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January reads 0 and is stored as 1.
        currentMonth = today.get(Calendar.MONTH) + 1;
        currentDay = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setSelectedDate(String selected) {
        mSingleSelectedDate = selected;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; the caller's next setSelectedDateList or setSelectedDate call refreshes the
     * grid.
     */
    public void setMultiselectMode(boolean isMultiselectMode) {
        this.isMultiselectMode = isMultiselectMode;
    }

    /**
     * Recreates the list if it is null and returns the live list, so a caller that edits the
     * result changes this adapter's selection directly.
     */
    public synchronized List<String> getSelectedDateList() {
        if (mSelectedDateList == null) {
            mSelectedDateList = new ArrayList<>();
        }
        return mSelectedDateList;
    }

    /**
     * Replaces the contents of this adapter's own list instead of keeping the caller's reference,
     * so later edits to the argument need another call to show.
     */
    public void setSelectedDateList(List<String> selectedDateList) {
        getSelectedDateList().clear();
        getSelectedDateList().addAll(selectedDateList);
        notifyDataSetChanged();
    }

    /**
     * Copies into the held list without redrawing.
     */
    public void setNoCancelledDateList(List<String> noCancelledDateList) {
        mChoiceNoCancelledDates.clear();
        mChoiceNoCancelledDates.addAll(noCancelledDateList);
    }

    public void setSelFestival(String festival) {
        mFestival = festival;
        notifyDataSetChanged();
    }

    /**
     * Stores the reference without notifying; the grid shows it once the adapter is attached or
     * another setter here notifies.
     */
    public void setList(List<MixCalendarBean.DaysBean> list) {
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.month_item, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position i is captured here and reused by the click listener below, which reports it as
        // the index into mList.
        final int i = holder.getLayoutPosition();
        MixCalendarBean.DaysBean daysBean = mList.get(i);
        // A date like "2019-01-05" yields {"2019","01","05"} for the today check; a value without
        // two dashes skips that check.
        String[] split = daysBean.getFestivaldate().split("-");
        int isweek = daysBean.isweek;
        String yday = daysBean.getYday();
        String nday = daysBean.getNday();
        // Holders are recycled, so before each bind the work/rest text is shown and the selection
        // background hidden; otherwise a reused cell could keep the previous date's selected look.
        holder.tvWorkRest.setVisibility(View.VISIBLE);
        holder.imgChoiceBg.setVisibility(View.INVISIBLE);

        // A cell with an empty solar-day text takes the else branch and shows no text.
        if (!StringUtil.isEmpty(yday)) {
            holder.tvMonthDate.setText(yday);
            holder.tvMonthLunar.setText(nday);
            String workrestShow = daysBean.getWorkrestShow();
            if (StringUtil.isNotEmpty(workrestShow)) {
                holder.tvWorkRest.setText(workrestShow);
            } else {
                holder.tvWorkRest.setText(workrestShow);
            }

            // Colours are set in layers: the rest colour by default, blue when workrest is 1. The
            // later sale-state and selection steps overwrite these, so their order decides the
            // final look.
            holder.tvWorkRest.setTextColor(ContextCompat.getColor(mContext,R.color.calendar_rest));;
            if(daysBean.workrest == 1) {
                holder.tvWorkRest.setTextColor(ContextCompat.getColor(mContext,R.color.blue));;
            }
            if (isweek == 1) {
                holder.tvMonthDate.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
            } else {
                holder.tvMonthDate.setTextColor(ContextCompat.getColor(mContext, R.color.common_text));
            }

            // Today's cell shows "今天" at 13sp. Every other dated cell is reset to 16sp, so a
            // recycled holder that last showed today does not keep the smaller size.
            if (split.length > 2) {
                if (currentYear == Integer.parseInt(split[0])
                        && currentMonth == Integer.parseInt(split[1])
                        && currentDay == Integer.parseInt(split[2])) {
                    holder.tvMonthDate.setTextColor(ColorUtil.getColor(mContext, R.color.blue));
                    holder.tvMonthDate.setText("今天");
                    holder.tvMonthDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                } else {
                    holder.tvMonthDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            }

            // On a match, the background fades 1→0→1→0 over one second, which gives two blinks,
            // and the end listener hides it again.
            if (StringUtil.isNotEmpty(mFestival)
                    && mFestival.equals(daysBean.getFestivaldate())) {
                holder.imgBgForFestival.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(holder.imgBgForFestival, "alpha", 1f, 0f, 1f, 0f);
                animator.setDuration(1000);
                animator.start();
                // Attached after start() but still gets the end callback, because a 1000 ms
                // animation finishes on a later frame.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.imgBgForFestival.setVisibility(View.INVISIBLE);
                    }
                });
            }

            // Any of the three sale states keeps the cell clickable. The fallback greys all three
            // texts and disables the date text, which the click listener checks.
            if (daysBean.canSell()) {
                holder.tvMonthDate.setEnabled(true);
                holder.tvMonthLunar.setEnabled(true);
                holder.tvMonthLunar.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_second));
            } else if (daysBean.canPreSell()) {
                holder.tvMonthDate.setEnabled(true);
                holder.tvMonthLunar.setEnabled(true);
                holder.tvMonthLunar.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_second));
            } else if (daysBean.canGrabSell()) {
                holder.tvMonthDate.setEnabled(true);
                holder.tvMonthLunar.setEnabled(true);
            } else {
                holder.tvMonthDate.setEnabled(false);
                holder.tvMonthLunar.setEnabled(false);
                holder.tvMonthDate.setTextColor(mContext.getResources().getColor(R.color.text_hiht_cc));
                holder.tvMonthLunar.setTextColor(mContext.getResources().getColor(R.color.text_hiht_cc));
                holder.tvWorkRest.setTextColor(ContextCompat.getColor(mContext, R.color.text_hiht_cc));
            }
            // Selected cells (see isChoice) hide the work/rest mark and draw both texts in white
            // over the selection background, overriding the greys or blues set above.
            if (isChoice(daysBean.getFestivaldate())) {
                holder.tvWorkRest.setVisibility(View.GONE);
                holder.tvMonthDate.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.tvMonthLunar.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.imgChoiceBg.setVisibility(View.VISIBLE);
            }

        } else {
            holder.tvMonthDate.setText("");
            holder.tvMonthLunar.setText("");
            holder.tvMonthDate.setBackground(null);
            holder.tvWorkRest.setText("");
        }

        // The click is gated by whether tvMonthDate is enabled, not the whole cell. Disabled cells
        // still receive clicks, but nothing is reported.
        holder.vMonthItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mItemClickListener != null && holder.tvMonthDate.isEnabled()) {
                    mItemClickListener.onItemClick(v, i);
                }
            }
        });

        MixCalendarBean.DaysBean dayBean = mList.get(i);

        // needHide cells are removed from the layout with GONE, not just made invisible.
        if (dayBean.needHide()) {
            holder.vMonthItem.setVisibility(View.GONE);
        } else {
            holder.vMonthItem.setVisibility(View.VISIBLE);
        }   

        //不可取消的 透明度调低
        if (isNoCancelledDay(dayBean.getFestivaldate())) {
            // Alpha is set in both branches because a recycled holder would otherwise keep 0.3.
            holder.vMonthItem.setAlpha(0.3f);
        } else {
            holder.vMonthItem.setAlpha(1f);
        }
    }

    /**
     * Plain membership test; an empty list returns false before the lookup.
     */
    private boolean isNoCancelledDay(String dateBean) {
        if (mChoiceNoCancelledDates == null || mChoiceNoCancelledDates.size() == 0) {
            return false;
        }

        if (mChoiceNoCancelledDates.contains(dateBean)) {
            return true;
        }
        return false;
    }

    /**
     * In multiselect mode a non-cancellable date always reads as chosen, even when it is absent
     * from mSelectedDateList. In single mode only an exact string match with mSingleSelectedDate
     * counts, and an empty date never counts.
     */
    private boolean isChoice(String dateBean) {
        if (TextUtils.isEmpty(dateBean)) {
            return false;
        }

        if (isMultiselectMode) {
            if (isNoCancelledDay(dateBean)) {
                return true;
            }

            return getSelectedDateList().contains(dateBean);
        } else {
            return dateBean.equals(mSingleSelectedDate);
        }
    }

    /**
     * 周六周日判断
     *
     * @param year
     * @param month
     * @param day
     * @return 是否是周末
     * @throws ParseException
     */
    public boolean isWeekend(int year, int month, int day) throws ParseException {

        // Builds e.g. "2019-1-5" from a 1-based month; the pattern still parses single-digit
        // fields. Only Saturday and Sunday return true, and an unparsable string throws
        // ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd");
        Date date = sdf.parse(year + "-" + month + "-" + day);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            return true;
        } else {
            return false;

        }

    }

    /**
     * 比较两个日期的先后顺序
     *
     * @param startDate
     * @param endDate
     * @return 第一个日期是否晚于第二个日期
     */
    public static boolean isDateOneBigger(String startDate, String endDate) {
        // Returns true only when the first date is strictly later; equal dates leave the initial
        // false.
        boolean isBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(startDate);
            dt2 = sdf.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (dt1.getTime() > dt2.getTime()) {
            isBigger = true;
        } else if (dt1.getTime() < dt2.getTime()) {
            isBigger = false;
        }
        return isBigger;
    }

    /**
     * 返回想要的前后多少天 获取前后N天日期（String）
     */
    public static String getFetureDate(int past) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient, so a day-of-year past the year's end or below 1 rolls into the
        // adjacent year. For example, past = 3 on day 365 of a 365-day year gives day 3 of the
        // next year, and past = -1 gives yesterday.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + past);
        Date today = calendar.getTime();
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        String result = dft.format(today);
        Log.e(null, result);
        return result;
    }


    private void viewCanClick(TextView view) {
        view.setTextColor(Color.RED);
        view.setEnabled(true);
    }

    @Override
    public int getItemCount() {
        // Zero items while no list has been set.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Views are looked up once per holder, so all six ids must exist in month_item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvMonthDate;//1 2
        private final TextView tvMonthLunar;//初1
        private final View vMonthItem;//每一天
        private final TextView tvWorkRest;//假
        private final ImageView imgBgForFestival; // 节假日背景
        private final ImageView imgChoiceBg;

        public ViewHolder(View itemView) {
            super(itemView);

            tvMonthDate = itemView.findViewById(R.id.tvMonthDate);
            tvMonthLunar = itemView.findViewById(R.id.tvMonthLunar);
            vMonthItem = itemView.findViewById(R.id.vMonthItem);
            imgChoiceBg = itemView.findViewById(R.id.imgChoiceBg);
            tvWorkRest = itemView.findViewById(R.id.tvWorkRest);
            imgBgForFestival = itemView.findViewById(R.id.imgBgForFestival);

        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }


    /**
     * The position is the index into the list passed to setList, counting any leading blank cells.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
