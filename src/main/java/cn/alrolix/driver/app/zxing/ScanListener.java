package cn.alrolix.driver.app.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

/**
 * Receives what ScanManager reads, on the main thread.
 */
public interface ScanListener {

    /**
     * A code was read (from the camera or a picture). bundle holds "text" and "format".
     */
    void scanResult(Result rawResult, Bundle bundle);

    /**
     * Scanning failed. Camera problems have messages starting with "相机".
     */
    void scanError(Exception e);
}
