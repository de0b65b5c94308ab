// Stand-in backend (see BackendServer): the city-car (城际约车, "zc"/"cjyc") endpoints of
// citycar/business/CityCarServer and citycar/service/LoactionService. Records in data/citycar.json:
// orders (status waitreceive -> waitdispatch -> dispatched -> ontheroad -> finished, or refunded),
// innerorders (a driver's trip grouping orders: waitserve -> ontheroad -> finished), the org's
// driver pool and vehicles, pending scan payments and uploaded GPS points. Replies are computed
// from the request and those records; actions change the records.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Answers the city-car driver endpoints that register() binds on the BackendServer, reading and
 * changing in place the JSON records that db() fetches from the server's "citycar" data. Every
 * path except direction and putdaddress0 goes through withDriver, so its body runs only for a
 * logged-in driver, and org() then narrows the records to one city-car organisation of that
 * driver. An order moves from receive (waitreceive to waitdispatch) through dispatch, which files
 * orders into a new or existing innerorder trip, and on to operation. operation recomputes the
 * allowed button with groupButton or orderButton before each step, so a request from a stale
 * screen gets code 1002. Each change appends a timestamped entry through process(), which detail()
 * later copies out; list and trip views are rebuilt on every request, ordering orders by comparing
 * their departtime strings.
 */
public final class CitycarApi implements Api {

    private static final String Q = "/qtrip/app/v1.0/";
    private static final String OK = "0000";

    private BackendServer server;

    @Override
    public void register(BackendServer s) {
        this.server = s;
        s.handle(Q + "zc_waitingreceptionorder", r -> withDriver(r, d -> orderList(r, d, "waitreceive", false)));
        s.handle(Q + "zc_receptionorder", r -> withDriver(r, d -> receive(r, d)));
        s.handle(Q + "zc_waitingdispachorder", r -> withDriver(r, d -> orderList(r, d, "waitdispatch", false)));
        s.handle(Q + "zc_alreadydispachorder", r -> withDriver(r, d -> orderList(r, d, "dispatched", false)));
        s.handle(Q + "zc_alreadyrefundorder", r -> withDriver(r, d -> orderList(r, d, "refunded", false)));
        s.handle(Q + "zc_finishorder", r -> withDriver(r, d -> orderList(r, d, "finished", true)));
        s.handle(Q + "zc_querydrivers", r -> withDriver(r, d -> queryDrivers(r, d)));
        s.handle(Q + "zc_querydriversprocessdetail", r -> withDriver(r, d -> processDetail(r, d)));
        s.handle(Q + "zc_queryreassignmentdriversprocessdetail", r -> withDriver(r, d -> processDetail(r, d)));
        s.handle(Q + "zc_dispachorder", r -> withDriver(r, d -> dispatch(r, d, false)));
        s.handle(Q + "zc_reassignmentorder", r -> withDriver(r, d -> dispatch(r, d, true)));
        s.handle(Q + "zc_serviceinnerorder", r -> withDriver(r, d -> innerOrders(r, d, "waitserve")));
        s.handle(Q + "zc_ontheroadinnerorder", r -> withDriver(r, d -> innerOrders(r, d, "ontheroad")));
        s.handle(Q + "zc_driversvehicle", r -> withDriver(r, d -> vehicles(r, d)));
        s.handle(Q + "zc_driveroperation", r -> withDriver(r, d -> operation(r, d)));
        s.handle(Q + "zc_driverorderdetail", r -> withDriver(r, d -> detail(r, d)));
        s.handle("/qtrip/app/V1.0/drivers/specialcar/saveassessment", r -> withDriver(r, d -> assess(r, d)));
        s.handle(Q + "zc_driversstatistical", r -> withDriver(r, d -> statistics(r, d)));
        s.handle(Q + "zc_manualorderpay", r -> withDriver(r, d -> pay(r, d)));
        s.handle(Q + "zc_manualorderstatus", r -> withDriver(r, d -> payStatus(r, d)));
        s.handle("/qtrip/direction", r -> direction(r));
        s.handle("/qtrip/specialcar/putdaddress0", r -> putAddress(r));
    }

    private interface Body {
        JsonObject run(JsonObject driver) throws Exception;
    }

    /** Runs body for the logged-in driver, or answers login.out when the session is gone. */
    private static Object withDriver(Req r, Body body) throws Exception {
        JsonObject d = r.driver();
        if (d == null) {
            JsonObject o = reply("9001", "登录已失效，请重新登录");
            o.addProperty("code", "login.out");
            return o;
        }
        return body.run(d);
    }

