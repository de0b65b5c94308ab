/*
 * Shows one card slot per entry of the path list, each labelled from a string-array resource and
 * given a default drawable from a typed-array resource at the same index. A slot with an empty
 * path shows the camera hint over its default drawable; a slot with a path loads that image
 * through Glide, rounds it with cornerTransform and sets it as the card background.
 * setPathByPosition replaces one slot's image and setData replaces all paths, both redrawing every
 * row. Clicks report the slot index and its name to the listener set through
 * setOnItemClickListener.
 */
package cn.alrolix.driver.mine.adapter;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.CornerTransform;
import cn.alrolix.driver.app.util.Util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.util.AbScreenUtils;

import java.util.List;

public class CardAdapter<T> extends RecyclerView.Adapter<CardAdapter.ViewHolder> {
    /**
     * Shared by all rows: while true, every finished Glide load deletes the file at that slot's
     * path, not only the slot last updated.
     */
    private boolean isPhotograph = false;//拍照
    private List<String> list;
    private final CornerTransform cornerTransform = new CornerTransform(MyApplication.getApplication(), AbScreenUtils.dp2px(5));
    private int[] resIds;
    private String[] pathList;
    private TypedArray mTypedArray;
    private String[] names;
    private int itemHeight;
    private int itemWidth;
    public interface OnItemClickListener {
        void onItemClick(int position, String name);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout card_rl;
        private TextView tv_name,camera;

        public ViewHolder(View view, int height) {
            super(view);
            camera = (TextView) view.findViewById(R.id.camera);
            card_rl = (RelativeLayout) view.findViewById(R.id.card_rl);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            ViewGroup.LayoutParams layoutParames = card_rl.getLayoutParams();
            layoutParames.height = height;
            card_rl.setLayoutParams(layoutParames);
        }
    }

    /**
     * names and the drawable array are read at the same indices as list, so both need at least
     * list.size() entries; an index with no drawable gives resource id 0. pathList and resIds are
     * sized here once and never resized.
     */
    public CardAdapter(List<String> list, int NamesId, int DrawablesId, int itemWidth, int itemHeight) {
        cornerTransform.setExceptCorner(false, false, false, false);
        names = MyApplication.getApplication().getResources().getStringArray(NamesId);
        mTypedArray = MyApplication.getApplication().getResources().obtainTypedArray(DrawablesId);
        this.list = list;
        pathList = new String[list == null ? 0 : list.size()];
        resIds = new int[list == null ? 0 : list.size()];
        for (int i = 0; i < resIds.length; i++) {
            resIds[i] = mTypedArray.getResourceId(i, 0);
            pathList[i] = list.get(i);
        }
        // The ids have been copied into resIds, so the TypedArray is released and must not be read
        // again.
        mTypedArray.recycle();
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
    }
    /**
     * position indexes pathList, so it must be below the size list had at construction.
     */
    public void setPathByPosition(int position,String path,Boolean photographed){
        isPhotograph = photographed;
        pathList[position] = path;
        notifyDataSetChanged();
    }

    /**
     * A null or empty list is ignored; the new list must be no longer than the one given at
     * construction, because pathList keeps its original size.
     */
    public void setData(List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        this.list = list;
        for (int i = 0; i < list.size(); i++) {
            pathList[i] = list.get(i);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card, parent, false);
        return new ViewHolder(view, itemHeight);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_name.setText(names[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // Uses the position captured at bind time rather than reading it again on
                    // click.
                    onItemClickListener.onItemClick(position, names[position]);
                }

            }
        });
        // The camera hint shows only when the slot has no path (null or empty).
        holder.camera.setVisibility(TextUtils.isEmpty(pathList[position])?View.VISIBLE:View.GONE);

        // The default drawable is set first so it stays when there is no path and shows until
        // Glide delivers.
        holder.card_rl.setBackgroundResource(resIds[position]);
        if(!TextUtils.isEmpty(pathList[position])){
            // Memory caching is skipped and the target asks for an itemWidth by itemHeight bitmap;
            // the slot's default drawable is the placeholder and the error image.
            Glide.with(holder.itemView.getContext())
                    .load(pathList[position])
                    .asBitmap()
                    .skipMemoryCache(true)
                    .error(resIds[position])
                    .placeholder(resIds[position])
                    .transform(cornerTransform)
                    .into(new SimpleTarget<Bitmap>(itemWidth,itemHeight) {

                        //resource:返回的Bitmap
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            // The file is deleted only here, after it has been decoded, and only
                            // while isPhotograph is true.
                            if(isPhotograph){
                                Util.deleteFile(pathList[position]);
                            }
                            holder.card_rl.setBackground(drawable);
                        }

                    });
        }




    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Row count follows the current list, while names, resIds and pathList keep their
        // construction-time sizes.
        return list == null ? 0 : list.size();
    }


    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
