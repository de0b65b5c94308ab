/*
 * Downloads a bitmap over HTTP on the ThreadPoolUntil pool and hands it to an ImageCallback posted
 * to the main thread. The cache map is shared by all calls on one loader. It is synchronized
 * because pool threads write to it while callers read it.
 */
package cn.alrolix.driver.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 后台下载图片，结果在主线程回调；useCache 为 true 时同一地址只下载一次
 */
public class AsyncImageLoader {
    private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ImageCallback {
        void imageLoaded(Bitmap imageDrawable, String imageUrl);
    }

    public void loadDrawable(final String url, final ImageCallback callback, final boolean useCache) {
        // A cache hit calls back at once on the calling thread, not through the handler.
        if (useCache && cache.containsKey(url)) {
            callback.imageLoaded(cache.get(url), url);
            return;
        }
        ThreadPoolUntil.getInstance().run(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                HttpURLConnection conn = null;
                InputStream in = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    in = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) conn.disconnect();
                }
                final Bitmap result = bitmap;
                // A failed download is not cached, so a later call for the same url tries again.
                if (useCache && result != null) cache.put(url, result);
                // Posting to the main looper lets callbacks update views directly.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoaded(result, url);
                    }
                });
            }
        });
    }
}
