// Stand-in backend (see BackendServer): the coach-line ("bx", route area) driver endpoints -
// /driver/*, /apply/*, /v1_0/reportschedules*, /getbusdriverauth, /driver/identification.
// Records in data/route.json: "buses" (stations with their registered vehicles and the driver
// rights at each), "vehicles", "applications" (a driver's station-entry requests; status 1
// approved, 2 pending, 3 rejected), "schedules" (runs per station and day; sendstate 0 not
// reported, 2 reported, 1 departed), "tickets" (sold seats of a run; checkinstate 0/1),
// "invoices" (one settlement per departed run; status 1 valid, 0 cancelled). Reply shapes follow
// the app's RouteServer parsing: bare objects/arrays, "success"+"message", "resultcode"+"resultmsg"
// or "status":"0000".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RouteApi implements Api {

    @Override
    public void register(BackendServer s) {
        s.handle("/driver/bus", this::bus);
        s.handle("/driver/mybus", this::mybus);
        s.handle("/driver/myvehicle", this::myvehicle);
        s.handle("/getbusdriverauth", this::busdriverauth);
        s.handle("/v1_0/reportschedules", r -> "POST".equalsIgnoreCase(r.method()) ? report(r) : reportList(r));
        s.handle("/v1_0/reportschedulescancel", this::cancelReport);
        s.handle("/driver/schedule", this::schedule);
        s.handle("/driver/scheduledetail", this::scheduleDetail);
        s.handle("/driver/checkinticketreturn", this::checkin);
        s.handle("/driver/checkback", this::checkback);
        s.handle("/driver/sendbus", r -> depart(r, true));
        s.handle("/driver/backbus", r -> depart(r, false));
        s.handle("/driver/identification", this::identification);
        s.handle("/driver/ticketinfo", this::ticketinfo);
        s.handle("/driver/receipt", this::receipt);
        s.handle("/driver/applylist", this::applylist);
        s.handle("/driver/apply", this::apply);
        s.handle("/apply/bus", this::searchBus);
        s.handle("/apply/vehicle", this::searchVehicle);
    }

    // ---- helpers ----

    private static final String DAY = "yyyy-MM-dd";
    private static final String SECOND = "yyyy-MM-dd HH:mm:ss";

    private static String str(JsonObject o, String k) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String p(Req r, String k) {
        String v = r.param(k);
        return v == null ? "" : v.trim();
    }

    private static double num(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    private static long parse(String text, String pattern) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
            f.setLenient(false);
            return f.parse(text).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    private static String dayFromOffset(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return fmt(c.getTimeInMillis(), DAY);
    }

    private static JsonObject loginOut() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "login.out");
        o.addProperty("message", "登录已失效，请重新登录");
        return o;
    }

    private static JsonObject success(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", ok);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject result(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("resultcode", code);
        o.addProperty("resultmsg", msg);
        return o;
    }

    private JsonArray list(Req r, String name) {
        JsonObject d = r.data("route");
        if (!d.has(name)) {
            d.add(name, new JsonArray());
        }
        return d.getAsJsonArray(name);
    }

    /** Records whose field equals the value. */
    private List<JsonObject> where(Req r, String name, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(r, name)) {
            if (value.equals(str(e.getAsJsonObject(), field))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject first(Req r, String name, String field, String value) {
        List<JsonObject> l = where(r, name, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    private JsonObject busById(Req r, String busid) {
        return first(r, "buses", "busid", busid);
    }

    /** A station by its id or by its station code (the app sends either as "buscode"). */
    private JsonObject busByCode(Req r, String code) {
        JsonObject b = first(r, "buses", "buscode", code);
        return b != null ? b : busById(r, code);
    }

    /** Seed runs and settlements carry a day offset; it becomes an absolute departdate once. */
    private JsonArray schedules(Req r) {
        JsonArray a = list(r, "schedules");
        for (JsonElement e : a) {
            dated(e.getAsJsonObject());
        }
        return a;
    }

    private void dated(JsonObject o) {
        if (o.has("dayoffset")) {
            o.addProperty("departdate", dayFromOffset(o.get("dayoffset").getAsInt()));
            if (!str(o, "reportclock").isEmpty()) {
                o.addProperty("reporttime", o.get("departdate").getAsString() + " " + str(o, "reportclock") + ":00");
            }
            o.remove("dayoffset");
            o.remove("reportclock");
        }
    }

    private JsonArray invoices(Req r) {
        JsonArray a = list(r, "invoices");
        for (JsonElement e : a) {
            dated(e.getAsJsonObject());
        }
        return a;
    }

    private JsonObject scheduleByPlan(Req r, String planid) {
        for (JsonElement e : schedules(r)) {
            if (planid.equals(str(e.getAsJsonObject(), "scheduleplanid"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** This driver's approved applications. */
    private List<JsonObject> approved(Req r, JsonObject driver) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : where(r, "applications", "driverid", str(driver, "id"))) {
            if ("1".equals(str(a, "status"))) {
                out.add(a);
            }
        }
        return out;
    }

    private boolean approvedAt(Req r, JsonObject driver, String busid, String vehicleno) {
        for (JsonObject a : approved(r, driver)) {
            if (busid.equals(str(a, "busid")) && (vehicleno == null || vehicleno.equals(str(a, "vehicleno")))) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> tickets(Req r, String planid) {
        return where(r, "tickets", "scheduleplanid", planid);
    }

    private static String sendstateval(String s) {
        switch (s) {
            case "0": return "未报班";
            case "1": return "已发班";
            case "2": return "已报班";
            default: return "";
        }
    }

    private static String tickettypeval(String t) {
        switch (t) {
            case "2": return "半票";
            case "3": return "免童";
            default: return "全票";
        }
    }

    private static String checkinval(String s) {
        return "1".equals(s) ? "已检票" : "未检票";
    }

    /** The run with its counts, in the field names of the app's schedule beans. */
    private JsonObject runView(Req r, JsonObject s) {
        JsonObject bus = busById(r, str(s, "busid"));
        int sold = 0, checked = 0, eticket = 0, half = 0, free = 0;
        for (JsonObject t : tickets(r, str(s, "scheduleplanid"))) {
            sold++;
            checked += "1".equals(str(t, "checkinstate")) ? 1 : 0;
            eticket += "1".equals(str(t, "eticket")) ? 1 : 0;
            half += "2".equals(str(t, "tickettype")) ? 1 : 0;
            free += "3".equals(str(t, "tickettype")) ? 1 : 0;
        }
        JsonObject v = new JsonObject();
        v.addProperty("buscode", str(bus, "buscode"));
        v.addProperty("orgcode", str(bus, "buscode"));
        v.addProperty("scheduleplanid", str(s, "scheduleplanid"));
        v.addProperty("schedulecode", str(s, "schedulecode"));
        v.addProperty("scheduletype", str(s, "scheduletype"));
        v.addProperty("scheduletypetag", "1".equals(str(s, "scheduletype")) ? "流水班" : "");
        v.addProperty("departdate", str(s, "departdate"));
        v.addProperty("departtime", str(s, "departtime"));
        v.addProperty("endstation", str(s, "endstation"));
        v.addProperty("endstationecode", str(s, "endstationcode"));
        v.addProperty("endstationcode", str(s, "endstationcode"));
        v.addProperty("vehicleno", str(s, "vehicleno"));
        v.addProperty("vehiclereportid", str(s, "vehiclereportid"));
        v.addProperty("sendstate", str(s, "sendstate"));
        v.addProperty("sendstateval", sendstateval(str(s, "sendstate")));
        String rt = str(s, "reporttime");
        v.addProperty("reporttime", rt.length() >= 16 ? rt.substring(11, 16) : "");
        v.addProperty("sellednum", String.valueOf(sold));
        v.addProperty("checked", String.valueOf(checked));
        v.addProperty("uncheck", String.valueOf(sold - checked));
        v.addProperty("eticketnum", String.valueOf(eticket));
        v.addProperty("halfticketnum", String.valueOf(half));
        v.addProperty("freechildnum", String.valueOf(free));
        return v;
    }

    private JsonObject ticketView(Req r, JsonObject t) {
        JsonObject s = scheduleByPlan(r, str(t, "scheduleplanid"));
        JsonObject v = new JsonObject();
        v.addProperty("ticketno", str(t, "ticketno"));
        String no = str(t, "ticketno");
        v.addProperty("hideticketno", no.length() > 4 ? "****" + no.substring(no.length() - 4) : no);
        v.addProperty("seatno", str(t, "seatno"));
        v.addProperty("customername", str(t, "customername"));
        v.addProperty("certificatetypename", str(t, "certificatetypename"));
        v.addProperty("certificateno", str(t, "certificateno"));
        v.addProperty("cellphone", str(t, "cellphone"));
        v.addProperty("tickettypeval", tickettypeval(str(t, "tickettype")));
        v.addProperty("reachstation", str(t, "reachstation"));
        v.addProperty("reachstationecode", str(t, "reachstationcode"));
        v.addProperty("checkinstate", str(t, "checkinstate"));
        v.addProperty("checkinstateval", checkinval(str(t, "checkinstate")));
        v.addProperty("departdate", s == null ? "" : (str(s, "departdate") + " " + str(s, "departtime")).trim());
        return v;
    }

    /** A ticket of the run by ticket number or by the holder's certificate number. */
    private JsonObject findTicket(List<JsonObject> ts, String input) {
        for (JsonObject t : ts) {
            if (input.equalsIgnoreCase(str(t, "ticketno")) || input.equalsIgnoreCase(str(t, "certificateno"))) {
                return t;
            }
        }
        return null;
    }

    // ---- station, vehicle, rights ----

    private Object bus(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        double lng = num(p(r, "longitude"));
        double lat = num(p(r, "latitude"));
        JsonObject best = null;
        JsonObject bestApp = null;
        double bestD = Double.MAX_VALUE;
        for (JsonObject a : approved(r, driver)) {
            JsonObject b = busById(r, str(a, "busid"));
            if (b == null) {
                continue;
            }
            double d = (lat == 0 && lng == 0) ? 0
                    : NetcarApi.km(lat + "," + lng, str(b, "latitude") + "," + str(b, "longitude"));
            if (best == null || d < bestD) {
                best = b;
                bestApp = a;
                bestD = d;
            }
        }
        JsonObject o = new JsonObject();
        if (best == null) {
            o.addProperty("busname", "");
            o.addProperty("message", "您还没有通过审核的车站");
            return o;
        }
        o.addProperty("busname", str(best, "busname"));
        o.addProperty("busid", str(best, "busid"));
        o.addProperty("vehicleno", str(bestApp, "vehicleno"));
        o.addProperty("manualcheckin", str(best, "manualcheckin"));
        return o;
    }

    private Object mybus(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        Map<String, JsonObject> seen = new LinkedHashMap<>();
        for (JsonObject a : approved(r, driver)) {
            JsonObject b = busById(r, str(a, "busid"));
            if (b != null && !seen.containsKey(str(b, "busid"))) {
                JsonObject v = new JsonObject();
                v.addProperty("busid", str(b, "busid"));
                v.addProperty("busname", str(b, "busname"));
                v.addProperty("manualcheckin", str(b, "manualcheckin"));
                seen.put(str(b, "busid"), v);
            }
        }
        JsonArray arr = new JsonArray();
        for (JsonObject v : seen.values()) {
            arr.add(v);
        }
        return arr;
    }

    private Object myvehicle(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonArray arr = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject a : approved(r, driver)) {
            String v = str(a, "vehicleno");
            if (!seen.contains(v)) {
                seen.add(v);
                JsonObject o = new JsonObject();
                o.addProperty("vehicleno", v);
                arr.add(o);
            }
        }
        return arr;
    }

    private Object busdriverauth(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject b = busById(r, p(r, "busid"));
        JsonObject o = new JsonObject();
        if (b == null || !approvedAt(r, driver, p(r, "busid"), null)) {
            o.addProperty("status", "1001");
            o.addProperty("message", "您没有该车站的权限");
            return o;
        }
        o.addProperty("status", "0000");
        o.addProperty("message", "成功");
        o.add("data", b.has("auth") ? b.getAsJsonObject("auth").deepCopy() : new JsonObject());
        return o;
    }

    // ---- reporting a vehicle for a run ----

    private Object reportList(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        String busid = p(r, "busid");
        String vehicleno = p(r, "vehicleno");
        String date = p(r, "departdate");
        if (busById(r, busid) == null) {
            return result("1111", "车站不存在");
        }
        if (!approvedAt(r, driver, busid, vehicleno)) {
            return result("1111", "车辆" + vehicleno + "未通过该车站的进站审核");
        }
        if (parse(date, DAY) < 0) {
            return result("1111", "日期格式不正确");
        }
        List<JsonObject> runs = new ArrayList<>();
        for (JsonElement e : schedules(r)) {
            JsonObject s = e.getAsJsonObject();
            if (busid.equals(str(s, "busid")) && date.equals(str(s, "departdate"))
                    && (str(s, "vehicleno").isEmpty() || vehicleno.equals(str(s, "vehicleno")))) {
                runs.add(s);
            }
        }
        runs.sort((a, b) -> str(a, "departtime").compareTo(str(b, "departtime")));
        JsonArray data = new JsonArray();
        for (JsonObject s : runs) {
            data.add(runView(r, s));
        }
        JsonObject o = result("0000", "成功");
        o.add("data", data);
        return o;
    }

    private JsonObject runOf(Req r, String buscode, String date, String schedulecode) {
        JsonObject bus = busByCode(r, buscode);
        if (bus == null) {
            return null;
        }
        for (JsonElement e : schedules(r)) {
            JsonObject s = e.getAsJsonObject();
            if (str(bus, "busid").equals(str(s, "busid")) && date.equals(str(s, "departdate"))
                    && schedulecode.equals(str(s, "schedulecode"))) {
                return s;
            }
        }
        return null;
    }

    private Object report(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        String vehicleno = p(r, "vehicleno");
        JsonObject s = runOf(r, p(r, "buscode"), p(r, "departdate"), p(r, "schedulecode"));
        if (s == null) {
            return result("1111", "班次不存在");
        }
        if (!approvedAt(r, driver, str(s, "busid"), vehicleno)) {
            return result("1111", "车辆" + vehicleno + "未通过该车站的进站审核");
        }
        if (!"0".equals(str(s, "sendstate"))) {
            return result("1111", "该班次已由" + str(s, "vehicleno") + "报班");
        }
        long depart = parse(str(s, "departdate") + " " + str(s, "departtime") + ":00", SECOND);
        if (depart > 0 && depart < System.currentTimeMillis()) {
            return result("1111", "班次已过发车时间，不能报班");
        }
        int seq = 5000;
        for (JsonElement e : schedules(r)) {
            String id = str(e.getAsJsonObject(), "vehiclereportid");
            if (id.startsWith("VR")) {
                seq = Math.max(seq, (int) num(id.substring(2)));
            }
        }
        s.addProperty("vehicleno", vehicleno);
        s.addProperty("vehiclereportid", "VR" + (seq + 1));
        s.addProperty("sendstate", "2");
        s.addProperty("reporttime", fmt(System.currentTimeMillis(), SECOND));
        return result("0000", "报班成功");
    }

    private Object cancelReport(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject s = runOf(r, p(r, "buscode"), p(r, "departdate"), p(r, "schedulecode"));
        if (s == null) {
            return result("1111", "班次不存在");
        }
        if (!"2".equals(str(s, "sendstate")) || !p(r, "vehiclereportid").equals(str(s, "vehiclereportid"))
                || !p(r, "vehicleno").equals(str(s, "vehicleno"))) {
            return result("1111", "该车辆没有报此班次");
        }
        if (!approvedAt(r, driver, str(s, "busid"), str(s, "vehicleno"))) {
            return result("1111", "您不能取消该车辆的报班");
        }
        for (JsonObject t : tickets(r, str(s, "scheduleplanid"))) {
            if ("1".equals(str(t, "checkinstate"))) {
                return result("1111", "已有乘客检票，不能取消报班");
            }
        }
        s.addProperty("vehicleno", "");
        s.addProperty("vehiclereportid", "");
        s.addProperty("sendstate", "0");
        s.remove("reporttime");
        return result("0000", "取消报班成功");
    }

    // ---- ticket checking and departure ----

    private Object schedule(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        String busid = p(r, "busid");
        String vehicleno = p(r, "vehicleno");
        JsonArray arr = new JsonArray();
        if (!approvedAt(r, driver, busid, vehicleno)) {
            return arr;
        }
        String today = fmt(System.currentTimeMillis(), DAY);
        List<JsonObject> runs = new ArrayList<>();
        for (JsonElement e : schedules(r)) {
            JsonObject s = e.getAsJsonObject();
            if (busid.equals(str(s, "busid")) && today.equals(str(s, "departdate"))
                    && vehicleno.equals(str(s, "vehicleno")) && !"0".equals(str(s, "sendstate"))) {
                runs.add(s);
            }
        }
        runs.sort((a, b) -> str(a, "departtime").compareTo(str(b, "departtime")));
        for (JsonObject s : runs) {
            arr.add(runView(r, s));
        }
        return arr;
    }

    /** The reported run named by scheduleplanid + vehiclereportid, or null. */
    private JsonObject reportedRun(Req r) {
        JsonObject s = scheduleByPlan(r, p(r, "scheduleplanid"));
        if (s == null || str(s, "vehiclereportid").isEmpty()) {
            return null;
        }
        String rep = p(r, "vehiclereportid");
        return rep.isEmpty() || rep.equals(str(s, "vehiclereportid")) ? s : null;
    }

    private Object scheduleDetail(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject s = reportedRun(r);
        JsonObject o = new JsonObject();
        if (s == null) {
            o.addProperty("message", "班次不存在");
            o.add("data", new JsonArray());
            return o;
        }
        JsonObject run = runView(r, s);
        JsonObject info = new JsonObject();
        for (String k : new String[]{"uncheck", "checked", "schedulecode", "endstationcode", "scheduleplanid", "orgcode", "sendstate"}) {
            info.addProperty(k, str(run, k));
        }
        o.add("scheduleinfo", info);
        JsonArray data = new JsonArray();
        List<JsonObject> ts = tickets(r, str(s, "scheduleplanid"));
        ts.sort((a, b) -> (int) (num(str(a, "seatno")) - num(str(b, "seatno"))));
        for (JsonObject t : ts) {
            data.add(ticketView(r, t));
        }
        o.add("data", data);
        return o;
    }

    private Object checkin(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject s = reportedRun(r);
        JsonObject o = new JsonObject();
        String input = p(r, "input");
        if (s == null) {
            o.addProperty("success", false);
            o.addProperty("resultmsg", "班次不存在");
            return o;
        }
        JsonObject bus = busById(r, str(s, "busid"));
        if (bus == null || !"1".equals(str(bus.getAsJsonObject("auth"), "checkin"))
                || !approvedAt(r, driver, str(s, "busid"), null)) {
            o.addProperty("success", false);
            o.addProperty("resultmsg", "您没有该车站的检票权限");
            return o;
        }
        JsonObject t = findTicket(tickets(r, str(s, "scheduleplanid")), input);
        if (t == null) {
            boolean elsewhere = findTicket(objects(list(r, "tickets")), input) != null;
            o.addProperty("success", false);
            o.addProperty("resultmsg", input.isEmpty() ? "请输入车票号或证件号" : elsewhere ? "该票不是本班次的车票" : "未找到车票：" + input);
            return o;
        }
        if ("1".equals(str(s, "sendstate"))) {
            o.addProperty("success", false);
            o.addProperty("resultmsg", "班次已发班，不能检票");
        } else if ("1".equals(str(t, "checkinstate"))) {
            o.addProperty("success", false);
            o.addProperty("resultmsg", "该票已检票，请勿重复检票");
        } else {
            t.addProperty("checkinstate", "1");
            t.addProperty("checkintime", fmt(System.currentTimeMillis(), SECOND));
            o.addProperty("success", true);
            o.addProperty("resultmsg", "检票成功，座位号" + str(t, "seatno"));
        }
        JsonObject v = ticketView(r, t);
        JsonObject data = new JsonObject();
        for (String k : new String[]{"customername", "certificatetypename", "certificateno", "checkinstateval", "departdate"}) {
            data.addProperty(k, str(v, k));
        }
        o.add("data", data);
        return o;
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private Object checkback(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject s = scheduleByPlan(r, p(r, "scheduleplanid"));
        if (s == null) {
            return success(false, "班次不存在");
        }
        JsonObject bus = busById(r, str(s, "busid"));
        if (bus == null || !"1".equals(str(bus.getAsJsonObject("auth"), "checkback"))
                || !approvedAt(r, driver, str(s, "busid"), null)) {
            return success(false, "您没有该车站的退检权限");
        }
        JsonObject t = findTicket(tickets(r, str(s, "scheduleplanid")), p(r, "ticketno"));
        if (t == null) {
            return success(false, "本班次没有该车票");
        }
        if ("1".equals(str(s, "sendstate"))) {
            return success(false, "班次已发班，不能退检");
        }
        if (!"1".equals(str(t, "checkinstate"))) {
            return success(false, "该票尚未检票");
        }
        t.addProperty("checkinstate", "0");
        t.remove("checkintime");
        return success(true, "退检成功：" + str(t, "customername") + " 座位号" + str(t, "seatno"));
    }

    private Object depart(Req r, boolean send) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject s = reportedRun(r);
        if (s == null || !p(r, "vehicleno").equals(str(s, "vehicleno"))) {
            return success(false, "该车辆没有报此班次");
        }
        JsonObject bus = busById(r, str(s, "busid"));
        if (bus == null || !"1".equals(str(bus.getAsJsonObject("auth"), send ? "sendbus" : "backbus"))
                || !approvedAt(r, driver, str(s, "busid"), str(s, "vehicleno"))) {
            return success(false, send ? "您没有该车站的发班权限" : "您没有该车站的取消发班权限");
        }
        String planid = str(s, "scheduleplanid");
        if (send) {
            if (!"2".equals(str(s, "sendstate"))) {
                return success(false, "班次当前不能发班");
            }
            int count = 0;
            double amount = 0;
            for (JsonObject t : tickets(r, planid)) {
                if ("1".equals(str(t, "checkinstate"))) {
                    count++;
                    amount += num(str(s, "price")) * ("2".equals(str(t, "tickettype")) ? 0.5 : "3".equals(str(t, "tickettype")) ? 0 : 1);
                }
            }
            s.addProperty("sendstate", "1");
            s.addProperty("sendtime", fmt(System.currentTimeMillis(), SECOND));
            JsonObject inv = new JsonObject();
            inv.addProperty("departinvoicesno", "DI" + fmt(System.currentTimeMillis(), "yyyyMMddHHmmss"));
            inv.addProperty("busid", str(s, "busid"));
            inv.addProperty("vehicleno", str(s, "vehicleno"));
            inv.addProperty("scheduleplanid", planid);
            inv.addProperty("vehiclereportid", str(s, "vehiclereportid"));
            inv.addProperty("schedulecode", str(s, "schedulecode"));
            inv.addProperty("endstation", str(s, "endstation"));
            inv.addProperty("departdate", str(s, "departdate"));
            inv.addProperty("departtime", str(s, "departtime"));
            inv.addProperty("ticketnum", String.valueOf(count));
            inv.addProperty("totalamount", money(amount));
            inv.addProperty("status", "1");
            list(r, "invoices").add(inv);
            return success(true, "发班成功，共检票" + count + "人");
        }
        if (!"1".equals(str(s, "sendstate"))) {
            return success(false, "班次尚未发班");
        }
        s.addProperty("sendstate", "2");
        s.remove("sendtime");
        for (JsonElement e : invoices(r)) {
            JsonObject inv = e.getAsJsonObject();
            if (planid.equals(str(inv, "scheduleplanid")) && "1".equals(str(inv, "status"))) {
                inv.addProperty("status", "0");
            }
        }
        return success(true, "取消发班成功");
    }

    /** ID-card recognition: the 18-character ID number found in the picture's bytes (e.g. its comment). */
    private Object identification(Req r) {
        if (r.driver() == null) {
            return loginOut();
        }
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(p(r, "idcardpictureStr"));
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        JsonObject o;
        Matcher m = Pattern.compile("[1-9]\\d{16}[\\dXx]").matcher(new String(img, StandardCharsets.ISO_8859_1));
        if (img.length == 0) {
            o = result("1111", "图片无法识别，请重新拍摄");
        } else if (!m.find()) {
            o = result("1111", "未识别到身份证号码，请手动输入");
        } else {
            return result("0000", m.group().toUpperCase(Locale.ROOT));
        }
        o.addProperty("message", str(o, "resultmsg"));
        return o;
    }

    private Object ticketinfo(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        String busid = p(r, "busid");
        String input = p(r, "input");
        JsonObject o = new JsonObject();
        JsonArray data = new JsonArray();
        JsonObject bus = busById(r, busid);
        if (bus != null && approvedAt(r, driver, busid, null) && !input.isEmpty()
                && "1".equals(str(bus.getAsJsonObject("auth"), "ticketinfo"))) {
            for (JsonElement e : list(r, "tickets")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject s = scheduleByPlan(r, str(t, "scheduleplanid"));
                if (s != null && busid.equals(str(s, "busid"))
                        && (input.equalsIgnoreCase(str(t, "ticketno")) || input.equalsIgnoreCase(str(t, "certificateno")))) {
                    data.add(ticketView(r, t));
                }
            }
        }
        o.addProperty("message", data.size() == 0 ? "未查询到车票" : "成功");
        o.add("data", data);
        return o;
    }

    // ---- settlements ----

    private Object receipt(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        String busid = p(r, "busid");
        String vehicleno = p(r, "vehicleno");
        String from;
        String to = dayFromOffset(0);
        switch (p(r, "daytype")) {
            case "1": from = to; break;
            case "2": from = dayFromOffset(-1); to = from; break;
            case "3": from = dayFromOffset(-6); break;
            case "4": from = dayFromOffset(-29); break;
            default:
                from = p(r, "startdate");
                to = p(r, "enddate").isEmpty() ? from : p(r, "enddate");
        }
        JsonObject o = new JsonObject();
        JsonArray data = new JsonArray();
        JsonArray summary = new JsonArray();
        o.add("summary", summary);
        o.add("data", data);
        if (!approvedAt(r, driver, busid, null) || parse(from, DAY) < 0 || parse(to, DAY) < 0) {
            return o;
        }
        double rate = num(str(r.data("route").getAsJsonObject("config"), "commissionrate"));
        double[] valid = new double[2];
        double[] cancelled = new double[2];
        for (JsonElement e : invoices(r)) {
            JsonObject inv = e.getAsJsonObject();
            String day = str(inv, "departdate");
            if (!busid.equals(str(inv, "busid")) || (!vehicleno.isEmpty() && !vehicleno.equals(str(inv, "vehicleno")))
                    || day.compareTo(from) < 0 || day.compareTo(to) > 0) {
                continue;
            }
            double total = num(str(inv, "totalamount"));
            double[] acc = "1".equals(str(inv, "status")) ? valid : cancelled;
            acc[0] += num(str(inv, "ticketnum"));
            acc[1] += total;
            JsonObject v = new JsonObject();
            for (String k : new String[]{"departinvoicesno", "status", "ticketnum", "totalamount", "vehicleno", "endstation",
                    "scheduleplanid", "schedulecode", "vehiclereportid"}) {
                v.addProperty(k, str(inv, k));
            }
            v.addProperty("statustag", "1".equals(str(inv, "status")) ? "正常" : "已注销");
            v.addProperty("balanceamount", money("1".equals(str(inv, "status")) ? total * (1 - rate) : 0));
            v.addProperty("buscode", str(busById(r, busid), "buscode"));
            v.addProperty("departtime", (day + " " + str(inv, "departtime")).trim());
            data.add(v);
        }
        if (cancelled[0] == 0 && cancelled[1] == 0) {
            summary.add(sum("1", "结算合计", valid, rate));
        } else {
            summary.add(sum("2", "正常结算单", valid, rate));
            summary.add(sum("3", "已注销结算单", cancelled, 0));
        }
        return o;
    }

    private static JsonObject sum(String rank, String description, double[] acc, double rate) {
        JsonObject s = new JsonObject();
        s.addProperty("rank", rank);
        s.addProperty("receiptType", rank);
        s.addProperty("description", description);
        s.addProperty("ticketnum", String.valueOf((long) acc[0]));
        s.addProperty("totalamount", money(acc[1]));
        s.addProperty("balanceamount", money("3".equals(rank) ? 0 : acc[1] * (1 - rate)));
        return s;
    }

    // ---- station-entry applications ----

    private Object applylist(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        String status = p(r, "status");
        int pass = 0;
        JsonArray data = new JsonArray();
        for (JsonObject a : where(r, "applications", "driverid", str(driver, "id"))) {
            if ("1".equals(str(a, "status"))) {
                pass++;
            }
            if (!status.isEmpty() && !status.equals(str(a, "status"))) {
                continue;
            }
            JsonObject v = new JsonObject();
            v.addProperty("busid", str(a, "busid"));
            v.addProperty("busname", str(busById(r, str(a, "busid")), "busname"));
            v.addProperty("vehicleno", str(a, "vehicleno"));
            v.addProperty("status", str(a, "status"));
            v.addProperty("applytime", str(a, "applytime"));
            data.add(v);
        }
        JsonObject o = new JsonObject();
        o.addProperty("passcount", pass);
        o.add("data", data);
        return o;
    }

    private Object apply(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        String busid = p(r, "busid");
        String vehicleno = p(r, "vehicleno");
        JsonObject bus = busById(r, busid);
        if (bus == null) {
            return success(false, "请选择车站");
        }
        if (!list(r, "vehicles").contains(new JsonPrimitive(vehicleno))) {
            return success(false, "车辆" + vehicleno + "不存在");
        }
        for (JsonObject a : where(r, "applications", "driverid", str(driver, "id"))) {
            if (busid.equals(str(a, "busid")) && vehicleno.equals(str(a, "vehicleno")) && !"3".equals(str(a, "status"))) {
                return success(false, "1".equals(str(a, "status")) ? "该车辆已通过此车站审核" : "该申请正在审核中");
            }
        }
        // A vehicle already registered with the station is let in at once; others wait for review.
        boolean registered = bus.has("vehicles") && bus.getAsJsonArray("vehicles").contains(new JsonPrimitive(vehicleno));
        JsonObject a = new JsonObject();
        a.addProperty("driverid", str(driver, "id"));
        a.addProperty("busid", busid);
        a.addProperty("vehicleno", vehicleno);
        a.addProperty("status", registered ? "1" : "2");
        a.addProperty("applytime", fmt(System.currentTimeMillis(), SECOND));
        list(r, "applications").add(a);
        return success(true, registered ? "申请已通过" : "申请已提交，请等待审核");
    }

    private Object searchBus(Req r) {
        if (r.driver() == null) {
            return loginOut();
        }
        String word = p(r, "word");
        Map<String, JsonArray> byCity = new LinkedHashMap<>();
        for (JsonElement e : list(r, "buses")) {
            JsonObject b = e.getAsJsonObject();
            if (!word.isEmpty() && !str(b, "busname").contains(word) && !str(b, "cityname").contains(word)) {
                continue;
            }
            JsonArray buses = byCity.get(str(b, "cityname"));
            if (buses == null) {
                buses = new JsonArray();
                byCity.put(str(b, "cityname"), buses);
            }
            JsonObject v = new JsonObject();
            v.addProperty("busid", str(b, "busid"));
            v.addProperty("busname", str(b, "busname"));
            buses.add(v);
        }
        JsonArray arr = new JsonArray();
        for (Map.Entry<String, JsonArray> en : byCity.entrySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("cityname", en.getKey());
            c.add("buses", en.getValue());
            arr.add(c);
        }
        return arr;
    }

    private Object searchVehicle(Req r) {
        if (r.driver() == null) {
            return loginOut();
        }
        String word = p(r, "word").toUpperCase(Locale.ROOT);
        JsonArray arr = new JsonArray();
        for (JsonElement e : list(r, "vehicles")) {
            if (e.getAsString().toUpperCase(Locale.ROOT).contains(word)) {
                arr.add(e.getAsString());
            }
        }
        return arr;
    }
}
