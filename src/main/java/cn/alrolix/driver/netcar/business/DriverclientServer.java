/*
 * Wraps a set of backend HTTP endpoints for orders, location heartbeats and driver data. Each
 * public method fills a string parameter map, joins GlobalUrlConfig.MAIN_HOST with an endpoint
 * path, and passes both to the inherited sendRequestRunnable along with an anonymous
 * NetDataHandle. That callback shows a progress dialog before the request and dismisses it once a
 * body or a no-data signal arrives. It then parses the body as JSON and compares its "status"
 * field with "0000". In most methods a match posts a Message with what 3 to the caller's Handler,
 * carrying a Gson bean built from the whole body or the raw body string; any other status or a
 * parse failure goes to failMessageHanle with code 4.
 */
package cn.alrolix.driver.netcar.business;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.alrolix.driver.app.amap.AMapUtil;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.dataoperate.NetDataInteraction;
import cn.alrolix.driver.app.util.CalendarUtil;
import cn.alrolix.driver.app.util.NetDataHandle;
import cn.alrolix.driver.netcar.bean.AppointGrabOrderVO;
import cn.alrolix.driver.netcar.bean.CompleteBilling;
import cn.alrolix.driver.netcar.bean.DriverAppraisePassenger;
import cn.alrolix.driver.netcar.bean.DriverBasisInfo;
import cn.alrolix.driver.netcar.bean.FinishedOrderDetail;
import cn.alrolix.driver.netcar.bean.HeatBeat;
import cn.alrolix.driver.netcar.bean.HomeInfo;
import cn.alrolix.driver.netcar.bean.MyCarInfo;
import cn.alrolix.driver.netcar.bean.MyInfo;
import cn.alrolix.driver.netcar.bean.OrderInfo;
import cn.alrolix.driver.netcar.bean.OrderList;
import cn.alrolix.driver.netcar.config.NetcarConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Declares no fields, so calls are independent of one another and can overlap. Results come back
 * only through the Handler each caller supplies, which should dispatch on what 3 for success and
 * what 4 for failure.
 */
public class DriverclientServer extends NetDataInteraction {

    /**
     * Requests the driver's basic information with no parameters. On status "0000" the body
     * becomes a DriverBasisInfo posted as what 3; otherwise the handler gets code 4.
     */
    public void loginInfo(final Handler handler) {
        Map<String, String> Parmap = new HashMap<String, String>();
        // The leading 0 goes to sendRequestRunnable unchanged. runCar, stopCar, grabOrder,
        // cancelOrder, updateOrderStatus, completeBilling and comment pass 1 instead, and what the
        // value selects is decided inside sendRequestRunnable.
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + NetcarConfig.loginInfo, Parmap, new NetDataHandle() {
            // Kept as a field of the callback so netBefore and both dismissal paths hand the same
            // text to dialogShow and dialogDismiss.
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                // Runs before the request is sent, so the dialog appears even if the request later
                // yields no data; noDataHanle is what closes it in that case.
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                // Dismissal comes before the cancellation check so the dialog closes even when the
                // result is dropped. Swapping these two lines would leave the dialog open after a
                // cancelled request.
                dialogDismiss(handler, dialogMsg);
                // A cancelled request posts nothing, neither what 3 nor what 4, so a caller that
                // cancels must not wait for a reply.
                if (isCancelled()) return;

                try {
                    // JSONObject throws on a body that is not a JSON object, for example an HTML
                    // error page. The catch below turns that into the same what-4 report as a bad
                    // status.
                    JSONObject jsonObject = new JSONObject(response);
                    // optString does not throw when "status" is absent, so a missing status simply
                    // fails the "0000" comparison and is reported as code 4.
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    // Worked case: {"status":"0000",...} reaches the Gson branch and posts what 3,
                    // while {"status":"0001"} goes to failMessageHanle with 4. Putting the literal
                    // first keeps the comparison from dereferencing status.
                    if ("0000".equals(status)) {

                        // Gson reads the full body again, not jsonObject, mapping its top-level
                        // keys, status included, onto DriverBasisInfo fields by name. Keys with no
                        // matching field are ignored.
                        DriverBasisInfo driverBasisInfo = new Gson().fromJson(response, DriverBasisInfo.class);
                        // Message.obtain draws from the shared pool. After sendMessage the Looper
                        // recycles the message once it is dispatched, so it must not be touched
                        // after sending.
                        Message message = Message.obtain();
                        message.obj = driverBasisInfo;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        // failMessageHanle receives the raw body along with the code, so any error
                        // text the server sent is extracted there, not here.
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    // Catches every Exception, including a Gson syntax error when a "0000" body
                    // has a field of the wrong type, so such a body also ends as what 4 and never
                    // as a crash.
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                // Only closes the dialog. No message is posted, so the caller's Handler hears
                // nothing when the request yields no data.
                dialogDismiss(handler, dialogMsg);
            }

        });
    }

