// Stand-in backend (see BackendServer): the special-line ("zx") endpoints of the app's specialline
// area (SpecaillineServer). Replies carry "status":"0000" (or another code) + "message".
// Records are in data/specialline.json: daily schedule templates (fixed "1" / flow "0"), vehicles,
// routes, sold tickets, refund requests and group orders. Per-date state (a "run": departure,
// arrived stations, flow check-ins, reserved seats, sale on/off) is created on first use under
// "runs" keyed "schedulecode|yyyyMMdd"; seed runs, tickets and refunds give dates as day offsets
// from today. Dates come in as yyyyMMdd or yyyy-MM-dd and go out as yyyy-MM-dd.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

public final class SpeciallineApi implements Api {

    private static final String Q = "/qtrip/app/v1.0/";
    private static final String S = "/qtrip/specialline/";
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter SHOW = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    private JsonObject db;
    private BackendServer server;

    @Override
    public void register(BackendServer s) {
        server = s;
        db = s.data("specialline");
        seed();
        // driver's schedules, departure and trip
        s.handle(Q + "zx_driversschedule", this::driverSchedules);
        s.handle(S + "predriverdepart0", this::preDepart);
        s.handle(S + "driverdepart0", this::depart);
        s.handle(S + "drivermanagerdepart0", this::managerDepart);
        s.handle(S + "driverreach0", this::reach);
        s.handle(Q + "zx_driversvehicle", this::vehicles);
        s.handle(Q + "zx_driverssellqrcode", this::sellQrcode);
        s.handle(Q + "zx_driversscheduleprocess", this::journey);
        s.handle(Q + "zx_driversarrivestation0", this::arriveStation);
        s.handle(Q + "zx_drivershistoryschedule0", this::history);
        // details
        s.handle(Q + "driverScheduleDetail", this::driverDetail);
        s.handle(Q + "zx_dispatcherScheduleDetail", this::dispatcherDetail);
        s.handle(Q + "zx_queryFlowSchedules", this::flowSchedules);
        s.handle(Q + "zx_queryseatinfo", this::seatInfo);
        s.handle(Q + "zx_dispatcherreservedseat0", this::reserveSeat);
        s.handle(S + "canceldepart", this::cancelDepart);
        s.handle(Q + "cancelcheckin", this::cancelCheckin);
        // tickets
        s.handle("/qtrip/app/v1.1/zx_driverCheckTicket0", this::checkTicket);
        s.handle("/qtrip/qtrip_zx_driverCheckTicket0", this::checkTicketByOrder);
        s.handle(Q + "zx_dispatcherqueryticket", this::queryTickets);
        s.handle(Q + "zx_queryoffstationticket0", this::offStationTickets);
        s.handle(Q + "zx_checkedticketpassengerlist", this::checkedPassengers);
        s.handle(Q + "flowcheckticketbelongvehicle", this::checkVehicles);
        s.handle(S + "print0", this::print);
        // dispatcher
        s.handle(Q + "zx_dispatcherschedule", this::dispatcherSchedules);
        s.handle(Q + "driverscheduleonoff", this::saleOnOff);
        s.handle(Q + "zx_querydrivers", this::drivers);
        s.handle(Q + "zx_reassignmentdrivers0", this::reassignDriver);
        s.handle(Q + "zx_reassignmentvehicle0", this::reassignVehicle);
        s.handle(Q + "zx_driverreassignmentflow", this::reassignmentFlow);
        // flow check-in (报班)
        s.handle(Q + "preparecheckin", this::prepareCheckin);
        s.handle(Q + "vehiclemaxcheckinlog", this::maxCheckinLog);
        s.handle(Q + "checkin", this::checkin);
        // group / discount tickets
        s.handle(Q + "driverGroupTicketOrderPrepare", this::groupPrepare);
        s.handle(Q + "driverGroupTicketCreateOrder", this::groupCreate);
        s.handle(Q + "driverGroupTicketCancelOrder", this::groupCancel);
        s.handle(Q + "driverGroupTicketpay", this::groupPay);
        s.handle(Q + "driverGroupTicketPayAgain", this::groupPayAgain);
        s.handle(Q + "driverGroupTicketquerypaystatus", this::groupPayStatus);
        s.handle(Q + "driverGroupTicketOrderDetail", this::groupOrderDetail);
        s.handle(Q + "zx_seachdriverorders", this::scanOrders);
        // refund audit
        s.handle(Q + "querySpecialrefund", this::refunds);
        s.handle(Q + "refundTickeOperator", this::refundOperate);
        // QR images (sell code, device init)
        s.handle("/qtrip/qrcode/sell", this::qrImage);
        s.handle("/qtrip/qrcode/init", this::qrImage);
    }

    // ---- seed: day offsets -> dates ----

    private void seed() {
        if (!db.has("runs")) db.add("runs", new JsonObject());
        for (JsonElement e : arr(db, "seedruns")) {
            JsonObject sr = e.getAsJsonObject().deepCopy();
            String date = offsetDate(sr.get("dayoffset").getAsInt());
            JsonObject run = run(sr.get("schedulecode").getAsString(), date);
            sr.remove("dayoffset");
            for (String k : sr.keySet()) run.add(k, sr.get(k));
        }
        for (JsonElement e : arr(db, "tickets")) {
            JsonObject t = e.getAsJsonObject();
            if (t.has("dayoffset")) {
                t.addProperty("departdate", offsetDate(t.get("dayoffset").getAsInt()));
                t.remove("dayoffset");
            }
            if (!t.has("ticketstatus")) t.addProperty("ticketstatus", "0");
        }
        for (JsonElement e : arr(db, "refunds")) {
            JsonObject f = e.getAsJsonObject();
            if (f.has("dayoffset")) {
                String d = show(offsetDate(f.get("dayoffset").getAsInt()));
                f.addProperty("createtime", d + " " + s(f, "createtime"));
                if (!s(f, "approvaltime").isEmpty()) f.addProperty("approvaltime", d + " " + s(f, "approvaltime"));
                f.remove("dayoffset");
            }
        }
    }

    // ---- driver's schedules ----

    private Object driverSchedules(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        String date = date(r);
        JsonArray list = new JsonArray();
        for (JsonObject sc : schedules()) {
            JsonObject row = driverRow(sc, date, d);
            if (row != null) list.add(row);
        }
        JsonObject o = ok();
        o.addProperty("checkticketbtnshow", "1");
        o.addProperty("iscanscancode", "1");
        o.add("schedulelist", list);
        return o;
    }

    /** The schedule as the driver sees it on a date, or null when it is not theirs (or is over). */
    private JsonObject driverRow(JsonObject sc, String date, JsonObject d) {
        String dn = s(d, "drivernum");
        JsonObject run = run(s(sc, "schedulecode"), date);
        JsonObject row = baseRow(sc, run, date);
        if (isFixed(sc)) {
            if (!dn.equals(s(run, "drivernum"))) return null;
            String st = s(run, "processstate");
            if ("2".equals(st) || "9".equals(st)) return null;
            row.add("button", button("0".equals(st) ? "1" : "2", "0".equals(st) ? "发车" : "行程中"));
            row.addProperty("processexplain", "");
        } else {
            JsonObject ci = activeCheckin(run, dn);
            if (ci == null && defaultVehicle(sc, dn) == null) return null;
            if (ci == null) {
                row.addProperty("vehicleno", defaultVehicle(sc, dn));
                row.addProperty("checkintime", "");
                row.add("button", button("0", "报班"));
                row.addProperty("processexplain", "请先%报班%后再发车检票");
            } else {
                row.addProperty("vehicleno", s(ci, "vehicleno"));
                row.addProperty("checkintime", s(ci, "checkintime"));
                boolean running = "1".equals(s(ci, "travelstatus"));
                row.add("button", button(running ? "2" : "1", running ? "行程中" : "发车"));
                row.addProperty("planstarttime", running ? "已发车 " + s(ci, "starttime") : "报班 " + s(ci, "checkintime"));
                row.addProperty("processexplain", "");
            }
            row.addProperty("drivernum", dn);
            row.addProperty("drivername", s(d, "name"));
            row.addProperty("driverphone", s(d, "username"));
        }
        return row;
    }

    private JsonObject baseRow(JsonObject sc, JsonObject run, String date) {
        List<JsonObject> st = stations(sc);
        List<JsonObject> sold = tickets(s(sc, "schedulecode"), date);
        JsonObject row = new JsonObject();
        row.addProperty("orgcode", s(db.getAsJsonObject("org"), "orgcode"));
        row.addProperty("schedulecode", s(sc, "schedulecode"));
        row.addProperty("scheduletype", s(sc, "scheduletype"));
        row.addProperty("scheduletypeval", isFixed(sc) ? "跑班" : "摆渡");
        row.addProperty("departdate", show(date));
        row.addProperty("departtime", s(sc, "departtime"));
        row.addProperty("headdeparttime", isFixed(sc) ? s(sc, "departtime") : s(sc, "headdeparttime"));
        row.addProperty("departname", s(st.get(0), "stationname"));
        row.addProperty("reachname", s(st.get(st.size() - 1), "stationname"));
        row.addProperty("processstate", s(run, "processstate"));
        row.addProperty("sellticketnum", String.valueOf(sold.size()));
        row.addProperty("sellticketnumval", "已售" + sold.size() + "/" + s(sc, "totalseatnum"));
        row.addProperty("isshowsellqrcode", canSell(sc, run) ? "1" : "0");
        int take = 0, send = 0;
        for (JsonObject t : sold) {
            if (s(t, "from").equals(s(st.get(0), "stationcode"))) take++;
            if (s(t, "to").equals(s(st.get(st.size() - 1), "stationcode"))) send++;
        }
        row.addProperty("takepassengernum", String.valueOf(take));
        row.addProperty("sendpassengernum", String.valueOf(send));
        row.addProperty("vehicleno", s(run, "vehicleno"));
        row.addProperty("drivernum", s(run, "drivernum"));
        JsonObject drv = driverByNum(s(run, "drivernum"));
        row.addProperty("drivername", drv == null ? "" : s(drv, "name"));
        row.addProperty("driverphone", drv == null ? "" : s(drv, "username"));
        row.addProperty("checkintime", "");
        row.addProperty("planstarttime", "");
        return row;
    }

    // ---- departure ----

    private Object preDepart(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        String code = p(r, "schedulecode");
        String date = date(r);
        String dn = p(r, "drivernum").isEmpty() ? s(d, "drivernum") : p(r, "drivernum");
        JsonObject sc = schedule(code);
        if (sc == null) return fail("0003", "班次不存在");
        // An open trip of the same driver on another schedule must be ended first.
        for (JsonObject o : schedules()) {
            for (String day : new String[]{date, offsetDate(-1)}) {
                JsonObject run = existingRun(s(o, "schedulecode"), day);
                if (run == null || (s(o, "schedulecode").equals(code) && day.equals(date))) continue;
                boolean open = isFixed(o) ? "1".equals(s(run, "processstate")) && dn.equals(s(run, "drivernum"))
                        : runningCheckin(run, dn) != null;
                if (open) {
                    JsonObject res = fail("0001", "您还有未结束的行程【" + s(o, "schedulecode") + " " + show(day)
                            + "】，是否结束该行程？");
                    res.addProperty("schedulecode", s(o, "schedulecode"));
                    res.addProperty("departdate", show(day));
                    return res;
                }
            }
        }
        JsonObject res = ok();
        res.addProperty("schedulecode", code);
        res.addProperty("departdate", show(date));
        String planned = isFixed(sc) ? s(sc, "departtime") : null;
        if (planned != null && date.equals(offsetDate(0))) {
            long early = java.time.Duration.between(LocalTime.now(), LocalTime.parse(planned, HM)).toMinutes();
            if (early > 30) {
                res.addProperty("status", "0002");
                res.addProperty("message", "距计划发车时间" + planned + "还有" + early + "分钟，确认提前发车？");
            }
        }
        return res;
    }

