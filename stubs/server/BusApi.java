// Stand-in backend (see BackendServer): the bus-driver endpoints (bus/ area, DriverServer). Every
// request carries one form field "jsonrequest" holding the JSON request; replies are
// {"code":"0000","message":..,"data":..} (helpquery: {"publiceinfo":{"resultcode":..},"data":[..]}).
// Records are in data/bus.json: stations, per-driver station rights, menus, routes, schedules
// (dates kept as day offsets from today), tickets, vehicles, departure invoices, inspections.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves the bus-driver endpoints by reading and changing the shared in-memory "bus" records. Each
 * handler first builds a Ctx, which fails with code "login.out" when there is no session, or
 * "9999" when the driver lacks bus rights or jsonrequest won't parse. The list endpoints then
 * filter schedules, sorted by date and departure time, by station (the driver's default station
 * when none is given), date and flags, and page them ten rows at a time. operate accepts only a
 * button code that buttons() offers for the schedule's state, and "depart" adds at most one
 * invoice per schedule. Dates are today's date plus each record's day offset.
 */
public final class BusApi implements Api {

    private static final String P = "/drivermember/driver/v2.0/";
    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    @Override
    public void register(BackendServer s) {
        s.handle(P + "locationstation", this::locationStation);
        s.handle(P + "userauthorityquery", this::menu);
        s.handle(P + "departstationquery", this::stations);
        s.handle(P + "myjob/schedulepricequery", this::myTasks);
        s.handle(P + "yyjh/schedulepricequery", this::planTasks);
        s.handle(P + "check/schedulepricequery", this::checkPlans);
        s.handle(P + "checkdetail/schedulepricequery", this::checkList);
        s.handle(P + "operateschedule", this::operate);
        s.handle(P + "stopschedulereason", this::reasons);
        s.handle(P + "helpquery", this::helpQuery);
        s.handle(P + "check/schedulecheckticketdetail", this::checkDetail);
        s.handle(P + "checkticket", this::checkTicket);
        s.handle(P + "checkticketstationquery", this::checkStations);
        s.handle(P + "vehiclequery", this::vehicles);
        s.handle(P + "departinvoicequery", this::departInvoices);
        s.handle(P + "stationoutcheckquery", this::inspections);
        s.handle(P + "stationoutcheck", this::stationOutCheck);
    }

    // ---- endpoints ----

