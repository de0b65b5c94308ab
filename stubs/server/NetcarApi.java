// Stand-in backend (see BackendServer): the ride-hailing ("wyc", netcar area) driver endpoints under
// /qtrip/app/wyc/. Records in data/netcar.json: "config" (fares, grab countdown, route strategy,
// service phone), "drivers" (per-driver online state, track ids, car and licence dates, keyed by
// the user.json driver id) and "orders" (pending orders any online driver may grab, and each
// driver's taken orders). Replies: "status":"0000" on success, another code + "message" otherwise;
// the app maps the whole body with Gson.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NetcarApi implements Api {

    static final String P = "/qtrip/app/wyc/drivers/";

    @Override
    public void register(BackendServer s) {
        s.handle(P + "loginInfo", this::loginInfo);
        s.handle(P + "heartbeat", this::heartbeat);
        s.handle(P + "runCar", r -> setOnline(r, true));
        s.handle(P + "stopCar", r -> setOnline(r, false));
        s.handle(P + "appointGrabOrderList", this::appointGrabOrderList);
        s.handle(P + "grabOrderPrepare", this::grabOrderPrepare);
        s.handle(P + "grabOrder", this::grabOrder);
        s.handle(P + "orderInfo", this::orderInfo);
        s.handle("/qtrip/app/wyc/driveRoutePlan", this::driveRoutePlan);
        s.handle(P + "estimatedTimeOfArrival", this::estimatedTimeOfArrival);
        s.handle(P + "updateOrderStatus", this::updateOrderStatus);
        s.handle(P + "getValuation", this::getValuation);
        s.handle(P + "cancelOrderPrepare", this::cancelOrderPrepare);
        s.handle(P + "cancelOrder", this::cancelOrder);
        s.handle(P + "completeBilling", this::completeBilling);
        s.handle(P + "comment", this::comment);
        s.handle(P + "finishedOrderDetail", this::finishedOrderDetail);
        s.handle(P + "getOrderList", this::getOrderList);
        s.handle(P + "homeInfo", this::homeInfo);
        s.handle(P + "getMyInfo", this::getMyInfo);
        s.handle(P + "getMyCarInfo", this::getMyCarInfo);
        s.handle("/qtrip/app/wyc/passenger/getServicePhone", this::getServicePhone);
    }

    // ---- helpers ----

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0000");
        o.addProperty("message", "成功");
        return o;
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code);
        o.addProperty("message", msg);
        return o;
    }

    private static JsonObject loginOut() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "login.out");
        o.addProperty("message", "登录已失效，请重新登录");
        return o;
    }

    private static String str(JsonObject o, String k) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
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

    private static String one(double v) {
        return String.format(Locale.US, "%.1f", v);
    }

    private static final String DAY = "yyyy-MM-dd";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";
    private static final String SECOND = "yyyy-MM-dd HH:mm:ss";

    private static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    private static long parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    private static String dayFromOffset(long offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, (int) offset);
        return fmt(c.getTimeInMillis(), DAY);
    }

    /** Great-circle distance in km between two "lat,lng" texts; -1 if either can't be read. */
    static double km(String a, String b) {
        double[] p = latlng(a);
        double[] q = latlng(b);
        if (p == null || q == null) {
            return -1;
        }
        double r = 6371.0;
        double dLat = Math.toRadians(q[0] - p[0]);
        double dLng = Math.toRadians(q[1] - p[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(p[0])) * Math.cos(Math.toRadians(q[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static double[] latlng(String s) {
        if (s == null) {
            return null;
        }
        String[] p = s.split(",");
        if (p.length < 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(p[0].trim());
            double lng = Double.parseDouble(p[1].trim());
            if (lat == 0 && lng == 0) {
                return null;
            }
            return new double[]{lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A stored picture key of the user records as a URL served by UserApi's certfile. */
    private static String fileUrl(Req r, String key) {
        if (key.isEmpty() || key.startsWith("http://") || key.startsWith("https://")) {
            return key;
        }
        return r.hostUrl() + UserApi.DM + "/certfile?file=" + key;
    }

    private JsonObject config(Req r) {
        JsonObject c = r.data("netcar").getAsJsonObject("config");
        return c == null ? new JsonObject() : c;
    }

    /**
     * The orders, with their relative seed dates (dayoffset + clock texts) turned into absolute
     * times once: usedatetime, receivetime, finishtime, canceltime.
     */
    private JsonArray orders(Req r) {
        JsonObject d = r.data("netcar");
        if (!d.has("orders")) {
            d.add("orders", new JsonArray());
        }
        JsonArray a = d.getAsJsonArray("orders");
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("dayoffset")) {
                String day = dayFromOffset(o.get("dayoffset").getAsLong());
                String use = str(o, "usetime");
                o.addProperty("usedatetime", use.isEmpty() ? "" : day + " " + use);
                if (!str(o, "receiveclock").isEmpty()) {
                    o.addProperty("receivetime", day + " " + str(o, "receiveclock") + ":00");
                }
                if (!str(o, "finishclock").isEmpty()) {
                    o.addProperty("finishtime", day + " " + str(o, "finishclock") + ":00");
                }
                if (!str(o, "cancelclock").isEmpty()) {
                    o.addProperty("canceltime", day + " " + str(o, "cancelclock") + ":00");
                }
                o.remove("dayoffset");
                o.remove("receiveclock");
                o.remove("finishclock");
                o.remove("cancelclock");
            }
        }
        return a;
    }

    private JsonObject order(Req r, String orderno) {
        if (orderno == null) {
            return null;
        }
        for (JsonElement e : orders(r)) {
            if (orderno.equals(str(e.getAsJsonObject(), "orderno"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The order if it was taken by this driver, else null. */
    private JsonObject myOrder(Req r, JsonObject driver) {
        JsonObject o = order(r, r.param("orderno"));
        return o != null && str(driver, "id").equals(str(o, "driverid")) ? o : null;
    }

    /** This driver's netcar record (created from defaults if the data file has none). */
    private JsonObject netDriver(Req r, JsonObject driver) {
        JsonObject d = r.data("netcar");
        if (!d.has("drivers")) {
            d.add("drivers", new JsonArray());
        }
        JsonArray a = d.getAsJsonArray("drivers");
        String id = str(driver, "id");
        for (JsonElement e : a) {
            if (id.equals(str(e.getAsJsonObject(), "driverid"))) {
                return e.getAsJsonObject();
            }
        }
        JsonObject n = new JsonObject();
        n.addProperty("driverid", id);
        n.addProperty("serviceId", "10113");
        n.addProperty("terminalId", String.valueOf(500000 + a.size() + 1));
        n.addProperty("isOnline", "0");
        n.addProperty("coordinate", "");
        n.addProperty("avgStarLevel", str(driver, "starrating"));
        a.add(n);
        return n;
    }

    private static final String[] UNFINISHED = {"10", "1", "2", "3", "4"};

    private static boolean in(String v, String... set) {
        for (String s : set) {
            if (s.equals(v)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject unfinished(Req r, JsonObject driver) {
        for (JsonElement e : orders(r)) {
            JsonObject o = e.getAsJsonObject();
            if (str(driver, "id").equals(str(o, "driverid")) && in(str(o, "status"), UNFINISHED)) {
                return o;
            }
        }
        return null;
    }

    static String statusName(String status) {
        switch (status) {
            case "0": return "待接单";
            case "10": return "已接单";
            case "1": return "去接乘客";
            case "2": return "已到达上车点";
            case "3": return "行程中";
            case "4": return "行程结束";
            case "5": return "待支付";
            case "6": return "已支付";
            case "8": return "乘客已取消";
            case "9": return "司机已取消";
            default: return "";
        }
    }

    /** Fare parts of an order from its mileage and minutes: base, mileage, duration, fare total. */
    private double[] fare(Req r, double mileage, double minutes) {
        JsonObject c = config(r);
        double base = num(str(c, "basefee"));
        double mileageFee = Math.max(0, mileage - num(str(c, "basemileage"))) * num(str(c, "mileagerate"));
        double durationFee = minutes * num(str(c, "minuterate"));
        return new double[]{base, mileageFee, durationFee, base + mileageFee + durationFee};
    }

    private static double extras(JsonObject o) {
        return num(str(o, "highwayfee")) + num(str(o, "parkingfee")) + num(str(o, "tollfee")) + num(str(o, "otherfee"));
    }

    /** Minutes the trip of an order has run (fixed once it ended). */
    private static double tripMinutes(JsonObject o) {
        if (o.has("tripminutes")) {
            return num(str(o, "tripminutes"));
        }
        long start = parse(str(o, "tripstarttime"), SECOND);
        return start < 0 ? 0 : Math.max(0, (System.currentTimeMillis() - start) / 60000.0);
    }

    /** The order as the app's OrderInfoBean. */
    private JsonObject view(Req r, JsonObject o) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"orderno", "status", "trackid", "userhead", "userphone", "departstationname",
                "reachstationname", "departstationcoordinate", "reachstationcoordinate"}) {
            v.addProperty(k, str(o, k));
        }
        v.addProperty("statusname", statusName(str(o, "status")));
        double mileage = num(str(o, "realmileage"));
        double[] f = fare(r, mileage, tripMinutes(o));
        boolean priced = in(str(o, "status"), "4", "5", "6");
        v.addProperty("basifee", priced ? money(f[0]) : "");
        v.addProperty("mileagefee", priced ? money(f[1]) : "");
        v.addProperty("durationfee", priced ? money(f[2]) : "");
        v.addProperty("realmileage", priced ? one(mileage) : "");
        v.addProperty("totalprice", priced ? money(f[3] + extras(o)) : "");
        String level = str(o, "drivercommentlevel");
        v.addProperty("drivercommentlevel", level.isEmpty() ? "0" : level);
        return v;
    }

    private String onlineTime(JsonObject nd) {
        long minutes = onlineMinutes(nd);
        return minutes >= 60 ? (minutes / 60) + "小时" + (minutes % 60) + "分" : minutes + "分钟";
    }

    /** Minutes online today: the closed spans of today plus the open span. */
    private long onlineMinutes(JsonObject nd) {
        String today = fmt(System.currentTimeMillis(), DAY);
        long done = today.equals(str(nd, "onlineday")) ? (long) num(str(nd, "onlineminutes")) : 0;
        if ("1".equals(str(nd, "isOnline"))) {
            long since = (long) num(str(nd, "onlinesince"));
            long dayStart = parse(today, DAY);
            since = Math.max(since, dayStart);
            done += Math.max(0, (System.currentTimeMillis() - since) / 60000);
        }
        return done;
    }

    /** Money and counts of this driver's paid/unpaid finished orders: today, this month, all. */
    private double[] earnings(Req r, JsonObject driver) {
        String today = fmt(System.currentTimeMillis(), DAY);
        String month = today.substring(0, 7);
        double todayMoney = 0, todayNum = 0, monthMoney = 0, total = 0, totalNum = 0;
        for (JsonElement e : orders(r)) {
            JsonObject o = e.getAsJsonObject();
            if (!str(driver, "id").equals(str(o, "driverid")) || !in(str(o, "status"), "5", "6")) {
                continue;
            }
            double price = fare(r, num(str(o, "realmileage")), tripMinutes(o))[3] + extras(o);
            String fin = str(o, "finishtime");
            total += price;
            totalNum++;
            if (fin.startsWith(month)) {
                monthMoney += price;
            }
            if (fin.startsWith(today)) {
                todayMoney += price;
                todayNum++;
            }
        }
        return new double[]{todayMoney, todayNum, monthMoney, total, totalNum};
    }

    // ---- endpoints ----

    private Object loginInfo(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject nd = netDriver(r, driver);
        double[] earn = earnings(r, driver);
        JsonObject o = ok();
        o.addProperty("serviceId", str(nd, "serviceId"));
        o.addProperty("terminalId", str(nd, "terminalId"));
        o.addProperty("isOnline", "1".equals(str(nd, "isOnline")) ? "1" : "0");
        o.addProperty("todayMoney", money(earn[0]));
        o.addProperty("todayOrderNum", String.valueOf((int) earn[1]));
        o.addProperty("onlineTime", onlineTime(nd));
        o.addProperty("heartbeatHz", "5");
        JsonObject u = unfinished(r, driver);
        if (u != null) {
            o.add("unfinishedOrder", view(r, u));
        }
        return o;
    }

    private Object setOnline(Req r, boolean online) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject nd = netDriver(r, driver);
        boolean was = "1".equals(str(nd, "isOnline"));
        if (!online && was) {
            JsonObject u = unfinished(r, driver);
            if (u != null && in(str(u, "status"), "1", "2", "3", "4")) {
                return fail("1001", "您有进行中的订单，完成后才能收车");
            }
        }
        String today = fmt(System.currentTimeMillis(), DAY);
        long minutes = onlineMinutes(nd);
        nd.addProperty("onlineday", today);
        nd.addProperty("onlineminutes", String.valueOf(minutes));
        if (online) {
            nd.addProperty("onlinesince", String.valueOf(System.currentTimeMillis()));
        }
        nd.addProperty("isOnline", online ? "1" : "0");
        if (latlng(r.param("coordinate")) != null) {
            nd.addProperty("coordinate", r.param("coordinate"));
        }
        JsonObject o = ok();
        o.addProperty("message", online ? "出车成功" : "收车成功");
        return o;
    }

    private Object heartbeat(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject nd = netDriver(r, driver);
        String coord = r.param("coordinate");
        JsonObject u = unfinished(r, driver);
        if (latlng(coord) != null) {
            // Distance driven during a trip is the sum of the hops between heartbeats.
            if (u != null && "3".equals(str(u, "status"))) {
                double hop = km(str(u, "lastcoordinate"), coord);
                if (hop > 0 && hop < 5) {
                    u.addProperty("realmileage", String.valueOf(num(str(u, "realmileage")) + hop));
                }
                u.addProperty("lastcoordinate", coord);
            }
            nd.addProperty("coordinate", coord);
        }
        JsonObject o = ok();
        o.addProperty("onlineTime", onlineTime(nd));
        if (u != null) {
            JsonObject uo = new JsonObject();
            uo.addProperty("orderno", str(u, "orderno"));
            uo.addProperty("status", str(u, "status"));
            o.add("unfinishedOrder", uo);
        }
        // New instant orders are offered once to each online driver without a running order.
        JsonArray nos = new JsonArray();
        if ("1".equals(str(nd, "isOnline")) && u == null) {
            String id = str(driver, "id");
            for (JsonElement e : orders(r)) {
                JsonObject p = e.getAsJsonObject();
                if (!"0".equals(str(p, "status")) || !"0".equals(str(p, "ordertype"))) {
                    continue;
                }
                if (!p.has("offered")) {
                    p.add("offered", new JsonArray());
                }
                JsonArray offered = p.getAsJsonArray("offered");
                boolean seen = false;
                for (JsonElement x : offered) {
                    seen |= id.equals(x.getAsString());
                }
                if (!seen) {
                    offered.add(id);
                    nos.add(str(p, "orderno"));
                }
            }
        }
        o.add("ordernos", nos);
        return o;
    }

    private Object appointGrabOrderList(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        String from = r.param("currcoordinate");
        long after = parse(r.param("lastTime") == null ? "" : r.param("lastTime"), SECOND);
        if (after < 0) {
            after = parse(r.param("lastTime") == null ? "" : r.param("lastTime"), MINUTE);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : orders(r)) {
            JsonObject p = e.getAsJsonObject();
            if (!"0".equals(str(p, "status")) || !"1".equals(str(p, "ordertype"))) {
                continue;
            }
            long at = parse(str(p, "usedatetime"), MINUTE);
            if (after > 0 && at >= 0 && at <= after) {
                continue;
            }
            String use = str(p, "usedatetime");
            JsonObject v = new JsonObject();
            v.addProperty("orderno", str(p, "orderno"));
            v.addProperty("departstationname", str(p, "departstationname"));
            v.addProperty("reachstationname", str(p, "reachstationname"));
            v.addProperty("appointDate", use.length() >= 10 ? use.substring(0, 10) : "");
            v.addProperty("appointTime", use.length() >= 16 ? use.substring(11, 16) : "");
            v.addProperty("dateTime", use);
            double d = km(from, str(p, "departstationcoordinate"));
            v.addProperty("distance", d < 0 ? "" : one(d));
            list.add(v);
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(a, "dateTime").compareTo(str(b, "dateTime"));
            }
        });
        JsonArray arr = new JsonArray();
        for (JsonObject v : list) {
            arr.add(v);
        }
        JsonObject o = ok();
        o.add("orderList", arr);
        return o;
    }

    private Object grabOrderPrepare(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject p = order(r, r.param("orderno"));
        if (p == null) {
            return fail("1002", "订单不存在");
        }
        if (!"0".equals(str(p, "status"))) {
            return fail("1003", "订单已被抢");
        }
        JsonObject o = ok();
        o.addProperty("validTime", str(config(r), "validTime"));
        boolean appoint = "1".equals(str(p, "ordertype"));
        String use = str(p, "usedatetime");
        if (!appoint || use.length() < 16) {
            use = fmt(System.currentTimeMillis(), MINUTE);
        }
        String day = use.substring(0, 10);
        String today = fmt(System.currentTimeMillis(), DAY);
        String tomorrow = dayFromOffset(1);
        o.addProperty("useDay", day.equals(today) ? "今天" : day.equals(tomorrow) ? "明天" : day);
        o.addProperty("useTime", use.substring(11, 16));
        o.addProperty("useType", appoint ? "预约" : "实时");
        double d = km(r.param("location"), str(p, "departstationcoordinate"));
        if (d >= 0) {
            o.addProperty("distance", one(d));
        }
        o.add("orderInfo", view(r, p));
        return o;
    }

    private Object grabOrder(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject p = order(r, r.param("orderno"));
        if (p == null) {
            return fail("1002", "订单不存在");
        }
        if (!"0".equals(str(p, "status"))) {
            return fail("1003", "手慢了，订单已被抢");
        }
        boolean appoint = "1".equals(str(p, "ordertype"));
        if (!appoint && unfinished(r, driver) != null) {
            return fail("1004", "您还有未完成的订单");
        }
        long track = 300000;
        for (JsonElement e : orders(r)) {
            track = Math.max(track, (long) num(str(e.getAsJsonObject(), "trackid")));
        }
        p.addProperty("driverid", str(driver, "id"));
        p.addProperty("status", "10");
        p.addProperty("trackid", String.valueOf(track + 1));
        p.addProperty("receivetime", fmt(System.currentTimeMillis(), SECOND));
        p.addProperty("isComment", "0");
        JsonObject o = ok();
        o.addProperty("message", "抢单成功");
        o.add("orderInfo", view(r, p));
        return o;
    }

    private Object orderInfo(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject p = myOrder(r, driver);
        if (p == null) {
            return fail("1002", "订单不存在");
        }
        JsonObject o = ok();
        o.add("orderInfo", view(r, p));
        return o;
    }

    private Object driveRoutePlan(Req r) {
        if (r.driver() == null) {
            return loginOut();
        }
        JsonObject o = ok();
        o.addProperty("strategy", str(config(r), "strategy"));
        return o;
    }

    private Object estimatedTimeOfArrival(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject p = myOrder(r, driver);
        if (p == null) {
            return fail("1002", "订单不存在");
        }
        String target = "3".equals(str(p, "status")) ? str(p, "reachstationcoordinate") : str(p, "departstationcoordinate");
        double d = km(r.param("currcoordinate"), target);
        if (d < 0) {
            return fail("1005", "无法获取当前位置");
        }
        double speed = Math.max(1, num(str(config(r), "speedkmh")));
        long minutes = (long) Math.ceil(d / speed * 60);
        JsonObject o = ok();
        o.addProperty("time", fmt(System.currentTimeMillis() + minutes * 60000, "HH:mm"));
        o.addProperty("minutes", String.valueOf(minutes));
        o.addProperty("distance", one(d));
        return o;
    }

    private Object updateOrderStatus(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject p = myOrder(r, driver);
        if (p == null) {
            return fail("1002", "订单不存在");
        }
        String op = r.param("operationType") == null ? "" : r.param("operationType");
        String from;
        String to;
        switch (op) {
            case "4": from = "10"; to = "1"; break;   // 前往上车地点
            case "1": from = "1"; to = "2"; break;    // 到达上车点
            case "2": from = "2"; to = "3"; break;    // 开始行程
            case "3": from = "3"; to = "4"; break;    // 到达目的地
            default: return fail("1006", "操作类型错误");
        }
        String now = str(p, "status");
        if (in(now, "8", "9")) {
            JsonObject o = fail("1007", "订单已取消");
            o.add("orderInfo", view(r, p));
            return o;
        }
        if (now.equals(from)) {
            p.addProperty("status", to);
            long ms = System.currentTimeMillis();
            if ("3".equals(to)) {
                p.addProperty("tripstarttime", fmt(ms, SECOND));
                p.addProperty("realmileage", "0");
                JsonObject nd = netDriver(r, driver);
                p.addProperty("lastcoordinate", str(nd, "coordinate"));
            } else if ("4".equals(to)) {
                long start = parse(str(p, "tripstarttime"), SECOND);
                p.addProperty("tripminutes", String.valueOf(start < 0 ? 0 : Math.max(1, (ms - start + 59999) / 60000)));
                p.addProperty("tripendtime", fmt(ms, SECOND));
            }
        } else if (!now.equals(to)) {
            // A replay of the step already done is accepted; anything else is out of order.
            JsonObject o = fail("1008", "订单状态已变化：" + statusName(now));
            o.add("orderInfo", view(r, p));
            return o;
        }
        JsonObject o = ok();
        o.add("orderInfo", view(r, p));
        return o;
    }

    private Object getValuation(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject p = myOrder(r, driver);
        if (p == null) {
            return fail("1002", "订单不存在");
        }
        double mileage = num(str(p, "realmileage"));
        double[] f = fare(r, mileage, tripMinutes(p));
        JsonObject o = ok();
        o.addProperty("price", Double.parseDouble(money(f[3])));
        o.addProperty("mileage", Double.parseDouble(one(mileage)));
        return o;
    }

    private Object cancelOrderPrepare(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject p = myOrder(r, driver);
        if (p == null) {
            return fail("1002", "订单不存在");
        }
        if (!in(str(p, "status"), "10", "1", "2")) {
            return fail("1009", "行程已开始，不能取消订单");
        }
        JsonObject o = ok();
        o.addProperty("cancelText", responsible(r, p)
                ? "接单已超过" + str(config(r), "freecancelminutes") + "分钟，现在取消将计为有责取消，确定取消订单吗？"
                : "");
        return o;
    }

    /** A driver's cancel counts against him once the free minutes after taking the order are over. */
    private boolean responsible(Req r, JsonObject p) {
        long taken = parse(str(p, "receivetime"), SECOND);
        double free = num(str(config(r), "freecancelminutes"));
        return taken > 0 && System.currentTimeMillis() - taken > free * 60000;
    }

    private Object cancelOrder(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject p = myOrder(r, driver);
        if (p == null) {
            return fail("1002", "订单不存在");
        }
        String now = str(p, "status");
        if (!"8".equals(now)) {
            if (!in(now, "10", "1", "2")) {
                return fail("1009", "行程已开始，不能取消订单");
            }
            p.addProperty("cancelresponsible", responsible(r, p) ? "1" : "0");
            p.addProperty("status", "9");
            p.addProperty("canceltime", fmt(System.currentTimeMillis(), SECOND));
        }
        JsonObject o = ok();
        o.addProperty("message", "8".equals(now) ? "乘客已取消订单" : "取消成功");
        o.add("orderInfo", view(r, p));
        return o;
    }

    private Object completeBilling(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject p = myOrder(r, driver);
        if (p == null) {
            return fail("1002", "订单不存在");
        }
        if (!"4".equals(str(p, "status"))) {
            return fail("1010", "订单当前不能发起收款");
        }
        for (String k : new String[]{"highwayfee", "parkingfee", "tollfee", "otherfee"}) {
            String v = r.param(k);
            if (v != null && !v.trim().isEmpty()) {
                try {
                    if (Double.parseDouble(v.trim()) < 0) {
                        return fail("1011", "费用不能为负数");
                    }
                } catch (NumberFormatException e) {
                    return fail("1011", "费用格式不正确");
                }
            }
            p.addProperty(k, money(num(v)));
        }
        p.addProperty("status", "5");
        p.addProperty("finishtime", fmt(System.currentTimeMillis(), SECOND));
        JsonObject o = ok();
        o.add("orderInfo", view(r, p));
        return o;
    }

    private Object comment(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject p = myOrder(r, driver);
        if (p == null) {
            return fail("1002", "订单不存在");
        }
        if (!in(str(p, "status"), "5", "6")) {
            return fail("1012", "行程完成后才能评价");
        }
        double star = num(r.param("starLevel"));
        if (star <= 0 || star > 5) {
            return fail("1013", "评分应在0到5之间");
        }
        p.addProperty("isComment", "1");
        p.addProperty("starlevel", String.valueOf(star));
        p.addProperty("drivercommentlevel", String.valueOf((int) Math.round(star)));
        JsonObject o = ok();
        o.addProperty("message", "评价成功");
        return o;
    }

    private Object finishedOrderDetail(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject p = myOrder(r, driver);
        if (p == null) {
            return fail("1002", "订单不存在");
        }
        if (!in(str(p, "status"), "4", "5", "6")) {
            return fail("1014", "订单尚未完成");
        }
        double mileage = num(str(p, "realmileage"));
        double minutes = tripMinutes(p);
        double[] f = fare(r, mileage, minutes);
        JsonArray pay = new JsonArray();
        pay.add(line("起步价", money(f[0]) + "元"));
        pay.add(line("里程费(" + one(mileage) + "公里)", money(f[1]) + "元"));
        pay.add(line("时长费(" + (long) Math.round(minutes) + "分钟)", money(f[2]) + "元"));
        String[][] extra = {{"highwayfee", "高速费"}, {"parkingfee", "停车费"}, {"tollfee", "路桥费"}, {"otherfee", "其他费用"}};
        for (String[] x : extra) {
            if (num(str(p, x[0])) > 0) {
                pay.add(line(x[1], money(num(str(p, x[0]))) + "元"));
            }
        }
        pay.add(line("合计", money(f[3] + extras(p)) + "元"));
        JsonObject o = ok();
        o.add("payDetail", pay);
        o.addProperty("userphone", str(p, "userphone"));
        o.addProperty("userhead", str(p, "userhead"));
        o.addProperty("departstationname", str(p, "departstationname"));
        o.addProperty("reachstationname", str(p, "reachstationname"));
        String start = str(p, "receivetime");
        o.addProperty("userCarTime", start.length() >= 16 ? start.substring(0, 16) : start);
        return o;
    }

    private static JsonObject line(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", value);
        return o;
    }

    private Object getOrderList(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : orders(r)) {
            JsonObject p = e.getAsJsonObject();
            if (str(driver, "id").equals(str(p, "driverid"))) {
                mine.add(p);
            }
        }
        Collections.sort(mine, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "receivetime").compareTo(str(a, "receivetime"));
            }
        });
        JsonArray arr = new JsonArray();
        for (JsonObject p : mine) {
            JsonObject v = new JsonObject();
            v.addProperty("orderno", str(p, "orderno"));
            v.addProperty("status", str(p, "status"));
            v.addProperty("statusName", statusName(str(p, "status")));
            v.addProperty("userphone", str(p, "userphone"));
            v.addProperty("isComment", str(p, "isComment").isEmpty() ? "0" : str(p, "isComment"));
            String t = str(p, "receivetime");
            v.addProperty("receivetime", t.length() >= 16 ? t.substring(0, 16) : t);
            v.addProperty("departstationname", str(p, "departstationname"));
            v.addProperty("reachstationname", str(p, "reachstationname"));
            arr.add(v);
        }
        JsonObject o = ok();
        o.add("orderList", arr);
        return o;
    }

    private Object homeInfo(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject nd = netDriver(r, driver);
        double[] earn = earnings(r, driver);
        JsonObject o = ok();
        o.addProperty("businessType", "wyc");
        o.addProperty("username", str(driver, "name"));
        o.addProperty("headImge", fileUrl(r, str(nd, "headImge").isEmpty() ? str(driver, "headimageurl") : str(nd, "headImge")));
        o.addProperty("phone", str(driver, "username"));
        String star = str(nd, "avgStarLevel");
        o.addProperty("avgStarLevel", star.isEmpty() ? str(driver, "starrating") : star);
        o.addProperty("todayMoney", money(earn[0]));
        o.addProperty("todayOrderNum", String.valueOf((int) earn[1]));
        o.addProperty("monthMoney", money(earn[2]));
        o.addProperty("totalmoney", money(earn[3]));
        o.addProperty("totalOrderNum", String.valueOf((int) earn[4]));
        return o;
    }

    private Object getMyInfo(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject nd = netDriver(r, driver);
        JsonObject idcard = driver.has("idcard") && driver.get("idcard").isJsonObject() ? driver.getAsJsonObject("idcard") : new JsonObject();
        JsonObject dl = driver.has("drivinglicense") && driver.get("drivinglicense").isJsonObject()
                ? driver.getAsJsonObject("drivinglicense") : new JsonObject();
        JsonObject licence = nd.has("licence") ? nd.getAsJsonObject("licence") : new JsonObject();
        JsonObject car = nd.has("car") ? nd.getAsJsonObject("car") : new JsonObject();
        JsonObject o = ok();
        o.addProperty("drivername", str(driver, "name"));
        o.addProperty("driverhead", fileUrl(r, str(nd, "headImge").isEmpty() ? str(driver, "headimageurl") : str(nd, "headImge")));
        o.addProperty("sex", str(idcard, "sex").isEmpty() ? str(nd, "sex") : str(idcard, "sex"));
        o.addProperty("idcard", str(idcard, "idcardno"));
        o.addProperty("phone", str(driver, "username"));
        o.addProperty("getDirverLicenseDate", str(dl, "dateoffirstissue").isEmpty() ? str(licence, "firstissue") : str(dl, "dateoffirstissue"));
        o.addProperty("validity", str(dl, "validperiodend").isEmpty() ? str(licence, "validity") : str(dl, "validperiodend"));
        o.addProperty("vehicleno", str(car, "vehicleno"));
        o.addProperty("vehicletype", str(car, "vehicletype"));
        String orgname = "";
        JsonObject user = r.data("user");
        if (user.has("enterprises")) {
            for (JsonElement e : user.getAsJsonArray("enterprises")) {
                if (str(config(r), "orgtype").equals(str(e.getAsJsonObject(), "type"))) {
                    orgname = str(e.getAsJsonObject(), "orgname");
                }
            }
        }
        o.addProperty("orgname", orgname);
        o.addProperty("idcardImg", fileUrl(r, str(idcard, "idcardimgurl")));
        o.addProperty("idcardImgBack", fileUrl(r, str(idcard, "idcardimgreverse")));
        o.addProperty("licenceImg", fileUrl(r, str(dl, "homepageimageurl")));
        o.addProperty("licenceImgBack", fileUrl(r, str(dl, "subpageimageurl")));
        return o;
    }

    private Object getMyCarInfo(Req r) {
        JsonObject driver = r.driver();
        if (driver == null) {
            return loginOut();
        }
        JsonObject nd = netDriver(r, driver);
        if (!nd.has("car")) {
            return fail("1015", "您还没有绑定车辆");
        }
        JsonObject car = nd.getAsJsonObject("car");
        JsonObject o = ok();
        o.addProperty("carImg", str(car, "carImg"));
        o.addProperty("carInfo", str(car, "carInfo"));
        o.addProperty("vehicleno", str(car, "vehicleno"));
        return o;
    }

    private Object getServicePhone(Req r) {
        JsonObject o = ok();
        o.addProperty("phone", str(config(r), "servicephone"));
        return o;
    }
}