    private Object depart(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        return doDepart(p(r, "schedulecode"), date(r), p(r, "vehicleno"), s(d, "drivernum"));
    }

    private Object managerDepart(Req r) {
        if (r.driver() == null) return loginOut();
        JsonObject res = (JsonObject) doDepart(p(r, "schedulecode"), date(r), p(r, "vehicleno"), p(r, "drivernum"));
        if (res.has("departtype")) res.addProperty("message", "发车成功");
        return res;
    }

    private Object doDepart(String code, String date, String vehicleno, String dn) {
        JsonObject sc = schedule(code);
        if (sc == null) return fail("0003", "班次不存在");
        JsonObject run = run(code, date);
        String now = LocalTime.now().format(HMS);
        if (isFixed(sc)) {
            if (!"0".equals(s(run, "processstate"))) return fail("0004", "该班次当前不能发车");
            if (!vehicleno.isEmpty()) run.addProperty("vehicleno", vehicleno);
            run.addProperty("processstate", "1");
            run.addProperty("starttime", now);
            run.add("arrived", new JsonArray());
            arr(run, "arrived").add(s(stations(sc).get(0), "stationcode"));
        } else {
            JsonObject ci = null;
            for (JsonObject c : checkins(run)) {
                if (dn.equals(s(c, "drivernum")) && "0".equals(s(c, "travelstatus"))
                        && (vehicleno.isEmpty() || vehicleno.equals(s(c, "vehicleno")))) ci = c;
            }
            if (ci == null) return fail("0004", "请先报班后再发车");
            ci.addProperty("travelstatus", "1");
            ci.addProperty("starttime", now);
            JsonArray a = new JsonArray();
            a.add(s(stations(sc).get(0), "stationcode"));
            ci.add("arrived", a);
        }
        JsonObject res = ok();
        res.addProperty("departtype", "1");
        res.addProperty("message", "发车成功");
        return res;
    }

    private Object reach(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        String code = p(r, "schedulecode");
        JsonObject sc = schedule(code);
        if (sc == null) return fail("0003", "班次不存在");
        JsonObject run = run(code, date(r));
        String now = LocalTime.now().format(HMS);
        JsonArray all = new JsonArray();
        for (JsonObject st : stations(sc)) all.add(s(st, "stationcode"));
        if (isFixed(sc)) {
            if (!"1".equals(s(run, "processstate"))) return fail("0004", "该班次不在行程中");
            run.addProperty("processstate", "2");
            run.addProperty("endtime", now);
            run.add("arrived", all);
        } else {
            JsonObject ci = runningCheckin(run, s(d, "drivernum"));
            if (ci == null) return fail("0004", "没有进行中的行程");
            ci.addProperty("travelstatus", "2");
            ci.addProperty("endtime", now);
            ci.add("arrived", all);
        }
        JsonObject res = ok();
        res.addProperty("departtype", "2");
        res.addProperty("message", "行程已结束");
        return res;
    }

    private Object vehicles(Req r) {
        if (r.driver() == null) return loginOut();
        String word = p(r, "word").toUpperCase();
        Set<String> busy = busyVehicles(date(r));
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(db, "vehicles")) {
            JsonObject v = e.getAsJsonObject();
            if (!word.isEmpty() && !s(v, "vehicleno").toUpperCase().contains(word)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("vehicleno", s(v, "vehicleno"));
            o.addProperty("processstate", busy.contains(s(v, "vehicleno")) ? "1" : "0");
            o.addProperty("vehicleteamname", s(v, "vehicleteamname"));
            o.addProperty("vttypename", s(v, "vttypename") + " " + s(v, "seats") + "座");
            list.add(o);
        }
        JsonObject res = ok();
        res.add("vehiclelist", list);
        return res;
    }

    private Object sellQrcode(Req r) {
        if (r.driver() == null) return loginOut();
        String code = p(r, "schedulecode");
        String date = date(r);
        JsonObject sc = schedule(code);
        if (sc == null) return fail("0003", "班次不存在");
        JsonObject run = run(code, date);
        JsonObject station = currentStation(sc, isFixed(sc) ? arr(run, "arrived") : arrivedOf(run, r));
        JsonObject res = ok();
        res.addProperty("stationname", s(station, "stationname"));
        res.addProperty("sellexplain", "乘客扫码即可购买本班次车票，当前已售%" + tickets(code, date).size() + "%张");
        res.addProperty("iscansell", canSell(sc, run) ? "1" : "0");
        res.addProperty("qrcodeurl", "/qrcode/sell?schedulecode=" + code + "&departdate=" + date
                + "&stationcode=" + s(station, "stationcode"));
        return res;
    }

    // ---- trip (我的行程) ----

    private Object journey(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        String code = p(r, "schedulecode");
        String date = date(r);
        JsonObject sc = schedule(code);
        if (sc == null) return fail("0003", "班次不存在");
        JsonObject run = run(code, date);
        JsonObject res = ok();
        String vehicleno, checkintime = "", state, drivernum;
        JsonArray arrived;
        if (isFixed(sc)) {
            vehicleno = s(run, "vehicleno");
            drivernum = s(run, "drivernum");
            state = s(run, "processstate");
            arrived = arr(run, "arrived");
        } else {
            JsonObject ci = runningCheckin(run, s(d, "drivernum"));
            if (ci == null) ci = lastCheckin(run, s(d, "drivernum"));
            if (ci == null) return fail("0004", "您在该班次没有报班记录");
            vehicleno = s(ci, "vehicleno");
            checkintime = s(ci, "checkintime");
            drivernum = s(ci, "drivernum");
            String ts = s(ci, "travelstatus");
            state = "1".equals(ts) ? "1" : "2".equals(ts) ? "2" : "0";
            arrived = arr(ci, "arrived");
        }
        List<JsonObject> st = stations(sc);
        List<JsonObject> sold = tickets(code, date);
        int checked = 0;
        for (JsonObject t : sold) if ("1".equals(s(t, "checkstatus"))) checked++;
        JsonObject drv = driverByNum(drivernum);
        res.addProperty("schedulecode", code);
        res.addProperty("departdate", show(date));
        res.addProperty("scheduletype", s(sc, "scheduletype"));
        res.addProperty("orgcode", s(db.getAsJsonObject("org"), "orgcode"));
        res.addProperty("processstateval", "2".equals(state) ? "行程结束" : "1".equals(state) ? "行程中" : "待发车");
        res.addProperty("processexplain", "已检%" + checked + "%人，未检%" + (sold.size() - checked) + "%人");
        res.addProperty("residualnumber", "余座" + Math.max(0, num(sc, "totalseatnum") - sold.size()) + "/" + s(sc, "totalseatnum"));
        res.addProperty("isshowsellbtn", canSell(sc, run) && !"2".equals(state) ? "1" : "0");
        res.addProperty("isExhibition", s(sc, "isExhibition"));
        res.addProperty("workersnum", String.valueOf(count(sold, "isworker", "1")));
        res.addProperty("passengernum", String.valueOf(count(sold, "isworker", "0")));
        res.addProperty("initqrcodeurl", "/qrcode/init?vehicleno=" + vehicleno);
        res.addProperty("iscoodinatecovertor", "0");
        res.addProperty("checkintime", checkintime);
        res.addProperty("drivernum", drivernum);
        res.addProperty("drivername", drv == null ? "" : s(drv, "name"));
        res.addProperty("vehicleno", vehicleno);
        res.addProperty("headdeparttime", isFixed(sc) ? s(sc, "departtime") : s(sc, "headdeparttime"));
        res.addProperty("departtime", s(sc, "departtime"));
        res.addProperty("totalseatnum", s(sc, "totalseatnum"));
        res.addProperty("totalsellticketnum", String.valueOf(sold.size()));
        res.addProperty("checkticketnum", String.valueOf(checked));
        JsonArray via = new JsonArray();
        boolean nextMarked = false;
        String base = isFixed(sc) ? s(sc, "departtime") : (checkintime.isEmpty() ? s(sc, "headdeparttime") : checkintime.substring(0, 5));
        for (int i = 0; i < st.size(); i++) {
            JsonObject sta = st.get(i);
            String sCode = s(sta, "stationcode");
            boolean reached = contains(arrived, sCode);
            JsonObject v = new JsonObject();
            v.addProperty("stationcode", sCode);
            v.addProperty("stationname", s(sta, "stationname"));
            v.addProperty("stationorder", String.valueOf(i + 1));
            v.addProperty("departtime", plus(base, num(sta, "minutes")));
            v.addProperty("traveltime", i == 0 ? "" : "约" + (num(sta, "minutes") - num(st.get(i - 1), "minutes")) + "分钟");
            v.addProperty("travelstatus", reached ? "1" : "0");
            String btn = "0";
            if ("1".equals(state) && !reached && !nextMarked) {
                btn = i == st.size() - 1 ? "2" : "1";
                nextMarked = true;
            } else if (reached && i > 0) {
                btn = "3";
            }
            v.addProperty("isshowoperationbtn", btn);
            int on = 0, off = 0, chk = 0;
            for (JsonObject t : sold) {
                if (sCode.equals(s(t, "from"))) {
                    on++;
                    if ("1".equals(s(t, "checkstatus"))) chk++;
                }
                if (sCode.equals(s(t, "to"))) off++;
            }
            v.addProperty("sellticketnum", String.valueOf(on));
            v.addProperty("checkticketnum", String.valueOf(chk));
            v.addProperty("startnum", String.valueOf(on));
            v.addProperty("endnum", String.valueOf(off));
            via.add(v);
        }
        res.add("routevialist", via);
        return res;
    }

    private Object arriveStation(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        String code = p(r, "schedulecode");
        JsonObject sc = schedule(code);
        if (sc == null) return fail("0003", "班次不存在");
        JsonObject run = run(code, date(r));
        JsonArray arrived;
        if (isFixed(sc)) {
            if (!"1".equals(s(run, "processstate"))) return fail("0004", "该班次不在行程中");
            arrived = arr(run, "arrived");
            if (!run.has("arrived")) run.add("arrived", arrived);
        } else {
            JsonObject ci = runningCheckin(run, s(d, "drivernum"));
            if (ci == null) return fail("0004", "没有进行中的行程");
            arrived = arr(ci, "arrived");
            if (!ci.has("arrived")) ci.add("arrived", arrived);
        }
        String stationcode = p(r, "stationcode");
        JsonObject station = null;
        for (JsonObject st : stations(sc)) if (stationcode.equals(s(st, "stationcode"))) station = st;
        if (station == null) return fail("0005", "站点不存在");
        if (!contains(arrived, stationcode)) arrived.add(stationcode);
        JsonObject res = ok();
        res.addProperty("message", "已到达" + s(station, "stationname"));
        return res;
    }

    private Object history(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        String dn = s(d, "drivernum");
        List<JsonObject> rows = new ArrayList<>();
        for (java.util.Map.Entry<String, JsonElement> en : db.getAsJsonObject("runs").entrySet()) {
            JsonObject run = en.getValue().getAsJsonObject();
            JsonObject sc = schedule(s(run, "schedulecode"));
            if (sc == null) continue;
            String date = s(run, "departdate");
            if (isFixed(sc)) {
                if ("2".equals(s(run, "processstate")) && dn.equals(s(run, "drivernum"))) {
                    rows.add(historyRow(sc, date, s(run, "vehicleno"), "", s(run, "starttime")));
                }
            } else {
                for (JsonObject c : checkins(run)) {
                    if ("2".equals(s(c, "travelstatus")) && dn.equals(s(c, "drivernum"))) {
                        rows.add(historyRow(sc, date, s(c, "vehicleno"), s(c, "checkintime"), s(c, "starttime")));
                    }
                }
            }
        }
        rows.sort((a, b) -> (s(b, "departdate") + s(b, "departtime")).compareTo(s(a, "departdate") + s(a, "departtime")));
        JsonArray list = new JsonArray();
        for (JsonObject o : rows) list.add(o);
        JsonObject res = ok();
        res.add("schedulelist", list);
        return res;
    }

