package cn.alrolix.driver.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;

import cn.alrolix.driver.MyApplication;

/**
 * 相机：打开预览、拍照保存为文件、释放
 */
public class CameraHelper {
    private static final CameraHelper instance = new CameraHelper();
    private Camera camera;

    public static CameraHelper getInstance() {
        return instance;
    }

    /** 由取景视图在预览面就绪时调用 */
    public void openCamera(SurfaceHolder holder) {
        try {
            if (camera == null) camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
        }
    }

    public void startPreview() {
        if (camera != null) camera.startPreview();
    }

    public void tackPicture(final OnCaptureCallback callback) {
        if (camera == null) {
            callback.onCapture(false, null);
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                File file = new File(MyApplication.getApplication().getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
                try {
                    // 解码后按 80% 质量重新压缩保存，上传的 Base64 更小
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    FileOutputStream out = new FileOutputStream(file);
                    boolean saved = bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.close();
                    callback.onCapture(saved, file.getPath());
                } catch (Exception e) {
                    callback.onCapture(false, null);
                }
            }
        });
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
