/*
 * Draws a square countdown dial. It shows a background image chosen by status, or a
 * gradient-filled circle when no image is decoded, then a full gradient ring. Over that it draws a
 * dark arc that grows clockwise from 12 o'clock as degree rises from 0 to 360, with centered
 * countdown text on top. onDraw drives the animation itself: it posts the next redraw and advances
 * degree until it reaches 360, is paused, or the status is ERROR. setStatus resets the progress
 * and text and requests layout, because onMeasure is where the bitmap, gradient and drawing
 * rectangles for the current status are rebuilt. Clicks toggle the pause, or restart once the dial
 * is full.
 */
package cn.alrolix.driver.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import cn.alrolix.driver.R;

import com.util.AbScreenUtils;

/**
 * 进度条
 */
public class PercentView extends View implements View.OnClickListener {
    /**
     * Both are set to the smaller measured side in onMeasure, so the view is square and centerX
     * equals centerY.
     */
    private int width;
    private int height;
    private int centerX;
    private int centerY;
    /**
     * outerRadius is the ring's radius, half the side less dp2px(12). innerRadius is dp2px(10)
     * smaller and bounds the background image or circle.
     */
    private int outerRadius;
    private int innerRadius;


    private RectF rectF;
    private Paint mArcPaint;
    private Paint mRoundPaint;
    /**
     * The gradient ring uses the default width and the progress arc the wider one, so the arc
     * covers the ring beneath it. init replaces both with dp2px values.
     */
    private int mDefaultRingPaintWidth = 8;
    private int mRingPaintWidth = 10;
    private SweepGradient mSweepGradient;

    private Paint mTextPaint;
    private Rect rect;
    private String text = "";


    private boolean isPause = false;

    /**
     * Gradient stops for the five colors of each palette below, spaced a quarter turn apart.
     */
    private float[] point = {0.0f, 0.25f, 0.5f, 0.75f, 1f};
    // 确认
    private int[] now_colors;
    // 预约
    private int[] appoint_colors;
    // 抢单中
    private int[] grab_colors;

    /**
     * Background image for the current status, decoded again on every measure pass.
     */
    private Bitmap mBitmap;
    private Paint mBitPaint;

    /**
     * The whole-bitmap source rectangle and the inner-circle square it is scaled into.
     */
    private Rect mSrcRect;
    private Rect mDestRect;


    /**
     * Picks the five-color palette for the sweep gradient, with two statuses sharing each palette,
     * grouped the same way as getResId.
     */
    private int[] getColors(Status status) {
        switch (status) {
            case APPOINT:
            case APPOINT_GRAB:
                return appoint_colors;
            case GRAB_ORDER:
            case ERROR:
                return grab_colors;
            case NOW_GRAB:
            case NOW:
            default:
                return now_colors;

        }

    }

    /**
     * The background drawable per status, grouped exactly like getColors so the image and ring
     * colors match.
     */
    private int getResId(Status status) {
        switch (status) {
            case APPOINT:
            case APPOINT_GRAB:
                return R.drawable.icon_appoint_order_bg;
            case GRAB_ORDER:
            case ERROR:
                return R.drawable.icon_grab_order_bg;
            case NOW_GRAB:
            case NOW:
            default:
                return R.drawable.icon_now_order_bg;

        }

    }

    public PercentView(Context context) {
        this(context, null);
    }

