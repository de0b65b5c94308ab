/*
 * Registers a driver or resets a password in two requests. The first fetches RSA key parts (module
 * and empoent) from the server. The second sends the phone number, the verification code and both
 * passwords, each RSA-encrypted with that key and hex-encoded, to the register URL when type is
 * "1" or the forgot-password URL when type is "2". Progress and results reach the UI through the
 * given Handler and through toasts. The dialog is shown in the first request's netBefore and
 * dismissed by the later reply and error branches. The shared ndi's cancel state is checked before
 * each step, so a cancelled flow stops early.
 */
package cn.alrolix.driver.user.bussiness;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.config.UrlConfig;
import cn.alrolix.driver.app.dataoperate.NetDataInteraction;
import cn.alrolix.driver.app.util.Hex;
import cn.alrolix.driver.app.util.NetDataHandle;
import cn.alrolix.driver.app.util.RSAUtil;

import java.security.PublicKey;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterServer extends Register {
    /**
     * One instance drives both requests, so one cancel stops the callbacks of both.
     */
    private NetDataInteraction ndi = new NetDataInteraction();

    /**
     * 注册操作
     *
     * @param phone                手机号
     * @param imgCode              图片验证码
     * @param password             密码
     * @param confirmpassword      再次输入密码
     * @param type                 1是注册 2是重置
     * @param handler              回调控制
     */
    public void mRegister(final String phone, final String imgCode,
                          final String password, final String confirmpassword,
                          final String type, final RegisterHandler handler) {
        // The handler is narrowed to RegisterHandler, whose dispatch understands the what codes
        // sent here.
        commitRegister(phone, imgCode, password, confirmpassword, type, handler);
    }

    @Override
    public void commitRegister(final String phone, final String imfCode, final String password,
                               final String confirmpassword, final String type, final Handler handler) {
        String url = GlobalUrlConfig.MAIN_HOST + "/drivermember/useraction/getrsadata";
        ndi.sendRequestRunnable(0, url, null, new NetDataHandle() {

            @Override
            public void netSuccessHanle(String netJsonStr) {
                if (ndi.isCancelled()) {
                    return;
                }
                String errorMsg = "";
                try {
                    // Parsed only as a test. A JSON object is treated as key data, and anything
                    // else falls to the catch, which reads it as an array of error objects.
                    new JSONObject(netJsonStr);
                    netIsOkHandle(phone, imfCode, password, confirmpassword,
                            netJsonStr, type, handler);


                } catch (JSONException e) {

                    try {
                        JSONArray ja = new JSONArray(netJsonStr);
                        // Runs once and reads only the first element's message.
                        for (int i = 0; i < 1; i++) {
                            JSONObject jo = ja.optJSONObject(i);
                            errorMsg = jo.optString("message");
                        }
                    } catch (JSONException e1) {
                        errorMsg = "服务器异常";
                        e1.printStackTrace();
                    } finally {
                        // In finally, so the dialog closes and the toast shows whether or not the
                        // array parse succeeded. The dialog label follows type.
                        if ("1".equals(type)) {
                            dialogDismiss(handler, "注册中");
                        } else {
                            dialogDismiss(handler, "更改中");
                        }
                        MyApplication.toast(errorMsg);

                    }

                }


            }

            @Override
            public void noDataHanle() {
                if ("1".equals(type)) {
                    dialogDismiss(handler, "注册中");
                } else {
                    dialogDismiss(handler, "更改中");
                }
                toastNetError();
            }


            @Override
            public void netBefore() {
                if ("1".equals(type)) {
                    dialogShow(handler, "注册中");
                } else {
                    dialogShow(handler, "更改中");
                }
            }

        });

    }

    /**
     * 网络连接成功的处理逻辑：用公钥加密密码后发送请求
     */
    private void netIsOkHandle(String phone, String imfCode, String password, String confirmpassword, String netJsonStr, String type, Handler handler) {

        if (TextUtils.isEmpty(netJsonStr)) {
            error2UI(handler, type);
            return;
        }

        JSONObject jsonObject;
        String public_module;
        String public_exponent;


        try {
            jsonObject = new JSONObject(netJsonStr);
            // getString throws when either key is absent, so a JSON object without the key fields
            // goes to getErrorMsg.
            public_module = jsonObject.getString("module");
            public_exponent = jsonObject.getString("empoent");
        } catch (JSONException e1) {
            getErrorMsg(netJsonStr, handler);
            return;
        }

        if (TextUtils.isEmpty(public_module)) {
            error2UI(handler, type);
            return;
        }

        String encrptStrPassword;
        String encrptStrConfirmPassword;
        try {
            // Both passwords are encrypted separately with the same key and hex-encoded so they
            // can be sent as text parameters. getBytes uses the platform default charset.
            PublicKey public_key = RSAUtil.getPublicKey(public_module, public_exponent);
            byte[] passwordBytes = password.getBytes();
            encrptStrPassword = Hex.encodeHexStr(RSAUtil.encrypt(public_key, passwordBytes));

            byte[] confirmBytes = confirmpassword.getBytes();
            encrptStrConfirmPassword = Hex.encodeHexStr(RSAUtil.encrypt(public_key, confirmBytes));
            if (TextUtils.isEmpty(encrptStrPassword) && public_key == null) {
                error2UI(handler, type);
                return;
            }

            // A type other than "1" or "2" sends no second request.
            if ("1".equals(type)) {
                registerImfSend(phone, imfCode, encrptStrPassword, encrptStrConfirmPassword, handler);
            } else if ("2".equals(type)) {
                forgetpassword(phone, imfCode, encrptStrPassword, encrptStrConfirmPassword, handler);
            }
        } catch (Exception e) {
            // Any exception from building the key, encrypting or starting the request closes the
            // dialog and shows the server-error toast.
            e.printStackTrace();
            error2UI(handler, type);
        }

    }

    /**
     * Tries the reply as a status/message object first and falls back to reading it as an error
     * array. In both cases the toast or message is sent before the dialog is dismissed.
     */
    private void contentHandle(final String netJsonStr, final Handler handler, String type) {
        try {
            registerSuccessHandle(netJsonStr, handler);
        } catch (JSONException e) {
            registerFailHandle(netJsonStr);
        }
        if ("1".equals(type)) {
            dialogDismiss(handler, "注册中");
        } else {
            dialogDismiss(handler, "更改中");
        }
    }

    /**
     * 注册失败处理
     */
    private void registerFailHandle(String netJsonStr) {
        // "网络错误" stays when the reply is not a JSON array, such as a JSON object without a status
        // or message. For an array, the last element that has a message wins.
        String registerMsg = "网络错误";
        try {
            JSONArray ja = new JSONArray(netJsonStr);
            for (int i = 0; i < ja.length(); i++) {
                try {
                    // The per-element try skips elements that have no message, and the outer try
                    // keeps the default when the reply is not an array.
                    registerMsg = ja.getJSONObject(i).getString("message");
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        // No toast after cancel.
        if (!ndi.isCancelled()) {
            MyApplication.toast(registerMsg);
        }
    }

    /**
     * 注册成功处理
     */
    private void registerSuccessHandle(String netJsonStr, Handler handler)
            throws JSONException {

        JSONObject jo = new JSONObject(netJsonStr);
        // A missing status or message throws JSONException to contentHandle, which then tries
        // registerFailHandle.
        String status = jo.getString("status");
        String regsiterMsg = jo.getString("message");

        // Only status "0000" counts as success. Its message is forwarded as the registerSuccess
        // payload. Any other status only shows its message as a toast.
        if ("0000".equals(status)) {
            Message msg = handler.obtainMessage();
            msg.obj = regsiterMsg;
            msg.what = RegisterHandler.registerSuccess;
            handler.sendMessage(msg);
        } else if (!ndi.isCancelled()) {
            MyApplication.toast(regsiterMsg);
        }

    }

    /**
     * 注册请求
     */
    private void registerImfSend(String driverphone, String imfCode, String password, String confirmpassword, final Handler handler) throws Exception {

        // Stops here if the flow was cancelled while the key request was running.
        if (ndi.isCancelled()) {
            return;
        }

        HashMap requestParams = new HashMap<>();
        requestParams.put("driverphone", driverphone);
        requestParams.put("password", password);
        requestParams.put("confirmpassword", confirmpassword);
        // The server field "verification" takes the code passed in as imfCode.
        requestParams.put("verification", imfCode);

        ndi.sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + UrlConfig.driverloginregister, requestParams, new NetDataHandle() {

            @Override
            public void netSuccessHanle(String netJsonStr) {
                if (ndi.isCancelled()) {
                    return;
                }
                // The type is fixed at "1" so the dismissed dialog label matches the one that was
                // shown.
                contentHandle(netJsonStr, handler, "1");
            }

            // Empty because the dialog is already showing from the key request.
            @Override
            public void netBefore() {

            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, "注册中");
                toastNetError();
            }

        });


    }

    /**
     * 重置密码请求
     */
    private void forgetpassword(String phone, String imfCode, String encrptStrPassword, String encrptStrConfirmPassword, final Handler handler) throws Exception {

        if (ndi.isCancelled()) {
            return;
        }

        HashMap requestParams = new HashMap<>();

        requestParams.put("driverphone", phone);
        // The reset endpoint takes the new password under "newpassword", not "password".
        requestParams.put("newpassword", encrptStrPassword);
        requestParams.put("confirmpassword", encrptStrConfirmPassword);
        requestParams.put("verification", imfCode);

        ndi.sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + UrlConfig.forgetpassword, requestParams, new NetDataHandle() {

            @Override
            public void netSuccessHanle(String netJsonStr) {
                if (ndi.isCancelled()) {
                    return;
                }
                // The type is fixed at "2", so contentHandle dismisses with the reset label.
                contentHandle(netJsonStr, handler, "2");
            }

            @Override
            public void netBefore() {

            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, "更改中...");

                toastNetError();
            }

        });

    }


    /**
     * 返回数据不是JSON对象时，提示错误信息
     */
    private void getErrorMsg(String netJsonStr, Handler handler) {
        // The label is fixed at "注册中" whatever the type.
        dialogDismiss(handler, "注册中");

        String errorMsg = "注册失败";
        try {
            // The only caller passes a string that already parsed as a JSON object, so this array
            // parse throws and the toast shows "注册失败".
            JSONArray ja = new JSONArray(netJsonStr);
            for (int i = 0; i < 1; i++) {
                JSONObject jo = ja.getJSONObject(i);
                errorMsg = jo.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyApplication.toast(errorMsg);
        // Lets a RegisterHandler run its getErrorMsg callback after the toast.
        handler.sendEmptyMessage(RegisterHandler.getErrorMsg);
    }


    /**
     * 出错时关闭对话框并提示服务器错误
     */
    private void error2UI(Handler handler, String type) {
        // Picks the dialog label by type, "1" for registering and anything else for resetting.
        if ("1".equals(type)) {
            dialogDismiss(handler, "注册中");
        } else {
            dialogDismiss(handler, "更改中");
        }
        toastServerError();
    }


}
