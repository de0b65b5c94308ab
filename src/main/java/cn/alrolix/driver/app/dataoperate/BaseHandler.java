/*
 * Routes Android Message objects by their what code to dialog hooks and to typed success and fail
 * callbacks. For dialog and fail cases it turns msg.obj into a String, and for success it casts
 * msg.obj to T. Subclasses must supply the success and fail handlers, while the two dialog hooks
 * do nothing unless overridden.
 */
package cn.alrolix.driver.app.dataoperate;

import android.os.Handler;
import android.os.Message;

import cn.alrolix.driver.app.util.Logger;
import cn.alrolix.driver.app.util.StringUtil;

public abstract class BaseHandler<T> extends Handler{

    /**
     * These four what codes pick the branch in handleMessage; the end-handling class posts the two
     * dialog codes under these names.
     */
    public static final int showDialog=1;
    public static final int dismissDialog=2;
    public static final int success=3;
    public static final int fail=4;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case showDialog:
                try {
                    // A null obj becomes an empty string; otherwise obj is joined with "" to get
                    // its text before StringUtil.getString. If anything throws, the hook is still
                    // called with an empty string.
                    showDialog(msg.obj==null?"":StringUtil.getString(msg.obj+""));
                } catch (Exception e) {
                    e.printStackTrace();
                    showDialog("");
                }
                break;
            case dismissDialog:
                try {
                    dismissDialog(msg.obj==null?"":StringUtil.getString(msg.obj+""));
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissDialog("");
                }
                break;
            case success:
                // A non-null obj is cast to T without a check, and any exception from the handler
                // call, such as a type mismatch, is only logged. A null obj is passed to the
                // handler as null.
                if(msg.obj!=null)
                try {
                    handleSuccessMessage((T) msg.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("BaseHandler",e.getMessage()+"");
                }else
                    handleSuccessMessage(null);
                break;
            case fail:
                if(msg.obj==null)
                    handleFailMessage("");
                else
                    try {
                        // obj is cast to String, so a non-String obj falls back to an empty
                        // message. If handleFailMessage itself throws, it is called a second time
                        // with an empty string.
                        handleFailMessage(StringUtil.getString((String) msg.obj));
                    } catch (Exception e) {
                        handleFailMessage("");
                    }
                break;
        }
    }

    protected void dismissDialog(String objInfo) {
    }

    protected abstract void handleFailMessage(String obj);

    protected abstract void handleSuccessMessage(T obj);

    protected void showDialog(String objInfo) {
    }
}
