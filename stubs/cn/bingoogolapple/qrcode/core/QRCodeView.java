// Stand-in for BGAQRCode's QRCodeView (camera and decoder not available here). The stand-in camera "sees"
// the code set with setNextCode(String) (reported once) or the system property stub.scan.code (reported once
// per value while the camera stays on) and hands it to the delegate on the main looper while spotting, as a
// scan would. With no code nothing is seen. Without the CAMERA permission startCamera reports an open error;
// the system property stub.scan.dark=true makes the camera report a dark environment.
package cn.bingoogolapple.qrcode.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.zxing.DecodeHintType;

import java.util.Map;

public abstract class QRCodeView extends RelativeLayout {
    private static final long FRAME_INTERVAL_MS = 300;
    private static String nextCode;

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Delegate delegate;
    protected BarcodeType barcodeType = BarcodeType.ALL;
    protected Map<DecodeHintType, Object> hintMap;
    private boolean cameraOn, spotting, showRect, flashOn;
    private String lastPropertyCode;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!cameraOn || !spotting) return;
            String code = takeCode();
            if (code == null) {
                handler.postDelayed(this, FRAME_INTERVAL_MS);
                return;
            }
            spotting = false;
            if (delegate != null) delegate.onScanQRCodeSuccess(code);
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /** Puts a code in front of the stand-in camera; it is seen once by the next spotting view. */
    public static synchronized void setNextCode(String code) {
        nextCode = code;
    }

    private String takeCode() {
        synchronized (QRCodeView.class) {
            if (nextCode != null) {
                String c = nextCode;
                nextCode = null;
                return c;
            }
        }
        String p = System.getProperty("stub.scan.code");
        if (p == null || p.isEmpty() || p.equals(lastPropertyCode)) return null;
        lastPropertyCode = p;
        return p;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setType(BarcodeType barcodeType, Map<DecodeHintType, Object> hintMap) {
        this.barcodeType = barcodeType == null ? BarcodeType.ALL : barcodeType;
        this.hintMap = hintMap;
    }

    public void startCamera() {
        if (cameraOn) return;
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) delegate.onScanQRCodeOpenCameraError();
                }
            });
            return;
        }
        cameraOn = true;
        invalidate();
        final boolean dark = Boolean.getBoolean("stub.scan.dark");
        if (dark) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraOn && delegate != null) delegate.onCameraAmbientBrightnessChanged(!flashOn);
                }
            });
        }
    }

    public void stopCamera() {
        spotting = false;
        cameraOn = false;
        showRect = false;
        flashOn = false;
        lastPropertyCode = null;
        handler.removeCallbacks(frame);
        invalidate();
    }

    /** Starts recognising frames; opens the camera first when needed. */
    public void startSpot() {
        startCamera();
        if (!cameraOn) return;
        spotting = true;
        handler.removeCallbacks(frame);
        handler.postDelayed(frame, FRAME_INTERVAL_MS);
    }

    public void startSpotAndShowRect() {
        showRect = true;
        invalidate();
        startSpot();
    }

    public void openFlashlight() {
        flashOn = true;
        invalidate();
    }

    public void closeFlashlight() {
        flashOn = false;
        invalidate();
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!cameraOn) return;
        canvas.drawColor(flashOn ? Color.rgb(70, 70, 70) : Color.rgb(30, 30, 30));
        if (showRect) {
            float side = Math.min(getWidth(), getHeight()) * 0.65f;
            float l = (getWidth() - side) / 2f, t = (getHeight() - side) / 2f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
            paint.setColor(Color.WHITE);
            canvas.drawRect(l, t, l + side, t + side, paint);
        }
    }
}
