/*
 * Base Android Handler that turns four message codes into typed abstract callbacks and passes
 * every other code to mHandleMessage. Subclasses only implement the callbacks. The message codes
 * are casted from obj defensively, so a bad payload falls back to a default value.
 */
package cn.alrolix.driver.user.bussiness;

import android.os.Handler;
import android.os.Message;

public abstract class DynamicHandler extends Handler {
    public static final int getDynamicPasswordSuccess = 11;
    public static final int getDynamicPasswordFail = 22;
    public static final int dialogShow = 1;
    public static final int dialogDissmiss = 2;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case getDynamicPasswordSuccess:
                // A null obj fails unboxing and a non-Integer obj fails the cast; both are caught
                // and leave 0, and anything at or below 0 becomes 60, e.g. obj 0 or null gives 60.
                int seconds = 0;
                try {
                    seconds = (int) msg.obj;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                getDynamicPasswordSuccess(seconds > 0 ? seconds : 60);
                break;
            case getDynamicPasswordFail:
                String message = "发送失败";
                try {
                    // A non-String obj keeps the default text, but a null obj casts fine, so the
                    // callback then gets null.
                    message = (String) msg.obj;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                getDynamicPasswordFail(message);
                break;
            case dialogShow:
                // Both dialog cases ignore obj and always pass an empty string.
                dialogShow("");
                break;
            case dialogDissmiss:
                dialogDissmiss("");
                break;
            default:
                mHandleMessage(msg);
                break;

        }
    }

    abstract protected void getDynamicPasswordSuccess(int seconds);

    abstract protected void getDynamicPasswordFail(String message);

    abstract protected void dialogShow(String message);

    abstract protected void dialogDissmiss(String message);

    abstract protected void mHandleMessage(Message msg);

}
