/*
 * Draws a horizontal row of tab titles tied to a ViewPager, with a line or a small triangle under
 * the current tab that follows page swipes. Each tab gets a fixed width equal to the screen width
 * divided by mDefaultVisibleCounts, whether the tab comes from XML (onFinishInflate) or from
 * setTabItems. setViewPager registers mListener, and its page callbacks feed two methods: scroll,
 * which moves the marker offset mMoveX and scrolls the row itself, and setHighLightText, which
 * recolours the titles. dispatchDraw paints the marker from mMoveX before the children, and
 * onSizeChanged rebuilds the triangle path. setViewPager must be called before any tab is clicked,
 * because the click handlers use mViewPager.
 */
package cn.alrolix.driver.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.alrolix.driver.R;

import java.util.List;

public class ChangeablePagerIndicator extends LinearLayout {

    public static final int STYLE_LINE = 0x64;

    public static final int STYLE_TRIANGLE = 0xC8;

    /**
     * Triangle base as a fraction of one tab's width: with 360 px tabs the base is (int)(360 * 8 /
     * 48) = 60 px.
     */
    public static final float TRIANGLE_RADIO = 8 / 48.f;

    public static final int LINE_HEIGHT = 10;

    /**
     * Default number of tabs that fit across the screen; every width calculation divides by the
     * visible count, so it must not be zero.
     */
    public static final int DEFAULT_VISIBLE_COUNTS = 3;

    public static final int TAB_TEXT_SIZE = 16;

    public static final int COLOR_TEXT_HIGHLIGHT = Color.parseColor("#FFFFFFFF");

    public static final int COLOR_TEXT_NORMAL = Color.parseColor("#77FFFFFF");

    public static final int COLOR_GRAPHICS = Color.parseColor("#FFFFFFFF");

    private ViewPager mViewPager;

    private Paint mTrianglePaint;

    private Path mTrianglePath;

    private int mHighLightColor;

    private int mNormalTextColor;

    private Paint mLinePaint;

    private int mLineHeight;

    private int mLineWidth;

    private int mTriangleHeight;

    private int mTriangleWidth;

    private int mTextSize;

    /**
     * Marker's left offset in pixels from the first tab, set by scroll to (position + offset)
     * times the tab width.
     */
    private int mMoveX;

    /**
     * Left inset that centres the triangle inside one tab, computed in createIndicatorTriangle.
     */
    private int mStartX;

    private int mDrawStyle = STYLE_LINE;

    private int mDefaultVisibleCounts;

    private int mGraphicsColor;

    /**
     * Forwards page scroll and selection events from the ViewPager to scroll and setHighLightText;
     * registered by setViewPager.
     */
    private IndicatorListener mListener = new IndicatorListener() {
        @Override
        public void scrollChanged(int position, float positionOffset) {
            scroll(position, positionOffset);
        }

        @Override
        public void selected(int position) {
            setHighLightText(position);
        }
    };

    public ChangeablePagerIndicator(Context context) {
        this(context, null);
    }

    public ChangeablePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read first because both paints take their colour and stroke width from
        // them.
        getCustomValue(context, attrs);

        initTrianglePaint();

        // The line paint copies the triangle paint, so initTrianglePaint must run first.
        initLinePaint();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int childCount = getChildCount();

