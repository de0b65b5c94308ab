/*
 * Wraps each city-car backend endpoint in one method that fills a parameter map, joins
 * GlobalUrlConfig.MAIN_HOST with a path from UrlConfig, and passes both to the inherited
 * sendRequestRunnable together with an anonymous NetDataHandle callback. Most callbacks show a
 * "查询中" dialog before the request and dismiss it when a response or a no-data result arrives. They
 * drop the result when isCancelled() is true, and otherwise check the JSON "status" field for
 * "0000". On success they parse the payload with Gson and post it to the caller's Handler as a
 * Message with what 3; other statuses and exceptions go to failMessageHanle with code 4. Three
 * list queries also store their list size as text in MyApplication's config, which other code can
 * read without repeating the request.
 */
package cn.alrolix.driver.citycar.business;

import android.os.Handler;
import android.os.Message;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.config.UrlConfig;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.dataoperate.NetDataInteraction;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.util.NetDataHandle;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.citycar.bean.CitycarRefundOrder;
import cn.alrolix.driver.citycar.bean.CitycarVehicle;
import cn.alrolix.driver.citycar.bean.Direction;
import cn.alrolix.driver.citycar.bean.Drivers;
import cn.alrolix.driver.citycar.bean.InnerOrder;
import cn.alrolix.driver.citycar.bean.Order;
import cn.alrolix.driver.citycar.bean.OrderDetail;
import cn.alrolix.driver.citycar.bean.PayResult;
import cn.alrolix.driver.citycar.bean.StatisticalInformation;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 客户端接口请求类
 * 
 */
public class CityCarServer extends NetDataInteraction {

    /**
     * 内部订单-待调度列表
     * 
     */
    public void cityCarDispatchWaitingList(final Handler handler) {
        // The map stays empty: this list is requested with no parameters from this method.
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Each URL is the shared host followed by one endpoint path, so changing MAIN_HOST moves
        // every call in this class at once.
        String url = GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_waitingreceptionorder;
        // The first argument is handed to sendRequestRunnable unchanged. The read-only list and
        // detail queries here pass 0. The order-changing calls (accept, dispatch, reassign,
        // operate, evaluate, collect payment) and the payment-result query pass 1.
        sendRequestRunnable(0, url, paramsMap, new NetDataHandle() {

            // The same string goes to both dialogShow and dialogDismiss, so the text shown and the
            // text dismissed always match.
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);

            }

            @Override
            public void netSuccessHanle(String response) {

                // Dismissal comes before the cancellation check, so the progress dialog closes
                // even when the result is then thrown away.
                dialogDismiss(handler, dialogMsg);
                // When isCancelled() is true, nothing reaches the handler: the caller gets neither
                // a success nor a failure message, and the stored count is left unchanged.
                if (isCancelled()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // optString returns the "orderlist" value as text. When the value is a JSON
                    // array, this is the array's JSON form, which Gson parses again below. A
                    // missing key yields an empty string.
                    String orderList = jsonObject.optString("orderlist");

                    if ("0000".equals(status)) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic List<Order> type at
                        // runtime, so Gson builds Order objects rather than generic maps.
                        List<Order> dataList = gson.fromJson(orderList, new TypeToken<List<Order>>() {
                        }.getType());

                        // The count is stored as text; for example, a list of 3 orders writes "3"
                        // under waitreceiveorder. If orderlist was absent, Gson returns null for
                        // the empty string and size() throws. The catch block below then writes
                        // "0" and reports failure instead.
                        MyApplication.getConfig().setString("waitreceiveorder", dataList.size() + "");
                        Message message = Message.obtain();
                        message.obj = dataList;
                        // what 3 is the success code used throughout this class. obj carries the
                        // parsed list, which the handler has to cast back to List<Order>.
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        // Any status other than "0000" resets the stored count to "0", so a number
                        // from an earlier successful query does not linger.
                        MyApplication.getConfig().setString("waitreceiveorder", "0");
                        // failMessageHanle receives the raw response and code 4, the failure code
                        // every method here uses.
                        failMessageHanle(handler, response, 4);
                    }
                } catch (Exception e) {
                    MyApplication.getConfig().setString("waitreceiveorder", "0");
                    // Malformed JSON or a parse error takes the same path as a bad status: the
                    // count becomes "0" and the handler is told of failure.
                    failMessageHanle(handler, response, 4);
                }

            }

