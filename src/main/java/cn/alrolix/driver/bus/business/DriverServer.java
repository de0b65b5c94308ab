/*
 * Wraps driver-side HTTP endpoints for the caller's screens. Each post method puts the caller's
 * JSON text under the single form key jsonrequest and sends it with a path under
 * GlobalUrlConfig.MAIN_HOST through sendRequestRunnable. An anonymous NetDataHandle then drives a
 * loading dialog and parses the reply with org.json. On code "0000" the caller's Handler gets a
 * Message with what 3; its obj is the data string, the message text, the full reply, or a
 * Gson-built bean or list, depending on the method. Other codes and parse errors go to
 * failMessageHanle with what 4. One optional ProgressDialog is shared by every request from an
 * instance.
 */
package cn.alrolix.driver.bus.business;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.dataoperate.NetDataInteraction;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.util.NetDataHandle;
import cn.alrolix.driver.bus.bean.CheckStationBean;
import cn.alrolix.driver.bus.bean.CheckTicketDetail;
import cn.alrolix.driver.bus.bean.InspectBean;
import cn.alrolix.driver.bus.bean.ReasonBean;
import cn.alrolix.driver.bus.bean.RouteBean;
import cn.alrolix.driver.bus.bean.StationBean;
import cn.alrolix.driver.bus.bean.VehicleListBean;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 司机服务类
 */

public class DriverServer extends NetDataInteraction {
    /**
     * Set only by the Activity constructor and null with the no-argument one, so dialogShow and
     * dialogDismiss guard it. A single dialog serves every request made through this instance, so
     * overlapping requests show and dismiss the same dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Builds an instance with no dialog: progressDialog stays null, and the dialog overrides then
     * do only the superclass work.
     */
    public DriverServer() {

    }

    /**
     * The Activity is used only to build the ProgressDialog; every request started through this
     * instance will then show and dismiss it around the call.
     */
    public DriverServer(Activity context) {
        progressDialog = new ProgressDialog(context);
    }

    /**
     * Runs the superclass behaviour first, then shows the callback's text, which is "查询中" in every
     * method of this class.
     */
    @Override
    public void dialogShow(Handler handler, String msg) {
        super.dialogShow(handler, msg);
        // Null whenever the no-argument constructor was used.
        if (progressDialog != null) {
            progressDialog.show(msg);
        }
    }

