/*
 * Two calls to the notify-message service. notifyMessage queries the messages for a device token,
 * sends a PushMessageCustom to the Handler as what 3 when the response code is "0000", and
 * otherwise passes the raw result to failMessageHanle with 4. updateMessage sends message ids and
 * reports the response code to an UpdateCallBack, or an empty string when parsing fails or no data
 * arrives. Only the query shows a progress dialog.
 */
package cn.alrolix.driver.ui.bussiness;

import android.os.Handler;
import android.os.Message;

import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.dataoperate.NetDataInteraction;
import cn.alrolix.driver.app.util.NetDataHandle;
import cn.alrolix.driver.app.util.PushMessageUtil;
import cn.alrolix.driver.user.bean.PushMessageCustom;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushServer extends NetDataInteraction {

    public void notifyMessage(String token, Handler handler) {
        Map<String, String> map = new HashMap<>();
        map.put("devicetoken", token);
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST+"/bus/interface/app/notifyMessage/queryAppNotifyMessage", map, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);

            }

            @Override
            public void netSuccessHanle(String result) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // optString returns an empty string when code is absent, so a response without
                    // a code is treated as a failure.
                    String code=jsonObject.optString("code");
                    if ("0000".equals(code)){
                      // The body is parsed twice: first as a JSONObject only to read code, then in
                      // full by Gson into PushMessageCustom.
                      PushMessageCustom pushMessageCustom = new Gson().fromJson(result,PushMessageCustom.class);
                        Message msg = Message.obtain();
                        msg.obj =pushMessageCustom;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }else {
                        failMessageHanle(handler, result,4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, result,4);
                }
            }

            @Override
            public void noDataHanle() {
                // On no data the dialog is closed but nothing is sent to the Handler, so the
                // caller gets neither what 3 nor what 4.
                dialogDismiss(handler, dialogMsg);
            }
        });
    }

    public void updateMessage(String MessageIds, PushMessageUtil.UpdateCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("messageids", MessageIds);
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST+"/bus/interface/app/notifyMessage/updateAppNotifyMessageById", map, new NetDataHandle() {

            @Override
            public void netBefore() {


            }

            @Override
            public void netSuccessHanle(String result) {
                // A null callback ends handling before parsing, and noDataHanle checks the same
                // condition, so passing null just sends the update and ignores the outcome.
                if (callBack == null) {
                    return;
                }
                if (isCancelled()) {
                    return;
                }
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String code=jsonObject.optString("code");
                    // The code is passed on unchecked, and the callback decides what counts as
                    // success; a body without a code yields an empty string, the same as a parse
                    // failure.
                    callBack.updateDone(code);
                } catch (Exception e) {
                    callBack.updateDone("");
                }
            }

            @Override
            public void noDataHanle() {
                if (callBack != null) {
                    callBack.updateDone("");
                }
            }
        });
    }
    


}
