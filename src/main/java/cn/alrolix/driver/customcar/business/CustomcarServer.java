/*
 * Wraps the driver app's custom-car order endpoints as asynchronous calls. Each public method
 * packs its arguments into a string map, joins GlobalUrlConfig.MAIN_HOST with an endpoint path,
 * and passes both to sendRequestRunnable together with an anonymous NetDataHandle. That callback
 * opens a loading dialog in netBefore. In netSuccessHanle it closes the dialog, drops the reply if
 * isCancelled() is true, and accepts the reply only when its "status" equals "0000". Accepted
 * replies reach the caller's BaseHandler as a Message with what 3; a bad status or any parse
 * exception goes to failMessageHanle with code 4. Three methods also write pending-order counts to
 * MyApplication's config under "waitsendorder" and "waitquote".
 */
package cn.alrolix.driver.customcar.business;

import android.os.Message;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.config.UrlConfig;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.dataoperate.NetDataInteraction;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.util.NetDataHandle;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.customcar.bean.AwaitquoteBean;
import cn.alrolix.driver.customcar.bean.DispatchOrderDetailResult;
import cn.alrolix.driver.customcar.bean.DispatchOrderQuoteDetailResult;
import cn.alrolix.driver.customcar.bean.DriverOrder;
import cn.alrolix.driver.customcar.bean.DriverOrderDetail;
import cn.alrolix.driver.customcar.bean.DriverStatisticBean;
import cn.alrolix.driver.customcar.bean.Orders;
import cn.alrolix.driver.customcar.bean.QuoteVehicleBrand;
import cn.alrolix.driver.customcar.bean.QuoteVehicleSeat;
import cn.alrolix.driver.customcar.bean.SelectDriver;
import cn.alrolix.driver.customcar.bean.SelectVehicle;
import cn.alrolix.driver.customcar.bean.StatisticOrder;
import cn.alrolix.driver.customcar.bean.VehicleDriver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Declares no fields, so calls share state only through MyApplication's config store. Every method
 * returns void, and its result comes back only through the handler passed in. That same handler is
 * also given to dialogShow and dialogDismiss. The helpers called without a qualifier come from
 * NetDataInteraction or from the NetDataHandle callback.
 */
public class CustomcarServer extends NetDataInteraction {


    /**
     * 查询司机专包车订单
     *
     * @param querytype
     * @param handler
     */

    public void queryDzbcOrders(final String querytype, final BaseHandler<List<DriverOrder>> handler) {


        // The query type is passed on unchecked under "querytype". A null argument is put into the
        // HashMap as a null value, because HashMap accepts null values.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("querytype", querytype);

        // The first argument is 0 here, as in most methods below. saveQuote, assignorder and
        // chargetail pass 1 instead.
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.customcar_querydzbcorders, paramsMap, new NetDataHandle() {

            // Kept as a field of the callback so the identical text reaches dialogShow and both
            // dialogDismiss calls. Editing this one literal changes all three.
            String dialogMsg = "查询中";


            @Override
            public void netBefore() {
                // Opens the loading dialog that netSuccessHanle or noDataHanle closes later.
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {

                // The dialog is dismissed before the cancellation check, so it closes even when
                // the reply is then thrown away.
                dialogDismiss(handler, dialogMsg);

                // A cancelled request sends the handler no Message at all, neither success nor
                // failure.
                if (isCancelled())
                    return;
                try {
                    // new JSONObject throws on a body that is not a JSON object. The catch below
                    // then reports failure and passes on the raw body.
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");
                    // optString returns an empty string for a missing key. The list is read from
                    // the singular key "order", while the dispatch queries further down read
                    // "orders".
                    String orders = jsonObject.optString("order");

                    // The literal is compared first, so an empty or missing status never matches
                    // and never throws.
                    if ("0000".equals(status)) {


                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass carries List<DriverOrder> to Gson
                        // despite erasure, so the elements come back as DriverOrder objects rather
                        // than generic maps.
                        List<DriverOrder> orderlist = gson.fromJson(orders, new TypeToken<List<DriverOrder>>() {
                        }.getType());


                        // Message.obtain reuses a Message from Android's pool. The list goes in
                        // obj, and what 3 marks success for the handler.
                        Message msg = Message.obtain();
                        msg.obj = orderlist;
                        msg.what = 3;

                        handler.sendMessage(msg);
                    } else
                        failMessageHanle(handler, obj, 4);
                } catch (Exception e) {
                    // Any exception from org.json or from Gson mapping ends up here. It is
                    // reported the same way as a non-"0000" status, with the raw reply text.
                    failMessageHanle(handler, obj, 4);
                }
            }

            // This callback only closes the dialog and sends nothing to the handler. The selection
            // and payment methods further down also report failure from their noDataHanle.
            @Override
            public void noDataHanle() {
                //停止dialog
                dialogDismiss(handler, dialogMsg);
            }
        });

    }


