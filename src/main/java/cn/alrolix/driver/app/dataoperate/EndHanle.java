/*
 * Shared base for finishing a request: it parses JSON result strings and posts what-coded Messages
 * to a Handler for dialog show/dismiss, success and fail. For failures it builds the message text
 * from the "message" fields. Subclasses record pending work in future and okNetlist so that it can
 * be cancelled.
 */
package cn.alrolix.driver.app.dataoperate;

import android.os.Handler;
import android.os.Message;

import cn.alrolix.driver.MyApplication;

import com.zhy.http.okhttp.request.RequestCall;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：结束处理
 * 默认支持成功码 0000
 */
public abstract class EndHanle {
    /**
     * Subclasses set this; cancel does nothing while it is null.
     */
    protected Future<?> future;
    private JSONObject jo;
    protected final String rightStatus = "0000";
    private final int isOK = 100;
    private final int isErr = 200;
    /**
     * Weak references let finished request calls be collected while still being reachable for
     * cancelling.
     */
    protected ArrayList<WeakReference<RequestCall>> okNetlist = new ArrayList<>();

    public void cancel(boolean mayInterruptIfRunning) {
        if (future != null) {
            future.cancel(mayInterruptIfRunning);
        }
    }

    /**
     * Posting through the handler makes the BaseHandler dialog hook run on that handler's thread;
     * a null handler is ignored.
     */
    public void dialogDismiss(Handler mHandler, String msg) {
        if(mHandler==null)return;
        Message msgs = mHandler.obtainMessage();
        msgs.obj = msg;
        msgs.what = BaseHandler.dismissDialog;
        mHandler.sendMessage(msgs);
    }

    public void dialogShow(Handler mHandler, String msg) {
        if(mHandler==null)return;
        Message msgs = mHandler.obtainMessage();
        msgs.obj = msg;
        msgs.what = BaseHandler.showDialog;
        mHandler.sendMessage(msgs);
    }

    public void toastNetError() {
        MyApplication.toast("请检查网络配置，也可以拨打客服电话咨询！");
    }

    public void toastServerError() {
        MyApplication.toast("服务器错误，拨打客服电话咨询！");
    }

    /**
     * The result must parse as an object that has both "message" and "success" keys; then the
     * message text is sent with the caller's success code. If parsing or either lookup fails, the
     * raw result goes to failMessageHanle with the fail code. The handler must be non-null.
     */
    protected void commitMessageHanler(Handler handler, String result, int success, int fail) {
        String msg = null;
        String key = null;
        try {
            JSONObject jo = new JSONObject(result);
            msg = jo.getString("message");
            key = jo.getString("success");
            Message msgs = Message.obtain();
            msgs.obj = msg;
            msgs.what = success;
            handler.sendMessage(msgs);
        } catch (JSONException e) {//json 解析错误
            failMessageHanle(handler, result, fail);
        }
    }

    protected void commitMessageHanlerArry(Handler handler, String result, int success, int fail) {
        String msg = null;
        String key = null;
        try {
            // An empty array is turned into a JSONException so it takes the fail path. Every
            // element must be an object, and the loop leaves the shared jo field on the last one.
            // For example, [{"message":"a","success":"1"},{"message":"b","success":"2"}] sends
            // "2".
            JSONArray json = new JSONArray(result);
            if (json.length() == 0) throw new JSONException("empty array");
            for (int i = 0; i < json.length(); i++) {
                Object o = json.get(i);
                jo = json.getJSONObject(i);
            }
            msg = jo.getString("message");
            key = jo.getString("success");
            Message msgs = Message.obtain();
            msgs.obj = key;
            msgs.what = success;
            handler.sendMessage(msgs);
        } catch (JSONException e) {//json 解析错误
            failMessageHanle(handler, result, fail);
        }
    }

    /**
     * fail处理加回调key
     */
    public String failMessageHanle(Handler handler, String o, int code) {
        // The text is tried as an array first, and each element's "message" is appended followed
        // by a space; every element also needs a "key". For example,
        // [{"key":"k","message":"a"},{"key":"k","message":"b"}] gives "a b ".
        String msg = "";
        try {
            try {//主要是数组json异常
                JSONArray json = new JSONArray(o);
                JSONObject jo = null;
                for (int i = 0; i < json.length(); i++) {
                    jo = json.getJSONObject(i);
                    String key1 = jo.getString("key");//使用后台key1
                    msg += jo.getString("message") + " ";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the array attempt fails at any point, msg is replaced. A JSON object gives
                // its "message" plus a space, and any other text gives a fixed server-error
                // string.
                try {//主要是语法异常
                    JSONObject jo = new JSONObject(o);
                    msg = jo.getString("message") + " ";
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    msg = "服务器错误";
                }
            }
        } catch (Throwable t) {
            if (handler != null) {
                Message msgs = Message.obtain();
                msgs.obj = null;
                msgs.what = code;
                handler.sendMessage(msgs);
            }
            throw t;
        }
        // On the normal path the built text is both posted with the given code and returned.
        if (handler != null) {
            Message msgs = Message.obtain();
            msgs.obj = msg;
            msgs.what = code;
            handler.sendMessage(msgs);
        }
        return msg;
    }


}
