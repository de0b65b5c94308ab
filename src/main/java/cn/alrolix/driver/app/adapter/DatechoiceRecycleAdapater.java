/*
 * Shows dateCount consecutive days, starting with the day the adapter was created, and highlights
 * one of them. No dates are stored: each item's date is firstDay plus its position, so
 * onBindViewHolder, onClick and getCondignPositon all depend on the same day-offset mapping. A tap
 * marks the position selected and redraws, then hands the position and the date text from
 * CalendarUtil.getDay to the listener.
 */
package cn.alrolix.driver.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.CalendarUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatechoiceRecycleAdapater extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Pattern for the day label shown on each item.
     */
    public static final String dateFormatString = "MM/dd";

    /**
     * Starts at 0, the first day.
     */
    private int selectPositon = 0;
    /**
     * Fixed at construction, so the list does not move forward if the day changes while the
     * adapter lives.
     */
    private Calendar firstDay = null;

    /**
     * Public and can be written directly, but only setDateCount also redraws.
     */
    public int dateCount = 8;
    private Context mContext;
    private DatechoiceRecycleAdapater.OnItemClickListener itemClickListener;

    public DatechoiceRecycleAdapater(Context context, DatechoiceRecycleAdapater.OnItemClickListener itemClickListener){

        mContext = context;
        this.itemClickListener = itemClickListener;
        //某天
        String oldTime = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        // firstDay is built from today's yyyy-MM-dd text rather than from the current instant.
        this.firstDay = CalendarUtil.getOneCalendar(oldTime);
    }

    public void selectOne (int pos){

        selectPositon = pos;
        notifyDataSetChanged();

    }

    public void setDateCount(int count){

        dateCount = count;
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder p1, int p2) {
        final MyViewHolder holder = (MyViewHolder) p1;
        //某天
        Calendar nDay = CalendarUtil.afterNDay(firstDay, p2);
        String text = CalendarUtil.getNewDayString(nDay.getTime(), dateFormatString);
        // te2 gets fixed words for the first three positions and a weekday from
        // CalendarUtil.getWeek after that.
        holder.te1.setText(text);
        holder.te2.setText(getWeekString(p2,nDay));

        // Stores the holder on the item view so onClick can recover its position.
        holder.itemView.setTag(holder);

        // Colours and background are set in both branches because holders are reused for other
        // positions.
        if (p2==selectPositon){
            holder.itemView.setBackgroundResource(R.color.white_text);
            holder. te1.setTextColor(mContext.getResources().getColor(R.color.blue));
            holder. te2.setTextColor(mContext.getResources().getColor(R.color.blue));

        }else{
            holder.itemView.setBackgroundResource(R.color.date_bg_blue);
            holder. te1.setTextColor(mContext.getResources().getColor(R.color.white_text));
            holder. te2.setTextColor(mContext.getResources().getColor(R.color.white_text));

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p1, int p2) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_datelist,p1,false);
        MyViewHolder holder = new MyViewHolder(view);
        // The adapter itself is the one click listener shared by all items.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public int getItemCount() {
        // The count is independent of any data list, since every item is derived from firstDay.
        return dateCount;
    }

    @Override
    public int getItemViewType(int position)
    {
        return super.getItemViewType(position);
    }

    public static interface OnItemClickListener {
        void onItemClick(int position, String dateString);
    }

    @Override
    public void onClick(View v) {
        if (v == null)
            return;
        if (v.getTag() == null)
            return;
        if (!(v.getTag() instanceof MyViewHolder))
            return;
        // Without a listener the tap returns early and the selection is not changed.
        if (itemClickListener == null)
            return;

        MyViewHolder holder = (MyViewHolder) v.getTag();
        int positon = holder.getLayoutPosition();

        selectOne(positon);
        // Uses the same offset as binding, so the listener gets the date of the tapped item.
        Calendar nDay = CalendarUtil.afterNDay(firstDay, positon);
        String dateString = CalendarUtil.getDay(nDay);
        itemClickListener.onItemClick(holder.getLayoutPosition(),dateString);

    }

    //今天，明天，后天不加星期
    private String getWeekString(int positon, Calendar nDay) {
        String a;
        // Positions 0, 1 and 2 get fixed words; every later position gets the weekday of its date.
        switch (positon) {
            case 0:
                a = "今天";
                break;
            case 1:
                a = "明天";
                break;
            case 2:
                a = "后天";
                break;
            default:
                a = CalendarUtil.getWeek(nDay);
        }
        return a;
    }

    public int getCondignPositon(String dateString) {
        // Reverses the offset: whole days between firstDay and the given date, clamped to 0
        // through dateCount - 1. Integer division drops partial days. With dateCount 8, a date 3
        // days later gives 3, one 20 days later gives 7, and a past date gives 0.
        Date lastDay = CalendarUtil.getOneCalendar(dateString).getTime();
        Date nowDay = firstDay.getTime();
        long days = (lastDay.getTime() - nowDay.getTime()) / (1000 * 60 * 60 * 24);
        if (days < 0) {
            days = 0;
        }
        if (days >= dateCount) {
            days = dateCount - 1;
        }
        return (int) days;
    }


    /**
     * Holds the two text views of an item_datelist item: te1 for the date and te2 for the day
     * word.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView te1;
        TextView te2;


        public MyViewHolder(View itemView) {
            super(itemView);

            te1 = (TextView)itemView.findViewById(R.id.te1);
            te2 = (TextView)itemView.findViewById(R.id.te2);

        }
    }
}