    /**
     * Each callback below calls this first on both the reply path and the noDataHanle path, so the
     * dialog closes before the cancel check, the handler message or the failure report.
     */
    @Override
    public void dialogDismiss(Handler handler, String msg) {
        super.dialogDismiss(handler, msg);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 定位站点信息查询
     */
    public void postLocateStationQuery(String request, final Handler handler) {
        // The server reads one form field, jsonrequest, holding the caller's JSON text as given;
        // every method here builds the same one-entry map.
        Map<String, String> params = new HashMap<>();
        params.put("jsonrequest", request);

        // Every method passes 1 as the first argument; the anonymous NetDataHandle supplies the
        // netBefore, netSuccessHanle and noDataHanle callbacks that sendRequestRunnable invokes.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/driver/v2.0/locationstation", params, new NetDataHandle() {
            // Shared by the show and dismiss calls in this callback so both use the same text.
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                // Only shows the dialog; the handler receives nothing at this stage.
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                // Dismissed before the cancel check so the dialog closes even when the reply is
                // dropped.
                dialogDismiss(handler, dialogMsg);
                // When isCancelled() reports true the reply is discarded, and the handler gets
                // neither what 3 nor what 4.
                if (isCancelled()) {
                    return;
                }

                try {
                    // A body that is not a JSON object makes this constructor throw JSONException,
                    // which the catch turns into the what 4 path with the raw text.
                    JSONObject json = new JSONObject(obj);
                    // optString returns an empty string for a missing key, so a reply without code
                    // goes to the failure branch instead of throwing.
                    String code = json.optString("code");
                    // data is taken as text: an object or array under data comes back as its JSON
                    // string, and a missing data yields an empty string.
                    String data = json.optString("data");

                    // Putting the literal first keeps the test safe from null; only exactly "0000"
                    // counts as success, so "0" or " 0000" fails.
                    if ("0000".equals(code)) {
                        // Message.obtain reuses a pooled Message, and sendMessage queues it to the
                        // handler's thread. The caller's handleMessage therefore sees what 3 with
                        // obj as the data string, which it must parse itself.
                        Message msg = Message.obtain();
                        msg.obj = data;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        // A non-success code passes the whole reply text, so failMessageHanle
                        // receives the server's full answer rather than just the code.
                        failMessageHanle(handler, obj, 4);
                    }
                } catch (Exception e) {
                    // Any exception while parsing or sending ends here and is reported with the
                    // same what 4 as a server error code, so the handler cannot tell the two apart
                    // by what alone.
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
                // An empty result is still reported as a failure here: the handler gets what 4
                // with an empty string as the reply text.
                failMessageHanle(handler, "", 4);
            }
        });
    }

    /**
     * 站点菜单查询
     */
    public void postStationMenuQuery(String request, final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("jsonrequest", request);

        // Same request and reply handling as postLocateStationQuery; only the endpoint path and
        // the empty-result text differ.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/driver/v2.0/userauthorityquery", params, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(obj);
                    String code = json.optString("code");
                    String data = json.optString("data");

                    // Success again forwards the data field as a plain string on what 3.
                    if ("0000".equals(code)) {
                        Message msg = Message.obtain();
                        msg.obj = data;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, obj, 4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
                // Unlike the locate query, an empty result passes a JSON-like literal with a
                // message key instead of an empty string.
                failMessageHanle(handler, "{message:网络错误}", 4);
            }
        });
    }

    /**
     * 计调价查询
     */
    public void postSchedulepriceQuery(String request, final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("jsonrequest", request);

        // Same flow as the queries above, with the data string delivered on what 3.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/driver/v2.0/myjob/schedulepricequery", params, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(obj);
                    String code = json.optString("code");
                    String data = json.optString("data");

                    // Only the literal "0000" reaches the handler as what 3; every other code,
                    // including a missing one, becomes what 4.
                    if ("0000".equals(code)) {
                        Message msg = Message.obtain();
                        msg.obj = data;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, obj, 4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                // Here an empty result only closes the dialog, and nothing is sent to the handler.
                // The same holds for every later method in this class.
                dialogDismiss(handler, dialogMsg);
            }
        });
    }

    /**
     * 班次计划查询
     */
    public void postSchedulePlaneQuery(String request, final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("jsonrequest", request);

        // Differs from postSchedulepriceQuery only in the path segment before schedulepricequery;
        // the reply handling is identical.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/driver/v2.0/yyjh/schedulepricequery", params, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(obj);
                    String code = json.optString("code");
                    String data = json.optString("data");

                    if ("0000".equals(code)) {
                        Message msg = Message.obtain();
                        msg.obj = data;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, obj, 4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }
        });
    }

    /**
     * 检票用班次计划查询
     */
    public void postSchedulePlaneForCheckQuery(String request, final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("jsonrequest", request);

        // Same reply handling as the two schedule queries above, under the check path segment.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/driver/v2.0/check/schedulepricequery", params, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(obj);
                    String code = json.optString("code");
                    String data = json.optString("data");

                    if ("0000".equals(code)) {
                        Message msg = Message.obtain();
                        msg.obj = data;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, obj, 4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }
        });
    }

    /**
     * 检票列表查询
     */
    public void postCheckTicketListQuery(String request, final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("jsonrequest", request);

        // Same reply handling again, under the checkdetail path segment; the data string goes to
        // the handler unparsed.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/driver/v2.0/checkdetail/schedulepricequery", params, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(obj);
                    String code = json.optString("code");
                    String data = json.optString("data");

                    if ("0000".equals(code)) {
                        Message msg = Message.obtain();
                        msg.obj = data;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, obj, 4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }
        });
    }

    /**
     * 站点列表查询
     */
    public void postStationListQuery(String request, final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("jsonrequest", request);

        // Unlike the string-forwarding queries, this one parses data into beans before messaging.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/driver/v2.0/departstationquery", params, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(obj);
                    String code = json.optString("code");
                    // optJSONObject returns null when data is missing or is not an object. The
                    // success branch then throws NullPointerException, which the catch reports as
                    // what 4.
                    JSONObject data = json.optJSONObject("data");

                    if ("0000".equals(code)) {
                        // getString throws when stationlist is absent, which also ends in the what
                        // 4 path. The later list queries use optString, so a missing list does not
                        // throw at that point.
                        String result = data.getString("stationlist");
                        // The anonymous TypeToken subclass keeps the element type
                        // List<StationBean> at runtime; Gson needs this to build StationBean
                        // objects rather than generic maps.
                        Type type = new TypeToken<List<StationBean>>() {
                        }.getType();
                        List<StationBean> stationBeans = GsonUtil.GsonToList(result, type);

                        Message msg = Message.obtain();
                        // obj is a parsed List<StationBean>, not a string, so the handler's what 3
                        // case must cast to a list.
                        msg.obj = stationBeans;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, obj, 4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }
        });
    }

    /**
     * 发车单列表查询
     */
    public void postDepartInvoiceListQuery(String request, final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("jsonrequest", request);

        // Returns the data field as a string on what 3, like the first queries.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/driver/v2.0/departinvoicequery", params, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(obj);
                    String code = json.optString("code");
                    String data = json.optString("data");

                    if ("0000".equals(code)) {
                        Message msg = Message.obtain();
                        msg.obj = data;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, obj, 4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }
        });
    }


    /**
     * 班次操作，成功时返回服务端消息
     */
    public void postOperateScheduleQuery(String request, final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("jsonrequest", request);

        // The path performs a schedule action rather than a lookup, but the callback shape is the
        // same as the queries.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/driver/v2.0/operateschedule", params, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(obj);
                    String code = json.optString("code");
                    // This method forwards the top-level message field instead of data; a reply
                    // without message gives an empty string on what 3.
                    String message = json.optString("message");

                    if ("0000".equals(code)) {
                        Message msg = Message.obtain();
                        msg.obj = message;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, obj, 4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                // This is the only method that shows a toast on an empty result; the toast comes
                // before the dismiss, and the handler still receives nothing.
                MyApplication.toast("操作失败");
                dialogDismiss(handler, dialogMsg);
            }
        });
    }

    /**
     * 检票详情查询
     */
    public void postCheckTicketDetail(String requesString, final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("jsonrequest", requesString);

        // Success delivers a bean rather than text.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/driver/v2.0/check/schedulecheckticketdetail", params, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(obj);
                    String code = json.optString("code");
                    String data = json.optString("data");

                    if ("0000".equals(code)) {
                        // The data text is mapped to a CheckTicketDetail; if that conversion
                        // throws, the catch reports what 4 with the raw reply.
                        CheckTicketDetail checkTicketDetail = GsonUtil.GsonToBean(data, CheckTicketDetail.class);

                        Message msg = Message.obtain();
                        msg.obj = checkTicketDetail;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, obj, 4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }
        });
    }

    /**
     * 检票所需站点列表查询
     */

    public void postCheckTicketStationQuery(String requesString, final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("jsonrequest", requesString);

        // Station list for ticket checking, read into CheckStationBean rather than the StationBean
        // used by postStationListQuery.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/driver/v2.0/checkticketstationquery", params, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(obj);
                    String code = json.optString("code");
                    // Null when the reply lacks an object under data. In that case the optString
                    // call on the success branch throws into the what 4 path.
                    JSONObject data = json.optJSONObject("data");

                    if ("0000".equals(code)) {
                        // A present data without stationlist yields an empty string, which is
                        // passed to GsonToList unchanged.
                        String result = data.optString("stationlist");
                        // The TypeToken keeps CheckStationBean as the element type so the list
                        // holds that bean type.
                        Type type = new TypeToken<List<CheckStationBean>>() {
                        }.getType();
                        List<CheckStationBean> stationBeans = GsonUtil.GsonToList(result, type);
                        Message msg = Message.obtain();
                        msg.obj = stationBeans;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, obj, 4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }
        });
    }

    /**
     * 检票
     */
    public void postCheckTicket(String requesString, final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("jsonrequest", requesString);

        // The check reply is read into the same CheckTicketDetail type as postCheckTicketDetail,
        // so one handler case can accept the result of either call.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/driver/v2.0/checkticket", params, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(obj);
                    String code = json.optString("code");
                    String data = json.optString("data");

                    if ("0000".equals(code)) {
                        // As in postCheckTicketDetail, a conversion that throws is reported as
                        // what 4.
                        CheckTicketDetail checkTicketDetail = GsonUtil.GsonToBean(data, CheckTicketDetail.class);

                        Message msg = Message.obtain();
                        msg.obj = checkTicketDetail;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, obj, 4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }
        });
    }

    /**
     * 出站检查查询
     */
    public void postStationoutCheckQuery(String requesString, final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("jsonrequest", requesString);

        // This method posts to the same departinvoicequery path as postDepartInvoiceListQuery and
        // handles the reply the same way. Both deliver the data string on what 3.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/driver/v2.0/departinvoicequery", params, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(obj);
                    String code = json.optString("code");
                    String data = json.optString("data");

                    if ("0000".equals(code)) {
                        Message msg = Message.obtain();
                        msg.obj = data;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, obj, 4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }
        });
    }


    /**
     * 出站检查，成功时返回完整响应
     */
    public void postStationoutCheck(String requesString, final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("jsonrequest", requesString);

        // The success payload differs from every other method in this class, as the message below
        // shows.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/driver/v2.0/stationoutcheck", params, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(obj);
                    String code = json.optString("code");
                    String data = json.optString("data");

                    if ("0000".equals(code)) {
                        Message msg = Message.obtain();
                        // obj is the whole reply text rather than data, so the handler re-parses
                        // it for code, message or data as it needs.
                        msg.obj = obj;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, obj, 4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }
        });
    }

    /**
     * 出站检查记录查询
     */
    public void postDepartInvoiceQuery(String requesString, final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("jsonrequest", requesString);

        // Reads a named list out of the data object and delivers it as InspectBean objects.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/driver/v2.0/stationoutcheckquery", params, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(obj);
                    String code = json.optString("code");
                    // Null when data is absent or not an object, which makes the optString call
                    // below throw and report what 4.
                    JSONObject data = json.optJSONObject("data");

                    if ("0000".equals(code)) {

                        // The list sits under stationoutcheckvolist inside data; a missing key
                        // gives an empty string to GsonToList.
                        String result = data.optString("stationoutcheckvolist");
                        Type type = new TypeToken<List<InspectBean>>() {
                        }.getType();
                        List<InspectBean> stationBeans = GsonUtil.GsonToList(result, type);

                        Message msg = Message.obtain();
                        // The handler receives a List<InspectBean> in obj.
                        msg.obj = stationBeans;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, obj, 4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }
        });
    }

    /**
     * 车辆列表查询
     */
    public void postVehicleQuery(String requesString, final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("jsonrequest", requesString);

        // Vehicle lookup, with the same nested list layout as the station queries.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/driver/v2.0/vehiclequery", params, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(obj);
                    String code = json.optString("code");
                    JSONObject data = json.optJSONObject("data");

                    if ("0000".equals(code)) {
                        // The list key is vehiclelist inside data; key lookups in org.json are
                        // case-sensitive.
                        String result = data.optString("vehiclelist");
                        // The TypeToken carries VehicleListBean as the element type so Gson builds
                        // those beans.
                        Type type = new TypeToken<List<VehicleListBean>>() {}.getType();
                        List<VehicleListBean> vehicleLists = GsonUtil.GsonToList(result, type);
                        Message msg = Message.obtain();
                        msg.obj = vehicleLists;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, obj, 4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }
        });
    }

    /**
     * 停班原因查询
     */
    public void postStopScheduleReason(String requesString, final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("jsonrequest", requesString);

        // Stop-reason lookup, parsed into ReasonBean items.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/driver/v2.0/stopschedulereason", params, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(obj);
                    String code = json.optString("code");
                    JSONObject data = json.optJSONObject("data");

                    if ("0000".equals(code)) {
                        // The key is reasonList with a capital L, unlike the all-lower-case keys
                        // in the other list queries; lookups are case-sensitive, so changing the
                        // case would miss the list.
                        String result = data.optString("reasonList");
                        Type type = new TypeToken<List<ReasonBean>>() {}.getType();
                        List<ReasonBean> equipments = GsonUtil.GsonToList(result, type);
                        Message msg = Message.obtain();
                        // obj holds a List<ReasonBean> for the handler's what 3 case.
                        msg.obj = equipments;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, obj, 4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, dialogMsg);
            }
        });
    }

    /**
     * 线路列表查询
     */
    public void postRouteQuery(String requesString, final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("jsonrequest", requesString);

        // This endpoint's reply has a different layout from every other method in this class, as
        // the parsing below shows.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/driver/v2.0/helpquery", params, new NetDataHandle() {
            String dialogMsg = "查询中";

            @Override
            public void netBefore() {
                dialogShow(handler, dialogMsg);
            }

            @Override
            public void netSuccessHanle(String obj) {
                dialogDismiss(handler, dialogMsg);
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(obj);
                    // The status is not at the top level here: resultcode lives under publiceinfo.
                    // A missing publiceinfo makes the next line throw NullPointerException into
                    // the what 4 path.
                    JSONObject publiceinfo = json.optJSONObject("publiceinfo");
                    // A top-level code field, if present, is ignored by this method; only
                    // publiceinfo.resultcode decides success.
                    String code = publiceinfo.optString("resultcode");


                    if ("0000".equals(code)) {
                        // data is read directly as the list text with no inner key, unlike the
                        // other list queries, which first open data as an object.
                        String result = json.optString("data");
                        Type type = new TypeToken<List<RouteBean>>() {}.getType();
                        List<RouteBean> equipments = GsonUtil.GsonToList(result, type);
                        Message msg = Message.obtain();
                        // The handler receives a List<RouteBean> in obj.
                        msg.obj = equipments;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, obj, 4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                // As in the other later methods, an empty result only closes the dialog.
                dialogDismiss(handler, dialogMsg);
            }
        });
    }

}
