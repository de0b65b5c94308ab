/*
 * Routes version-check results, posted as Messages, to three abstract callbacks; what picks the
 * callback and obj carries the UpdataInfo.
 */
package cn.alrolix.driver.app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.alrolix.driver.app.bean.UpdataInfo;

/**
 * 版本检查结果：10 无更新继续，11 有新版本，12 版本相同
 */
public abstract class UpdateHandler extends Handler {
    public UpdateHandler() {
        // Binding to the main looper lets a background checker post results whose callbacks may
        // touch the UI.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // Other what values are ignored; for 11 and 12, obj must be an UpdataInfo or the cast
        // throws.
        switch (msg.what) {
            case 10:
                gotoMainActivity();
                break;
            case 11:
                noteUpdate((UpdataInfo) msg.obj);
                break;
            case 12:
                equUpdate((UpdataInfo) msg.obj);
                break;
        }
    }

    public abstract void gotoMainActivity();

    public abstract void noteUpdate(UpdataInfo bean);

    public abstract void equUpdate(UpdataInfo bean);
}