        if (childCount == 0) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);

            LinearLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
            // Weight 0 plus a fixed width stops children stretching to share space, so with more
            // tabs than fit, the row grows wider than the screen and can be scrolled.
            params.weight = 0;
            params.width = getScreenWidth() / mDefaultVisibleCounts;
            view.setLayoutParams(params);
        }

        setItemClickListener();
        // Line length equals one tab width, so the bar spans exactly one title.
        mLineWidth = getScreenWidth() / mDefaultVisibleCounts;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt here so the triangle path exists before the first triangle draw.
        createIndicatorTriangle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Save and restore undo the translate used for the triangle; drawing before
        // super.dispatchDraw keeps the marker beneath the titles.
        canvas.save();

        if (mDrawStyle == STYLE_LINE) {
            canvas.drawLine(mMoveX, getHeight(), mMoveX + mLineWidth, getHeight(), mLinePaint);
        }

        if (mDrawStyle == STYLE_TRIANGLE) {
            // Moves the origin to the marker's bottom-left corner; the path uses negative y, so
            // the triangle rises from the bottom edge.
            canvas.translate(mStartX + mMoveX, getHeight());
            canvas.drawPath(mTrianglePath, mTrianglePaint);
        }
        canvas.restore();

        super.dispatchDraw(canvas);
    }

    private void getCustomValue(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChangeablePagerIndicator);

        // Attributes are read by index into R.styleable.ChangeablePagerIndicator, each falling
        // back to the class default.
        mDefaultVisibleCounts = typedArray.getInt(0, DEFAULT_VISIBLE_COUNTS);
        mHighLightColor = typedArray.getColor(3, COLOR_TEXT_HIGHLIGHT);
        mNormalTextColor = typedArray.getColor(5, COLOR_TEXT_NORMAL);
        mTextSize = typedArray.getInt(6, TAB_TEXT_SIZE);
        mLineHeight = typedArray.getInt(2, LINE_HEIGHT);
        mGraphicsColor = typedArray.getColor(1, COLOR_GRAPHICS);
        // A true flag or a missing attribute selects the line style; false selects the triangle.
        mDrawStyle = typedArray.getBoolean(4, true) ? STYLE_LINE : STYLE_TRIANGLE;

        mLineWidth = getScreenWidth() / mDefaultVisibleCounts;

        typedArray.recycle();
    }

    private void initTrianglePaint() {
        mTrianglePaint = new Paint();
        mTrianglePaint.setAntiAlias(true);
        mTrianglePaint.setColor(mGraphicsColor);
        mTrianglePaint.setStyle(Paint.Style.FILL);
        mTrianglePaint.setPathEffect(new CornerPathEffect(2));
    }

    private void initLinePaint() {
        mLinePaint = new Paint(mTrianglePaint);
        mLinePaint.setStrokeWidth(mLineHeight);
    }

    private void createIndicatorTriangle() {
        int visibleItemWidth = getScreenWidth() / mDefaultVisibleCounts;

        // Example: on a 1080 px screen with 3 visible tabs a tab is 360 px, the base is 60 px,
        // mStartX is (360 - 60) / 2 = 150 and the height is 60 / 3 = 20, giving points (0,0),
        // (60,0) and (30,-20).
        mTriangleWidth = (int) (visibleItemWidth * TRIANGLE_RADIO);

        mStartX = (visibleItemWidth - mTriangleWidth) / 2;

        mTriangleHeight = mTriangleWidth / 3;

        mTrianglePath = new Path();
        mTrianglePath.moveTo(0, 0);
        mTrianglePath.lineTo(mTriangleWidth, 0);
        mTrianglePath.lineTo(mTriangleWidth / 2, -mTriangleHeight);
        mTrianglePath.close();
    }

    public void scroll(int position, float positionOffset) {
        int visibleItemWidth = getWidth() / mDefaultVisibleCounts;

        // Example: width 1080 and 3 visible tabs give 360 px per tab; position 1 with offset 0.5
        // puts mMoveX at 540.
        mMoveX = (int) ((position + positionOffset) * visibleItemWidth);

        // The row only scrolls while swiping forward from the second-to-last visible tab onward,
        // and only when there are more tabs than fit; a swipe from the second-to-last tab to the
        // last is skipped.
        if (position >= mDefaultVisibleCounts - 2 && positionOffset > 0 && getChildCount() > mDefaultVisibleCounts) {
            if (position != getChildCount() - 2) {

                if (mDefaultVisibleCounts != 1) {
                    // With 3 visible and 5 tabs, position 1 and offset 0.5 scroll the row by 360 *
                    // 0.5 + (1 - 1) * 360 = 180 px.
                    this.scrollTo((int) (visibleItemWidth * positionOffset) + (position - (mDefaultVisibleCounts - 2)) * visibleItemWidth, 0);
                } else {
                    this.scrollTo((int) (visibleItemWidth * positionOffset) + position * visibleItemWidth, 0);
                }
            }
        }

        invalidate();
    }

    public void setDrawStyle(int style) {
        mDrawStyle = style;
        invalidate();
    }

    /**
     * Only updates the count and line width; existing tab widths and the triangle path keep their
     * old size until rebuilt.
     */
    public void setDefaultVisibleCounts(int defaultVisibleCounts) {
        mDefaultVisibleCounts = defaultVisibleCounts;
        mLineWidth = getScreenWidth() / mDefaultVisibleCounts;
    }

    /**
     * Null leaves the current tabs; otherwise all children are replaced by generated title views
     * and click handlers are attached again.
     */
    public void setTabItems(List<String> titles) {
        if (titles == null) {
            return;
        }

        removeAllViews();

        for (String title : titles) {
            addView(generateTitleView(title));
        }

        setItemClickListener();
    }

    /**
     * Each call adds mListener to the pager again; the current item is highlighted explicitly so
     * titles are coloured even if no selection event follows.
     */
    public void setViewPager(ViewPager viewPager, int position) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mListener);
        mViewPager.setCurrentItem(position);
        setHighLightText(mViewPager.getCurrentItem());
    }

    /**
     * Only TextView children get a handler; each switches the pager to that child's index, so
     * child order must match page order.
     */
    private void setItemClickListener() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            if (view instanceof TextView) {
                final int pos = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(pos);
                    }
                });
            }
        }
    }

    private View generateTitleView(String title) {
        TextView view = new TextView(getContext());
        // -1 is MATCH_PARENT for both sizes; the width is then fixed to one tab's share of the
        // screen while the height fills the row.
        LayoutParams params = new LayoutParams(-1, -1);
        params.width = getScreenWidth() / mDefaultVisibleCounts;
        view.setGravity(Gravity.CENTER);
        view.setText(title);

        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        view.setTextColor(mNormalTextColor);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * A position outside the child range leaves every title in the normal colour.
     */
    private void setHighLightText(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                if (i == position) {
                    ((TextView) view).setTextColor(mHighLightColor);
                } else {
                    ((TextView) view).setTextColor(mNormalTextColor);
                }
            }
        }
    }

    /**
     * Returns the full display width in pixels, not this view's width.
     */
    private int getScreenWidth() {
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Adapts ViewPager.OnPageChangeListener to two callbacks, dropping the pixel offset and
     * ignoring scroll-state changes.
     */
    public abstract class IndicatorListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrollChanged(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            selected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        public abstract void scrollChanged(int position, float positionOffset);

        public abstract void selected(int position);
    }
}
