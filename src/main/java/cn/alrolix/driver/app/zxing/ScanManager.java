/*
 * Work is split over three threads. The main thread runs the lifecycle, camera setup and delivery
 * to the listener, a HandlerThread decodes camera frames, and a short-lived thread decodes picture
 * files. onResume checks for a camera and the permission, then opens the back camera once the
 * surface exists, either at once or in surfaceCreated. Each round asks for one preview frame,
 * crops it to the crop view's area and, if nothing is found, asks for the next. The scanning flag
 * stops that loop after a result, and onPause releases the camera and quits the decode thread, so
 * onResume and onPause must come in pairs.
 */
package cn.alrolix.driver.app.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Code scanner of the scan screens, built on zxing-core. It shows the camera preview in a
 * SurfaceView, animates the scan line and decodes preview frames inside the crop view's area;
 * scanningImage decodes a picture file. Results and errors go to the ScanListener on the main
 * thread. After a result scanning pauses until reScan().
 * <p>
 * scanMode selects the formats: 0x100 one-dimensional bar codes, 0x200 QR and other 2D codes,
 * 0x300 (768) both.
 */
public class ScanManager implements SurfaceHolder.Callback {

    private static final String TAG = "ScanManager";
    /**
     * Bit flags tested with & in buildHints, so BARCODE_MODE | QRCODE_MODE selects both families.
     */
    public static final int BARCODE_MODE = 0x100;
    public static final int QRCODE_MODE = 0x200;
    /**
     * Request code for the camera permission prompt.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 1301;

    private final Activity activity;
    private final SurfaceView scanPreview;
    private final View scanContainer;
    private final View scanCropView;
    private final ImageView scanLine;
    private final ScanListener listener;
    /**
     * Format and charset hints. They are set on the frame reader and copied for picture decoding.
     */
    private final Map<DecodeHintType, Object> hints;
    /**
     * Reader for camera frames. It is used on the decode thread and reset after every attempt.
     */
    private final MultiFormatReader frameReader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Camera camera;
    private Camera.Size previewSize;
    private int displayOrientation;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. It tells onResume whether the camera
     * can open at once.
     */
    private boolean hasSurface;
    /**
     * True between onResume and onPause. Frame results that arrive while it is false are dropped.
     */
    private boolean resumed;
    /**
     * Cleared by a result and set by onResume or reScan. While it is false, requestFrame asks for
     * nothing and late frame results are ignored.
     */
    private volatile boolean scanning = true;
    /**
     * Whether startPreview has run on the current camera.
     */
    private boolean previewing;
    private boolean lightOn;
    /**
     * The permission prompt is shown once per ScanManager; after that, a missing permission goes
     * straight to scanError.
     */
    private boolean permissionAsked;

    public ScanManager(Activity activity, SurfaceView scanPreview, View scanContainer, View scanCropView,
                       ImageView scanLine, int scanMode, ScanListener listener) {
        this.activity = activity;
        this.scanPreview = scanPreview;
        this.scanContainer = scanContainer;
        this.scanCropView = scanCropView;
        this.scanLine = scanLine;
        this.listener = listener;
        this.hints = buildHints(scanMode);
        frameReader.setHints(hints);
    }

