/*
 * Builds the identity token sent with requests. makeToken packs app type, client type, version,
 * push device token and login token into JSON and URL-encodes it. getVersionName fills
 * AppLiveData.versionName from the installed package while that field is empty. getHttpHeader
 * builds a fresh token under the "token" key on each call.
 */
package cn.alrolix.driver.app.util;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.app.config.AppLiveData;

/**
 * 请求公共参数、请求头与身份令牌
 */
public class HttpRequestUntil {
    /**
     * 身份令牌：应用类型、版本、推送设备号与登录令牌的JSON，已做URL编码，可直接拼到地址上
     */
    public static String makeToken() {
        JSONObject json = new JSONObject();
        try {
            json.put("apptype", "driverapp");
            json.put("clienttype", "android");
            json.put("version", getVersionName());
            json.put("devicetoken", StringUtil.getString(AppLiveData.devicetoken));
            json.put("clienttoken", StringUtil.getString(AppLiveData.getClientToken()));
            // Any failure, such as a JSON or encoding error, yields an empty token rather than an
            // exception.
            return URLEncoder.encode(json.toString(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName() {
        // Reads the package only while the cached name is empty (null, blank or "null") and the
        // application object exists; otherwise the cached value, possibly null, is returned.
        if (StringUtil.isEmpty(AppLiveData.versionName) && MyApplication.getApplication() != null) {
            AppLiveData.versionName = Util.getVerName(MyApplication.getApplication());
        }
        return AppLiveData.versionName;
    }

    /** 复制一份参数，null 仍为 null */
    public static Map<String, String> getParams(Map<String, String> params) {
        return params == null ? null : new HashMap<String, String>(params);
    }

    public static Map<String, String> getHttpHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("token", makeToken());
        return headers;
    }
}