    private JsonObject historyRow(JsonObject sc, String date, String vehicleno, String checkintime, String start) {
        List<JsonObject> st = stations(sc);
        JsonObject o = new JsonObject();
        o.addProperty("schedulecode", s(sc, "schedulecode"));
        o.addProperty("departdate", show(date));
        o.addProperty("departtime", start.isEmpty() ? s(sc, "departtime") : start.substring(0, 5));
        o.addProperty("headdeparttime", isFixed(sc) ? s(sc, "departtime") : s(sc, "headdeparttime"));
        o.addProperty("departname", s(st.get(0), "stationname"));
        o.addProperty("reachname", s(st.get(st.size() - 1), "stationname"));
        o.addProperty("checkintime", checkintime);
        o.addProperty("vehicleno", vehicleno);
        o.addProperty("scheduletype", s(sc, "scheduletype"));
        o.addProperty("scheduletypeval", isFixed(sc) ? "跑班" : "摆渡");
        List<JsonObject> sold = tickets(s(sc, "schedulecode"), date);
        int n = 0;
        for (JsonObject t : sold) {
            if (checkintime.isEmpty() || (vehicleno.equals(s(t, "vehicleno")) && checkintime.equals(s(t, "checkintime")))) n++;
        }
        o.addProperty("passengernum", String.valueOf(n));
        return o;
    }

    // ---- schedule details ----

    private Object driverDetail(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        String code = p(r, "schedulecode");
        JsonObject sc = schedule(code);
        if (sc == null) return fail("0003", "班次不存在");
        String date = date(r);
        JsonObject run = run(code, date);
        JsonObject res = detail(sc, run, date, false);
        if (!isFixed(sc)) {
            // The driver's own run of the flow schedule: the one at checkintime, else their latest.
            String ct = p(r, "checkintime");
            JsonArray mine = new JsonArray();
            JsonObject pick = null;
            for (JsonObject c : checkins(run)) {
                if (!ct.isEmpty() ? ct.equals(s(c, "checkintime")) : s(d, "drivernum").equals(s(c, "drivernum"))) pick = c;
            }
            if (pick != null) mine.add(flowRow(sc, run, pick, false));
            res.add("flowoperationscheduleList", mine);
        }
        return res;
    }

    private Object dispatcherDetail(Req r) {
        if (r.driver() == null) return loginOut();
        String code = p(r, "schedulecode");
        JsonObject sc = schedule(code);
        if (sc == null) return fail("0003", "班次不存在");
        String date = date(r);
        return detail(sc, run(code, date), date, true);
    }

    private Object flowSchedules(Req r) {
        if (r.driver() == null) return loginOut();
        String code = p(r, "schedulecode");
        JsonObject sc = schedule(code);
        if (sc == null) return fail("0003", "班次不存在");
        String date = date(r);
        return detail(sc, run(code, date), date, false);
    }

    private JsonObject detail(JsonObject sc, JsonObject run, String date, boolean dispatcher) {
        String code = s(sc, "schedulecode");
        List<JsonObject> st = stations(sc);
        List<JsonObject> sold = tickets(code, date);
        int checked = count(sold, "checkstatus", "1");
        String state = s(run, "processstate");
        JsonObject drv = driverByNum(s(run, "drivernum"));
        JsonObject res = ok();
        res.addProperty("schedulecode", code);
        res.addProperty("orgcode", s(db.getAsJsonObject("org"), "orgcode"));
        res.addProperty("departdate", show(date));
        res.addProperty("departtime", s(sc, "departtime"));
        res.addProperty("headdeparttime", isFixed(sc) ? s(sc, "departtime") : s(sc, "headdeparttime"));
        res.addProperty("scheduletype", s(sc, "scheduletype"));
        res.addProperty("scheduletypeval", isFixed(sc) ? "跑班" : "摆渡");
        res.addProperty("processstate", state);
        res.addProperty("processstatevalue", stateName(state));
        res.addProperty("vehicleno", s(run, "vehicleno"));
        res.addProperty("drivernum", s(run, "drivernum"));
        res.addProperty("drivername", drv == null ? "" : s(drv, "name"));
        res.addProperty("totalseatnum", s(sc, "totalseatnum"));
        JsonObject reserved = reserved(run);
        int reservedNum = num(reserved, "seatnum");
        int canReserve = Math.max(0, Math.min(num(sc, "maxreserveseatnumber"), num(sc, "totalseatnum") - sold.size()) - reservedNum);
        res.addProperty("reservedseatnum", String.valueOf(reservedNum));
        res.addProperty("maxreserveseatnumber", String.valueOf(canReserve));
        res.addProperty("isshowreserved", isFixed(sc) && "0".equals(state) ? "1" : "0");
        res.addProperty("selectseat", s(sc, "selectseat"));
        res.addProperty("sellticketnum", String.valueOf(sold.size()));
        res.addProperty("sellticketnumval", "已售" + sold.size() + "/" + s(sc, "totalseatnum"));
        res.addProperty("checkticketnum", String.valueOf(checked));
        res.addProperty("nocheckticketnum", String.valueOf(sold.size() - checked));
        res.addProperty("needinvoicenum", "0");
        res.addProperty("isExhibition", s(sc, "isExhibition"));
        res.addProperty("workersnum", String.valueOf(count(sold, "isworker", "1")));
        res.addProperty("passengernum", String.valueOf(count(sold, "isworker", "0")));
        int take = 0, send = 0;
        for (JsonObject t : sold) {
            if (s(t, "from").equals(s(st.get(0), "stationcode"))) take++;
            if (s(t, "to").equals(s(st.get(st.size() - 1), "stationcode"))) send++;
        }
        res.addProperty("takepassengernum", String.valueOf(take));
        res.addProperty("sendpassengernum", String.valueOf(send));
        res.addProperty("startnum", String.valueOf(sold.size()));
        res.addProperty("endnum", String.valueOf(sold.size()));
        res.addProperty("groupticketbutton", !isFixed(sc) || !"2".equals(state) ? 1 : 0);
        res.addProperty("isdriverdiscount", "1");
        res.addProperty("initqrcodeurl", "/qrcode/init?vehicleno=" + s(run, "vehicleno"));
        res.addProperty("iscoodinatecovertor", "0");
        JsonArray buttons = new JsonArray();
        if (dispatcher && isFixed(sc) && "0".equals(state)) buttons.add(button("7", "停发"));
        res.add("buttons", buttons);
        JsonArray items = new JsonArray();
        items.add(item("线路", routeName(sc)));
        items.add(item("班次", code));
        items.add(item("发车日期", show(date)));
        items.add(item("班次类型", isFixed(sc) ? "跑班" : "摆渡"));
        items.add(item("座位数", s(sc, "totalseatnum")));
        items.add(item("售票状态", canSell(sc, run) ? "在售" : "停售"));
        res.add("itemResponses", items);
        res.add("routevialist", stationStats(sc, sold, isFixed(sc) ? s(sc, "departtime") : s(sc, "headdeparttime")));
        JsonArray flows = new JsonArray();
        if (!isFixed(sc)) {
            for (JsonObject c : checkins(run)) {
                if (!"9".equals(s(c, "travelstatus"))) flows.add(flowRow(sc, run, c, dispatcher));
            }
        }
        res.add("flowoperationscheduleList", flows);
        return res;
    }

    private JsonArray stationStats(JsonObject sc, List<JsonObject> sold, String base) {
        JsonArray via = new JsonArray();
        List<JsonObject> st = stations(sc);
        for (int i = 0; i < st.size(); i++) {
            JsonObject sta = st.get(i);
            String sCode = s(sta, "stationcode");
            int on = 0, off = 0, chk = 0;
            for (JsonObject t : sold) {
                if (sCode.equals(s(t, "from"))) {
                    on++;
                    if ("1".equals(s(t, "checkstatus"))) chk++;
                }
                if (sCode.equals(s(t, "to"))) off++;
            }
            JsonObject v = new JsonObject();
            v.addProperty("stationcode", sCode);
            v.addProperty("stationname", s(sta, "stationname"));
            v.addProperty("departtime", plus(base, num(sta, "minutes")));
            v.addProperty("order", String.valueOf(i + 1));
            v.addProperty("startnum", String.valueOf(on));
            v.addProperty("endnum", String.valueOf(off));
            v.addProperty("sellticketnum", String.valueOf(on));
            v.addProperty("checkticketnum", String.valueOf(chk));
            via.add(v);
        }
        return via;
    }

