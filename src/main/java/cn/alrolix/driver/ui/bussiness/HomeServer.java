/*
 * Wraps the driver app's HTTP calls in one method per endpoint. Each method builds a parameter map
 * and hands it, with an anonymous NetDataHandle, to the inherited sendRequestRunnable. The
 * endpoints cover home data, statistics, trips, enterprise invite codes, profile and certificate
 * updates, certificate OCR, city search, forced logout, location upload, agreement lookups and a
 * two-step RSA login. Most callbacks pass the caller's Handler and one dialog string to dialogShow
 * in netBefore and to dialogDismiss when a response or an empty result comes back, and every
 * netSuccessHanle checks isCancelled before it reads the body. Results reach the caller as
 * Messages: what 3 carries a parsed bean, an extracted string or the raw body, and failures go
 * through failMessageHanle with 4. Endpoints mark success differently, with some sending the
 * string "0000" and others a boolean status, so each method tests the form its endpoint returns.
 */
package cn.alrolix.driver.ui.bussiness;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.config.UrlConfig;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.dataoperate.NetDataInteraction;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.util.Hex;
import cn.alrolix.driver.app.util.NetDataHandle;
import cn.alrolix.driver.app.util.RSAUtil;
import cn.alrolix.driver.citycar.bean.Address;
import cn.alrolix.driver.mine.bean.CertificateDataBean;
import cn.alrolix.driver.mine.bean.OpenedCity;
import cn.alrolix.driver.mine.bean.TripBean;
import cn.alrolix.driver.ui.bean.InithomepageBean;
import cn.alrolix.driver.ui.bean.StatisticsBean;
import cn.alrolix.driver.ui.bean.UserinfoBean;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes sendRequestRunnable, isCancelled, dialogShow, dialogDismiss, failMessageHanle and the
 * toast helpers from NetDataInteraction and declares no fields of its own, so all per-request
 * state lives in the anonymous callbacks and the final arguments they capture.
 */
public class HomeServer extends NetDataInteraction {

    /**
     * Requests the home-page payload with no parameters and delivers an InithomepageBean in a what
     * 3 Message, or a what 4 failure. The result arrives asynchronously through the Handler, never
     * as a return value.
     */
    public void getInithomepage(final Handler handler) {

        // The map is empty but not null. Compare promotionAccessgateway, which passes null for a
        // request with no parameters.
        Map<String, String> param = new HashMap<String, String>();

        sendRequestRunnable(
                0, GlobalUrlConfig.MAIN_HOST + "/driverplatform/driver/V1.0/inithomepage",
                param, new NetDataHandle() {

                    // One string instance is handed to both dialogShow and dialogDismiss, so both
                    // calls always receive the same text for this request.
                    String dialogMsg = "查询中";

                    @Override
                    public void netBefore() {
                        dialogShow(handler, dialogMsg);
                    }

                    @Override
                    public void netSuccessHanle(String responseMsg) {
                        // dialogDismiss runs before the cancellation check, so a cancelled request
                        // still reaches dialogDismiss even though its body is then ignored.
                        dialogDismiss(handler, dialogMsg);
                        if (isCancelled()) {
                            return;
                        }

                        try {
                            // A body that is not a JSON object throws JSONException here, which
                            // the catch below turns into a what 4 failure.
                            JSONObject json = new JSONObject(responseMsg);
                            String status = json.optString("status");
                            json.optString("businesstypes");

                            // Success is the string "0000". For example, {"status":"0000"} takes
                            // this branch. {"status":true} does not, because optString gives
                            // "true", which is not equal to "0000", so it goes to
                            // failMessageHanle.
                            if ("0000".equals(status)) {
                                // Gson parses the whole body a second time into the bean, so the
                                // bean's fields map to the top-level keys of the response.
                                InithomepageBean req = new Gson().fromJson(responseMsg, InithomepageBean.class);
                                Message msg = Message.obtain();
                                msg.obj = req;
                                // what 3 marks success and what 4 marks failure in every method of
                                // this class. A Handler shared across calls cannot tell which
                                // request a Message came from by what alone.
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                failMessageHanle(handler, responseMsg,
                                        4);
                            }
                        } catch (Exception e) {
                            failMessageHanle(handler, responseMsg,
                                    4);
                        }
                    }

                    @Override
                    public void noDataHanle() {
                        // With no data only the dialog is dismissed. The Handler gets neither what
                        // 3 nor what 4, so a caller waiting on a Message receives nothing in this
                        // case.
                        dialogDismiss(handler, dialogMsg);

                    }
                });
    }

