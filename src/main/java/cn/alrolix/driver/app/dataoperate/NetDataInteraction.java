/*
 * Builds and starts asynchronous HTTP calls through OkHttpUtils. Parameters pass through
 * HttpRequestUntil and may gain an orgcode chosen from the current business type; they are then
 * sent as POST, PUT or GET with shared headers. The callback reports network errors to the
 * NetDataHandle. When LoginoutUtil flags a response, it clears the stored user and opens the login
 * screen. Each started call is kept weakly in okNetlist so that cancelAll can stop them together.
 */
package cn.alrolix.driver.app.dataoperate;

import android.content.Intent;
import android.net.Uri;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.util.HttpRequestUntil;
import cn.alrolix.driver.app.util.LoginoutUtil;
import cn.alrolix.driver.app.util.NetDataHandle;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.user.ui.LoginActivity;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import okhttp3.Call;

/**
 * 描述：客运处理异常公用类文件
 */
public class NetDataInteraction extends EndHanle {
    protected final String  RESULT_OK="0000";
    protected RequestCall requestCall;
    public static ArrayList<WeakReference<Future<?>>> list=new ArrayList<>();

    public RequestCall sendRequestRunnable(int type, final String url, Map<String, String> params, final NetDataHandle netDataHandler) {

        // netBefore is called first and outside the try, so netDataHandler must not be null here.
        netDataHandler.netBefore();

        try {
            // requestCall is reset first. If building the call throws, requestCall stays null, so
            // the catch reports nothing and the call is not tracked. If starting execute throws
            // after the build, noDataHanle is reported.
            requestCall=null;
            params = HttpRequestUntil.getParams(params);
            // orgcode is added only when the params map exists, a business type is set and
            // getOrgcode finds a non-empty code.
            if(params!=null&&StringUtil.isNotEmpty(AppLiveData.currentBusinessType)){
                String orgcode = getOrgcode();
                if(StringUtil.isNotEmpty(orgcode)){
                    params.put("orgcode",orgcode);
                }
            }
            Map headers = HttpRequestUntil.getHttpHeader();
            // 1: post, 2: put, otherwise get
            switch (type) {
                case 1:
                    // Only POST adds the device id; PUT and GET send the params as built.
                    if(params!=null)params.put("deviceid", MyApplication.devicId);
                    requestCall = OkHttpUtils.post().url(url).headers(headers).params(params).build();
                    break;
                case 2:
                    requestCall = OkHttpUtils.put().url(url).headers(headers).params(params).build();
                    break;
                default:
                    requestCall = OkHttpUtils.get().url(url).headers(headers).params(params).build();
                    break;
            }
            // appendParams is used only to render the params as a query string for this log text.
            httpLog(url, "httpRequest 请求参数" + (type == 1 ? "post" : "get"), " \n" + appendParams(url, params));
            requestCall.execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    if (netDataHandler != null) netDataHandler.noDataHanle();
                    httpLog(url,"httpResult:", url + ":\n"+e.getMessage());
                }

                @Override
                public void onResponse(String s, int i) {
                    // The response body is not handed to netDataHandler here. It is only checked
                    // for a logged-out result; if so, the user is cleared and LoginActivity is
                    // started from the last resumed activity with NEW_TASK and CLEAR_TOP. That
                    // activity must be non-null at that point.
                    if(LoginoutUtil.loginout(netDataHandler,s)){
                        AppLiveData.user=null;
                        Intent intent = new Intent(MyApplication.mResumedActivity, LoginActivity.class);
                        intent.putExtra("intentoutlogintype","0");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        MyApplication.mResumedActivity.startActivity(intent);
                    }
                    httpLog(url, "httpResult 结果正常", url + "\n"+s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if(requestCall!=null&&!requestCall.isCanceled())if (netDataHandler != null) netDataHandler.noDataHanle();
        }
        // A built call is tracked even if starting it threw, unless it is already cancelled.
        if(requestCall!=null&&!requestCall.isCanceled()) okNetlist.add(new WeakReference<>(requestCall));
        return requestCall;
    }
    /**
     * Cancels every tracked call whose reference is still live and empties the list; later
     * sendRequestRunnable calls add to it again.
     */
    public void cancelAll(boolean mayInterruptIfRunning) {
        if (okNetlist != null&&okNetlist.size()>0) {
            Iterator<WeakReference<RequestCall>> iterator = okNetlist.iterator();
            while (iterator.hasNext()){
                RequestCall requestCall = iterator.next().get();
                if(requestCall!=null)requestCall.cancel();
                iterator.remove();
            }
        }
    }
    /**
     * Reflects only future, not the HTTP calls held in okNetlist.
     */
    public boolean isCancelled() {
        return future !=null&& future.isCancelled();
    }

    /**
     * "zc" and "cjyc" both read cjycOrgcode, and other types give an empty string. A null
     * currentBusinessType would throw in the switch once businessTypeOrgan is set, which is why
     * the caller checks the type first.
     */
    public String getOrgcode() {
        if(AppLiveData.businessTypeOrgan==null)return "";
        switch (AppLiveData.currentBusinessType){
            case "bc":return AppLiveData.businessTypeOrgan.bcOrgcode;
            case "zc":return AppLiveData.businessTypeOrgan.cjycOrgcode;
            case "zx":return AppLiveData.businessTypeOrgan.zxOrgcode;
            case "cjyc":return AppLiveData.businessTypeOrgan.cjycOrgcode;
        }
        return "";
    }
    /**
     * Returns url unchanged when there is nothing to add. Otherwise each entry is appended as an
     * encoded query parameter; for example, "p" with {a=1} gives "p?a=1".
     */
    protected String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.build().toString();
    }

    /**
     * Empty, so every log call above does nothing unless a class in this package overrides it.
     */
    void httpLog(String urlTemp, String title, String s) {
    }

}
