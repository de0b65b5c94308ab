/*
 * Shows a driver's task list with two row layouts, chosen by islineschedule: getItemViewType
 * parses it as an integer, 0 inflates the fixed-schedule (固定班) layout and any other value the
 * rolling-schedule (流水班) layout. onBindViewHolder repeats the same "0" test to pick the matching
 * bind helper. That helper fills the texts, the selection background, a status badge through
 * setAttendState and a bar of action buttons through createBtn. Row taps and button taps both go
 * to the one ItemClickListener given to setItemClick. Until setData supplies a list, the adapter
 * reports no rows.
 */
package cn.alrolix.driver.bus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.ColorUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.bus.bean.DriverTaskBean;

import com.noober.background.drawable.DrawableCreator;
import com.noober.background.view.BLTextView;

import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter {
    /** 固定的文字数量 **/
    private static final int FIXATION_TEXT_NUM = 10;

    /**
     * Rows to show; null until setData is called, and while it is null getItemCount returns 0 so
     * no bind runs.
     */
    protected List<DriverTaskBean> tasklist = null;

    protected Context context;

    public TaskListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Swaps in the new list and redraws every row through notifyDataSetChanged; passing null
     * empties the view.
     */
    public void setData(List<DriverTaskBean> tasklist) {
        this.tasklist = tasklist;
        notifyDataSetChanged();
    }

    /**
     * Tap callbacks: itemClick receives the row position; btnClick receives the position, the
     * tapped button's code and the deviceconfig string that createBtn was given.
     */
    public interface ItemClickListener {
        void itemClick(int position);
        void btnClick(int position, String code, String deviceconfig);
    }

    protected ItemClickListener clickListener;

    public void setItemClick(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 gets the fixed-schedule holder and every other type, e.g. 1, the rolling
        // one, so the casts in the bind helpers rely on this choice and onBindViewHolder's "0"
        // test agreeing for each row.
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_bus_main_task_item_gd, parent, false);
            viewHolder = new GDTaskListAdapter_ViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_bus_main_task_item_ls, parent, false);
            viewHolder = new LSTaskListAdapter_ViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position is read once at bind time and captured by the row listener, so a tap
        // reports the index the row had when it was last bound.
        final int position2 = holder.getAbsoluteAdapterPosition();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.itemClick(position2);
                }
            }
        });

        // A null entry skips all binding, but the click listener above has already been replaced
        // for this row.
        DriverTaskBean bean = tasklist.get(position2);
        if (bean == null) {
            return;
        }

        // Mirrors the view-type rule: islineschedule "0" binds the fixed-schedule holder, anything
        // else the rolling one.
        if ("0".equalsIgnoreCase(bean.islineschedule)) {
            onBindGDViewHolder(holder, position2, bean);
        } else {
            onBindLSViewHolder(holder, position2, bean);
        }
    }

    /**
     * Fills a fixed-schedule row: departure time, both stations, plate, checked and sold counts,
     * remaining seats, status badge and buttons.
     */
    private void onBindGDViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, DriverTaskBean bean) {
        GDTaskListAdapter_ViewHolder holder1 = (GDTaskListAdapter_ViewHolder) holder;

        // Stops binding when the position lies beyond the current list.
        if (tasklist == null || tasklist.size() <= position) {
            return;
        }

        //选中状态
        if(bean.checked){
            // Holders are recycled, so the unselected branch must reset the background (resource 0
            // clears it), or a selected look would carry over to another task.
            holder1.ll_item.setBackgroundResource(R.drawable.bg_rectangle_blue_lineblue_5);
        }else{
            holder1.ll_item.setBackgroundResource(0);
        }

        holder1.tv_typename.setText("固定班");

        holder1.tv_time_start.setText(bean.departtime);
        holder1.tv_place_start.setText(bean.startstationname);
        holder1.tv_place_end.setText(bean.endstationname);
        holder1.tv_vehicleno.setText(bean.vehicleno);
        // The plate view collapses when there is no plate and is made visible again otherwise,
        // since a recycled row may have hidden it.
        if(StringUtil.isNullOrEmpty(bean.vehicleno)){
            holder1.tv_vehicleno.setVisibility(View.GONE);
        }else{
            holder1.tv_vehicleno.setVisibility(View.VISIBLE);
        }

        //已检已售人数
        String checkTxt = String.format("已检%s人  |  已售%s人", bean.checkednum, bean.sellednum);
        // With %s a null count prints as the word null; e.g. 3 checked and 20 sold gives "已检3人  |
        // 已售20人".
        holder1.tv_checkticket.setText(checkTxt);

        //余座人数
        String reservationTxt = String.format("余座%s人", bean.residualnum);
        holder1.tv_reservation.setText(reservationTxt);

        //发车状态：待执行  执行中  已结束
        setAttendState(bean.schedulestatus, bean.schedulestatusname, holder1.btv_schedule_state);
        holder1.btv_schedule_state.setText(bean.schedulestatusname);

        //Button
        holder1.ll_bottom_btn.removeAllViews();
        // Old buttons are removed first because holders are reused, so each bind shows only this
        // task's buttons. With no buttons, the divider and the button bar collapse with GONE.
        if (bean.buttonlist != null && bean.buttonlist.size() > 0) {
            holder1.v_bottom_line.setVisibility(View.VISIBLE);
            holder1.ll_bottom_btn.setVisibility(View.VISIBLE);
            for (int j = 0; j < bean.buttonlist.size(); j++) {
                DriverTaskBean.ActionButton button = bean.buttonlist.get(j);
                // Each button keeps this row's position and its own code; deviceconfig is passed
                // as "0" for every button here.
                createBtn(position, button.buttonname, button.buttoncode, holder1.ll_bottom_btn, "0");
            }
        } else {
            holder1.v_bottom_line.setVisibility(View.GONE);
            holder1.ll_bottom_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a rolling-schedule row: start and end times, stations, intermediate stop count, plate,
     * checked count, status badge and buttons. It shows no sold or remaining-seat figures.
     */
    private void onBindLSViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, DriverTaskBean bean) {
        LSTaskListAdapter_ViewHolder holder1 = (LSTaskListAdapter_ViewHolder) holder;

        if (tasklist == null || tasklist.size() <= position) {
            return;
        }

        //选中状态
        if(bean.checked){
            holder1.ll_item.setBackgroundResource(R.drawable.bg_rectangle_blue_lineblue_5);
        }else{
            holder1.ll_item.setBackgroundResource(0);
        }

        holder1.tv_typename.setText("流水班");

        //开始时间
        holder1.tv_time_start.setText(bean.starttime);
        //结束时间
        holder1.tv_time_end.setText(bean.endtime);
        //起点
        holder1.tv_place_start.setText(bean.startstationname);
        //终点
        holder1.tv_place_end.setText(bean.endstationname);
        //车牌
        holder1.tv_vehicleno.setText(bean.vehicleno);
        // Shown again in the else branch because the recycled row may have hidden the plate
        // earlier.
        if(StringUtil.isNullOrEmpty(bean.vehicleno)){
            holder1.tv_vehicleno.setVisibility(View.GONE);
        }else{
            holder1.tv_vehicleno.setVisibility(View.VISIBLE);
        }

        //半路站点数量
        if (StringUtil.isNullOrEmpty(bean.halfwaycount)) {
            holder1.tv_place_mid.setVisibility(View.GONE);
        } else {
            holder1.tv_place_mid.setVisibility(View.VISIBLE);
        }
        // The stop label is written whether or not it is visible; a count of 5 reads "5站".
        holder1.tv_place_mid.setText(StringUtil.getString(bean.halfwaycount) + "站");

        //已检人数
        String checkTxt = String.format("已检%s人", bean.checkednum);
        // Only the checked count appears in this layout, e.g. 7 gives "已检7人".
        holder1.tv_checkticket.setText(checkTxt);

        //发车状态：待执行  执行中  已结束
        setAttendState(bean.schedulestatus, bean.schedulestatusname, holder1.btv_schedule_state);
        holder1.btv_schedule_state.setText(bean.schedulestatusname);

        //Button
        holder1.ll_bottom_btn.removeAllViews();
        // Same button handling as the fixed-schedule row, except that the divider here is
        // viewLineBut.
        if (bean.buttonlist != null && bean.buttonlist.size() > 0) {
            holder1.viewLineBut.setVisibility(View.VISIBLE);
            holder1.ll_bottom_btn.setVisibility(View.VISIBLE);
            for (int j = 0; j < bean.buttonlist.size(); j++) {
                DriverTaskBean.ActionButton button = bean.buttonlist.get(j);
                createBtn(position, button.buttonname, button.buttoncode, holder1.ll_bottom_btn, "0");
            }
        } else {
            holder1.viewLineBut.setVisibility(View.GONE);
            holder1.ll_bottom_btn.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before setData.
        return tasklist == null ? 0 : tasklist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // islineschedule must hold an integer string here, since it is parsed directly into the
        // view type.
        DriverTaskBean bean = tasklist.get(position);
        return Integer.parseInt(bean.islineschedule);
    }

    /**
     * 运营状态>发车状态 设置车辆的状态
     * schedulestatus 发车状态：0待执行 1执行中 2已结束
     */
    protected void setAttendState(String schedulestatus, String schedulestatusname, BLTextView textView) {
        String colorText = "";
        if (StringUtil.isNotEmpty(schedulestatus)) {
            textView.setVisibility(View.VISIBLE);
            switch (schedulestatus) {
                case "0": //待执行
                    colorText = "#fead00";
                    break;
                case "1": //执行中
                    colorText = "#86c553";
                    break;
                case "2": //已结束
                    colorText = "#13b1eb";
                    break;
                default:
                    colorText = "#bfbebe";
                    break;
            }
            // The badge background is a solid shape with two of its four corners rounded by 13 dp,
            // converted to pixels for the current screen.
            textView.setBackground(new DrawableCreator.Builder().setSolidColor(Color.parseColor(colorText))
                    .setCornersRadius(Util.dp2px(context, 13), 0, Util.dp2px(context, 13), 0).build());
            textView.setText(schedulestatusname);
        } else {
            textView.setVisibility(View.INVISIBLE);
            return;
        }
    }

    /**
     * Builds one button and appends it to rowView: 27 dp high, wrap-content wide, 10 dp left
     * margin, 14 dp side padding, 13 sp white text. The code is stored as the view tag and read
     * back on tap, so btnClick gets it as a string along with the captured position and
     * deviceconfig.
     */
    protected void createBtn(final int position, String text, String code, LinearLayout rowView, String deviceconfig) {
        Button btn = new Button(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Util.dp2px(context, 27));
        params.gravity = Gravity.CENTER;
        params.leftMargin = Util.dp2px(context, 10);
        btn.setLayoutParams(params);
        btn.setPadding(Util.dp2px(context, 14), 0, Util.dp2px(context, 14), 0);
        btn.setTextColor(ColorUtil.getColor(context, R.color.white));
        btn.setBackgroundResource(R.drawable.bg_blue_circle_30);
        btn.setText(text);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        btn.setTag(code);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.btnClick(position, String.valueOf(v.getTag()), deviceconfig);
                }
            }
        });

        rowView.addView(btn);
    }

    //固定班
    private class GDTaskListAdapter_ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item;//行item
        //固定班，流水班
        TextView tv_typename;
        //发车时间
        TextView tv_time_start;
        //站点名称
        TextView tv_place_start;//起点名
        TextView tv_place_end;//终点
        //待执行  执行中  已结束
        BLTextView btv_schedule_state;//发车状态
        //车辆信息
        TextView tv_vehicleno;//车辆信息
        //已检已售人数
        TextView tv_checkticket;
        //余座人数
        TextView tv_reservation;
        /**
         * Bar that createBtn fills with action buttons; it is emptied on every bind.
         */
        LinearLayout ll_bottom_btn;
        /**
         * Divider above the buttons, hidden together with them when the task has no buttons.
         */
        View v_bottom_line;

        /**
         * Looks up each child view once, when the row is inflated from item_bus_main_task_item_gd,
         * so binding reuses these references.
         */
        public GDTaskListAdapter_ViewHolder(View itemView) {
            super(itemView);
            ll_item = itemView.findViewById(R.id.ll_item);
            //固定班，流水班
            tv_typename = itemView.findViewById(R.id.tv_typename);
            //发车时间
            tv_time_start = itemView.findViewById(R.id.tv_time_start);
            //站点名称
            tv_place_start = itemView.findViewById(R.id.tv_place_start);
            tv_place_end = itemView.findViewById(R.id.tv_place_end);
            //待执行  执行中  已结束
            btv_schedule_state = itemView.findViewById(R.id.btv_schedule_state);
            //车辆信息
            tv_vehicleno = itemView.findViewById(R.id.tv_vehicleno);
            //已检已售人数
            tv_checkticket = itemView.findViewById(R.id.tv_checkticket);
            //余座人数
            tv_reservation = itemView.findViewById(R.id.tv_reservation);
            //button
            ll_bottom_btn = itemView.findViewById(R.id.ll_bottom_btn);
            v_bottom_line = itemView.findViewById(R.id.v_bottom_line);
        }
    }

    /**
     * Views of the rolling-schedule row from item_bus_main_task_item_ls. Unlike the fixed-schedule
     * holder it adds an end time and a stop count, has no remaining-seat text, and names its
     * divider viewLineBut.
     */
    private class LSTaskListAdapter_ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item;//行item
        //固定班，流水班
        TextView tv_typename;
        //发车时间
        TextView tv_time_start;
        TextView tv_time_end;//到达时间
        //半路站点数
        TextView tv_place_mid;//半路站点数
        //站点名称
        TextView tv_place_start;//起点名
        TextView tv_place_end;//终点
        //待执行  执行中  已结束
        BLTextView btv_schedule_state;//发车状态
        //车辆信息
        TextView tv_vehicleno;//车辆信息
        //已检人数
        TextView tv_checkticket;
        LinearLayout ll_bottom_btn;
        View viewLineBut;

        public LSTaskListAdapter_ViewHolder(View itemView) {
            super(itemView);
            ll_item = itemView.findViewById(R.id.ll_item);
            //固定班，流水班
            tv_typename = itemView.findViewById(R.id.tv_typename);
            //发车时间
            tv_time_start = itemView.findViewById(R.id.tv_time_start);
            tv_time_end = itemView.findViewById(R.id.tv_time_end);
            //站点名称
            tv_place_start = itemView.findViewById(R.id.tv_place_start);
            tv_place_end = itemView.findViewById(R.id.tv_place_end);
            //待执行  执行中  已结束
            btv_schedule_state = itemView.findViewById(R.id.btv_schedule_state);
            //车辆信息
            tv_vehicleno = itemView.findViewById(R.id.tv_vehicleno);
            //已检人数
            tv_checkticket = itemView.findViewById(R.id.tv_checkticket);
            //button
            ll_bottom_btn = itemView.findViewById(R.id.ll_bottom_btn);
            viewLineBut = itemView.findViewById(R.id.viewLineBut);
            //半路站点数
            tv_place_mid = itemView.findViewById(R.id.tv_place_mid);
        }
    }

}
