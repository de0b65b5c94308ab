// Stand-in for the kathline barcode library's BitmapUtils (library not available here): NV21 frame to
// an upright Bitmap.
package com.kathline.barcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class BitmapUtils {

    /** Decodes an NV21 buffer of the metadata's size and rotates it by the metadata's rotation; null on failure. */
    public static Bitmap getBitmap(ByteBuffer data, FrameMetadata metadata) {
        try {
            data.rewind();
            byte[] bytes = new byte[data.limit()];
            data.get(bytes, 0, bytes.length);
            YuvImage image = new YuvImage(bytes, ImageFormat.NV21, metadata.getWidth(), metadata.getHeight(), null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, metadata.getWidth(), metadata.getHeight()), 80, out);
            byte[] jpeg = out.toByteArray();
            Bitmap bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            if (bmp == null || metadata.getRotation() % 360 == 0) return bmp;
            Matrix m = new Matrix();
            m.postRotate(metadata.getRotation());
            Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            if (rotated != bmp) bmp.recycle();
            return rotated;
        } catch (Exception e) {
            return null;
        }
    }
}
