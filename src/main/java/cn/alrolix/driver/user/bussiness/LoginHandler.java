/*
 * Base Android Handler that maps login-flow message codes to typed abstract callbacks for
 * subclasses. Codes with no case, including verifySuccess, verifyFail and both commitVerify codes,
 * reach mHandleMessage with the whole Message.
 */
package cn.alrolix.driver.user.bussiness;

import android.os.Handler;
import android.os.Message;

import cn.alrolix.driver.user.bean.VipUser;

public abstract class LoginHandler extends Handler {
    public static final int verifySuccess = 5;
    public static final int userNoVerify = 4;
    public static final int loginSuccess = 3;
    public static final int loginFail = 7;//登陆失败
    public static final int modifySuccess = 8;//修改成功
    public static final int modifyFail = 9;//修改失败
    /**
     * 1 and 2 match DynamicHandler's dialog codes.
     */
    public static final int dialogShow = 1;
    public static final int dialogDissmiss = 2;
    public static final int verifyFail = 6;
    public static final int commitVerifySuccess = 10;//提交验证成功
    public static final int commitVerifyFail = 11;//提交验证失败
    public static final int isgoon = 12;

    @Override
    public void handleMessage(Message msg) {
        // Casts here are unguarded: obj must match each callback's parameter type or
        // ClassCastException leaves handleMessage, while a null obj casts through as null.
        switch (msg.what) {
            case loginFail:
                loginFail((String) msg.obj);
                break;
            case loginSuccess:
                // The one case whose obj must be a VipUser; the String cases expect text.
                loginSuccess((VipUser) msg.obj);
                break;
            case userNoVerify:
                userNoVerify((String) msg.obj);
                break;
            case modifyFail:
                // The modify cases ignore obj entirely.
                modifyFail();
                break;
            case modifySuccess:
                modifySuccess();
                break;
            case isgoon:
                Isgoon((String) msg.obj);
                break;
            case dialogShow:
                dialogShow((String) msg.obj);
                break;
            case dialogDissmiss:
                dialogDissmiss((String) msg.obj);
                break;
            default:
                mHandleMessage(msg);
                break;

        }
    }

    abstract protected void loginFail(String message);

    abstract protected void loginSuccess(VipUser user);

    abstract protected void userNoVerify(String message);

    abstract protected void modifyFail();

    abstract protected void modifySuccess();

    abstract protected void dialogShow(String message);

    abstract protected void dialogDissmiss(String message);

    abstract protected void Isgoon(String message);

    abstract protected void mHandleMessage(Message msg);
}
