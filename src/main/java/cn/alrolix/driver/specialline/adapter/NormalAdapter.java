/*
 * Lists a driver's past schedules in date order, with a date header above the first schedule of
 * each departure date. getView reuses rows through a tagged ViewHolder and fills each row's date,
 * stations, first and last times and schedule time. A scrolling label shows only for schedules
 * whose scheduletype is "0". The data comes only through the two-argument constructor.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.bean.DriverHistorySchedule;

import java.util.List;

public class NormalAdapter extends BaseAdapter {
    private Context context;
    private List<DriverHistorySchedule> driverhistoryschedule;

    public NormalAdapter(Context context){
        this.context=context;
    }

    public NormalAdapter(Context context, List<DriverHistorySchedule> driverhistoryschedule) {
        this.context=context;
        this.driverhistoryschedule=driverhistoryschedule;
    }

    @Override
    public int getCount() {
        // Reads the list directly, so the count is exactly the number of schedules passed in.
        return driverhistoryschedule.size();
    }

    @Override
    public Object getItem(int i) {
        return driverhistoryschedule.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.normal_schedule_item, null);
            holder = new ViewHolder();
            holder.tv_depart_date = (TextView) view.findViewById(R.id.tv_depart_date);
            holder.schedule_time = (TextView) view.findViewById(R.id.schedule_time);
            holder.tv_start_station = (TextView) view.findViewById(R.id.tv_start_station);
            holder.tv_reach_station = (TextView) view.findViewById(R.id.tv_reach_station);
            holder.ll_departdate_layout = (LinearLayout) view.findViewById(R.id.ll_departdate_layout);
            holder.ll_glide_schedule = (LinearLayout) view.findViewById(R.id.ll_glide_schedule);
            holder.tv_first_schedule = (TextView) view.findViewById(R.id.tv_first_schedule);
            holder.tv_last_schedule = (TextView) view.findViewById(R.id.tv_last_schedule);
            holder.flow_schedule = (TextView) view.findViewById(R.id.flow_schedule);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tv_depart_date.setText(driverhistoryschedule.get(i).departdate);
        holder.tv_start_station.setText(driverhistoryschedule.get(i).departname );
        holder.tv_reach_station.setText(driverhistoryschedule.get(i).reachname);
        holder.tv_first_schedule.setText(driverhistoryschedule.get(i).headdeparttime);
        holder.tv_last_schedule.setText(driverhistoryschedule.get(i).departtime);
        // Type "1" shows the departure time as the schedule time; every other type shows the
        // check-in time.
        if(driverhistoryschedule.get(i).scheduletype.equals("1")){
            holder.schedule_time.setText(driverhistoryschedule.get(i).departtime);
        }else {
            holder.schedule_time.setText(driverhistoryschedule.get(i).checkintime);
        }
        // The label text is always set, but it is visible only for type "0". INVISIBLE keeps its
        // space in the layout, so rows stay aligned.
        holder.flow_schedule.setText(driverhistoryschedule.get(i).scheduletypeval);//滑动字幕
        if(driverhistoryschedule.get(i).scheduletype.equals("0")){
            holder.flow_schedule.setVisibility(View.VISIBLE);//显示滑动字幕
        }else {
            holder.flow_schedule.setVisibility(View.INVISIBLE);//不显示滑动字幕
        }
        // Show the date header only when the date differs from the previous item
        if (i>=1){
            // The header appears only when the date differs from the row above. For dates A, A, B
            // it shows on rows 0 and 2 and is hidden on row 1. This only groups correctly when
            // equal dates sit next to each other, and both branches set visibility so recycled
            // rows don't keep an old state.
            String performdate=driverhistoryschedule.get(i).departdate;
            String performdate_2=driverhistoryschedule.get(i-1).departdate;
            if (performdate.equals(performdate_2)){
                holder.ll_departdate_layout.setVisibility(View.GONE);
            }else{
                holder.ll_departdate_layout.setVisibility(View.VISIBLE);
            }

        }else{
            // The first row has no row before it to compare with, so it always shows its header.
            holder.ll_departdate_layout.setVisibility(View.VISIBLE);
        }

        return view;

    }

    class ViewHolder {
        TextView tv_depart_date,schedule_time,tv_start_station,tv_reach_station;
        LinearLayout ll_departdate_layout,ll_glide_schedule;
        TextView  tv_first_schedule,tv_last_schedule;
        TextView  flow_schedule;
    }
}
