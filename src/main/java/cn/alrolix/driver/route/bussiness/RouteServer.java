/*
 * Wraps the driver-side server calls behind one class: each public method fills a parameter map
 * and passes it to the inherited sendRequestRunnable with a path under GlobalUrlConfig.MAIN_HOST
 * and an anonymous NetDataHandle. That callback shows a loading dialog in netBefore, dismisses it
 * when the response or an empty result arrives, parses the body with org.json or Gson, and posts
 * an android Message to the caller's BaseHandler. Parsed results and success texts go out with
 * what 3; failures go out with what 4, either as a direct Message or through the inherited
 * failMessageHanle. The class declares no fields, so calls share no state here beyond what
 * NetDataInteraction holds.
 */
package cn.alrolix.driver.route.bussiness;

import android.os.Message;

import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.dataoperate.NetDataInteraction;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.util.NetDataHandle;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.route.bean.ApplyBean;
import cn.alrolix.driver.route.bean.BusdriverauthBean;
import cn.alrolix.driver.route.bean.ChoiceVehicleNameBean;
import cn.alrolix.driver.route.bean.DriverBusBean;
import cn.alrolix.driver.route.bean.DriverReportListBean;
import cn.alrolix.driver.route.bean.DriverdetailsBean;
import cn.alrolix.driver.route.bean.DriverreceiptBean;
import cn.alrolix.driver.route.bean.DriverscheduleBean;
import cn.alrolix.driver.route.bean.DriverticketinfoBean;
import cn.alrolix.driver.route.bean.DriverticketsBean;
import cn.alrolix.driver.route.bean.MyBusBean;
import cn.alrolix.driver.route.bean.MyVehicleBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets sendRequestRunnable, dialogShow, dialogDismiss, failMessageHanle and isCancelled from
 * NetDataInteraction; the methods below only combine these helpers with their own parsing rules.
 */
