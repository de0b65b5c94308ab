// Stand-in for ML Kit's Barcode result (ML Kit not available here): the decoded text and where it is in
// the frame.
package com.google.mlkit.vision.barcode.common;

import android.graphics.Rect;

public class Barcode {
    public static final int FORMAT_QR_CODE = 256;

    private final String rawValue;
    private final Rect boundingBox;
    private final int format;

    public Barcode(String rawValue, Rect boundingBox, int format) {
        this.rawValue = rawValue;
        this.boundingBox = boundingBox;
        this.format = format;
    }

    public String getRawValue() {
        return rawValue;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public int getFormat() {
        return format;
    }
}