    // ---------------------------------------------------------------- lists

    private JsonObject orderList(Req r, JsonObject d, String status, boolean ownOnly) {
        String org = org(r, d);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : objects(db().getAsJsonArray("orders"))) {
            if (!status.equals(str(o, "status")) || !org.equals(str(o, "orgcode"))) {
                continue;
            }
            if (ownOnly && !str(d, "drivernum").equals(str(o, "drivernum"))) {
                continue;
            }
            list.add(o);
        }
        final boolean newestFirst = ownOnly;
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = str(a, "departtime").compareTo(str(b, "departtime"));
                return newestFirst ? -c : c;
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(orderView(o));
        }
        JsonObject reply = reply(OK, "查询成功");
        reply.add("orderlist", out);
        return reply;
    }

    /** An order as the list screens read it (Order / CitycarRefundOrder). */
    private JsonObject orderView(JsonObject o) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"orderno", "passengerphone", "scheduleflag", "passengernum", "startname",
                "reachname", "startcode", "reachcode", "startaddress", "reachaddress", "departtime",
                "totalticketprice", "remarkitems", "drivernum", "refundreason", "refunddatetime"}) {
            v.addProperty(k, str(o, k));
        }
        v.addProperty("departtimeval", timeVal(str(o, "departtime")));
        v.addProperty("scheduleflagval", flagVal(str(o, "scheduleflag")));
        v.addProperty("refunddatetimeval", timeVal(str(o, "refunddatetime")));
        JsonObject pool = poolDriver(str(o, "drivernum"));
        v.addProperty("drivername", pool == null ? "" : str(pool, "drivername"));
        return v;
    }

    private JsonObject receive(Req r, JsonObject d) {
        JsonObject o = order(r.param("orderno"));
        if (o == null || !org(r, d).equals(str(o, "orgcode"))) {
            return reply("1001", "订单不存在");
        }
        if (!"waitreceive".equals(str(o, "status"))) {
            return reply("1002", "订单已被接单，请刷新");
        }
        o.addProperty("status", "waitdispatch");
        process(o, "企业已接单");
        return reply(OK, "接单成功");
    }

    // ---------------------------------------------------------------- dispatch

    private JsonObject queryDrivers(Req r, JsonObject d) {
        String org = org(r, d);
        String word = nz(r.param("word")).trim();
        JsonArray out = new JsonArray();
        for (JsonObject p : objects(db().getAsJsonArray("drivers"))) {
            if (!org.equals(str(p, "orgcode"))) {
                continue;
            }
            if (!word.isEmpty() && !str(p, "drivername").contains(word) && !str(p, "phone").contains(word)) {
                continue;
            }
            List<JsonObject> groups = groupsOf(str(p, "drivernum"), "waitserve");
            JsonArray processlist = new JsonArray();
            for (JsonObject g : groups) {
                List<JsonObject> orders = ordersOf(str(g, "innerorderno"));
                JsonObject t = new JsonObject();
                t.addProperty("scheduleflag", str(g, "scheduleflag"));
                t.addProperty("scheduleflagdescription", flagVal(str(g, "scheduleflag")));
                t.addProperty("passengernum", String.valueOf(sum(orders, "passengernum")));
                String first = firstDepart(orders);
                String last = lastDepart(orders);
                t.addProperty("firsttime", first);
                t.addProperty("lasttime", last);
                t.addProperty("timeval", timeVal(first));
                processlist.add(t);
            }
            JsonObject v = new JsonObject();
            v.addProperty("drivernum", str(p, "drivernum"));
            v.addProperty("drivername", str(p, "drivername"));
            v.addProperty("phone", str(p, "phone"));
            v.addProperty("processinfo", groups.isEmpty() ? "暂无待服务行程" : "待服务行程" + groups.size() + "个");
            // "0": the driver has open trips the orders can be added to (the app then shows them).
            v.addProperty("isdirect", groups.isEmpty() ? "1" : "0");
            v.add("processlist", processlist);
            out.add(v);
        }
        JsonObject reply = reply(OK, "查询成功");
        reply.add("driverslist", out);
        return reply;
    }

    private JsonObject processDetail(Req r, JsonObject d) {
        List<JsonObject> selected = new ArrayList<>();
        for (String no : orderNos(r.param("ordernolist"))) {
            JsonObject o = order(no);
            if (o != null) {
                selected.add(o);
            }
        }
        boolean allPin = !selected.isEmpty();
        for (JsonObject o : selected) {
            allPin &= "3".equals(str(o, "scheduleflag"));
        }
        JsonArray out = new JsonArray();
        for (JsonObject g : groupsOf(nz(r.param("drivernum")), "waitserve")) {
            String inner = str(g, "innerorderno");
            boolean holdsSelected = false;
            for (JsonObject o : selected) {
                holdsSelected |= inner.equals(str(o, "innerorderno"));
            }
            JsonObject v = groupView(g);
            // Orders can join only a 拼车 trip, only 拼车 orders, and not the trip they are already in.
            v.addProperty("isshowbtn", allPin && "3".equals(str(g, "scheduleflag")) && !holdsSelected ? "1" : "0");
            out.add(v);
        }
        JsonObject reply = reply(OK, "查询成功");
        reply.add("innerorderlist", out);
        return reply;
    }

    /** zc_dispachorder (orders waiting dispatch) and zc_reassignmentorder (orders already dispatched). */
    private JsonObject dispatch(Req r, JsonObject d, boolean reassign) {
        String org = org(r, d);
        JsonObject target = poolDriver(r.param("drivernum"));
        if (target == null || !org.equals(str(target, "orgcode"))) {
            return reply("1004", "司机不存在");
        }
        List<String> nos = orderNos(r.param("ordernolist"));
        if (nos.isEmpty()) {
            return reply("1005", "请选择订单");
        }
        List<JsonObject> orders = new ArrayList<>();
        for (String no : nos) {
            JsonObject o = order(no);
            if (o == null || !org.equals(str(o, "orgcode"))) {
                return reply("1001", "订单" + no + "不存在");
            }
            if (!(reassign ? "dispatched" : "waitdispatch").equals(str(o, "status"))) {
                return reply("1002", "订单" + no + "状态已变化，请刷新");
            }
            orders.add(o);
        }
        JsonObject group;
        if ("1".equals(r.param("isadd"))) {
            group = group(r.param("innerorderno"));
            if (group == null || !"waitserve".equals(str(group, "status"))
                    || !str(target, "drivernum").equals(str(group, "drivernum"))) {
                return reply("1006", "所选行程不可拼车");
            }
        } else {
            group = newGroup(org, target, orders.get(0));
        }
        for (JsonObject o : orders) {
            String old = str(o, "innerorderno");
            o.addProperty("status", "dispatched");
            o.addProperty("innerorderno", str(group, "innerorderno"));
            o.addProperty("drivernum", str(target, "drivernum"));
            o.addProperty("step", "0");
            process(o, (reassign ? "已改派给" : "已派单给") + str(target, "drivername"));
            if (reassign && !old.isEmpty() && !old.equals(str(group, "innerorderno")) && ordersOf(old).isEmpty()) {
                JsonObject g = group(old);
                if (g != null) {
                    g.addProperty("status", "cancelled");
                }
            }
        }
        return reply(OK, reassign ? "改派成功" : "派单成功");
    }

    private JsonObject newGroup(String org, JsonObject target, JsonObject first) {
        JsonObject db = db();
        int seq = db.has("seq") ? db.get("seq").getAsInt() + 1 : 1;
        db.addProperty("seq", seq);
        String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        JsonObject g = new JsonObject();
        g.addProperty("innerorderno", "IN" + day + String.format(Locale.ROOT, "%04d", seq));
        g.addProperty("orgcode", org);
        g.addProperty("drivernum", str(target, "drivernum"));
        g.addProperty("status", "waitserve");
        g.addProperty("scheduleflag", str(first, "scheduleflag"));
        g.addProperty("startname", str(first, "startname"));
        g.addProperty("reachname", str(first, "reachname"));
        String vehicleno = str(target, "vehicleno");
        JsonObject v = vehicle(vehicleno);
        g.addProperty("vehicleno", vehicleno);
        g.addProperty("vttypename", v == null ? "" : str(v, "vttypename"));
        g.addProperty("driveroperateflow", "0");
        g.addProperty("createtime", now());
        db.getAsJsonArray("innerorders").add(g);
        return g;
    }

    // ---------------------------------------------------------------- driver's trips

    private JsonObject innerOrders(Req r, JsonObject d, String status) {
        String org = org(r, d);
        JsonArray out = new JsonArray();
        for (JsonObject g : groupsOf(str(d, "drivernum"), status)) {
            if (org.equals(str(g, "orgcode"))) {
                out.add(groupView(g));
            }
        }
        JsonObject reply = reply(OK, "查询成功");
        reply.add("innerorderlist", out);
        return reply;
    }

    /** An innerorder with its orders, buttons computed from the trip and order state. */
    private JsonObject groupView(JsonObject g) {
        List<JsonObject> orders = ordersOf(str(g, "innerorderno"));
        String status = str(g, "status");
        JsonObject v = new JsonObject();
        for (String k : new String[]{"innerorderno", "vehicleno", "vttypename", "driveroperateflow", "scheduleflag",
                "startname", "reachname"}) {
            v.addProperty(k, str(g, k));
        }
        v.addProperty("selvehicleno", str(g, "vehicleno"));
        v.addProperty("scheduleflagval", flagVal(str(g, "scheduleflag")));
        v.addProperty("passengernum", String.valueOf(sum(orders, "passengernum")));
        v.addProperty("totalticketprice", money(sumMoney(orders)));
        JsonObject first = orders.isEmpty() ? null : orders.get(0);
        v.addProperty("startcode", first == null ? "" : str(first, "startcode"));
        v.addProperty("reachcode", first == null ? "" : str(first, "reachcode"));
        v.addProperty("navaddress", first == null ? "" : str(first, "navaddress"));
        v.addProperty("destination_region", first == null ? "" : str(first, "destination_region"));
        // The trip point is "lng,lat" (the order records keep "lat,lon").
        v.addProperty("coordinate", first == null ? "" : swap(str(first, "coordinate")));
        String[] button = groupButton(g, orders);
        v.addProperty("buttontype", button[0]);
        v.addProperty("buttontext", button[1]);
        JsonArray list = new JsonArray();
        for (JsonObject o : orders) {
            JsonObject ov = new JsonObject();
            for (String k : new String[]{"orderno", "passengerphone", "passengernum", "totalticketprice", "startaddress",
                    "reachaddress", "departtime", "remarkitems", "paystatus", "navaddress", "destination_region"}) {
                ov.addProperty(k, str(o, k));
            }
            ov.addProperty("departtimeval", timeVal(str(o, "departtime")));
            ov.addProperty("scheduleflagval", flagVal(str(o, "scheduleflag")));
            ov.addProperty("needinvoice", "1".equals(str(o, "needinvoice")) ? "需发票" : "");
            // The pick-up point "lng,lat" (the records keep "lat,lon"); coordinate names its system.
            ov.addProperty("origin", swap(str(o, "coordinate")));
            ov.addProperty("coordinate", "GPS");
            String[] b = orderButton(g, o);
            ov.addProperty("buttontype", b[0]);
            ov.addProperty("buttontext", b[1]);
            ov.addProperty("needselvehicle", "3".equals(b[0]) ? "1" : "0");
            ov.addProperty("warnmsg", "0".equals(str(o, "paystatus")) ? "乘客未支付，请向乘客收款" : "");
            list.add(ov);
        }
        v.add("orderlist", list);
        return v;
    }

    private static String[] groupButton(JsonObject g, List<JsonObject> orders) {
        if ("waitserve".equals(str(g, "status"))) {
            return new String[]{"1", "开始服务"};
        }
        if ("ontheroad".equals(str(g, "status"))) {
            return new String[]{"5", "全部送达"};
        }
        return new String[]{"", ""};
    }

    private static String[] orderButton(JsonObject g, JsonObject o) {
        if (!"ontheroad".equals(str(g, "status")) || "finished".equals(str(o, "status"))) {
            return new String[]{"", ""};
        }
        return "1".equals(str(o, "step")) ? new String[]{"4", "乘客下车"} : new String[]{"3", "乘客上车"};
    }

    private JsonObject vehicles(Req r, JsonObject d) {
        String org = org(r, d);
        String word = nz(r.param("word")).trim().toUpperCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonObject v : objects(db().getAsJsonArray("vehicles"))) {
            if (!org.equals(str(v, "orgcode"))) {
                continue;
            }
            String no = str(v, "vehicleno");
            if (!word.isEmpty() && !no.toUpperCase(Locale.ROOT).contains(word)) {
                continue;
            }
            boolean busy = false;
            for (JsonObject g : objects(db().getAsJsonArray("innerorders"))) {
                busy |= "ontheroad".equals(str(g, "status")) && no.equals(str(g, "vehicleno"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("vehicleno", no);
            o.addProperty("vttypename", str(v, "vttypename"));
            o.addProperty("processstate", busy ? "1" : "0");
            out.add(o);
        }
        JsonObject reply = reply(OK, "查询成功");
        reply.add("vehiclelist", out);
        return reply;
    }

    private JsonObject operation(Req r, JsonObject d) {
        JsonObject g = group(r.param("innerorderno"));
        if (g == null || !str(d, "drivernum").equals(str(g, "drivernum"))) {
            return reply("1001", "行程不存在");
        }
        String type = nz(r.param("buttontype"));
        String orderno = nz(r.param("orderno"));
        List<JsonObject> orders = ordersOf(str(g, "innerorderno"));
        boolean whole = orderno.equals(str(g, "innerorderno"));
        if (whole) {
            if (!type.equals(groupButton(g, orders)[0]) || type.isEmpty()) {
                return reply("1002", "行程状态已变化，请刷新后重试");
            }
            if ("1".equals(type)) {
                String vehicleno = nz(r.param("vehicleno"));
                if (!vehicleno.isEmpty()) {
                    setVehicle(g, vehicleno);
                }
                if (str(g, "vehicleno").isEmpty()) {
                    return reply("1007", "请先选择出车车辆");
                }
                g.addProperty("status", "ontheroad");
                for (JsonObject o : orders) {
                    o.addProperty("status", "ontheroad");
                    process(o, "司机开始服务");
                }
            } else {
                for (JsonObject o : orders) {
                    if (!"finished".equals(str(o, "status")) && !"1".equals(str(o, "step"))) {
                        return reply("1008", "还有乘客未上车");
                    }
                }
                for (JsonObject o : orders) {
                    finishOrder(o);
                }
                g.addProperty("status", "finished");
            }
            return reply(OK, "操作成功");
        }
        JsonObject o = order(orderno);
        if (o == null || !str(g, "innerorderno").equals(str(o, "innerorderno"))) {
            return reply("1001", "订单不存在");
        }
        if (type.isEmpty() || !type.equals(orderButton(g, o)[0])) {
            return reply("1002", "订单状态已变化，请刷新后重试");
        }
        if ("3".equals(type)) {
            String vehicleno = nz(r.param("vehicleno"));
            if (vehicleno.isEmpty()) {
                return reply("1007", "请选择出车车辆");
            }
            if (vehicle(vehicleno) == null) {
                return reply("1009", "车辆不存在");
            }
            setVehicle(g, vehicleno);
            o.addProperty("step", "1");
            process(o, "乘客已上车");
        } else {
            finishOrder(o);
            boolean all = true;
            for (JsonObject x : orders) {
                all &= "finished".equals(str(x, "status"));
            }
            if (all) {
                g.addProperty("status", "finished");
            }
        }
        return reply(OK, "操作成功");
    }

    private void setVehicle(JsonObject g, String vehicleno) {
        JsonObject v = vehicle(vehicleno);
        g.addProperty("vehicleno", vehicleno);
        g.addProperty("vttypename", v == null ? "" : str(v, "vttypename"));
    }

    private static void finishOrder(JsonObject o) {
        if (!"finished".equals(str(o, "status"))) {
            o.addProperty("status", "finished");
            o.addProperty("step", "2");
            process(o, "乘客已下车，行程结束");
        }
    }

    // ---------------------------------------------------------------- detail, rating, statistics

    private JsonObject ownOrder(Req r, JsonObject d) {
        JsonObject o = order(r.param("orderno"));
        if (o == null || !str(d, "drivernum").equals(str(o, "drivernum"))) {
            return null;
        }
        return o;
    }

    private JsonObject detail(Req r, JsonObject d) {
        JsonObject o = ownOrder(r, d);
        if (o == null) {
            return reply("1001", "订单不存在");
        }
        JsonObject v = reply(OK, "查询成功");
        for (String k : new String[]{"orderno", "createtime", "startname", "reachname", "startcode", "reachcode",
                "startaddress", "reachaddress", "departtime", "scheduleflag", "passengernum", "vehicletypename",
                "totalticketprice", "luggageamount", "remarkitems", "leavemessage", "needinvoice", "evaluatevalue"}) {
            v.addProperty(k, str(o, k));
        }
        String st = str(o, "status");
        v.addProperty("orderstatus", orderStatusCode(st));
        v.addProperty("statusval", statusVal(st));
        v.addProperty("departtimeval", timeVal(str(o, "departtime")));
        v.addProperty("scheduleflagval", flagVal(str(o, "scheduleflag")));
        v.addProperty("printTicket", "1".equals(str(o, "needinvoice")) ? "需要" : "不需要");
        String dt = str(o, "departtime");
        v.addProperty("printdepartdate", dt.length() >= 10 ? dt.substring(0, 10) : dt);
        v.addProperty("printdeparttime", dt.length() >= 16 ? dt.substring(11, 16) : "");
        JsonArray list = new JsonArray();
        if (o.has("process")) {
            for (JsonObject p : objects(o.getAsJsonArray("process"))) {
                list.add(p.deepCopy());
            }
        }
        v.add("orderprocesslist", list);
        return v;
    }

    private JsonObject assess(Req r, JsonObject d) {
        JsonObject o = ownOrder(r, d);
        if (o == null) {
            return reply("1001", "订单不存在");
        }
        if (!"finished".equals(str(o, "status"))) {
            return reply("1002", "订单未完成，不能评价");
        }
        double value;
        try {
            value = Double.parseDouble(nz(r.param("evaluatevalue")));
        } catch (NumberFormatException e) {
            return reply("1010", "评价分值无效");
        }
        if (value < 1 || value > 5) {
            return reply("1010", "评价分值应为1-5");
        }
        String text = String.format(Locale.ROOT, "%.1f", value);
        o.addProperty("evaluatevalue", text);
        process(o, "司机评价乘客" + text + "分");
        JsonObject reply = reply(OK, "评价成功");
        reply.addProperty("evaluatevalue", text);
        return reply;
    }

    private JsonObject statistics(Req r, JsonObject d) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        String month = today.substring(0, 7);
        double total = 0, todayAmount = 0, monthAmount = 0;
        int totalNum = 0, todayNum = 0;
        for (JsonObject o : objects(db().getAsJsonArray("orders"))) {
            if (!"finished".equals(str(o, "status")) || !str(d, "drivernum").equals(str(o, "drivernum"))) {
                continue;
            }
            double p = parse(str(o, "totalticketprice"));
            total += p;
            totalNum++;
            String dt = str(o, "departtime");
            if (dt.startsWith(today)) {
                todayAmount += p;
                todayNum++;
            }
            if (dt.startsWith(month)) {
                monthAmount += p;
            }
        }
        JsonObject reply = reply(OK, "查询成功");
        reply.addProperty("totalamount", money(total));
        reply.addProperty("totalordernum", String.valueOf(totalNum));
        reply.addProperty("todayamount", money(todayAmount));
        reply.addProperty("todayordernum", String.valueOf(todayNum));
        reply.addProperty("currentmonthamount", money(monthAmount));
        return reply;
    }

    // ---------------------------------------------------------------- payment

    /** Payment codes of the usual wallets: 18 digits starting 10-15, or 16-24 digits starting 25-30. */
    private static boolean validPayCode(String code) {
        return code.matches("1[0-5]\\d{16}") || code.matches("(2[5-9]|30)\\d{14,22}");
    }

    private JsonObject pay(Req r, JsonObject d) {
        JsonObject o = ownOrder(r, d);
        if (o == null) {
            return reply("1001", "订单不存在");
        }
        JsonObject payments = db().getAsJsonObject("payments");
        String orderno = str(o, "orderno");
        if ("1".equals(str(o, "paystatus"))) {
            return reply("2002", "该订单已支付");
        }
        String paytype = nz(r.param("paytype"));
        if ("1".equals(paytype)) {
            o.addProperty("paystatus", "1");
            payments.remove(orderno);
            process(o, "司机收取现金" + str(o, "totalticketprice") + "元");
            JsonObject reply = reply(OK, "收款成功");
            reply.addProperty("paystatus", "1");
            return reply;
        }
        if (!"0".equals(paytype)) {
            return reply("2003", "支付方式无效");
        }
        String code = nz(r.param("paybarcode")).trim();
        if (!validPayCode(code)) {
            return reply("2001", "付款码无效，请重新扫码");
        }
        JsonObject p = new JsonObject();
        p.addProperty("paybarcode", code);
        p.addProperty("since", System.currentTimeMillis());
        payments.add(orderno, p);
        JsonObject reply = reply(OK, "等待乘客确认支付");
        reply.addProperty("paystatus", "0");
        return reply;
    }

    /** The state of an order's payment; a scanned code waits for the wallet, which the stand-in never confirms. */
    private JsonObject payStatus(Req r, JsonObject d) {
        JsonObject o = ownOrder(r, d);
        if (o == null) {
            return reply("1001", "订单不存在");
        }
        String ps = "1".equals(str(o, "paystatus")) ? "1" : "0";
        JsonObject reply = reply(OK, "1".equals(ps) ? "支付成功" : "等待乘客支付");
        reply.addProperty("paystatus", ps);
        return reply;
    }

    // ---------------------------------------------------------------- map and location

    /** Driving estimate between two "lat,lon" points: straight distance x 1.3 at 40 km/h. */
    private static Object direction(Req r) {
        double[] a = point(r.param("origin"));
        double[] b = point(r.param("destination"));
        if (a == null || b == null) {
            return reply("3001", "坐标无效");
        }
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1, dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double meters = 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))) * 1.3;
        long seconds = Math.round(meters / (40000.0 / 3600));
        JsonObject reply = reply(OK, "查询成功");
        reply.addProperty("distance", String.valueOf(Math.round(meters)));
        reply.addProperty("distanceval", meters >= 1000
                ? String.format(Locale.ROOT, "%.1f公里", meters / 1000) : Math.round(meters) + "米");
        reply.addProperty("duration", String.valueOf(seconds));
        long minutes = Math.max(1, (seconds + 59) / 60);
        reply.addProperty("durationval", minutes >= 60 ? (minutes / 60) + "小时" + (minutes % 60) + "分钟" : minutes + "分钟");
        reply.addProperty("traffic_condition", "1");
        reply.addProperty("traffic_conditionval", "畅通");
        return reply;
    }

    /** Stores uploaded fixes per driver (last 500); status is a boolean, as HomeServer reads it. */
    private Object putAddress(Req r) {
        JsonObject d = r.driver();
        if (d == null) {
            JsonObject s = server.session(r.param("drivertoken"));
            d = s == null ? null : server.driverById(s.get("driverid").getAsString());
        }
        if (d == null) {
            JsonObject o = new JsonObject();
            o.addProperty("status", false);
            o.addProperty("code", "login.out");
            o.addProperty("message", "登录已失效，请重新登录");
            return o;
        }
        JsonArray points;
        try {
            JsonElement e = JsonParser.parseString(nz(r.param("origins")));
            points = e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (Exception e) {
            points = null;
        }
        if (points == null) {
            return BackendServer.fail("位置数据无效");
        }
        JsonObject all = db().getAsJsonObject("locations");
        String key = str(d, "id");
        JsonArray mine = all.has(key) ? all.getAsJsonArray(key) : new JsonArray();
        int accepted = 0;
        for (JsonElement e : points) {
            if (e.isJsonObject() && point(str(e.getAsJsonObject(), "origin")) != null) {
                mine.add(e.deepCopy());
                accepted++;
            }
        }
        while (mine.size() > 500) {
            mine.remove(0);
        }
        all.add(key, mine);
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("message", "上传成功" + accepted + "个位置");
        o.addProperty("count", accepted);
        return o;
    }

    // ---------------------------------------------------------------- records

    private JsonObject db() {
        return server.data("citycar");
    }

    /**
     * The request's orgcode when it is one of the driver's city-car organisations, else the driver's first
     * city-car organisation (getdriverorg, called without a business, may hand the app another business's org).
     */
    private static String org(Req r, JsonObject d) {
        String wanted = nz(r.param("orgcode"));
        String first = "";
        JsonElement orgs = d.get("organisations");
        if (orgs != null && orgs.isJsonObject() && orgs.getAsJsonObject().has("orglist")) {
            for (JsonObject o : objects(orgs.getAsJsonObject().getAsJsonArray("orglist"))) {
                String type = str(o, "businesstype");
                if ("cjyc".equals(type) || "zc".equals(type)) {
                    if (wanted.equals(str(o, "orgcode"))) {
                        return wanted;
                    }
                    first = first.isEmpty() ? str(o, "orgcode") : first;
                }
            }
        }
        return first;
    }

    private JsonObject order(String orderno) {
        for (JsonObject o : objects(db().getAsJsonArray("orders"))) {
            if (str(o, "orderno").equals(orderno)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject group(String innerorderno) {
        for (JsonObject g : objects(db().getAsJsonArray("innerorders"))) {
            if (str(g, "innerorderno").equals(innerorderno)) {
                return g;
            }
        }
        return null;
    }

    private List<JsonObject> groupsOf(String drivernum, String status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : objects(db().getAsJsonArray("innerorders"))) {
            if (str(g, "drivernum").equals(drivernum) && status.equals(str(g, "status"))) {
                out.add(g);
            }
        }
        return out;
    }

    /** The orders of a trip, in departure order. */
    private List<JsonObject> ordersOf(String innerorderno) {
        List<JsonObject> out = new ArrayList<>();
        if (innerorderno == null || innerorderno.isEmpty()) {
            return out;
        }
        for (JsonObject o : objects(db().getAsJsonArray("orders"))) {
            if (innerorderno.equals(str(o, "innerorderno"))) {
                out.add(o);
            }
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(a, "departtime").compareTo(str(b, "departtime"));
            }
        });
        return out;
    }

    private JsonObject poolDriver(String drivernum) {
        for (JsonObject p : objects(db().getAsJsonArray("drivers"))) {
            if (str(p, "drivernum").equals(drivernum)) {
                return p;
            }
        }
        return null;
    }

    private JsonObject vehicle(String vehicleno) {
        for (JsonObject v : objects(db().getAsJsonArray("vehicles"))) {
            if (str(v, "vehicleno").equals(vehicleno)) {
                return v;
            }
        }
        return null;
    }

    private static void process(JsonObject o, String text) {
        if (!o.has("process")) {
            o.add("process", new JsonArray());
        }
        JsonObject p = new JsonObject();
        p.addProperty("orderprocess", text);
        p.addProperty("createtime", now());
        o.getAsJsonArray("process").add(p);
    }

    // ---------------------------------------------------------------- small helpers

    private static JsonObject reply(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) {
            for (JsonElement e : a) {
                if (e.isJsonObject()) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** Order numbers from the app's JSON array text, e.g. ["A1","B2"]; also accepts "A1,B2". */
    private static List<String> orderNos(String text) {
        List<String> out = new ArrayList<>();
        String t = nz(text).trim();
        if (t.isEmpty()) {
            return out;
        }
        if (t.startsWith("[")) {
            try {
                for (JsonElement e : JsonParser.parseString(t).getAsJsonArray()) {
                    if (e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
                        out.add(e.getAsString());
                    }
                }
            } catch (Exception ignored) {
                // not an array
            }
            return out;
        }
        for (String s : t.split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private static int sum(List<JsonObject> list, String k) {
        int n = 0;
        for (JsonObject o : list) {
            n += (int) parse(str(o, k));
        }
        return n;
    }

    private static double sumMoney(List<JsonObject> list) {
        double n = 0;
        for (JsonObject o : list) {
            n += parse(str(o, "totalticketprice"));
        }
        return n;
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v);
    }

    private static String firstDepart(List<JsonObject> orders) {
        return orders.isEmpty() ? "" : str(orders.get(0), "departtime");
    }

    private static String lastDepart(List<JsonObject> orders) {
        return orders.isEmpty() ? "" : str(orders.get(orders.size() - 1), "departtime");
    }

    /** "2025-12-18 08:30" -> "12月18日 08:30". */
    private static String timeVal(String t) {
        if (t == null || t.length() < 16) {
            return nz(t);
        }
        return t.substring(5, 7) + "月" + t.substring(8, 10) + "日 " + t.substring(11, 16);
    }

    private static String flagVal(String flag) {
        return "3".equals(flag) ? "拼车" : "包车";
    }

    private static String statusVal(String status) {
        switch (status) {
            case "waitreceive": return "待接单";
            case "waitdispatch": return "待派单";
            case "dispatched": return "待服务";
            case "ontheroad": return "服务中";
            case "finished": return "已完成";
            case "refunded": return "已退款";
            default: return status;
        }
    }

    private static String orderStatusCode(String status) {
        switch (status) {
            case "waitreceive": return "0";
            case "waitdispatch": return "1";
            case "dispatched":
            case "ontheroad": return "2";
            case "finished": return "3";
            case "refunded": return "4";
            default: return "";
        }
    }

    private static double[] point(String s) {
        String[] p = nz(s).split(",");
        if (p.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(p[0].trim()), lon = Double.parseDouble(p[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lon) <= 180 ? new double[]{lat, lon} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String swap(String latLon) {
        String[] p = latLon.split(",");
        return p.length == 2 ? p[1] + "," + p[0] : latLon;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