    /** One flow check-in (a vehicle's run of a flow schedule) as FlowOperationSchedule. */
    private JsonObject flowRow(JsonObject sc, JsonObject run, JsonObject c, boolean dispatcher) {
        String date = s(run, "departdate");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject t : tickets(s(sc, "schedulecode"), date)) {
            if (s(c, "vehicleno").equals(s(t, "vehicleno")) && s(c, "checkintime").equals(s(t, "checkintime"))) mine.add(t);
        }
        JsonObject drv = driverByNum(s(c, "drivernum"));
        JsonObject vehicle = vehicle(s(c, "vehicleno"));
        String ts = s(c, "travelstatus");
        JsonObject o = new JsonObject();
        o.addProperty("orgcode", s(db.getAsJsonObject("org"), "orgcode"));
        o.addProperty("schedulecode", s(sc, "schedulecode"));
        o.addProperty("departdate", show(date));
        o.addProperty("departtime", s(sc, "departtime"));
        o.addProperty("headdeparttime", s(sc, "headdeparttime"));
        o.addProperty("checkintime", s(c, "checkintime"));
        o.addProperty("starttime", s(c, "starttime").isEmpty() ? "未发车" : s(c, "starttime"));
        o.addProperty("vehicleno", s(c, "vehicleno"));
        o.addProperty("drivernum", s(c, "drivernum"));
        o.addProperty("drivername", drv == null ? "" : s(drv, "name"));
        o.addProperty("driverphone", drv == null ? "" : s(drv, "username"));
        o.addProperty("totalseatnum", vehicle == null ? s(sc, "totalseatnum") : s(vehicle, "seats"));
        o.addProperty("checkticketnum", String.valueOf(count(mine, "checkstatus", "1")));
        o.addProperty("workersnum", String.valueOf(count(mine, "isworker", "1")));
        o.addProperty("passengernum", String.valueOf(count(mine, "isworker", "0")));
        o.addProperty("travelstatus", ts);
        o.addProperty("travelstatusval", "1".equals(ts) ? "运行中" : "2".equals(ts) ? "已到达" : "待发车");
        o.addProperty("processstatevalue", "1".equals(ts) ? "运行中" : "2".equals(ts) ? "已到达" : "待发车");
        o.addProperty("groupticketbutton", "2".equals(ts) ? 0 : 1);
        o.addProperty("initqrcodeurl", "/qrcode/init?vehicleno=" + s(c, "vehicleno"));
        JsonArray items = new JsonArray();
        items.add(item("线路", routeName(sc)));
        items.add(item("报班时间", s(c, "checkintime")));
        items.add(item("车辆", s(c, "vehicleno")));
        o.add("itemResponses", items);
        o.add("routevialist", stationStats(sc, mine, s(c, "checkintime").length() >= 5 ? s(c, "checkintime").substring(0, 5) : s(sc, "headdeparttime")));
        JsonArray buttons = new JsonArray();
        if ("0".equals(ts)) {
            buttons.add(button("1", "一键发车"));
            if (dispatcher) {
                buttons.add(button("6", "取消报班"));
                buttons.add(button("7", "退排"));
            }
        }
        o.add("buttons", buttons);
        o.add("button", "0".equals(ts) ? button("1", "发车") : button("", ""));
        return o;
    }

    private Object seatInfo(Req r) {
        if (r.driver() == null) return loginOut();
        String code = p(r, "schedulecode");
        String date = date(r);
        JsonObject sc = schedule(code);
        if (sc == null) return fail("0003", "班次不存在");
        JsonObject run = run(code, date);
        Set<String> taken = new LinkedHashSet<>();
        for (JsonObject t : tickets(code, date)) taken.add(s(t, "seatno"));
        JsonArray reservedIds = arr(reserved(run), "ids");
        JsonArray data = new JsonArray();
        for (int i = 1; i <= num(sc, "totalseatnum"); i++) {
            String id = code + "-" + i;
            JsonObject seat = new JsonObject();
            seat.addProperty("id", id);
            seat.addProperty("seatno", String.valueOf(i));
            seat.addProperty("seatgradename", i <= 2 ? "前排座" : "普通座");
            seat.addProperty("status", taken.contains(String.valueOf(i)) ? "1" : contains(reservedIds, id) ? "3" : "0");
            data.add(seat);
        }
        JsonObject res = ok();
        res.add("data", data);
        return res;
    }

    private Object reserveSeat(Req r) {
        if (r.driver() == null) return loginOut();
        String code = p(r, "schedulecode");
        String date = date(r);
        JsonObject sc = schedule(code);
        if (sc == null) return fail("0003", "班次不存在");
        JsonObject run = run(code, date);
        if (!"0".equals(s(run, "processstate"))) return fail("0004", "班次已发车，不能预留座位");
        int sold = tickets(code, date).size();
        int limit = Math.min(num(sc, "maxreserveseatnumber"), num(sc, "totalseatnum") - sold);
        JsonObject res = new JsonObject();
        JsonArray ids = new JsonArray();
        int n;
        if (!p(r, "ids").replace(",", "").trim().isEmpty()) {
            for (String id : p(r, "ids").split(",")) {
                if (!id.trim().isEmpty() && id.trim().startsWith(code + "-")) ids.add(id.trim());
            }
            n = ids.size();
        } else {
            try {
                n = Integer.parseInt(p(r, "seatnum").trim());
            } catch (NumberFormatException e) {
                return fail("0005", "预留座位数无效");
            }
        }
        if (n < 0 || n > limit) return fail("0005", "预留座位数不能超过" + limit);
        JsonObject rs = new JsonObject();
        rs.addProperty("seatnum", n);
        rs.add("ids", ids);
        run.add("reserved", rs);
        res = ok();
        res.addProperty("message", "已预留" + n + "个座位");
        return res;
    }

    private Object cancelDepart(Req r) {
        if (r.driver() == null) return loginOut();
        String code = p(r, "schedulecode");
        JsonObject sc = schedule(code);
        if (sc == null) return fail("0003", "班次不存在");
        JsonObject run = run(code, date(r));
        if (isFixed(sc)) {
            if (!"0".equals(s(run, "processstate"))) return fail("0004", "班次已发车，不能停发");
            run.addProperty("processstate", "9");
            run.addProperty("onsale", "0");
            JsonObject res = ok();
            res.addProperty("message", "班次" + code + "已停发");
            return res;
        }
        for (JsonObject c : checkins(run)) {
            if (p(r, "vehicleno").equals(s(c, "vehicleno")) && p(r, "drivernum").equals(s(c, "drivernum"))
                    && "0".equals(s(c, "travelstatus"))) {
                c.addProperty("travelstatus", "9");
                JsonObject res = ok();
                res.addProperty("message", "车辆" + s(c, "vehicleno") + "已退排");
                return res;
            }
        }
        return fail("0004", "没有可退排的待发车辆");
    }

    private Object cancelCheckin(Req r) {
        if (r.driver() == null) return loginOut();
        JsonObject run = run(p(r, "schedulecode"), date(r));
        JsonArray list = arr(run, "checkins");
        for (int i = 0; i < list.size(); i++) {
            JsonObject c = list.get(i).getAsJsonObject();
            if (p(r, "vehicleno").equals(s(c, "vehicleno")) && p(r, "checkintime").equals(s(c, "checkintime"))) {
                if (!"0".equals(s(c, "travelstatus"))) return fail("0004", "车辆已发车，不能取消报班");
                list.remove(i);
                JsonObject res = ok();
                res.addProperty("message", "已取消" + s(c, "vehicleno") + "的报班");
                return res;
            }
        }
        return fail("0004", "报班记录不存在");
    }

    // ---- tickets ----

    private Object checkTicket(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        String id = p(r, "ticketid").trim();
        if (id.isEmpty()) return fail("0001", "请输入票号");
        String today = offsetDate(0);
        JsonObject t = null;
        for (JsonElement e : arr(db, "tickets")) {
            JsonObject x = e.getAsJsonObject();
            if (!"0".equals(s(x, "ticketstatus"))) continue;
            boolean match = id.equalsIgnoreCase(s(x, "ticketid")) || id.equalsIgnoreCase(s(x, "checkticketno"))
                    || id.equalsIgnoreCase(s(x, "idnum"));
            if (!match) continue;
            if ("1".equals(p(r, "ticketentry"))) {
                String code = "0".equals(p(r, "scheduletype")) && !p(r, "checkticket2schedulecode").isEmpty()
                        ? p(r, "checkticket2schedulecode") : p(r, "schedulecode");
                String day = "0".equals(p(r, "scheduletype")) && !p(r, "checkticket2departdate").isEmpty()
                        ? norm(p(r, "checkticket2departdate")) : date(r);
                if (!code.equals(s(x, "schedulecode")) || !day.equals(s(x, "departdate"))) continue;
            } else if (!today.equals(s(x, "departdate"))) {
                continue;
            }
            if (t == null || "0".equals(s(x, "checkstatus"))) t = x;
        }
        if (t == null) return fail("0001", "检票失败，无效票或非本班次车票");
        JsonObject sc = schedule(s(t, "schedulecode"));
        boolean flow = sc != null && !isFixed(sc);
        if (flow && !p(r, "checkticket2vehicleno").isEmpty()) {
            JsonObject run = run(s(t, "schedulecode"), s(t, "departdate"));
            JsonObject ci = null;
            for (JsonObject c : checkins(run)) {
                if (p(r, "checkticket2vehicleno").equals(s(c, "vehicleno"))
                        && (p(r, "checkintime").isEmpty() || p(r, "checkintime").equals(s(c, "checkintime")))) ci = c;
            }
            if (ci == null || "2".equals(s(ci, "travelstatus"))) return fail("0003", "该车辆没有可检票的行程");
            if (!"1".equals(s(t, "checkstatus"))) {
                t.addProperty("vehicleno", s(ci, "vehicleno"));
                t.addProperty("checkintime", s(ci, "checkintime"));
            }
        }
        if ("1".equals(s(t, "checkstatus"))) {
            return fail("0002", "该票已检，乘客" + s(t, "passengername") + "，检票时间" + s(t, "checktime"));
        }
        markChecked(t);
        JsonObject res = ok();
        res.addProperty("message", "检票成功，" + s(t, "passengername") + (s(t, "seatno").isEmpty() ? "" : "，" + s(t, "seatno") + "号座"));
        return res;
    }

    private Object checkTicketByOrder(Req r) {
        if (r.driver() == null) return loginOut();
        JsonObject t = ticket(p(r, "ticketid"));
        if (t == null || !p(r, "orderno").equals(s(t, "orderno"))) return fail("0001", "车票不存在");
        if (!"0".equals(s(t, "ticketstatus"))) return fail("0001", "车票已退");
        if ("1".equals(s(t, "checkstatus"))) return fail("0002", "该票已检");
        if ("1".equals(s(t, "isticketcheck"))) {
            String idnum = s(t, "idnum");
            String tail = idnum.length() >= 4 ? idnum.substring(idnum.length() - 4) : idnum;
            if (!tail.equalsIgnoreCase(p(r, "checkidnum").trim())) return fail("0003", "身份证号后四位不一致，请核对乘客身份");
        }
        if (!p(r, "vehicleno").isEmpty()) t.addProperty("vehicleno", p(r, "vehicleno"));
        if (!p(r, "checkintime").isEmpty()) t.addProperty("checkintime", p(r, "checkintime"));
        markChecked(t);
        JsonObject res = ok();
        res.addProperty("message", "检票成功");
        return res;
    }

    private void markChecked(JsonObject t) {
        t.addProperty("checkstatus", "1");
        t.addProperty("checktime", LocalTime.now().format(HMS));
    }

    private Object queryTickets(Req r) {
        if (r.driver() == null) return loginOut();
        String code = p(r, "schedulecode");
        String date = date(r);
        JsonObject sc = schedule(code);
        if (sc == null) return fail("0003", "班次不存在");
        String way = p(r, "queryticketsway").isEmpty() ? "0" : p(r, "queryticketsway");
        String stationcode = p(r, "stationcode");
        String word = p(r, "word").trim();
        String vehicleno = p(r, "vehicleno");
        String checkintime = p(r, "checkintime");
        JsonArray list = new JsonArray();
        String stationName = "全部站点";
        for (JsonObject st : stations(sc)) if (stationcode.equals(s(st, "stationcode"))) stationName = s(st, "stationname");
        for (JsonObject t : tickets(code, date)) {
            if (!stationcode.isEmpty() && !stationcode.equals(s(t, "from"))) continue;
            if (!word.isEmpty() && !(s(t, "passengername").contains(word) || s(t, "passengerphone").contains(word)
                    || s(t, "ticketid").equalsIgnoreCase(word) || s(t, "idnum").contains(word))) continue;
            if (!"0".equals(way) && !vehicleno.isEmpty()) {
                // flow vehicle views: that vehicle's passengers, plus unassigned ones for boarding
                boolean mine = vehicleno.equals(s(t, "vehicleno")) && (checkintime.isEmpty() || checkintime.equals(s(t, "checkintime")));
                boolean unassigned = s(t, "vehicleno").isEmpty();
                if (!mine && !("1".equals(way) && unassigned)) continue;
            }
            if ("2".equals(way) && !"1".equals(s(t, "checkstatus"))) continue;
            if ("3".equals(way) && !"1".equals(s(t, "isworker"))) continue;
            if ("4".equals(way) && "1".equals(s(t, "isworker"))) continue;
            list.add(ticketView(sc, t));
        }
        JsonObject res = ok();
        res.add("ticketlist", list);
        res.addProperty("stationname", stationName);
        res.addProperty("humannumbers", String.valueOf(list.size()));
        res.addProperty("iscoodinatecovertor", "0");
        return res;
    }

    private JsonObject ticketView(JsonObject sc, JsonObject t) {
        JsonObject from = station(sc, s(t, "from"));
        JsonObject to = station(sc, s(t, "to"));
        JsonObject o = new JsonObject();
        o.addProperty("ticketid", s(t, "ticketid"));
        o.addProperty("orderno", s(t, "orderno"));
        o.addProperty("checkticketno", s(t, "checkticketno"));
        o.addProperty("innerticketno", s(t, "checkticketno"));
        o.addProperty("isticketcheck", s(t, "isticketcheck"));
        o.addProperty("isshowprint", "1");
        o.addProperty("checkstatus", s(t, "checkstatus"));
        o.addProperty("ticketstatus", s(t, "ticketstatus"));
        o.addProperty("passengername", s(t, "passengername"));
        o.addProperty("passengerphone", s(t, "passengerphone"));
        o.addProperty("seatno", s(t, "seatno"));
        o.addProperty("idnum", s(t, "idnum"));
        o.addProperty("buyway", s(t, "buyway"));
        o.addProperty("buywayval", buyway(s(t, "buyway")));
        o.addProperty("price", price(sc, t));
        o.addProperty("stationcode", s(t, "from"));
        o.addProperty("departname", from == null ? "" : s(from, "stationname"));
        o.addProperty("reachname", to == null ? "" : s(to, "stationname"));
        o.addProperty("startaddress", from == null ? "" : s(from, "stationname"));
        o.addProperty("reachaddress", to == null ? "" : s(to, "stationname"));
        o.addProperty("departdate", show(s(t, "departdate")));
        o.addProperty("departtime", from == null ? s(sc, "departtime")
                : plus(isFixed(sc) ? s(sc, "departtime") : s(sc, "headdeparttime"), num(from, "minutes")));
        o.addProperty("schedulecode", s(sc, "schedulecode"));
        o.addProperty("orgcode", s(db.getAsJsonObject("org"), "orgcode"));
        o.addProperty("orgname", s(db.getAsJsonObject("org"), "orgname"));
        o.addProperty("orgphone", s(db, "servicephone"));
        return o;
    }

    private Object offStationTickets(Req r) {
        if (r.driver() == null) return loginOut();
        String code = p(r, "schedulecode");
        String date = date(r);
        JsonObject sc = schedule(code);
        if (sc == null) return fail("0003", "班次不存在");
        JsonArray list = new JsonArray();
        for (JsonObject t : tickets(code, date)) {
            if (!p(r, "stationcode").equals(s(t, "to"))) continue;
            if (!p(r, "vehicleno").isEmpty() && !p(r, "vehicleno").equals(s(t, "vehicleno"))) continue;
            if (!p(r, "checkintime").isEmpty() && !p(r, "checkintime").equals(s(t, "checkintime"))) continue;
            list.add(ticketView(sc, t));
        }
        JsonObject res = ok();
        res.add("ticketlist", list);
        return res;
    }

    private Object checkedPassengers(Req r) {
        if (r.driver() == null) return loginOut();
        String code = p(r, "schedulecode");
        JsonObject sc = schedule(code);
        if (sc == null) return fail("0003", "班次不存在");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : tickets(code, date(r))) {
            if (!"1".equals(s(t, "checkstatus"))) continue;
            if (!p(r, "checkintime").isEmpty() && !p(r, "checkintime").equals(s(t, "checkintime"))) continue;
            rows.add(t);
        }
        rows.sort((a, b) -> s(b, "checktime").compareTo(s(a, "checktime")));
        JsonArray list = new JsonArray();
        for (JsonObject t : rows) {
            JsonObject from = station(sc, s(t, "from"));
            JsonObject o = new JsonObject();
            o.addProperty("passengername", s(t, "passengername"));
            o.addProperty("passengerphone", s(t, "passengerphone"));
            o.addProperty("startstationcode", s(t, "from"));
            o.addProperty("startstationname", from == null ? "" : s(from, "stationname"));
            o.addProperty("checktime", s(t, "checktime"));
            list.add(o);
        }
        JsonObject res = ok();
        res.add("passengers", list);
        res.addProperty("iscoodinatecovertor", "0");
        return res;
    }

    private Object checkVehicles(Req r) {
        if (r.driver() == null) return loginOut();
        boolean one = "1".equals(p(r, "ticketentry")) && !p(r, "schedulecode").isEmpty();
        String date = one ? date(r) : offsetDate(0);
        JsonArray list = new JsonArray();
        for (JsonObject sc : schedules()) {
            if (isFixed(sc) || (one && !p(r, "schedulecode").equals(s(sc, "schedulecode")))) continue;
            JsonObject run = run(s(sc, "schedulecode"), date);
            for (JsonObject c : checkins(run)) {
                String ts = s(c, "travelstatus");
                if (!"0".equals(ts) && !"1".equals(ts)) continue;
                JsonObject drv = driverByNum(s(c, "drivernum"));
                JsonObject o = new JsonObject();
                o.addProperty("schedulecode", s(sc, "schedulecode"));
                o.addProperty("departdate", show(date));
                o.addProperty("vehicleno", s(c, "vehicleno"));
                o.addProperty("drivernum", s(c, "drivernum"));
                o.addProperty("drivername", drv == null ? "" : s(drv, "name"));
                o.addProperty("checkintime", s(c, "checkintime"));
                o.addProperty("routename", routeName(sc));
                list.add(o);
            }
        }
        JsonObject res = ok();
        res.add("belongvehiclelist", list);
        return res;
    }

    private Object print(Req r) {
        if (r.driver() == null) return loginOut();
        JsonObject t = ticket(p(r, "specialOrderDetailId"));
        if (t == null) return fail("0001", "车票不存在");
        int n = num(t, "printcount") + 1;
        t.addProperty("printcount", n);
        JsonObject res = ok();
        res.addProperty("count", String.valueOf(n));
        res.addProperty("message", "第" + n + "次打印");
        return res;
    }

    // ---- dispatcher ----

    private Object dispatcherSchedules(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        if (!isDispatcher(d)) return fail("0006", "您没有调度权限");
        String date = date(r);
        String business = p(r, "businesscode");
        String routetype = p(r, "routetype");
        Set<String> routes = new LinkedHashSet<>();
        try {
            if (!p(r, "routecodelist").trim().isEmpty()) {
                for (JsonElement e : JsonParser.parseString(p(r, "routecodelist")).getAsJsonArray()) routes.add(e.getAsString());
            }
        } catch (Exception e) {
            for (String x : p(r, "routecodelist").split(",")) if (!x.trim().isEmpty()) routes.add(x.trim());
        }
        Set<String> times = new LinkedHashSet<>();
        for (String x : p(r, "timelist").split(",")) if (!x.trim().isEmpty()) times.add(x.trim());
        JsonArray list = new JsonArray();
        Set<String> allTimes = new java.util.TreeSet<>();
        for (JsonObject sc : schedules()) {
            JsonObject route = route(s(sc, "routecode"));
            allTimes.add(timeSlot(sc));
            if (!business.isEmpty() && !business.equals(s(route, "businesscode"))) continue;
            if (!routetype.isEmpty() && !routetype.equals(s(route, "routetype"))) continue;
            if (!routes.isEmpty() && !routes.contains(s(sc, "routecode"))) continue;
            if (!times.isEmpty() && !times.contains(timeSlot(sc))) continue;
            JsonObject run = run(s(sc, "schedulecode"), date);
            if ("9".equals(s(run, "processstate"))) continue;
            JsonObject row = baseRow(sc, run, date);
            String st = s(run, "processstate");
            boolean notStarted = isFixed(sc) ? "0".equals(st) : true;
            row.add("button", notStarted ? (canSell(sc, run) ? button("5", "停售") : button("4", "开售")) : button("", ""));
            row.addProperty("iscanreassignment", isFixed(sc) && "0".equals(st) ? "1" : "0");
            JsonArray flows = new JsonArray();
            boolean waiting = false;
            if (!isFixed(sc)) {
                for (JsonObject c : checkins(run)) {
                    String ts = s(c, "travelstatus");
                    if ("9".equals(ts)) continue;
                    JsonObject drv = driverByNum(s(c, "drivernum"));
                    JsonObject f = new JsonObject();
                    f.addProperty("vehicleno", s(c, "vehicleno"));
                    f.addProperty("drivername", drv == null ? "" : s(drv, "name"));
                    f.addProperty("checkintime", s(c, "checkintime"));
                    flows.add(f);
                    if ("0".equals(ts)) waiting = true;
                }
            }
            row.add("flowoperationscheduleList", flows);
            row.addProperty("isflowreassignment", waiting ? "1" : "0");
            list.add(row);
        }
        JsonObject res = ok();
        res.add("schedulelist", list);
        JsonArray timelist = new JsonArray();
        for (String t : allTimes) {
            JsonObject o = new JsonObject();
            o.addProperty("timevalue", t);
            timelist.add(o);
        }
        res.add("timelist", timelist);
        JsonArray routelist = new JsonArray();
        for (JsonElement e : arr(db, "routes")) {
            JsonObject rt = e.getAsJsonObject().deepCopy();
            rt.addProperty("routetypename", routeTypeName(s(rt, "routetype")));
            routelist.add(rt);
        }
        res.add("routelist", routelist);
        res.add("routetypes", arr(db, "routetypes").deepCopy());
        JsonArray businesses = new JsonArray();
        for (JsonElement e : arr(db, "businesses")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            JsonArray types = new JsonArray();
            Set<String> seen = new LinkedHashSet<>();
            for (JsonElement re : arr(db, "routes")) {
                JsonObject rt = re.getAsJsonObject();
                if (s(rt, "businesscode").equals(s(b, "businesscode")) && seen.add(s(rt, "routetype"))) {
                    JsonObject t = new JsonObject();
                    t.addProperty("routetype", s(rt, "routetype"));
                    t.addProperty("routetypename", routeTypeName(s(rt, "routetype")));
                    types.add(t);
                }
            }
            b.add("routetypes", types);
            businesses.add(b);
        }
        res.add("filtratebusinesslist", businesses);
        res.addProperty("checkticketbtnshow", "1");
        return res;
    }

    private Object saleOnOff(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        if (!isDispatcher(d)) return fail("0006", "您没有调度权限");
        String code = p(r, "schedulecode");
        JsonObject sc = schedule(code);
        if (sc == null) return fail("0003", "班次不存在");
        JsonObject run = run(code, date(r));
        String on = "1".equals(p(r, "operatype")) ? "1" : "0";
        run.addProperty("onsale", on);
        JsonObject res = ok();
        res.addProperty("message", "1".equals(on) ? "班次已开售" : "班次已停售");
        return res;
    }

    private Object drivers(Req r) {
        if (r.driver() == null) return loginOut();
        String word = p(r, "word").trim();
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(r.data("user"), "drivers")) {
            JsonObject u = e.getAsJsonObject();
            if (!inZx(u) || s(u, "name").isEmpty()) continue;
            if (!word.isEmpty() && !(s(u, "name").contains(word) || s(u, "username").contains(word))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("drivername", s(u, "name"));
            o.addProperty("phone", s(u, "username"));
            o.addProperty("drivernum", s(u, "drivernum"));
            o.addProperty("vehicleteamname", "第一车队");
            list.add(o);
        }
        JsonObject res = ok();
        res.add("driverslist", list);
        return res;
    }

    private Object reassignDriver(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        if (!isDispatcher(d)) return fail("0006", "您没有调度权限");
        JsonObject drv = driverByNum(p(r, "drivernum"));
        if (drv == null) return fail("0001", "司机不存在");
        return reassign(r, "drivernum", p(r, "drivernum"), "已改派司机" + s(drv, "name"));
    }

    private Object reassignVehicle(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        if (!isDispatcher(d)) return fail("0006", "您没有调度权限");
        if (vehicle(p(r, "vehicleno")) == null) return fail("0001", "车辆不存在");
        return reassign(r, "vehicleno", p(r, "vehicleno"), "已改派车辆" + p(r, "vehicleno"));
    }

    private Object reassign(Req r, String field, String value, String message) {
        List<String> codes = list(p(r, "schedulecodelist"));
        List<String> times = list(p(r, "reporttime"));
        String date = date(r);
        int n = 0;
        for (String code : codes) {
            JsonObject sc = schedule(code);
            if (sc == null) continue;
            JsonObject run = run(code, date);
            if (isFixed(sc)) {
                if (!"0".equals(s(run, "processstate"))) return fail("0004", "班次" + code + "已发车，不能改派");
                run.addProperty(field, value);
                n++;
            } else {
                for (JsonObject c : checkins(run)) {
                    if ("0".equals(s(c, "travelstatus")) && (times.isEmpty() || times.contains(s(c, "checkintime")))) {
                        c.addProperty(field, value);
                        n++;
                    }
                }
            }
        }
        if (n == 0) return fail("0004", "没有可改派的班次");
        JsonObject res = ok();
        res.addProperty("message", message);
        return res;
    }

    private Object reassignmentFlow(Req r) {
        if (r.driver() == null) return loginOut();
        String code = p(r, "schedulecode");
        JsonObject sc = schedule(code);
        if (sc == null) return fail("0003", "班次不存在");
        String word = p(r, "word").trim();
        JsonObject run = run(code, date(r));
        JsonArray list = new JsonArray();
        for (JsonObject c : checkins(run)) {
            if (!"0".equals(s(c, "travelstatus"))) continue;
            JsonObject drv = driverByNum(s(c, "drivernum"));
            String name = drv == null ? "" : s(drv, "name");
            if (!word.isEmpty() && !(name.contains(word) || s(c, "vehicleno").contains(word))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("vehicleno", s(c, "vehicleno"));
            o.addProperty("drivernum", s(c, "drivernum"));
            o.addProperty("drivername", name);
            o.addProperty("driverphone", drv == null ? "" : s(drv, "username"));
            o.addProperty("checkintime", s(c, "checkintime"));
            o.addProperty("planstarttime", plus(s(c, "checkintime").substring(0, 5), 15));
            list.add(o);
        }
        JsonObject res = ok();
        res.addProperty("orgcode", s(db.getAsJsonObject("org"), "orgcode"));
        res.addProperty("schedulecode", code);
        res.addProperty("departdate", show(date(r)));
        res.add("flowoperationscheduleList", list);
        return res;
    }

    // ---- flow check-in ----

    private Object prepareCheckin(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        String code = p(r, "schedulecode");
        JsonObject sc = schedule(code);
        if (sc == null || isFixed(sc)) return fail("0003", "该班次不需要报班");
        String vehicleno = defaultVehicle(sc, s(d, "drivernum"));
        JsonObject res = ok();
        res.addProperty("schedulecode", code);
        res.addProperty("departdate", show(date(r)));
        res.addProperty("vehicleno", vehicleno == null ? "" : vehicleno);
        res.addProperty("initqrcodeurl", vehicleno == null ? "" : "/qrcode/init?vehicleno=" + vehicleno);
        res.addProperty("routename", routeName(sc));
        return res;
    }

    private Object maxCheckinLog(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        String vehicleno = p(r, "vehicleno");
        JsonObject last = null;
        JsonObject lastSc = null;
        for (JsonObject sc : schedules()) {
            if (isFixed(sc)) continue;
            JsonObject run = existingRun(s(sc, "schedulecode"), date(r));
            if (run == null) continue;
            for (JsonObject c : checkins(run)) {
                if (vehicleno.equals(s(c, "vehicleno")) && !"9".equals(s(c, "travelstatus"))
                        && (last == null || s(c, "checkintime").compareTo(s(last, "checkintime")) > 0)) {
                    last = c;
                    lastSc = sc;
                }
            }
        }
        JsonObject res = ok();
        JsonObject log = new JsonObject();
        JsonObject btn;
        if (last == null) {
            btn = button("0", "报班");
        } else {
            JsonObject drv = driverByNum(s(last, "drivernum"));
            String ts = s(last, "travelstatus");
            log.addProperty("maxcheckintime", s(last, "checkintime"));
            log.addProperty("drivername", drv == null ? "" : s(drv, "name"));
            log.addProperty("driverphone", drv == null ? "" : s(drv, "username"));
            log.addProperty("vehicleno", s(last, "vehicleno"));
            log.addProperty("travelstatusval", ("1".equals(ts) ? "运行中" : "2".equals(ts) ? "已到达" : "待发车") + "（" + s(lastSc, "schedulecode") + "）");
            boolean mine = s(d, "drivernum").equals(s(last, "drivernum"));
            if ("2".equals(ts)) btn = button("0", "报班");
            else if ("1".equals(ts)) btn = mine ? button("0", "报班") : button("2", "联系司机");
            else btn = mine ? button("0", "报班") : button("1", "顶班报班");
        }
        res.add("maxcheckinlog", log);
        res.add("button", btn);
        return res;
    }

    private Object checkin(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        String code = p(r, "schedulecode");
        JsonObject sc = schedule(code);
        if (sc == null || isFixed(sc)) return fail("0003", "该班次不需要报班");
        String vehicleno = p(r, "vehicleno");
        if (vehicle(vehicleno) == null) return fail("0001", "请选择报班车辆");
        String date = date(r);
        String dn = s(d, "drivernum");
        JsonObject run = run(code, date);
        if (activeCheckin(run, dn) != null) return fail("0002", "您已报班，请勿重复报班");
        for (JsonObject o : schedules()) {
            if (isFixed(o)) continue;
            JsonObject other = existingRun(s(o, "schedulecode"), date);
            if (other == null) continue;
            for (JsonObject c : checkins(other)) {
                if (!vehicleno.equals(s(c, "vehicleno"))) continue;
                String ts = s(c, "travelstatus");
                if ("1".equals(ts)) return fail("0003", "车辆" + vehicleno + "正在运行中，不能报班");
                if ("0".equals(ts)) {
                    if (!"1".equals(p(r, "operationtype"))) return fail("0003", "车辆" + vehicleno + "已被报班");
                    c.addProperty("travelstatus", "9");
                }
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("drivernum", dn);
        c.addProperty("vehicleno", vehicleno);
        c.addProperty("checkintime", LocalTime.now().format(HMS));
        c.addProperty("travelstatus", "0");
        c.add("arrived", new JsonArray());
        if (!run.has("checkins")) run.add("checkins", new JsonArray());
        arr(run, "checkins").add(c);
        JsonObject res = ok();
        res.addProperty("message", "报班成功，车辆" + vehicleno);
        return res;
    }

    // ---- group / discount ticket orders ----

    private Object groupPrepare(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        for (JsonElement e : arr(db, "grouporders")) {
            JsonObject o = e.getAsJsonObject();
            if (s(d, "drivernum").equals(s(o, "drivernum")) && "0".equals(s(o, "status"))) {
                JsonObject res = fail("0001", "您有未完成的订单，请先处理");
                res.addProperty("orderno", s(o, "orderno"));
                return res;
            }
        }
        String code = p(r, "schedulecode");
        JsonObject sc = schedule(code);
        if (sc == null) return fail("0002", "班次不存在");
        JsonObject run = run(code, date(r));
        if (!canSell(sc, run)) return fail("0002", "该班次已停售");
        List<JsonObject> st = stations(sc);
        JsonArray via = new JsonArray();
        JsonArray starts = new JsonArray();
        for (int i = 0; i < st.size(); i++) {
            JsonObject v = new JsonObject();
            v.addProperty("stationcode", s(st.get(i), "stationcode"));
            v.addProperty("stationname", s(st.get(i), "stationname"));
            v.addProperty("stationorder", String.valueOf(i + 1));
            via.add(v);
            if (i == st.size() - 1) continue;
            JsonObject start = new JsonObject();
            start.addProperty("stationcode", s(st.get(i), "stationcode"));
            JsonArray ends = new JsonArray();
            for (int j = i + 1; j < st.size(); j++) {
                JsonObject end = new JsonObject();
                end.addProperty("stationcode", s(st.get(j), "stationcode"));
                end.addProperty("lineprice", String.valueOf(num(st.get(j), "fare") - num(st.get(i), "fare")));
                ends.add(end);
            }
            start.add("endstationlist", ends);
            starts.add(start);
        }
        JsonObject res = ok();
        res.addProperty("schedulecode", code);
        res.addProperty("departdate", show(date(r)));
        res.addProperty("vehicleno", p(r, "vehicleno"));
        res.addProperty("checkintime", p(r, "checkintime"));
        res.addProperty("scheduletype", s(sc, "scheduletype"));
        res.add("routevialist", via);
        res.add("startstationlist", starts);
        return res;
    }

    private Object groupCreate(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        String code = p(r, "schedulecode");
        JsonObject sc = schedule(code);
        if (sc == null) return fail("0002", "班次不存在");
        String date = date(r);
        JsonObject from = station(sc, p(r, "startstationcode"));
        JsonObject to = station(sc, p(r, "endstationcode"));
        if (from == null || to == null || num(to, "minutes") <= num(from, "minutes")) return fail("0002", "请选择正确的上下车站点");
        int buy, free;
        double unit;
        try {
            buy = Integer.parseInt(p(r, "buypassengernumbr").trim());
            free = p(r, "freepassengernumbr").trim().isEmpty() ? 0 : Integer.parseInt(p(r, "freepassengernumbr").trim());
            unit = "1".equals(p(r, "isdriverdiscount")) ? Double.parseDouble(p(r, "driverdiscountprice").trim())
                    : num(to, "fare") - num(from, "fare");
        } catch (NumberFormatException e) {
            return fail("0002", "人数或票价无效");
        }
        if (buy <= 0 || free < 0 || unit < 0) return fail("0002", "人数或票价无效");
        int left = num(sc, "totalseatnum") - tickets(code, date).size();
        // Free riders come on top of the paying ones: they take seats but are not charged.
        if (buy + free > left) return fail("0002", "余票不足，剩余" + left + "张");
        double pay = unit * buy;
        JsonObject o = new JsonObject();
        o.addProperty("orderno", "ZXG" + date + nextSeq());
        o.addProperty("drivernum", s(d, "drivernum"));
        o.addProperty("schedulecode", code);
        o.addProperty("departdate", date);
        o.addProperty("vehicleno", p(r, "vehicleno"));
        o.addProperty("checkintime", p(r, "checkintime"));
        o.addProperty("from", s(from, "stationcode"));
        o.addProperty("to", s(to, "stationcode"));
        o.addProperty("unitprice", unit);
        o.addProperty("buypassengernumbr", buy);
        o.addProperty("freepassengernumbr", free);
        o.addProperty("userpay", pay);
        o.addProperty("isdriverdiscount", "1".equals(p(r, "isdriverdiscount")) ? "1" : "0");
        o.addProperty("isuserrealpay", pay > 0 ? "1" : "0");
        o.addProperty("createtime", LocalDate.now().format(SHOW) + " " + LocalTime.now().format(HMS));
        o.addProperty("status", "0");
        if (!db.has("grouporders")) db.add("grouporders", new JsonArray());
        arr(db, "grouporders").add(o);
        if (pay <= 0) paid(o, "现金");
        JsonObject res = ok();
        res.addProperty("orderno", s(o, "orderno"));
        res.addProperty("isuserrealpay", s(o, "isuserrealpay"));
        return res;
    }

    private Object groupCancel(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        JsonObject o = order(p(r, "orderno"), d);
        if (o == null) return fail("0001", "订单不存在");
        if (!"0".equals(s(o, "status"))) return fail("0002", "订单当前状态不能取消");
        o.addProperty("status", "2");
        JsonObject res = ok();
        res.addProperty("message", "订单已取消");
        return res;
    }

    private Object groupPay(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        JsonObject o = order(p(r, "orderno"), d);
        if (o == null) return fail("0001", "订单不存在");
        if (!"0".equals(s(o, "status"))) return fail("0002", "订单已支付或已取消");
        String code = p(r, "paybarcode").trim();
        String way;
        if (code.matches("1[0-5]\\d{16}")) way = "微信支付";
        else if (code.matches("(2[5-9]|30)\\d{14,22}")) way = "支付宝";
        else return fail("0003", "付款码无效，请重新扫描");
        // Payment stand-in: the charge is handed on but stays unpaid (status "0", 等待乘客支付).
        JsonObject res = ok();
        res.addProperty("message", "等待乘客支付");
        return res;
    }

    private Object groupPayAgain(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        JsonObject o = order(p(r, "orderno"), d);
        if (o == null) return fail("0001", "订单不存在");
        if (!"0".equals(s(o, "status"))) return fail("0002", "订单已支付或已取消");
        return ok();
    }

    private Object groupPayStatus(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        JsonObject o = order(p(r, "orderno"), d);
        if (o == null) return fail("0001", "订单不存在");
        String st = s(o, "status");
        JsonObject res = ok();
        res.addProperty("orderno", s(o, "orderno"));
        res.addProperty("paystatus", "1".equals(st) ? "0000" : "2".equals(st) ? "0001" : "0002");
        res.addProperty("paystatusval", "1".equals(st) ? "支付成功" : "2".equals(st) ? "订单已取消" : "等待乘客支付");
        res.addProperty("statusval", statusName(st));
        res.addProperty("buypassengernumbr", num(o, "buypassengernumbr"));
        res.addProperty("freepassengernumbr", num(o, "freepassengernumbr"));
        res.addProperty("userpay", o.get("userpay").getAsDouble());
        res.addProperty("isuserrealpay", s(o, "isuserrealpay"));
        res.addProperty("isdriverdiscount", s(o, "isdriverdiscount"));
        res.addProperty("servicephone", s(db, "servicephone"));
        return res;
    }

    private Object groupOrderDetail(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        JsonObject o = order(p(r, "orderno"), d);
        if (o == null) return fail("0001", "订单不存在");
        JsonObject res = ok();
        res.add("orderinfo", orderInfo(o));
        return res;
    }

    private JsonObject orderInfo(JsonObject o) {
        JsonObject sc = schedule(s(o, "schedulecode"));
        JsonObject from = station(sc, s(o, "from"));
        JsonObject to = station(sc, s(o, "to"));
        String st = s(o, "status");
        JsonObject v = new JsonObject();
        v.addProperty("orderno", s(o, "orderno"));
        v.addProperty("status", Integer.parseInt(st));
        v.addProperty("statusval", statusName(st));
        v.addProperty("createtime", s(o, "createtime"));
        v.addProperty("departcode", s(o, "from"));
        v.addProperty("departname", from == null ? "" : s(from, "stationname"));
        v.addProperty("reachcode", s(o, "to"));
        v.addProperty("reachname", to == null ? "" : s(to, "stationname"));
        v.addProperty("orgcode", s(db.getAsJsonObject("org"), "orgcode"));
        v.addProperty("orgname", s(db.getAsJsonObject("org"), "orgname"));
        v.addProperty("departdate", show(s(o, "departdate")));
        v.addProperty("userpay", money(o.get("userpay").getAsDouble()));
        long left = 15 * 60 - java.time.Duration.between(
                java.time.LocalDateTime.parse(s(o, "createtime").replace(' ', 'T')), java.time.LocalDateTime.now()).getSeconds();
        v.addProperty("residuetime", "0".equals(st) ? (left > 0 ? left / 60 + "分" + left % 60 + "秒" : "已超时") : "");
        v.addProperty("buypassengernumbr", s(o, "buypassengernumbr"));
        v.addProperty("freepassengernumbr", s(o, "freepassengernumbr"));
        v.addProperty("servicephone", s(db, "servicephone"));
        JsonArray buttons = new JsonArray();
        if ("0".equals(st)) {
            buttons.add(codeButton("1", "取消订单"));
            buttons.add(codeButton("2", "继续支付"));
            buttons.add(codeButton("5", "刷新支付状态"));
        } else {
            buttons.add(codeButton("3", "联系客服"));
            buttons.add(codeButton("4", "继续售票"));
        }
        v.add("buttonlist", buttons);
        return v;
    }

    private Object scanOrders(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        String word = p(r, "word").trim();
        int size = parse(p(r, "size"), 10);
        int page = Math.max(1, parse(p(r, "page"), 1));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : arr(db, "grouporders")) {
            JsonObject o = e.getAsJsonObject();
            if (!s(d, "drivernum").equals(s(o, "drivernum"))) continue;
            if (!word.isEmpty() && !s(o, "orderno").contains(word) && !s(o, "payorderno").contains(word)) continue;
            mine.add(0, o);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            JsonObject o = mine.get(i);
            JsonObject sc = schedule(s(o, "schedulecode"));
            JsonObject from = station(sc, s(o, "from"));
            JsonObject to = station(sc, s(o, "to"));
            JsonObject v = new JsonObject();
            v.addProperty("orderno", s(o, "orderno"));
            v.addProperty("payorderno", s(o, "payorderno"));
            v.addProperty("paywayname", s(o, "payway").isEmpty() ? "未支付" : s(o, "payway"));
            v.addProperty("schedulecode", s(o, "schedulecode"));
            v.addProperty("statusval", statusName(s(o, "status")));
            v.addProperty("status", s(o, "status"));
            v.addProperty("buywayval", "1".equals(s(o, "isdriverdiscount")) ? "特殊折扣票" : "团体票");
            v.addProperty("routename", routeName(sc));
            v.addProperty("departdate", show(s(o, "departdate")));
            v.addProperty("departtime", from == null ? "" : plus(isFixed(sc) ? s(sc, "departtime") : s(sc, "headdeparttime"), num(from, "minutes")));
            v.addProperty("paytime", s(o, "paytime"));
            v.addProperty("departname", from == null ? "" : s(from, "stationname"));
            v.addProperty("reachname", to == null ? "" : s(to, "stationname"));
            v.addProperty("ticketcount", String.valueOf(num(o, "buypassengernumbr") + num(o, "freepassengernumbr")));
            v.addProperty("userpay", money(o.get("userpay").getAsDouble()));
            JsonObject b = new JsonObject();
            b.addProperty("buttontext", "查看详情");
            b.addProperty("buttontype", "1");
            v.add("button", b);
            list.add(v);
        }
        JsonObject res = ok();
        res.addProperty("totalpage", String.valueOf(Math.max(1, (mine.size() + size - 1) / size)));
        res.add("orderinfovos", list);
        res.addProperty("iscoodinatecovertor", "0");
        return res;
    }

    /** Marks a group order paid and issues its tickets. */
    private void paid(JsonObject o, String way) {
        o.addProperty("status", "1");
        o.addProperty("payway", way);
        o.addProperty("payorderno", "P" + s(o, "orderno"));
        o.addProperty("paytime", LocalDate.now().format(SHOW) + " " + LocalTime.now().format(HMS));
        JsonArray tickets = arr(db, "tickets");
        JsonObject sc = schedule(s(o, "schedulecode"));
        boolean flow = sc != null && !isFixed(sc);
        for (int i = 1; i <= num(o, "buypassengernumbr") + num(o, "freepassengernumbr"); i++) {
            int seq = nextSeq();
            JsonObject t = new JsonObject();
            t.addProperty("ticketid", "T" + seq);
            t.addProperty("orderno", s(o, "orderno"));
            t.addProperty("checkticketno", "C" + seq);
            t.addProperty("schedulecode", s(o, "schedulecode"));
            t.addProperty("departdate", s(o, "departdate"));
            t.addProperty("from", s(o, "from"));
            t.addProperty("to", s(o, "to"));
            t.addProperty("passengername", "团体乘客" + i);
            t.addProperty("passengerphone", "");
            t.addProperty("idnum", "");
            t.addProperty("seatno", "");
            t.addProperty("isworker", "0");
            t.addProperty("buyway", "1".equals(s(o, "isdriverdiscount")) ? "4" : "3");
            t.addProperty("price", i > num(o, "buypassengernumbr") ? "0" : money(o.get("unitprice").getAsDouble()));
            // Sold on board: already checked, on the selling vehicle.
            t.addProperty("checkstatus", "1");
            t.addProperty("checktime", LocalTime.now().format(HMS));
            t.addProperty("isticketcheck", "0");
            t.addProperty("ticketstatus", "0");
            if (flow) {
                t.addProperty("vehicleno", s(o, "vehicleno"));
                t.addProperty("checkintime", s(o, "checkintime"));
            }
            tickets.add(t);
        }
    }

    // ---- refund audit ----

    private Object refunds(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        if (!isDispatcher(d)) return fail("0006", "您没有审核权限");
        String status = p(r, "operatorstatus");
        String orderno = p(r, "orderno").trim();
        int rows = parse(p(r, "rows"), 10);
        int page = Math.max(1, parse(p(r, "page"), 1));
        List<JsonObject> match = new ArrayList<>();
        for (JsonElement e : arr(db, "refunds")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject t = ticket(s(f, "ticketid"));
            if (t == null) continue;
            if (!status.isEmpty() && !status.equals(s(f, "operatorstatus"))) continue;
            if (!orderno.isEmpty() && !s(t, "orderno").contains(orderno)) continue;
            match.add(0, refundView(f, t));
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(match.size(), page * rows); i++) list.add(match.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("totalpage", Math.max(1, (match.size() + rows - 1) / rows));
        data.add("specialrefundResponses", list);
        JsonObject res = ok();
        res.add("data", data);
        return res;
    }

    private JsonObject refundView(JsonObject f, JsonObject t) {
        JsonObject sc = schedule(s(t, "schedulecode"));
        String st = s(f, "operatorstatus");
        JsonObject from = station(sc, s(t, "from"));
        JsonObject v = new JsonObject();
        v.addProperty("id", f.get("id").getAsLong());
        v.addProperty("orderno", s(t, "orderno"));
        v.addProperty("operatorstatus", st);
        v.addProperty("operatorstatusval", "1".equals(st) ? "待审核" : "2".equals(st) ? "已同意" : "已拒绝");
        v.addProperty("passengername", s(t, "passengername"));
        v.addProperty("passengerphone", s(t, "passengerphone"));
        v.addProperty("price", price(sc, t));
        v.addProperty("routename", routeName(sc));
        v.addProperty("departdate", show(s(t, "departdate")));
        v.addProperty("departtime", from == null ? "" : plus(isFixed(sc) ? s(sc, "departtime") : s(sc, "headdeparttime"), num(from, "minutes")));
        v.addProperty("createtime", s(f, "createtime"));
        v.addProperty("refundmoney", s(f, "refundmoney"));
        v.addProperty("operatormeremarks", s(f, "operatormeremarks"));
        v.addProperty("approvaltime", s(f, "approvaltime"));
        return v;
    }

    private Object refundOperate(Req r) {
        JsonObject d = r.driver();
        if (d == null) return loginOut();
        if (!isDispatcher(d)) return fail("0006", "您没有审核权限");
        JsonObject f = null;
        for (JsonElement e : arr(db, "refunds")) {
            if (p(r, "id").equals(s(e.getAsJsonObject(), "id"))) f = e.getAsJsonObject();
        }
        if (f == null) return fail("0001", "退票申请不存在");
        if (!"1".equals(s(f, "operatorstatus"))) return fail("0002", "该申请已审核");
        JsonObject t = ticket(s(f, "ticketid"));
        String now = LocalDate.now().format(SHOW) + " " + LocalTime.now().format(HMS);
        JsonObject res = ok();
        if ("2".equals(p(r, "operatorstatus"))) {
            double money, price;
            try {
                money = Double.parseDouble(p(r, "refundmoney").trim());
                price = Double.parseDouble(price(schedule(s(t, "schedulecode")), t));
            } catch (NumberFormatException e) {
                return fail("0003", "退款金额无效");
            }
            if (money < 0 || money > price) return fail("0003", "退款金额不能大于票价");
            f.addProperty("operatorstatus", "2");
            f.addProperty("refundmoney", money(money));
            t.addProperty("ticketstatus", "1");
            res.addProperty("message", "已同意退票，退款" + money(money) + "元");
        } else if ("0".equals(p(r, "operatorstatus"))) {
            if (p(r, "operatormeremarks").trim().isEmpty()) return fail("0003", "请填写拒绝原因");
            f.addProperty("operatorstatus", "0");
            f.addProperty("operatormeremarks", p(r, "operatormeremarks").trim());
            res.addProperty("message", "已拒绝退票申请");
        } else {
            return fail("0003", "审核结果无效");
        }
        f.addProperty("approvaltime", now);
        return res;
    }

    // ---- QR images ----

    private Object qrImage(Req r) throws Exception {
        StringBuilder text = new StringBuilder(r.path());
        for (java.util.Map.Entry<String, String> en : r.params().entrySet()) {
            if (!"token".equals(en.getKey())) text.append(text.indexOf("?") < 0 ? '?' : '&').append(en.getKey()).append('=').append(en.getValue());
        }
        BitMatrix m = new QRCodeWriter().encode(text.toString(), BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- records ----

    private List<JsonObject> schedules() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(db, "schedules")) l.add(e.getAsJsonObject());
        l.sort((a, b) -> timeSlot(a).compareTo(timeSlot(b)));
        return l;
    }

    private JsonObject schedule(String code) {
        for (JsonElement e : arr(db, "schedules")) {
            if (s(e.getAsJsonObject(), "schedulecode").equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean isFixed(JsonObject sc) {
        return "1".equals(s(sc, "scheduletype"));
    }

    private static List<JsonObject> stations(JsonObject sc) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(sc, "stations")) l.add(e.getAsJsonObject());
        return l;
    }

    private static JsonObject station(JsonObject sc, String code) {
        if (sc == null) return null;
        for (JsonObject st : stations(sc)) if (s(st, "stationcode").equals(code)) return st;
        return null;
    }

    private JsonObject route(String code) {
        for (JsonElement e : arr(db, "routes")) {
            if (s(e.getAsJsonObject(), "routecode").equals(code)) return e.getAsJsonObject();
        }
        return new JsonObject();
    }

    private String routeName(JsonObject sc) {
        return sc == null ? "" : s(route(s(sc, "routecode")), "routename");
    }

    private String routeTypeName(String type) {
        for (JsonElement e : arr(db, "routetypes")) {
            if (s(e.getAsJsonObject(), "routetype").equals(type)) return s(e.getAsJsonObject(), "routetypename");
        }
        return "";
    }

    private JsonObject vehicle(String no) {
        for (JsonElement e : arr(db, "vehicles")) {
            if (s(e.getAsJsonObject(), "vehicleno").equals(no)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject ticket(String id) {
        for (JsonElement e : arr(db, "tickets")) {
            if (s(e.getAsJsonObject(), "ticketid").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Valid (not refunded) tickets of a schedule on a date. */
    private List<JsonObject> tickets(String code, String date) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(db, "tickets")) {
            JsonObject t = e.getAsJsonObject();
            if (code.equals(s(t, "schedulecode")) && date.equals(s(t, "departdate")) && "0".equals(s(t, "ticketstatus"))) l.add(t);
        }
        return l;
    }

    private JsonObject order(String orderno, JsonObject d) {
        for (JsonElement e : arr(db, "grouporders")) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "orderno").equals(orderno) && s(o, "drivernum").equals(s(d, "drivernum"))) return o;
        }
        return null;
    }

    private JsonObject existingRun(String code, String date) {
        JsonObject runs = db.getAsJsonObject("runs");
        JsonElement e = runs.get(code + "|" + date);
        return e == null ? null : e.getAsJsonObject();
    }

    /** The per-date state of a schedule, created from the template on first use. */
    private JsonObject run(String code, String date) {
        JsonObject run = existingRun(code, date);
        if (run != null) return run;
        JsonObject sc = schedule(code);
        run = new JsonObject();
        run.addProperty("schedulecode", code);
        run.addProperty("departdate", date);
        run.addProperty("processstate", "0");
        run.addProperty("drivernum", sc == null ? "" : s(sc, "drivernum"));
        run.addProperty("vehicleno", sc == null ? "" : s(sc, "vehicleno"));
        run.addProperty("onsale", "1");
        run.add("arrived", new JsonArray());
        run.add("checkins", new JsonArray());
        db.getAsJsonObject("runs").add(code + "|" + date, run);
        return run;
    }

    private static List<JsonObject> checkins(JsonObject run) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(run, "checkins")) l.add(e.getAsJsonObject());
        return l;
    }

    /** The driver's waiting or running check-in on a flow run. */
    private static JsonObject activeCheckin(JsonObject run, String dn) {
        JsonObject found = null;
        for (JsonObject c : checkins(run)) {
            String ts = s(c, "travelstatus");
            if (dn.equals(s(c, "drivernum")) && ("0".equals(ts) || "1".equals(ts))) found = c;
        }
        return found;
    }

    private static JsonObject runningCheckin(JsonObject run, String dn) {
        for (JsonObject c : checkins(run)) {
            if (dn.equals(s(c, "drivernum")) && "1".equals(s(c, "travelstatus"))) return c;
        }
        return null;
    }

    private static JsonObject lastCheckin(JsonObject run, String dn) {
        JsonObject found = null;
        for (JsonObject c : checkins(run)) {
            if (dn.equals(s(c, "drivernum")) && !"9".equals(s(c, "travelstatus"))) found = c;
        }
        return found;
    }

    /** Stations reached by the requesting driver's running flow check-in. */
    private JsonArray arrivedOf(JsonObject run, Req r) {
        JsonObject d = r.driver();
        JsonObject c = d == null ? null : runningCheckin(run, s(d, "drivernum"));
        return c == null ? new JsonArray() : arr(c, "arrived");
    }

    /** The station the vehicle is at or heading to: the last one reached, else the first. */
    private static JsonObject currentStation(JsonObject sc, JsonArray arrived) {
        List<JsonObject> st = stations(sc);
        JsonObject cur = st.get(0);
        for (JsonObject s : st) if (contains(arrived, s(s, "stationcode"))) cur = s;
        return cur;
    }

    private static String defaultVehicle(JsonObject sc, String dn) {
        for (JsonElement e : arr(sc, "drivers")) {
            if (dn.equals(s(e.getAsJsonObject(), "drivernum"))) return s(e.getAsJsonObject(), "vehicleno");
        }
        return null;
    }

    private static boolean canSell(JsonObject sc, JsonObject run) {
        String st = s(run, "processstate");
        return "1".equals(s(run, "onsale")) && !"2".equals(st) && !"9".equals(st);
    }

    private Set<String> busyVehicles(String date) {
        Set<String> busy = new LinkedHashSet<>();
        for (JsonObject sc : schedules()) {
            JsonObject run = existingRun(s(sc, "schedulecode"), date);
            if (run == null) continue;
            if (isFixed(sc) && "1".equals(s(run, "processstate"))) busy.add(s(run, "vehicleno"));
            for (JsonObject c : checkins(run)) if ("1".equals(s(c, "travelstatus"))) busy.add(s(c, "vehicleno"));
        }
        return busy;
    }

    private JsonObject reserved(JsonObject run) {
        JsonObject rs = run.has("reserved") ? run.getAsJsonObject("reserved") : new JsonObject();
        if (!rs.has("seatnum")) rs.addProperty("seatnum", 0);
        if (!rs.has("ids")) rs.add("ids", new JsonArray());
        return rs;
    }

    private JsonObject driverByNum(String dn) {
        for (JsonElement e : arr(server.data("user"), "drivers")) {
            if (dn.equals(s(e.getAsJsonObject(), "drivernum"))) return e.getAsJsonObject();
        }
        return null;
    }

    private boolean isDispatcher(JsonObject d) {
        String org = s(db.getAsJsonObject("org"), "orgcode");
        JsonObject orgs = d.has("organisations") && d.get("organisations").isJsonObject() ? d.getAsJsonObject("organisations") : new JsonObject();
        for (JsonElement e : arr(orgs, "orglist")) {
            JsonObject o = e.getAsJsonObject();
            if (org.equals(s(o, "orgcode")) && "1".equals(s(o, "roletype"))) return true;
        }
        return false;
    }

    private static boolean inZx(JsonObject d) {
        for (JsonElement e : arr(d, "businesstypes")) if ("zx".equals(e.getAsString())) return true;
        return false;
    }

    private String price(JsonObject sc, JsonObject t) {
        if (t.has("price")) return s(t, "price");
        JsonObject from = station(sc, s(t, "from"));
        JsonObject to = station(sc, s(t, "to"));
        return from == null || to == null ? "0" : String.valueOf(num(to, "fare") - num(from, "fare"));
    }

    private int nextSeq() {
        int n = num(db, "seq") + 1;
        db.addProperty("seq", n);
        return n;
    }

    // ---- small helpers ----

    private static String timeSlot(JsonObject sc) {
        return isFixed(sc) ? s(sc, "departtime") : s(sc, "headdeparttime");
    }

    private static String stateName(String st) {
        switch (st) {
            case "1": return "行程中";
            case "2": return "行程结束";
            case "9": return "已停发";
            default: return "待发车";
        }
    }

    private static String statusName(String st) {
        return "1".equals(st) ? "已支付" : "2".equals(st) ? "已取消" : "待支付";
    }

    private static String buyway(String w) {
        switch (w) {
            case "1": return "线上购票";
            case "2": return "车站售票";
            case "3": return "团体票";
            case "4": return "特殊折扣票";
            default: return "其他";
        }
    }

    private static JsonObject button(String type, String text) {
        JsonObject b = new JsonObject();
        b.addProperty("buttontype", type);
        b.addProperty("buttontext", text);
        return b;
    }

    private static JsonObject codeButton(String code, String name) {
        JsonObject b = new JsonObject();
        b.addProperty("code", code);
        b.addProperty("name", name);
        return b;
    }

    private static JsonObject item(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", value);
        return o;
    }

    private static int count(List<JsonObject> l, String key, String value) {
        int n = 0;
        for (JsonObject o : l) if (value.equals(s(o, key))) n++;
        return n;
    }

    /** A list parameter: a JSON array string (["a","b"]) or comma-separated text. */
    private static List<String> list(String v) {
        List<String> l = new ArrayList<>();
        String t = v == null ? "" : v.trim();
        if (t.startsWith("[")) {
            try {
                for (JsonElement e : JsonParser.parseString(t).getAsJsonArray()) l.add(e.getAsString());
                return l;
            } catch (Exception ignored) {
                // fall back to comma-separated
            }
        }
        for (String x : t.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    private static String plus(String hm, int minutes) {
        try {
            return LocalTime.parse(hm.length() > 5 ? hm.substring(0, 5) : hm, HM).plusMinutes(minutes).format(HM);
        } catch (Exception e) {
            return hm;
        }
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    private static int parse(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) if (v.equals(e.getAsString())) return true;
        return false;
    }

    private static String offsetDate(int days) {
        return LocalDate.now().plusDays(days).format(YMD);
    }

    /** yyyyMMdd of the request's departdate (either yyyyMMdd or yyyy-MM-dd); today if absent. */
    private static String date(Req r) {
        return norm(p(r, "departdate"));
    }

    private static String norm(String v) {
        String digits = v == null ? "" : v.replaceAll("[^0-9]", "");
        return digits.length() == 8 ? digits : offsetDate(0);
    }

    private static String show(String ymd) {
        return ymd.length() == 8 ? ymd.substring(0, 4) + "-" + ymd.substring(4, 6) + "-" + ymd.substring(6) : ymd;
    }

    private static String p(Req r, String name) {
        String v = r.param(name);
        return v == null ? "" : v;
    }

    private static String s(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String key) {
        try {
            return (int) Math.round(Double.parseDouble(s(o, key)));
        } catch (Exception e) {
            return 0;
        }
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0000");
        o.addProperty("message", "成功");
        return o;
    }

    private static JsonObject fail(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject loginOut() {
        JsonObject o = fail("9999", "登录已失效，请重新登录");
        o.addProperty("code", "login.out");
        return o;
    }
}