    public PercentView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The shorter constructors chain here with null attributes and -1 as the style attribute, so
     * init runs on every construction path.
     */
    public PercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds only the palettes and paints; shaders and geometry depend on size and status and are
     * set in onMeasure.
     */
    private void init(Context context) {
        now_colors = new int[5];
        now_colors[0] = Color.parseColor("#ff8000");
        now_colors[1] = Color.parseColor("#ff9e4f");
        now_colors[2] = Color.parseColor("#ff8528");
        now_colors[3] = Color.parseColor("#ff6c00");
        now_colors[4] = Color.parseColor("#ff6e3f");

        appoint_colors = new int[5];
        appoint_colors[0] = Color.parseColor("#238bff");
        appoint_colors[1] = Color.parseColor("#50b7ff");
        appoint_colors[2] = Color.parseColor("#39a0f9");
        appoint_colors[3] = Color.parseColor("#157cef");
        appoint_colors[4] = Color.parseColor("#8a76b7");

        grab_colors = new int[5];
        grab_colors[0] = Color.parseColor("#4a4a52");
        grab_colors[1] = Color.parseColor("#5b5b5e");
        grab_colors[2] = Color.parseColor("#3b3b42");
        grab_colors[3] = Color.parseColor("#9d5660");
        grab_colors[4] = Color.parseColor("#ff707e");

        // The view listens to its own clicks to pause, resume or restart the countdown.
        setOnClickListener(this);
        mDefaultRingPaintWidth = AbScreenUtils.dp2px(4);
        mRingPaintWidth = AbScreenUtils.dp2px(5);

        mRoundPaint = new Paint();
        mRoundPaint.setAntiAlias(true);
        mRoundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mRoundPaint.setDither(true);
        mRoundPaint.setStrokeJoin(Paint.Join.ROUND);

        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setDither(true);
        mArcPaint.setStrokeWidth(mDefaultRingPaintWidth);
        mArcPaint.setStyle(Paint.Style.STROKE);


        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(AbScreenUtils.sp2px(16));
        rect = new Rect();


        mBitPaint = new Paint();
        mBitPaint = new Paint();
        mBitPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mBitPaint.setFilterBitmap(true);
        mBitPaint.setDither(true);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);
        // Forces a square. With a width spec of AT_MOST 1000 px, a height spec of EXACTLY 300 px
        // and dp2px(160) = 480, width is 480 and height 300, so both sides become 300 and the
        // center is 150.
        width = height = Math.min(width, height);
        centerX = width / 2;
        centerY = centerX;
        outerRadius = width / 2 - AbScreenUtils.dp2px(12);

        setMeasuredDimension(width, height);


        // Rebuilt here rather than in setStatus; setStatus calls requestLayout so this runs again
        // with the new status's image and colors.
        mBitmap = BitmapFactory.decodeResource(getResources(), getResId(status));
        innerRadius = outerRadius - AbScreenUtils.dp2px(10);

        // The gradient is centered on the top of the inner circle, not on the view center.
        mSweepGradient = new SweepGradient(centerX, centerY - innerRadius, getColors(status), point);

        mRoundPaint.setShader(mSweepGradient);

        // The square bounding the ring circle, shared by both arcs in onDraw.
        rectF = new RectF(centerX - outerRadius, centerY - outerRadius, centerX + outerRadius, centerY + outerRadius);
        mArcPaint.setShader(mSweepGradient);

