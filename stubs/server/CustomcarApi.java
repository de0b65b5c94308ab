// Stand-in backend (see BackendServer): the charter ("bc", dzbc) endpoints of the app's customcar
// area - the driver's own trips (start, station clock-in, end, rating) and the organisation's
// dispatch desk (quote, assign vehicles and drivers, collect the final payment). Records are in
// data/customcar.json; every reply is computed from them and the request, and actions change them.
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
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

public final class CustomcarApi implements Api {

    static final String DRIVER = "/qtrip/app/V2.0/dzbc/driver/";
    static final String DISPATCH = "/qtrip/app/V3.0/dzbc/dispatch/";
    static final String DISPATCH1 = "/qtrip/app/V1.0/dzbc/dispatch/";
    static final String QR_IMAGE = DISPATCH1 + "chargetailpayqrimage";

    static final String AWAITQUOTE = "awaitquote";
    static final String AWAITPEND = "awaitpend";
    static final String PENDED = "pended";
    static final String CANCELLED = "cancelled";

    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    @Override
    public void register(BackendServer s) {
        // ---- the driver's own trips ----
        s.handle(DRIVER + "querydzbcorders", this::queryOrders);
        s.handle(DRIVER + "querydzbcorderdetail", this::queryOrderDetail);
        s.handle(DRIVER + "changeorderstatus", this::changeOrderStatus);
        s.handle(DRIVER + "clockin", this::clockin);
        s.handle(DRIVER + "setscore", this::setScore);
        s.handle(DRIVER + "uploadlocation", this::uploadLocation);
        s.handle(DRIVER + "statisticalinfo0", this::statisticalInfo);
        // ---- dispatch desk ----
        s.handle("/qtrip/app/V3.0/dzbc/statisticordernum", this::statisticOrderNum);
        s.handle(DISPATCH + "awaitquoteorder", this::awaitQuoteOrder);
        s.handle(DISPATCH + "awaitquoteorderdetail", this::awaitQuoteOrderDetail);
        s.handle(DISPATCH + "awaitquotelist", this::awaitQuoteList);
        s.handle(DISPATCH + "awaitquote/vehicleseat", this::vehicleSeat);
        s.handle(DISPATCH + "awaitquote/vehiclebrand", this::vehicleBrand);
        s.handle(DISPATCH + "awaitquote/savequote", this::saveQuote);
        s.handle(DISPATCH + "awaitquote/removequote", this::removeQuote);
        s.handle(DISPATCH + "pendingorder", this::pendingOrder);
        s.handle(DISPATCH + "pendedorder", this::pendedOrder);
        s.handle(DISPATCH + "cancelorder", this::cancelOrder);
        s.handle(DISPATCH + "pendorderdetail", this::pendOrderDetail);
        s.handle(DISPATCH + "pendorderquotedetail", this::pendOrderQuoteDetail);
        s.handle(DISPATCH + "pendorderselectvehicle", this::selectVehicle);
        s.handle(DISPATCH + "pendorderselectdriver", this::selectDriver);
        s.handle(DISPATCH + "assignorder", this::assignOrder);
        s.handle(DISPATCH1 + "pendorderselectcharge", this::selectCharge);
        s.handle(DISPATCH1 + "chargetaildetail", this::chargeTailDetail);
        s.handle(DISPATCH1 + "chargetail", this::chargeTail);
        s.handle(DISPATCH1 + "chargetailpayqrcode", this::chargeTailPayQrcode);
        s.handle(QR_IMAGE, this::qrImage);
    }

    // =============================== driver trips ===============================

    /** querytype "1" today (and trips under way), "2" later days, anything else all trips. */
    private Object queryOrders(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        String type = str(r.param("querytype"));
        LocalDate today = LocalDate.now();
        JsonArray list = new JsonArray();
        for (JsonObject o : orders(r)) {
            JsonObject car = driverCar(o, drv);
            if (car == null) {
                continue;
            }
            LocalDate day = departDate(o);
            String ts = str(car, "tripstatus");
            boolean isToday = day.equals(today) || "3".equals(ts);
            if ("1".equals(type) && !isToday) {
                continue;
            }
            if ("2".equals(type) && (isToday || !day.isAfter(today))) {
                continue;
            }
            JsonObject d = new JsonObject();
            d.addProperty("orderno", str(o, "orderno"));
            d.addProperty("departcityname", str(o, "departcityname"));
            d.addProperty("reachcityname", str(o, "reachcityname"));
            d.addProperty("orderstatus", ts);
            d.addProperty("orderstatusval", tripStatusVal(ts));
            d.addProperty("vttypeid", str(car, "vttypeid"));
            d.addProperty("vttypename", str(car, "showvttypename"));
            d.addProperty("brandid", str(car, "brandid"));
            d.addProperty("brandname", str(car, "brandname"));
            d.addProperty("vehicleno", str(car, "vehicleno"));
            d.addProperty("departtime", departTime(o));
            d.addProperty("departtimeStr", day.toString());
            d.addProperty("reachtime", reachTime(o));
            d.addProperty("useday", str(o, "useday"));
            d.addProperty("triptypeval", str(o, "triptypeval"));
            JsonObject b;
            if ("2".equals(ts) && !day.isAfter(today)) {
                b = button("startjourney", "开始行程");
            } else if ("3".equals(ts)) {
                b = allClocked(o, car) ? button("endjourney", "结束行程") : button("clockin", "打卡");
            } else {
                b = button("", "");
            }
            d.add("showbuttonname", b);
            list.add(d);
        }
        JsonObject out = ok();
        out.add("order", list);
        return out;
    }