    private Object locationStation(Req r) {
        Ctx c = ctx(r);
        if (c.fail != null) return c.fail;
        String[] ll = str(c.q, "origin").split(",");
        double lat, lon;
        try {
            lat = Double.parseDouble(ll[0].trim());
            lon = Double.parseDouble(ll[1].trim());
        } catch (Exception e) {
            return fail("定位坐标无效");
        }
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonObject st : driverStations(c)) {
            double dl = st.get("lat").getAsDouble() - lat, dn = st.get("lon").getAsDouble() - lon;
            double d = dl * dl + dn * dn;
            if (d < bestD) {
                bestD = d;
                best = st;
            }
        }
        if (best == null) return fail("附近没有可用车站");
        JsonObject o = new JsonObject();
        o.addProperty("locationorgcode", str(best, "orgcode"));
        o.addProperty("locationorgname", str(best, "orgname"));
        o.addProperty("origin", str(best, "origin"));
        return ok(o);
    }

    private Object menu(Req r) {
        Ctx c = ctx(r);
        if (c.fail != null) return c.fail;
        String want = str(c.q, "targetorgcode");
        JsonObject st = want.isEmpty() ? station(c.bus, str(c.rights, "defaultstation")) : station(c.bus, want);
        if (st == null || !hasRight(c, str(st, "orgcode"))) return fail("您没有该车站的权限");
        String org = str(st, "orgcode");
        JsonArray groups = new JsonArray();
        for (JsonElement ge : c.bus.getAsJsonArray("menus")) {
            JsonObject g = ge.getAsJsonObject();
            if (g.has("stations") && !contains(g.getAsJsonArray("stations"), org)) continue;
            JsonObject group = new JsonObject();
            group.addProperty("id", str(g, "id"));
            group.addProperty("menulevel", "1");
            group.addProperty("menuorder", String.valueOf(groups.size() + 1));
            group.addProperty("groupname", str(g, "groupname"));
            group.addProperty("name", str(g, "groupname"));
            group.addProperty("istop", "1");
            group.addProperty("islaststage", "0");
            JsonArray items = new JsonArray();
            for (JsonElement ie : g.getAsJsonArray("items")) {
                JsonObject it = ie.getAsJsonObject();
                JsonObject m = new JsonObject();
                m.addProperty("id", str(it, "id"));
                m.addProperty("menulevel", "2");
                m.addProperty("menuorder", String.valueOf(items.size() + 1));
                m.addProperty("url", str(it, "url"));
                m.addProperty("icon", str(it, "icon"));
                m.addProperty("name", str(it, "name"));
                m.addProperty("istop", "0");
                m.addProperty("islaststage", "1");
                m.addProperty("badgeNum", "0");
                items.add(m);
            }
            group.add("menulist", items);
            groups.add(group);
        }
        JsonObject o = new JsonObject();
        o.addProperty("orgcode", org);
        o.addProperty("orgname", str(st, "orgname"));
        o.addProperty("drivercode", str(c.rights, "drivercode"));
        o.add("menubeans", groups);
        return ok(o);
    }

    private Object stations(Req r) {
        Ctx c = ctx(r);
        if (c.fail != null) return c.fail;
        JsonArray list = new JsonArray();
        for (JsonObject st : driverStations(c)) {
            JsonObject o = new JsonObject();
            o.addProperty("orgcode", str(st, "orgcode"));
            o.addProperty("orgname", str(st, "orgname"));
            o.addProperty("origin", str(st, "origin"));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("stationlist", list);
        return ok(o);
    }

    /** The driver's own schedules of one day at the station; isdeparted "1" = departed ones. */
    private Object myTasks(Req r) {
        Ctx c = ctx(r);
        if (c.fail != null) return c.fail;
        String org = org(c), date = str(c.q, "departdate"), departed = str(c.q, "isdeparted");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : schedules(c.bus)) {
            if (!org.equals(str(s, "orgcode")) || !str(c.driver, "id").equals(str(s, "driverid"))) continue;
            if (!date.isEmpty() && !date.equals(date(s))) continue;
            boolean isDeparted = isDeparted(s);
            if ("1".equals(departed) && !isDeparted) continue;
            if ("0".equals(departed) && isDeparted) continue;
            out.add(s);
        }
        return page(c, out);
    }

    /** The station's plan of one day, with optional filters (type, hide departed, delayed, route). */
    private Object planTasks(Req r) {
        Ctx c = ctx(r);
        if (c.fail != null) return c.fail;
        String org = org(c), date = str(c.q, "departdate"), type = str(c.q, "islineschedule"), route = str(c.q, "routeid");
        boolean hideDeparted = "1".equals(str(c.q, "isdeparted")), onlyLate = "1".equals(str(c.q, "isouttime"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : schedules(c.bus)) {
            if (!org.equals(str(s, "orgcode"))) continue;
            if (!date.isEmpty() && !date.equals(date(s))) continue;
            if (!type.isEmpty() && !type.equals(str(s, "islineschedule"))) continue;
            if (!route.isEmpty() && !route.equals(str(s, "routeid"))) continue;
            if (hideDeparted && isDeparted(s)) continue;
            if (onlyLate && !isLate(s)) continue;
            out.add(s);
        }
        return page(c, out);
    }

    /** Schedules of one day that can still be checked (reported, not stopped, not ended). */
    private Object checkPlans(Req r) {
        Ctx c = ctx(r);
        if (c.fail != null) return c.fail;
        String org = org(c), date = str(c.q, "departdate"), type = str(c.q, "islineschedule");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : schedules(c.bus)) {
            if (!org.equals(str(s, "orgcode"))) continue;
            if (!date.isEmpty() && !date.equals(date(s))) continue;
            if (!type.isEmpty() && !type.equals(str(s, "islineschedule"))) continue;
            if (str(s, "vehiclereportid").isEmpty() || "2".equals(str(s, "schedulestatus")) || isStopped(s)) continue;
            out.add(s);
        }
        return page(c, out);
    }

    /** Schedules in a date range; schedulestate "0" = reported, not departed, "1" = departed. */
    private Object checkList(Req r) {
        Ctx c = ctx(r);
        if (c.fail != null) return c.fail;
        String org = org(c), type = str(c.q, "islineschedule"), state = str(c.q, "schedulestate");
        String from = str(c.q, "startdate"), to = str(c.q, "enddate");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : schedules(c.bus)) {
            if (!org.equals(str(s, "orgcode"))) continue;
            if (!type.isEmpty() && !type.equals(str(s, "islineschedule"))) continue;
            if (!inRange(date(s), from, to)) continue;
            if (str(s, "vehiclereportid").isEmpty() || isStopped(s)) continue;
            if ("0".equals(state) && isDeparted(s)) continue;
            if ("1".equals(state) && !isDeparted(s)) continue;
            out.add(s);
        }
        return page(c, out);
    }

    private Object operate(Req r) {
        Ctx c = ctx(r);
        if (c.fail != null) return c.fail;
        JsonObject s = scheduleById(c.bus, str(c.q, "scheduleplanid"));
        if (s == null) return fail("班次不存在");
        String code = str(c.q, "buttoncode");
        boolean allowed = false;
        for (JsonElement b : buttons(s)) {
            if (code.equals(str(b.getAsJsonObject(), "buttoncode"))) allowed = true;
        }
        if (!allowed) return fail("当前班次状态不能执行该操作");
        String msg;
        switch (code) {
            case "depart":
                s.addProperty("schedulestatus", "1");
                addInvoice(c.bus, s);
                msg = "发车成功";
                break;
            case "arrive":
                s.addProperty("schedulestatus", "2");
                msg = "已到达";
                break;
            case "cancelreport":
                s.addProperty("vehiclereportid", "");
                msg = "已取消报班";
                break;
            case "stopschedule":
                String reason = str(c.q, "reason");
                if (reason.isEmpty()) return fail("请选择停班原因");
                s.addProperty("stopreason", reason);
                s.addProperty("schedulestatus", "2");
                msg = "停班成功";
                break;
            case "resumeschedule":
                s.addProperty("stopreason", "");
                s.addProperty("schedulestatus", "0");
                msg = "已恢复班次";
                break;
            default:
                return fail("不支持的操作：" + code);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "0000");
        o.addProperty("message", msg);
        return o;
    }

    private Object reasons(Req r) {
        Ctx c = ctx(r);
        if (c.fail != null) return c.fail;
        JsonObject o = new JsonObject();
        o.add("reasonList", c.bus.getAsJsonArray("reasons").deepCopy());
        return ok(o);
    }

    private Object helpQuery(Req r) {
        Ctx c = ctx(r);
        if (c.fail != null) return c.fail;
        JsonObject pub = c.q.has("publiceinfo") && c.q.get("publiceinfo").isJsonObject()
                ? c.q.getAsJsonObject("publiceinfo") : new JsonObject();
        String org = str(pub, "targetorgcode");
        if (org.isEmpty()) org = str(c.rights, "defaultstation");
        JsonArray list = new JsonArray();
        if ("route".equals(str(c.q, "type"))) {
            String word = str(c.q, "word").trim();
            for (JsonElement e : c.bus.getAsJsonArray("routes")) {
                JsonObject rt = e.getAsJsonObject();
                String label = str(rt, "departurePoint") + "-" + str(rt, "destinationPoint");
                if (!org.equals(str(rt, "orgcode")) || !label.contains(word)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", str(rt, "id"));
                o.addProperty("d1", label);
                o.addProperty("departurePoint", str(rt, "departurePoint"));
                o.addProperty("destinationPoint", str(rt, "destinationPoint"));
                list.add(o);
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("resultcode", "0000");
        info.addProperty("resultmsg", "成功");
        JsonObject o = new JsonObject();
        o.add("publiceinfo", info);
        o.addProperty("message", "成功");
        o.add("data", list);
        return o;
    }

    private Object checkDetail(Req r) {
        Ctx c = ctx(r);
        if (c.fail != null) return c.fail;
        JsonObject s = scheduleById(c.bus, str(c.q, "scheduleplanid"));
        if (s == null) {
            for (JsonObject x : schedules(c.bus)) {
                if (str(x, "schedulecode").equals(str(c.q, "schedulecode")) && date(x).equals(str(c.q, "departdate"))
                        && str(x, "orgcode").equals(org(c))) s = x;
            }
        }
        if (s == null) return fail("班次不存在");
        return ok(detail(c.bus, s));
    }

    private Object checkTicket(Req r) {
        Ctx c = ctx(r);
        if (c.fail != null) return c.fail;
        String input = str(c.q, "input").trim();
        if (input.isEmpty()) return fail("请输入票号");
        JsonObject s = scheduleById(c.bus, str(c.q, "scheduleplanid"));
        if (s == null) return fail("请先选择要检票的班次");
        if (isStopped(s) || "2".equals(str(s, "schedulestatus"))) return fail("该班次已结束或停班，不能检票");
        JsonObject ticket = null;
        for (JsonElement e : c.bus.getAsJsonArray("tickets")) {
            if (input.equalsIgnoreCase(str(e.getAsJsonObject(), "ticketno"))) ticket = e.getAsJsonObject();
        }
        if (ticket == null) return fail("票号" + input + "不存在");
        if (!str(s, "scheduleplanid").equals(str(ticket, "scheduleplanid"))) return fail("票号" + input + "不是本班次的车票");
        if (ticket.get("checked").getAsBoolean()) return fail("票号" + input + "已检票，请勿重复检票");
        ticket.addProperty("checked", true);
        ticket.addProperty("checkstationcode", str(c.q, "checkstationcode"));
        JsonObject o = ok(detail(c.bus, s));
        o.addProperty("message", "检票成功");
        return o;
    }

    private Object checkStations(Req r) {
        Ctx c = ctx(r);
        if (c.fail != null) return c.fail;
        JsonObject s = scheduleById(c.bus, str(c.q, "scheduleplanid"));
        JsonArray list = new JsonArray();
        if (s != null) {
            JsonObject o = new JsonObject();
            o.addProperty("stationcode", str(s, "startstationcode"));
            o.addProperty("stationname", str(s, "startstationname"));
            o.addProperty("departdate", date(s));
            o.addProperty("departtime", str(s, "departtime"));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("stationlist", list);
        return ok(o);
    }

    private Object vehicles(Req r) {
        Ctx c = ctx(r);
        if (c.fail != null) return c.fail;
        String word = str(c.q, "inputword").trim().toUpperCase();
        JsonArray list = new JsonArray();
        for (JsonElement e : c.bus.getAsJsonArray("vehicles")) {
            if (str(e.getAsJsonObject(), "vehicleno").toUpperCase().contains(word)) list.add(e.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("vehiclelist", list);
        return ok(o);
    }

    /** Departure invoices of the station, by date range (traffic list) or by vehicle (invoice picker). */
    private Object departInvoices(Req r) {
        Ctx c = ctx(r);
        if (c.fail != null) return c.fail;
        String org = org(c), from = str(c.q, "startdate"), to = str(c.q, "enddate"), vehicle = str(c.q, "vehicleno");
        List<JsonObject> out = new ArrayList<>();
        JsonArray all = c.bus.getAsJsonArray("departinvoices");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject inv = all.get(i).getAsJsonObject();
            JsonObject s = scheduleById(c.bus, str(inv, "scheduleplanid"));
            if (s == null || !org.equals(str(s, "orgcode"))) continue;
            if (!vehicle.isEmpty() && !vehicle.equals(str(s, "vehicleno"))) continue;
            if (!inRange(date(s), from, to)) continue;
            out.add(invoiceView(c.bus, inv, s));
        }
        int page = Math.max(1, intOf(str(c.q, "page"), 1));
        JsonObject o = new JsonObject();
        o.add("departinvoiceList", slice(out, c.q.has("page") ? page : 0));
        o.addProperty("pagecount", String.valueOf(pages(out.size())));
        return ok(o);
    }

    private Object inspections(Req r) {
        Ctx c = ctx(r);
        if (c.fail != null) return c.fail;
        String org = org(c), from = str(c.q, "startdate"), to = str(c.q, "enddate"), vehicle = str(c.q, "vehicleno");
        JsonArray list = new JsonArray();
        JsonArray all = c.bus.getAsJsonArray("inspections");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject ck = all.get(i).getAsJsonObject();
            JsonObject inv = invoiceById(c.bus, str(ck, "departinvoicesid"));
            JsonObject s = inv == null ? null : scheduleById(c.bus, str(inv, "scheduleplanid"));
            if (s == null || !org.equals(str(s, "orgcode"))) continue;
            if (!vehicle.isEmpty() && !vehicle.equals(str(s, "vehicleno"))) continue;
            String day = LocalDate.now().plusDays(ck.get("checkdayoffset").getAsInt()).toString();
            if (!inRange(day, from, to)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("departinvoicesid", str(ck, "departinvoicesid"));
            o.addProperty("vehicleno", str(s, "vehicleno"));
            o.addProperty("checktime", day + " " + str(ck, "checktime"));
            o.addProperty("checkid", str(ck, "checkid"));
            o.addProperty("checkimgbase64", str(ck, "checkimgbase64"));
            o.addProperty("lockstatus", str(ck, "lockstatus"));
            o.addProperty("lockreason", str(ck, "lockreason"));
            o.addProperty("routename", routeName(c.bus, s));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("stationoutcheckvolist", list);
        return ok(o);
    }

    private Object stationOutCheck(Req r) {
        Ctx c = ctx(r);
        if (c.fail != null) return c.fail;
        JsonObject inv = invoiceById(c.bus, str(c.q, "departinvoicesid"));
        if (inv == null) return fail("请选择运量单");
        if (str(c.q, "checkimgbase64").isEmpty()) return fail("请拍摄出站检查照片");
        String lock = "1".equals(str(c.q, "lockstatus")) ? "1" : "0";
        JsonObject ck = new JsonObject();
        ck.addProperty("checkid", "CK" + nextSeq(c.bus));
        ck.addProperty("departinvoicesid", str(inv, "departinvoiceid"));
        ck.addProperty("checkdayoffset", 0);
        ck.addProperty("checktime", LocalDateTime.now().format(TIME));
        ck.addProperty("lockstatus", lock);
        ck.addProperty("lockreason", str(c.q, "lockreason"));
        ck.addProperty("checkimgbase64", str(c.q, "checkimgbase64"));
        c.bus.getAsJsonArray("inspections").add(ck);
        if ("1".equals(lock)) {
            inv.addProperty("status", "1");
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "0000");
        o.addProperty("message", "1".equals(lock) ? "提交成功，运量单已冻结结算" : "提交成功");
        o.addProperty("data", str(ck, "checkid"));
        return o;
    }

    // ---- schedule views ----

    private static JsonObject page(Ctx c, List<JsonObject> rows) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject s : rows) views.add(taskView(c.bus, s));
        JsonObject o = new JsonObject();
        o.add("schedulepricelist", slice(views, Math.max(1, intOf(str(c.q, "page"), 1))));
        o.addProperty("pagecount", String.valueOf(pages(rows.size())));
        return ok(o);
    }

    private static JsonObject taskView(JsonObject bus, JsonObject s) {
        int sold = 0, checked = 0;
        for (JsonElement e : bus.getAsJsonArray("tickets")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "scheduleplanid").equals(str(s, "scheduleplanid"))) {
                sold++;
                if (t.get("checked").getAsBoolean()) checked++;
            }
        }
        JsonObject o = new JsonObject();
        for (String k : new String[]{"schedulecode", "departtime", "vehiclereportid", "islineschedule", "halfwaycount",
                "startstationname", "endstationname", "starttime", "endtime", "startstationcode", "endstationcode",
                "vehicleno", "scheduleplanid", "schedulestatus"}) {
            o.addProperty(k, str(s, k));
        }
        o.addProperty("departdate", date(s));
        o.addProperty("islineschedulename", "1".equals(str(s, "islineschedule")) ? "流水班" : "固定班");
        o.addProperty("sellednum", String.valueOf(sold));
        o.addProperty("residualnum", String.valueOf(Math.max(0, s.get("seatnum").getAsInt() - sold)));
        o.addProperty("checkednum", String.valueOf(checked));
        o.addProperty("schedulestatusname", statusName(s));
        o.add("buttonlist", buttons(s));
        return o;
    }

    private static String statusName(JsonObject s) {
        if (isStopped(s)) return "已停班";
        switch (str(s, "schedulestatus")) {
            case "1": return "已发车";
            case "2": return "已到达";
            default: return str(s, "vehiclereportid").isEmpty() ? "待报班" : "已报班";
        }
    }

    /** The actions open to a schedule in its present state. */
    private static JsonArray buttons(JsonObject s) {
        JsonArray a = new JsonArray();
        if (isStopped(s)) {
            a.add(button("resumeschedule", "恢复班次"));
        } else if ("0".equals(str(s, "schedulestatus"))) {
            if (str(s, "vehiclereportid").isEmpty()) {
                a.add(button("report", "报班"));
            } else {
                a.add(button("depart", "发车"));
                a.add(button("cancelreport", "取消报班"));
            }
            a.add(button("stopschedule", "停班"));
        } else if ("1".equals(str(s, "schedulestatus"))) {
            a.add(button("arrive", "到达"));
        }
        return a;
    }

    private static JsonObject button(String code, String name) {
        JsonObject b = new JsonObject();
        b.addProperty("buttoncode", code);
        b.addProperty("buttonname", name);
        return b;
    }

    private static JsonObject detail(JsonObject bus, JsonObject s) {
        JsonObject v = taskView(bus, s);
        JsonObject o = new JsonObject();
        o.addProperty("checkedcount", str(v, "checkednum"));
        o.addProperty("shouldcheckcount", str(v, "sellednum"));
        o.addProperty("checkorgcode", str(s, "orgcode"));
        JsonObject st = station(bus, str(s, "orgcode"));
        o.addProperty("checkorgname", st == null ? "" : str(st, "orgname"));
        o.addProperty("departtime", str(s, "departtime"));
        o.addProperty("starttime", str(s, "starttime"));
        o.addProperty("endtime", str(s, "endtime"));
        o.addProperty("islineschedule", str(s, "islineschedule"));
        o.addProperty("routename", routeName(bus, s));
        o.addProperty("schedulecode", str(s, "schedulecode"));
        o.addProperty("vehiclereportid", str(s, "vehiclereportid"));
        return o;
    }

    private static void addInvoice(JsonObject bus, JsonObject s) {
        if (invoiceOf(bus, str(s, "scheduleplanid")) != null) return;
        int n = nextSeq(bus);
        JsonObject inv = new JsonObject();
        inv.addProperty("departinvoiceid", "DI" + n);
        inv.addProperty("departinvoicesno", "YL" + LocalDate.now().getYear() + String.format("%04d", n));
        inv.addProperty("scheduleplanid", str(s, "scheduleplanid"));
        inv.addProperty("status", "0");
        inv.addProperty("createdayoffset", 0);
        inv.addProperty("createtime", LocalDateTime.now().format(TIME));
        bus.getAsJsonArray("departinvoices").add(inv);
    }

    private static JsonObject invoiceView(JsonObject bus, JsonObject inv, JsonObject s) {
        int count = 0;
        double money = 0;
        for (JsonElement e : bus.getAsJsonArray("tickets")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "scheduleplanid").equals(str(s, "scheduleplanid"))) {
                count++;
                money += Double.parseDouble(str(t, "price"));
            }
        }
        String status = str(inv, "status");
        String name;
        switch (status) {
            case "1": name = "已冻结"; break;
            case "2": name = "已结算"; break;
            case "3": name = "部分结算"; break;
            case "-1": name = "已作废"; break;
            default: name = "待结算";
        }
        JsonObject o = new JsonObject();
        o.addProperty("departinvoiceid", str(inv, "departinvoiceid"));
        o.addProperty("departinvoicesno", str(inv, "departinvoicesno"));
        o.addProperty("schedulecode", str(s, "schedulecode"));
        o.addProperty("departdate", date(s));
        o.addProperty("departtime", str(s, "departtime"));
        o.addProperty("routename", routeName(bus, s));
        o.addProperty("status", status);
        o.addProperty("statusname", name);
        o.addProperty("ticketcount", String.valueOf(count));
        o.addProperty("ticketmoney", String.format("%.2f", money));
        o.addProperty("totalmoney", String.format("%.2f", money));
        o.addProperty("createtime", LocalDate.now().plusDays(inv.get("createdayoffset").getAsInt()) + " " + str(inv, "createtime"));
        return o;
    }

    // ---- records ----

    private static final class Ctx {
        JsonObject bus, driver, rights, q;
        JsonObject fail;
    }

    /** Request context: bus records, logged-in driver with bus rights, parsed "jsonrequest". */
    private static Ctx ctx(Req r) {
        Ctx c = new Ctx();
        c.bus = r.data("bus");
        c.driver = r.driver();
        if (c.driver == null) {
            c.fail = new JsonObject();
            c.fail.addProperty("code", "login.out");
            c.fail.addProperty("message", "登录已失效，请重新登录");
            return c;
        }
        JsonObject drivers = c.bus.getAsJsonObject("drivers");
        String id = str(c.driver, "id");
        if (drivers == null || !drivers.has(id)) {
            c.fail = fail("您不是客运站司机，没有巴士业务权限");
            return c;
        }
        c.rights = drivers.getAsJsonObject(id);
        c.q = new JsonObject();
        String jr = r.param("jsonrequest");
        if (jr != null && !jr.trim().isEmpty()) {
            try {
                JsonElement e = JsonParser.parseString(jr);
                if (e.isJsonObject()) c.q = e.getAsJsonObject();
            } catch (Exception ex) {
                c.fail = fail("请求格式错误");
            }
        }
        return c;
    }

    /** The target station of a request; the driver's default one when absent. */
    private static String org(Ctx c) {
        String org = str(c.q, "targetorgcode");
        return org.isEmpty() ? str(c.rights, "defaultstation") : org;
    }

    private static boolean hasRight(Ctx c, String org) {
        return contains(c.rights.getAsJsonArray("stations"), org);
    }

    private static List<JsonObject> driverStations(Ctx c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.bus.getAsJsonArray("stations")) {
            if (hasRight(c, str(e.getAsJsonObject(), "orgcode"))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject station(JsonObject bus, String org) {
        return find(bus.getAsJsonArray("stations"), "orgcode", org);
    }

    private static List<JsonObject> schedules(JsonObject bus) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : bus.getAsJsonArray("schedules")) out.add(e.getAsJsonObject());
        out.sort((a, b) -> (date(a) + str(a, "departtime")).compareTo(date(b) + str(b, "departtime")));
        return out;
    }

    private static JsonObject scheduleById(JsonObject bus, String id) {
        return find(bus.getAsJsonArray("schedules"), "scheduleplanid", id);
    }

    private static JsonObject invoiceById(JsonObject bus, String id) {
        return find(bus.getAsJsonArray("departinvoices"), "departinvoiceid", id);
    }

    private static JsonObject invoiceOf(JsonObject bus, String planId) {
        return find(bus.getAsJsonArray("departinvoices"), "scheduleplanid", planId);
    }

    private static String routeName(JsonObject bus, JsonObject s) {
        JsonObject rt = find(bus.getAsJsonArray("routes"), "id", str(s, "routeid"));
        return rt == null ? str(s, "startstationname") + "-" + str(s, "endstationname")
                : str(rt, "departurePoint") + "-" + str(rt, "destinationPoint");
    }

    private static String date(JsonObject s) {
        return LocalDate.now().plusDays(s.get("dayoffset").getAsInt()).toString();
    }

    private static boolean isStopped(JsonObject s) {
        return !str(s, "stopreason").isEmpty();
    }

    private static boolean isDeparted(JsonObject s) {
        return !isStopped(s) && !"0".equals(str(s, "schedulestatus"));
    }

    /** Not yet departed although its departure time has passed. */
    private static boolean isLate(JsonObject s) {
        if (isStopped(s) || !"0".equals(str(s, "schedulestatus"))) return false;
        return (date(s) + " " + str(s, "departtime")).compareTo(
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))) < 0;
    }

    private static boolean inRange(String day, String from, String to) {
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    private static int nextSeq(JsonObject bus) {
        int n = bus.get("seq").getAsInt() + 1;
        bus.addProperty("seq", n);
        return n;
    }

    // ---- helpers ----

    private static int pages(int n) {
        return (n + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    /** Rows of a 1-based page; page 0 = all rows. */
    private static JsonArray slice(List<JsonObject> rows, int page) {
        JsonArray a = new JsonArray();
        int from = page <= 0 ? 0 : (page - 1) * PAGE_SIZE;
        int to = page <= 0 ? rows.size() : Math.min(rows.size(), from + PAGE_SIZE);
        for (int i = from; i < to; i++) a.add(rows.get(i));
        return a;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        if (a == null || value == null || value.isEmpty()) return null;
        for (JsonElement e : a) {
            if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean contains(JsonArray a, String v) {
        if (a == null) return false;
        for (JsonElement e : a) {
            if (v.equals(e.getAsString())) return true;
        }
        return false;
    }

    private static int intOf(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static String str(JsonObject o, String k) {
        if (o == null) return "";
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0000");
        o.addProperty("message", "成功");
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "9999");
        o.addProperty("message", msg);
        return o;
    }
}
