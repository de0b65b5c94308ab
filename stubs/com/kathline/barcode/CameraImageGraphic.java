// Stand-in for the kathline barcode library's CameraImageGraphic (library not available here): draws the
// frame picture behind the other graphics.
package com.kathline.barcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class CameraImageGraphic extends GraphicOverlay.Graphic {
    private final Bitmap bitmap;

    public CameraImageGraphic(GraphicOverlay overlay, Bitmap bitmap) {
        super(overlay);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF dst = new RectF(translateX(0), translateY(0), translateX(bitmap.getWidth()), translateY(bitmap.getHeight()));
        canvas.drawBitmap(bitmap, null, dst, null);
    }
}
