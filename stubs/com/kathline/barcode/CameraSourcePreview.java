// Stand-in for the kathline barcode library's camera preview (camera not available here): a dark area
// while the stand-in camera is on.
package com.kathline.barcode;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraSourcePreview extends FrameLayout {
    private boolean running;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setRunning(boolean running) {
        this.running = running;
        setBackgroundColor(running ? Color.rgb(30, 30, 30) : Color.TRANSPARENT);
    }

    boolean isRunning() {
        return running;
    }
}
