/*
 * Lists drivers and vehicles waiting in a flow queue, each row showing a time, a driver name and a
 * vehicle number, and supports a selection mode for picking several rows. setCheckPattern switches
 * between normal and selection mode and always clears the selection. In selection mode, tapping a
 * row toggles its index in the map that getChocieMap returns. Each row view and its driver and
 * vehicle areas carry the row's ViewHolder as a tag, so a single onClick resolves the current
 * adapter position and passes driver and vehicle taps to OnItemClickListener. Selections are keyed
 * by position, and replacing the list with setList keeps the old selection map.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.specialline.bean.QueryDriverReassignmentFlow;

import java.util.HashMap;
import java.util.List;

public class SpeciallineFlowWaitManageAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private OnItemClickListener itemClickListener;
    private SpeciallineWaitManageFluxionAdapter fluxionAdapter;
    private boolean isCheckPattern=false;  //true 为选择模式   false 为正常模式
    /**
     * Selected rows keyed by position; a row counts as selected only while its key maps to true,
     * and deselecting removes the key instead of storing false.
     */
    private HashMap<Integer, Boolean> isSelectedMap;
    private int dataCount=10;
    private Context mContext;
    private List<QueryDriverReassignmentFlow.FlowDetailsResponse> mList;
    /**
     * Replaces the data and redraws every row; the selection map is left unchanged, so previously
     * selected positions now refer to rows of the new list.
     */
    public void setList(List<QueryDriverReassignmentFlow.FlowDetailsResponse> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
    public SpeciallineFlowWaitManageAdapter(Context context,OnItemClickListener itemClickListener) {
        this.mContext=context;
        this.itemClickListener=itemClickListener;
        initChocie();
    }

    public void initChocie() {
        isSelectedMap = new HashMap<>();
    }
    /**
     * Returns the live map rather than a copy, so a caller's changes to it affect which rows show
     * as selected on the next bind.
     */
    public HashMap<Integer, Boolean> getChocieMap() {
        if (isSelectedMap == null) {
            isSelectedMap = new HashMap<>();
        }

        return isSelectedMap;
    }

    public boolean isCheckPattern() {
        return isCheckPattern;
    }

    /**
     * Any selection is cleared whenever the mode is set, in either direction, and all rows are
     * redrawn so the choice column appears or disappears.
     */
    public void setCheckPattern(boolean checkPattern) {
        isCheckPattern = checkPattern;
        initChocie();
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        // The tags point at the holder rather than a fixed position, so onClick can ask the holder
        // for its current adapter position after items move.
        myHolder.itemView.setTag(myHolder);
        myHolder.rl_driver.setTag(myHolder);
        myHolder.rl_car_number.setTag(myHolder);
        // With no planned start time the row shows the check-in time under the check-in label;
        // otherwise it shows the planned departure time.
        if(StringUtil.isEmpty(mList.get(position).planstarttime)){
            myHolder.tv_time_hint.setText("报班时间");
            myHolder.tv_time.setText(mList.get(position).checkintime);
        }else {
            myHolder.tv_time_hint.setText("计划发班时间");
            myHolder.tv_time.setText(mList.get(position).planstarttime);
        }
        myHolder.tv_driver_name.setText(mList.get(position).drivername);
        myHolder.tv_car_number.setText(mList.get(position).vehicleno);
        // Selection mode hides both side views, shows the choice column, swaps the background
        // drawable and marks the check image from the selection map.
        if(isCheckPattern){
            myHolder.v_leftside.setVisibility(View.GONE);
            myHolder.v_rightside.setVisibility(View.GONE);
            myHolder.rl_leftchoice.setVisibility(View.VISIBLE);
            myHolder.rl_mainView.setBackgroundResource(R.drawable.bg_item_rectangle_white_linegray_leftoval);
            if (isSelectedMap.containsKey(position) && isSelectedMap.get(position)) {//判断当前的item是否被选中,数据源是否存在position为key的数据，true为选中，false为未选中
                myHolder.img_choice.setSelected(true);
            } else {
                myHolder.img_choice.setSelected(false);
            }
        }else {
            myHolder.v_leftside.setVisibility(View.VISIBLE);
            myHolder.v_rightside.setVisibility(View.VISIBLE);
            myHolder.rl_leftchoice.setVisibility(View.GONE);
            myHolder.rl_mainView.setBackgroundResource(R.drawable.bg_item_rectangle_white_linegray);
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.specialline_item_flow_waitmanage, viewGroup, false));
        // Listeners are attached once per created holder; onClick handles all three views and
        // tells them apart by view id.
        holder.itemView.setOnClickListener(this);
        holder.rl_driver.setOnClickListener(this);
        holder.rl_car_number.setOnClickListener(this);
        return holder;
    }

    @Override
    public int getItemCount() {
        return mList==null?0:mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemChangeDriver(int position);
        void onItemChangeCar(int position);
    }
    @Override
    public void onClick(View v) {
        // A tap is ignored unless the view carries a ViewHolder tag and a listener is registered.
        if(v == null){
            return;
        }
        if(v.getTag() == null){
            return;
        }
        if(!(v.getTag() instanceof MyViewHolder)){
            return;
        }
        if(itemClickListener == null){
            return;
        }
        // The adapter position indexes mList directly; a row with no position is ignored.
        int position = ((MyViewHolder)v.getTag()).getAdapterPosition();
        if(position == RecyclerView.NO_POSITION){
            return;
        }
        // Driver and vehicle areas go to their own callbacks in both modes; a tap on the row
        // itself only toggles selection, and only in selection mode, and onItemClick is not called
        // from this method.
        switch (v.getId()){
            case R.id.rl_driver:
                if(itemClickListener!=null){
                    itemClickListener.onItemChangeDriver(position);
                }
                break;
            case R.id.rl_car_number:
                if(itemClickListener!=null){
                    itemClickListener.onItemChangeCar(position);
                }
                break;
            default:
                if(isCheckPattern){
                    if (isSelectedMap.containsKey(position) && isSelectedMap.get(position)) {//判断当前的item是否被选中,数据源是否存在position为key的数据，true为选中，false为未选中
                        isSelectedMap.remove(position);// 把当前选中的position从map集合中删除掉
                    } else {
                        isSelectedMap.put(position, true);//保存进map集合中
                    }
                    // Only the tapped row is redrawn to update its check image.
                    notifyItemChanged(position);//刷新状态
                }
                break;
        }
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        private View rl_leftchoice,rl_mainView,v_leftside,v_rightside;
        private ImageView img_choice;
        private TextView tv_time,tv_driver_name,tv_car_number;
        private RelativeLayout rl_driver,rl_car_number;
        private TextView tv_time_hint;

        public MyViewHolder(View itemView) {
            super(itemView);
            rl_leftchoice = itemView.findViewById(R.id.rl_leftchoice);
            rl_mainView = itemView.findViewById(R.id.rl_mainView);
            v_leftside = itemView.findViewById(R.id.v_leftside);
            v_rightside = itemView.findViewById(R.id.v_rightside);
            img_choice = (ImageView) itemView.findViewById(R.id.img_choice);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_driver_name = (TextView) itemView.findViewById(R.id.tv_driver_name);
            tv_car_number = (TextView) itemView.findViewById(R.id.tv_car_number);
            rl_driver = (RelativeLayout) itemView.findViewById(R.id.rl_driver);
            rl_car_number = (RelativeLayout) itemView.findViewById(R.id.rl_car_number);
            tv_time_hint = (TextView) itemView.findViewById(R.id.tv_time_hint);
        }
    }
}
