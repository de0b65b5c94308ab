/*
 * Asks the server for a phone parameter by code and posts the result to a Handler. On success,
 * message what 3 carries the description string of the first element of the returned JSON array.
 * When parsing fails or no data comes back, what 4 carries an empty string. The public method
 * wraps the code in a request map and passes it to the private overload that sends the request.
 */
package cn.alrolix.driver.ui.bussiness;

import android.os.Handler;
import android.os.Message;

import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.config.UrlConfig;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.dataoperate.NetDataInteraction;
import cn.alrolix.driver.app.util.NetDataHandle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneparaminfoServer extends NetDataInteraction {
    public void getUpdateparams(String code,BaseHandler handler){
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", code);
        getUpdateparams(map, handler);
    }

    private void getUpdateparams(Map<String, String> map, Handler handler) {
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST+ UrlConfig.phoneparam, map, new NetDataHandle() {
            // Text passed to the progress dialog that is shown before the request and dismissed on
            // success.
            String message = "";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override

            public void netSuccessHanle(String result) {
                // The dialog is dismissed before the cancel check, so it closes even when the
                // response is then ignored.
                dialogDismiss(handler, message);
                if (isCancelled()) {
                    return;
                }
                try {
                    // The body must be a JSON array: an object, or an empty array where get(0)
                    // throws, falls into the catch and sends what 4.
                    JSONArray jsonArray=new JSONArray(result);
                        JSONObject jsonObject= (org.json.JSONObject) jsonArray.get(0);
                        String code=jsonObject.getString("description");

                    Message msg = Message.obtain();
                    msg.obj =code;
                    msg.what = 3;
                    handler.sendMessage(msg);


                } catch (Exception e) {
                      Message msg = Message.obtain();
                     msg.obj ="";
                     msg.what = 4;
                     handler.sendMessage(msg);
                }
            }

            @Override
            public void noDataHanle() {
                   Message  msg = Message.obtain();
                 msg.obj ="";
                 msg.what = 4;
                 handler.sendMessage(msg);
            }
        });
    }
}
