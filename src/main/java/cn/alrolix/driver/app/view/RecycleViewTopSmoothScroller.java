/*
 * Scrolls a RecyclerView so a given item lines up with its top edge. It does this either by an
 * instant jump followed by a fast snap-to-start smooth scroll, or by a plain jump with zero
 * offset.
 */
package cn.alrolix.driver.app.view;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewTopSmoothScroller extends LinearSmoothScroller {
    public RecycleViewTopSmoothScroller(Context context) {
        super(context);
    }

    /**
     * SNAP_TO_START aligns the target's top with the list's top instead of scrolling the shortest
     * distance.
     */
    @Override
    protected int getVerticalSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_START;
    }

    /**
     * Milliseconds per pixel: at 480 dpi this is about 0.021, so 1000 px takes about 21 ms.
     */
    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return 10f / (float) displayMetrics.densityDpi;
    }

    /**
     * 滑动到指定位置
     *
     * @param position   条目下标
     * @param mRecyclerView 滚动的列表
     */
    public static final void scrollItemToTop(int position, RecyclerView mRecyclerView) {
        if (mRecyclerView == null) return;
        // A layout manager that is null or not a LinearLayoutManager throws inside this block, and
        // the exception is only printed.
        try {
            int scrollToPosition = position;
            // Negative positions are clamped to 0, but no upper bound is checked. The jump below
            // lays out the target first, so the smooth scroll only has to finish the alignment.
            scrollToPosition = scrollToPosition < 0 ? 0 : scrollToPosition;

            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPosition(scrollToPosition);
            LinearSmoothScroller smoothScroller =
                    new RecycleViewTopSmoothScroller(mRecyclerView.getContext());
            smoothScroller.setTargetPosition(scrollToPosition);
            mRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The immediate variant: an offset of 0 puts the item's start at the list's top edge with no
     * animation.
     */
    public static final void scrollItemToTopNoScroller(int targetPosition, RecyclerView mRecyclerView) {
        if (mRecyclerView == null) return;
        try {
            int scrollToPosition = targetPosition;
            scrollToPosition = scrollToPosition < 0 ? 0 : scrollToPosition;
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollToPosition, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
