/*
 * Implements Badge as a transparent overlay. bindTarget moves the badge and its target into a new
 * FrameLayout. The setters store the number, mode and padding and request a redraw. onDraw paints
 * a red pill at the overlay's top-right corner holding the number, "99+", or nothing for a dot.
 * Rebinding first detaches the badge from its previous container.
 */
package cn.alrolix.driver.app.view.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Red count badge. bindTarget wraps the target in a FrameLayout that takes over the target's
 * place and layout params, with this view laid over it; the badge is drawn in the container's
 * top-right corner.
 */
public class QBadgeView extends View implements Badge {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();

    private int badgeNumber;
    private boolean exact;
    private float padding;
    /**
     * Last bound target. Binding the same view again does nothing.
     */
    private View targetView;

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp2px(10));
        padding = dp2px(4);
        // Touches pass through to the target below.
        setClickable(false);
        setFocusable(false);
    }

    private float dp2px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    public Badge bindTarget(View target) {
        // A null target or the current one leaves the layout untouched.
        if (target == null || target == targetView) {
            return this;
        }
        // Leaving the old container first keeps the badge from having two parents, which addView
        // rejects.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        targetView = target;
        ViewParent parent = target.getParent();
        // If the target has no ViewGroup parent, it is only recorded and the badge is not placed
        // anywhere.
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // Index and params are read before removal, so the container takes the same slot with
            // the same params and the surrounding layout is unchanged.
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            group.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            container.setClipChildren(false);
            group.addView(container, index, params);
            // The target keeps wrap_content on an axis where it had it and otherwise fills the
            // container, which now carries the old size. For example, params of 48dp ×
            // wrap_content become match_parent × wrap_content inside the container.
            int width = params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT
                    ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            int height = params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT
                    ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            container.addView(target, new FrameLayout.LayoutParams(width, height));
            // Added last, so the badge draws above the target and spans the whole container.
            container.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        badgeNumber = badgeNum;
        // INVISIBLE keeps the layout slot. Any non-zero number, negative ones included, shows the
        // view.
        setVisibility(badgeNum == 0 ? INVISIBLE : VISIBLE);
        invalidate();
        return this;
    }

    @Override
    public Badge setExactMode(boolean isExact) {
        exact = isExact;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        // Stored in pixels: 4 dp at density 2 becomes 8.
        this.padding = isDpValue ? dp2px(padding) : padding;
        invalidate();
        return this;
    }

    private String badgeText() {
        if (badgeNumber < 0) {
            return "";
        }
        // 99 stays "99", while 100 becomes "99+" unless exact mode is on.
        if (!exact && badgeNumber > 99) {
            return "99+";
        }
        return String.valueOf(badgeNumber);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeNumber == 0) {
            return;
        }
        String text = badgeText();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float height;
        float width;
        if (text.length() == 0) {
            // Dot only.
            height = dp2px(8);
            width = height;
        } else {
            // Height is the text line plus one padding; width adds padding on each side but never
            // drops below the height, so one digit gives a circle. With text height 28, padding 8
            // and text width 16: height 36, width max(36, 32) = 36.
            height = textHeight + padding;
            width = Math.max(height, textPaint.measureText(text) + padding * 2);
        }
        float right = getWidth();
        badgeRect.set(right - width, 0, right, height);
        // A corner radius of half the height makes the short ends fully round.
        canvas.drawRoundRect(badgeRect, height / 2, height / 2, backgroundPaint);
        if (text.length() > 0) {
            // Ascent is negative, so subtracting half of ascent plus descent puts the middle of
            // the glyph box on the pill's centre line.
            float baseline = badgeRect.centerY() - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(text, badgeRect.centerX(), baseline, textPaint);
        }
    }
}