public class RouteServer extends NetDataInteraction {
    /**
     * 当前车次
     * @param longitude
     * @param latitude
     * @param handler
     */
    public void Driverbus(String longitude, String latitude, final BaseHandler<DriverBusBean> handler) {
        // Both coordinates go to the server as plain strings, unchanged.
        Map<String,String> params = new HashMap();
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        // Passes 0 as the first argument to sendRequestRunnable, as the query calls do; the
        // check-in, check-back, identification, send, back, apply, report and cancel calls pass 1.
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/driver/bus", params, new NetDataHandle() {

            // Each callback keeps its own dialog text and passes the same string to dialogShow and
            // dialogDismiss, so the show and dismiss calls of one request are paired by that text.
            String message = "加载中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String result) {
                // When isCancelled() is true this returns before dialogDismiss, so neither the
                // dismiss nor any Message happens in this callback.
                if (isCancelled()) {
                    return;
                }
                dialogDismiss(handler, message);
                try {
                    // A body that is not a JSON object makes this constructor throw, and the catch
                    // below sends the raw body through failMessageHanle with what 4.
                    JSONObject jb = new JSONObject(result);
                    // optString returns "" for a missing key, so a body without busname, or with
                    // an empty one, is treated as a failure and never parsed into the bean.
                    if (StringUtil.isNotEmpty(jb.optString("busname"))) {
                        // The JSONObject above only serves the busname check; Gson parses the
                        // whole body again to build the DriverBusBean that is posted with what 3.
                        DriverBusBean response = new Gson().fromJson(result, DriverBusBean.class);
                        Message msg = Message.obtain();
                        msg.obj = response;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, result, 4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, result, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
    }

    /**
     * 获取司机对应车辆信息
     * @param handler
     */
    public void Drivermyvehicle(final BaseHandler<List<MyVehicleBean>> handler) {
        // Passes null instead of a parameter map, because this request carries no parameters.
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/driver/myvehicle", null, new NetDataHandle() {

            String message = "加载中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String result) {
                if (isCancelled()) {
                    return;
                }
                dialogDismiss(handler, message);
                try {
                    // arr is built only so that a body that is not a JSON array throws
                    // JSONException and reaches failMessageHanle before GsonUtil is called.
                    JSONArray arr = new JSONArray(result);
                    // GsonUtil.GsonToList gets the raw body again together with a TypeToken, so
                    // the list element type survives erasure and each element becomes a
                    // MyVehicleBean.
                    List<MyVehicleBean> response = GsonUtil.GsonToList(result , new TypeToken<List<MyVehicleBean>>(){}.getType());
                    Message msg = Message.obtain();
                    msg.obj = response;
                    msg.what = 3;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    failMessageHanle(handler, result, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
    }

    /**
     * 获取车辆信息
     * @param handler
     */
    public void Drivermybus(final BaseHandler<List<MyBusBean>> handler) {
        // Same flow as Drivermyvehicle, but against the /driver/mybus path and with MyBusBean
        // elements.
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/driver/mybus", null, new NetDataHandle() {

            String message = "加载中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String result) {
                if (isCancelled()) {
                    return;
                }
                dialogDismiss(handler, message);
                try {
                    // As in Drivermyvehicle, this array exists only to reject non-array bodies
                    // through the JSONException catch.
                    JSONArray arr = new JSONArray(result);
                    List<MyBusBean> response = GsonUtil.GsonToList(result , new TypeToken<List<MyBusBean>>(){}.getType());
                    Message msg = Message.obtain();
                    msg.obj = response;
                    msg.what = 3;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    failMessageHanle(handler, result, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
    }

    /**
     * 班次信息
     * @param busid
     * @param vehicleno
     * @param handler
     */
    public void Driverschedule(String busid,String vehicleno,
                               final BaseHandler<List<DriverscheduleBean>> handler) {
        // busid and vehicleno are sent together; the schedule list is asked for that pair.
        Map<String,String> params = new HashMap();
        params.put("busid",busid);
        params.put("vehicleno",vehicleno);
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/driver/schedule", params, new NetDataHandle() {

            String message = "加载中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String result) {
                if (isCancelled()) {
                    return;
                }
                dialogDismiss(handler, message);
                try {
                    // Only the first element is inspected: for a body of [] getJSONObject(0)
                    // throws JSONException, so an empty list is reported through failMessageHanle
                    // with what 4 instead of being posted as an empty result.
                    JSONArray array = new JSONArray(result);
                    JSONObject json = array.getJSONObject(0);
                    // A first element whose orgcode is missing or empty (optString gives "") also
                    // counts as failure; otherwise the whole array is converted and posted with
                    // what 3.
                    if (!"".equals(json.optString("orgcode"))) {
                        List<DriverscheduleBean> response = GsonUtil.GsonToList(result , new TypeToken<List<DriverscheduleBean>>(){}.getType());
                        Message msg = Message.obtain();
                        msg.obj = response;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }else {
                        failMessageHanle(handler, result, 4);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    failMessageHanle(handler, result, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
    }

    /**
     * 详细信息
     * @param buscode
     * @param scheduleplanid
     * @param vehiclereportid
     * @param handler
     */
    public void Driverscheduledetail(String buscode,String scheduleplanid,String vehiclereportid,
                                     final BaseHandler<DriverdetailsBean> handler) {
        // The three identifiers are sent as given, with no check for null or empty values.
        Map<String,String> params = new HashMap();
        params.put("buscode",buscode);
        params.put("scheduleplanid",scheduleplanid);
        params.put("vehiclereportid",vehiclereportid);
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/driver/scheduledetail", params, new NetDataHandle() {

            String message = "加载中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String result) {
                if (isCancelled()) {
                    return;
                }
                dialogDismiss(handler, message);
                try {
                    // object is parsed only to make a non-object body throw; because the catch
                    // takes any Exception, Gson errors also end in failMessageHanle.
                    JSONObject object = new JSONObject(result);
                    // The entire body maps onto DriverdetailsBean with no field check, so a valid
                    // object with unexpected fields still comes back with what 3.
                    DriverdetailsBean response = new Gson().fromJson(result,DriverdetailsBean.class);
                    Message msg = Message.obtain();
                    msg.obj = response;
                    msg.what = 3;
                    handler.sendMessage(msg);
                }catch (Exception e) {
                    e.printStackTrace();
                    failMessageHanle(handler, result, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
    }


    /**
     * 车票核销
     * @param busid
     * @param vehicleno
     * @param buscode
     * @param scheduleplanid
     * @param input
     * @param vehiclereportid
     * @param handler
     */
    public void Drivercheckin(String busid, String vehicleno, String buscode, String scheduleplanid,
                              String input, String vehiclereportid, final BaseHandler<DriverticketsBean> handler) {
        // input is sent under the key "input" next to the schedule identifiers; the values are not
        // checked here.
        Map<String,String> params = new HashMap();
        params.put("busid",busid);
        params.put("vehicleno",vehicleno);
        params.put("buscode",buscode);
        params.put("scheduleplanid",scheduleplanid);
        params.put("input",input);
        params.put("vehiclereportid",vehiclereportid);
        // The path is /driver/checkinticketreturn, and the first argument is 1 as with the other
        // submit calls.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/driver/checkinticketreturn", params, new NetDataHandle() {

            String message = "检票中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String result) {
                if (isCancelled()) {
                    return;
                }
                dialogDismiss(handler, message);
                try {
                    // For an empty body Gson returns null, so response.success below throws
                    // NullPointerException, which the catch turns into failMessageHanle with what
                    // 4.
                    DriverticketsBean response = new Gson().fromJson(result, DriverticketsBean.class);
                    // Both branches post the bean with what 3, so the caller receives a
                    // DriverticketsBean whether success is true or false and has to read success
                    // itself.
                    if (response.success) {
                        Message msg = Message.obtain();
                        msg.obj = response;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }else {
                        Message msg = Message.obtain();
                        msg.obj = response;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failMessageHanle(handler, result, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler,message);
                // Unlike the query calls, an empty result here also sends failMessageHanle with an
                // empty string and what 4, so the caller always gets a reply.
                failMessageHanle(handler,"", 4);
            }
        });
    }

    /**
     * 车票核销退票
     * @param buscode
     * @param scheduleplanid
     * @param ticketno
     * @param handler
     */
    public void Drivercheckback(String buscode, String scheduleplanid, String ticketno,
                                final BaseHandler<String> handler) {
        Map<String,String> params = new HashMap();
        params.put("buscode",buscode);
        params.put("scheduleplanid",scheduleplanid);
        params.put("ticketno",ticketno);
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/driver/checkback", params, new NetDataHandle() {

            String message = "加载中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String result) {
                if (isCancelled()) {
                    return;
                }
                dialogDismiss(handler, message);
                try {
                    JSONObject object = new JSONObject(result);
                    // getBoolean throws JSONException when success is missing or not a boolean, so
                    // such a body goes to failMessageHanle rather than to either branch.
                    if (object.getBoolean("success")) {
                        Message msg = Message.obtain();
                        // getString throws when message is absent, so a successful body without
                        // message also ends in the failure path with the raw body.
                        msg.obj = object.getString("message");
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }else {
                        Message msg = Message.obtain();
                        // The failure branch uses optString, so a missing message posts "" with
                        // what 4 instead of throwing.
                        msg.obj = object.optString("message");
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failMessageHanle(handler, result, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
    }

    /**
     * 身份证核验
     * @param idcardpicture
     * @param handler
     */
    public void getIdCardInfo(String idcardpicture,
                              final BaseHandler<String> handler) {
        Map<String,String> params = new HashMap<>();
        // The picture string is sent under the key idcardpictureStr, which differs from the
        // method's parameter name; the server side reads it by this key.
        params.put("idcardpictureStr",idcardpicture);
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/driver/identification", params, new NetDataHandle() {

            String message = "加载中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String result) {
                if (isCancelled()) {
                    return;
                }
                dialogDismiss(handler, message);
                try {
                    JSONObject object = new JSONObject(result);
                    // getString throws when resultcode is absent, which reaches the catch; only
                    // the exact string 0000 is taken as success.
                    if (("0000").equals(object.getString("resultcode"))) {
                        Message msg = Message.obtain();
                        // The success text comes from resultmsg and is read with getString, so a
                        // 0000 body without resultmsg ends in failMessageHanle.
                        msg.obj = object.getString("resultmsg");
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }else {
                        Message msg = Message.obtain();
                        // The failure branch reads the message field with optString, giving ""
                        // when the body carries its text only under another key.
                        msg.obj = object.optString("message");
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failMessageHanle(handler, result, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
    }

    /**
     * 发车确认
     * @param buscode
     * @param scheduleplanid
     * @param vehicleno
     * @param vehiclereportid
     * @param handler
     */
    public void Driversendbus(String buscode,String scheduleplanid,String vehicleno,String vehiclereportid,
                              final BaseHandler<String> handler) {
        // The four identifiers are the same set that Driverbackbus sends, only the path differs.
        Map<String,String> params = new HashMap<>();
        params.put("buscode",buscode);
        params.put("scheduleplanid",scheduleplanid);
        params.put("vehicleno",vehicleno);
        params.put("vehiclereportid",vehiclereportid);
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/driver/sendbus", params, new NetDataHandle() {

            String message = "加载中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String result) {
                if (isCancelled()) {
                    return;
                }
                dialogDismiss(handler, message);
                try {
                    JSONObject object = new JSONObject(result);
                    // Same rule as Drivercheckback: a missing or non-boolean success throws and is
                    // reported with the raw body, true posts message with what 3, and false posts
                    // message with what 4.
                    if (object.getBoolean("success")) {
                        Message msg = Message.obtain();
                        msg.obj = object.getString("message");
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }else {
                        Message msg = Message.obtain();
                        msg.obj = object.optString("message");
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failMessageHanle(handler, result, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
    }

    /**
     * 回站确认
     * @param buscode
     * @param scheduleplanid
     * @param vehicleno
     * @param vehiclereportid
     * @param handler
     */
    public void Driverbackbus(String buscode,String scheduleplanid,String vehicleno,String vehiclereportid,
                              final BaseHandler<String> handler) {
        Map<String,String> params = new HashMap<>();
        params.put("buscode",buscode);
        params.put("scheduleplanid",scheduleplanid);
        params.put("vehicleno",vehicleno);
        params.put("vehiclereportid",vehiclereportid);
        // Posted to /driver/backbus with the same parameters and reply handling as Driversendbus.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/driver/backbus", params, new NetDataHandle() {

            String message = "加载中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String result) {
                if (isCancelled()) {
                    return;
                }
                dialogDismiss(handler, message);
                try {
                    JSONObject object = new JSONObject(result);
                    // As in Driversendbus, a success value that is present but false leads to what
                    // 4 with the server's message, or "" when that is absent.
                    if (object.getBoolean("success")) {
                        Message msg = Message.obtain();
                        msg.obj = object.getString("message");
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }else {
                        Message msg = Message.obtain();
                        msg.obj = object.optString("message");
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failMessageHanle(handler, result, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
    }

    /**
     * 营收统计
     * @param busid
     * @param vehicleno
     * @param daytype
     * @param startdate
     * @param enddate
     * @param handler
     */
    public void Driverreceipt(String busid,String vehicleno,String daytype,String startdate, String enddate,
                              final BaseHandler<DriverreceiptBean> handler) {
        // daytype, startdate and enddate are passed through as strings; no date format or range
        // check is done here.
        Map<String,String> params = new HashMap<>();
        params.put("busid",busid);
        params.put("vehicleno",vehicleno);
        params.put("daytype",daytype);
        params.put("startdate",startdate);
        params.put("enddate",enddate);
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/driver/receipt", params, new NetDataHandle() {

            String message = "加载中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String result) {
                if (isCancelled()) {
                    return;
                }
                dialogDismiss(handler, message);
                try {
                    // Parsed only to reject non-object bodies before Gson maps the whole body onto
                    // DriverreceiptBean.
                    JSONObject object = new JSONObject(result);
                    DriverreceiptBean response = new Gson().fromJson(result,DriverreceiptBean.class);
                    Message msg = Message.obtain();
                    msg.obj = response;
                    msg.what = 3;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    failMessageHanle(handler, result, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
    }

    /**
     * 车票信息
     * @param busid
     * @param input
     * @param handler
     */
    public void Driverticketinfo(String busid,String input,
                                 final BaseHandler<DriverticketinfoBean> handler) {
        // busid and input are sent as given; input is the lookup value the server matches a ticket
        // against.
        Map<String,String> params = new HashMap<>();
        params.put("busid",busid);
        params.put("input",input);
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/driver/ticketinfo", params, new NetDataHandle() {

            String message = "查询中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String result) {
                if (isCancelled()) {
                    return;
                }
                dialogDismiss(handler, message);
                try {
                    // As in Driverreceipt, the JSONObject only validates the shape and the whole
                    // body becomes the bean posted with what 3.
                    JSONObject object = new JSONObject(result);
                    DriverticketinfoBean response = new Gson().fromJson(result,DriverticketinfoBean.class);
                    Message msg = Message.obtain();
                    msg.obj = response;
                    msg.what = 3;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    failMessageHanle(handler, result, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
    }

    /**
     * 查询车辆审核状态
     * @param handler
     */
    public void Applylist(final BaseHandler<ApplyBean> handler) {
        Map<String,String> params = new HashMap<>();
        // status is always sent as an empty string, so the caller cannot choose a status filter
        // through this method.
        params.put("status","");
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/driver/applylist", params, new NetDataHandle() {

            String message = "加载中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String result) {
                // Here the dialog is dismissed before the isCancelled check, so the dismiss runs
                // even when the check then returns early.
                dialogDismiss(handler, message);
                if (isCancelled()) {
                    return;
                }
                try {
                    // No JSON pre-check is made: an empty body makes Gson return null, and that
                    // null is posted with what 3; only a Gson parse exception reaches
                    // failMessageHanle.
                    ApplyBean response = new Gson().fromJson(result,ApplyBean.class);
                    Message msg = Message.obtain();
                    msg.obj = response;
                    msg.what = 3;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    failMessageHanle(handler, result, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
    }

    /**
     * 选择车牌
     * @param word
     * @param handler
     */
    public void Choicevehiclename(String word,
                                  final BaseHandler<List<ChoiceVehicleNameBean>> handler) {
        Map<String,String> params = new HashMap<>();
        params.put("word",word);
        // The path sits under /apply rather than /driver, and word is sent as the search text.
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/apply/bus", params, new NetDataHandle() {

            String message = "加载中...";
            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String result) {
                if (isCancelled()) {
                    return;
                }
                dialogDismiss(handler, message);
                try {
                    JSONArray arr = new JSONArray(result);
                    // An empty array makes getJSONObject(0) throw, so a search with no hits goes
                    // to failMessageHanle with the raw "[]" instead of an empty list.
                    JSONObject json = arr.getJSONObject(0);

                    // A first element without cityname, or with an empty one, is also reported as
                    // failure; only then is the full array converted to ChoiceVehicleNameBean
                    // items.
                    if (!"".equals(json.optString("cityname"))) {
                        List<ChoiceVehicleNameBean> response = GsonUtil.GsonToList(result, new TypeToken<List<ChoiceVehicleNameBean>>(){}.getType());
                        Message msg = Message.obtain();
                        msg.obj = response;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }else {
                        failMessageHanle(handler, result, 4);
                    }

                } catch (JSONException e) {
                    failMessageHanle(handler, result, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
    }

    /**
     * 根据车牌查车辆
     * @param word
     * @param handler
     */
    public void Choicevehicle(String word,
                              final BaseHandler<List<String>> handler) {
        Map<String,String> params = new HashMap<>();
        params.put("word",word);
        // Same search flow as Choicevehiclename against /apply/vehicle, but the reply is a plain
        // list of strings and no element is inspected.
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/apply/vehicle", params, new NetDataHandle() {

            String message = "加载中";
            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String result) {
                if (isCancelled()) {
                    return;
                }
                dialogDismiss(handler, message);
                try {
                    JSONArray arr = new JSONArray(result);
                    // An empty array is accepted here and posted as an empty list with what 3,
                    // unlike Choicevehiclename.
                    List<String> response = GsonUtil.GsonToList(result , new TypeToken<List<String>>(){}.getType());
                    Message msg = Message.obtain();
                    msg.obj = response;
                    msg.what = 3;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    failMessageHanle(handler, result, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
    }

    /**
     * 车辆申请
     * @param busid
     * @param vehicleno
     * @param handler
     */
    public void Driverapply(String busid,String vehicleno,
                            final BaseHandler<String> handler) {
        Map<String,String> params = new HashMap<>();
        params.put("busid",busid);
        params.put("vehicleno",vehicleno);
        // Submitted with first argument 1 and the busid and vehicleno pair.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/driver/apply", params, new NetDataHandle() {

            String message = "提交中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String result) {
                if (isCancelled()) {
                    return;
                }
                dialogDismiss(handler, message);
                try {
                    JSONObject object = new JSONObject(result);
                    // optBoolean returns false when success is missing or unreadable, so a body
                    // such as {"message":"x"} posts "x" with what 4 instead of throwing.
                    if (object.optBoolean("success")) {
                        Message msg = Message.obtain();
                        msg.obj = object.optString("message");
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }else {
                        Message msg = Message.obtain();
                        msg.obj = object.optString("message");
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    failMessageHanle(handler, result, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
    }


    /**
     * 查询车次信息
     * @param busid
     * @param vehicleno
     * @param departdate
     * @param handler
     */
    public void Reportschedules(String busid,String vehicleno,String departdate,
                                final BaseHandler<List<DriverReportListBean>> handler) {
        Map<String,String> params = new HashMap<>();
        params.put("busid",busid);
        params.put("vehicleno",vehicleno);
        params.put("departdate",departdate);
        // Uses the versioned /v1_0/reportschedules path with first argument 0; Driverreport uses
        // the same path with 1 and its own parameters.
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/v1_0/reportschedules", params, new NetDataHandle() {

            String message = "查询中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String result) {
                // The dialog is dismissed before the cancellation check, so it closes even when
                // the result is then dropped.
                dialogDismiss(handler, message);
                if (isCancelled()) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    // optString yields "" when resultcode is missing, which falls through to the
                    // final else and failMessageHanle.
                    String resultcode = object.optString("resultcode");
                    // Three outcomes: 0000 parses data into a list, 1111 posts the raw body with
                    // what 4, and any other code goes through failMessageHanle.
                    if (("0000").equals(resultcode)) {
                        try {
                            // optString turns a JSON array value into its JSON text, so
                            // {"resultcode":"0000","data":[...]} hands the array text to
                            // GsonToList; a missing data field passes "".
                            List<DriverReportListBean> list = GsonUtil.GsonToList(object.optString("data") , new TypeToken<List<DriverReportListBean>>(){}.getType());
                            Message msg = Message.obtain();
                            msg.obj = list;
                            msg.what = 3;
                            handler.sendMessage(msg);
                        } catch (Exception jse) {
                            Message msg = Message.obtain();
                            msg.obj = "数据解析错误";
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                    }else if (("1111").equals(resultcode)) {
                        Message msg = Message.obtain();
                        // For 1111 the whole response string is the Message object, so the caller
                        // receives raw JSON rather than an extracted text.
                        msg.obj = result;
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }else {
                        failMessageHanle(handler, result, 4);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    failMessageHanle(handler, result, 4);
                }
            }

            @Override
            public void noDataHanle() {
                // An empty result is reported as failure before the dialog is dismissed, so the
                // caller always gets a what 4 reply here.
                failMessageHanle(handler,"", 4);
                dialogDismiss(handler, message);
            }
        });
    }

    /**
     * 车次提交
     * @param buscode
     * @param vehicleno
     * @param departdate
     * @param schedulecode
     * @param handler
     */
    public void Driverreport(String buscode,String vehicleno,String departdate, String schedulecode,
                             final BaseHandler<String> handler) {
        Map<String,String> params = new HashMap<>();
        params.put("buscode",buscode);
        params.put("vehicleno",vehicleno);
        params.put("departdate",departdate);
        params.put("schedulecode",schedulecode);
        // Same path as Reportschedules, but submitted with first argument 1 and the schedulecode
        // the driver picked.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/v1_0/reportschedules", params, new NetDataHandle() {

            String message = "提交中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String result) {
                dialogDismiss(handler, message);
                if (isCancelled()) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    String resultcode = object.optString("resultcode");
                    // Only 0000 counts as success; both branches post resultmsg, which is "" when
                    // absent, with what 3 for success and what 4 otherwise.
                    if (("0000").equals(resultcode)) {
                        Message msg = Message.obtain();
                        msg.obj = object.optString("resultmsg");
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }else {
                        Message msg = Message.obtain();
                        msg.obj = object.optString("resultmsg");
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    failMessageHanle(handler, result, 4);
                }
            }

            @Override
            public void noDataHanle() {
                // As in Reportschedules, an empty result still sends a failure reply with an empty
                // string.
                failMessageHanle(handler,"", 4);
                dialogDismiss(handler, message);
            }
        });
    }

    /**
     * 取消发车
     * @param buscode
     * @param vehicleno
     * @param departdate
     * @param schedulecode
     * @param vehiclereportid
     * @param handler
     */
    public void Drivercancelreport(String buscode,String vehicleno,String departdate, String schedulecode,
                                   String vehiclereportid, final BaseHandler<String> handler) {
        Map<String,String> params = new HashMap<>();
        params.put("buscode",buscode);
        params.put("vehicleno",vehicleno);
        params.put("departdate",departdate);
        params.put("schedulecode",schedulecode);
        params.put("vehiclereportid",vehiclereportid);
        // vehiclereportid is sent in addition to the four report fields, so the cancel request
        // names the report to undo.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/v1_0/reportschedulescancel", params, new NetDataHandle() {

            String message = "提交中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String result) {
                dialogDismiss(handler, message);
                if (isCancelled()) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    String resultcode = object.optString("resultcode");
                    // Same resultcode rule as Driverreport: 0000 posts resultmsg with what 3,
                    // anything else, including a missing code, posts it with what 4.
                    if (("0000").equals(resultcode)) {
                        Message msg = Message.obtain();
                        msg.obj = object.optString("resultmsg");
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }else {
                        Message msg = Message.obtain();
                        msg.obj = object.optString("resultmsg");
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    failMessageHanle(handler, result, 4);
                }
            }

            @Override
            public void noDataHanle() {
                failMessageHanle(handler,"", 4);
                dialogDismiss(handler, message);
            }
        });
    }

    /**
     * 查询司机授权信息
     * @param busid
     * @param handler
     */

    public void getbusdriverauth(String busid,
                                 final BaseHandler<BusdriverauthBean> handler) {
        Map<String,String> params = new HashMap<>();
        params.put("busid",busid);
        // The path sits directly under MAIN_HOST, outside /driver, and takes only busid.
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/getbusdriverauth", params, new NetDataHandle() {

            String message = "提交中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String result) {
                dialogDismiss(handler, message);
                if (isCancelled()) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    // The success code is read from status, not resultcode, even though the local
                    // variable keeps that name; a missing status gives "" and counts as failure.
                    String resultcode = object.optString("status");
                    if (("0000").equals(resultcode)) {
                        // Only for status 0000 is the whole body mapped onto BusdriverauthBean; a
                        // Gson error is caught below and reported with the raw body.
                        BusdriverauthBean response =  new Gson().fromJson(result , BusdriverauthBean.class);
                        Message msg = Message.obtain();
                        msg.obj = response;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }else {
                        failMessageHanle(handler, result, 4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failMessageHanle(handler, result, 4);
                }
            }

            @Override
            public void noDataHanle() {
                // An empty result sends failMessageHanle with an empty string before the dismiss,
                // as in the report calls.
                failMessageHanle(handler,"", 4);
                dialogDismiss(handler, message);
            }
        });
    }

}
