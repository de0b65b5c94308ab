/*
 * Leaves dragging to HorizontalScrollView and steps in only at measure time and at the end of a
 * gesture. onMeasure widens the row content to this view's width, so at scroll 0 the menu lies
 * just past the right edge. On finger up or cancel, onTouchEvent compares the scroll offset with
 * half the menu width and calls openMenu or closeMenu. Both smooth-scroll and record the result in
 * isOpen for callers.
 */
package cn.alrolix.driver.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * List row that slides left to uncover a menu behind it. The single child is a horizontal
 * LinearLayout holding the row content (made as wide as this view) followed by the menu. On
 * release the row snaps open when more than half of the menu shows, otherwise closed.
 */
public class SlidingMenu extends HorizontalScrollView {

    /**
     * Set only by openMenu and closeMenu, so it holds the last snap target, not a position the
     * user is still dragging.
     */
    private boolean isOpen = false;

    public SlidingMenu(Context context) {
        super(context);
        init();
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The type and count checks skip layouts without the expected wrapper. The content width
        // is written before super.onMeasure, so the wrapper is measured with it, and only when it
        // differs from the current value.
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup wrapper = (ViewGroup) getChildAt(0);
            if (wrapper.getChildCount() > 0) {
                View content = wrapper.getChildAt(0);
                int width = MeasureSpec.getSize(widthMeasureSpec);
                if (width > 0 && content.getLayoutParams().width != width) {
                    content.getLayoutParams().width = width;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getMenuWidth() {
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup wrapper = (ViewGroup) getChildAt(0);
            if (wrapper.getChildCount() > 1) {
                return wrapper.getChildAt(1).getWidth();
            }
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int menuWidth = getMenuWidth();
            // Example: with a 200px menu, releasing at scrollX 120 opens it (120 > 100); releasing
            // at 100 or less closes it.
            if (getScrollX() > menuWidth / 2) {
                openMenu();
            } else {
                closeMenu();
            }
            // Returning true without calling super consumes the release, so the scroll view's own
            // release handling, such as a fling, does not run after the snap starts.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void openMenu() {
        smoothScrollTo(getMenuWidth(), 0);
        isOpen = true;
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
        isOpen = false;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
