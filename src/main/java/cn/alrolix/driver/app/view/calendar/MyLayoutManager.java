package cn.alrolix.driver.app.view.calendar;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid manager of one month's day cells (7 columns). Scrolling can be switched off so that the
 * month grid shows all of its weeks inside the scrolling month list.
 */
public class MyLayoutManager extends GridLayoutManager {

    private boolean isScrollEnabled = true;

    public MyLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }
}
