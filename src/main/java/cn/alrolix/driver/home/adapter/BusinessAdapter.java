/*
 * Feeds a RecyclerView with business rows whose label is a fixed prefix plus the row position, and
 * moves a row to the top when its menu area is tapped. A tap reorders the backing list, animates
 * the move, closes whichever SlidingMenu was last registered through holdOpenMenu, and then
 * reports the tapped position to the OnItemClickListener given at construction.
 */
package cn.alrolix.driver.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.home.view.SlidingMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BusinessAdapter extends  RecyclerView.Adapter{
    private Context mContext;
    /**
     * Last SlidingMenu passed to holdOpenMenu; it is the only menu closeOpenMenu acts on, and it
     * stays null until the first such call.
     */
    private  SlidingMenu mOpenMenu;
    private  OnItemClickListener onItemClickListener;
    /**
     * Filled with the strings "0" to "5" by the constructor and touched only by the swap in the
     * click handler; the row count comes from getItemCount, not from this list.
     */
    List list = new ArrayList();
    public BusinessAdapter( Context mContext,OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.onItemClickListener = onItemClickListener;

        for(int i=0;i<6;i++){
            list.add(i+"");
        }
    }

    public void holdOpenMenu(SlidingMenu view) {
        mOpenMenu = view;
    }

    /**
     * Closes the held menu only when one is held and it reports itself open; the reference is kept
     * afterwards.
     */
    public void closeOpenMenu() {
        if (mOpenMenu != null) {
            if (mOpenMenu.isOpen())
                mOpenMenu.closeMenu();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_business, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        // The label depends only on the bind position, e.g. position 3 shows the prefix followed
        // by 3, not on the contents of list.
        viewHolder.tv_name.setText("专线巴士"+position);
        viewHolder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!= null) {
                    // The backing list is swapped before notifyItemMoved, so the list and the
                    // animated move describe the same reorder. The listener gets the position read
                    // before the move is posted.
                    int pos = viewHolder.getAdapterPosition();
                    Collections.swap(list, pos, 0);
                    notifyItemMoved(pos, 0);
                    closeOpenMenu();
                    onItemClickListener.onClick(pos);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return 5;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_business;
        public TextView  tv_name ;
        public LinearLayout menu;
        public MyViewHolder(View view) {
            super(view);
            iv_business = (ImageView) view.findViewById(R.id.iv_business);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            menu = (LinearLayout) view.findViewById(R.id.menu);
        }
    }

    /**
     * Receives the position the row had just before it was moved to the top.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
