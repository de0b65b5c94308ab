// Stand-in for the Shanyan one-key login SDK (carrier sign-in service not available here). The SIM's
// number comes from the system property stub.shanyan.phone; without it the pre-fetch fails (code 1023).
// loginAuth returns a token from stub.shanyan.token, or "flash-" + the phone. Answers come on the main thread.
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

import org.json.JSONObject;

public class OneKeyLoginManager {
    public static final int CODE_PRE_SUCCESS = 1022;
    public static final int CODE_PRE_FAIL = 1023;
    public static final int CODE_LOGIN_SUCCESS = 1000;
    private static final String DEFAULT_MASKED = "138****0000";

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    private static String mask(String phone) {
        if (phone == null || phone.trim().isEmpty()) return DEFAULT_MASKED;
        String p = phone.trim();
        if (p.length() == 11 && p.indexOf('*') < 0) return p.substring(0, 3) + "****" + p.substring(7);
        return p;
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final String phone = System.getProperty("stub.shanyan.phone");
        int code;
        String result;
        if (phone == null) {
            code = CODE_PRE_FAIL;
            result = "{\"innerCode\":\"-1\",\"innerDesc\":\"未检测到可用的SIM卡号码\"}";
        } else {
            try {
                JSONObject jo = new JSONObject();
                jo.put("number", mask(phone));
                jo.put("protocolName", "中国移动认证服务条款");
                jo.put("protocolUrl", "https://wap.cmpassport.com/resources/html/contract.html");
                code = CODE_PRE_SUCCESS;
                result = jo.toString();
            } catch (Exception e) {
                code = CODE_PRE_FAIL;
                result = String.valueOf(e.getMessage());
            }
        }
        post(listener, code, result);
    }

    private void post(final GetPhoneInfoListener listener, final int code, final String result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.getPhoneInfoStatus(code, result);
            }
        });
    }

    /**
     * Always reports CODE_LOGIN_SUCCESS without contacting any carrier, whereas the real SDK gets
     * its token from the carrier's auth service and can fail.
     */
    public void loginAuth(final LoginAuthListener listener) {
        String phone = System.getProperty("stub.shanyan.phone");
        String token = System.getProperty("stub.shanyan.token");
        if (token == null || token.isEmpty()) {
            token = "flash-" + (phone == null || phone.trim().isEmpty() ? DEFAULT_MASKED : phone.trim());
        }
        String json;
        try {
            json = new JSONObject().put("token", token).toString();
        } catch (Exception e) {
            json = "{\"token\":\"" + token + "\"}";
        }
        final String result = json;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.getLoginTokenStatus(CODE_LOGIN_SUCCESS, result);
            }
        });
    }
}
