package cn.alrolix.driver.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.app.util.Util;

/**
 * Even gaps between the tiles of a grid (or the rows of a list): 8dp between neighbours and
 * around the outside.
 */
public class RecyclerSpace extends RecyclerView.ItemDecoration {

    private final int space;

    public RecyclerSpace(Context context) {
        this.space = Util.dp2px(context, 8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
        }
        int column = position % spanCount;
        // Each column gets an equal share of the side gaps, so all tiles keep the same width.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        outRect.top = position < spanCount ? space : 0;
        outRect.bottom = space;
    }
}
