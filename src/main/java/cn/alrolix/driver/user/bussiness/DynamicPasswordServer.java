/*
 * Wraps two server calls, verifying a dynamic code and sending one, and reports their results as
 * messages on the caller's Handler. Each call builds a string map of form fields and posts it
 * through sendRequestRunnable to a path under MAIN_HOST. The reply is read as JSON: a true
 * "status" posts loginSuccess with the raw reply text as obj, while false, a missing status or
 * malformed JSON go to failMessageHanle with userNoVerify. The two calls differ in dialog handling
 * and in what happens when no data returns.
 */
package cn.alrolix.driver.user.bussiness;

import android.os.Handler;
import android.os.Message;

import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.dataoperate.NetDataInteraction;
import cn.alrolix.driver.app.util.NetDataHandle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DynamicPasswordServer extends NetDataInteraction {

    /**
     * 调用验证码接口
     */
    public void verifyMessage(String messagetype, String phonenum, String dynamiccode,
                              BaseHandler<String> handler) {
        // The phonenum argument travels under the key "phone".
        Map<String, String> param = new HashMap<>();
        param.put("messagetype", messagetype);
        param.put("phone", phonenum);
        param.put("dynamiccode", dynamiccode);
        verifyMessage(param, handler);
    }

    /**
     * 调用验证码接口
     */
    private void verifyMessage(Map<String, String> param, Handler handler) {
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/useraction/verifymessage", param, new NetDataHandle() {
            // Shared by show and dismiss so both carry the same text.
            String message = "验证中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String data) {
                // A cancelled request drops the reply without dismissing the dialog or sending any
                // result.
                if (isCancelled()) {
                    return;
                }
                // Dismissing before parsing closes the dialog on success and failure alike.
                dialogDismiss(handler, message);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optBoolean yields false when status is absent or not boolean-like, e.g.
                    // {"status":true} posts loginSuccess, {"status":"no"} goes to
                    // failMessageHanle.
                    if (jsonObject.optBoolean("status")) {
                        Message msg = Message.obtain();
                        msg.obj = data;
                        msg.what = LoginHandler.loginSuccess;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, data, LoginHandler.userNoVerify);
                    }
                } catch (Exception e) {
                    // Malformed JSON throws here and takes the same failure path, with the raw
                    // text passed on.
                    failMessageHanle(handler, data, LoginHandler.userNoVerify);
                }
            }

            @Override
            public void noDataHanle() {
                // Without data only the dialog closes; the handler receives no result message.
                dialogDismiss(handler, message);
            }
        });
    }


    /**
     * 发送验证码
     */
    public void sendMessage(String phone, String code, String messagetype, BaseHandler<String> handler) {
        Map<String, String> param = new HashMap<>();
        param.put("phone", phone);
        // The code argument travels as "verifycode".
        param.put("verifycode", code);
        param.put("messagetype", messagetype);


        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/useraction/sendmessage", param, new NetDataHandle() {
            @Override
            public void noDataHanle() {
                // Unlike verifyMessage, no data is reported as userNoVerify, with obj left null.
                handler.sendEmptyMessage(LoginHandler.userNoVerify);
            }

            @Override
            public void netSuccessHanle(String data) {
                if (isCancelled()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.optBoolean("status")) {
                        Message msg = Message.obtain();
                        msg.obj = data;
                        msg.what = LoginHandler.loginSuccess;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, data, LoginHandler.userNoVerify);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, data, LoginHandler.userNoVerify);
                }
            }

            @Override
            public void netBefore() {
                dialogShow(handler, "");
            }
        });
    }


}
