/*
 * Backs a ListView of operation schedules. Each row shows trip status, times, seats, driver,
 * vehicle and ticket count, plus a row of action buttons built from the schedule's button list.
 * setData swaps in a new list and an exhibition flag and refreshes the view. getCount caps the
 * list at two rows unless isMore is true. Clicks on the row body, one of three query areas or an
 * action button are all forwarded to a single OnItemClickListener with the row position.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.specialline.bean.Button;
import cn.alrolix.driver.specialline.bean.FlowOperationSchedule;

import java.util.ArrayList;
import java.util.List;

public class SpeciallineScheduleMessageAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<FlowOperationSchedule> flowOperationSchedules = new ArrayList<>();
    /**
     * Public and read on every getCount call; after changing it, the list still needs
     * notifyDataSetChanged before more or fewer rows appear.
     */
    public Boolean isMore = false;
    /**
     * One flag for the whole list rather than per schedule; only the value "1" shows the
     * exhibition section, and then in every row.
     */
    private String isExhibition;

    public SpeciallineScheduleMessageAdapter(Context context, Boolean isMore) {
        this.mContext = context;
        this.isMore = isMore;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's list as is, so later edits to it show up on the next refresh; a null list
     * yields zero rows.
     */
    public void setData(List<FlowOperationSchedule> data, String is_exhibit) {
        this.flowOperationSchedules = data;
        this.isExhibition = is_exhibit;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Lists of zero or one item are always shown in full. Example: with 5 schedules and isMore
        // false the count is 2, so only the first two rows are built; with isMore true all 5 are.
        if (flowOperationSchedules == null || flowOperationSchedules.size() < 2) {
            return flowOperationSchedules != null ? flowOperationSchedules.size() : 0;
        }
        return isMore ? (flowOperationSchedules != null ? flowOperationSchedules.size() : 0) : (flowOperationSchedules == null ? 0 : 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly, so it needs a non-null list and a position below the current
        // size.
        return flowOperationSchedules.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. A new row is inflated once and its child views are cached in a
        // ViewHolder stored as the tag, and later calls reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_speciallineschedulemessage, null);
            holder = new ViewHolder();
            holder.tv_travelstatus = convertView.findViewById(R.id.tv_travelstatus);
            holder.tv_checkintime = convertView.findViewById(R.id.tv_checkintime);
            holder.tv_departdate = convertView.findViewById(R.id.tv_departdate);
            holder.tv_totalseatnum = convertView.findViewById(R.id.tv_totalseatnum);
            holder.tv_checkticketnum = convertView.findViewById(R.id.tv_checkticketnum);
            holder.driver_name = convertView.findViewById(R.id.driver_name);
            holder.tv_driverphone = convertView.findViewById(R.id.tv_driverphone);
            holder.tv_vehicleno = convertView.findViewById(R.id.tv_vehicleno);
            //展会分区跟内容
            holder.ll_isexhibition = convertView.findViewById(R.id.ll_isexhibition);
            holder.tv_workersnum = convertView.findViewById(R.id.tv_workersnum);
            holder.tv_passengernum = convertView.findViewById(R.id.tv_passengernum);

            holder.ll_container = convertView.findViewById(R.id.ll_container);
            holder.ll_btns = convertView.findViewById(R.id.ll_btns);

            holder.ll_checked = convertView.findViewById(R.id.ll_checked);
            holder.ll_zhigong = convertView.findViewById(R.id.ll_zhigong);
            holder.ll_chengke = convertView.findViewById(R.id.ll_chengke);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call because a recycled row still shows the previous
        // schedule's text.
        final FlowOperationSchedule flowOperationSchedule = flowOperationSchedules.get(position);
        holder.tv_travelstatus.setText("车次状态: " + StringUtil.getString(flowOperationSchedule.travelstatusval));
        holder.tv_checkintime.setText(flowOperationSchedule.checkintime);
        holder.tv_departdate.setText(flowOperationSchedule.starttime);
        holder.tv_totalseatnum.setText(flowOperationSchedule.totalseatnum);
        holder.driver_name.setText(flowOperationSchedule.drivername);
        holder.tv_driverphone.setText(flowOperationSchedule.driverphone);
        holder.tv_vehicleno.setText(flowOperationSchedule.vehicleno);
        holder.tv_checkticketnum.setText(flowOperationSchedule.checkticketnum);

        // Listeners are set again on each bind so the captured position matches the row this view
        // now shows.
        holder.ll_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // Query type 2 comes from the checked area, 3 from the staff area and 4 from
                    // the passenger area; the listener tells them apart only by this number.
                    onItemClickListener.onQueryTypeClick(position, 2);
                }
            }
        });
        holder.ll_zhigong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onQueryTypeClick(position, 3);//职工查询
                }
            }
        });
        holder.ll_chengke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onQueryTypeClick(position, 4);//乘客查询
                }
            }
        });

        holder.ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        // Old buttons are removed before new ones are added, since a recycled row may still hold
        // the previous schedule's buttons; a schedule with no buttons gets an empty container.
        if (flowOperationSchedule.buttons != null && flowOperationSchedule.buttons.size() > 0) {
            if (holder.ll_btns.getChildCount() > 0) {
                holder.ll_btns.removeAllViews();
            }
            for (Button button : flowOperationSchedule.buttons) {
                // Each button carries its type as its tag, and that type, not the label, is what
                // reaches onBtnTypeClick.
                android.widget.Button btn = createButton(button.buttontext, button.buttontype, position);
                holder.ll_btns.addView(btn);
            }
        } else {
            holder.ll_btns.removeAllViews();
        }
        //判断是否为多人展会订单
        if ("1".equals(isExhibition)) {
            holder.ll_isexhibition.setVisibility(View.VISIBLE);
        } else {
            holder.ll_isexhibition.setVisibility(View.GONE);
        }
        //设置展会显示内容
        holder.tv_workersnum.setText(StringUtil.getString(flowOperationSchedule.workersnum));
        // Both counts are set even when the exhibition section is hidden, so a row shown later
        // with the flag on never keeps stale values.
        holder.tv_passengernum.setText(StringUtil.getString(flowOperationSchedule.passengernum));
        return convertView;
    }

    /**
     * Builds an orange button 60 by 25.5 dp in size, with white 13 sp text and a 5 dp left margin;
     * the dp sizes are passed through Util.dp2px.
     */
    private android.widget.Button createButton(String buttonText, String buttonType, final int position) {
        android.widget.Button button = new android.widget.Button(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.dp2px(mContext, 60), Util.dp2px(mContext, 25.5f));
        lp.leftMargin = Util.dp2px(mContext, 5);
        button.setLayoutParams(lp);
        button.setText(buttonText);
        button.setPadding(1, 1, 1, 1);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        button.setBackgroundResource(R.drawable.bg_journey_orange);
        button.setTag(buttonType);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // String.valueOf turns a null tag into the text "null", so the listener always
                    // gets a non-null string.
                    onItemClickListener.onBtnTypeClick(position, String.valueOf(v.getTag()));
                }
            }
        });
        return button;
    }

    class ViewHolder {
        private TextView tv_travelstatus, tv_checkintime, tv_departdate, tv_totalseatnum, tv_checkticketnum, driver_name, tv_driverphone, tv_vehicleno;
        private LinearLayout ll_container, ll_btns, ll_checked, ll_zhigong, ll_chengke;
        private LinearLayout ll_isexhibition;//是否为多人展会订单
        private TextView tv_workersnum, tv_passengernum;//展会参数
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Every callback receives the row position in this adapter under the name flowscheduleid;
     * getItem turns it back into the schedule for that row.
     */
    public interface OnItemClickListener {
        void onBtnTypeClick(int flowscheduleid, String buttontype);

        void onQueryTypeClick(int flowscheduleid, int querytype);

        void onDepartClick(int flowscheduleid);

        void onItemClick(int flowscheduleid);
    }
}
