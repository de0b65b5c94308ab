// Stand-in for okhttputils' Callback base (library not available here): parses the body on the network
// thread, then reports on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Runs on the network thread; the result goes to onResponse. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /** Download/upload progress, 0..1 of total bytes; runs on the main thread. */
    public void inProgress(float progress, long total, int id) {
    }
}
