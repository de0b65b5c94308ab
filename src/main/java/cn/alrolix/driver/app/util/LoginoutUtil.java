/*
 * Checks a server response for the login-expired code; on that code it returns true and the
 * handler is not called.
 */
package cn.alrolix.driver.app.util;

import org.json.JSONObject;

/**
 * 判断返回是否表示登录已失效；未失效时交给成功回调
 */
public class LoginoutUtil {
    /** 服务器表示登录失效的返回码 */
    public static final String LOGIN_OUT = "login.out";

    public static boolean loginout(NetDataHandle handle, String body) {
        try {
            JSONObject json = new JSONObject(body);
            // The code is read from "code", falling back to "status" when "code" is absent.
            String code = json.optString("code", json.optString("status"));
            if (LOGIN_OUT.equals(code)) {
                return true;
            }
        } catch (Exception e) {
            // 非JSON对象的返回照常处理
        }
        if (handle != null) handle.netSuccessHanle(body);
        return false;
    }
}
