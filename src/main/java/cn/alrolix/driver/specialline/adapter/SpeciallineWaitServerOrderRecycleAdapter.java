/*
 * Binds a list of Schedule rows into a RecyclerView of waiting-to-serve line orders and turns taps
 * on parts of a row into calls on an OnItemClickListener. onCreateViewHolder registers this
 * adapter as the click listener for every clickable child and pads the route circles from layout
 * listeners. onBindViewHolder fills text, visibility and backgrounds from each schedule's
 * scheduletype, button, processexplain and count fields, and tags each clickable view with its
 * holder. onClick throttles taps with one adapter-wide timestamp. onNoDoubleClick then reads the
 * holder from the tag and picks a callback from the view id, scheduletype and button.buttontype.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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

import com.util.AbScreenUtils;

import java.util.List;

public class SpeciallineWaitServerOrderRecycleAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context mContext;
    /**
     * The list is kept by reference as passed to the constructor; each bind and each click reads
     * it at the row's position.
     */
    private List<Schedule> objectList;
    private OnItemClickListener itemClickListener;
    /**
     * Minimum gap in milliseconds between accepted taps, checked in onClick.
     */
    public static final int DELAY = 1000;
    /**
     * Time of the last accepted tap, shared by every row and every clickable view, so an accepted
     * tap on one row also blocks taps on other rows for DELAY ms. It starts at 0, so the first tap
     * always passes.
     */
    private long lastClickTime = 0;

    /**
     * The listener is stored as given; when it is null, onNoDoubleClick drops every tap.
     */
    public SpeciallineWaitServerOrderRecycleAdapter(Context context, List<Schedule> objectList, OnItemClickListener mItemClickListener) {
        this.mContext = context;
        this.objectList = objectList;
        this.itemClickListener = mItemClickListener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with its parent, so layout_ attributes on the item root are
        // applied.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.specialline_item_orderlist_waitserve, parent, false));
        // One adapter instance listens to all five views. onNoDoubleClick tells them apart by view
        // id, and itemView falls through to the default case.
        holder.itemView.setOnClickListener( this);
        holder.tv_startorend.setOnClickListener( this);
        holder.ll_checkticket.setOnClickListener( this);
        holder.iv_sellqrcode.setOnClickListener( this);
        holder.rl_waitserve.setOnClickListener( this);
        // Name heights are known only after layout, so the circles are padded from layout
        // listeners. The padding is half the name's measured height minus 3dp: a 60px name at 3x
        // density gives 30 - 9 = 21px, used as top padding for the start circle and bottom padding
        // for the end circle. These listeners are attached once per holder.
        holder.tv_startname.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs on each global layout pass of the name's view tree, so the padding follows the
            // name's height again after the holder is rebound to a longer or shorter name.
            @Override
            public void onGlobalLayout() {
                //这里得到itemView的一系列高度数据
                holder.rl_circle_start.setPadding(0, holder.tv_startname.getMeasuredHeight() / 2 - AbScreenUtils.dp2px(3), 0, 0);
            }
        });
        holder.tv_endname.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //这里得到itemView的一系列高度数据
                holder.rl_circle_end.setPadding(0, 0, 0, holder.tv_endname.getMeasuredHeight() / 2 - AbScreenUtils.dp2px(3));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Every clickable view is tagged with its holder on each bind. onNoDoubleClick ignores a
        // view whose tag is not a MyViewHolder, so an untagged view would swallow its taps.
        myViewHolder.itemView.setTag(myViewHolder);
        myViewHolder.tv_startorend.setTag(myViewHolder);
        myViewHolder.iv_sellqrcode.setTag(myViewHolder);
        myViewHolder.ll_checkticket.setTag(myViewHolder);
        myViewHolder.rl_waitserve.setTag(myViewHolder);
        //通用
        if ("1".equals(objectList.get(position).scheduletype)) {//跑班
            myViewHolder.tv_departtime.setVisibility(View.VISIBLE);
            myViewHolder.tv_sellnum.setText(objectList.get(position).sellticketnumval);
            myViewHolder.tv_sellnum.setBackgroundResource(R.drawable.bg_rectangle_blue_lefttop_rightdown);
            myViewHolder.tv_firsttime.setVisibility(View.GONE);
            myViewHolder.tv_lasttime.setVisibility(View.GONE);
        } else {//接驳摆渡
            myViewHolder.tv_departtime.setVisibility(View.GONE);
            myViewHolder.tv_sellnum.setText(objectList.get(position).scheduletypeval);
            myViewHolder.tv_sellnum.setBackgroundResource(R.drawable.shape_round_corner);
            myViewHolder.tv_firsttime.setVisibility(View.VISIBLE);
            myViewHolder.tv_lasttime.setVisibility(View.VISIBLE);
        }
        myViewHolder.tv_startname.setText(objectList.get(position).departname);
        myViewHolder.tv_endname.setText(objectList.get(position).reachname);
        myViewHolder.tv_departtime.setText(objectList.get(position).departtime);
        // The first-run label uses headdeparttime and the last-run label reuses departtime. Both
        // texts are set on every row, even when those views are GONE.
        myViewHolder.tv_firsttime.setText("首班" + objectList.get(position).headdeparttime);
        myViewHolder.tv_lasttime.setText("末班" + objectList.get(position).departtime);

        // A count shows only when it is non-empty and greater than zero after parsing as a float:
        // "3" shows, while "0" or "0.0" stays INVISIBLE. INVISIBLE keeps the view's space, so the
        // row height does not change. When the count is empty, the old text stays but is hidden. A
        // non-numeric value makes parseFloat throw NumberFormatException.
        if (StringUtil.isNotEmpty(objectList.get(position).takepassengernum)) {
            myViewHolder.tv_takepassengernum.setText("接人数：" + objectList.get(position).takepassengernum);
            myViewHolder.tv_takepassengernum.setVisibility(Float.parseFloat(objectList.get(position).takepassengernum)>0?View.VISIBLE: View.INVISIBLE);
        }else {
            myViewHolder.tv_takepassengernum.setVisibility(View.INVISIBLE);
        }
        if (StringUtil.isNotEmpty(objectList.get(position).sendpassengernum)) {
            myViewHolder.tv_sendpassengernum.setText("送人数："+objectList.get(position).sendpassengernum);
            myViewHolder.tv_sendpassengernum.setVisibility(Float.parseFloat(objectList.get(position).sendpassengernum)>0?View.VISIBLE: View.INVISIBLE);
        }else {
            myViewHolder.tv_sendpassengernum.setVisibility(View.INVISIBLE);
        }

        if ("1".equals(objectList.get(position).isshowsellqrcode)) {
            myViewHolder.iv_sellqrcode.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.iv_sellqrcode.setVisibility(View.GONE);
        }

        // Every bound schedule must carry a non-null button. An empty buttontext hides the
        // start/end button entirely.
        if (StringUtil.isNotEmpty(objectList.get(position).button.buttontext)) {
            myViewHolder.tv_startorend.setVisibility(View.VISIBLE);
            myViewHolder.tv_startorend.setText(objectList.get(position).button.buttontext);
        } else {
            myViewHolder.tv_startorend.setVisibility(View.GONE);
        }
        String processexplain = objectList.get(position).processexplain;
        // A non-empty process explanation replaces the ticket-check area with the explanation text
        // and a white bottom. Otherwise the ticket-check area shows, with a gray or orange bottom
        // chosen by button type.
        if (StringUtil.isNotEmpty(processexplain)) {
            myViewHolder.ll_bottom.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_item_rectangle_white_bottom));
            myViewHolder.tv_processexplain.setVisibility(View.VISIBLE);
            myViewHolder.ll_checkticket.setVisibility(View.GONE);

            // 以%分隔，奇数段标为橙色
            String[] array = processexplain.split("%");
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Example: "Pay %5% now" splits into "Pay ", "5" and " now", and only index 1, "5", is
            // coloured. split drops trailing empty strings, so a text ending in "%" yields no
            // empty last segment.
            for (int i = 0; i <= array.length - 1; i++) {
                if (i % 2 != 0) {
                    builder.append(array[i]);
                    // The span runs from builder.length() - array[i].length() to builder.length(),
                    // which is exactly the segment just appended. EXCLUSIVE_EXCLUSIVE keeps later
                    // appends outside the colour.
                    builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_text_orange)),
                            builder.length() - array[i].length(), builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.append(array[i]);
                }

            }
            myViewHolder.tv_processexplain.setText(builder);
        } else {
            myViewHolder.tv_processexplain.setVisibility(View.GONE);
            myViewHolder.ll_checkticket.setVisibility(View.VISIBLE);
            // Uses the same test as the ticket-check tap in onNoDoubleClick. An empty or "0"
            // buttontype gives the gray bottom, and the tap is ignored there; any other value
            // gives orange, and the tap is passed on.
            if (StringUtil.isEmpty(objectList.get(position).button.buttontype) || "0".equals(objectList.get(position).button.buttontype)) {
                myViewHolder.ll_bottom.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_item_rectangle_gray_bottomoval));
            } else {//可查票
                myViewHolder.ll_bottom.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_item_rectangle_orange_bottomoval));
            }
        }

        // Splits on scheduletype again to set the planned start time: it is hidden for "1" and,
        // for other types, shown only when planstarttime is non-empty. tv_sellnum and the station
        // names are set once more with the same values as above.
        if ("1".equals(objectList.get(position).scheduletype)) {//跑班
            myViewHolder.tv_sellnum.setText(objectList.get(position).sellticketnumval);
            myViewHolder.tv_sellnum.setBackgroundResource(R.drawable.bg_rectangle_blue_lefttop_rightdown);
            myViewHolder.tv_plan_send_time.setVisibility(View.GONE);
        } else {//接驳摆渡
            myViewHolder.tv_sellnum.setText(objectList.get(position).scheduletypeval);
            myViewHolder.tv_sellnum.setBackgroundResource(R.drawable.shape_round_corner);
            if (StringUtil.isEmpty(objectList.get(position).planstarttime)) {
                myViewHolder.tv_plan_send_time.setVisibility(View.GONE);
            } else {
                myViewHolder.tv_plan_send_time.setVisibility(View.VISIBLE);
                myViewHolder.tv_plan_send_time.setText(objectList.get(position).planstarttime);
            }

        }
        myViewHolder.tv_startname.setText(objectList.get(position).departname);
        myViewHolder.tv_endname.setText(objectList.get(position).reachname);
    }

    /**
     * All callbacks receive the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemDepart(int position);

        void onItemEnd(int position);

        void onItemCheckTicket(int position);

        void onItemSellQrcode(int position);

        void onItemReport(int position);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no position is ever bound against it.
        return objectList != null ? objectList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Keeps RecyclerView's default, so every row shares one view type and one layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Example with DELAY 1000: after a tap accepted at t=5000 ms, a tap at 5800 (gap 800) is
        // dropped and one at 6001 is accepted. A dropped tap does not move lastClickTime, so the
        // window is always measured from the last accepted tap.
        if (currentTime - lastClickTime > DELAY) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    /**
     * Resolves the holder from the view's tag and dispatches by view id. Every guard returns
     * silently: on a null view, a missing or foreign tag, or no listener.
     */
    public void onNoDoubleClick(View v) {
        if (null==v){
            return;
        }
        if (v.getTag() == null) {
            return;
        }
        if (!(v.getTag() instanceof  MyViewHolder)) {
            return;
        }
        if(itemClickListener==null){
            return;
        }
        final MyViewHolder myViewHolder = (MyViewHolder) v.getTag();
        // The adapter position indexes objectList directly; a row with no position is ignored.
        int layoutPosition = myViewHolder.getAdapterPosition();
        if (layoutPosition == RecyclerView.NO_POSITION) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_sellqrcode:
                //售卖二维码
                itemClickListener.onItemSellQrcode(layoutPosition);
                break;
            // Ticket check is passed on only when buttontype is non-empty and not "0", matching
            // the orange bottom drawn in onBindViewHolder.
            case R.id.ll_checkticket:
                //查票
                if (StringUtil.isEmpty(objectList.get(layoutPosition).button.buttontype)
                        || "0".equals(objectList.get(layoutPosition).button.buttontype)) {
                    return;
                }
                itemClickListener.onItemCheckTicket(layoutPosition);
                break;
            case R.id.rl_waitserve:
                itemClickListener.onItemClick(layoutPosition);
                break;
            // With scheduletype "0", buttontype "0" maps to onItemReport, "1" to onItemDepart and
            // "2" to onItemEnd. Any other scheduletype maps only "1" and "2", so a "0" button
            // there does nothing. Unlisted button types do nothing in both branches.
            case R.id.tv_startorend:
                //点击开始/结束录单 (实时按钮)
                if("0".equals(objectList.get(layoutPosition).scheduletype)){//摆渡接驳
                    if ("0".equals(objectList.get(layoutPosition).button.buttontype)) {//开始录单
                        itemClickListener.onItemReport(layoutPosition);
                    } else if ("1".equals(objectList.get(layoutPosition).button.buttontype)) {//发车
                        itemClickListener.onItemDepart(layoutPosition);
                    } else if ("2".equals(objectList.get(layoutPosition).button.buttontype)){//结束录单
                        itemClickListener.onItemEnd(layoutPosition);
                    }
                }else {//非摆渡接驳参数的显示
                    if ("1".equals(objectList.get(layoutPosition).button.buttontype)) {//发车
                        itemClickListener.onItemDepart(layoutPosition);
                    } else if ("2".equals(objectList.get(layoutPosition).button.buttontype)) {//结束录单
                        itemClickListener.onItemEnd(layoutPosition);
                    }
                }
                break;
            // Reached by itemView, whose id matches no case. scheduletype "1" always opens the
            // item. Other types open it only when buttontype is non-empty and not "0": for example
            // "2" opens, while "" and "0" do not.
            default:
                if("1".equals(objectList.get(layoutPosition).scheduletype)){
                    itemClickListener.onItemClick(layoutPosition);
                }else {//接驳摆渡规则限制的可点击区域
                    if ("0".equals(objectList.get(layoutPosition).button.buttontype)){
                        return;
                    }
                    if (StringUtil.isNotEmpty(objectList.get(layoutPosition).button.buttontype)){//开始录单或结束录单
                        itemClickListener.onItemClick(layoutPosition);
                    }
                }
                break;
        }
    }

    /**
     * Looks up the item's child views once per holder, so binding does not search the view tree
     * each time. Each field is filled by findViewById with ids from the inflated layout.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_departtime;//班次发车时间/首班发车时间
        private TextView tv_firsttime;//首班
        private TextView tv_lasttime;//末班
        private TextView tv_startorend;//(开始录单/发车)/结束录单
        private TextView tv_sellnum;//售票数/接驳（摆渡）
        private TextView tv_startname;//开始地点
        private TextView tv_endname;//结束地点
        private TextView tv_processexplain;//补票流程/退票流程说明
        private TextView tv_plan_send_time;//摆渡预计发车时间
        private LinearLayout ll_checkticket;//查票
        private LinearLayout ll_bottom;
        private RelativeLayout rl_circle_start, rl_circle_end;
        private ImageView iv_startpoint;

        private TextView tv_takepassengernum;
        private TextView tv_sendpassengernum;

        private ImageView iv_sellqrcode;//售卖二维码

        private RelativeLayout rl_waitserve;

        public MyViewHolder(View view) {
            super(view);
            tv_departtime = (TextView) view.findViewById(R.id.tv_departtime);
            tv_firsttime = (TextView) view.findViewById(R.id.tv_firsttime);
            tv_lasttime = (TextView) view.findViewById(R.id.tv_lasttime);
            tv_startorend = (TextView) view.findViewById(R.id.tv_startorend);
            tv_sellnum = (TextView) view.findViewById(R.id.tv_sellnum);
            tv_startname = (TextView) view.findViewById(R.id.tv_startname);
            tv_endname = (TextView) view.findViewById(R.id.tv_endname);
            tv_processexplain = (TextView) view.findViewById(R.id.tv_processexplain);
            tv_plan_send_time = (TextView) view.findViewById(R.id.tv_plan_send_time);
            ll_checkticket = (LinearLayout) view.findViewById(R.id.ll_checkticket);
            ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
            rl_circle_start = (RelativeLayout) view.findViewById(R.id.rl_circle_start);
            rl_circle_end = (RelativeLayout) view.findViewById(R.id.rl_circle_end);
            iv_startpoint = (ImageView) view.findViewById(R.id.iv_startpoint);

            tv_takepassengernum = (TextView) view.findViewById(R.id.tv_takepassengernum);
            tv_sendpassengernum = (TextView) view.findViewById(R.id.tv_sendpassengernum);
            iv_sellqrcode = (ImageView) view.findViewById(R.id.iv_sellqrcode);

            rl_waitserve = (RelativeLayout) view.findViewById(R.id.rl_waitserve);
        }
    }
}
