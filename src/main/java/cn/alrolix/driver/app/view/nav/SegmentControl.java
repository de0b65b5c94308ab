/*
 * Keeps a label array and a selected index. onTouchEvent maps the x of a lifted finger to one of
 * the equal-width segments. onDraw fills the selected segment, strokes the rounded outline and
 * dividers, then centres each label in its segment. A touch selection notifies the listener, while
 * ChangeIndex changes the selection silently. With no labels the view draws nothing and leaves
 * touches to View.
 */
package cn.alrolix.driver.app.view.nav;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.alrolix.driver.R;

/**
 * Row of segments (tabs) drawn in a rounded white outline on the coloured title bar; the
 * selected segment is filled white. The labels come from the XML attribute app:segmentTexts,
 * separated by "|" (e.g. "途中|待服务"). A tap selects the segment and reports its index.
 */
public class SegmentControl extends View {

    /**
     * Empty until app:segmentTexts supplies labels, and never null, so its length is read without
     * checks.
     */
    private String[] texts = new String[0];
    private int selectedIndex = 0;
    private OnSegmentControlClickListener onSegmentControlClickListener;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path path = new Path();
    private final int frameColor = Color.WHITE;
    private final int selectedTextColor = 0xFF1E88E5;

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The frame stroke is 1 dp wide.
        float density = getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
            String all = a.getString(R.styleable.SegmentControl_segmentTexts);
            a.recycle();
            if (all != null && all.length() > 0) {
                // split takes a regular expression, so the bar is escaped. "A|B" gives two labels,
                // and since split drops trailing empty pieces, "A|B|" does too.
                texts = all.split("\\|");
            }
        }
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(frameColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(frameColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14 sp in pixels, following the user's font scale.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        this.onSegmentControlClickListener = listener;
    }

    /**
     * Marks the segment at index as selected without reporting a click (used when the pager is
     * swiped).
     */
    public void ChangeIndex(int index) {
        // Negative, out-of-range or unchanged indexes are ignored. While there are no labels, any
        // non-negative index is stored.
        if (index < 0 || (texts.length > 0 && index >= texts.length) || index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (texts.length == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming ACTION_DOWN is what makes the matching ACTION_UP arrive here.
                return true;
            case MotionEvent.ACTION_UP:
                // Segments share the width equally. With width 300 and two labels, each segment is
                // 150 wide, so a lift at x = 200 selects index 1.
                float segmentWidth = (float) getWidth() / texts.length;
                int index = (int) (event.getX() / segmentWidth);
                // A lift past either end or above or below the view consumes the event without
                // changing the selection.
                if (index < 0 || index >= texts.length || event.getY() < 0 || event.getY() > getHeight()) {
                    return true;
                }
                // The selection is applied and the listener told even when the same segment is
                // tapped again.
                selectedIndex = index;
                invalidate();
                if (onSegmentControlClickListener != null) {
                    onSegmentControlClickListener.onSegmentControlClick(index);
                }
                // Runs the click listener and the accessibility handling of a click.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = texts.length;
        if (count == 0) {
            return;
        }
        float stroke = framePaint.getStrokeWidth();
        // Insetting by half the stroke keeps the whole outline inside the view.
        float left = stroke / 2;
        float top = stroke / 2;
        float right = getWidth() - stroke / 2;
        float bottom = getHeight() - stroke / 2;
        // A radius of half the height gives fully round ends.
        float radius = (bottom - top) / 2;
        float segmentWidth = (right - left) / count;

        // The selected segment: rounded on the outer side(s) only.
        float selLeft = left + segmentWidth * selectedIndex;
        float selRight = selLeft + segmentWidth;
        // Only the first segment rounds its left corners and only the last its right ones; a
        // single segment rounds both.
        float rl = selectedIndex == 0 ? radius : 0;
        float rr = selectedIndex == count - 1 ? radius : 0;
        path.reset();
        rect.set(selLeft, top, selRight, bottom);
        // The radii array holds x,y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, in that order.
        path.addRoundRect(rect, new float[]{rl, rl, rr, rr, rr, rr, rl, rl}, Path.Direction.CW);
        // The fill is drawn before the outline so the frame stays visible over it.
        canvas.drawPath(path, fillPaint);

        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, framePaint);
        // Dividers sit at the count − 1 inner boundaries.
        for (int i = 1; i < count; i++) {
            float x = left + segmentWidth * i;
            canvas.drawLine(x, top, x, bottom, framePaint);
        }

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so this puts the middle of the glyph box on the view's middle line.
        float baseline = (top + bottom) / 2 - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < count; i++) {
            // The selected label is blue on the white fill; the others are white on the bar.
            textPaint.setColor(i == selectedIndex ? selectedTextColor : frameColor);
            canvas.drawText(texts[i], left + segmentWidth * i + segmentWidth / 2, baseline, textPaint);
        }
    }

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }
}
