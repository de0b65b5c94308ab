// Stand-in for the Urovo PDA scan engine's android.device.ScanManager (device service not available here).
// startDecode "reads" the code from the system property stub.pda.code (or one set with
// ScanManager.setNextCode) and broadcasts it like the engine does in intent output mode: action
// android.intent.ACTION_DECODE_DATA with extras "barcode" (byte[]), "length" (int), "barcodeType" (byte)
// and "barcode_string" (String). ScanManager.trigger(code) is a press of the hardware scan key.
package android.device;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

public class ScanManager {
    public static final String ACTION_DECODE = "android.intent.ACTION_DECODE_DATA";
    public static final String BARCODE_STRING_TAG = "barcode_string";
    /** Parameter id of the broadcast action name. */
    public static final int WEDGE_INTENT_ACTION_NAME = 200000;
    /** Parameter id of the string extra's name. */
    public static final int WEDGE_INTENT_DATA_STRING_TAG = 200002;
    private static final long DECODE_DELAY_MS = 300;

    private static String nextCode;
    private static ScanManager openScanner;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean open;
    private int outputMode = 0;
    private Runnable pendingDecode;

    public ScanManager() {
    }

    /** Sets the code the next decode reads (used once). */
    public static synchronized void setNextCode(String code) {
        nextCode = code;
    }

    /** Simulates the hardware scan key on the opened scanner. Returns false when no scanner is open. */
    public static boolean trigger(String code) {
        ScanManager sm;
        synchronized (ScanManager.class) {
            sm = openScanner;
        }
        if (sm == null || !sm.open || code == null) return false;
        sm.broadcast(code);
        return true;
    }

    public boolean openScanner() {
        open = true;
        synchronized (ScanManager.class) {
            openScanner = this;
        }
        return true;
    }

    public boolean closeScanner() {
        stopDecode();
        open = false;
        synchronized (ScanManager.class) {
            if (openScanner == this) openScanner = null;
        }
        return true;
    }

    /** 0 = broadcast intent output, 1 = keyboard (text) output. */
    public boolean switchOutputMode(int mode) {
        outputMode = mode;
        return true;
    }

    public String[] getParameterString(int[] ids) {
        String[] out = new String[ids == null ? 0 : ids.length];
        for (int i = 0; i < out.length; i++) {
            if (ids[i] == WEDGE_INTENT_ACTION_NAME) out[i] = ACTION_DECODE;
            else if (ids[i] == WEDGE_INTENT_DATA_STRING_TAG) out[i] = BARCODE_STRING_TAG;
            else out[i] = "";
        }
        return out;
    }

    /** One decode: after a short delay the code in front of the scanner (if any) is broadcast. */
    public boolean startDecode() {
        if (!open) return false;
        stopDecode();
        pendingDecode = new Runnable() {
            @Override
            public void run() {
                pendingDecode = null;
                String code;
                synchronized (ScanManager.class) {
                    code = nextCode;
                    nextCode = null;
                }
                if (code == null) code = System.getProperty("stub.pda.code");
                if (code != null && !code.isEmpty()) broadcast(code);
            }
        };
        handler.postDelayed(pendingDecode, DECODE_DELAY_MS);
        return true;
    }

    public boolean stopDecode() {
        if (pendingDecode != null) {
            handler.removeCallbacks(pendingDecode);
            pendingDecode = null;
        }
        return true;
    }

    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private void broadcast(final String code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context ctx = appContext();
                if (ctx == null || outputMode != 0) return;
                byte[] bytes = code.getBytes(StandardCharsets.UTF_8);
                Intent intent = new Intent(ACTION_DECODE);
                intent.setPackage(ctx.getPackageName());
                intent.putExtra("barcode", bytes);
                intent.putExtra("length", bytes.length);
                intent.putExtra("barcodeType", (byte) 0);
                intent.putExtra(BARCODE_STRING_TAG, code);
                ctx.sendBroadcast(intent);
            }
        });
    }
}
