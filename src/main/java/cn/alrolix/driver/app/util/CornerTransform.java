/*
 * Glide bitmap transformation that redraws the source, at its own size, through a shader into a
 * rounded rectangle. It then squares off the chosen corners by painting plain rectangles of the
 * same image over them. getId puts the radius and all four flags into the cache key, so instances
 * set up differently do not share cached results.
 */
package cn.alrolix.driver.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角变换，可指定不做圆角的角
 */
public class CornerTransform extends BitmapTransformation {
    private final float radius;
    private boolean exceptLeftTop, exceptRightTop, exceptLeftBottom, exceptRightBottom;

    public CornerTransform(Context context, float radius) {
        super(context);
        this.radius = radius;
    }

    /**
     * A flag set to true keeps that corner square.
     */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        exceptLeftTop = leftTop;
        exceptRightTop = rightTop;
        exceptLeftBottom = leftBottom;
        exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth(), h = toTransform.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A CLAMP shader at the origin draws each pixel at its own position, so the square patches
        // painted later match the image under them.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // 不做圆角的角补成直角
        if (exceptLeftTop) canvas.drawRect(0, 0, radius, radius, paint);
        // Each patch is radius by radius. With radius 20 on a 100x80 bitmap, the right-top patch
        // spans x 80 to 100 and y 0 to 20.
        if (exceptRightTop) canvas.drawRect(w - radius, 0, w, radius, paint);
        if (exceptLeftBottom) canvas.drawRect(0, h - radius, radius, h, paint);
        if (exceptRightBottom) canvas.drawRect(w - radius, h - radius, w, h, paint);
        return result;
    }

    @Override
    public String getId() {
        return "CornerTransform" + radius + exceptLeftTop + exceptRightTop + exceptLeftBottom + exceptRightBottom;
    }
}
