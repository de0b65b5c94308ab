/*
 * Routes each Message by its what code to an abstract callback that a subclass implements, casting
 * msg.obj to the type that callback takes. Codes 1 to 8 cover the progress dialog, registration
 * success, a server error, the result of sending the verification code and the result of checking
 * it. Any other code is passed to mHandleMessage unchanged. Because this is a Handler, the
 * callbacks run on the thread of the Looper the handler was created with.
 */
package cn.alrolix.driver.user.bussiness;

import android.os.Handler;
import android.os.Message;

public abstract class RegisterHandler extends Handler {
    public final static int dialogShow = 1;// 弹出dialog

    public final static int dialogDissmiss = 2;// dialog消失

    public final static int registerSuccess = 3;// 注册成功

    /**
     * Sent with no payload, so its callback takes no argument.
     */
    public final static int getErrorMsg = 4;

    public final static int verifySuccess = 5;// 验证码发送成功

    public final static int verifyFail = 6;// 验证码发送失败

    public final static int checkSuccess = 7;// 验证码校验成功

    public final static int checkFail = 8;// 验证码校验失败

    @Override
    public void handleMessage(Message msg) {
        // The String cases cast msg.obj directly, so a sender must put a String or null there, or
        // a ClassCastException is thrown on the handler's thread.
        switch (msg.what) {
            case dialogShow:// dialog显示
                dialogShow((String) msg.obj);
                break;
            case dialogDissmiss:// dialog消失
                dialogDissmiss((String) msg.obj);
                break;
            case checkSuccess:
                checkSuccess((String) msg.obj);
                break;
            case checkFail:
                checkFail();
                break;
            case registerSuccess:// 注册成功
                registerSuccess((String) msg.obj);
                break;
            case verifySuccess:
                // msg.obj should be an Integer countdown. A null or non-Integer obj is caught and
                // 180 is kept, and a value of zero or less also becomes 180. For example, 60 gives
                // 60, -5 gives 180, and "60" gives 180 after the caught ClassCastException.
                int number = 180;
                try {
                    number = (Integer) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (number <= 0) {
                    number = 180;
                }
                verifySuccess(number);
                break;
            case verifyFail:
                verifyFail((String) msg.obj);
                break;
            case getErrorMsg:
                getErrorMsg();
                break;
            default:
                mHandleMessage(msg);
                break;
        }
    }

    protected abstract void getErrorMsg();

    protected abstract void dialogShow(String dialogMsg);

    protected abstract void dialogDissmiss(String dialogMsg);

    protected abstract void registerSuccess(String registerMsg);

    /**
     * delay is always greater than zero when dispatched from handleMessage.
     */
    protected abstract void verifySuccess(int delay);

    protected abstract void verifyFail(String verifyFailMsg);

    protected abstract void checkSuccess(String checkSuccessMsg);

    protected abstract void checkFail();

    protected abstract void mHandleMessage(Message msg);

}