    private Object queryOrderDetail(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        JsonObject o = order(r, r.param("orderno"));
        JsonObject car = o == null ? null : driverCar(o, drv);
        if (car == null) {
            return fail("订单不存在");
        }
        String ts = str(car, "tripstatus");
        JsonObject out = ok();
        out.addProperty("orderno", str(o, "orderno"));
        out.addProperty("orderstatus", ts);
        out.addProperty("ordershowstatus", tripStatusVal(ts));
        out.addProperty("vttypename", str(car, "showvttypename") + " " + str(car, "brandname"));
        out.addProperty("vehicleno", str(car, "vehicleno"));
        out.addProperty("triptypeval", str(o, "triptypeval"));
        out.addProperty("useday", str(o, "useday"));
        out.addProperty("departtime", departTime(o));
        out.addProperty("reachtime", reachTime(o));
        out.addProperty("realdeparttime", str(car, "realdeparttime"));
        out.addProperty("realreachtime", str(car, "realreachtime"));
        out.addProperty("passengernum", str(o, "passengernum"));
        out.addProperty("passengername", str(o, "passengername"));
        out.addProperty("passengerphone", str(o, "passengerphone"));
        out.addProperty("remarks", str(o, "remarks"));
        out.addProperty("score", str(car, "score"));
        out.add("supplierprovided", arr(o, "supplierprovids").deepCopy());
        JsonObject clockins = obj(car, "clockins");
        JsonArray info = new JsonArray();
        if (!str(car, "realdeparttime").isEmpty()) {
            info.add(clockinInfo("开始行程", str(car, "realdeparttime")));
        }
        JsonArray vias = new JsonArray();
        for (JsonElement e : arr(o, "vias")) {
            JsonObject v = e.getAsJsonObject();
            String so = str(v, "stationorder");
            JsonObject c = clockins.has(so) ? clockins.getAsJsonObject(so) : null;
            JsonObject dv = new JsonObject();
            dv.addProperty("stationorder", so);
            dv.addProperty("cityname", str(v, "cityname"));
            dv.addProperty("district", str(v, "district"));
            dv.addProperty("address", str(v, "address"));
            dv.addProperty("origin", str(v, "origin"));
            dv.addProperty("status", c == null ? "0" : "1");
            dv.addProperty("clockintime", c == null ? "" : str(c, "time"));
            dv.addProperty("clockinorigin", c == null ? "" : str(c, "origin"));
            dv.addProperty("drivername", str(car, "drivername"));
            dv.addProperty("drivernum", str(car, "drivernum"));
            if (c != null) {
                dv.add("button", button("arrived", "已到达"));
                info.add(clockinInfo("到达" + str(v, "stationname"), str(c, "time")));
            } else if ("3".equals(ts)) {
                dv.add("button", button("clockin", "打卡"));
            } else {
                dv.add("button", button("", ""));
            }
            vias.add(dv);
        }
        if (!str(car, "realreachtime").isEmpty()) {
            info.add(clockinInfo("结束行程", str(car, "realreachtime")));
        }
        out.add("drivervia", vias);
        out.add("clockinInfo", info);
        out.add("button", "3".equals(ts) && allClocked(o, car) ? button("finish", "结束行程") : button("", ""));
        return out;
    }

    /** operatetype "0" starts the trip of the driver's car, "1" ends it. */
    private Object changeOrderStatus(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        JsonObject o = order(r, r.param("orderno"));
        JsonObject car = o == null ? null : driverCar(o, drv);
        if (car == null) {
            return fail("订单不存在");
        }
        String op = str(r.param("operatetype"));
        String ts = str(car, "tripstatus");
        String now = LocalTime.now().format(HM);
        if ("0".equals(op)) {
            if (!"2".equals(ts)) {
                return fail("行程已开始或已结束");
            }
            if (departDate(o).isAfter(LocalDate.now())) {
                return fail("未到出发日期，不能开始行程");
            }
            car.addProperty("tripstatus", "3");
            car.addProperty("realdeparttime", now);
            return ok();
        }
        if ("1".equals(op)) {
            if (!"3".equals(ts)) {
                return fail("行程未开始，不能结束");
            }
            if (!allClocked(o, car)) {
                return fail("请先完成所有站点打卡");
            }
            car.addProperty("tripstatus", "7");
            car.addProperty("realreachtime", now);
            return ok();
        }
        return fail("操作类型错误");
    }

    private Object clockin(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        JsonObject o = order(r, r.param("orderno"));
        JsonObject car = o == null ? null : driverCar(o, drv);
        if (car == null) {
            return fail("订单不存在");
        }
        if (!"3".equals(str(car, "tripstatus"))) {
            return fail("行程未开始，不能打卡");
        }
        String so = str(r.param("stationorder"));
        JsonObject via = null;
        for (JsonElement e : arr(o, "vias")) {
            if (so.equals(str(e.getAsJsonObject(), "stationorder"))) {
                via = e.getAsJsonObject();
            }
        }
        if (via == null) {
            return fail("站点不存在");
        }
        JsonObject clockins = obj(car, "clockins");
        if (clockins.has(so)) {
            return fail("该站点已打卡");
        }
        String origins = str(r.param("origins"));
        if (origins.isEmpty()) {
            return fail("未获取到定位，请稍后再试");
        }
        JsonObject c = new JsonObject();
        c.addProperty("time", LocalTime.now().format(HM));
        c.addProperty("origin", origins);
        clockins.add(so, c);
        car.add("clockins", clockins);
        JsonObject out = ok();
        out.addProperty("message", "打卡成功");
        return out;
    }

    private Object setScore(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        JsonObject o = order(r, r.param("orderno"));
        JsonObject car = o == null ? null : driverCar(o, drv);
        if (car == null) {
            return fail("订单不存在");
        }
        if (!"7".equals(str(car, "tripstatus"))) {
            return fail("行程结束后才能评价");
        }
        BigDecimal score = num(r.param("score"));
        if (score == null || score.signum() <= 0 || score.compareTo(new BigDecimal(5)) > 0) {
            return fail("评分应在1到5之间");
        }
        car.addProperty("score", score.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString());
        JsonObject out = ok();
        out.addProperty("message", "评价成功");
        return out;
    }