    /**
     * First step of the login chain. It fetches RSA key parts, then the protected overload
     * encrypts and posts the login fields. This step reports failure by toasting rather than by
     * sending a Message, and only the second step sends what 3 or what 4.
     */
    public void promotionAccessgateway(final String username, final String realname, final String idnum, final Handler handler) {
        // null rather than an empty map is passed, so sendRequestRunnable must accept a null
        // parameter map.
        Map<String, String> param = null;
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/drivermember/useraction/getrsadata",
                param, new NetDataHandle() {
                    // The helper's catch block dismisses with the literal "登录中", which must stay
                    // equal to this field for that dismiss to use the same text.
                    private String dialogMsg = "登录中";

                    @Override
                    public void noDataHanle() {
                        // An empty result here dismisses and also calls toastNetError, unlike the
                        // query methods, which only dismiss.
                        dialogDismiss(handler, dialogMsg);
                        toastNetError();
                    }

                    @Override
                    public void netSuccessHanle(String responseMsg) {
                        // Here the cancellation check comes before any dialogDismiss, so a
                        // cancelled run returns without calling dismiss for "登录中".
                        if (isCancelled()) {
                            return;
                        }
                        String str = "";
                        try {
                            JSONObject json = new JSONObject(responseMsg);
                            // Unlike the "0000" endpoints, success here is a boolean. optBoolean
                            // returns false for a missing key or a value such as "0000", so those
                            // take the else branch.
                            boolean success = json.optBoolean("status");
                            if (success) {
                                // getJSONObject throws JSONException when "data" is missing or not
                                // an object. That lands in the outer catch, which then tries to
                                // read the body as an array.
                                JSONObject dataJson = json.getJSONObject("data");
                                // On success the "登录中" dialog is left up and control passes to the
                                // second step, which shows its own "查询中" dialog for the gateway
                                // request.
                                promotionAccessgateway(dataJson, username, realname, idnum, handler);
                            } else {
                                dialogDismiss(handler, dialogMsg);
                                // The server's "message" value is shown as a toast. If the key is
                                // absent, optString yields an empty toast text.
                                MyApplication.toast(json.optString("message"));
                            }
                        } catch (JSONException e) {
                            // Fallback for a body that is not a JSON object, or one whose data
                            // could not be read. It tries the body as a JSON array of message
                            // objects.
                            try {
                                JSONArray json = new JSONArray(responseMsg);
                                // The loop bound is 1, so only element 0's "message" is read.
                                for (int i = 0; i < 1; i++) {
                                    JSONObject jsonObject = json.optJSONObject(i);
                                    str = jsonObject.optString("message");
                                }
                            } catch (JSONException e1) {
                                // The body is neither a JSON object nor an array, so a fixed error
                                // text replaces the server message.
                                str = "服务器异常";
                                e1.printStackTrace();
                            } finally {
                                // Runs whether or not the array parse worked, so the dialog is
                                // always dismissed and one toast is always shown on this path. It
                                // shows str, which is an empty string if element 0 had no message.
                                dialogDismiss(handler, dialogMsg);
                                MyApplication.toast(str);
                            }
                        }
                    }

                    @Override
                    public void netBefore() {
                        dialogShow(handler, dialogMsg);
                    }
                });
    }

    /**
     * Second login step. It builds the RSA public key from the fetched parts, encrypts the
     * username, and posts the login fields to accessgateway. The inner catch covers every
     * Exception, so nothing thrown inside reaches the caller; failures end with dismissing "登录中"
     * and toastServerError.
     */
    protected void promotionAccessgateway(JSONObject dataJson, String username, String realname, String idnum, Handler handler) throws JSONException {
        String module = dataJson.optString("module");
        // The key name "empoent" is read exactly as the server sends it. optString returns "" for
        // a missing key, and getPublicKey then receives that empty string.
        String exponent = dataJson.optString("empoent");

        try {
            //获取RSA公钥
            //使用RSA公钥加密需要加密的数据
            byte[] bytesEncrypt = RSAUtil.encrypt(RSAUtil.getPublicKey(module, exponent), username.getBytes());
            // The cipher input is username.getBytes() in the platform default charset. The cipher
            // bytes are then hex-encoded so they can go in a form parameter as text.
            String password = Hex.encodeHexStr(bytesEncrypt);
            // URL-encodes with UTF-8. Any exception from the key build, the encryption or this
            // call is caught at the end of the method.
            password = URLEncoder.encode(password, "UTF-8");

            // Guards against an empty encoded result. The thrown Exception goes to the catch
            // below, which dismisses the login dialog and shows the server-error toast.
            if (TextUtils.isEmpty(password)) {
                throw new Exception("密码加密出现问题");
            }
            // Checked after the crypto work but before the second request is queued. A cancel at
            // this point returns without calling dialogDismiss.
            if (isCancelled()) {
                return;
            }

            Map<String, String> params = new HashMap<>();
            // The target path travels as the "gateway" parameter of the accessgateway request,
            // alongside the user.* fields.
            params.put("gateway", "/member/useraction/loginfordriverapp");
            params.put("user.username", username);
            // user.password carries the hex- and URL-encoded ciphertext built above, not the plain
            // value.
            params.put("user.password", password);
            params.put("user.realname", realname);
            params.put("user.idnum", idnum);

            sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/bus/interface/commonaction/accessgateway",
                    params, new NetDataHandle() {
                        // This dialog text differs from the first step's "登录中", so this callback's
                        // dismiss calls receive "查询中".
                        private String dialogMsg = "查询中";

                        @Override
                        public void netBefore() {
                            dialogShow(handler, dialogMsg);
                        }

                        @Override
                        public void netSuccessHanle(String responseMsg) {
                            dialogDismiss(handler, dialogMsg);
                            if (isCancelled()) {
                                return;
                            }
                            try {
                                JSONObject json = new JSONObject(responseMsg);
                                // As in the first step, success is a boolean, and a missing or
                                // non-boolean status fails.
                                boolean success = json.optBoolean("status");

                                if (success) {
                                    // "data" is read as a string and re-parsed. That works when
                                    // data is a JSON-encoded string or a nested object, because
                                    // optString returns an object's JSON text. For example,
                                    // {"status":true,"data":"{\"clienttoken\":\"t\"}"} yields "t".
                                    String dataStr = json.optString("data");
                                    JSONObject dataJson = new JSONObject(dataStr);
                                    // A missing clienttoken gives "" and is still sent as what 3.
                                    // The caller must treat an empty token itself.
                                    String clientToken = dataJson.optString("clienttoken");
                                    Message msg = Message.obtain();
                                    msg.obj = clientToken;
                                    msg.what = 3;
                                    handler.sendMessage(msg);
                                } else {
                                    failMessageHanle(handler, responseMsg, 4);
                                }
                            } catch (Exception e) {
                                failMessageHanle(handler, responseMsg,
                                        4);
                            }
                        }

                        @Override
                        public void noDataHanle() {
                            dialogDismiss(handler, dialogMsg);
                        }
                    });

        } catch (Exception e) {
            // Dismisses the first step's dialog by its literal text, since this overload has no
            // access to that callback's dialogMsg field.
            dialogDismiss(handler, "登录中");
            toastServerError();
            e.printStackTrace();
        }

    }

    /**
     * Same flow as getInithomepage against the statistics path, delivering a StatisticsBean on
     * status "0000".
     */
    public void getStatistics(final Handler handler) {

        Map<String, String> param = new HashMap<String, String>();

        sendRequestRunnable(
                0, GlobalUrlConfig.MAIN_HOST + "/driverplatform/driver/V1.0/statistics",
                param, new NetDataHandle() {

                    // The same string goes to dialogShow in netBefore and to dialogDismiss in both
                    // outcomes below.
                    String dialogMsg = "查询中";

                    @Override
                    public void netBefore() {
                        dialogShow(handler, dialogMsg);
                    }

                    @Override
                    public void netSuccessHanle(String responseMsg) {
                        // Dismissal comes before the cancellation check, so cancelled requests
                        // still reach dialogDismiss.
                        dialogDismiss(handler, dialogMsg);
                        if (isCancelled()) {
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(responseMsg);
                            String status = json.optString("status");

                            // Only the exact string "0000" counts as success. A boolean true
                            // status fails here.
                            if ("0000".equals(status)) {
                                // The full body is mapped onto StatisticsBean by Gson. A body that
                                // parses as JSON but not as the bean throws, and the catch below
                                // sends what 4.
                                StatisticsBean req = new Gson().fromJson(responseMsg, StatisticsBean.class);
                                Message msg = Message.obtain();
                                msg.obj = req;
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                failMessageHanle(handler, responseMsg,
                                        4);
                            }
                        } catch (Exception e) {
                            failMessageHanle(handler, responseMsg,
                                    4);
                        }
                    }

                    @Override
                    public void noDataHanle() {
                        // An empty result sends no Message, so the Handler hears nothing.
                        dialogDismiss(handler, dialogMsg);

                    }
                });
    }

    /**
     * Queries certificate information for a driver and business code under a service prefix chosen
     * by the caller.
     */
    public void certificatemessage(String drivernum, String businessCode, String busName, final Handler handler) {

        Map<String, String> param = new HashMap<String, String>();
        // The keys are "drivernum" and "businesscode". A null argument is stored in the map as
        // null.
        param.put("drivernum", drivernum);
        param.put("businesscode", businessCode);

        // busName is spliced between the host and the fixed path. For example, "/x" gives
        // MAIN_HOST + "/x/driver/V1.0/certificatemessage", so it should start with a slash and end
        // without one.
        sendRequestRunnable(
                1, GlobalUrlConfig.MAIN_HOST + busName + "/driver/V1.0/certificatemessage",
                param, new NetDataHandle() {

                    String dialogMsg = "查询中";

                    @Override
                    public void netBefore() {
                        dialogShow(handler, dialogMsg);
                    }

                    @Override
                    public void netSuccessHanle(String responseMsg) {
                        dialogDismiss(handler, dialogMsg);
                        if (isCancelled()) {
                            return;
                        }

                        // The body is not parsed or status-checked. Any response, including a
                        // server-side failure, reaches the caller as what 3 with the raw string,
                        // and the caller must inspect status itself.
                        try {
                            Message msg = Message.obtain();
                            msg.obj = responseMsg;
                            msg.what = 3;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            // Only the Message handling above sits in this try, so this what 4
                            // path is reached only if building or sending the Message throws.
                            failMessageHanle(handler, responseMsg,
                                    4);
                        }
                    }

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, dialogMsg);

                    }
                });
    }

    /**
     * Fetches current trips with an empty parameter map and delivers a TripBean on status "0000".
     */
    public void getTrips(String city, final Handler handler) {

        Map<String, String> param = new HashMap<String, String>();

        sendRequestRunnable(
                0, GlobalUrlConfig.MAIN_HOST + "/driverplatform/driver/V1.0/trips",
                param, new NetDataHandle() {

                    String dialogMsg = "查询中";

                    @Override
                    public void netBefore() {
                        dialogShow(handler, dialogMsg);
                    }

                    @Override
                    public void netSuccessHanle(String responseMsg) {
                        dialogDismiss(handler, dialogMsg);
                        if (isCancelled()) {
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(responseMsg);
                            String status = json.optString("status");

                            if ("0000".equals(status)) {
                                // The response maps into TripBean, the same bean getHistorytrips
                                // uses.
                                TripBean req = new Gson().fromJson(responseMsg, TripBean.class);
                                Message msg = Message.obtain();
                                msg.obj = req;
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                failMessageHanle(handler, responseMsg,
                                        4);
                            }
                        } catch (Exception e) {
                            failMessageHanle(handler, responseMsg,
                                    4);
                        }
                    }

                    @Override
                    public void noDataHanle() {
                        // An empty result only dismisses the dialog; no Message is sent.
                        dialogDismiss(handler, dialogMsg);

                    }
                });
    }

    /**
     * Fetches historical trips with no parameters. It follows the same flow and produces the same
     * TripBean type as getTrips and differs only in the request path.
     */
    public void getHistorytrips(final Handler handler) {

        Map<String, String> param = new HashMap<String, String>();

        sendRequestRunnable(
                0, GlobalUrlConfig.MAIN_HOST + "/driverplatform/driver/V1.0/historytrips",
                param, new NetDataHandle() {

                    String dialogMsg = "查询中";

                    @Override
                    public void netBefore() {
                        dialogShow(handler, dialogMsg);
                    }

                    @Override
                    public void netSuccessHanle(String responseMsg) {
                        // Dismissal is unconditional and comes before the cancellation check, as
                        // in the other query methods.
                        dialogDismiss(handler, dialogMsg);
                        if (isCancelled()) {
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(responseMsg);
                            String status = json.optString("status");

                            // Success requires status "0000". Any other value, or a missing
                            // status, gives a what 4 failure.
                            if ("0000".equals(status)) {
                                TripBean req = new Gson().fromJson(responseMsg, TripBean.class);
                                Message msg = Message.obtain();
                                msg.obj = req;
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                failMessageHanle(handler, responseMsg,
                                        4);
                            }
                        } catch (Exception e) {
                            failMessageHanle(handler, responseMsg,
                                    4);
                        }
                    }

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, dialogMsg);

                    }
                });
    }

    /**
     * Looks up an enterprise's default invite code for the given type. On success it sends the
     * code string as what 3.
     */
    public void getEnterpriseinvitecode(String type, final Handler handler) {

        Map<String, String> param = new HashMap<String, String>();
        // type is the only request parameter. It is sent as given, including null.
        param.put("type", type);

        sendRequestRunnable(
                0, GlobalUrlConfig.MAIN_HOST + "/driverplatform/driver/V1.0/enterpriseinvitecode",
                param, new NetDataHandle() {

                    String dialogMsg = "查询中";

                    @Override
                    public void netBefore() {
                        dialogShow(handler, dialogMsg);
                    }

                    @Override
                    public void netSuccessHanle(String responseMsg) {
                        dialogDismiss(handler, dialogMsg);
                        if (isCancelled()) {
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(responseMsg);
                            String status = json.optString("status");

                            if ("0000".equals(status)) {
                                Message msg = Message.obtain();
                                // A missing key yields "" rather than null. For example,
                                // {"status":"0000"} sends an empty string, and the Handler must
                                // treat "" as having no default code.
                                msg.obj = json.has("defaultinvitecode") ? json.optString("defaultinvitecode") : "";
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                failMessageHanle(handler, responseMsg,
                                        4);
                            }
                        } catch (Exception e) {
                            failMessageHanle(handler, responseMsg,
                                    4);
                        }
                    }

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, dialogMsg);

                    }
                });
    }

    /**
     * Submits an invite code to join an enterprise of the given type. Success carries no data,
     * only an empty-string what 3.
     */
    public void joinenterprise(String type, String invitecode, final Handler handler) {

        Map<String, String> param = new HashMap<String, String>();
        param.put("type", type);
        param.put("invitecode", invitecode);

        // Uses the first sendRequestRunnable argument 1, where the read-only queries above pass 0.
        sendRequestRunnable(
                1, GlobalUrlConfig.MAIN_HOST + "/driverplatform/driver/V1.0/joinenterprise",
                param, new NetDataHandle() {

                    String dialogMsg = "查询中";

                    @Override
                    public void netBefore() {
                        dialogShow(handler, dialogMsg);
                    }

                    @Override
                    public void netSuccessHanle(String responseMsg) {
                        dialogDismiss(handler, dialogMsg);
                        if (isCancelled()) {
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(responseMsg);
                            String status = json.optString("status");

                            if ("0000".equals(status)) {
                                Message msg = Message.obtain();
                                // The payload is an empty string rather than null, so a receiver
                                // that casts msg.obj to String gets a non-null value.
                                msg.obj = "";
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                failMessageHanle(handler, responseMsg,
                                        4);
                            }
                        } catch (Exception e) {
                            failMessageHanle(handler, responseMsg,
                                    4);
                        }
                    }

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, dialogMsg);

                    }
                });
    }

    /**
     * 获取个人信息
     */
    public void getUserinfo(final Handler handler) {

        // Boolean-status endpoint. For example, {"status":true} is parsed into a UserinfoBean. A
        // body such as {"status":"0000"} makes optBoolean return false and is reported as what 4.
        Map<String, String> param = new HashMap<String, String>();

        sendRequestRunnable(
                0, GlobalUrlConfig.MAIN_HOST + "/drivermember/useraction/userinfo",
                param, new NetDataHandle() {

                    String dialogMsg = "查询中";

                    @Override
                    public void netBefore() {
                        dialogShow(handler, dialogMsg);
                    }

                    @Override
                    public void netSuccessHanle(String responseMsg) {
                        dialogDismiss(handler, dialogMsg);
                        if (isCancelled()) {
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(responseMsg);
                            boolean status = json.optBoolean("status");

                            if (status) {
                                // Gson maps the whole body, so the bean's top-level fields match
                                // the response keys, not a nested data object.
                                UserinfoBean req = new Gson().fromJson(responseMsg, UserinfoBean.class);
                                Message msg = Message.obtain();
                                msg.obj = req;
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                failMessageHanle(handler, responseMsg,
                                        4);
                            }
                        } catch (Exception e) {
                            failMessageHanle(handler, responseMsg,
                                    4);
                        }
                    }

                    @Override
                    public void noDataHanle() {
                        // An empty result sends no Message, so the caller receives nothing for it.
                        dialogDismiss(handler, dialogMsg);

                    }
                });
    }

    /**
     * 修改紧急联系人信息
     */
    public void updateuserinfo(String emergencycontact, String emergencycontactinfo, String picture, final Handler handler) {

        // The emergencycontactinfo argument is sent under the key "user.emergencytel". The picture
        // travels in the form map as a Base64 string under "pictureofbase64".
        Map<String, String> param = new HashMap<String, String>();
        param.put("user.emergencycontact", emergencycontact);
        param.put("user.emergencytel", emergencycontactinfo);
        param.put("pictureofbase64", picture);

        // This update uses the first sendRequestRunnable argument 0, while the certificate updates
        // below use 1.
        sendRequestRunnable(
                0, GlobalUrlConfig.MAIN_HOST + "/drivermember/useraction/updateuserinfo",
                param, new NetDataHandle() {

                    String dialogMsg = "查询中";

                    @Override
                    public void netBefore() {
                        dialogShow(handler, dialogMsg);
                    }

                    @Override
                    public void netSuccessHanle(String responseMsg) {
                        dialogDismiss(handler, dialogMsg);
                        if (isCancelled()) {
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(responseMsg);
                            boolean status = json.optBoolean("status");

                            // Success is a boolean and carries no data back. The caller gets an
                            // empty-string what 3.
                            if (status) {
                                Message msg = Message.obtain();
                                msg.obj = "";
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                failMessageHanle(handler, responseMsg,
                                        4);
                            }
                        } catch (Exception e) {
                            failMessageHanle(handler, responseMsg,
                                    4);
                        }
                    }

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, dialogMsg);

                    }
                });
    }

    /**
     * 证件图片识别
     */
    public void getuseraction(String credentialstype, String picture, String backOfFront, final Handler handler) {

        // OCR request. credentialstype picks the document kind and the backOfFront argument is
        // sent as "page". A recognised result comes back as a CertificateDataBean in what 3.
        Map<String, String> param = new HashMap<String, String>();
        param.put("credentialstype", credentialstype);
        param.put("pictureofbase64", picture);
        param.put("page", backOfFront);

        sendRequestRunnable(
                1, GlobalUrlConfig.MAIN_HOST + "/drivermember/useraction/ocr",
                param, new NetDataHandle() {

                    String dialogMsg = "查询中";

                    @Override
                    public void netBefore() {
                        dialogShow(handler, dialogMsg);
                    }

                    @Override
                    public void netSuccessHanle(String responseMsg) {
                        dialogDismiss(handler, dialogMsg);
                        if (isCancelled()) {
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(responseMsg);
                            // A missing or non-boolean status counts as failure, so only an
                            // explicit true produces a bean.
                            boolean status = json.optBoolean("status");

                            if (status) {
                                // The whole body maps onto CertificateDataBean. A shape mismatch
                                // throws, and the catch below reports it as what 4.
                                CertificateDataBean req = new Gson().fromJson(responseMsg, CertificateDataBean.class);
                                Message msg = Message.obtain();
                                msg.obj = req;
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                failMessageHanle(handler, responseMsg,
                                        4);
                            }
                        } catch (Exception e) {
                            failMessageHanle(handler, responseMsg,
                                    4);
                        }
                    }

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, dialogMsg);

                    }
                });
    }

    /**
     * 修改身份证信息
     */
    public void updateidcard(String username, String picture, String idcardno, String backOfFront, final Handler handler) {

        // Identity-card update. The username argument is sent as "user.name", and the picture and
        // side go under the same "pictureofbase64" and "page" keys as the OCR call.
        Map<String, String> param = new HashMap<String, String>();
        param.put("user.name", username);
        param.put("user.idcardno", idcardno);
        param.put("pictureofbase64", picture);
        param.put("page", backOfFront);

        sendRequestRunnable(
                1, GlobalUrlConfig.MAIN_HOST + "/drivermember/useraction/updateidcard",
                param, new NetDataHandle() {

                    String dialogMsg = "查询中";

                    @Override
                    public void netBefore() {
                        dialogShow(handler, dialogMsg);
                    }

                    @Override
                    public void netSuccessHanle(String responseMsg) {
                        dialogDismiss(handler, dialogMsg);
                        if (isCancelled()) {
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(responseMsg);
                            boolean status = json.optBoolean("status");

                            // Boolean success carries no payload back, so what 3 holds an empty
                            // string.
                            if (status) {
                                Message msg = Message.obtain();
                                msg.obj = "";
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                failMessageHanle(handler, responseMsg,
                                        4);
                            }
                        } catch (Exception e) {
                            failMessageHanle(handler, responseMsg,
                                    4);
                        }
                    }

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, dialogMsg);

                    }
                });
    }

    /**
     * 修改驾驶证信息
     */
    public void updatedrivinglicense(String number, String classs, String dateoffirstissue, String picture, String backOfFront, final Handler handler) {

        // The licence-class argument goes under the key "drivinglicense.classs" exactly as
        // written. The picture and side use the shared "pictureofbase64" and "page" keys.
        Map<String, String> param = new HashMap<String, String>();
        param.put("drivinglicense.number", number);
        param.put("drivinglicense.classs", classs);
        param.put("drivinglicense.dateoffirstissue", dateoffirstissue);
        param.put("pictureofbase64", picture);
        param.put("page", backOfFront);

        sendRequestRunnable(
                1, GlobalUrlConfig.MAIN_HOST + "/drivermember/useraction/updatedrivinglicense",
                param, new NetDataHandle() {

                    String dialogMsg = "查询中";

                    @Override
                    public void netBefore() {
                        dialogShow(handler, dialogMsg);
                    }

                    @Override
                    public void netSuccessHanle(String responseMsg) {
                        dialogDismiss(handler, dialogMsg);
                        if (isCancelled()) {
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(responseMsg);
                            boolean status = json.optBoolean("status");

                            // An explicit true status gives an empty-string what 3. Anything else,
                            // including malformed JSON, gives what 4.
                            if (status) {
                                Message msg = Message.obtain();
                                msg.obj = "";
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                failMessageHanle(handler, responseMsg,
                                        4);
                            }
                        } catch (Exception e) {
                            failMessageHanle(handler, responseMsg,
                                    4);
                        }
                    }

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, dialogMsg);

                    }
                });
    }

    /**
     * 修改行驶证信息
     */
    public void updatevehiclelicense(String plateNo, String model, String owner, String registerDate,
                                     String pictureOfBase64, String backOfFront, final Handler handler) {

        // Each vehiclelicense.* key takes its argument as given. The date is passed through as a
        // string, with no format check here.
        Map<String, String> param = new HashMap<String, String>();
        param.put("vehiclelicense.plateno", plateNo);
        param.put("vehiclelicense.model", model);
        param.put("vehiclelicense.owner", owner);
        param.put("vehiclelicense.registerdate", registerDate);
        param.put("pictureofbase64", pictureOfBase64);
        param.put("page", backOfFront);

        sendRequestRunnable(
                1, GlobalUrlConfig.MAIN_HOST + "/drivermember/useraction/updatevehiclelicense",
                param, new NetDataHandle() {

                    String dialogMsg = "查询中";

                    @Override
                    public void netBefore() {
                        dialogShow(handler, dialogMsg);
                    }

                    @Override
                    public void netSuccessHanle(String responseMsg) {
                        dialogDismiss(handler, dialogMsg);
                        if (isCancelled()) {
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(responseMsg);
                            boolean status = json.optBoolean("status");

                            // Same boolean handling as the other certificate updates: success has
                            // no payload and failure goes through failMessageHanle with 4.
                            if (status) {
                                Message msg = Message.obtain();
                                msg.obj = "";
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                failMessageHanle(handler, responseMsg,
                                        4);
                            }
                        } catch (Exception e) {
                            failMessageHanle(handler, responseMsg,
                                    4);
                        }
                    }

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, dialogMsg);

                    }
                });
    }

    /**
     * 修改网约车证
     */
    public void updatenetworkcarlicense(String certificateno, String commercialtype, String contractcompany, String defaultvehicleno,
                                        String pictureOfBase64, String backOfFront, final Handler handler) {

        // Each networkcarlicense.* key is filled from its matching argument. The picture and side
        // use the same keys as the other certificate uploads.
        Map<String, String> param = new HashMap<String, String>();
        param.put("networkcarlicense.certificateno", certificateno);
        param.put("networkcarlicense.commercialtype", commercialtype);
        param.put("networkcarlicense.contractcompany", contractcompany);
        param.put("networkcarlicense.defaultvehicleno", defaultvehicleno);
        param.put("pictureofbase64", pictureOfBase64);
        param.put("page", backOfFront);

        sendRequestRunnable(
                1, GlobalUrlConfig.MAIN_HOST + "/drivermember/useraction/updatenetworkcarlicense",
                param, new NetDataHandle() {

                    String dialogMsg = "查询中";

                    @Override
                    public void netBefore() {
                        dialogShow(handler, dialogMsg);
                    }

                    @Override
                    public void netSuccessHanle(String responseMsg) {
                        dialogDismiss(handler, dialogMsg);
                        if (isCancelled()) {
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(responseMsg);
                            boolean status = json.optBoolean("status");

                            // Success returns an empty-string what 3, so the caller learns only
                            // that the update went through.
                            if (status) {
                                Message msg = Message.obtain();
                                msg.obj = "";
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                failMessageHanle(handler, responseMsg,
                                        4);
                            }
                        } catch (Exception e) {
                            failMessageHanle(handler, responseMsg,
                                    4);
                        }
                    }

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, dialogMsg);

                    }
                });
    }

    /**
     * 按城市名查询开通的城市
     */
    public void getSearchcity(String cityname, final Handler handler) {

        // Searches opened cities by name. Success is a boolean status, and the whole body is
        // mapped to OpenedCity.
        Map<String, String> param = new HashMap<String, String>();
        param.put("cityname", cityname);

        sendRequestRunnable(
                0, GlobalUrlConfig.MAIN_HOST + "/country/searchcity",
                param, new NetDataHandle() {

                    String dialogMsg = "查询中";

                    @Override
                    public void netBefore() {
                        dialogShow(handler, dialogMsg);
                    }

                    @Override
                    public void netSuccessHanle(String responseMsg) {
                        dialogDismiss(handler, dialogMsg);
                        if (isCancelled()) {
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(responseMsg);
                            boolean status = json.optBoolean("status");

                            if (status) {
                                // A JSON body with true status that Gson cannot map to OpenedCity
                                // still falls to the catch and is reported as what 4.
                                OpenedCity req = new Gson().fromJson(responseMsg, OpenedCity.class);
                                Message msg = Message.obtain();
                                msg.obj = req;
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                failMessageHanle(handler, responseMsg,
                                        4);
                            }
                        } catch (Exception e) {
                            failMessageHanle(handler, responseMsg,
                                    4);
                        }
                    }

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, dialogMsg);

                    }
                });
    }

    /**
     * Asks the server to log the given username out elsewhere. On success the server's message
     * text is sent as what 3 to a BaseHandler<String>.
     */
    public void forceLogout(String username, final BaseHandler<String> handler) {

        Map<String, String> param = new HashMap<String, String>();
        param.put("username", username);

        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/drivermember/useraction/forcelogout",
                param, new NetDataHandle() {

                    String dialogMsg = "查询中";

                    @Override
                    public void netBefore() {
                        dialogShow(handler, dialogMsg);
                    }

                    @Override
                    public void netSuccessHanle(String responseMsg) {
                        dialogDismiss(handler, dialogMsg);
                        if (isCancelled()) {
                            return;
                        }

                        try {

                            JSONObject json = new JSONObject(responseMsg);
                            boolean status = json.optBoolean("status");
                            // The message is read before the status branch but used only on
                            // success. A missing key gives "".
                            String message = json.optString("message");

                            if (status) {
                                Message msg = Message.obtain();
                                msg.obj = message;
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                // On failure the whole body goes to failMessageHanle, the same as
                                // for the plain Handler methods.
                                failMessageHanle(handler, responseMsg,
                                        4);
                            }
                        } catch (Exception e) {
                            failMessageHanle(handler, responseMsg,
                                    4);
                        }
                    }

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, dialogMsg);

                    }
                });
    }
    /**
     * Uploads the current position as a one-element "origins" list. AppLiveData.currentLocation
     * must be set before this is called, because it is dereferenced before the request is built
     * and a null would throw here rather than reach any callback.
     */
    public void putAddress(final BaseHandler<String> handler) {

        Map<String, String> param = new HashMap<String, String>();
        List<Address> list = new ArrayList<>();
        Address address = new Address();

        // Origin is "latitude,longitude" built by string concatenation. For example, latitude 31.2
        // and longitude 121.5 give "31.2,121.5".
        address.setOrigin(AppLiveData.currentLocation.getLatitude() + "," + AppLiveData.currentLocation.getLongitude());
        // Speed, altitude and bearing are turned into text with String.valueOf, and the bearing is
        // stored as azimuth.
        address.setSpeed(String.valueOf(AppLiveData.currentLocation.getSpeed()));
        address.setAltitude(String.valueOf(AppLiveData.currentLocation.getAltitude()));
        address.setAzimuth(String.valueOf(AppLiveData.currentLocation.getBearing()));
        address.setRegionname(AppLiveData.currentLocation.getDistrict());
        // The location time is sent as its String.valueOf text, with no reformatting.
        address.setLoc_time(String.valueOf(AppLiveData.currentLocation.getTime()));

        list.add(address);
        // The list is serialised to JSON text with GsonUtil and sent as one form value, so
        // "origins" holds a JSON array with a single Address.
        param.put("origins", GsonUtil.GsonString(list));
        // The path comes from UrlConfig.putdaddress, unlike the other methods, which use literal
        // paths or GlobalUrlConfig constants.
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + UrlConfig.putdaddress,
                param, new NetDataHandle() {

                    String dialogMsg = "查询中";

                    @Override
                    public void netBefore() {
                        dialogShow(handler, dialogMsg);
                    }

                    @Override
                    public void netSuccessHanle(String responseMsg) {
                        dialogDismiss(handler, dialogMsg);
                        if (isCancelled()) {
                            return;
                        }

                        try {

                            JSONObject json = new JSONObject(responseMsg);
                            // Boolean success. On true, the server's "message" text, or "" if it
                            // is absent, becomes the what 3 payload.
                            boolean status = json.optBoolean("status");
                            String message = json.optString("message");

                            if (status) {
                                Message msg = Message.obtain();
                                msg.obj = message;
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                failMessageHanle(handler, responseMsg,
                                        4);
                            }
                        } catch (Exception e) {
                            failMessageHanle(handler, responseMsg,
                                    4);
                        }
                    }

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, dialogMsg);

                    }
                });
    }
    /**
     * Asks whether an agreement popup applies, always sending type "0". On status "0000" it
     * returns basedata.popup as a string.
     */
    public void agreementPopup(final BaseHandler<String> handler) {

        Map<String, String> param = new HashMap<String, String>();
        param.put("type", "0");
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + GlobalUrlConfig.AGREEMENT_POPUP,
                param, new NetDataHandle() {

                    String dialogMsg = "查询中";

                    @Override
                    public void netBefore() {
                        dialogShow(handler, dialogMsg);
                    }

                    @Override
                    public void netSuccessHanle(String responseMsg) {
                        dialogDismiss(handler, dialogMsg);
                        if (isCancelled()) {
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(responseMsg);
                            String status = json.optString("status");
                            // optJSONObject returns null when basedata is missing. If status is
                            // still "0000", the next dereference throws NullPointerException,
                            // which the catch turns into what 4.
                            JSONObject basedata = json.optJSONObject("basedata");

                            if ("0000".equals(status)) {
                                // A basedata object without a popup key gives "", which is still
                                // sent as what 3.
                                String popup = basedata.optString("popup");
                                Message msg = Message.obtain();
                                msg.obj = popup;
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                failMessageHanle(handler, responseMsg,
                                        4);
                            }
                        } catch (Exception e) {
                            failMessageHanle(handler, responseMsg,
                                    4);
                        }
                    }

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, dialogMsg);

                    }
                });
    }
    /**
     * Fetches the agreement text with type "0". On status "0000" it forwards the raw body, so the
     * caller parses the content itself.
     */
    public void agreementProtocol(final BaseHandler<String> handler) {

        Map<String, String> param = new HashMap<String, String>();
        param.put("type", "0");
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + GlobalUrlConfig.AGREEMENT_PROTOCOL,
                param, new NetDataHandle() {

                    String dialogMsg = "查询中";

                    @Override
                    public void netBefore() {
                        dialogShow(handler, dialogMsg);
                    }

                    @Override
                    public void netSuccessHanle(String responseMsg) {
                        dialogDismiss(handler, dialogMsg);
                        if (isCancelled()) {
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(responseMsg);
                            String status = json.optString("status");
                            if ("0000".equals(status)) {
                                Message msg = Message.obtain();
                                // Unlike agreementPopup, no field is extracted. The receiver gets
                                // the full JSON string and must parse it.
                                msg.obj = responseMsg;
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                failMessageHanle(handler, responseMsg,
                                        4);
                            }
                        } catch (Exception e) {
                            failMessageHanle(handler, responseMsg,
                                    4);
                        }
                    }

                    @Override
                    public void noDataHanle() {
                        // An empty result only dismisses the dialog, and the BaseHandler receives
                        // no Message.
                        dialogDismiss(handler, dialogMsg);

                    }
                });
    }

}
