/*
 * Shows a fixed strip of 30 upcoming days as a RecyclerView list, each row with a MM/dd date and a
 * day label computed from a start Calendar taken when the adapter is built. A tap on a row goes
 * through onClick, which marks that row as selected, redraws the whole list and passes the row
 * position and a day string to the caller's OnItemClickListener. selectOne can also be called
 * directly to move the highlight. getCondignPositon works the other way, turning a date string
 * back into the row index for that day.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.CalendarUtil;

import java.util.Calendar;

public class DatechoiceRecycleAdapater extends RecyclerView.Adapter implements View.OnClickListener {
    private Context mContext;
    //显示的日期天数
    public static final int dateCount=30;
    public static final String dateFormatString="MM/dd";
    /**
     * Index of the highlighted row; -1 matches no row because positions start at 0, so nothing is
     * highlighted until selectOne is called.
     */
    private int selectPositon=-1;
    private LinearLayoutManager linearLayoutManager;
    private OnItemClickListener itemClickListener;
    /**
     * Captured once in the constructor, so every row date is counted from the moment the adapter
     * was created, not from the time of binding.
     */
    private Calendar firstDay=null;

    public DatechoiceRecycleAdapater(Context mContext, LinearLayoutManager linearLayoutManager,OnItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.linearLayoutManager=linearLayoutManager;
        this.itemClickListener=itemClickListener;
        firstDay=Calendar.getInstance();
    }


    /**
     * Calls notifyDataSetChanged so every visible row is rebound and the old highlight is cleared
     * along with the new one being drawn.
     */
    public void selectOne(int position){
        this.selectPositon=position;
        notifyDataSetChanged();
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The date offset is position+1, so row 0 is one step after firstDay; onClick uses the
        // same offset so the day it reports matches the one shown.
        MyViewHolder viewHolder=(MyViewHolder)holder;
        //设置时间,和时间文字显示
        Calendar calendar= CalendarUtil.afterNDay(firstDay,position+1);
        viewHolder.te1.setText(CalendarUtil.getNewDayString(calendar.getTime(),dateFormatString));
        viewHolder.te2.setText(getWeekString(position+1,calendar));
        // onClick reads this tag to find the holder, so it must be set on every bind for clicks on
        // recycled rows to work.
        viewHolder.itemView.setTag(viewHolder);
        // Both branches set the background, text colours and tag icon, so a recycled row never
        // keeps the look of the row it showed before.
        if(position==selectPositon){
            viewHolder.itemView.setBackgroundResource(R.color.specialline_date_blue);
            viewHolder.te1.setTextColor(mContext.getResources().getColor(R.color.blue));
            viewHolder.te2.setTextColor(mContext.getResources().getColor(R.color.blue));
            viewHolder.img_tag.setVisibility(View.VISIBLE);
        }else{
            viewHolder.itemView.setBackgroundResource(R.color.alltransparent);
            viewHolder.te1.setTextColor(mContext.getResources().getColor(R.color.common_text_second));
            viewHolder.te2.setTextColor(mContext.getResources().getColor(R.color.common_text_second));
            viewHolder.img_tag.setVisibility(View.GONE);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One click listener, the adapter itself, serves every row; the row is found later through
        // the item view's tag.
        MyViewHolder holder=new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.specialline_item_datelist,parent,false));
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return dateCount;
    }

    @Override
    public void onClick(View v) {
        // Each guard quietly ignores the click; because the listener check comes before selectOne,
        // a missing listener also means the highlight does not move.
        if(v==null){
            return;
        }
        if(v.getTag()==null){
            return;
        }
        if(!(v.getTag() instanceof MyViewHolder)){
            return;
        }
        if(itemClickListener==null){
            return;
        }
        final MyViewHolder viewHolder=(MyViewHolder) v.getTag();
        int position=viewHolder.getLayoutPosition();
        selectOne(position);
        Calendar calendar=CalendarUtil.afterNDay(firstDay,position+1);
        String dayTime=CalendarUtil.getDay(calendar);
        itemClickListener.onItemClick(viewHolder.getLayoutPosition(),dayTime);
    }




    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView te1;
        TextView te2;
        ImageView img_tag;

        public MyViewHolder(View itemView) {
            super(itemView);
            te1=(TextView) itemView.findViewById(R.id.te1);
            te2=(TextView) itemView.findViewById(R.id.te2);
            img_tag = (ImageView) itemView.findViewById(R.id.img_tag);
        }

    }

    //java获取当前日期的星期
    private String getWeekString(int posion,Calendar calendar){
        switch(posion){
            case 0:
                return "今天";
            case 1:
                return "明天";
            case 2:
                return "后天";
            default:
                return CalendarUtil.getWeek(calendar);
        }
    }

    /**
     * Whole days between the parsed date and firstDay, cut toward zero and clamped to 0..29.
     * Example: 36 hours ahead gives 129,600,000 ms / 86,400,000 = 1; a date in the past gives 0;
     * 45 days ahead gives 29.
     */
    public int getCondignPositon(String dateString){
        Calendar calendar=CalendarUtil.getOneCalendar(dateString);
        long intervalMilli =calendar.getTime().getTime()-firstDay.getTime().getTime();
        int xcount= (int) (intervalMilli/(24 * 60 * 60 * 1000));

        xcount=xcount<0?0:xcount;
        xcount=xcount>=dateCount?(dateCount-1):xcount;
        return xcount;
    }

    public interface OnItemClickListener{
        void onItemClick(int position,String dateSting);
    }
}
