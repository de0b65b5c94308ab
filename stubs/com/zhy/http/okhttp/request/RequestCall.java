// Stand-in for okhttputils' RequestCall (library not available here): turns the collected request into an
// OkHttp 3 call, runs it with enqueue and reports the outcome to the Callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    /**
     * Callbacks always get id 0, whereas okhttputils passes the value set with the builder's id().
     */
    private final int id = 0;
    private long readTimeOut, writeTimeOut, connTimeOut;
    private volatile Call call;
    private volatile boolean canceled;

    public RequestCall(String method, String url, Map<String, String> headers, Map<String, String> params) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.params = params;
    }

    public RequestCall readTimeOut(long ms) {
        this.readTimeOut = ms;
        return this;
    }

    public RequestCall writeTimeOut(long ms) {
        this.writeTimeOut = ms;
        return this;
    }

    public RequestCall connTimeOut(long ms) {
        this.connTimeOut = ms;
        return this;
    }

    private Request buildRequest() {
        if (url == null) throw new IllegalArgumentException("url can not be null.");
        Request.Builder rb = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) rb.header(e.getKey(), e.getValue());
            }
        }
        if ("GET".equals(method)) {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) throw new IllegalArgumentException("unexpected url: " + url);
            HttpUrl.Builder ub = parsed.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey() != null) ub.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            rb.url(ub.build()).get();
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey() != null) fb.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            rb.url(url).method(method, fb.build());
        }
        return rb.build();
    }

    private OkHttpClient client() {
        OkHttpClient base = OkHttpUtils.getInstance().getOkHttpClient();
        if (readTimeOut <= 0 && writeTimeOut <= 0 && connTimeOut <= 0) return base;
        OkHttpClient.Builder b = base.newBuilder();
        if (readTimeOut > 0) b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        if (writeTimeOut > 0) b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
        if (connTimeOut > 0) b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        return b.build();
    }

    /**
     * Builds the call and enqueues it. The callback's onResponse gets the parsed body of a 2xx answer;
     * other codes, network failures and cancellation go to onError. Both run on the main thread.
     */
    public <T> void execute(final Callback<T> callback) {
        // Unlike okhttputils, this calls no onBefore or onAfter hooks, and a null callback is
        // skipped rather than replaced by a default.
        final Call c = client().newCall(buildRequest());
        call = c;
        if (canceled) c.cancel();
        c.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendError(callback, call, new IOException("Canceled!"));
                        return;
                    }
                    // Success depends on isSuccessful alone; okhttputils asks the callback's
                    // validateReponse, which makes that same check by default.
                    if (!response.isSuccessful()) {
                        sendError(callback, call, new IOException("request failed , reponse's code is : " + response.code()));
                        return;
                    }
                    if (callback == null) return;
                    final T result = callback.parseNetworkResponse(response, id);
                    OkHttpUtils.getInstance().runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    sendError(callback, call, e);
                } finally {
                    if (response.body() != null) response.body().close();
                }
            }
        });
    }

    private void sendError(final Callback<?> callback, final Call c, final Exception e) {
        if (callback == null) return;
        OkHttpUtils.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(c, e, id);
            }
        });
    }

    public Call getCall() {
        return call;
    }

    public void cancel() {
        canceled = true;
        Call c = call;
        if (c != null) c.cancel();
    }

    public boolean isCanceled() {
        Call c = call;
        return canceled || (c != null && c.isCanceled());
    }
}