    private Object uploadLocation(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        JsonObject o = order(r, r.param("orderno"));
        JsonObject car = o == null ? null : driverCar(o, drv);
        if (car == null) {
            return fail("订单不存在");
        }
        String origins = str(r.param("origins"));
        if (origins.isEmpty()) {
            return fail("位置为空");
        }
        car.addProperty("lastorigin", origins);
        JsonObject out = ok();
        out.addProperty("message", "上传成功");
        return out;
    }

    private Object statisticalInfo(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        int todayCount = 0;
        int history = 0;
        for (JsonObject o : orders(r)) {
            JsonObject car = driverCar(o, drv);
            if (car == null) {
                continue;
            }
            if (departDate(o).equals(LocalDate.now())) {
                todayCount++;
            }
            if ("7".equals(str(car, "tripstatus"))) {
                history++;
            }
        }
        JsonObject out = ok();
        out.addProperty("todaytotalordercount", String.valueOf(todayCount));
        out.addProperty("historytotalordercount", String.valueOf(history));
        return out;
    }

    // =============================== dispatch desk ===============================

    private Object statisticOrderNum(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        JsonObject out = ok();
        addCounts(out, orgOrders(r, drv));
        return out;
    }

    private Object awaitQuoteOrder(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        List<JsonObject> mine = orgOrders(r, drv);
        JsonArray list = new JsonArray();
        for (JsonObject o : mine) {
            if (AWAITQUOTE.equals(str(o, "state"))) {
                list.add(orderSummary(o));
            }
        }
        JsonObject out = ok();
        addCounts(out, mine);
        out.add("orders", list);
        return out;
    }

    private Object awaitQuoteOrderDetail(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        JsonObject o = orgOrder(r, drv);
        if (o == null) {
            return fail("订单不存在");
        }
        JsonObject out = orderSummary(o);
        out.addProperty("status", "0000");
        out.addProperty("message", "成功");
        out.addProperty("reachtime", reachTime(o));
        out.addProperty("passengername", str(o, "passengername"));
        out.addProperty("estimatefee", str(o, "estimatefee"));
        out.addProperty("remarks", str(o, "remarks"));
        out.addProperty("quoteteypval", "1".equals(str(o, "quotetype")) ? "按车型报价" : "整单报价");
        out.add("vehicletypes", arr(o, "vehicletypes").deepCopy());
        out.add("supplierprovids", arr(o, "supplierprovids").deepCopy());
        out.add("extrafees", arr(o, "extrafees").deepCopy());
        return out;
    }

    /** The order's quote schemes; a distributor's order (ordertype not "0") has exactly its one. */
    private Object awaitQuoteList(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        JsonObject o = orgOrder(r, drv);
        if (o == null) {
            return fail("订单不存在");
        }
        JsonObject cc = r.data("customcar");
        JsonArray quotes = arr(o, "quotes");
        JsonArray infos = new JsonArray();
        for (JsonElement e : quotes) {
            JsonObject q = e.getAsJsonObject();
            JsonObject i = new JsonObject();
            for (String k : new String[]{"quoteid", "intro", "totalprice", "costexplain", "penalsum"}) {
                i.addProperty(k, str(q, k));
            }
            i.add("vehicleseatbrands", arr(q, "vehicleseatbrands").deepCopy());
            infos.add(i);
            if (!"0".equals(str(o, "ordertype"))) {
                break;
            }
        }
        String selected = quotes.size() > 0 ? str(quotes.get(0).getAsJsonObject(), "payitem") : "";
        JsonArray payitems = new JsonArray();
        int n = 0;
        for (JsonElement e : arr(cc, "payitems")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            boolean sel = selected.isEmpty() ? n == 0 : selected.equals(str(p, "payitem"));
            p.addProperty("isselect", sel ? "1" : "0");
            payitems.add(p);
            n++;
        }
        JsonObject out = ok();
        out.addProperty("orderno", str(o, "orderno"));
        out.addProperty("ratio", str(cc, "ratio"));
        out.addProperty("maxnum", str(cc, "maxnum"));
        out.addProperty("passengernum", str(o, "passengernum"));
        out.addProperty("extrafeeprice", str(o, "extrafeeprice").isEmpty() ? "0" : str(o, "extrafeeprice"));
        out.add("payitems", payitems);
        out.add("infos", infos);
        return out;
    }

