// Stand-in backend (see BackendServer) for the app-start, account and "mine" endpoints: update
// check, RSA key, password / SMS-code / one-key login, sessions, password reset and change, user
// info, home page, certificates (upload, OCR of text pictures), organisations, trips, statistics, enterprise
// joining, agreement, notifications, promotion token and city search; the H5 pages the app opens
// (statistics, business, cars, companies, opening guide, help centre, privacy) and the voice file
// of a text.
// Records: stubs/server/data/user.json (drivers, business types, enterprises, cities, update info).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class UserApi implements Api {

    static final String DM = "/drivermember/useraction";
    static final String DP = "/driverplatform/driver/V1.0";
    static final long CODE_TTL_MS = 5 * 60 * 1000L;

    /** phone|messagetype -> {code, issued millis} of SMS codes this server issued. */
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();
    /** phone -> last code issued for it (any message type). */
    private static final Map<String, String> LAST_CODE = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The last SMS code the server issued for this phone, or null (for tests and manual runs). */
    public static String lastCode(String phone) {
        return phone == null ? null : LAST_CODE.get(phone);
    }

    private BackendServer s;

    @Override
    public void register(final BackendServer server) {
        this.s = server;

        // ---- app start ----
        s.handle("/phoneparam0", this::phoneparam);
        s.handle("/download/app.apk", this::downloadApk);
        s.handle(DM + "/getrsadata", this::getrsadata);

        // ---- login / session ----
        s.handle(DM + "/login", this::login);
        s.handle(DM + "/sendmessage", this::sendmessage);
        s.handle(DM + "/verifymessage", this::verifymessage);
        s.handle(DM + "/dynamiclogin", this::dynamiclogin);
        s.handle(DM + "/flashmobilelogin", this::flashmobilelogin);
        s.handle(DM + "/resetpassword", this::resetpassword);
        s.handle(DM + "/updatepassword", this::updatepassword);
        s.handle(DM + "/forcelogout", this::forcelogout);
        s.handle("/qtrip/specialcar/driverlogin/logout", this::businessLogout);

        // ---- profile and certificates ----
        s.handle(DM + "/userinfo", this::userinfo);
        s.handle(DM + "/updateuserinfo", this::updateuserinfo);
        s.handle(DM + "/ocr", this::ocr);
        s.handle(DM + "/updateidcard", r -> updateCertificate(r, "idcard"));
        s.handle(DM + "/updatedrivinglicense", r -> updateCertificate(r, "drivinglicense"));
        s.handle(DM + "/updatevehiclelicense", r -> updateCertificate(r, "vehiclelicense"));
        s.handle(DM + "/updatenetworkcarlicense", r -> updateCertificate(r, "networkcarlicense"));
        s.handle(DM + "/certfile", this::certfile);
        s.handle("/qtrip/driver/V1.0/certificatemessage", this::certificatemessage);
        s.handle("/driver/V1.0/certificatemessage", this::certificatemessage);

        // ---- home / mine ----
        s.handle(DP + "/inithomepage", this::inithomepage);
        s.handle(DP + "/trips", this::trips);
        s.handle(DP + "/historytrips", this::historytrips);
        s.handle(DP + "/statistics", this::statistics);
        s.handle(DP + "/enterpriseinvitecode", this::enterpriseinvitecode);
        s.handle(DP + "/joinenterprise", this::joinenterprise);
        s.handle("/qtrip/app/v1.0/getdriverorg", this::getdriverorg);
        s.handle("/drivermember/app/sjd/agreement/agreementprotocol", this::agreementprotocol);
        s.handle("/drivermember/app/sjd/agreement/popup", this::agreementpopup);
        s.handle("/bus/interface/app/notifyMessage/queryAppNotifyMessage", this::queryNotifyMessage);
        s.handle("/bus/interface/app/notifyMessage/updateAppNotifyMessageById", this::updateNotifyMessage);
        s.handle("/bus/interface/commonaction/accessgateway", this::accessgateway);
        s.handle("/country/searchcity", this::searchcity);

        // ---- web pages (H5) and voice ----
        for (String[] page : PAGES) {
            s.handle(page[0], r -> page(r, page[1]));
        }
        s.handle("/bus/interface/transformationvoice", this::transformationvoice);
    }

    // =====================================================================================
    // app start
    // =====================================================================================

    private Object phoneparam(Req r) {
        JsonObject up = users(r).getAsJsonObject("appupdate");
        JsonArray out = new JsonArray();
        if (up != null && str(up, "code").equals(p(r, "code"))) {
            JsonObject info = new JsonObject();
            info.addProperty("url", r.hostUrl() + "/download/" + str(up, "apkname"));
            info.addProperty("version", str(up, "version"));
            info.addProperty("description", str(up, "description"));
            info.addProperty("importanttip", str(up, "importanttip"));
            info.addProperty("minupdatesdkversion", up.has("minupdatesdkversion") ? up.get("minupdatesdkversion").getAsInt() : 0);
            JsonObject row = new JsonObject();
            row.addProperty("code", str(up, "code"));
            row.addProperty("description", info.toString());
            out.add(row);
        }
        return out;
    }

    private Object downloadApk(Req r) {
        JsonObject up = users(r).getAsJsonObject("appupdate");
        String version = up == null ? "" : str(up, "version");
        return ("stand-in package of the driver app, version " + version + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private Object getrsadata(Req r) {
        JsonObject key = new JsonObject();
        key.addProperty("module", s.rsaModulusHex());
        key.addProperty("empoent", s.rsaExponentHex());
        JsonObject o = ok("");
        o.add("data", key);
        o.addProperty("module", s.rsaModulusHex());
        o.addProperty("empoent", s.rsaExponentHex());
        return o;
    }

    // =====================================================================================
    // login / session
    // =====================================================================================

    private Object login(Req r) {
        String phone = p(r, "phone");
        if (phone.isEmpty() || p(r, "password").isEmpty()) {
            return BackendServer.fail("请输入账号和密码");
        }
        String password = s.decrypt(p(r, "password"));
        if (password == null) {
            return BackendServer.fail("密码解密失败，请重试");
        }
        JsonObject d = driverByPhone(r, phone);
        if (d == null || str(d, "password").isEmpty() || !str(d, "password").equals(password)) {
            return BackendServer.fail("账号或密码错误");
        }
        return startSession(r, d, p(r, "force"));
    }

    private Object sendmessage(Req r) {
        String phone = p(r, "phone");
        String type = p(r, "messagetype");
        if (!phone.matches("1\\d{10}")) {
            return BackendServer.fail("手机号格式不正确");
        }
        if (!"DYNAMIC_PASSWORD".equals(type) && !"FORGET_PASSWORD".equals(type)) {
            return BackendServer.fail("不支持的短信类型");
        }
        String verify = p(r, "verifycode");
        if (!verify.isEmpty() && !verifycodeMatches(verify, phone)) {
            return BackendServer.fail("短信校验信息有误");
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        CODES.put(phone + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis())});
        LAST_CODE.put(phone, code);
        System.out.println("[sms] " + type + " code for " + phone + ": " + code);
        System.out.flush();
        return ok("验证码已发送");
    }

    /** verifycode = "!!!!" + Base64(phone + host); only the phone part is checked. */
    private static boolean verifycodeMatches(String verify, String phone) {
        if (!verify.startsWith("!!!!")) {
            return false;
        }
        try {
            String plain = new String(Base64.getMimeDecoder().decode(verify.substring(4).trim()), StandardCharsets.UTF_8);
            return plain.startsWith(phone);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** null if the code is right, else the failure message. */
    private static String checkCode(String phone, String type, String code) {
        if (code == null || code.isEmpty()) {
            return "请输入验证码";
        }
        String[] issued = CODES.get(phone + "|" + type);
        if (issued == null) {
            return "请先获取验证码";
        }
        if (System.currentTimeMillis() - Long.parseLong(issued[1]) > CODE_TTL_MS) {
            CODES.remove(phone + "|" + type);
            return "验证码已过期，请重新获取";
        }
        return issued[0].equals(code) ? null : "验证码错误";
    }

    private Object verifymessage(Req r) {
        String err = checkCode(p(r, "phone"), p(r, "messagetype"), p(r, "dynamiccode"));
        return err == null ? ok("验证成功") : BackendServer.fail(err);
    }

    private Object dynamiclogin(Req r) {
        String phone = p(r, "user.phone");
        JsonObject d = driverByPhone(r, phone);
        String err = checkCode(phone, "DYNAMIC_PASSWORD", p(r, "dynamiccode"));
        if (err != null) {
            return BackendServer.fail(err);
        }
        if (d == null) {
            // A phone without a driver gets one (no businesses yet) on its first verified login.
            int n = 1001 + drivers(r).size();
            d = new JsonObject();
            d.addProperty("id", "d" + n);
            d.addProperty("userid", "u" + n);
            d.addProperty("username", phone);
            d.addProperty("drivernum", "DR" + n);
            d.add("businesstypes", new JsonArray());
            drivers(r).add(d);
        }
        JsonObject reply = startSession(r, d, p(r, "force"));
        if (reply.get("status").getAsBoolean()) {
            CODES.remove(phone + "|DYNAMIC_PASSWORD");
        }
        return reply;
    }

    private Object flashmobilelogin(Req r) {
        String token = p(r, "flashmobiletoken");
        JsonObject d = token.startsWith("flash-") ? driverByPhone(r, token.substring(6)) : null;
        if (d == null) {
            return BackendServer.fail("一键登录失败，请使用其他方式登录");
        }
        return startSession(r, d, p(r, "force"));
    }

    /**
     * Opens a session for the driver. A live session from another device is a conflict unless
     * force is "1"; then (and for the same device) the old sessions end.
     */
    private JsonObject startSession(Req r, JsonObject d, String force) {
        String id = str(d, "id");
        String deviceid = p(r, "deviceid");
        boolean otherDevice = false;
        for (JsonObject ses : s.sessions().values()) {
            if (id.equals(str(ses, "driverid")) && !deviceid.equals(str(ses, "deviceid"))) {
                otherDevice = true;
            }
        }
        if (otherDevice && !"1".equals(force)) {
            JsonObject o = BackendServer.fail("该账号已在其他设备登录");
            o.addProperty("code", "forced.login");
            return o;
        }
        Iterator<Map.Entry<String, JsonObject>> it = s.sessions().entrySet().iterator();
        while (it.hasNext()) {
            if (id.equals(str(it.next().getValue(), "driverid"))) {
                it.remove();
            }
        }
        String clienttoken = s.openSession(id, deviceid, r.tokenField("devicetoken"));
        JsonObject o = ok("登录成功");
        o.add("data", vipUser(d, clienttoken));
        return o;
    }

    /** The VipUser JSON the app stores (user/bean/VipUser). */
    private static JsonObject vipUser(JsonObject d, String clienttoken) {
        JsonObject u = new JsonObject();
        u.addProperty("id", str(d, "id"));
        u.addProperty("userid", str(d, "userid"));
        u.addProperty("phonenum", str(d, "username"));
        u.addProperty("drivername", str(d, "name"));
        u.addProperty("clienttoken", clienttoken);
        u.addProperty("username", str(d, "username"));
        u.addProperty("drivernum", str(d, "drivernum"));
        u.addProperty("uiversion", str(d, "uiversion"));
        return u;
    }

    /** null if the new password pair is acceptable, else the failure message. */
    private static String checkNewPassword(String pwd, String confirm) {
        if (pwd == null || confirm == null) {
            return "密码解密失败，请重试";
        }
        if (!pwd.equals(confirm)) {
            return "两次密码输入不一致";
        }
        if (pwd.length() < 6 || pwd.length() > 20) {
            return "密码长度应为6~20个字符";
        }
        if (pwd.contains(" ")) {
            return "密码不可以包含空格";
        }
        return null;
    }

    private Object resetpassword(Req r) {
        String phone = p(r, "phone");
        JsonObject d = driverByPhone(r, phone);
        if (d == null) {
            return BackendServer.fail("该手机号未注册");
        }
        String err = checkCode(phone, "FORGET_PASSWORD", p(r, "dynamiccode"));
        if (err != null) {
            return BackendServer.fail(err);
        }
        String pwd = s.decrypt(p(r, "password"));
        err = checkNewPassword(pwd, s.decrypt(p(r, "confirmpassword")));
        if (err != null) {
            return BackendServer.fail(err);
        }
        d.addProperty("password", pwd);
        d.addProperty("issetpassword", true);
        CODES.remove(phone + "|FORGET_PASSWORD");
        return ok("密码重置成功，请使用新密码登录");
    }

    private Object updatepassword(Req r) {
        JsonObject d = r.driver();
        if (d == null) {
            return loginOut(false);
        }
        String current = str(d, "password");
        String oldHex = p(r, "oldpassword");
        if (!current.isEmpty()) {
            if (oldHex.isEmpty()) {
                return BackendServer.fail("请输入原密码");
            }
            if (!current.equals(s.decrypt(oldHex))) {
                return BackendServer.fail("原密码错误");
            }
        }
        String pwd = s.decrypt(p(r, "newpassword"));
        String err = checkNewPassword(pwd, s.decrypt(p(r, "confirmpassword")));
        if (err != null) {
            return BackendServer.fail(err);
        }
        if (pwd.equals(current)) {
            return BackendServer.fail("新密码不能与原密码相同");
        }
        d.addProperty("password", pwd);
        d.addProperty("issetpassword", true);
        JsonObject o = ok(current.isEmpty() ? "密码设置成功" : "密码修改成功");
        o.add("data", vipUser(d, r.clienttoken()));
        return o;
    }

    private Object forcelogout(Req r) {
        JsonObject d = r.driver();
        if (d == null) {
            return ok("当前未登录");
        }
        s.closeSession(r.clienttoken());
        return ok(str(d, "username") + " 已退出登录");
    }

    private Object businessLogout(Req r) {
        JsonObject d = r.driver();
        if (d == null) {
            return loginOut(true);
        }
        String type = p(r, "businessType");
        if (type.isEmpty()) {
            return code("0001", "缺少业务类型");
        }
        JsonObject online = obj(d, "online");
        boolean was = online.has(type) && online.get(type).getAsBoolean();
        online.addProperty(type, false);
        return code("0000", was ? "已下线" : "当前未上线");
    }

    // =====================================================================================
    // profile and certificates
    // =====================================================================================

    private static final String[][] IMAGE_SLOTS = {
            {"idcard", "homepage", "idcardimgurl"},
            {"idcard", "subpage", "idcardimgreverse"},
            {"drivinglicense", "homepage", "homepageimageurl"},
            {"drivinglicense", "subpage", "subpageimageurl"},
            {"vehiclelicense", "homepage", "homepageimageurl"},
            {"vehiclelicense", "subpage", "subpageimageurl"},
            {"vehiclelicense", "peopleandvehicle", "peopleandvehicleimageurl"},
            {"networkcarlicense", "homepage", "homepageimageurl"},
            {"networkcarlicense", "subpage", "subpageimageurl"},
    };

    private Object userinfo(Req r) {
        JsonObject d = r.driver();
        if (d == null) {
            return loginOut(false);
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", str(d, "id"));
        u.addProperty("username", str(d, "username"));
        u.addProperty("name", str(d, "name"));
        u.addProperty("starrating", str(d, "starrating"));
        u.addProperty("headimageurl", fileUrl(r, str(d, "headimageurl")));
        u.addProperty("usernickname", str(d, "usernickname"));
        u.addProperty("drivernum", str(d, "drivernum"));
        int filled = 0;
        for (String[] slot : IMAGE_SLOTS) {
            JsonObject c = certOrNull(d, slot[0]);
            if (c != null && !str(c, slot[2]).isEmpty()) {
                filled++;
            }
        }
        u.addProperty("infoperfection", String.valueOf(filled * 100 / IMAGE_SLOTS.length));
        u.addProperty("servicescore", str(d, "servicescore"));
        for (String kind : new String[]{"idcard", "drivinglicense", "vehiclelicense", "networkcarlicense"}) {
            JsonObject c = certOrNull(d, kind);
            if (c == null) {
                u.add(kind, JsonNull.INSTANCE);
                continue;
            }
            JsonObject copy = c.deepCopy();
            for (String[] slot : IMAGE_SLOTS) {
                if (slot[0].equals(kind) && copy.has(slot[2])) {
                    copy.addProperty(slot[2], fileUrl(r, str(copy, slot[2])));
                }
            }
            u.add(kind, copy);
        }
        u.addProperty("issetpassword", !str(d, "password").isEmpty());
        u.addProperty("emergencycontact", str(d, "emergencycontact"));
        u.addProperty("emergencytel", str(d, "emergencytel"));
        JsonObject o = ok("");
        o.add("data", u);
        return o;
    }

    private Object updateuserinfo(Req r) {
        JsonObject d = r.driver();
        if (d == null) {
            return loginOut(false);
        }
        String contact = p(r, "user.emergencycontact");
        String tel = p(r, "user.emergencytel");
        String picture = p(r, "pictureofbase64");
        if (contact.isEmpty() && tel.isEmpty() && picture.isEmpty()) {
            return BackendServer.fail("没有要修改的内容");
        }
        if (!tel.isEmpty() && !tel.matches("[0-9\\-]{5,20}")) {
            return BackendServer.fail("联系电话格式不正确");
        }
        if (!picture.isEmpty()) {
            String key = storeFile(r, d, "head", "image", picture);
            if (key == null) {
                return BackendServer.fail("图片数据无效");
            }
            d.addProperty("headimageurl", key);
        }
        if (!contact.isEmpty()) {
            d.addProperty("emergencycontact", contact);
        }
        if (!tel.isEmpty()) {
            d.addProperty("emergencytel", tel);
        }
        return ok("修改成功");
    }

    /**
     * OCR stand-in: a picture whose bytes are text (a JSON object or key=value lines) is "read";
     * only the certificate's fields read from it come back, and a picture with none is not recognised.
     */
    private Object ocr(Req r) {
        JsonObject d = r.driver();
        if (d == null) {
            return loginOut(false);
        }
        String type = p(r, "credentialstype");
        if (!type.equals("idcard") && !type.equals("drivinglicense") && !type.equals("vehiclelicense")
                && !type.equals("networkcarlicense")) {
            return BackendServer.fail("不支持的证件类型");
        }
        String picture = p(r, "pictureofbase64");
        if (picture.isEmpty()) {
            return BackendServer.fail("请上传证件照片");
        }
        byte[] bytes = decodeBase64(picture);
        if (bytes == null) {
            return BackendServer.fail("图片数据无效");
        }
        String[] keys = type.equals("idcard") ? new String[] {"name", "idnum", "sex", "nation", "address"}
                : type.equals("drivinglicense") ? new String[] {"name", "number", "classs", "dateoffirstissue", "sex", "address"}
                : type.equals("vehiclelicense") ? new String[] {"plateno", "model", "owner", "registerdate", "address"}
                : new String[] {"number", "owner", "plateno"};
        JsonObject read = textFields(bytes);
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (read.has(key)) {
                out.add(key, read.get(key));
            }
        }
        if (out.size() == 0) {
            return BackendServer.fail("未识别到证件信息，请手动输入");
        }
        JsonObject o = ok("识别成功");
        o.add("data", out);
        return o;
    }

    /** Fields written as text in the picture bytes (a JSON object or key=value lines). */
    private static JsonObject textFields(byte[] bytes) {
        JsonObject o = new JsonObject();
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (text.isEmpty() || text.indexOf('\uFFFD') >= 0 || text.indexOf('\0') >= 0) {
            return o;
        }
        if (text.startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        o.addProperty(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (Exception ignored) {
                // not JSON
            }
            return o;
        }
        for (String line : text.split("\\r?\\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                o.addProperty(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return o;
    }

    /** Form fields of each certificate update: request key -> record field. */
    private static String[][] certFields(String kind) {
        switch (kind) {
            case "idcard":
                return new String[][]{{"user.name", "name"}, {"user.idcardno", "idcardno"}};
            case "drivinglicense":
                return new String[][]{{"drivinglicense.number", "number"}, {"drivinglicense.classs", "classs"},
                        {"drivinglicense.dateoffirstissue", "dateoffirstissue"}};
            case "vehiclelicense":
                return new String[][]{{"vehiclelicense.plateno", "plateno"}, {"vehiclelicense.model", "model"},
                        {"vehiclelicense.owner", "owner"}, {"vehiclelicense.registerdate", "registerdate"}};
            default:
                return new String[][]{{"networkcarlicense.certificateno", "certificateno"},
                        {"networkcarlicense.commercialtype", "commercialtype"},
                        {"networkcarlicense.contractcompany", "contractcompany"},
                        {"networkcarlicense.defaultvehicleno", "defaultvehicleno"}};
        }
    }

    private Object updateCertificate(Req r, String kind) {
        JsonObject d = r.driver();
        if (d == null) {
            return loginOut(false);
        }
        String page = p(r, "page");
        String picture = p(r, "pictureofbase64");
        String slotField = null;
        for (String[] slot : IMAGE_SLOTS) {
            if (slot[0].equals(kind) && slot[1].equals(page)) {
                slotField = slot[2];
            }
        }
        if (!picture.isEmpty() && slotField == null) {
            return BackendServer.fail("page参数错误");
        }
        JsonObject fields = new JsonObject();
        for (String[] f : certFields(kind)) {
            String v = p(r, f[0]);
            if (!v.isEmpty()) {
                fields.addProperty(f[1], v);
            }
        }
        if (fields.size() == 0 && picture.isEmpty()) {
            return BackendServer.fail("没有要上传的内容");
        }
        if (kind.equals("idcard") && fields.has("idcardno")
                && !str(fields, "idcardno").matches("\\d{17}[0-9Xx]")) {
            return BackendServer.fail("身份证号格式不正确");
        }
        String key = null;
        if (!picture.isEmpty()) {
            key = storeFile(r, d, kind, page, picture);
            if (key == null) {
                return BackendServer.fail("图片数据无效");
            }
        }
        JsonObject c = certOrNull(d, kind);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("userid", str(d, "userid"));
            c.addProperty("createtime", now());
            d.add(kind, c);
        }
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            c.add(e.getKey(), e.getValue());
        }
        if (key != null) {
            String old = str(c, slotField);
            if (!old.isEmpty()) {
                users(r).getAsJsonObject("files").remove(old);
            }
            c.addProperty(slotField, key);
        }
        c.addProperty("updatetime", now());
        if (kind.equals("idcard") && fields.has("name") && str(d, "name").isEmpty()) {
            d.addProperty("name", str(fields, "name"));
        }
        return ok("上传成功");
    }

    /** Serves a stored certificate / head image: ?file=key. */
    private Object certfile(Req r) {
        JsonObject files = users(r).getAsJsonObject("files");
        String key = p(r, "file");
        if (files == null || !files.has(key)) {
            return BackendServer.fail("文件不存在");
        }
        return decodeBase64(files.get(key).getAsString());
    }

    /** Stores a base64 picture under a new key; null if it is not base64. */
    private String storeFile(Req r, JsonObject d, String kind, String page, String base64) {
        String clean = base64.replaceAll("\\s", "");
        if (decodeBase64(clean) == null) {
            return null;
        }
        JsonObject files = users(r).getAsJsonObject("files");
        if (files == null) {
            files = new JsonObject();
            users(r).add("files", files);
        }
        String key = str(d, "id") + "-" + kind + "-" + page + "-" + Long.toString(System.currentTimeMillis(), 36)
                + files.size();
        files.addProperty(key, clean);
        return key;
    }

    private static byte[] decodeBase64(String s) {
        try {
            String t = s.trim();
            int comma = t.startsWith("data:") ? t.indexOf(',') : -1;
            return Base64.getMimeDecoder().decode(comma >= 0 ? t.substring(comma + 1) : t);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String fileUrl(Req r, String key) {
        if (key.isEmpty() || key.startsWith("http://") || key.startsWith("https://")) {
            return key;
        }
        return r.hostUrl() + DM + "/certfile?file=" + key;
    }

    private Object certificatemessage(Req r) {
        String num = p(r, "drivernum");
        JsonObject d = null;
        for (JsonElement e : drivers(r)) {
            if (!num.isEmpty() && num.equals(str(e.getAsJsonObject(), "drivernum"))) {
                d = e.getAsJsonObject();
            }
        }
        if (d == null) {
            d = r.driver();
        }
        if (d == null) {
            return code("0002", "司机不存在");
        }
        String business = p(r, "businesscode");
        List<String> missing = new ArrayList<>();
        requireCert(d, "idcard", new String[]{"idcardimgurl", "idcardimgreverse"}, "身份证", missing);
        requireCert(d, "drivinglicense", new String[]{"homepageimageurl", "subpageimageurl"}, "驾驶证", missing);
        if (business.equals("zc") || business.equals("cjyc") || business.equals("wyc")) {
            requireCert(d, "vehiclelicense", new String[]{"homepageimageurl", "subpageimageurl"}, "行驶证", missing);
        }
        if (business.equals("wyc")) {
            requireCert(d, "networkcarlicense", new String[]{"homepageimageurl", "subpageimageurl"}, "网约车证", missing);
        }
        JsonObject o;
        if (missing.isEmpty()) {
            o = code("0000", "证件资料已上传");
            o.addProperty("hasupfile", "1");
        } else {
            o = code("0001", "请先上传：" + String.join("、", missing));
            o.addProperty("hasupfile", "0");
        }
        o.addProperty("businesscode", business);
        return o;
    }

    private static void requireCert(JsonObject d, String kind, String[] slots, String label, List<String> missing) {
        JsonObject c = certOrNull(d, kind);
        for (String slot : slots) {
            if (c == null || str(c, slot).isEmpty()) {
                missing.add(label);
                return;
            }
        }
    }

    // =====================================================================================
    // home / mine
    // =====================================================================================

    private Object inithomepage(Req r) {
        JsonObject d = r.driver();
        if (d == null) {
            return loginOut(true);
        }
        JsonArray owned = arr(d, "businesstypes");
        JsonArray types = new JsonArray();
        for (JsonElement e : users(r).getAsJsonArray("businesstypes")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("type", str(t, "type"));
            row.addProperty("name", str(t, "name"));
            row.addProperty("own", owned.contains(t.get("type")) ? "1" : "0");
            types.add(row);
        }
        int count = 0;
        for (JsonElement e : arr(d, "trips")) {
            String state = str(e.getAsJsonObject(), "state");
            if (state.equals("inprogress") || state.equals("todo")) {
                count++;
            }
        }
        JsonObject o = code("0000", "");
        o.addProperty("iscoodinatecovertor", "0");
        o.add("businesstypes", types);
        o.addProperty("tripscount", count);
        return o;
    }

    /** Trips of a state, newest date first, as TripBean.TripChildBean rows. */
    private static List<JsonObject> tripRows(JsonObject d, String state) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : arr(d, "trips")) {
            JsonObject t = e.getAsJsonObject();
            if (!state.equals(str(t, "state"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String f : new String[]{"name", "buttonname", "type", "triptime", "departure", "arrival",
                    "businesscode", "businessname", "clickable"}) {
                row.addProperty(f, str(t, f));
            }
            row.addProperty("tripdateval", tripDate(t));
            JsonElement link = t.get("linkargs");
            row.addProperty("linkargs", link == null || link.isJsonNull() ? "{}"
                    : link.isJsonPrimitive() ? link.getAsString() : link.toString());
            rows.add(row);
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = str(a, "tripdateval").compareTo(str(b, "tripdateval"));
                if (c == 0) {
                    c = str(a, "triptime").compareTo(str(b, "triptime"));
                }
                return "history".equals(state) ? -c : c;
            }
        });
        return rows;
    }

    private static String tripDate(JsonObject t) {
        if (!str(t, "tripdateval").isEmpty()) {
            return str(t, "tripdateval");
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, t.has("dayoffset") ? t.get("dayoffset").getAsInt() : 0);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static JsonArray toArray(List<JsonObject> rows, int limit) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < rows.size() && i < limit; i++) {
            a.add(rows.get(i));
        }
        return a;
    }

    private Object trips(Req r) {
        JsonObject d = r.driver();
        if (d == null) {
            return loginOut(true);
        }
        List<JsonObject> history = tripRows(d, "history");
        JsonObject o = code("0000", "");
        o.addProperty("iscoodinatecovertor", "0");
        o.add("inprogress", toArray(tripRows(d, "inprogress"), Integer.MAX_VALUE));
        o.add("todo", toArray(tripRows(d, "todo"), Integer.MAX_VALUE));
        o.add("historytrip", toArray(history, 3));
        o.addProperty("historymore", history.size() > 3 ? "1" : "0");
        return o;
    }

    private Object historytrips(Req r) {
        JsonObject d = r.driver();
        if (d == null) {
            return loginOut(true);
        }
        JsonObject o = code("0000", "");
        o.addProperty("iscoodinatecovertor", "0");
        o.add("trips", toArray(tripRows(d, "history"), Integer.MAX_VALUE));
        return o;
    }

    private Object statistics(Req r) {
        JsonObject d = r.driver();
        if (d == null) {
            return loginOut(true);
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonArray data = new JsonArray();
        for (JsonElement owned : arr(d, "businesstypes")) {
            String type = owned.getAsString();
            int todayCount = 0;
            int todo = 0;
            int done = 0;
            for (JsonElement e : arr(d, "trips")) {
                JsonObject t = e.getAsJsonObject();
                if (!type.equals(str(t, "type"))) {
                    continue;
                }
                String state = str(t, "state");
                if (today.equals(tripDate(t))) {
                    todayCount++;
                }
                if (state.equals("todo") || state.equals("inprogress")) {
                    todo++;
                } else if (state.equals("history")) {
                    done++;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("name", businessName(r, type) + "统计");
            row.addProperty("type", type);
            JsonArray items = new JsonArray();
            items.add(item("今日行程", todayCount));
            items.add(item("待完成", todo));
            items.add(item("累计完成", done));
            row.add("items", items);
            data.add(row);
        }
        JsonObject o = code("0000", "");
        o.addProperty("iscoodinatecovertor", "0");
        o.add("statisticsdata", data);
        return o;
    }

    private static JsonObject item(String name, int value) {
        JsonObject i = new JsonObject();
        i.addProperty("name", name);
        i.addProperty("value", String.valueOf(value));
        return i;
    }

    private String businessName(Req r, String type) {
        for (JsonElement e : users(r).getAsJsonArray("businesstypes")) {
            if (type.equals(str(e.getAsJsonObject(), "type"))) {
                return str(e.getAsJsonObject(), "name");
            }
        }
        return type;
    }

    private Object enterpriseinvitecode(Req r) {
        JsonObject d = r.driver();
        if (d == null) {
            return loginOut(true);
        }
        String type = p(r, "type");
        if (type.isEmpty()) {
            return code("0001", "缺少业务类型");
        }
        JsonObject o = code("0000", "");
        o.addProperty("defaultinvitecode", str(obj(d, "invitecodes"), type));
        return o;
    }

    private Object joinenterprise(Req r) {
        JsonObject d = r.driver();
        if (d == null) {
            return loginOut(true);
        }
        String type = p(r, "type");
        if (type.isEmpty()) {
            return code("0001", "缺少业务类型");
        }
        String invitecode = p(r, "invitecode").trim();
        if (invitecode.isEmpty()) {
            invitecode = str(obj(d, "invitecodes"), type);
        }
        if (invitecode.isEmpty()) {
            return code("0002", "请填写邀请码");
        }
        JsonObject ent = null;
        for (JsonElement e : users(r).getAsJsonArray("enterprises")) {
            JsonObject en = e.getAsJsonObject();
            if (invitecode.equalsIgnoreCase(str(en, "invitecode"))) {
                ent = en;
            }
        }
        if (ent == null) {
            return code("0003", "邀请码无效");
        }
        if (!type.equals(str(ent, "type"))) {
            return code("0004", "该邀请码不适用于" + businessName(r, type) + "业务");
        }
        JsonArray owned = arr(d, "businesstypes");
        addOnce(owned, type);
        JsonArray orgs = arr(obj(d, "organisations"), "orglist");
        boolean has = false;
        for (JsonElement e : orgs) {
            JsonObject org = e.getAsJsonObject();
            if (str(org, "orgcode").equals(str(ent, "orgcode")) && type.equals(str(org, "businesstype"))) {
                has = true;
            }
        }
        if (!has) {
            JsonObject org = new JsonObject();
            for (String f : new String[]{"orgcode", "orgname", "uploadlocationhz", "roletype"}) {
                org.addProperty(f, str(ent, f));
            }
            org.addProperty("businesstype", type);
            orgs.add(org);
        }
        obj(d, "invitecodes").remove(type);
        JsonObject o = code("0000", has ? "您已加入" + str(ent, "orgname") : "已成功加入" + str(ent, "orgname"));
        o.addProperty("orgname", str(ent, "orgname"));
        return o;
    }

    /** Adds a string to a JsonArray once. */
    private static void addOnce(JsonArray a, String v) {
        for (JsonElement e : a) {
            if (v.equals(e.getAsString())) {
                return;
            }
        }
        a.add(v);
    }

    private Object getdriverorg(Req r) {
        JsonObject d = r.driver();
        if (d == null) {
            return loginOut(true);
        }
        String business = p(r, "businesstype").isEmpty() ? p(r, "businessType") : p(r, "businesstype");
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(obj(d, "organisations"), "orglist")) {
            JsonObject org = e.getAsJsonObject();
            if (business.isEmpty() || business.equals(str(org, "businesstype"))) {
                JsonObject row = new JsonObject();
                for (String f : new String[]{"orgcode", "orgname", "uploadlocationhz", "roletype"}) {
                    row.addProperty(f, str(org, f));
                }
                list.add(row);
            }
        }
        if (list.size() == 0) {
            return code("0001", "您还未加入任何运营机构");
        }
        JsonObject def = list.get(0).getAsJsonObject();
        String wanted = p(r, "orgcode");
        for (JsonElement e : list) {
            if (!wanted.isEmpty() && wanted.equals(str(e.getAsJsonObject(), "orgcode"))) {
                def = e.getAsJsonObject();
            }
        }
        JsonObject o = code("0000", "");
        o.addProperty("iscoodinatecovertor", "0");
        o.add("defaultorg", def.deepCopy());
        o.add("orglist", list);
        return o;
    }

    private Object agreementprotocol(Req r) {
        JsonObject d = r.driver();
        if (d == null) {
            return loginOut(true);
        }
        String type = p(r, "type").isEmpty() ? "0" : p(r, "type");
        String version = str(users(r).getAsJsonObject("agreement"), "version");
        obj(d, "agreed").addProperty(type, version);
        JsonObject base = new JsonObject();
        base.addProperty("type", type);
        base.addProperty("version", version);
        base.addProperty("agreetime", now());
        JsonObject o = code("0000", "已同意" + str(users(r).getAsJsonObject("agreement"), "title"));
        o.add("basedata", base);
        return o;
    }

    private Object agreementpopup(Req r) {
        JsonObject d = r.driver();
        if (d == null) {
            return loginOut(true);
        }
        String type = p(r, "type").isEmpty() ? "0" : p(r, "type");
        String version = str(users(r).getAsJsonObject("agreement"), "version");
        JsonObject base = new JsonObject();
        base.addProperty("type", type);
        base.addProperty("version", version);
        base.addProperty("popup", version.equals(str(obj(d, "agreed"), type)) ? "0" : "1");
        JsonObject o = code("0000", "");
        o.add("basedata", base);
        return o;
    }

    /** The driver for notification calls: the session's, else the one whose session has that devicetoken. */
    private JsonObject notifyDriver(Req r, String devicetoken) {
        JsonObject d = r.driver();
        if (d != null || devicetoken.isEmpty()) {
            return d;
        }
        for (JsonObject ses : s.sessions().values()) {
            if (devicetoken.equals(str(ses, "devicetoken"))) {
                return s.driverById(str(ses, "driverid"));
            }
        }
        return null;
    }

    private Object queryNotifyMessage(Req r) {
        JsonObject d = notifyDriver(r, p(r, "devicetoken"));
        JsonObject o = new JsonObject();
        if (d == null) {
            o.addProperty("code", "0001");
            o.addProperty("message", "设备未登录");
            return o;
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : arr(d, "messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.has("read") && m.get("read").getAsBoolean()) {
                continue;
            }
            JsonObject custom = m.deepCopy();
            custom.remove("read");
            custom.addProperty("userid", str(d, "userid"));
            JsonObject body = obj(custom, "body");
            custom.addProperty("title", str(body, "title"));
            custom.addProperty("content", str(body, "content"));
            JsonObject ext = new JsonObject();
            ext.addProperty("custom", custom.toString());
            JsonObject row = new JsonObject();
            row.addProperty("id", str(m, "msg_id"));
            row.addProperty("extendcontent", ext.toString());
            rows.add(row);
        }
        o.addProperty("code", "0000");
        o.addProperty("message", rows.size() + "条未读消息");
        o.addProperty("data", rows.toString());
        return o;
    }

    private Object updateNotifyMessage(Req r) {
        JsonObject o = new JsonObject();
        String ids = p(r, "messageids").trim();
        if (ids.isEmpty()) {
            o.addProperty("code", "0001");
            o.addProperty("message", "缺少消息id");
            return o;
        }
        List<String> wanted = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                wanted.add(id.trim());
            }
        }
        JsonObject only = notifyDriver(r, r.tokenField("devicetoken"));
        int n = 0;
        for (JsonElement de : drivers(r)) {
            JsonObject d = de.getAsJsonObject();
            if (only != null && only != d) {
                continue;
            }
            for (JsonElement e : arr(d, "messages")) {
                JsonObject m = e.getAsJsonObject();
                if (wanted.contains(str(m, "msg_id"))) {
                    m.addProperty("read", true);
                    n++;
                }
            }
        }
        o.addProperty("code", n > 0 ? "0000" : "0002");
        o.addProperty("message", n > 0 ? "已标记" + n + "条消息为已读" : "消息不存在");
        return o;
    }

    private Object accessgateway(Req r) {
        if (!"/member/useraction/loginfordriverapp".equals(p(r, "gateway"))) {
            return BackendServer.fail("不支持的网关：" + p(r, "gateway"));
        }
        JsonObject d = r.driver();
        if (d == null) {
            return loginOut(false);
        }
        String username = p(r, "user.username");
        if (!username.equals(str(d, "username"))) {
            return BackendServer.fail("账号与当前登录司机不一致");
        }
        if (!username.equals(s.decrypt(p(r, "user.password")))) {
            return BackendServer.fail("身份校验失败");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject rec = new JsonObject();
        rec.addProperty("driverid", str(d, "id"));
        rec.addProperty("realname", p(r, "user.realname"));
        rec.addProperty("idnum", p(r, "user.idnum"));
        rec.addProperty("time", now());
        obj(users(r), "promotiontokens").add(token, rec);
        JsonObject data = new JsonObject();
        data.addProperty("clienttoken", token);
        data.addProperty("username", username);
        data.addProperty("realname", p(r, "user.realname").isEmpty() ? str(d, "name") : p(r, "user.realname"));
        JsonObject o = ok("");
        o.add("data", data);
        return o;
    }

    private Object searchcity(Req r) {
        String q = p(r, "cityname").trim().toLowerCase();
        JsonObject out = new JsonObject();
        Map<String, JsonElement> sorted = new TreeMap<>();
        JsonObject cities = users(r).getAsJsonObject("cities");
        if (cities != null) {
            for (Map.Entry<String, JsonElement> e : cities.entrySet()) {
                sorted.put(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, JsonElement> e : sorted.entrySet()) {
            JsonArray hits = new JsonArray();
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                JsonObject city = c.getAsJsonObject();
                if (q.isEmpty() || str(city, "findname").contains(q) || str(city, "pinyin").startsWith(q)
                        || str(city, "citycode").equals(q)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("citycode", str(city, "citycode"));
                    row.addProperty("findname", str(city, "findname"));
                    row.addProperty("location", str(city, "location"));
                    hits.add(row);
                }
            }
            if (hits.size() > 0) {
                out.add(e.getKey(), hits);
            }
        }
        JsonObject o = ok(out.size() == 0 ? "没有找到相关城市" : "");
        o.add("data", out);
        return o;
    }

    // =====================================================================================
    // web pages (H5) and voice
    // =====================================================================================

    /** Page path -> page title; each answers a small HTML page computed from the request. */
    static final String[][] PAGES = {
            {"/public/www/driver/drivermix/driver-statistics.html", "统计"},
            {"/public/www/driver/drivermix/driver-business.html", "业务"},
            {"/public/www/driver/drivermix/driver-cars.html", "车辆管理"},
            {"/public/www/driver/drivermix/driver-companys.html", "企业"},
            {"/public/www/driver/drivermix/driver-openingguide.html", "开通指南"},
            {"/public/www/driver/help/driver-helpcenter.html", "帮助中心"},
            {"/public/www/driver/privacy/privacy-alert.html", "隐私政策提示"},
            {"/public/www/driver/privacy/userprotocol.html", "用户协议"},
            {"/drivermember/privacy-iframe.html", "隐私政策"},
    };

    /** The page names the driver of the token (or asks to log in) and echoes the page's own query. */
    private Object page(Req r, String title) {
        JsonObject d = r.driver();
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(title)).append("</title></head><body><h1>").append(esc(title)).append("</h1>");
        b.append("<p>").append(d == null ? "登录已失效，请重新登录" : "司机：" + esc(str(d, "name"))).append("</p>");
        if (!p(r, "type").isEmpty()) {
            b.append("<p>业务：").append(esc(businessName(r, p(r, "type")))).append("</p>");
        }
        if (!p(r, "hasupfile").isEmpty()) {
            b.append("<p>").append("1".equals(p(r, "hasupfile")) ? "证件已上传" : "证件未上传").append("</p>");
        }
        if (title.contains("隐私") || title.contains("协议")) {
            b.append("<p>").append(esc(str(users(r).getAsJsonObject("agreement"), "title")))
                    .append(" 版本").append(esc(str(users(r).getAsJsonObject("agreement"), "version"))).append("</p>");
        }
        return b.append("</body></html>").toString();
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Text to speech stand-in: a WAV (8 kHz, 8 bit, mono) with 80 ms of tone per character. */
    private Object transformationvoice(Req r) {
        String text = p(r, "text").trim();
        if (text.isEmpty()) {
            return BackendServer.fail("缺少语音文本");
        }
        int samples = 640 * text.codePointCount(0, text.length());
        java.nio.ByteBuffer w = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        w.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        w.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        w.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            w.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        }
        return w.array();
    }

    // =====================================================================================
    // helpers
    // =====================================================================================

    private static JsonObject users(Req r) {
        return r.data("user");
    }

    private static JsonArray drivers(Req r) {
        return arr(users(r), "drivers");
    }

    private static JsonObject driverByPhone(Req r, String phone) {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        for (JsonElement e : drivers(r)) {
            if (phone.equals(str(e.getAsJsonObject(), "username"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject certOrNull(JsonObject d, String kind) {
        JsonElement e = d.get(kind);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** A request parameter, "" if absent. */
    private static String p(Req r, String name) {
        String v = r.param(name);
        return v == null ? "" : v;
    }

    /** A string field, "" if absent or null. */
    static String str(JsonObject o, String name) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The object field, created empty if absent. */
    private static JsonObject obj(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || !e.isJsonObject()) {
            JsonObject n = new JsonObject();
            o.add(name, n);
            return n;
        }
        return e.getAsJsonObject();
    }

    /** The array field, created empty if absent. */
    private static JsonArray arr(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || !e.isJsonArray()) {
            JsonArray n = new JsonArray();
            o.add(name, n);
            return n;
        }
        return e.getAsJsonArray();
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject code(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    /** Session gone: the app's LoginoutUtil recognises code "login.out". */
    private static JsonObject loginOut(boolean codeStyle) {
        JsonObject o = new JsonObject();
        if (codeStyle) {
            o.addProperty("status", "login.out");
        } else {
            o.addProperty("status", false);
        }
        o.addProperty("code", "login.out");
        o.addProperty("message", "登录已失效，请重新登录");
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