    /**
     * 查询订单详情
     *
     * @param orderno
     * @param handler
     */
    public void queryDzbcOrderdetail(final String orderno,
                                     final BaseHandler<DriverOrderDetail> handler) {


        // Only the order number is sent. The detail object is built from the whole reply, not from
        // a sub-field.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderno", orderno);

        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.customcar_querydzbcorderdetail, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";


            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {

                dialogDismiss(handler, dialogMsg);

                if (isCancelled())
                    return;
                try {
                    // This first parse only reads "status". Gson parses the same text a second
                    // time below.
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");

                    if ("0000".equals(status)) {


                        Gson gson = new Gson();
                        // Gson fills DriverOrderDetail from the top-level keys of the reply, the
                        // same level where "status" sits.
                        DriverOrderDetail driverOrderDetail = gson.fromJson(obj, DriverOrderDetail.class);

                        Message msg = Message.obtain();
                        msg.obj = driverOrderDetail;
                        msg.what = 3;

                        handler.sendMessage(msg);
                    } else
                        failMessageHanle(handler, obj, 4);
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                //停止dialog
                dialogDismiss(handler, dialogMsg);
            }
        });

    }

    /**
     * 修改订单状态
     *
     * @param orderno
     * @param operatetype
     * @param handler
     */
    public void changeOrderstatus(final String orderno,
                                  final String operatetype,
                                  final BaseHandler<String> handler) {


        // The order number and an operatetype chosen by the caller are both sent without any check
        // here.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderno", orderno);
        paramsMap.put("operatetype", operatetype);

        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.customcar_changeorderstatus, paramsMap, new NetDataHandle() {

            // The dialog shows the same query text as the read methods, even though this call
            // changes order state.
            String dialogMsg = "查询中";


            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {

                dialogDismiss(handler, dialogMsg);

                if (isCancelled())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");


                    if ("0000".equals(status)) {


                        Message msg = Message.obtain();
                        // The handler receives the status string itself. On this branch it is
                        // always "0000", so obj tells the caller only that the change was
                        // accepted.
                        msg.obj = status;
                        msg.what = 3;


                        handler.sendMessage(msg);
                    } else
                        failMessageHanle(handler, obj, 4);
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                //停止dialog
                dialogDismiss(handler, dialogMsg);
            }
        });

    }


    /**
     * 上传定位信息
     *
     * @param orderno
     * @param origins
     * @param handler
     */
    public void uploadLocation(final String orderno,
                               final String origins,
                               final BaseHandler<String> handler) {


        // origins goes out as one string, in whatever format the caller built.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderno", orderno);
        paramsMap.put("origins", origins);

        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.customcar_uploadlocation, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";


            @Override
            public void netBefore() {
                // Every location upload shows and dismisses a loading dialog, like the user-facing
                // queries.
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {

                dialogDismiss(handler, dialogMsg);

                if (isCancelled())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");


                    if ("0000".equals(status)) {


                        Message msg = Message.obtain();
                        // Passes on the server's "message" text. A missing key gives an empty
                        // string, not null.
                        msg.obj = jsonObject.optString("message");
                        msg.what = 3;


                        handler.sendMessage(msg);
                    } else
                        failMessageHanle(handler, obj, 4);
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                //停止dialog
                dialogDismiss(handler, dialogMsg);
            }
        });

    }


    /**
     * 打卡
     *
     * @param orderno
     * @param stationorder
     * @param origins
     * @param handler
     */
    public void clockIn(final String orderno,
                        final String stationorder,
                        final String origins,
                        final BaseHandler<String> handler) {


        // The order number, a stationorder value and origins are sent as given. Nothing here
        // checks or formats them.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderno", orderno);
        paramsMap.put("stationorder", stationorder);
        paramsMap.put("origins", origins);

        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.customcar_clockin, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";


            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {

                dialogDismiss(handler, dialogMsg);

                if (isCancelled())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");


                    if ("0000".equals(status)) {


                        Message msg = Message.obtain();
                        // As in changeOrderstatus, the payload is the literal success status and
                        // carries no other data from the reply.
                        msg.obj = status;
                        msg.what = 3;


                        handler.sendMessage(msg);
                    } else
                        failMessageHanle(handler, obj, 4);
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                //停止dialog
                dialogDismiss(handler, dialogMsg);
            }
        });

    }


    /**
     * 订单评分
     *
     * @param orderno
     * @param score
     * @param handler
     */
    public void setScore(final String orderno,
                         final String score,
                         final BaseHandler<String> handler) {


        // score travels as a string, so any range or format check must happen before this call.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderno", orderno);
        paramsMap.put("score", score);


        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.customcar_setscore, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";


            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {

                dialogDismiss(handler, dialogMsg);

                if (isCancelled())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");


                    if ("0000".equals(status)) {


                        Message msg = Message.obtain();
                        // The handler learns only that the score was accepted. Nothing else from
                        // the reply is forwarded.
                        msg.obj = status;
                        msg.what = 3;


                        handler.sendMessage(msg);
                    } else
                        failMessageHanle(handler, obj, 4);
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                //停止dialog
                dialogDismiss(handler, dialogMsg);
            }
        });

    }


    /**
     * 统计信息
     *
     * @param handler
     */
    public void queryStatistic(final BaseHandler<DriverStatisticBean> handler) {

        // This query has no inputs but still passes an empty map, whereas awaitQuoteOrder and the
        // other parameterless queries below pass null.
        HashMap<String, String> paramsMap = new HashMap<String, String>();


        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.statisticalinfo, paramsMap, new NetDataHandle() {


            // Inside the success branch below, a local Message named msg shadows this field. The
            // dismiss call sits outside that branch, so it still sees the text.
            String msg = "统计中...";

            @Override
            public void netBefore() {
                dialogShow(handler, msg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handler, msg);
                if (isCancelled())
                    return;

                try {

                    Gson gson = new Gson();
                    // The reply goes straight into DriverStatisticBean without a JSONObject pass,
                    // so the status check reads the bean's own status field.
                    DriverStatisticBean detail = gson.fromJson(obj, DriverStatisticBean.class);

                    // If the reply is the JSON literal null, Gson returns null and reading status
                    // throws. The catch turns that into a failure report.
                    if ("0000".equals(detail.status)) {
                        // new Message is used here instead of Message.obtain. The handler sees the
                        // same result, but the instance is not taken from the pool.
                        Message msg = new Message();
                        msg.obj = detail;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else
                        failMessageHanle(handler, obj, 4);
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }


            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, msg);


            }
        });
    }

    /**
     * 查询待报价
     *
     * @param handle void
     */
    public void awaitQuoteOrder(final BaseHandler<AwaitquoteBean> handle) {
        // null is passed in place of a parameter map, because this query sends no arguments.
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.awaitquoteorder, null, new NetDataHandle() {
            String msg = "查询中...";

            @Override
            public void netBefore() {
                dialogShow(handle, msg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                if (isCancelled())
                    return;
                dialogDismiss(handle, msg);
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");
                    // Both counts are read as raw strings before the status is checked. A missing
                    // key yields an empty string, and on success that empty string is stored as it
                    // is.
                    String awaitpendordernum = jsonObject.optString("awaitpendordernum");
                    String awaitquoteordernum=jsonObject.optString("awaitquoteordernum");
                    if ("0000".equals(status)) {
                        Gson gson = new Gson();
                        // The same reply text is parsed a second time, this time by Gson into
                        // AwaitquoteBean, which the handler receives.
                        AwaitquoteBean awaitquoteBean = gson.fromJson(obj, AwaitquoteBean.class);
                        // The pending-dispatch count goes under "waitsendorder" and the
                        // awaiting-quote count under "waitquote". pendingOrder uses the same
                        // mapping, so whichever of the two replies is handled last sets both keys.
                        MyApplication.getConfig().setString("waitsendorder", awaitpendordernum);
                        MyApplication.getConfig().setString("waitquote", awaitquoteordernum);
                        Message msg = Message.obtain();
                        msg.obj = awaitquoteBean;
                        msg.what = 3;

                        handle.sendMessage(msg);
                    } else {
                        // A non-"0000" status zeroes both stored counts, so an earlier good value
                        // does not outlive a failed refresh.
                        MyApplication.getConfig().setString("waitsendorder", "0");
                        MyApplication.getConfig().setString("waitquote", "0");
                        failMessageHanle(handle, obj, 4);
                    }

                } catch (Exception e) {
                    // A parse exception zeroes the counts exactly as a bad status does, and then
                    // reports failure.
                    MyApplication.getConfig().setString("waitsendorder", "0");
                    MyApplication.getConfig().setString("waitquote", "0");
                    failMessageHanle(handle, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handle, msg);
            }
        });
    }

    /**
     * 查询待派单
     *
     * @param handle void
     */
    public void pendingOrder(final BaseHandler<List<Orders>> handle) {
        // Sends no parameters. The reply carries both the order list and the two pending counts.
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.pendingorder, null, new NetDataHandle() {
            String msg = "查询中...";

            @Override
            public void netBefore() {
                dialogShow(handle, msg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                if (isCancelled())
                    return;

                dialogDismiss(handle, msg);
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");
                    // The list is read from "orders". The two count strings come from the same
                    // reply, so this query refreshes the stored counts as well as returning
                    // orders.
                    String orders = jsonObject.optString("orders");
                    String awaitquoteordernum=jsonObject.optString("awaitquoteordernum");
                    String awaitpendordernum=jsonObject.optString("awaitpendordernum");

                    if ("0000".equals(status)) {
                        // GsonUtil.GsonToList receives the element type from the TypeToken, and
                        // the result is handed on as List<Orders>.
                        List<Orders> pendedOrders = GsonUtil.GsonToList(orders,
                                new TypeToken<List<Orders>>() {
                                }.getType());
                        // Writes the same keys with the same mapping as awaitQuoteOrder. Both are
                        // written before the success Message is sent.
                        MyApplication.getConfig().setString("waitsendorder", awaitpendordernum);
                        MyApplication.getConfig().setString("waitquote", awaitquoteordernum);

                        Message msg = Message.obtain();
                        msg.obj = pendedOrders;
                        msg.what = 3;

                        handle.sendMessage(msg);
                    } else {
                        // On a bad status both counts are reset to "0" before failMessageHanle
                        // runs.
                        MyApplication.getConfig().setString("waitsendorder", "0");
                        MyApplication.getConfig().setString("waitquote", "0");

                        failMessageHanle(handle, obj, 4);
                    }

                } catch (Exception e) {
                    // A parse error resets the counts in the same order as a bad status.
                    MyApplication.getConfig().setString("waitsendorder", "0");
                    MyApplication.getConfig().setString("waitquote", "0");

                    failMessageHanle(handle, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handle, msg);
            }
        });
    }

    /**
     * 查询被派单
     *
     * @param orderno
     * @param handle void
     */
    public void pendedOrder(String orderno,final BaseHandler<List<Orders>> handle) {
        // orderno is not declared final because the callback never reads it; only the map carries
        // it.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderno", orderno);
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.pendedorder, paramsMap, new NetDataHandle() {
            String msg = "查询中...";

            @Override
            public void netBefore() {
                dialogShow(handle, msg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                if (isCancelled())
                    return;
                dialogDismiss(handle, msg);
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");
                    // This reply may contain the same count keys, but this method never reads
                    // them, and the config store is left untouched.
                    String orders = jsonObject.optString("orders");

                    if ("0000".equals(status)) {
                        // Parsed with the same Orders element type as pendingOrder, so both lists
                        // can feed the same list views.
                        List<Orders> pendedOrders = GsonUtil.GsonToList(orders,
                                new TypeToken<List<Orders>>() {
                                }.getType());

                        Message msg = Message.obtain();
                        msg.obj = pendedOrders;
                        msg.what = 3;

                        handle.sendMessage(msg);
                    } else
                        failMessageHanle(handle, obj, 4);
                } catch (Exception e) {
                    failMessageHanle(handle, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handle, msg);
            }
        });
    }
    /**
     * 查询取消
     *
     * @param handle void
     */
    public void cancelOrder(final BaseHandler<List<Orders>> handle) {
        // Takes no order number and passes null as the map. The reply is read as an "orders" array
        // of Orders, the same shape pendedOrder expects.
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.cancelorder, null, new NetDataHandle() {
            String msg = "查询中...";

            @Override
            public void netBefore() {
                dialogShow(handle, msg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                if (isCancelled())
                    return;
                dialogDismiss(handle, msg);
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");
                    // An absent "orders" key gives an empty string, which GsonUtil.GsonToList then
                    // receives.
                    String orders = jsonObject.optString("orders");

                    if ("0000".equals(status)) {
                        List<Orders> pendedOrders = GsonUtil.GsonToList(orders,
                                new TypeToken<List<Orders>>() {
                                }.getType());

                        Message msg = Message.obtain();
                        msg.obj = pendedOrders;
                        msg.what = 3;

                        handle.sendMessage(msg);
                    } else
                        failMessageHanle(handle, obj, 4);
                } catch (Exception e) {
                    failMessageHanle(handle, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handle, msg);
            }
        });
    }

    /**
     * 分类订单信息统计
     *
     * @param handle void
     */
    public void statisticOrderNum(final BaseHandler<StatisticOrder> handle) {
        // Another parameterless call that passes null as the map.
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.statisticordernum, null, new NetDataHandle() {
            String msg = "查询中...";

            @Override
            public void netBefore() {
                dialogShow(handle, msg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handle, msg);

                if (isCancelled())
                    return;

                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");

                    if ("0000".equals(status)) {
                        Gson gson = new Gson();
                        // The whole reply maps onto StatisticOrder, and that object is the
                        // handler's payload. Unlike awaitQuoteOrder and pendingOrder, success here
                        // writes nothing to the stored counts.
                        StatisticOrder statistic = gson.fromJson(obj,
                                StatisticOrder.class);

                        Message msg = Message.obtain();
                        msg.obj = statistic;
                        msg.what = 3;

                        handle.sendMessage(msg);
                    } else {
                        // On failure, the handler is notified first and the stored counts are
                        // zeroed afterwards. That is the reverse of the order used in
                        // awaitQuoteOrder and pendingOrder.
                        failMessageHanle(handle, obj, 4);
                        MyApplication.getConfig().setString("waitsendorder", "0");
                        MyApplication.getConfig().setString("waitquote","0");
                    }

                } catch (Exception e) {
                    // A parse error follows the same order: report first, then reset both keys to
                    // "0".
                    failMessageHanle(handle, obj, 4);
                    MyApplication.getConfig().setString("waitsendorder", "0");
                    MyApplication.getConfig().setString("waitquote","0");
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handle, msg);
            }
        });
    }

    /**
     * 待报价订单详细信息
     *
     * @param orderno
     * @param handle  void
     */
    public void awaitQuoteOrderDetail(String orderno,
                                      final BaseHandler<Orders> handle) {
        // The single order number selects which awaiting-quote order is described.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderno", orderno);

        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.awaitquoteorderdetail, paramsMap, new NetDataHandle() {
            String msg = "查询中...";

            @Override
            public void netBefore() {
                dialogShow(handle, msg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handle, msg);
                if (isCancelled())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");

                    if ("0000".equals(status)) {
                        Gson gson = new Gson();
                        // The entire reply becomes one Orders object. The list queries above read
                        // their Orders items out of an "orders" array instead.
                        Orders orders = gson.fromJson(obj, Orders.class);
                        Message msg = Message.obtain();
                        msg.obj = orders;
                        msg.what = 3;

                        handle.sendMessage(msg);
                    } else
                        failMessageHanle(handle, obj, 4);

                } catch (Exception e) {
                    failMessageHanle(handle, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handle, msg);
            }
        });
    }

    /**
     * 待报价订单报价列表
     *
     * @param orderno
     * @param handle  void
     */
    public void awaitQuoteList(String orderno,
                               final BaseHandler<AwaitquoteBean> handle) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderno", orderno);

        // The path is a string literal here, not a UrlConfig constant, so a route change has to be
        // made in this string.
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/V3.0/dzbc/dispatch/awaitquotelist", paramsMap, new NetDataHandle() {
            String msg = "查询中...";

            @Override
            public void netBefore() {
                dialogShow(handle, msg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handle, msg);
                if (isCancelled())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");

                    if ("0000".equals(status)) {
                        Gson gson = new Gson();
                        // Fills the same AwaitquoteBean type as awaitQuoteOrder, but this method
                        // leaves the stored counts alone.
                        AwaitquoteBean orders = gson.fromJson(obj, AwaitquoteBean.class);

                        Message msg = Message.obtain();
                        msg.obj = orders;
                        msg.what = 3;

                        handle.sendMessage(msg);
                    } else
                        failMessageHanle(handle, obj, 4);

                } catch (Exception e) {
                    failMessageHanle(handle, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handle, msg);
            }
        });
    }

    /**
     * 获取车辆品牌
     *
     * @param orderno
     * @param vttypeid
     * @param brandname
     * @param handle    void
     */
    public void vehicleSeatBrand(String orderno, String vttypeid, String brandname,
                                 final BaseHandler<QuoteVehicleBrand> handle) {
        // All three filters are sent unchecked. A null brandname becomes a null value in the map
        // rather than being left out.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderno", orderno);
        paramsMap.put("vttypeid", vttypeid);
        paramsMap.put("brandname", brandname);
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/V3.0/dzbc/dispatch/awaitquote/vehiclebrand", paramsMap, new NetDataHandle() {
            String msg = "查询中...";

            @Override
            public void netBefore() {
                dialogShow(handle, msg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handle, msg);
                if (isCancelled())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");

                    if ("0000".equals(status)) {
                        Gson gson = new Gson();
                        // QuoteVehicleBrand is filled from the top-level keys of the whole reply.
                        QuoteVehicleBrand quoteVehicleBrand = gson.fromJson(obj, QuoteVehicleBrand.class);
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = quoteVehicleBrand;
                        handle.sendMessage(msg);
                    } else
                        failMessageHanle(handle, obj, 4);
                } catch (Exception e) {
                    failMessageHanle(handle, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handle, msg);
            }
        });
    }

    /**
     * 获取座位
     *
     * @param orderno
     * @param vttypename
     * @param handle     void
     */
    public void vehicleSeat(String orderno, String vttypename,
                            final BaseHandler<QuoteVehicleSeat> handle) {
        // This call identifies the vehicle type by name, whereas vehicleSeatBrand sends a type id.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderno", orderno);
        paramsMap.put("vttypename", vttypename);

        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/V3.0/dzbc/dispatch/awaitquote/vehicleseat", paramsMap, new NetDataHandle() {
            String msg = "查询中...";

            @Override
            public void netBefore() {
                dialogShow(handle, msg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handle, msg);
                if (isCancelled())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");

                    if ("0000".equals(status)) {
                        Gson gson = new Gson();
                        // QuoteVehicleSeat is built from the full reply, like QuoteVehicleBrand in
                        // the method above.
                        QuoteVehicleSeat quoteVehicleSeat = gson.fromJson(obj, QuoteVehicleSeat.class);
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = quoteVehicleSeat;
                        handle.sendMessage(msg);
                    } else
                        failMessageHanle(handle, obj, 4);
                } catch (Exception e) {
                    failMessageHanle(handle, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handle, msg);
            }
        });
    }

    /**
     * 提交报价
     *
     * @param orderno
     * @param ratio
     * @param maxnum
     * @param intro
     * @param totalprice
     * @param costexplain
     * @param penalsum
     * @param vehicleseatbrands
     * @param quoteid
     * @param payitem
     * @param handle void
     */
    public void saveQuote(String orderno, String ratio, String maxnum, String intro, String totalprice, String costexplain, String penalsum, String vehicleseatbrands, String quoteid,String payitem,
                          final BaseHandler<String> handle) {
        // Ten caller strings map one to one onto form keys. vehicleseatbrands must already be a
        // single string, because nothing here serializes it.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderno", orderno);
        paramsMap.put("ratio", ratio);
        paramsMap.put("maxnum", maxnum);
        paramsMap.put("intro", intro);
        paramsMap.put("totalprice", totalprice);
        paramsMap.put("costexplain", costexplain);
        paramsMap.put("penalsum", penalsum);
        paramsMap.put("vehicleseatbrands", vehicleseatbrands);
        paramsMap.put("quoteid", quoteid);
        paramsMap.put("payitem",payitem);

        // Passes 1 as the first argument, like assignorder and chargetail, instead of the 0 the
        // queries use.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/V3.0/dzbc/dispatch/awaitquote/savequote", paramsMap, new NetDataHandle() {
            // Its own dialog text, shown for the duration of the quote submission.
            String msg = "报价中...";

            @Override
            public void netBefore() {
                dialogShow(handle, msg);
            }

            @Override
            public void netSuccessHanle(String obj) {

                dialogDismiss(handle, msg);
                if (isCancelled())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");

                    if ("0000".equals(status)) {
                        Gson gson = new Gson();

                        Message msg = new Message();
                        msg.what = 3;
                        // The handler gets a fixed success text, not anything from the reply, so a
                        // server message on success is not passed on.
                        msg.obj = "报价成功";
                        handle.sendMessage(msg);
                    } else
                        failMessageHanle(handle, obj, 4);
                } catch (Exception e) {
                    failMessageHanle(handle, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handle, msg);
            }
        });
    }

    /**
     * 删除报价
     *
     * @param orderno
     * @param quoteid
     * @param handle  void
     */
    public void removeQuote(String orderno, String quoteid,
                            final BaseHandler<String> handle) {
        // The order number and quote id together identify the quote to remove.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderno", orderno);
        paramsMap.put("quoteid", quoteid);

        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/V3.0/dzbc/dispatch/awaitquote/removequote", paramsMap, new NetDataHandle() {
            String msg = "查询中...";

            @Override
            public void netBefore() {
                dialogShow(handle, msg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handle, msg);
                if (isCancelled())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");

                    if ("0000".equals(status)) {
                        Message msg = Message.obtain();
                        // As in saveQuote, a fixed text is sent as the success payload.
                        msg.obj = "删除成功";
                        msg.what = 3;

                        handle.sendMessage(msg);
                    } else
                        failMessageHanle(handle, obj, 4);

                } catch (Exception e) {
                    failMessageHanle(handle, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handle, msg);
            }
        });
    }

    /**
     * 待派单订单详情
     *
     * @param orderno
     * @param handler
     */
    public void pendorderdetail(final String orderno,
                                final BaseHandler<DispatchOrderDetailResult> handler) {

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderno", orderno);
        // The path is a literal. The order number is the only parameter.
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/V3.0/dzbc/dispatch/pendorderdetail", paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";


            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {


                dialogDismiss(handler, dialogMsg);

                if (isCancelled())
                    return;
                try {
                    Gson gson = new Gson();
                    // The reply goes straight into DispatchOrderDetailResult. Its status field
                    // decides success, and the whole result object is the payload.
                    DispatchOrderDetailResult result = gson.fromJson(obj, DispatchOrderDetailResult.class);


                    // A null result or missing status fails this test or throws. Either way the
                    // handler gets a failure report.
                    if ("0000".equals(result.status)) {

                        Message msg = Message.obtain();
                        msg.obj = result;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else
                        failMessageHanle(handler, obj, 4);
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                //停止dialog
                dialogDismiss(handler, dialogMsg);
            }
        });

    }


    /**
     * 待派单订单报价详情
     *
     * @param orderno
     * @param handler
     */
    public void pendorderquotedetail(final String orderno,
                                     final BaseHandler<DispatchOrderQuoteDetailResult> handler) {

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderno", orderno);
        // Same pattern as pendorderdetail, but the reply is mapped to
        // DispatchOrderQuoteDetailResult.
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/V3.0/dzbc/dispatch/pendorderquotedetail", paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";


            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {


                dialogDismiss(handler, dialogMsg);

                if (isCancelled())
                    return;
                try {
                    Gson gson = new Gson();
                    // Reading result.status below throws if Gson returns null, and the catch then
                    // reports failure.
                    DispatchOrderQuoteDetailResult result = gson.fromJson(obj, DispatchOrderQuoteDetailResult.class);


                    if ("0000".equals(result.status)) {

                        Message msg = Message.obtain();
                        msg.obj = result;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else
                        failMessageHanle(handler, obj, 4);
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                //停止dialog
                dialogDismiss(handler, dialogMsg);
            }
        });

    }


    /**
     * 获取车辆
     *
     * @param orderno
     * @param vttypeid
     * @param brandid
     * @param vehicleno 为空时不传
     * @param handler
     */
    public void pendorderselectvehicle(final String orderno,
                                       final String vttypeid,
                                       final String brandid,
                                       final String vehicleno,
                                       final BaseHandler<List<SelectVehicle>> handler) {

        // Order number, vehicle type id and brand id are always put in the map, even when null.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderno", orderno);
        paramsMap.put("vttypeid", vttypeid);
        paramsMap.put("brandid", brandid);

        // vehicleno is added only when StringUtil.isNotEmpty accepts it. Otherwise the key is left
        // out rather than sent with an empty value.
        if (StringUtil.isNotEmpty(vehicleno)) {
            paramsMap.put("vehicleno", vehicleno);
        }

        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/V3.0/dzbc/dispatch/pendorderselectvehicle", paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";


            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {


                dialogDismiss(handler, dialogMsg);

                if (isCancelled())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");
                    // The vehicle list is read from "vehicles". A missing key yields an empty
                    // string that is still passed to GsonToList.
                    String vehicles = jsonObject.optString("vehicles");

                    if ("0000".equals(status)) {


                        // The TypeToken gives GsonToList the SelectVehicle element type for the
                        // returned list.
                        List<SelectVehicle> mlist = GsonUtil.GsonToList(vehicles,
                                new TypeToken<List<SelectVehicle>>() {
                                }.getType());


                        Message msg = Message.obtain();
                        msg.obj = mlist;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else
                        failMessageHanle(handler, obj, 4);
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            // Unlike the queries above, an empty result here closes the dialog and also calls
            // failMessageHanle with code 4. An empty string stands in for the reply body.
            @Override
            public void noDataHanle() {
                //停止dialog
                dialogDismiss(handler, dialogMsg);
                //失败
                failMessageHanle(handler, "", 4);
            }
        });

    }


    /**
     * 获取司机
     *
     * @param orderno
     * @param keyword
     * @param handler
     */
    public void pendorderselectdriver(final String orderno,
                                      final String keyword,
                                      final BaseHandler<List<SelectDriver>> handler) {

        Map<String, String> paramsMap = new HashMap<String, String>();
        // The order number is sent on every call; the search keyword is optional.
        paramsMap.put("orderno", orderno);


        // The keyword is sent under "word", not "keyword", and only when StringUtil.isNotEmpty
        // accepts it.
        if (StringUtil.isNotEmpty(keyword)) {
            paramsMap.put("word", keyword);
        }

        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/V3.0/dzbc/dispatch/pendorderselectdriver", paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";


            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {


                dialogDismiss(handler, dialogMsg);

                if (isCancelled())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");
                    // The driver list comes from the "drivers" key of the reply.
                    String drivers = jsonObject.optString("drivers");

                    if ("0000".equals(status)) {


                        List<SelectDriver> driverList = GsonUtil.GsonToList(drivers,
                                new TypeToken<List<SelectDriver>>() {
                                }.getType());


                        Message msg = Message.obtain();
                        msg.obj = driverList;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else
                        failMessageHanle(handler, obj, 4);
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            // An empty result is reported as a failure with an empty body, as in
            // pendorderselectvehicle.
            @Override
            public void noDataHanle() {
                //停止dialog
                dialogDismiss(handler, dialogMsg);
                //失败
                failMessageHanle(handler, "", 4);
            }
        });

    }


    /**
     * 确定派单
     *
     * @param orderno
     * @param vehicledrivers
     * @param chargeid
     * @param chargename
     * @param handler
     */
    public void assignorder(final String orderno,
                            final List<VehicleDriver> vehicledrivers,
                            final String chargeid,
                            final String chargename,
                            final BaseHandler<String> handler) {

        // Everything a dispatch needs goes into one form: the order, the vehicle/driver pairs and
        // the charge id and name.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderno", orderno);

        // The whole VehicleDriver list is turned into one string by GsonUtil.GsonString and sent
        // as a single form value, so the server receives it as text.
        paramsMap.put("vehicledrivers", GsonUtil.GsonString(vehicledrivers));
        paramsMap.put("chargeid", chargeid);
        paramsMap.put("chargename", chargename);


        // Passes 1 as the first argument, like the other state-changing calls saveQuote and
        // chargetail.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/V3.0/dzbc/dispatch/assignorder", paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";


            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {


                dialogDismiss(handler, dialogMsg);

                if (isCancelled())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");
                    // "message" is read before the status check. On success it becomes the
                    // payload, and an absent key gives an empty string.
                    String message = jsonObject.optString("message");


                    if ("0000".equals(status)) {

                        Message msg = Message.obtain();
                        msg.obj = message;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else
                        failMessageHanle(handler, obj, 4);
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            // An empty result closes the dialog and reports failure, so the dispatch screen is not
            // left waiting for a reply.
            @Override
            public void noDataHanle() {
                //停止dialog
                dialogDismiss(handler, dialogMsg);
                //失败
                failMessageHanle(handler, "", 4);
            }
        });

    }

    /**
     * Fetches the pendorderselectcharge list, filtered by an optional keyword sent as "word", and
     * sends no order number. The "charges" array of the reply is parsed into SelectDriver items,
     * the same element type pendorderselectdriver returns. A no-data result is reported as a
     * failure with code 4.
     */
    public void pendorderselectcharge(final String keyword,
                                      final BaseHandler<List<SelectDriver>> handler) {

        Map<String, String> paramsMap = new HashMap<String, String>();
        if (StringUtil.isNotEmpty(keyword)) {
            paramsMap.put("word", keyword);
        }

        // This path has a V1.0 segment, while the dispatch calls above use V3.0. Both are joined
        // to the same MAIN_HOST.
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/V1.0/dzbc/dispatch/pendorderselectcharge", paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";


            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {

                dialogDismiss(handler, dialogMsg);

                if (isCancelled())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");
                    // The list is read from "charges". A missing key gives an empty string.
                    String charges = jsonObject.optString("charges");


                    if ("0000".equals(status)) {


                        List<SelectDriver> driverList = GsonUtil.GsonToList(charges,
                                new TypeToken<List<SelectDriver>>() {
                                }.getType());


                        Message msg = Message.obtain();
                        msg.obj = driverList;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else
                        failMessageHanle(handler, obj, 4);
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                //停止dialog
                dialogDismiss(handler, dialogMsg);
                //失败
                failMessageHanle(handler, "", 4);
            }
        });

    }

    /**
     * Checks the reply's "status" and, on success, hands the handler the raw reply text instead of
     * a parsed object. The caller therefore has to parse the tail-charge details itself. A no-data
     * result is reported as a failure.
     */
    public void chargetaildetail(final String orderno,
                                 final BaseHandler<String> handler) {

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderno", orderno);

        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/V1.0/dzbc/dispatch/chargetaildetail", paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";


            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {

                dialogDismiss(handler, dialogMsg);

                if (isCancelled())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");

                    if ("0000".equals(status)) {


                        Message msg = Message.obtain();
                        // obj is the whole JSON text of the reply, including the "status" field.
                        msg.obj = obj;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else
                        failMessageHanle(handler, obj, 4);
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                //停止dialog
                dialogDismiss(handler, dialogMsg);
                //失败
                failMessageHanle(handler, "", 4);
            }
        });

    }


    /**
     * 获取尾款支付二维码
     *
     * @param orderno
     * @param gatewayid
     * @param handler
     */
    public void chargetailpayqrcode(final String orderno,
                                    final String gatewayid,
                                    final BaseHandler<String> handler) {

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderno", orderno);
        // gatewayid is sent alongside the order number, and the reply carries the QR link for that
        // choice.
        paramsMap.put("gatewayid", gatewayid);

        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/V1.0/dzbc/dispatch/chargetailpayqrcode", paramsMap, new NetDataHandle() {

            // Shows its own loading text instead of the query text used elsewhere.
            String dialogMsg = "加载中...";


            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {

                dialogDismiss(handler, dialogMsg);

                if (isCancelled())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");
                    // qrurl is read before the status check. On success an absent key still counts
                    // as success and yields an empty string.
                    String qrurl = jsonObject.optString("qrurl");


                    if ("0000".equals(status)) {


                        Message msg = Message.obtain();
                        msg.obj = qrurl;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else
                        failMessageHanle(handler, obj, 4);
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                //停止dialog
                dialogDismiss(handler, dialogMsg);
                //失败
                failMessageHanle(handler, "", 4);
            }
        });

    }

    /**
     * 确认收取尾款
     *
     * @param orderno
     * @param payway
     * @param handler
     */
    public void chargetail(final String orderno,
                           final String payway,
                           final BaseHandler<String> handler) {

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderno", orderno);
        // The order number and the payment way chosen by the caller are sent as given.
        paramsMap.put("payway", payway);

        // Passes 1 as the first argument, as the other state-changing calls do.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/V1.0/dzbc/dispatch/chargetail", paramsMap, new NetDataHandle() {

            // Shows a confirmation text while the request runs.
            String dialogMsg = "确认中...";


            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {

                dialogDismiss(handler, dialogMsg);

                if (isCancelled())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");
                    // The two-argument optString returns "成功" only when "message" is absent, so a
                    // present but empty message is passed on as empty.
                    String message = jsonObject.optString("message","成功");


                    if ("0000".equals(status)) {


                        Message msg = Message.obtain();
                        msg.obj = message;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else
                        failMessageHanle(handler, obj, 4);
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            // An empty result closes the dialog and reports failure with an empty body, so
            // confirming the tail charge never ends silently on this path.
            @Override
            public void noDataHanle() {
                //停止dialog
                dialogDismiss(handler, dialogMsg);
                //失败
                failMessageHanle(handler, "", 4);
            }
        });

    }

}
