// Stand-in for Umeng's PushAgent (push service not available here): registration hands out a device token
// derived from the package name and ANDROID_ID; messages are handed in by a run or a test through
// PushAgent.deliver(json) and reach the handler registered with setMessageHandler, on the main thread.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.UUID;

public class PushAgent {
    private static final String PREFS = "stub_push";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_LAST_START = "last_app_start";

    /** Receives the messages handed to PushAgent.deliver. */
    public interface MessageListener {
        void onMessage(Context context, String messageJson);
    }

    private static PushAgent instance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private MessageListener messageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Records the start of an activity (statistics in the real service). */
    public void onAppStart() {
        prefs().edit().putLong(KEY_LAST_START, System.currentTimeMillis()).apply();
    }

    /** Answers onSuccess(deviceToken) on the main thread. */
    public void register(final IUmengRegisterCallback callback) {
        final String token = deviceToken();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (token == null) callback.onFailure("-1", "no device id");
                else callback.onSuccess(token);
            }
        });
    }

    private String deviceToken() {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (androidId == null || androidId.isEmpty()) {
            SharedPreferences sp = prefs();
            androidId = sp.getString(KEY_UUID, null);
            if (androidId == null) {
                androidId = UUID.randomUUID().toString();
                sp.edit().putString(KEY_UUID, androidId).apply();
            }
        }
        try {
            byte[] d = MessageDigest.getInstance("SHA-256")
                    .digest((context.getPackageName() + ":" + androidId).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 22; i++) sb.append(String.format("%02x", d[i] & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public void enable(final IUmengCallback callback) {
        setEnabled(true, callback);
    }

    public void disable(final IUmengCallback callback) {
        setEnabled(false, callback);
    }

    private void setEnabled(boolean enabled, final IUmengCallback callback) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess();
            }
        });
    }

    private boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, true);
    }

    public void setMessageHandler(MessageListener handler) {
        this.messageHandler = handler;
    }

    /**
     * Hands a pushed (custom) message to the registered handler on the main thread. Returns false when
     * there is no agent or handler yet, or push is disabled.
     */
    public static boolean deliver(final String messageJson) {
        final PushAgent agent;
        synchronized (PushAgent.class) {
            agent = instance;
        }
        if (agent == null || agent.messageHandler == null || !agent.isEnabled()) return false;
        final MessageListener handler = agent.messageHandler;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                handler.onMessage(agent.context, messageJson);
            }
        });
        return true;
    }
}
