// Stand-in for the kathline barcode library's GraphicOverlay (library not available here): draws graphics
// given in frame coordinates, scaled to the view, and passes taps to them.
package com.kathline.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GraphicOverlay extends View {
    private final List<Graphic> graphics = new ArrayList<>();
    private int imageWidth, imageHeight;

    public abstract static class Graphic {
        protected final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /** Return true when the tap at view coordinates (x, y) was handled. */
        public boolean onTap(float x, float y) {
            return false;
        }

        public float scale(float v) {
            return v * overlay.scaleFactor();
        }

        public float translateX(float x) {
            return x * overlay.scaleFactor() + overlay.offsetX();
        }

        public float translateY(float y) {
            return y * overlay.scaleFactor() + overlay.offsetY();
        }

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Size of the frames whose coordinates the graphics use. */
    public void setImageSourceInfo(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        postInvalidate();
    }

    float scaleFactor() {
        if (imageWidth <= 0 || imageHeight <= 0 || getWidth() == 0 || getHeight() == 0) return 1f;
        return Math.max(getWidth() / (float) imageWidth, getHeight() / (float) imageHeight);
    }

    float offsetX() {
        return (getWidth() - imageWidth * scaleFactor()) / 2f;
    }

    float offsetY() {
        return (getHeight() - imageHeight * scaleFactor()) / 2f;
    }

    public void clear() {
        synchronized (graphics) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void add(Graphic graphic) {
        synchronized (graphics) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Graphic> copy;
        synchronized (graphics) {
            copy = new ArrayList<>(graphics);
        }
        for (Graphic g : copy) g.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<Graphic> copy;
        synchronized (graphics) {
            copy = new ArrayList<>(graphics);
        }
        if (copy.isEmpty()) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            for (int i = copy.size() - 1; i >= 0; i--) {
                if (copy.get(i).onTap(event.getX(), event.getY())) return true;
            }
        }
        return true;
    }
}
