// Stand-in for the kathline barcode library's WeChat-style result marker (library not available here):
// a dot at the code's centre with an optional arrow bitmap; tapping it reports the code.
package com.kathline.barcode.barcodescanner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.kathline.barcode.GraphicOverlay;

public class WxGraphic extends GraphicOverlay.Graphic {

    public interface OnClickListener {
        void onClick(Barcode barcode);
    }

    private final Barcode barcode;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private OnClickListener onClickListener;

    public WxGraphic(GraphicOverlay overlay, Barcode barcode) {
        super(overlay);
        this.barcode = barcode;
        paint.setColor(Color.GREEN);
    }

    public void setColor(int color) {
        paint.setColor(color);
        postInvalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        postInvalidate();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    private float radius() {
        return 14 * overlay.getResources().getDisplayMetrics().density;
    }

    private float cx() {
        Rect box = barcode.getBoundingBox();
        return box == null ? overlay.getWidth() / 2f : translateX(box.exactCenterX());
    }

    private float cy() {
        Rect box = barcode.getBoundingBox();
        return box == null ? overlay.getHeight() / 2f : translateY(box.exactCenterY());
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = cx(), cy = cy(), r = radius();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, r, paint);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, cx - bitmap.getWidth() / 2f, cy - bitmap.getHeight() / 2f, null);
        }
    }

    @Override
    public boolean onTap(float x, float y) {
        if (onClickListener == null) return false;
        float dx = x - cx(), dy = y - cy(), r = radius() * 2;
        if (dx * dx + dy * dy > r * r) return false;
        onClickListener.onClick(barcode);
        return true;
    }
}