    /** Vehicle types a quote can offer; vttypename filters by the shown name. */
    private Object vehicleSeat(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        String word = str(r.param("vttypename"));
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(r.data("customcar"), "vehicletypes")) {
            JsonObject t = e.getAsJsonObject();
            String show = showName(str(t, "vttypename"), str(t, "seatnum"));
            if (!word.isEmpty() && !show.contains(word)) {
                continue;
            }
            JsonObject v = new JsonObject();
            v.addProperty("vttypeid", str(t, "vttypeid"));
            v.addProperty("vttypename", str(t, "vttypename"));
            v.addProperty("showvttypename", show);
            v.addProperty("seatnum", str(t, "seatnum"));
            list.add(v);
        }
        JsonObject out = ok();
        out.add("vehicleseats", list);
        return out;
    }

    /** Brands built for a vehicle type; brandname filters by name. */
    private Object vehicleBrand(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        String type = str(r.param("vttypeid"));
        String word = str(r.param("brandname"));
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(r.data("customcar"), "brands")) {
            JsonObject b = e.getAsJsonObject();
            if (!contains(arr(b, "vttypeids"), type)) {
                continue;
            }
            if (!word.isEmpty() && !str(b, "brandname").contains(word)) {
                continue;
            }
            JsonObject v = new JsonObject();
            v.addProperty("brandid", str(b, "brandid"));
            v.addProperty("brandname", str(b, "brandname"));
            list.add(v);
        }
        JsonObject out = ok();
        out.add("vehiclebrands", list);
        return out;
    }

    /** Adds a quote scheme, or replaces the one named by quoteid. */
    private Object saveQuote(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        JsonObject o = orgOrder(r, drv);
        if (o == null) {
            return fail("订单不存在");
        }
        if (!AWAITQUOTE.equals(str(o, "state"))) {
            return fail("订单已不在待报价状态");
        }
        if (quoteEndSeconds(o) <= 0) {
            return fail("报价已截止");
        }
        BigDecimal total = num(r.param("totalprice"));
        if (total == null || total.signum() <= 0) {
            return fail("请设置报价");
        }
        JsonArray cars;
        try {
            JsonElement e = JsonParser.parseString(str(r.param("vehicleseatbrands")));
            cars = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (Exception ex) {
            cars = new JsonArray();
        }
        if (cars.size() == 0) {
            return fail("请选择车辆");
        }
        int seats = 0;
        for (JsonElement e : cars) {
            BigDecimal sn = num(str(e.getAsJsonObject(), "seatnum"));
            seats += sn == null ? 0 : sn.intValue();
        }
        BigDecimal pn = num(str(o, "passengernum"));
        if (pn != null && seats < pn.intValue()) {
            return fail("所选车辆座位数不足");
        }
        String payitem = str(r.param("payitem"));
        if (!"0".equals(payitem) && !"1".equals(payitem)) {
            return fail("请选择支付方式");
        }
        JsonArray quotes = arr(o, "quotes");
        String quoteid = str(r.param("quoteid"));
        JsonObject q = null;
        if (!quoteid.isEmpty()) {
            for (JsonElement e : quotes) {
                if (quoteid.equals(str(e.getAsJsonObject(), "quoteid"))) {
                    q = e.getAsJsonObject();
                }
            }
            if (q == null) {
                return fail("报价方案不存在");
            }
        } else {
            int max = 0;
            for (JsonElement e : quotes) {
                String id = str(e.getAsJsonObject(), "quoteid");
                int dash = id.lastIndexOf('-');
                try {
                    max = Math.max(max, Integer.parseInt(id.substring(dash + 1)));
                } catch (NumberFormatException ignored) {
                    // foreign id
                }
            }
            quoteid = "Q" + tail(str(o, "orderno")) + "-" + (max + 1);
            q = new JsonObject();
            q.addProperty("quoteid", quoteid);
            quotes.add(q);
            o.add("quotes", quotes);
        }
        q.addProperty("intro", str(r.param("intro")));
        q.addProperty("totalprice", money(total));
        q.addProperty("costexplain", str(r.param("costexplain")));
        BigDecimal penal = num(r.param("penalsum"));
        q.addProperty("penalsum", penal == null ? "0.00" : money(penal));
        q.addProperty("ratio", str(r.param("ratio")));
        q.addProperty("maxnum", str(r.param("maxnum")));
        q.addProperty("payitem", payitem);
        JsonArray stored = new JsonArray();
        int i = 1;
        for (JsonElement e : cars) {
            JsonObject c = e.getAsJsonObject();
            JsonObject sc = new JsonObject();
            sc.addProperty("quotedetailid", quoteid + "-" + i++);
            for (String k : new String[]{"vttypeid", "vttypename", "showvttypename", "brandid", "brandname", "seatnum", "quoteprice"}) {
                sc.addProperty(k, str(c, k));
            }
            stored.add(sc);
        }
        q.add("vehicleseatbrands", stored);
        JsonObject out = ok();
        out.addProperty("message", "报价成功");
        out.addProperty("quoteid", quoteid);
        return out;
    }

    private Object removeQuote(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        JsonObject o = orgOrder(r, drv);
        if (o == null) {
            return fail("订单不存在");
        }
        if (!AWAITQUOTE.equals(str(o, "state"))) {
            return fail("订单已不在待报价状态");
        }
        String quoteid = str(r.param("quoteid"));
        JsonArray quotes = arr(o, "quotes");
        for (int i = 0; i < quotes.size(); i++) {
            if (quoteid.equals(str(quotes.get(i).getAsJsonObject(), "quoteid"))) {
                quotes.remove(i);
                JsonObject out = ok();
                out.addProperty("message", "删除成功");
                return out;
            }
        }
        return fail("报价方案不存在");
    }

    private Object pendingOrder(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        List<JsonObject> mine = orgOrders(r, drv);
        JsonArray list = new JsonArray();
        for (JsonObject o : mine) {
            if (AWAITPEND.equals(str(o, "state"))) {
                list.add(dispatchRow(o));
            }
        }
        JsonObject out = ok();
        addCounts(out, mine);
        out.add("orders", list);
        return out;
    }

    /** Dispatched orders; orderno (the search box) filters by part of the order number. */
    private Object pendedOrder(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        String word = str(r.param("orderno"));
        JsonArray list = new JsonArray();
        for (JsonObject o : orgOrders(r, drv)) {
            if (PENDED.equals(str(o, "state")) && str(o, "orderno").contains(word)) {
                list.add(dispatchRow(o));
            }
        }
        JsonObject out = ok();
        out.add("orders", list);
        return out;
    }

    private Object cancelOrder(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : orgOrders(r, drv)) {
            if (CANCELLED.equals(str(o, "state"))) {
                JsonObject row = dispatchRow(o);
                row.addProperty("refundreason", str(o, "refundreason"));
                list.add(row);
            }
        }
        JsonObject out = ok();
        out.add("orders", list);
        return out;
    }

    private Object pendOrderDetail(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        JsonObject o = orgOrder(r, drv);
        if (o == null) {
            return fail("订单不存在");
        }
        JsonObject out = ok();
        out.addProperty("orderno", str(o, "orderno"));
        out.addProperty("orderstatus", orderStatus(o));
        out.addProperty("orderstatusval", orderStatusVal(o));
        out.addProperty("ordertype", str(o, "ordertype"));
        out.addProperty("triptype", str(o, "triptype"));
        out.addProperty("triptypeval", str(o, "triptypeval"));
        out.addProperty("passengernum", str(o, "passengernum"));
        out.addProperty("passengername", str(o, "passengername"));
        out.addProperty("passengerphone", str(o, "passengerphone"));
        out.addProperty("departtime", departTime(o));
        out.addProperty("reachtime", reachTime(o));
        out.addProperty("useday", str(o, "useday"));
        out.addProperty("remarks", str(o, "remarks"));
        out.addProperty("estimatefee", str(o, "estimatefee"));
        out.addProperty("penalsumexplain", str(o, "penalsumexplain"));
        out.addProperty("chargeid", str(o, "chargeid"));
        out.addProperty("chargename", str(o, "chargename"));
        out.add("vias", vias(o));
        out.add("vehicletypes", arr(o, "vehicletypes").deepCopy());
        out.add("supplierprovids", arr(o, "supplierprovids").deepCopy());
        out.add("extrafees", arr(o, "extrafees").deepCopy());
        JsonObject q = chosenQuote(o);
        JsonObject quote = new JsonObject();
        if (q != null) {
            quote.addProperty("intro", str(q, "intro"));
            quote.addProperty("costexplain", str(q, "costexplain"));
            quote.addProperty("penalsum", str(q, "penalsum"));
            quote.addProperty("totalprice", str(q, "totalprice"));
            JsonArray infos = new JsonArray();
            for (JsonElement e : arr(q, "vehicleseatbrands")) {
                infos.add(carInfo(e.getAsJsonObject()));
            }
            quote.add("infos", infos);
        } else {
            quote.addProperty("costexplain", "");
            quote.add("infos", new JsonArray());
        }
        out.add("quote", quote);
        out.addProperty("costexplain", str(quote, "costexplain"));
        out.addProperty("totalprice", money(total(o)));
        out.addProperty("liquidateddamages", q == null ? "0.00" : money(num(str(q, "penalsum"))));
        out.addProperty("paidprice", money(paid(o)));
        out.addProperty("tailprice", money(tailPrice(o)));
        if (o.has("refundinfo") && o.get("refundinfo").isJsonObject()) {
            out.add("refundinfo", o.get("refundinfo").deepCopy());
        }
        out.add("buttons", buttons(o));
        return out;
    }

    /** The chosen quote's cars with what is assigned to each, and the person in charge. */
    private Object pendOrderQuoteDetail(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        JsonObject o = orgOrder(r, drv);
        if (o == null) {
            return fail("订单不存在");
        }
        JsonObject q = chosenQuote(o);
        if (q == null) {
            return fail("乘客尚未选定报价");
        }
        JsonArray infos = new JsonArray();
        for (JsonElement e : arr(q, "vehicleseatbrands")) {
            infos.add(carInfo(e.getAsJsonObject()));
        }
        JsonObject out = ok();
        out.addProperty("orderno", str(o, "orderno"));
        out.addProperty("chargeid", str(o, "chargeid"));
        out.addProperty("chargename", str(o, "chargename"));
        out.add("infos", infos);
        return out;
    }

    /** The organisation's vehicles of the car's type and brand; vehicleno filters by plate. */
    private Object selectVehicle(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        JsonObject o = orgOrder(r, drv);
        if (o == null) {
            return fail("订单不存在");
        }
        String type = str(r.param("vttypeid"));
        String brand = str(r.param("brandid"));
        String word = str(r.param("vehicleno"));
        JsonObject cc = r.data("customcar");
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(cc, "vehicles")) {
            JsonObject v = e.getAsJsonObject();
            if (!str(v, "orgcode").equals(str(o, "orgcode")) || !str(v, "vttypeid").equals(type)
                    || (!brand.isEmpty() && !str(v, "brandid").equals(brand)) || !str(v, "vehicleno").contains(word)) {
                continue;
            }
            JsonObject d = findBy(arr(cc, "drivers"), "drivernum", str(v, "drivernum"));
            JsonObject s = new JsonObject();
            s.addProperty("vehicleno", str(v, "vehicleno"));
            s.addProperty("seatnum", v.has("seatnum") ? v.get("seatnum").getAsInt() : 0);
            s.addProperty("drivernum", d == null ? "" : str(d, "drivernum"));
            s.addProperty("drivername", d == null ? "" : str(d, "drivername"));
            list.add(s);
        }
        JsonObject out = ok();
        out.add("vehicles", list);
        return out;
    }

    /** The organisation's drivers; word filters by name, phone or driver number. */
    private Object selectDriver(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        JsonObject o = orgOrder(r, drv);
        if (o == null) {
            return fail("订单不存在");
        }
        String word = str(r.param("word"));
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(r.data("customcar"), "drivers")) {
            JsonObject d = e.getAsJsonObject();
            if (!str(d, "orgcode").equals(str(o, "orgcode"))) {
                continue;
            }
            if (!word.isEmpty() && !str(d, "drivername").contains(word) && !str(d, "phone").contains(word)
                    && !str(d, "drivernum").contains(word)) {
                continue;
            }
            JsonObject s = new JsonObject();
            s.addProperty("drivernum", str(d, "drivernum"));
            s.addProperty("drivername", str(d, "drivername"));
            s.addProperty("phone", str(d, "phone"));
            list.add(s);
        }
        JsonObject out = ok();
        out.add("drivers", list);
        return out;
    }

    /** Persons in charge of the driver's charter organisations; word filters by name. */
    private Object selectCharge(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        Set<String> orgs = orgcodes(r, drv);
        String word = str(r.param("word"));
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(r.data("customcar"), "charges")) {
            JsonObject c = e.getAsJsonObject();
            if (!orgs.contains(str(c, "orgcode")) || (!word.isEmpty() && !str(c, "chargename").contains(word))) {
                continue;
            }
            JsonObject s = new JsonObject();
            s.addProperty("chargeid", str(c, "chargeid"));
            s.addProperty("chargename", str(c, "chargename"));
            s.addProperty("phone", str(c, "phone"));
            list.add(s);
        }
        JsonObject out = ok();
        out.add("charges", list);
        return out;
    }

    /** Puts a vehicle and a driver on every car of the chosen quote (dispatch or re-dispatch). */
    private Object assignOrder(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        JsonObject o = orgOrder(r, drv);
        if (o == null) {
            return fail("订单不存在");
        }
        String state = str(o, "state");
        if (!AWAITPEND.equals(state) && !PENDED.equals(state)) {
            return fail("订单当前状态不能派单");
        }
        JsonObject q = chosenQuote(o);
        if (q == null) {
            return fail("乘客尚未选定报价");
        }
        JsonArray cars = arr(q, "vehicleseatbrands");
        for (JsonElement e : cars) {
            if (!"2".equals(str(e.getAsJsonObject(), "tripstatus")) && PENDED.equals(state)) {
                return fail("行程已开始，不能改派");
            }
        }
        JsonArray given;
        try {
            JsonElement e = JsonParser.parseString(str(r.param("vehicledrivers")));
            given = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (Exception ex) {
            given = new JsonArray();
        }
        JsonObject cc = r.data("customcar");
        Set<String> plates = new HashSet<>();
        Set<String> drivers = new HashSet<>();
        List<JsonObject[]> plan = new ArrayList<>();
        for (JsonElement ce : cars) {
            JsonObject car = ce.getAsJsonObject();
            JsonObject pick = findBy(given, "quotedetailid", str(car, "quotedetailid"));
            if (pick == null || str(pick, "vehicleno").isEmpty() || str(pick, "drivernum").isEmpty()) {
                return fail("请选择车辆及司机");
            }
            JsonObject v = findBy(arr(cc, "vehicles"), "vehicleno", str(pick, "vehicleno"));
            if (v == null || !str(v, "orgcode").equals(str(o, "orgcode")) || !str(v, "vttypeid").equals(str(car, "vttypeid"))) {
                return fail("车辆" + str(pick, "vehicleno") + "不符合报价车型");
            }
            JsonObject d = findBy(arr(cc, "drivers"), "drivernum", str(pick, "drivernum"));
            if (d == null || !str(d, "orgcode").equals(str(o, "orgcode"))) {
                return fail("司机不存在");
            }
            if (!plates.add(str(v, "vehicleno"))) {
                return fail("订单不能重复派给同一车辆");
            }
            if (!drivers.add(str(d, "drivernum"))) {
                return fail("订单不能重复派给同一司机");
            }
            plan.add(new JsonObject[]{car, v, d});
        }
        String chargeid = str(r.param("chargeid"));
        if (!chargeid.isEmpty()) {
            JsonObject c = findBy(arr(cc, "charges"), "chargeid", chargeid);
            if (c == null) {
                return fail("业务负责人不存在");
            }
            o.addProperty("chargeid", chargeid);
            o.addProperty("chargename", str(c, "chargename"));
        } else if (str(o, "chargeid").isEmpty()) {
            return fail("请选择业务负责人");
        }
        for (JsonObject[] p : plan) {
            p[0].addProperty("vehicleno", str(p[1], "vehicleno"));
            p[0].addProperty("drivernum", str(p[2], "drivernum"));
            p[0].addProperty("drivername", str(p[2], "drivername"));
            p[0].addProperty("tripstatus", "2");
            p[0].add("clockins", new JsonObject());
            p[0].remove("realdeparttime");
            p[0].remove("realreachtime");
        }
        o.addProperty("state", PENDED);
        JsonObject out = ok();
        out.addProperty("message", AWAITPEND.equals(state) ? "派单成功" : "改派成功");
        return out;
    }

    private Object chargeTailDetail(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        JsonObject o = orgOrder(r, drv);
        if (o == null || chosenQuote(o) == null) {
            return fail("订单不存在");
        }
        JsonObject fee = new JsonObject();
        fee.addProperty("orderprice", money(total(o)));
        fee.addProperty("payprice", money(paid(o)));
        fee.addProperty("tailprice", money(tailPrice(o)));
        JsonObject out = ok();
        out.add("feedetail", fee);
        out.add("receiptways", arr(r.data("customcar"), "receiptways").deepCopy());
        return out;
    }

    /** Offline collection of the final payment: payway "0" cash or "1" corporate transfer. */
    private Object chargeTail(Req r) {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        JsonObject o = orgOrder(r, drv);
        if (o == null || chosenQuote(o) == null) {
            return fail("订单不存在");
        }
        String payway = str(r.param("payway"));
        JsonObject way = findBy(arr(r.data("customcar"), "receiptways"), "payway", payway);
        if (way == null || !"offline".equals(str(way, "paywaytype"))) {
            return fail("收款方式不支持");
        }
        BigDecimal tail = tailPrice(o);
        if (tail.signum() <= 0) {
            return fail("该订单无待收尾款");
        }
        o.addProperty("paidprice", money(total(o)));
        o.addProperty("tailpayway", payway);
        JsonObject out = ok();
        out.addProperty("message", "已确认" + str(way, "paywayval") + money(tail) + "元");
        return out;
    }

    /** Online collection: the URL of a QR image the passenger scans to pay the final payment. */
    private Object chargeTailPayQrcode(Req r) throws Exception {
        JsonObject drv = r.driver();
        if (drv == null) {
            return loginOut();
        }
        JsonObject o = orgOrder(r, drv);
        if (o == null || chosenQuote(o) == null) {
            return fail("订单不存在");
        }
        JsonObject way = findBy(arr(r.data("customcar"), "receiptways"), "id", str(r.param("gatewayid")));
        if (way == null || !"online".equals(str(way, "paywaytype"))) {
            return fail("收款方式不支持");
        }
        BigDecimal tail = tailPrice(o);
        if (tail.signum() <= 0) {
            return fail("该订单无待收尾款");
        }
        JsonObject out = ok();
        out.addProperty("qrurl", r.hostUrl() + QR_IMAGE + "?orderno=" + URLEncoder.encode(str(o, "orderno"), "UTF-8")
                + "&gatewayid=" + URLEncoder.encode(str(way, "id"), "UTF-8") + "&amount=" + money(tail));
        return out;
    }

    /** PNG of a QR code naming the pay channel, the order and the amount. */
    private Object qrImage(Req r) throws Exception {
        String text = "pay://" + str(r.param("gatewayid")) + "?orderno=" + str(r.param("orderno"))
                + "&amount=" + str(r.param("amount"));
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // =============================== records ===============================

    private static List<JsonObject> orders(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(r.data("customcar"), "orders")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject order(Req r, String orderno) {
        String no = str(orderno);
        for (JsonObject o : orders(r)) {
            if (no.equals(str(o, "orderno"))) {
                return o;
            }
        }
        return null;
    }

    /**
     * Charter organisations of the driver: the one named by param orgcode, else all of them. The
     * app's organisation switcher (getdriverorg, sent without a business type) lists and defaults to
     * organisations of every business, so an orgcode that is none of the driver's charter
     * organisations names no charter desk and counts as absent.
     */
    private static Set<String> orgcodes(Req r, JsonObject drv) {
        Set<String> all = new LinkedHashSet<>();
        JsonObject orgs = obj(drv, "organisations");
        for (JsonElement e : arr(orgs, "orglist")) {
            JsonObject g = e.getAsJsonObject();
            if ("bc".equals(str(g, "businesstype"))) {
                all.add(str(g, "orgcode"));
            }
        }
        String want = str(r.param("orgcode"));
        if (all.contains(want)) {
            Set<String> one = new LinkedHashSet<>();
            one.add(want);
            return one;
        }
        return all;
    }

    private static List<JsonObject> orgOrders(Req r, JsonObject drv) {
        Set<String> orgs = orgcodes(r, drv);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders(r)) {
            if (orgs.contains(str(o, "orgcode"))) {
                list.add(o);
            }
        }
        return list;
    }

    /** The order named by param orderno if it belongs to one of the driver's organisations. */
    private static JsonObject orgOrder(Req r, JsonObject drv) {
        String no = str(r.param("orderno"));
        for (JsonObject o : orgOrders(r, drv)) {
            if (no.equals(str(o, "orderno"))) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject chosenQuote(JsonObject o) {
        String id = str(o, "chosenquoteid");
        if (id.isEmpty() || AWAITQUOTE.equals(str(o, "state"))) {
            return null;
        }
        return findBy(arr(o, "quotes"), "quoteid", id);
    }

    /** The car of a dispatched order that this driver drives, or null. */
    private static JsonObject driverCar(JsonObject o, JsonObject drv) {
        if (!PENDED.equals(str(o, "state"))) {
            return null;
        }
        JsonObject q = chosenQuote(o);
        return q == null ? null : findBy(arr(q, "vehicleseatbrands"), "drivernum", str(drv, "drivernum"));
    }

    private static boolean allClocked(JsonObject o, JsonObject car) {
        JsonObject clockins = obj(car, "clockins");
        for (JsonElement e : arr(o, "vias")) {
            if (!clockins.has(str(e.getAsJsonObject(), "stationorder"))) {
                return false;
            }
        }
        return true;
    }

    private static String tripStatusVal(String ts) {
        if ("3".equals(ts)) {
            return "行程中";
        }
        if ("7".equals(ts)) {
            return "已完成";
        }
        return "待出发";
    }

    private static String orderStatus(JsonObject o) {
        String state = str(o, "state");
        if (AWAITQUOTE.equals(state)) {
            return "1";
        }
        if (AWAITPEND.equals(state)) {
            return "2";
        }
        if (CANCELLED.equals(state)) {
            return "9";
        }
        boolean allDone = true;
        boolean anyGoing = false;
        JsonObject q = chosenQuote(o);
        for (JsonElement e : q == null ? new JsonArray() : arr(q, "vehicleseatbrands")) {
            String ts = str(e.getAsJsonObject(), "tripstatus");
            allDone &= "7".equals(ts);
            anyGoing |= !"2".equals(ts);
        }
        return allDone ? "7" : anyGoing ? "4" : "3";
    }

    private static String orderStatusVal(JsonObject o) {
        switch (orderStatus(o)) {
            case "1":
                return "待报价";
            case "2":
                return "待派单";
            case "3":
                return "已派单";
            case "4":
                return "行程中";
            case "7":
                return "已完成";
            default:
                return "已取消";
        }
    }

    /** The dispatch desk's actions on an order. */
    private static JsonArray buttons(JsonObject o) {
        JsonArray b = new JsonArray();
        String state = str(o, "state");
        if (AWAITQUOTE.equals(state)) {
            b.add(opButton(arr(o, "quotes").size() == 0 ? "quote" : "againquote",
                    arr(o, "quotes").size() == 0 ? "报价" : "再次报价"));
        } else if (AWAITPEND.equals(state)) {
            b.add(opButton("assign", "派单"));
        } else if (PENDED.equals(state)) {
            if (tailPrice(o).signum() > 0) {
                b.add(opButton("chargetail", "收尾款"));
            }
            if ("3".equals(orderStatus(o))) {
                b.add(opButton("reassign", "改派"));
            }
        }
        return b;
    }

    private JsonObject orderSummary(JsonObject o) {
        JsonObject d = new JsonObject();
        d.addProperty("orderno", str(o, "orderno"));
        d.addProperty("passengerphone", str(o, "passengerphone"));
        d.addProperty("passengernum", str(o, "passengernum"));
        d.addProperty("departtime", departTime(o));
        d.addProperty("useday", str(o, "useday"));
        d.addProperty("triptype", str(o, "triptype"));
        d.addProperty("triptypeval", str(o, "triptypeval"));
        d.addProperty("ordertype", str(o, "ordertype"));
        d.addProperty("quotetype", str(o, "quotetype"));
        d.addProperty("orderstatus", orderStatus(o));
        d.addProperty("orderstatusval", orderStatusVal(o));
        d.addProperty("quoteendtimelong", String.valueOf(quoteEndSeconds(o)));
        d.add("vias", vias(o));
        d.add("buttons", buttons(o));
        JsonArray wanted = new JsonArray();
        for (JsonElement e : arr(o, "vehicletypes")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject w = new JsonObject();
            w.addProperty("vttypeid", str(t, "vttypeid"));
            w.addProperty("vttypename", str(t, "vttypename"));
            w.addProperty("showvttypename", showName(str(t, "vttypename"), str(t, "seatnum")) + " x" + str(t, "vehiclenumber"));
            w.addProperty("brandname", str(t, "brandname"));
            w.addProperty("seatnum", str(t, "seatnum"));
            wanted.add(w);
        }
        d.add("vehicleseatbrands", wanted);
        return d;
    }

    /** A row of the pending / dispatched / cancelled lists. */
    private JsonObject dispatchRow(JsonObject o) {
        JsonObject d = orderSummary(o);
        JsonObject q = chosenQuote(o);
        JsonArray infos = new JsonArray();
        for (JsonElement e : q == null ? new JsonArray() : arr(q, "vehicleseatbrands")) {
            infos.add(carInfo(e.getAsJsonObject()));
        }
        d.add("infos", infos);
        return d;
    }

    private static JsonObject carInfo(JsonObject car) {
        JsonObject i = new JsonObject();
        for (String k : new String[]{"quotedetailid", "vttypeid", "vttypename", "showvttypename", "brandid", "brandname",
                "vehicleno", "drivernum", "drivername", "quoteprice"}) {
            i.addProperty(k, str(car, k));
        }
        BigDecimal sn = num(str(car, "seatnum"));
        i.addProperty("seatnum", sn == null ? 0 : sn.intValue());
        return i;
    }

    private static JsonArray vias(JsonObject o) {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(o, "vias")) {
            JsonObject v = e.getAsJsonObject();
            JsonObject s = new JsonObject();
            s.addProperty("stationorder", v.get("stationorder").getAsInt());
            s.addProperty("stationname", str(v, "stationname"));
            list.add(s);
        }
        return list;
    }

    private static void addCounts(JsonObject out, List<JsonObject> orders) {
        int quote = 0;
        int pend = 0;
        for (JsonObject o : orders) {
            if (AWAITQUOTE.equals(str(o, "state"))) {
                quote++;
            } else if (AWAITPEND.equals(str(o, "state"))) {
                pend++;
            }
        }
        out.addProperty("awaitquoteordernum", String.valueOf(quote));
        out.addProperty("awaitpendordernum", String.valueOf(pend));
    }

    /** Seconds left to quote; the deadline is fixed the first time the order is seen. */
    private static long quoteEndSeconds(JsonObject o) {
        if (!AWAITQUOTE.equals(str(o, "state"))) {
            return 0;
        }
        if (!o.has("quoteendat")) {
            long min = o.has("quoteendmin") ? o.get("quoteendmin").getAsLong() : 0;
            o.addProperty("quoteendat", System.currentTimeMillis() + min * 60000L);
        }
        return Math.max(0, (o.get("quoteendat").getAsLong() - System.currentTimeMillis()) / 1000);
    }

    private static LocalDate departDate(JsonObject o) {
        return LocalDate.now().plusDays(o.has("dayoffset") ? o.get("dayoffset").getAsLong() : 0);
    }

    private static String departTime(JsonObject o) {
        return departDate(o) + " " + str(o, "departclock");
    }

    private static String reachTime(JsonObject o) {
        BigDecimal days = num(str(o, "useday"));
        int d = days == null ? 1 : Math.max(1, days.intValue());
        return departDate(o).plusDays(d - 1) + " 18:00";
    }

    private static BigDecimal total(JsonObject o) {
        JsonObject q = chosenQuote(o);
        BigDecimal t = q == null ? null : num(str(q, "totalprice"));
        return t == null ? BigDecimal.ZERO : t;
    }

    /** What is still to collect; nothing on a cancelled order (its refund is in refundinfo). */
    private static BigDecimal tailPrice(JsonObject o) {
        if (CANCELLED.equals(str(o, "state"))) {
            return BigDecimal.ZERO;
        }
        return total(o).subtract(paid(o)).max(BigDecimal.ZERO);
    }

    private static BigDecimal paid(JsonObject o) {
        BigDecimal p = num(str(o, "paidprice"));
        return p == null ? BigDecimal.ZERO : p;
    }

    // =============================== JSON helpers ===============================

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0000");
        o.addProperty("message", "成功");
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "9999");
        o.addProperty("message", msg);
        return o;
    }

    private static JsonObject loginOut() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "login.out");
        o.addProperty("status", "9998");
        o.addProperty("message", "登录已失效，请重新登录");
        return o;
    }

    private static JsonObject button(String code, String name) {
        JsonObject b = new JsonObject();
        b.addProperty("button", code);
        b.addProperty("buttonname", name);
        return b;
    }

    private static JsonObject opButton(String code, String name) {
        JsonObject b = new JsonObject();
        b.addProperty("buttoncode", code);
        b.addProperty("buttonname", name);
        return b;
    }

    private static JsonObject clockinInfo(String title, String time) {
        JsonObject c = new JsonObject();
        c.addProperty("title", title);
        c.addProperty("time", time);
        return c;
    }

    private static String showName(String vttypename, String seatnum) {
        return vttypename + seatnum + "座";
    }

    private static String tail(String orderno) {
        return orderno.length() > 3 ? orderno.substring(orderno.length() - 3) : orderno;
    }

    private static String str(String s) {
        return s == null ? "" : s.trim();
    }

    private static String str(JsonObject o, String k) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        JsonArray a = new JsonArray();
        if (o != null) {
            o.add(k, a);
        }
        return a;
    }

    private static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject findBy(JsonArray a, String k, String v) {
        for (JsonElement e : a) {
            if (e.isJsonObject() && v.equals(str(e.getAsJsonObject(), k))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) {
            if (v.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static BigDecimal num(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal v) {
        return (v == null ? BigDecimal.ZERO : v).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
