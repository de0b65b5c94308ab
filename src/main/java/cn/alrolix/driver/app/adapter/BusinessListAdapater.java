/*
 * Shows a list of business tags and keeps one of them highlighted as the selected tag. setData
 * swaps in the tag list, and onBindViewHolder sizes each item: with four or fewer tags each item
 * gets an equal share of the screen width, otherwise items keep their own width and get fixed side
 * margins. A tap goes through onClick, which reads the holder stored on the item, marks that
 * position selected and only then tells the listener, so the new highlight is already scheduled
 * when the listener runs.
 */
package cn.alrolix.driver.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.bean.BusinessTag;
import cn.alrolix.driver.app.holder.BusinessListAdapater_ViewHolder;
import cn.alrolix.driver.app.util.ColorUtil;
import cn.alrolix.driver.app.util.Util;

import java.util.List;

public class BusinessListAdapater extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Equal-width mode applies only while the list has at most this many tags.
     */
    private final int fMaxInScreen = 4; //一列最多 屏幕上呈现的
    /**
     * Starts at 0, so the first tag is highlighted before any tap; it is not checked against the
     * list size.
     */
    private int selectPositon = 0;

    private List<BusinessTag> tagList;
    private Context mContext;

    private OnItemClickListener itemClickListener;

    private boolean needIcon;

    public BusinessListAdapater(Context context, OnItemClickListener itemClickListener){

        mContext = context;
        this.itemClickListener = itemClickListener;

    }

    /**
     * selectPositon is kept, so after a shorter list arrives it may match no item and then nothing
     * is highlighted.
     */
    public void setData (List<BusinessTag> tagList){
        this.tagList = tagList;
        notifyDataSetChanged();
    }

    /**
     * Redraws every item so the old highlight is cleared as well as the new one drawn.
     */
    public void selectOne (int pos){

        selectPositon = pos;
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder p1, int p2) {
        // The cast holds because onCreateViewHolder always returns this holder type.
        final BusinessListAdapater_ViewHolder holder = (BusinessListAdapater_ViewHolder) p1;

        // Example: a 1080 px wide screen with 3 tags gives each item 360 px; binding only happens
        // when getItemCount is above 0, so the size here is at least 1.
        if (tagList.size()<=fMaxInScreen){
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            width = width / tagList.size();

            ViewGroup.LayoutParams lp = holder.ll_linear.getLayoutParams();
            lp.width = width;
            holder.ll_linear.setLayoutParams(lp);

            LinearLayout.LayoutParams lpLayout = (LinearLayout.LayoutParams) holder.v_choice.getLayoutParams();
            // The first item gets its 5 dp gap on the left, every other item on the right.
            if (p2 == 0){
                lpLayout.leftMargin = Util.dp2px(mContext,5);
                lpLayout.rightMargin = Util.dp2px(mContext,0);
            }else{
                lpLayout.leftMargin = Util.dp2px(mContext,0);
                lpLayout.rightMargin = Util.dp2px(mContext,5);
            }

        }else{
            LinearLayout.LayoutParams lpLayout = (LinearLayout.LayoutParams) holder.v_choice.getLayoutParams();
            // In the scrolling case the margins are raw pixels, not dp.
            lpLayout.leftMargin = 24;
            lpLayout.rightMargin = 24;

        }

        // Stores the holder on the item view so onClick can recover its position.
        holder.itemView.setTag(holder);

        // Colour and background are set in both branches because holders are reused for other
        // positions.
        if (p2==selectPositon){
            holder .tv_name.setTextColor(ColorUtil.getColor(mContext, R.color.white));
            holder. v_choice.setBackgroundResource(R.drawable.bg_blue_circle_30);
            holder. v_choice.setPadding(Util.dp2px(mContext,13),0,Util.dp2px(mContext,10),0);

        }else{
            holder .tv_name.setTextColor(ColorUtil.getColor(mContext, R.color.common_text_55));
            holder. v_choice.setBackgroundResource(R.color.alltransparent);
             holder. v_choice.setPadding(Util.dp2px(mContext,13),0,Util.dp2px(mContext,10),0);

        }

        holder .tv_name.setText(tagList.get(p2).name);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p1, int p2) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_businesstag,p1,false);
        BusinessListAdapater_ViewHolder holder = new BusinessListAdapater_ViewHolder(view);
        // The adapter itself is the one click listener shared by all items.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return tagList==null?0:tagList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        return super.getItemViewType(position);
    }

    public static interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public void onClick(View v) {
        // A tap with no holder tag or no listener returns early, and in that case the selection is
        // not changed either.
        if (v == null)
            return;
        if (v.getTag() == null)
            return;
        if (!(v.getTag() instanceof BusinessListAdapater_ViewHolder))
            return;
        if (itemClickListener == null)
            return;

        BusinessListAdapater_ViewHolder holder = (BusinessListAdapater_ViewHolder) v.getTag();

        // getLayoutPosition is the position as laid out at the moment of the tap.
        selectOne(holder.getLayoutPosition());

        itemClickListener.onItemClick(holder.getLayoutPosition());
    }

    public void setNeedIcon(boolean needIcon){
        this.needIcon = needIcon;
    }
}