    //心跳链接
    public void heartbeat(String latlng, final Handler handler) {
        // Sends the caller's coordinate text under "coordinate" and posts a HeatBeat bean on
        // success. The value is not checked here; a null latlng is stored in the HashMap as a null
        // value.
        Map<String, String> Parmap = new HashMap<String, String>();
        Parmap.put("coordinate", latlng);
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + NetcarConfig.heartbeat, Parmap, new NetDataHandle() {
            // Each beat shows and dismisses the same loading text as the other queries.
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    if ("0000".equals(status)) {

                        // HeatBeat is built from the whole body, so its fields must match the
                        // body's top-level keys.
                        HeatBeat heatBeat = new Gson().fromJson(response, HeatBeat.class);
                        Message message = Message.obtain();
                        message.obj = heatBeat;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }

    //订单查询与司机往返的接口
    public void orderInfo(String orderId, final Handler handler) {
        // Looks up one order by the caller's id under the key "orderno", the same key the other
        // order calls use.
        Map<String, String> Parmap = new HashMap<String, String>();
        Parmap.put("orderno", orderId);
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + NetcarConfig.orderInfo, Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    if ("0000".equals(status)) {

                        // The success result is an OrderInfo bean, the same type grabOrderPrepare,
                        // grabOrder, cancelOrder and updateOrderStatus post, so one handler can
                        // treat these replies alike.
                        OrderInfo orderInfo = new Gson().fromJson(response, OrderInfo.class);
                        Message message = Message.obtain();
                        message.obj = orderInfo;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }

    //开启接单状态接口
    public void runCar(String latlng, final Handler handler) {
        // Sends the coordinate under "coordinate" with the leading 1. On success the raw response
        // string is posted, not a bean.
        Map<String, String> Parmap = new HashMap<String, String>();
        Parmap.put("coordinate", latlng);
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + NetcarConfig.runCar, Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    if ("0000".equals(status)) {

                        Message message = Message.obtain();
                        // obj is the String body here, whereas other methods post beans. A handler
                        // shared across requests must know which call it started before casting
                        // obj for what 3.
                        message.obj = response;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }

    //停止接单状态接口

    public void stopCar(String latlng, final Handler handler) {
        // Mirrors runCar against NetcarConfig.stopCar: same parameter key, same leading 1, same
        // raw-string result for what 3.
        Map<String, String> Parmap = new HashMap<String, String>();
        Parmap.put("coordinate", latlng);
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + NetcarConfig.stopCar, Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    if ("0000".equals(status)) {

                        Message message = Message.obtain();
                        // The handler receives the unparsed body, so any fields beyond status are
                        // read by the caller.
                        message.obj = response;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }

    //抢单前置接口
    public void grabOrderPrepare(String orderNo, String latlng, final Handler handler) {
        // Sends the order number plus the caller's coordinate. Here the coordinate goes under
        // "location", while heartbeat, runCar and stopCar use "coordinate".
        Map<String, String> Parmap = new HashMap<String, String>();
        Parmap.put("orderno", orderNo);
        Parmap.put("location", latlng);
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + NetcarConfig.grabOrderPrepare, Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                // This callback has no isCancelled check, so its result is posted whether or not
                // the request was cancelled.
                dialogDismiss(handler, dialogMsg);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when "status" is missing. The catch then
                    // reports code 4, the same outcome the optString-based methods reach through
                    // the failed comparison.
                    String status = jsonObject.getString("status");
                    if ("0000".equals(status)) {

                        // The info-level logs under tag "yan" bracket receipt, send and completion
                        // of the preparation result, so logcat shows whether the handler was
                        // reached.
                        Log.i("yan", "前置接口回数据");
                        OrderInfo orderInfo = new Gson().fromJson(response, OrderInfo.class);
                        // handler.obtainMessage pre-sets this handler as the target, and
                        // sendMessage sets it again, so this behaves like the Message.obtain path
                        // used elsewhere.
                        Message message_one = handler.obtainMessage();
                        message_one.what = 3;
                        message_one.obj = orderInfo;
                        Log.i("yan", "前置接口发送数据");

                        handler.sendMessage(message_one);
                        Log.i("yan", "前置接口发送数据完毕");

                    } else {
                        Log.i("yan", "前置接口异常数据");

                        // Logged before failMessageHanle so a non-"0000" preparation reply is
                        // visible in logcat apart from the parse-failure path.
                        failMessageHanle(handler, response, 4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }

    //抢订单接口

    public void grabOrder(String orderNo, final Handler handler) {
        // Sends only the order number, with the leading 1. Success posts an OrderInfo built from
        // the whole body.
        Map<String, String> Parmap = new HashMap<String, String>();
        Parmap.put("orderno", orderNo);
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + NetcarConfig.grabOrder, Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    if ("0000".equals(status)) {
                        String orderinfo = jsonObject.optString("orderInfo");
                        // As in grabOrderPrepare, Gson maps the top level of the body onto
                        // OrderInfo rather than a nested object.
                        OrderInfo orderInfo = new Gson().fromJson(response, OrderInfo.class);
                        Message message_one = handler.obtainMessage();
                        message_one.what = 3;
                        message_one.obj = orderInfo;
                        handler.sendMessage(message_one);
                    } else {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }

    //前置订单取消接口
    public void cancelOrderPrepare(String orderNo, final Handler handler) {
        // Sends the order number and posts the raw body string on success, unlike cancelOrder,
        // which posts an OrderInfo bean.
        Map<String, String> Parmap = new HashMap<String, String>();
        Parmap.put("orderno", orderNo);
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + NetcarConfig.cancelOrderPrepare, Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    if ("0000".equals(status)) {

                        Message message = Message.obtain();
                        message.obj = response;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }

    //驾驶路线规划

    public void driveRoutePlan(final Handler handler) {
        // Sends an empty parameter map, so the request carries only what sendRequestRunnable
        // itself adds. The raw body is posted on success.
        Map<String, String> Parmap = new HashMap<String, String>();
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + NetcarConfig.driveRoutePlan, Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    if ("0000".equals(status)) {

                        Message message = Message.obtain();
                        // The body is passed through as text, leaving any route data in it for the
                        // caller to parse.
                        message.obj = response;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }

    //订单取消接口
    public void cancelOrder(String orderNo, final Handler handler) {
        // Sends the order number with the leading 1 and posts the resulting OrderInfo on success.
        Map<String, String> Parmap = new HashMap<String, String>();
        Parmap.put("orderno", orderNo);
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + NetcarConfig.cancelOrder, Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    if ("0000".equals(status)) {

                        // Deserializing into OrderInfo lets the caller refresh its order view from
                        // the same bean type orderInfo returns.
                        OrderInfo orderInfo = new Gson().fromJson(response, OrderInfo.class);
                        Message message = Message.obtain();
                        message.obj = orderInfo;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }


    //状态流转接口
    public void updateOrderStatus(String orderNo, String operationType, final Handler handler) {
        // Sends the order number and the caller's operationType string unchanged. Which values the
        // server accepts is defined outside this class, and nothing here checks them.
        Map<String, String> Parmap = new HashMap<String, String>();
        Parmap.put("orderno", orderNo);
        Parmap.put("operationType", operationType);
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + NetcarConfig.updateOrderStatus, Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    if ("0000".equals(status)) {

                        // The OrderInfo returned after the change is posted, so the caller gets
                        // the server's view of the order without a separate orderInfo call.
                        OrderInfo orderInfo = new Gson().fromJson(response, OrderInfo.class);
                        Message message = Message.obtain();
                        message.obj = orderInfo;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }


    //获取订单估价
    public void getValuation(String orderNo, final Handler handler) {
        // Queries by order number and posts the raw body string, leaving extraction of the price
        // to the caller.
        Map<String, String> Parmap = new HashMap<String, String>();
        Parmap.put("orderno", orderNo);
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + NetcarConfig.getValuation, Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    if ("0000".equals(status)) {

                        Message message = Message.obtain();
                        message.obj = response;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }

    /**
     * 订单结束
     *
     * @param orderno    　订单编号
     * @param highwayfee 高速费
     * @param parkingfee 停车费
     * @param tollfee    过路费
     * @param otherfee   其他费用
     */
    public void completeBilling(String orderno, String highwayfee, String parkingfee, String tollfee, String otherfee, final Handler handler) {
        // The four fee strings are put into the map exactly as given, with no parsing, summing or
        // defaulting. A value like "12.5" is sent as typed, and a null fee becomes a null map
        // value.
        Map<String, String> Parmap = new HashMap<String, String>();
        Parmap.put("orderno", orderno);
        Parmap.put("highwayfee", highwayfee);
        Parmap.put("parkingfee", parkingfee);
        Parmap.put("tollfee", tollfee);
        Parmap.put("otherfee", otherfee);
        // Uses the leading 1 like the other calls that submit data, and posts a CompleteBilling
        // bean built from the whole body on success.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + NetcarConfig.completeBilling, Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    if ("0000".equals(status)) {

                        CompleteBilling completeBilling = new Gson().fromJson(response, CompleteBilling.class);
                        Message message = Message.obtain();
                        message.obj = completeBilling;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }

    //乘客评价接口
    public void comment(String orderNo, String starLevel, final Handler handler) {
        // Sends the order number and the star level as a string, with no range check here. Success
        // posts a DriverAppraisePassenger bean.
        Map<String, String> Parmap = new HashMap<String, String>();
        Parmap.put("orderno", orderNo);
        Parmap.put("starLevel", starLevel);
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + NetcarConfig.comment, Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    if ("0000".equals(status)) {

                        DriverAppraisePassenger driverAppraisePassenger = new Gson().fromJson(response, DriverAppraisePassenger.class);
                        Message message = Message.obtain();
                        message.obj = driverAppraisePassenger;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }

    //查看完成订单详情

    public void finishedOrderDetail(String orderNo, final Handler handler) {
        // Fetches one finished order by number and posts a FinishedOrderDetail bean built from the
        // whole body.
        Map<String, String> Parmap = new HashMap<String, String>();
        Parmap.put("orderno", orderNo);
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + NetcarConfig.finishedOrderDetail, Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    if ("0000".equals(status)) {

                        FinishedOrderDetail finishedOrderDetail = new Gson().fromJson(response, FinishedOrderDetail.class);
                        Message message = Message.obtain();
                        message.obj = finishedOrderDetail;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }

    //司机取消订单详情

    public void cancelOrderDetail(String orderNo, final Handler handler) {
        // Sends the order number under "orderno". When the status is not "0000" or the body does
        // not parse, the handler gets code 4.
        Map<String, String> Parmap = new HashMap<String, String>();
        Parmap.put("orderno", orderNo);
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + NetcarConfig.cancelOrderDetail, Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    if (!"0000".equals(status)) {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }

    //历史订单与司机往返接口
    public void getOrderList(final Handler handler) {
        // Sends no parameters and posts an OrderList bean on success.
        Map<String, String> Parmap = new HashMap<String, String>();
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + NetcarConfig.getOrderList, Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    if ("0000".equals(status)) {

                        // The whole body maps onto OrderList, so any list it holds must sit under
                        // a top-level key that OrderList declares.
                        OrderList orderList = new Gson().fromJson(response, OrderList.class);
                        Message message = Message.obtain();
                        message.obj = orderList;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }


    //获取身份证照片
    public void getIdcardImg(final Handler handler) {
        // Sends no parameters. A non-"0000" status or an unparsable body reaches the handler as
        // code 4.
        Map<String, String> Parmap = new HashMap<String, String>();
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + NetcarConfig.getIdcardImg, Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    if (!"0000".equals(status)) {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }

    //获取驾驶证照片
    public void getDrivingLicence(final Handler handler) {
        // Same request shape as getIdcardImg with NetcarConfig.getDrivingLicence: empty map,
        // leading 0, code 4 on a bad status or a parse error.
        Map<String, String> Parmap = new HashMap<String, String>();
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + NetcarConfig.getDrivingLicence, Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    if (!"0000".equals(status)) {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }

    //查询司机个人信息
    public void getMyInfo(final Handler handler) {
        // Sends no parameters and posts a MyInfo bean on success.
        Map<String, String> Parmap = new HashMap<String, String>();
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + NetcarConfig.getMyInfo, Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    if ("0000".equals(status)) {

                        MyInfo myInfo = new Gson().fromJson(response, MyInfo.class);
                        Message message = Message.obtain();
                        message.obj = myInfo;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }


    //查询车辆基本信息

    public void getMyCarInfo(final Handler handler) {
        // Sends no parameters and posts a MyCarInfo bean built from the whole body.
        Map<String, String> Parmap = new HashMap<String, String>();
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + NetcarConfig.getMyCarInfo, Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    if ("0000".equals(status)) {

                        MyCarInfo myCarInfo = new Gson().fromJson(response, MyCarInfo.class);
                        Message message = Message.obtain();
                        message.obj = myCarInfo;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }

    //查询客服号码
    public void getServicePhone(final Handler handler) {
        Map<String, String> Parmap = new HashMap<String, String>();
        // The path is a literal appended to MAIN_HOST rather than a NetcarConfig constant, so
        // moving this endpoint means editing this line. The raw body is posted on success.
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/wyc/passenger/getServicePhone", Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    if ("0000".equals(status)) {
                        Message message = Message.obtain();
                        message.obj = response;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }

    //预估到达时间
    public void gettimeofarriva(String orderNo, String currcoordinate, final Handler handler) {
        // Sends the order number and the caller's current coordinate under "currcoordinate", the
        // key appointGrabOrderList also uses.
        Map<String, String> Parmap = new HashMap<String, String>();
        Parmap.put("orderno", orderNo);
        Parmap.put("currcoordinate", currcoordinate);
        // Another literal path on MAIN_HOST. The success result is the raw body string for the
        // caller to read the estimate from.
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/wyc/drivers/estimatedTimeOfArrival", Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    if ("0000".equals(status)) {
                        Message message = Message.obtain();
                        message.obj = response;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }


    //查询首页头部信息
    public void homeInfo(final Handler handler) {
        Map<String, String> Parmap = new HashMap<String, String>();
        // Literal path again, with no parameters. Success posts a HomeInfo bean.
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/wyc/drivers/homeInfo", Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("");
                    if ("0000".equals(status)) {
                        // HomeInfo receives the same top-level mapping as the other beans, so its
                        // fields follow the body's keys.
                        HomeInfo homeInfo = new Gson().fromJson(response, HomeInfo.class);
                        Message message = Message.obtain();
                        message.obj = homeInfo;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }

    /**
     * 预约查询接口
     */
    public void appointGrabOrderList(final BaseHandler<List<AppointGrabOrderVO>> handler) {
        // The handler is typed BaseHandler<List<AppointGrabOrderVO>> but goes through the same
        // dialogShow, dialogDismiss and failMessageHanle calls, so failures still arrive as what 4
        // on it.
        Map<String, String> Parmap = new HashMap<String, String>();
        // The coordinate is read from AMapUtil at call time instead of being passed in, so
        // whatever location AMapUtil holds at that moment is sent.
        Parmap.put("currcoordinate", AMapUtil.getLocLatlonString());
        // lastTime is the moment of the call as formatted by CalendarUtil, so each invocation
        // sends a fresh timestamp.
        Parmap.put("lastTime", CalendarUtil.getCurrentDateTime());
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + NetcarConfig.appointGrabOrderList, Parmap, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }


            @Override
            public void netSuccessHanle(String response) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // Read before the status check. When "orderList" holds a JSON array, optString
                    // returns that array's JSON text, which Gson parses again below.
                    String orderList = jsonObject.optString("orderList");
                    if ("0000".equals(status)) {
                        // The anonymous TypeToken subclass keeps the List<AppointGrabOrderVO>
                        // element type that erasure would drop. Without it Gson would build maps
                        // instead of AppointGrabOrderVO objects.
                        List<AppointGrabOrderVO> orderVOS = new Gson().fromJson(orderList, new TypeToken<List<AppointGrabOrderVO>>() {
                        }.getType());
                        Message message = Message.obtain();
                        // obj is the parsed list, matching the handler's generic parameter, so the
                        // receiver can use it as List<AppointGrabOrderVO> on what 3.
                        message.obj = orderVOS;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        failMessageHanle(handler, response, 4);
                    }

                } catch (Exception e) {
                    // A body whose "orderList" does not parse as a list of AppointGrabOrderVO
                    // throws inside the try and is reported here as code 4.
                    failMessageHanle(handler, response, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }

        });
    }

}
