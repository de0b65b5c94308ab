/*
 * Requests a verification code for a phone number through DynamicPasswordServer and reports the
 * result to a SendCodeListener. sendMessage creates the server on first use, builds a device
 * token, and maps the numeric type to the server's type name. It then hands over a BaseHandler
 * whose dialog hooks do nothing and whose success and failure hooks forward to the listener.
 */
package cn.alrolix.driver.user.util;

import android.util.Base64;

import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.user.bussiness.DynamicPasswordServer;

public class SendCodeUtil {

    public static final String TYPE_DYNAMIC_PASSWORD = "1";//动态密码
    public static final String TYPE_FORGET_PASSWORD  = "2";//忘记密码
    private DynamicPasswordServer dynamicPasswordServer;
    private String codeType;

    public interface SendCodeListener {
        void sedSuccess();

        void sedFail(String msg);
    }


    /*
     * 验证码类型 typeCode
     * 1:表示动态密码  'DYNAMIC_PASSWORD'
     * 2:表示忘记密码  'FORGET_PASSWORD'
     */
    public void sendMessage(String sendPhoneNumber, String typeCode, final SendCodeListener
            listener) {
        if (dynamicPasswordServer == null) {
            dynamicPasswordServer = new DynamicPasswordServer();
        }
        // The token is four fixed characters followed by Base64 of the phone number joined to
        // MAIN_HOST with its first 8 characters dropped.
        String deviceToken = "!!!!" + Base64.encodeToString((sendPhoneNumber + GlobalUrlConfig.MAIN_HOST.substring(8)).getBytes(), Base64.DEFAULT);

        // A type other than 1 or 2 leaves codeType at its value from the last call, or null on the
        // first call; a null type throws NullPointerException here.
        switch (typeCode) {
            case TYPE_DYNAMIC_PASSWORD:
                //1:表示动态密码
                codeType = "DYNAMIC_PASSWORD";
                break;
            case TYPE_FORGET_PASSWORD:
                //2:表示忘记密码
                codeType = "FORGET_PASSWORD";
                break;
        }

        dynamicPasswordServer.sendMessage(sendPhoneNumber, deviceToken, codeType, new BaseHandler<String>() {
            @Override
            protected void dismissDialog(String dialog) {
                //不显示弹框
            }

            @Override
            protected void showDialog(String dialog) {
                //不显示弹框
            }
            @Override
            protected void handleSuccessMessage(String object) {
                listener.sedSuccess();
            }

            @Override
            protected void handleFailMessage(String object) {
                listener.sedFail(object);
            }
        });
    }
}