            @Override
            public void noDataHanle() {
                // A no-data result only closes the dialog. The handler gets no message, and
                // waitreceiveorder keeps whatever value it had before.
                dialogDismiss(handler, dialogMsg);

            }
        });
    }

    /**
     * 内部订单-接单
     * 
     * @param dispatchInnerNO 内部订单号orderno

     * @param handler
     */
    public void cityCarReceptionOrder(String dispatchInnerNO, final Handler handler) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The inner order number is sent under the key "orderno", the only parameter of this call.
        paramsMap.put("orderno", dispatchInnerNO);
        String url = GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_receptionorder;
        sendRequestRunnable(1, url, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);

            }

            @Override
            public void netSuccessHanle(String response) {

                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");

                    // Only the status is read; any other fields in the response are ignored by
                    // this method.
                    if ("0000".equals(status)) {
                        Message message = Message.obtain();
                        message.what = 3;
                        // On success obj is the status string itself, so the handler always
                        // receives "0000" here.
                        message.obj = status;
                        handler.sendMessage(message);
                    } else {
                        // A non-"0000" status passes the whole response to failMessageHanle, so
                        // any server message in it reaches the failure path intact.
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
     * 内部订单-待派单供应商列表
     * 
     */
    public void cityCarWaitingDispachOrder(final Handler handler) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Same empty-parameter list query as the waiting-reception list, pointed at the
        // waiting-dispatch endpoint.
        String url = GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_waitingdispachorder;
        sendRequestRunnable(0, url, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);

            }

            @Override
            public void netSuccessHanle(String response) {

                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // The orders again come from the "orderlist" key and are parsed into Order
                    // objects.
                    String orderList = jsonObject.optString("orderlist");

                    if ("0000".equals(status)) {
                        Gson gson = new Gson();
                        List<Order> dataList = gson.fromJson(orderList, new TypeToken<List<Order>>() {
                        }.getType());

                        // The bookkeeping matches the waiting-reception list but uses
                        // waitsendorder; for example, 5 orders store "5". An absent list throws on
                        // size() and ends up as "0" through the catch block.
                        MyApplication.getConfig().setString("waitsendorder", dataList.size()+ "");
                        Message message = Message.obtain();
                        message.obj = dataList;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        // A failed status clears waitsendorder to "0" before reporting, as the
                        // catch block below also does.
                        MyApplication.getConfig().setString("waitsendorder", "0");
                        failMessageHanle(handler, response, 4);
                    }
                } catch (Exception e) {
                    MyApplication.getConfig().setString("waitsendorder", "0");
                    failMessageHanle(handler, response, 4);
                }

            }

            @Override
            public void noDataHanle() {
                // No data leaves waitsendorder untouched, unlike a failed status, which clears it.
                dialogDismiss(handler, dialogMsg);

            }
        });
    }
    
    /**
     * 内部订单-选择供应商
     * 
     * @param orderNoList 订单号列表
     * @param word 查询关键字
     * @param handler
     */
    public void cityCarQueryDrivers(String orderNoList,String word,final Handler handler) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // orderNoList is sent as a single string under "ordernolist". This method neither splits
        // nor joins it, so the caller must pass it already in the form the server expects.
        paramsMap.put("ordernolist", orderNoList);
        // word is the search keyword; whatever value the caller passes, including null, is put
        // into the map as is.
        paramsMap.put("word",word);
        String url = GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_querydrivers;
        sendRequestRunnable(0, url, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);

            }

            @Override
            public void netSuccessHanle(String response) {

                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // Suppliers come back under "driverslist", not "orderlist".
                    String driversList = jsonObject.optString("driverslist");
                    if ("0000".equals(status)) {
                        Gson gson = new Gson();
                        // If driverslist is absent, the empty string makes Gson return null. Since
                        // nothing calls size() here, the handler can then receive what 3 with a
                        // null obj.
                        List<Drivers> dataList = gson.fromJson(driversList, new TypeToken<List<Drivers>>() {
                        }.getType());
                        Message message = Message.obtain();
                        message.obj = dataList;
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
     * 内部订单-供应商已派专线列表
     * 
     * @param drivernum 供应商ID

     * @param handler
     */
    public void cityCarQueryDriversProcessDetail(String orderNoList, String drivernum,final Handler handler) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // drivernum picks the supplier, and ordernolist carries the same order-number string used
        // when the suppliers were listed.
        paramsMap.put("drivernum", drivernum);
        paramsMap.put("ordernolist", orderNoList);
        String url = GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_querydriversprocessdetail;
        sendRequestRunnable(0, url, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);

            }

            @Override
            public void netSuccessHanle(String response) {

                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // "innerorderlist" holds inner-order records, parsed into InnerOrder rather
                    // than Order.
                    String innerOrderList = jsonObject.optString("innerorderlist");

                    if ("0000".equals(status)) {
                        Gson gson = new Gson();
                        // As with the supplier list, a missing innerorderlist can give a null list
                        // that is still posted with what 3.
                        List<InnerOrder> dataList = gson.fromJson(innerOrderList, new TypeToken<List<InnerOrder>>() {
                        }.getType());

                        Message message = Message.obtain();
                        message.obj = dataList;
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
     * 内部订单-派单
     * @param orderno 内部订单号
     * @param dispatchInnerNO 内部订单号
     * @param drivernum 供应商
     * @param handler
     */
    public void cityCarDispachOrder(String orderno,String dispatchInnerNO,String isadd,String drivernum,final  Handler handler) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // orderno is sent under "ordernolist" and dispatchInnerNO under "innerorderno", so the
        // parameter names here differ from the request keys.
        paramsMap.put("ordernolist", orderno);
        paramsMap.put("innerorderno", dispatchInnerNO);
        // isadd is forwarded unchanged; this method does not check its value.
        paramsMap.put("isadd", isadd);
        paramsMap.put("drivernum", drivernum);
        String url = GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_dispachorder;
        // An order-changing call, so 1 is passed as the first argument.
        sendRequestRunnable(1, url, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);

            }

            @Override
            public void netSuccessHanle(String response) {

                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");

                    if ("0000".equals(status)) {
                        // Success sends what 3 with no obj, so the handler cannot read data from
                        // message.obj for this call.
                        Message message = Message.obtain();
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
     * 内部订单-已派单列表
     * 
     */
    public void cityCarAlreadyDispachOrder(final Handler handler) {
        // The already-dispatched list takes no parameters and, unlike the waiting lists, stores no
        // count in the config.
        Map<String, String> paramsMap = new HashMap<String, String>();
        String url = GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_alreadydispachorder;
        sendRequestRunnable(0, url, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);

            }

            @Override
            public void netSuccessHanle(String response) {

                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String orderList = jsonObject.optString("orderlist");

                    if ("0000".equals(status)) {
                        Gson gson = new Gson();
                        // Parsed exactly like the waiting lists; only the endpoint and the missing
                        // count update differ.
                        List<Order> dataList = gson.fromJson(orderList, new TypeToken<List<Order>>() {
                        }.getType());


                        Message message = Message.obtain();
                        message.obj = dataList;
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
     * 内部订单-供应商已派重派专线列表
     * 
     * @param drivernum 供应商ID

     * @param handler
     */
    public void cityCarDriversProcessDetail(String orderNoList, String drivernum,final Handler handler) {
        // Sends the same two parameters as cityCarQueryDriversProcessDetail but to the
        // reassignment endpoint. The result is read from the same "innerorderlist" key.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("ordernolist", orderNoList);
        paramsMap.put("drivernum", drivernum);
        String url = GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_queryreassignmentdriversprocessdetail;
        sendRequestRunnable(0, url, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);

            }

            @Override
            public void netSuccessHanle(String response) {

                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String innerOrderList = jsonObject.optString("innerorderlist");

                    if ("0000".equals(status)) {
                        Gson gson = new Gson();
                        // The parsed InnerOrder list is posted unchanged; the handler must cast
                        // obj to List<InnerOrder>.
                        List<InnerOrder> dataList = gson.fromJson(innerOrderList, new TypeToken<List<InnerOrder>>() {
                        }.getType());

                        Message message = Message.obtain();
                        message.obj = dataList;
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
     * 内部订单-重新派单
     * @param orderno 内部订单号
     * @param dispatchInnerNO 内部订单号
     * @param drivernum 供应商
     * @param handler
     */
    public void cityCarReassignmentOrder(String orderno,String dispatchInnerNO,String isadd,String drivernum,final  Handler handler) {
        // Builds the same four keys as cityCarDispachOrder; only the endpoint differs, so a change
        // to one request map likely needs the same change here.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("ordernolist", orderno);
        paramsMap.put("innerorderno", dispatchInnerNO);
        paramsMap.put("isadd", isadd);
        paramsMap.put("drivernum", drivernum);
        String url = GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_reassignmentorder;
        sendRequestRunnable(1, url, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);

            }

            @Override
            public void netSuccessHanle(String response) {

                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");

                    // Like the first dispatch, success carries no obj; the handler learns only
                    // that the reassignment was accepted.
                    if ("0000".equals(status)) {
                        Message message = Message.obtain();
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
     * 内部订单-已退单列表
     * 
     */
    public void cityCarAlreadyRefundOrder(final BaseHandler<List<CitycarRefundOrder>> handler) {
        // The handler is typed BaseHandler<List<CitycarRefundOrder>>, matching the list posted as
        // obj on success.
        Map<String, String> paramsMap = new HashMap<String, String>();
        String url = GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_alreadyrefundorder;
        sendRequestRunnable(0, url, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);

            }

            @Override
            public void netSuccessHanle(String response) {

                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // Refunded orders use the same "orderlist" key as ordinary order lists but are
                    // parsed into CitycarRefundOrder.
                    String orderList = jsonObject.optString("orderlist");
                    if ("0000".equals(status)) {
                        Gson gson = new Gson();
                        List<CitycarRefundOrder> dataList = gson.fromJson(orderList, new TypeToken<List<CitycarRefundOrder>>() {
                        }.getType());


                        Message message = Message.obtain();
                        message.obj = dataList;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        // No refund count is kept in the config, so a failure here has no stored
                        // value to reset.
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
     * 内部订单-服务中列表
     * 
     */
    public void cityCarServiceInnerOrder(final Handler handler) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The in-service list takes no parameters and feeds the waitserverorder count.
        String url = GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_serviceinnerorder;
        sendRequestRunnable(0, url, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);

            }

            @Override
            public void netSuccessHanle(String response) {

                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // The in-service entries come from "innerorderlist" and are parsed into
                    // InnerOrder.
                    String innertList = jsonObject.optString("innerorderlist");

                    if ("0000".equals(status)) {
                        Gson gson = new Gson();
                        List<InnerOrder> dataList = gson.fromJson(innertList, new TypeToken<List<InnerOrder>>() {
                        }.getType());

                        // The in-service count is stored as text; for example, 2 inner orders
                        // write "2" under waitserverorder.
                        MyApplication.getConfig().setString("waitserverorder", dataList.size()+ "");
                        Message message = Message.obtain();
                        message.obj = dataList;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        // A bad status resets waitserverorder to "0", as does the catch block
                        // below.
                        MyApplication.getConfig().setString("waitserverorder", "0");
                        failMessageHanle(handler, response, 4);
                    }
                } catch (Exception e) {
                    MyApplication.getConfig().setString("waitserverorder", "0");
                    failMessageHanle(handler, response, 4);
                }

            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
                // Unlike the other list queries, no data here also resets waitserverorder to "0",
                // so an empty result never leaves an old count behind.
                MyApplication.getConfig().setString("waitserverorder", "0");
            }
        });
    }
    
    /**
     * 内部订单-选择车辆
     * @param innerordr 内部订单号
     * @param word 车辆名称
     * @param handler
     */
    public void cityCarDriversVehicle(String innerordr,String word,final  Handler handler) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The inner order number goes out under "innerorderno", and word, described as the vehicle
        // name, filters the candidates.
        paramsMap.put("innerorderno", innerordr);
        paramsMap.put("word", word);
        String url = GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_driversvehicle;
        sendRequestRunnable(0, url, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);

            }

            @Override
            public void netSuccessHanle(String response) {

                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // Vehicles come back under "vehiclelist" and are parsed into CitycarVehicle.
                    String vehicleList = jsonObject.optString("vehiclelist");
                    if ("0000".equals(status)) {
                        Gson gson = new Gson();
                        List<CitycarVehicle> dataList = gson.fromJson(vehicleList, new TypeToken<List<CitycarVehicle>>() {
                        }.getType());
                        Message message = Message.obtain();
                        message.obj = dataList;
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
     * 内部订单-运营操作
     * @param innerorderno 内部订单号
     * @param vehicleno 车辆ID
     * @param orderno 订单号
     * @param driveroperateflow 流水号
     * @param buttontype 操作类型
     * @param handler
     */
    public void cityCarDriverOperation(String innerorderno,String vehicleno,String orderno,String driveroperateflow,String buttontype,final Handler handler) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // All five arguments are forwarded under keys of the same name. The javadoc describes
        // driveroperateflow as a serial number and buttontype as the operation type; this method
        // does not check either.
        paramsMap.put("innerorderno", innerorderno);
        paramsMap.put("vehicleno", vehicleno);
        paramsMap.put("orderno", orderno);
        paramsMap.put("driveroperateflow", driveroperateflow);
        paramsMap.put("buttontype", buttontype);
        String url = GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_driveroperation;
        // An order-changing call, so 1 is passed as the first argument.
        sendRequestRunnable(1, url, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);

            }

            @Override
            public void netSuccessHanle(String response) {

                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");

                    // Success posts what 3 with no obj; the caller has to refresh any view on its
                    // own.
                    if ("0000".equals(status)) {
                        Message message = Message.obtain();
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
     *  内部订单-运营端进程详情
     * 
     */
    public void cityCarOntheroadInnerOrder(final BaseHandler<List<InnerOrder>> handler) {
        // Takes no parameters and posts the on-the-road inner orders, typed to match
        // BaseHandler<List<InnerOrder>>.
        Map<String, String> paramsMap = new HashMap<String, String>();
        String url = GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_ontheroadinnerorder;
        sendRequestRunnable(0, url, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);

            }

            @Override
            public void netSuccessHanle(String response) {

                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // Same "innerorderlist" key and InnerOrder parsing as the other inner-order
                    // queries.
                    String innerOrderList = jsonObject.optString("innerorderlist");

                    if ("0000".equals(status)) {
                        Gson gson = new Gson();
                        List<InnerOrder> dataList = gson.fromJson(innerOrderList, new TypeToken<List<InnerOrder>>() {
                        }.getType());

                        Message message = Message.obtain();
                        message.obj = dataList;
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
     * 司机订单详情
     * 
     * @param orderno
     * @param handler
     */
    public void cityCarDriverOrderDetail(String orderno,final BaseHandler<OrderDetail> handler) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The order number is the only parameter.
        paramsMap.put("orderno", orderno);
        String url = GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_driverorderdetail;
        sendRequestRunnable(0, url, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String response) {

                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");

                    if ("0000".equals(status)) {
                        Gson gson = new Gson();
                        // The whole response is parsed into OrderDetail, not a nested key, so
                        // OrderDetail's fields correspond to top-level JSON keys beside "status".
                        OrderDetail result = gson.fromJson(response, OrderDetail.class);

                        Message message = Message.obtain();
                        message.obj = result;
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
     * 司机订单评估
     * 
     */
    public void cityCarDriverSaveassessment(String orderno,String evaluate_value,final BaseHandler<String> handler) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderno", orderno);
        // The argument evaluate_value is sent under the key "evaluatevalue", without the
        // underscore.
        paramsMap.put("evaluatevalue", evaluate_value);
        String url = GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_driversaveassessment;
        sendRequestRunnable(1, url, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);

            }

            @Override
            public void netSuccessHanle(String response) {

                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // The server's evaluatevalue is read back from the response; if absent it is
                    // an empty string, and that empty string is still posted on success.
                    String evaluatevalue = jsonObject.optString("evaluatevalue");

                    if ("0000".equals(status)) {

                        Message message = Message.obtain();
                        // obj is a String, matching the BaseHandler<String> the caller supplies.
                        message.obj = evaluatevalue;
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
     * 司机端--代收款统计
     * 
     */
    public void cityCarDriversStatistical(final BaseHandler<StatisticalInformation> handler) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // No parameters are sent; the statistics are returned for whatever context the request
        // carries beyond this map.
        String url = GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_driversstatistical;
        sendRequestRunnable(0, url, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);

            }

            @Override
            public void netSuccessHanle(String response) {

                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    if ("0000".equals(status)) {
                        Gson gson = new Gson();
                        // As with the order detail, the entire response is mapped onto
                        // StatisticalInformation rather than one nested key.
                        StatisticalInformation statisticalInformation = gson.fromJson(response, StatisticalInformation.class);
                        Message message = Message.obtain();
                        message.obj = statisticalInformation;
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
     * 司机已完成订单
     * 
     */
    public void cityCarFinishOrder(final BaseHandler<List<Order>> handler) {
        // Finished orders take no parameters and store no count.
        Map<String, String> paramsMap = new HashMap<String, String>();
        String url = GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_finishorder;
        sendRequestRunnable(0, url, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);

            }

            @Override
            public void netSuccessHanle(String response) {

                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String orderList = jsonObject.optString("orderlist");

                    if ("0000".equals(status)) {
                        Gson gson = new Gson();
                        // The finished orders come from "orderlist" and are posted as a
                        // List<Order>, matching the handler's type.
                        List<Order> dataList = gson.fromJson(orderList, new TypeToken<List<Order>>() {
                        }.getType());
                        Message message = Message.obtain();
                        message.obj = dataList;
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
     * 路线规划查询
     * 
     */
    public void cityCarDirection(String origin, String destination,String origin_region,String destination_region,String tactics, final BaseHandler<Direction> handler) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Five route parameters are forwarded under their own names; the region keys keep their
        // underscores, unlike most keys in this class.
        paramsMap.put("origin", origin);
        paramsMap.put("destination", destination);
        paramsMap.put("origin_region", origin_region);
        paramsMap.put("destination_region", destination_region);
        paramsMap.put("tactics", tactics);
        String url = GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_direction;
        sendRequestRunnable(0, url, paramsMap, new NetDataHandle() {

            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String response) {

                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                // There is no status check here: any response Gson can parse is posted as a
                // success with what 3. Only a parse exception reaches failMessageHanle.
                try {
                    Gson gson = new Gson();
                    // Gson fills missing fields with default values, so a response without route
                    // data still yields a Direction object rather than an error.
                    Direction result = gson.fromJson(response, Direction.class);

                    Message message = Message.obtain();
                    message.obj = result;
                    message.what = 3;
                    handler.sendMessage(message);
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
     * 异常单司机代收款
     * 
     * @param orderno 订单号
     * @param paytype 支付方式
     * @param paybarcode 支付条码（为空时不传）
     * @param handler 回调
     */
    public void driverOrderCollection(String orderno, int paytype, String paybarcode,
            final BaseHandler<PayResult> handler) {
        Map<String, String> paramsMaps = new HashMap<String, String>();
        paramsMaps.put("orderno", orderno);
        // paytype is converted to its decimal string; for example, 2 is sent as "2".
        paramsMaps.put("paytype", String.valueOf(paytype));
        // paybarcode is added only when StringUtil.isNotEmpty accepts it, so for an empty barcode
        // the key is left out of the request, as the javadoc asks.
        if (StringUtil.isNotEmpty(paybarcode)) {
        	paramsMaps.put("paybarcode", paybarcode);
        }
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_manualorderpay, paramsMaps,
                new NetDataHandle() {

                    // No dialog is shown for payment collection, so the other callbacks have
                    // nothing to dismiss.
                    @Override
                    public void netBefore() {
                    }
                    
                    @Override
                    public void netSuccessHanle(String response) {
                        if (isCancelled()) {
                        	return;
                        }
                        try {
                        	// GsonUtil.GsonToBean parses the response into PayResult, and its
                        	// status field is compared with "0000". A parse failure throws into
                        	// the catch block below.
                        	if ("0000".equals(GsonUtil.GsonToBean(response, PayResult.class).status)) {
	                            Message message = Message.obtain();
	                            // The success message carries a PayResult parsed from the same
	                            // response, so obj holds the full payment result, including its
	                            // status.
	                            message.obj = GsonUtil.GsonToBean(response, PayResult.class);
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
                    	// Unlike the query methods, a no-data result is reported as a failure with
                    	// a null response and code 4, so the caller always hears back.
                    	failMessageHanle(handler, null, 4);
                    }
                });
    }

    /**
     * 异常单司机代收款结果查询
     * 
     * @param orderno 订单号
     * @param handler 回调
     */
    public void driverOrderPayResult(String orderno, final BaseHandler<PayResult> handler) {
        Map<String, String> paramsMaps = new HashMap<String, String>();
        // The order number is the only parameter; the server's answer describes that order's
        // payment.
        paramsMaps.put("orderno", orderno);
        //支付中
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + UrlConfig.zc_manualorderstatus, paramsMaps,
                new NetDataHandle() {

                	String message = "支付中...";
                    @Override
                    public void netBefore() {

                    }
                    
                    @Override
                    public void netSuccessHanle(String response) {
                        // A cancelled request posts nothing, so the caller gets no success and no
                        // failure for it.
                        if (isCancelled()) {
                        	return;
                        }
                        try {
                        	
                            // Every response that parses is posted with what 3, whatever its
                            // status value. The caller must read PayResult.status itself to decide
                            // what the payment state is.
                            Message message = Message.obtain();
                            // Inside this block, message is the local Message, which hides the
                            // callback's string field of the same name.
                            message.obj = GsonUtil.GsonToBean(response, PayResult.class);
                            message.what = 3;
                            handler.sendMessage(message);

						} catch (Exception e) {
							// Only a parse exception leads to the failure path, with the raw
							// response and code 4.
							failMessageHanle(handler, response, 4);
						}
                    }

                    @Override
                    public void noDataHanle() {
                    	// As in driverOrderCollection, a no-data result becomes a failure with a
                    	// null response, so a payment-status request always produces a message
                    	// unless it was cancelled.
                    	failMessageHanle(handler, null, 4);
                    }
                });
    }
    


}
