// Stand-in for ML Kit's InputImage (ML Kit not available here): one camera frame, held as a bitmap or as an
// NV21 byte buffer with its size and rotation.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class InputImage {
    private final Bitmap bitmap;
    private final ByteBuffer byteBuffer;
    private final int width, height, rotationDegrees;

    private InputImage(Bitmap bitmap, ByteBuffer byteBuffer, int width, int height, int rotationDegrees) {
        this.bitmap = bitmap;
        this.byteBuffer = byteBuffer;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, null, bitmap.getWidth(), bitmap.getHeight(), rotationDegrees);
    }

    /** An NV21 frame of width x height. */
    public static InputImage fromByteBuffer(ByteBuffer nv21, int width, int height, int rotationDegrees) {
        return new InputImage(null, nv21, width, height, rotationDegrees);
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