        mSrcRect = new Rect();
        mSrcRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mDestRect = new Rect();
        mDestRect.set(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);
    }

    /**
     * AT_MOST is capped at dp2px(160), EXACTLY is taken as given, and UNSPECIFIED yields 0, giving
     * a zero-sized view.
     */
    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                val = Math.min(AbScreenUtils.dp2px(160), val);
                return val;
            case MeasureSpec.EXACTLY:
                return val;
            default:
                return 0;
        }
    }

    /**
     * Same rules as measureHeight, applied to the width spec.
     */
    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                val = Math.min(AbScreenUtils.dp2px(160), val);
                return val;
            case MeasureSpec.EXACTLY:
                return val;
            default:
                return 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a decoded bitmap, the inner area is filled with a circle painted by the sweep
        // gradient.
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mSrcRect, mDestRect, mBitPaint);
        } else {
            canvas.drawCircle(centerX, centerY, innerRadius, mRoundPaint);
        }
        // The full ring is drawn before the progress arc so the arc sits on top of it.
        drawDefaultRing(canvas, rectF, mArcPaint);
        drawRing(canvas, rectF, mArcPaint);
        // Offsets by the center of the text bounds so the glyph box is centered on the view;
        // setText keeps rect up to date.
        canvas.drawText(text, centerX - rect.centerX(), centerY - rect.centerY(), mTextPaint);
        // Each qualifying draw schedules the next one and advances degree by 1, so a pause, ERROR
        // or reaching 360 ends the loop until something calls invalidate again.
        if (degree < 360 && !isPause && !Status.ERROR.equals(status)) {
            // NOW and APPOINT redraw every 16 ms, so 360 steps take about 5.8 s; the other
            // statuses wait 100 ms, about 36 s for a full turn.
            postInvalidateDelayed(status.equals(Status.APPOINT) || status.equals(Status.NOW) ? 16 : 100);
            ++degree;
            // The text changes every 6 steps. The confirm statuses show 10 - degree/36: 10 at
            // degree 6, 9 at 36, 0 at 360. The grab statuses show 60 - degree/6: 59 at 6, 0 at
            // 360.
            if (degree % 6 == 0)
                switch (status) {
                    case NOW:
                    case APPOINT:
                        setText("确认" + (10 - degree / 36) + "秒");
                        break;
                    case NOW_GRAB:
                    case APPOINT_GRAB:
                        setText("抢单" + (60 - degree / 6) + "秒");
                        break;
                    case GRAB_ORDER:
                        setText("抢单中");
                        break;
                }
        }

        // Checked on every draw, so each draw that finds degree at 360 calls the listener.
        if (degree == 360) {
            if (onCompletedListener != null) onCompletedListener.onClick();
        }
    }

    /**
     * Arc progress in degrees, from 0 to 360; it is package-visible and is kept when the status
     * switches to ERROR.
     */
    int degree = 0;
    /**
     * Starts as NOW, so calling setStatus(NOW) on a fresh view returns early and leaves the text
     * empty.
     */
    private Status status = Status.NOW;

    /**
     * A start angle of 360 is the same as 0; the full sweep paints the whole gradient ring with
     * the default stroke.
     */
    private void drawDefaultRing(Canvas canvas, RectF rectF, Paint mPaint2) {
        canvas.drawArc(rectF, 360, 360, false, mPaint2);
    }

    /**
     * Shares mArcPaint with drawDefaultRing, so the shader and width are swapped for a flat, wider
     * dark stroke and then set back for the next frame's full ring.
     */
    private void drawRing(Canvas canvas, RectF rectF, Paint mPaint) {
        canvas.save();
        // Rotating by -90 about the center moves angle 0 from 3 o'clock to 12 o'clock, so the arc
        // grows clockwise from the top. Save and restore keep the rotation from affecting later
        // drawing.
        canvas.rotate(-90f, centerX, centerY);
        mPaint.setShader(null);
        mPaint.setColor(Color.parseColor("#2c2e35"));
        mPaint.setStrokeWidth(mRingPaintWidth);

        canvas.drawArc(rectF, 0, degree, false, mPaint);
        mPaint.setStrokeWidth(mDefaultRingPaintWidth);
        mPaint.setShader(mSweepGradient);
        canvas.restore();
    }

    /**
     * invalidate restarts the frame loop that a pause stopped. At 360, a click restarts from zero
     * unpaused instead of toggling the pause.
     */
    @Override
    public void onClick(View v) {
        invalidate();
        isPause = !isPause;
        if (degree == 360) {
            degree = 0;
            isPause = false;
        }
    }

    /**
     * Measures the text once here so onDraw can center it without measuring again.
     */
    public void setText(String text) {
        this.text = text;
        mTextPaint.getTextBounds(text, 0, text.length(), rect);
    }

    public void setStatus(Status status) {
        // Selecting the current status again is ignored, so it does not reset the countdown.
        if (status.equals(this.status)) return;
        this.status = status;
        // ERROR keeps degree, freezing the arc where it stood, since onDraw no longer advances it.
        if (!status.equals(Status.ERROR)) degree = 0;
        // ERROR has no case here, so the previous text stays.
        switch (status) {
            case NOW:
            case APPOINT:
                setText("确认60秒");
                break;
            case NOW_GRAB:
            case APPOINT_GRAB:
                setText("抢单60秒");
                break;
            case GRAB_ORDER:
                setText("抢单中");
                break;
        }

        // invalidate restarts the frame loop, and requestLayout makes onMeasure rebuild the image
        // and gradient for the new status.
        invalidate();
        requestLayout();
    }

    public Status getStatus() {
        return status;
    }

    public enum Status {
        NOW, NOW_GRAB, APPOINT, APPOINT_GRAB, GRAB_ORDER, ERROR
    }

    /**
     * Optional; onDraw checks for null before calling it.
     */
    private onCompletedListener onCompletedListener;

    public void setOnCompletedListener(onCompletedListener l) {
        onCompletedListener = l;
    }

    public interface onCompletedListener {
        void onClick();
    }

}
