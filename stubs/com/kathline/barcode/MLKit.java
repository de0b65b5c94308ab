// Stand-in for the kathline ML Kit scanner (camera and ML Kit not available here). While started and
// processing, the stand-in camera "sees" the code set with MLKit.setNextCode(String) (seen once) or the
// system property stub.scan.code (seen once per value until the camera restarts). The frame is a rendered
// QR picture of that code; results reach the OnScanListener on the main looper. Without the CAMERA
// permission onStart reports onFail(TYPE_CAMERA, ...).
package com.kathline.barcode;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.List;

public class MLKit {
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_DETECT = 2;
    private static final long FRAME_INTERVAL_MS = 300;
    private static final int FRAME_W = 480, FRAME_H = 640;
    private static String nextCode;

    public interface OnScanListener {
        void onSuccess(List<Barcode> barcodes, GraphicOverlay graphicOverlay, InputImage image);

        void onFail(int type, Exception e);
    }

    private final Context context;
    private final CameraSourcePreview preview;
    private final GraphicOverlay overlay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnScanListener listener;
    private boolean playBeep, vibrate;
    private int[] formats;
    private boolean cameraOn, processing = true, destroyed;
    private String lastPropertyCode;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!cameraOn || destroyed) return;
            if (processing) {
                String code = takeCode();
                if (code != null) deliver(code);
            }
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    public MLKit(Context context, CameraSourcePreview preview, GraphicOverlay overlay) {
        this.context = context;
        this.preview = preview;
        this.overlay = overlay;
    }

    /** Puts a code in front of the stand-in camera; it is seen once by the next processed frame. */
    public static synchronized void setNextCode(String code) {
        nextCode = code;
    }

    private String takeCode() {
        synchronized (MLKit.class) {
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

    public void setPlayBeepAndVibrate(boolean playBeep, boolean vibrate) {
        this.playBeep = playBeep;
        this.vibrate = vibrate;
    }

    /** Formats to report (Barcode.FORMAT_*); null means all. */
    public void setBarcodeFormats(int[] formats) {
        this.formats = formats;
    }

    public void setOnScanListener(OnScanListener listener) {
        this.listener = listener;
    }

    public void startProcessor() {
        processing = true;
    }

    public void stopProcessor() {
        processing = false;
    }

    public void onStart() {
        if (destroyed || cameraOn) return;
        if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (listener != null) listener.onFail(TYPE_CAMERA, new SecurityException("camera permission not granted"));
            return;
        }
        cameraOn = true;
        if (preview != null) preview.setRunning(true);
        if (overlay != null) overlay.setImageSourceInfo(FRAME_W, FRAME_H);
        handler.postDelayed(frame, FRAME_INTERVAL_MS);
    }

    public void onStop() {
        cameraOn = false;
        lastPropertyCode = null;
        handler.removeCallbacks(frame);
        if (preview != null) preview.setRunning(false);
    }

    public void onDestroy() {
        onStop();
        destroyed = true;
        listener = null;
    }

    private boolean formatWanted(int format) {
        if (formats == null || formats.length == 0) return true;
        for (int f : formats) if (f == format) return true;
        return false;
    }

    private void deliver(String code) {
        // Every code is reported as a QR code, so a format list that leaves out
        // Barcode.FORMAT_QR_CODE silently drops all of them; the real scanner detects the other
        // formats through ML Kit.
        if (!formatWanted(Barcode.FORMAT_QR_CODE)) return;
        InputImage image;
        Rect box;
        try {
            int side = FRAME_W * 2 / 3;
            BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
            Bitmap bmp = Bitmap.createBitmap(FRAME_W, FRAME_H, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.LTGRAY);
            int left = (FRAME_W - side) / 2, top = (FRAME_H - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    bmp.setPixel(left + x, top + y, m.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            image = InputImage.fromBitmap(bmp, 0);
            box = new Rect(left, top, left + side, top + side);
        } catch (Exception e) {
            if (listener != null) listener.onFail(TYPE_DETECT, e);
            return;
        }
        List<Barcode> barcodes = new ArrayList<>();
        barcodes.add(new Barcode(code, box, Barcode.FORMAT_QR_CODE));
        if (overlay != null) overlay.clear();
        signal();
        if (listener != null) listener.onSuccess(barcodes, overlay, image);
    }

    private void signal() {
        if (playBeep) {
            try {
                final ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
                tg.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tg.release();
                    }
                }, 300);
            } catch (Exception ignored) {
            }
        }
        if (vibrate) {
            try {
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null) v.vibrate(100);
            } catch (Exception ignored) {
            }
        }
    }
}
