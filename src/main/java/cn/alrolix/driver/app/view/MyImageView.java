/*
 * Draws a rectangular stroke around the view's full bounds on top of the image. It is white by
 * default and blue after setbagColor(1), and each colour change repaints at once.
 */
package cn.alrolix.driver.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 扫描/拍照取景框：画出四边的边框，颜色由 setbagColor 选择
 */
public class MyImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width in pixels is 4 dp, e.g. 12 px at density 3.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        setbagColor(0);
    }

    /** 1 为蓝色边框，其他为白色 */
    public void setbagColor(int type) {
        paint.setColor(type == 1 ? Color.parseColor("#1E88E5") : Color.WHITE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