    private static Map<DecodeHintType, Object> buildHints(int scanMode) {
        List<BarcodeFormat> formats = new ArrayList<>();
        // A mode with neither bit, such as 0, falls back to both families.
        boolean oneD = (scanMode & BARCODE_MODE) != 0;
        boolean twoD = (scanMode & QRCODE_MODE) != 0;
        if (!oneD && !twoD) {
            oneD = true;
            twoD = true;
        }
        if (oneD) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_93);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.ITF);
            formats.add(BarcodeFormat.CODABAR);
        }
        if (twoD) {
            formats.add(BarcodeFormat.QR_CODE);
            formats.add(BarcodeFormat.DATA_MATRIX);
            formats.add(BarcodeFormat.PDF_417);
            formats.add(BarcodeFormat.AZTEC);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // Character set zxing uses to turn code bytes into text.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return hints;
    }

    // ---------------------------------------------------------------- lifecycle

    public void onResume() {
        resumed = true;
        // Scanning restarts on every resume, even if a result paused it before.
        scanning = true;
        // The decode thread and scan line start before the camera checks, so they run even when a
        // check fails; onPause stops them.
        startDecodeThread();
        startScanLine();

        if (Camera.getNumberOfCameras() <= 0) {
            listener.scanError(new Exception("相机不可用，请检查设备是否有摄像头"));
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (!permissionAsked) {
                permissionAsked = true;
                // The answer goes to the activity. The camera opens on the next onResume, which
                // checks the permission again.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                        CAMERA_PERMISSION_REQUEST);
            } else {
                listener.scanError(new Exception("相机权限未开启，请在设置中允许使用相机"));
            }
            return;
        }
        SurfaceHolder holder = scanPreview.getHolder();
        // Without a surface, the camera opens later from surfaceCreated.
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    public void onPause() {
        resumed = false;
        stopScanLine();
        closeCamera();
        // With a surface present the callback stays registered, so surfaceDestroyed can still
        // clear hasSurface.
        if (!hasSurface) {
            scanPreview.getHolder().removeCallback(this);
        }
        // Quitting drops frames still queued. A decode already running finishes, but its result is
        // ignored because resumed is false.
        stopDecodeThread();
    }

    /**
     * True while camera frames are being decoded; false after a result until reScan().
     */
    public boolean isScanning() {
        return scanning;
    }

    /**
     * Resumes camera decoding after a result.
     */
    public void reScan() {
        // Restarts the preview if it is stopped, then requests a frame, which starts the
        // one-frame-at-a-time loop again.
        scanning = true;
        startScanLine();
        if (camera != null) {
            if (!previewing) {
                try {
                    camera.startPreview();
                    previewing = true;
                } catch (RuntimeException e) {
                    Log.e(TAG, "restart preview failed", e);
                }
            }
            requestFrame();
        }
    }

    /**
     * Turns the torch on or off; the view is marked selected while the light is on.
     */
    public void switchLight(View view) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            // On a device without torch support, the light and the view stay unchanged.
            if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                return;
            }
            lightOn = !lightOn;
            parameters.setFlashMode(lightOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            if (view != null) {
                view.setSelected(lightOn);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "switch light failed", e);
        }
    }

    // ---------------------------------------------------------------- picture

    /**
     * Decodes the code in a picture file on a worker thread; the result (or an error) goes to the
     * listener. A result pauses camera scanning like a camera read.
     */
    public void scanningImage(final String path) {
        // A null or empty path is reported at once on the calling thread.
        if (path == null || path.length() == 0) {
            listener.scanError(new Exception("图片路径有误，无法识别"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decoding runs off the main thread. The outcome is posted back, so the listener
                // hears about it on the main thread.
                final Result result = decodeFile(path);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // A picture result is delivered even when camera scanning is paused.
                            deliverResult(result);
                        } else {
                            listener.scanError(new Exception("未识别到二维码或条形码，请选择清晰的图片"));
                        }
                    }
                });
            }
        }, "scan-image").start();
    }

    private Result decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A non-positive size means the file could not be read as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample until the longer side is at most 1600. A 4000×3000 photo ends at
        // sample 4, since 4000/2 = 2000 is still too big and 4000/4 = 1000 is not.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1600) {
            sample *= 2;
        }
        // Fresh options, so inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already in the array, so the bitmap is freed before decoding.
        bitmap.recycle();

        Map<DecodeHintType, Object> imageHints = new EnumMap<>(DecodeHintType.class);
        imageHints.putAll(hints);
        // TRY_HARDER makes zxing slower but more thorough, and it applies to pictures only; the
        // camera reader's hints stay as they are.
        imageHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(imageHints);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Result result = tryDecode(reader, source);
        if (result == null) {
            // A second try on the inverted image reads light-on-dark codes.
            result = tryDecode(reader, source.invert());
        }
        return result;
    }

    private static Result tryDecode(MultiFormatReader reader, LuminanceSource source) {
        try {
            // HybridBinarizer is tried first. GlobalHistogramBinarizer follows; it uses one
            // threshold for the whole image instead of local ones.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException ignored) {
        } finally {
            // Reader state is cleared after each attempt, on success as well as failure.
            reader.reset();
        }
        try {
            return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
        } catch (ReaderException ignored) {
        } finally {
            reader.reset();
        }
        return null;
    }

    // ---------------------------------------------------------------- results

    private void deliverResult(Result result) {
        // Scanning is paused first, so frames already in flight are ignored when their results
        // come back.
        scanning = false;
        stopScanLine();
        Bundle bundle = new Bundle();
        bundle.putString("text", result.getText());
        // format is the enum name, such as QR_CODE, or an empty string if zxing gave none.
        bundle.putString("format", result.getBarcodeFormat() == null ? "" : result.getBarcodeFormat().toString());
        listener.scanResult(result, bundle);
    }

    // ---------------------------------------------------------------- scan line

    private void startScanLine() {
        if (scanLine == null) {
            return;
        }
        // Moves the line from the top of its parent to 90% of the parent's height, then jumps
        // back, every 1.5 s.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        scanLine.setVisibility(View.VISIBLE);
        scanLine.startAnimation(animation);
    }

    private void stopScanLine() {
        if (scanLine != null) {
            scanLine.clearAnimation();
        }
    }

    // ---------------------------------------------------------------- camera

    private void startDecodeThread() {
        // Created only if absent, so repeated onResume calls reuse one thread.
        if (decodeThread == null) {
            decodeThread = new HandlerThread("scan-decode");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper());
        }
    }

    private void stopDecodeThread() {
        if (decodeThread != null) {
            // The handler field goes null, so a frame that arrives later is dropped in
            // onPreviewFrame.
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation opens the camera, and only while the screen is resumed.
        if (!hasSurface) {
            hasSurface = true;
            if (resumed) {
                openCamera(holder);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera is released in onPause.
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Returns early if a camera is already open, so both onResume and surfaceCreated can call
        // it.
        if (camera != null) {
            return;
        }
        try {
            // Camera 0 is used if no back-facing camera is listed.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            // Reloads the info for the chosen id. When no back camera was found, info still holds
            // the last camera the loop examined.
            Camera.getCameraInfo(cameraId, info);
            camera = Camera.open(cameraId);
            if (camera == null) {
                throw new IllegalStateException("no camera");
            }
            displayOrientation = orientationFor(info);
            camera.setDisplayOrientation(displayOrientation);
            Camera.Parameters parameters = camera.getParameters();
            previewSize = choosePreviewSize(parameters);
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is preferred and auto focus is the fallback; otherwise the
            // default mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
            // Reads back the size the camera actually uses, because frames come in that size and
            // decoding relies on its width and height.
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
            lightOn = false;
            // The first frame request starts the decode loop.
            if (scanning) {
                requestFrame();
            }
        } catch (Exception e) {
            Log.e(TAG, "open camera failed", e);
            // Releases whatever was opened before the failure, leaving camera null so a later
            // attempt can reopen it.
            closeCamera();
            listener.scanError(new Exception("相机打开出错，请检查是否被禁止了相机权限"));
        }
    }

    private int orientationFor(Camera.CameraInfo info) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored. Sensor 270 at rotation 0 gives (360 − 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: sensor 90 with the screen at rotation 0 gives 90, and at rotation 90 gives
        // 0.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The supported preview size closest in pixel count to the preview view (sides compared in
     * the camera's landscape orientation).
     */
    private Camera.Size choosePreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Long and short sides are compared because preview sizes are listed in landscape.
        int viewLong = Math.max(scanPreview.getWidth(), scanPreview.getHeight());
        int viewShort = Math.min(scanPreview.getWidth(), scanPreview.getHeight());
        if (viewLong <= 0) {
            // Before layout the view has no size, so 1280×720 is the target.
            viewLong = 1280;
            viewShort = 720;
        }
        Camera.Size best = sizes.get(0);
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // The score is the area difference plus a cross-product term that is zero when the
            // aspect ratios match. For a 1920×1080 view, 1280×720 scores |921600 − 2073600| +
            // |1280·1080 − 720·1920| = 1152000 + 0.
            long diff = Math.abs((long) size.width * size.height - (long) viewLong * viewShort)
                    + Math.abs(size.width * viewShort - size.height * viewLong);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    private void closeCamera() {
        if (camera != null) {
            try {
                // Removes the pending one-shot frame callback.
                camera.setOneShotPreviewCallback(null);
                // The torch is switched off before release.
                if (lightOn) {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                }
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            // Release runs even if stopping threw, since those errors are caught above.
            camera.release();
            camera = null;
        }
        previewing = false;
        lightOn = false;
    }

    private void requestFrame() {
        // Each call asks for a single frame, and the next is requested only after that frame's
        // decode comes back empty, so frames are decoded one after another.
        if (camera == null || !previewing || !scanning) {
            return;
        }
        try {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(final byte[] data, Camera cam) {
                    // Takes the fields as they are when the frame arrives; a decodeHandler already
                    // nulled by onPause drops the frame.
                    final Camera.Size size = previewSize;
                    Handler handler = decodeHandler;
                    if (data == null || size == null || handler == null) {
                        return;
                    }
                    // The crop is computed here, on the thread that opened the camera, because it
                    // reads view positions.
                    final int[] crop = cropRect(size);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final Result result = decodeFrame(data, size.width, size.height, crop);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Drops results that arrive after onPause or after another
                                    // result has paused scanning.
                                    if (!resumed || !scanning) {
                                        return;
                                    }
                                    if (result != null) {
                                        deliverResult(result);
                                    } else {
                                        // No code found, so the next frame is requested.
                                        requestFrame();
                                    }
                                }
                            });
                        }
                    });
                }
            });
        } catch (RuntimeException e) {
            Log.e(TAG, "request frame failed", e);
        }
    }

    /**
     * The crop view's area inside the container, in frame coordinates after the frame has been
     * turned upright: {left, top, width, height}; null for the whole frame.
     */
    private int[] cropRect(Camera.Size size) {
        // At 90 or 270 degrees the upright frame swaps sides, so a 1280×720 preview becomes
        // 720×1280.
        boolean portrait = displayOrientation == 90 || displayOrientation == 270;
        int frameWidth = portrait ? size.height : size.width;
        int frameHeight = portrait ? size.width : size.height;
        if (scanContainer == null || scanCropView == null
                || scanContainer.getWidth() <= 0 || scanContainer.getHeight() <= 0
                || scanCropView.getWidth() <= 0 || scanCropView.getHeight() <= 0) {
            // Before layout, or without the crop views, the whole frame is decoded.
            return null;
        }
        int[] containerLoc = new int[2];
        int[] cropLoc = new int[2];
        scanContainer.getLocationInWindow(containerLoc);
        scanCropView.getLocationInWindow(cropLoc);
        int left = cropLoc[0] - containerLoc[0];
        int top = cropLoc[1] - containerLoc[1];
        // Scales container pixels to frame pixels. A crop view 180 px from the left of a
        // 1080-px-wide container maps to x = 180·720/1080 = 120 in a frame 720 wide.
        int x = left * frameWidth / scanContainer.getWidth();
        int y = top * frameHeight / scanContainer.getHeight();
        int w = scanCropView.getWidth() * frameWidth / scanContainer.getWidth();
        int h = scanCropView.getHeight() * frameHeight / scanContainer.getHeight();
        // Clamped so the area lies inside the frame and is at least 1×1.
        x = Math.max(0, Math.min(x, frameWidth - 1));
        y = Math.max(0, Math.min(y, frameHeight - 1));
        w = Math.max(1, Math.min(w, frameWidth - x));
        h = Math.max(1, Math.min(h, frameHeight - y));
        return new int[]{x, y, w, h};
    }

    private Result decodeFrame(byte[] data, int width, int height, int[] crop) {
        byte[] frame = data;
        int frameWidth = width;
        int frameHeight = height;
        // Only the first width × height bytes, the luminance plane, are read and turned.
        if (displayOrientation == 90 || displayOrientation == 270) {
            // Turn the luminance plane upright so that the crop area matches the screen.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (displayOrientation == 90) {
                        // Clockwise turn: source (x, y) goes to row x, column height − 1 − y of an
                        // image height wide.
                        rotated[x * height + height - y - 1] = data[x + y * width];
                    } else {
                        // Counter-clockwise turn: source (x, y) goes to row width − 1 − x, column
                        // y.
                        rotated[(width - x - 1) * height + y] = data[x + y * width];
                    }
                }
            }
            frame = rotated;
            frameWidth = height;
            frameHeight = width;
        }
        int left = 0;
        int top = 0;
        int w = frameWidth;
        int h = frameHeight;
        if (crop != null) {
            left = crop[0];
            top = crop[1];
            w = crop[2];
            h = crop[3];
        }
        try {
            // The last argument, false, means no horizontal mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, frameWidth, frameHeight,
                    left, top, w, h, false);
            return frameReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return null;
        } catch (ReaderException e) {
            return null;
        } catch (IllegalArgumentException e) {
            // A crop that does not fit the frame makes the source constructor throw this. Like
            // not-found, it yields null, so the loop asks for another frame.
            return null;
        } finally {
            frameReader.reset();
        }
    }
}
