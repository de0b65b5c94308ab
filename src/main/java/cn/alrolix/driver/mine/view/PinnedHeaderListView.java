/*
 * Draws one extra header view over a ListView, outside its rows. onMeasure measures the header,
 * and onLayout places it at the top and then calls configureHeaderView with the first visible
 * position. There, an adapter implementing PinnedHeaderAdapter picks the state and fills the
 * header. dispatchDraw paints the header while headerVisible is set. onLayout is the only caller
 * of configureHeaderView in this class.
 */
package cn.alrolix.driver.mine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题吸顶的列表
 */
public class PinnedHeaderListView extends ListView {
    public interface PinnedHeaderAdapter {
        /** 0 不显示，1 显示，2 被下一分组顶起 */
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    private View headerView;
    private boolean headerVisible;
    private int headerWidth, headerHeight;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        // The fading edge is set to zero length when a header is attached and is not restored when
        // the header is cleared.
        if (headerView != null) setFadingEdgeLength(0);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Measured with the list's own specs, so the header can take the list's full width.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        ListAdapter adapter = getAdapter();
        // With no header, or an adapter that does not implement PinnedHeaderAdapter, this returns
        // and leaves headerVisible as it was.
        if (headerView == null || !(adapter instanceof PinnedHeaderAdapter)) return;
        PinnedHeaderAdapter pinned = (PinnedHeaderAdapter) adapter;
        // A state other than 0, 1 or 2 matches no case and leaves headerVisible unchanged.
        switch (pinned.getPinnedHeaderState(position)) {
            case 0:
                headerVisible = false;
                break;
            case 1:
                pinned.configurePinnedHeader(headerView, position, 255);
                // A re-layout is needed only when an earlier state-2 push has moved the header off
                // the top.
                if (headerView.getTop() != 0) headerView.layout(0, 0, headerWidth, headerHeight);
                headerVisible = true;
                break;
            case 2:
                View first = getChildAt(0);
                int y = headerHeight;
                // The header is pushed up with the first row's bottom edge: with a 60px header and
                // a first row ending at 40px, it is laid out from -20 to 40.
                if (first != null && first.getBottom() < headerHeight) y = first.getBottom();
                pinned.configurePinnedHeader(headerView, position, 255);
                headerView.layout(0, y - headerHeight, headerWidth, y);
                headerVisible = true;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super, so the header covers the rows beneath it.
        if (headerVisible) drawChild(canvas, headerView, getDrawingTime());
    }
}
