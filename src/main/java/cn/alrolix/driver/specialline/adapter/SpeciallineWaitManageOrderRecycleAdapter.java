/*
 * Binds a list of Schedule rows into RecyclerView cards and routes taps on them, in either a
 * normal mode or a multi-select mode chosen by isCheckPattern. onCreateViewHolder registers the
 * adapter itself as the single click listener for each card and four of its buttons.
 * onBindViewHolder tags those views with their holder and shows or hides parts of the card
 * depending on scheduletype ("0" for a flow schedule with a nested list, "1" for a normal one) and
 * on the mode. onClick gets the row position back through the tag and either calls
 * OnItemClickListener or, in multi-select mode, toggles the row in isSelectedMap. isSelectedMap is
 * cleared each time the mode changes, so a selection never carries over from one mode to the next.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.specialline.bean.Schedule;
import cn.alrolix.driver.specialline.view.ListViewInScrollView;

import com.util.AbScreenUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 专线待发班次排班列表
 */

public class SpeciallineWaitManageOrderRecycleAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Replaced on every bind of a flow schedule, so it only ever refers to the nested adapter
     * created most recently.
     */
    private SpeciallineWaitManageFluxionAdapter fluxionAdapter;
    private Context mContext;
    private List<Schedule> objectList;
    private OnItemClickListener itemClickListener;
    /**
     * Maps an adapter position to true for each selected row; deselecting removes the key, so the
     * map never stores false. Keys are positions, not schedules, so they are not shifted if
     * objectList changes.
     */
    private HashMap<Integer, Boolean> isSelectedMap;
    private boolean isCheckPattern = false;
    private int dataCount = 10;

    /**
     * itemClickListener may be null; onClick then ignores every tap, including multi-select
     * toggles.
     */
    public SpeciallineWaitManageOrderRecycleAdapter(Context mContext, List<Schedule> objectList, OnItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.objectList = objectList;
        this.itemClickListener = itemClickListener;
        initChocie();
    }

    public void initChocie() {
        isSelectedMap = new HashMap<Integer, Boolean>();
    }

    /**
     * Returns the live map rather than a copy, so callers read the current selection and any
     * change they make shows on the next rebind.
     */
    public HashMap<Integer, Boolean> getChocieMap() {
        if (isSelectedMap == null) {
            isSelectedMap = new HashMap<Integer, Boolean>();
        }
        return isSelectedMap;
    }

    public boolean isCheckPattern() {
        return isCheckPattern;
    }

    /**
     * Clears the selection and rebinds every row even if the mode is unchanged, so switching modes
     * always starts with nothing selected.
     */
    public void setCheckPattern(boolean checkPattern) {
        isCheckPattern = checkPattern;
        initChocie();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        MyViewHolder viewHolder = (MyViewHolder) holder;
        // A flow schedule ("0") gets a new nested adapter over its flowoperationscheduleList each
        // time it is bound. The nested list is disabled so it does not react to touches itself.
        // The reassignment bar shows only when isflowreassignment is "1", and is always hidden for
        // other schedule types.
        if ("0".equals(objectList.get(position).scheduletype)) {
            fluxionAdapter = new SpeciallineWaitManageFluxionAdapter(mContext, objectList.get(position).flowoperationscheduleList);
            viewHolder.lv_fluxion.setAdapter(fluxionAdapter);
            viewHolder.lv_fluxion.setClickable(false);
            viewHolder.lv_fluxion.setPressed(false);
            viewHolder.lv_fluxion.setEnabled(false);
            if("1".equals(objectList.get(position).isflowreassignment)) {
                viewHolder.ll_reassignment.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ll_reassignment.setVisibility(View.GONE);
            }
        }else{
            viewHolder.ll_reassignment.setVisibility(View.GONE);
        }



        // Each clickable view carries its holder, so onClick can read the holder's current adapter
        // position instead of the position captured at bind time.
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.tv_changedriver.setTag(viewHolder);
        viewHolder.tv_changecar.setTag(viewHolder);
        viewHolder.tv_buttontext.setTag(viewHolder);
        viewHolder.tv_reassignment.setTag(viewHolder);

        /**********左边view选中未选中*********/
        if (objectList.get(position).button != null) {
            // A status button appears only for button types "4" or "5"; onClick applies the same
            // test before calling onItemChangeStatus.
            if ("4".equals(objectList.get(position).button.buttontype) || "5".equals(objectList.get(position).button.buttontype)) {
                viewHolder.tv_buttontext.setVisibility(View.VISIBLE);
                viewHolder.tv_buttontext.setText(objectList.get(position).button.buttontext);
            } else {
                viewHolder.tv_buttontext.setVisibility(View.GONE);
            }

        } else {
            viewHolder.tv_buttontext.setVisibility(View.GONE);
        }
        // Multi-select mode hides the status button, the operation bar and the side markers, and
        // shows the left checkbox on a background with a rounded left side. The checkbox is
        // selected only when the map holds true for this position.
        if (isCheckPattern) {
            viewHolder.tv_buttontext.setVisibility(View.GONE);
            viewHolder.ll_showoperation.setVisibility(View.GONE);
            viewHolder.v_leftside.setVisibility(View.GONE);
            viewHolder.v_rightside.setVisibility(View.GONE);
            viewHolder.rl_leftchoice.setVisibility(View.VISIBLE);
            viewHolder.rl_mainView.setBackgroundResource(R.drawable.bg_item_rectangle_white_linegray_leftoval);
            if (isSelectedMap.containsKey(position) && isSelectedMap.get(position)) {
                viewHolder.img_choice.setSelected(true);
            } else {
                viewHolder.img_choice.setSelected(false);
            }
        } else {
            // Leaving multi-select mode applies the same type "4"/"5" button rule again, because
            // the block above may have hidden the button.
            viewHolder.tv_buttontext.setVisibility(objectList.get(position).button != null
                    && ("4".equals(objectList.get(position).button.buttontype) || "5".equals(objectList.get(position).button.buttontype))
                    ? View.VISIBLE : View.GONE);
            viewHolder.ll_showoperation.setVisibility(View.VISIBLE);
            viewHolder.v_leftside.setVisibility(View.VISIBLE);
            viewHolder.v_rightside.setVisibility(View.VISIBLE);
            viewHolder.rl_leftchoice.setVisibility(View.GONE);
            viewHolder.rl_mainView.setBackgroundResource(R.drawable.bg_item_rectangle_white_linegray);
        }
        /**********左边view选中未选中*********/

        /**********已售数量*********/
        if ("0".equals(objectList.get(position).scheduletype)) {
            // The sold-ticket badge uses one background for flow schedules ("0") and another for
            // all other types.
            viewHolder.tv_sellnum.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_rectangle_fluxion_blue));
        } else {
            viewHolder.tv_sellnum.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_rectangle_blue_lefttop_rightdown));
        }
        /**********已售数量*********/

        viewHolder.tv_drivername.setText(objectList.get(position).drivername);
        viewHolder.tv_startname.setText(objectList.get(position).departname);
        viewHolder.tv_endname.setText(objectList.get(position).reachname);

        viewHolder.tv_sellnum.setText(objectList.get(position).sellticketnumval);
        viewHolder.tv_departtime.setText(objectList.get(position).departtime);
        // The first-departure label uses headdeparttime, and the last-departure label reuses
        // departtime. For a flow schedule, departtime is therefore shown as the last departure.
        viewHolder.tv_firsttime.setText("首班" + objectList.get(position).headdeparttime);
        viewHolder.tv_lasttime.setText("末班" + objectList.get(position).departtime);
        viewHolder.tv_plate_number.setText(objectList.get(position).vehicleno);


        // The count text is set whenever the value is non-empty, but the view is visible only if
        // the value parses as a float above zero. For example, "2" is shown and "0" is INVISIBLE.
        // INVISIBLE keeps the row's spacing, where GONE would not.
        if (StringUtil.isNotEmpty(objectList.get(position).takepassengernum)) {
            viewHolder.tv_takepassengernum.setText("接人数：" + objectList.get(position).takepassengernum);
            viewHolder.tv_takepassengernum.setVisibility(Float.parseFloat(objectList.get(position).takepassengernum) > 0 ? View.VISIBLE : View.INVISIBLE);
        } else {
            viewHolder.tv_takepassengernum.setVisibility(View.INVISIBLE);
        }

        if (StringUtil.isNotEmpty(objectList.get(position).sendpassengernum)) {
            viewHolder.tv_sendpassengernum.setText("送人数：" + objectList.get(position).sendpassengernum);
            viewHolder.tv_sendpassengernum.setVisibility(Float.parseFloat(objectList.get(position).sendpassengernum) > 0 ? View.VISIBLE : View.INVISIBLE);
        } else {
            viewHolder.tv_sendpassengernum.setVisibility(View.INVISIBLE);
        }

        /**********迭代班次还是普通班次状态*********/
        if ("1".equals(objectList.get(position).scheduletype)) {
            viewHolder.tv_departtime.setVisibility(View.VISIBLE);
            viewHolder.tv_firsttime.setVisibility(View.GONE);
            viewHolder.tv_lasttime.setVisibility(View.GONE);
            viewHolder.ll_normal.setVisibility(View.VISIBLE);
            viewHolder.lv_fluxion.setVisibility(View.GONE);
            viewHolder.tv_flow.setVisibility(View.GONE);
        } else {
            viewHolder.tv_departtime.setVisibility(View.GONE);
            viewHolder.tv_firsttime.setVisibility(View.VISIBLE);
            viewHolder.tv_lasttime.setVisibility(View.VISIBLE);
            viewHolder.ll_normal.setVisibility(View.GONE);
            viewHolder.lv_fluxion.setVisibility(View.VISIBLE);
            viewHolder.tv_flow.setVisibility(View.VISIBLE);
        }

        /*****************是否可以可以调整*********/
        if ("1".equals(objectList.get(position).scheduletype)) {
            if ("1".equals(objectList.get(position).iscanreassignment)) {
                viewHolder.ll_showoperation.setVisibility(View.VISIBLE);
                viewHolder.img_choice.setEnabled(true);
            } else {
                viewHolder.ll_showoperation.setVisibility(View.GONE);
                viewHolder.img_choice.setEnabled(false);
            }
        } else {
            viewHolder.ll_showoperation.setVisibility(View.VISIBLE);
            viewHolder.img_choice.setEnabled(false);
        }
        // Multi-select mode overrides the choice above and always hides the operation bar.
        if (isCheckPattern) {
            viewHolder.ll_showoperation.setVisibility(View.GONE);
        }

        // Adds the layout listeners once per holder, so repeated binds do not stack more
        // listeners. They stay attached and run on every layout pass of the text views.
        if (!viewHolder.layoutListenersAdded) {
            viewHolder.layoutListenersAdded = true;
            // Aligns the start circle with the middle of the start name. Top padding is half the
            // measured text height minus 3dp converted by AbScreenUtils.dp2px. For a 40px-tall
            // name and a conversion result of 6, the padding is 20 − 6 = 14px.
            viewHolder.tv_startname.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ((MyViewHolder) holder).rl_circle_start.setPadding(0, ((MyViewHolder) holder).tv_startname.getMeasuredHeight() / 2 - AbScreenUtils.dp2px(3), 0, 0);

                }
            });

            // Works the same way for the end name, but sets bottom padding so the end circle lines
            // up with the middle of the end text.
            viewHolder.tv_endname.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ((MyViewHolder) holder).rl_circle_end.setPadding(0, 0, 0, ((MyViewHolder) holder).tv_endname.getMeasuredHeight() / 2 - AbScreenUtils.dp2px(3));

                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One listener, the adapter, serves the card and its four buttons; onClick tells them
        // apart by view id.
        SpeciallineWaitManageOrderRecycleAdapter.MyViewHolder holder = new SpeciallineWaitManageOrderRecycleAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.specialline_item_orderlist_waitmanage, parent, false));
        holder.itemView.setOnClickListener(this);
        holder.tv_changedriver.setOnClickListener(this);
        holder.tv_changecar.setOnClickListener(this);
        holder.tv_buttontext.setOnClickListener(this);
        holder.tv_reassignment.setOnClickListener(this);
        return holder;
    }


    @Override
    public int getItemCount() {
        // objectList is read live, so callers must notify the adapter after changing the list.
        return objectList.size();
    }

    @Override
    public void onClick(View view) {
        // Ignores views with no holder tag and taps made while no listener is set.
        if (view == null) return;
        if (view.getTag() == null) return;
        if (!(view.getTag() instanceof SpeciallineWaitManageOrderRecycleAdapter.MyViewHolder))
            return;
        if (itemClickListener == null) return;
        // The adapter position indexes objectList directly; a row with no position is ignored.
        int i = ((SpeciallineWaitManageOrderRecycleAdapter.MyViewHolder) view.getTag()).getAdapterPosition();
        // NO_POSITION happens when the row is being removed or has not been laid out yet; using it
        // would index outside objectList.
        if (i == RecyclerView.NO_POSITION) return;
        switch (view.getId()) {
            case R.id.tv_changedriver:
                // Driver and car changes are passed on only when the schedule has
                // iscanreassignment "1"; other taps on these buttons do nothing.
                if (!"1".equals(objectList.get(i).iscanreassignment)) return;
                itemClickListener.onItemChangeDriver(i);
                break;
            case R.id.tv_changecar:
                if (!"1".equals(objectList.get(i).iscanreassignment)) return;
                itemClickListener.onItemChangeCar(i);
                break;
            case R.id.tv_buttontext:
                if (objectList.get(i).button != null
                        && ("4".equals(objectList.get(i).button.buttontype) || "5".equals(objectList.get(i).button.buttontype)))
                    itemClickListener.onItemChangeStatus(i);
                break;
            case R.id.tv_reassignment:
                if(itemClickListener != null) {
                    itemClickListener.onItemReassignment(i);
                }
                break;
            // The default case covers taps on the card itself (itemView), which has no separate id
            // case.
            default:
                // In multi-select mode, only normal schedules ("1") with iscanreassignment "1" can
                // be toggled. Others return without any change, matching the disabled checkbox set
                // in onBindViewHolder.
                if (isCheckPattern) {//多选状态点击item 对checkbox直接进行操作
                    if (!"1".equals(objectList.get(i).iscanreassignment) || !"1".equals(objectList.get(i).scheduletype))
                        return;
                    // Toggling removes the key instead of storing false, which keeps the map
                    // limited to selected rows. notifyItemChanged rebinds the row so img_choice
                    // shows the new state.
                    if (isSelectedMap.containsKey(i) && isSelectedMap.get(i)) {
                        isSelectedMap.remove(i);
                    } else {
                        isSelectedMap.put(i, true);
                    }
                    notifyItemChanged(i);
                }else {
                    itemClickListener.onItemClick(i);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position. A holder's one-time layout listeners therefore keep serving the row they were
        // added for.
        return position;
    }


    /**
     * Caches the card's child views found once at creation, so binding does not search the view
     * tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_departtime;

        private TextView tv_firsttime;

        private TextView tv_lasttime;

        private TextView tv_changedriver;

        private TextView tv_drivername;

        private View rl_leftchoice;

        private View rl_mainView;

        private View v_leftside;

        private View v_rightside;

        private TextView tv_startname;

        private TextView tv_endname;

        private ImageView img_choice;

        private TextView tv_sellnum;

        private TextView tv_plate_number;

        private TextView tv_changecar;

        private LinearLayout ll_showoperation;

        private LinearLayout ll_normal;

        private ListViewInScrollView lv_fluxion;

        private TextView tv_flow;

        private TextView tv_buttontext;

        private LinearLayout ll_reassignment;
        private TextView tv_reassignment;

        private TextView tv_takepassengernum;

        private TextView tv_sendpassengernum;

        private  RelativeLayout rl_circle_start;

        private  RelativeLayout rl_circle_end;

        /**
         * Set on the first bind so the global layout listeners are added only once for this
         * holder.
         */
        private boolean layoutListenersAdded;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_departtime = (TextView) itemView.findViewById(R.id.tv_departtime);
            tv_firsttime = (TextView) itemView.findViewById(R.id.tv_firsttime);
            tv_lasttime = (TextView) itemView.findViewById(R.id.tv_lasttime);
            tv_changedriver = (TextView) itemView.findViewById(R.id.tv_changedriver);
            tv_drivername = (TextView) itemView.findViewById(R.id.tv_drivername);
            rl_leftchoice = itemView.findViewById(R.id.rl_leftchoice);
            rl_mainView = itemView.findViewById(R.id.rl_mainView);
            v_leftside = itemView.findViewById(R.id.v_leftside);
            v_rightside = itemView.findViewById(R.id.v_rightside);
            tv_startname = (TextView) itemView.findViewById(R.id.tv_startname);
            tv_endname = (TextView) itemView.findViewById(R.id.tv_endname);
            img_choice = (ImageView) itemView.findViewById(R.id.img_choice);
            tv_sellnum = (TextView) itemView.findViewById(R.id.tv_sellnum);
            tv_plate_number = (TextView) itemView.findViewById(R.id.tv_plate_number);
            tv_changecar = (TextView) itemView.findViewById(R.id.tv_changecar);
            ll_showoperation = (LinearLayout) itemView.findViewById(R.id.ll_showoperation);
            ll_normal = (LinearLayout) itemView.findViewById(R.id.ll_normal);
            lv_fluxion = (ListViewInScrollView) itemView.findViewById(R.id.lv_fluxion);
            tv_flow = (TextView) itemView.findViewById(R.id.tv_flow);
            tv_buttontext = (TextView) itemView.findViewById(R.id.tv_buttontext);
            ll_reassignment = (LinearLayout) itemView.findViewById(R.id.ll_reassignment);
            tv_reassignment = (TextView) itemView.findViewById(R.id.tv_reassignment);
            tv_takepassengernum = (TextView) itemView.findViewById(R.id.tv_takepassengernum);
            tv_sendpassengernum = (TextView) itemView.findViewById(R.id.tv_sendpassengernum);
            rl_circle_start = (RelativeLayout) itemView.findViewById(R.id.rl_circle_start);
            rl_circle_end = (RelativeLayout) itemView.findViewById(R.id.rl_circle_end);
        }

    }

    /**
     * Every callback receives the row's adapter position in objectList.
     */
    public interface OnItemClickListener {
        /**
         * Called only when the schedule's iscanreassignment is "1".
         */
        void onItemChangeDriver(int position);

        void onItemChangeCar(int position);

        /**
         * Called only when the schedule has a button of type "4" or "5".
         */
        void onItemChangeStatus(int position);

        /**
         * Called for taps on the card only outside multi-select mode; in that mode a tap toggles
         * the selection instead.
         */
        void onItemClick(int position);

        void onItemReassignment(int position);//父班次重新安排事件
    }

}
