// Stand-in for the app's backend (every *.example host): its state in memory and the actions the app sends.
// Replies are computed from the state and the request.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Keeps all state in memory as lists of insertion-ordered JSONObjects, and one counter, seq,
 * numbers both new rows and upload file names. The constructor seeds price standards, plus drivers
 * and pickup spots placed at small offsets from the given position; it also seeds coupons,
 * notices, article pages and three PNG images. The synchronized handle answers /SMS.php and the
 * wxpay path, serves stored files on other non-root paths, and for "/" passes the action to act,
 * which wraps results as status, info and data. An order's op_flag becomes 8 on cancel, 5 or 6 (if
 * already paid) on finish, 6 when paid at 5, and 7 once rated. Points spent are kept in
 * paid_points so release can refund them. Ledger rows feed the wallet totals and history lists,
 * which page returns newest first, ten per page. Dates are "yyyy-MM-dd HH:mm:ss" strings, so
 * comparing them as text orders them by time.
 */
class Store {
    /** Order-row keys kept on the order itself; the d_* driver and c_* customer keys are joined in {@link #row}. */
    static final String[] ROW_KEYS = ("id create_date s_name s_x s_y e_name e_x e_y s_tel all_length true_all_length all_price"
            + " true_all_price add_price op_flag d_r_x d_r_y d_r_time d_s_x d_s_y d_s_time d_m_x d_m_y d_m_time d_e_x d_e_y"
            + " d_e_time is_com_to_dri is_com_to_cus com_to_dri_date com_to_cus_date com_to_dri_star com_to_cus_star"
            + " com_to_dri_content com_to_cus_content is_payed payed_time d_points pay_type is_order order_time is_pic_up")
            .split(" ");
    static final String[] DRIVER_KEYS = "name tel path id star car_name car_color car_type car_num do_times".split(" ");
    /** Application kind → the member key holding its state ("0" pending, "1" approved, "2" refused). */
    static final Map<String, String> APPLIED = new HashMap<>();
    static {
        APPLIED.put("webcar", "is_webcar");
        APPLIED.put("agent", "is_angent");
        APPLIED.put("samecar", "is_websamecar");
        APPLIED.put("trueman", "is_trueman");
    }

    final List<JSONObject> members = new ArrayList<>(), orders = new ArrayList<>(), drivers = new ArrayList<>(),
            spots = new ArrayList<>(), prices = new ArrayList<>(), coupons = new ArrayList<>(),
            notices = new ArrayList<>(), ledger = new ArrayList<>(), feedback = new ArrayList<>(), withdrawals = new ArrayList<>(),
            payments = new ArrayList<>(), applications = new ArrayList<>(), invites = new ArrayList<>(),
            sms = new ArrayList<>();
    final Set<String> reads = new HashSet<>();
    final Map<String, String> articles = new HashMap<>();
    final Map<String, Object[]> files = new HashMap<>();
    /** Each action's (or path's) latest query string, as the request carried it. */
    final Map<String, String> queries = new HashMap<>();
    final JSONObject apk = obj("id", "5", "name", "1.0.5");
    private final SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private int seq;

    Store(double lat, double lng) {
        price("webcar", "经济型", "8", "1", "2", "2.0", "2.5", "3.0", "3");
        price("webcar", "舒适型", "12", "1", "3", "2.8", "3.3", "3.8", "3");
        price("agent", "代驾", "39", "1", "0", "3.0", "3.5", "4.0", "5");
        price("agent", "包天代驾", "399", "2", "0", "0", "0", "0", "0");
        price("samecar", "拼座", "30", "2", "0", "0", "0", "0", "0");
        price("samecar", "独享", "80", "2", "0", "0", "0", "0", "0");
        driver("王师傅", "13800000001", "webcar", "大众朗逸", "白色", "经济型", "京A·12345", lat + .004, lng + .003);
        driver("李师傅", "13800000002", "webcar", "丰田凯美瑞", "黑色", "舒适型", "京B·23456", lat - .006, lng + .005);
        driver("张师傅", "13800000003", "agent", "", "", "代驾", "", lat + .002, lng - .007);
        driver("赵师傅", "13800000004", "samecar", "本田雅阁", "银色", "顺风车", "京C·34567", lat - .003, lng - .004);
        add(spots, "name", "东门上车点", "lat", fix(lat + .001), "lng", fix(lng + .0015));
        add(spots, "name", "地铁站B口", "lat", fix(lat - .0012), "lng", fix(lng + .0008));
        add(spots, "name", "商场北门", "lat", fix(lat + .0016), "lng", fix(lng - .001));
        add(coupons, "member_id", "", "title", "新用户立减券", "start_price", "20", "start_date", day(-10),
                "end_date", day(30), "content", "订单满20元可用");
        add(coupons, "member_id", "", "title", "夜间出行券", "start_price", "10", "start_date", day(-60),
                "end_date", day(-1), "content", "22点至次日6点可用");
        add(notices, "member_id", "", "title", "欢迎使用", "content", "感谢您的注册，祝您出行愉快。", "create_date", day(-2));
        add(notices, "member_id", "", "title", "安全提示", "content", "上车前请核对车牌号与司机信息。", "create_date", day(-1));
        articles.put("物流快递", page("物流快递", "同城货物当日送达，下单后司机上门取件。"));
        articles.put("2", page("行程录音", "行程中开启录音，录音加密保存，仅在发生纠纷时用于核实情况。"));
        articles.put("3", page("实时位置", "行程中可将实时位置分享给紧急联系人，行程结束后自动停止分享。"));
        articles.put("4", page("用户服务协议", "一、注册即表示您同意本协议。二、请如实填写手机号与身份信息。"
                + "三、费用按页面展示的计价标准结算。四、平台保护您的个人信息。"));
        files.put("uploadfiles/avatar.png", new Object[]{"image/png", png(new Color(0x3f, 0x8f, 0xe0))});
        files.put("uploadfiles/testImage1.png", new Object[]{"image/png", png(new Color(0xf0, 0x90, 0x30))});
        files.put("uploadfiles/testImage2.png", new Object[]{"image/png", png(new Color(0x40, 0xb0, 0x60))});
    }

    synchronized void heard(String action, String query) {
        queries.put(action, query);
    }

    /** Answers one request: {@code path} with slashes collapsed, {@code p} query and form values merged. */
    synchronized Server.Reply handle(String path, Map<String, String> p, Object[] img) {
        if (path.equals("/SMS.php")) return json(sms(p));
        if (path.equals("/phpWxpayAPI/code/jsapi.php")) return json(jsapi(p));
        if (!path.equals("/")) {
            Object[] f = files.get(path.substring(1));
            return f == null ? new Server.Reply(404, "text/plain", "not found".getBytes())
                    : new Server.Reply(200, (String) f[0], (byte[]) f[1]);
        }
        String a = g(p, "action");
        if (a.equals("showArticleDetail")) return new Server.Reply(200, "text/html; charset=UTF-8", article(p).getBytes(StandardCharsets.UTF_8));
        return json(act(a, p, img));
    }

    JSONObject act(String a, Map<String, String> p, Object[] img) {
        JSONObject m = byId(members, first(p, "memberid", "member_id"));
        switch (a) {
            case "reg": return reg(p);
            case "login": return login(p);
            case "getmembers": return m == null ? no("用户不存在") : ok(arr(profile(m)), "");
            case "editmembermes": return edit(m, g(p, "type"), g(p, "content"));
            case "getMembersApplicedInfo": return m == null ? no("用户不存在") : ok(applied(m), "");
            case "log_out": case "uploadLnt": return session(a, byId(members, g(p, "id")), p);
            case "getWebCarPriceStand": return ok(standards("webcar"), "");
            case "getAgentPriceStand": return ok(standards("agent"), "");
            case "getWebSameCarPriceStand": return ok(standards("samecar"), "");
            case "getuserinfo": return nearby(p);
            case "getapk": return ok(apk, "");
            case "saveDr": return saveOrder(p, "1".equals(p.get("is_agent")) ? "agent" : "webcar");
            case "saveSameWebCar": return saveOrder(p, "samecar");
            case "cancelDr": return cancel(byId(orders, g(p, "id")));
            case "setMemberOrdersNum": return m == null ? no("用户不存在") : ok(arr(booked(m)), "");
            case "loadRobDriverGps": return driverGps(byId(drivers, g(p, "id")));
            case "loadLimitDistance": return limit(byId(orders, g(p, "id")));
            case "subChangeAddrData": return changeAddr(byId(orders, g(p, "id")), p);
            case "saveSameWebCarConfByUser": case "saveSameWebCarArriveByUser":
                return sameCarStep(a, m, byId(orders, g(p, "order_id")));
            case "payByPoints": return pay(byId(orders, g(p, "id")), "3", p, true);
            case "payByOnline": return pay(byId(orders, g(p, "orderid")), "1", p, false);
            case "comment": case "webSameCarDrCommentToDr": return comment(byId(orders, g(p, "id")), p);
            case "getCarData": return orderList(m, p, o -> is(o, "kind", "webcar"), false);
            case "getCarManData": return orderList(m, p, o -> is(o, "kind", "agent"), false);
            case "getSameCarData": return orderList(m, p, o -> is(o, "kind", "samecar"), true);
            case "getDriverSameCarData":
                return orderList(m, p, o -> is(o, "kind", "samecar") && number(o.get("op_flag")) < 5, true);
            case "saveSameWebCarInviteByUser": return invite(byId(members, g(p, "id")), byId(orders, g(p, "order_id")));
            case "getMembersMoneyPointsInfo": return m == null ? no("用户不存在") : ok(wallet(m), "");
            case "getCushouzhi": return ledgerList(m, p, "points_in");
            case "getCuExtract": return ledgerList(m, p, "points_out");
            case "getMoneyShouzhi": return ledgerList(m, p, "money_in", "money_spent");
            case "getMoneyExtract": return ledgerList(m, p, "money_out");
            case "saveSuggestion": case "saveComplain":
                if (m == null || g(p, "content").isEmpty()) return no("请填写内容");
                add(feedback, "member_id", m.get("id"), "kind", a, "content", g(p, "content"), "create_date", now());
                return ok("", "提交成功");
            case "appExtract": return extract(m, p);
            case "getPayCard": return m == null ? no("用户不存在") : ok(page(coupons.stream().filter(c -> mine(c, m))
                    .map(c -> copy(c, "title", "start_price", "start_date", "end_date", "content")
                            .fluentPut("is_time_out", g(c, "end_date").compareTo(now()) < 0 ? "1" : "0"))
                    .collect(Collectors.toList()), p), "");
            case "addmemberimg": return upload(img);
            case "appDriver": return apply(m, "webcar", p);
            case "appDriverMan": return apply(m, "agent", p);
            case "appSameCarDriver": return apply(m, "samecar", p);
            case "appTrueMan": return apply(m, "trueman", p);
            case "loadNotify": return m == null ? no("用户不存在") : ok(page(notices.stream().filter(n -> mine(n, m))
                    .map(n -> copy(n, "id", "title", "create_date")
                            .fluentPut("is_read", reads.contains(n.get("id") + ":" + m.get("id")) ? "1" : "0"))
                    .collect(Collectors.toList()), p), "");
            default: return no("unknown action");
        }
    }

    // ---- account

    JSONObject sms(Map<String, String> p) {
        if (!g(p, "tel").matches("\\d{11}")) return no("手机号不正确");
        add(sms, "tel", g(p, "tel"), "code", g(p, "yzm"), "create_date", now());
        return ok("", "验证码已发送");
    }

    JSONObject reg(Map<String, String> p) {
        String tel = g(p, "tel");
        if (tel.isEmpty() || g(p, "pwd").isEmpty()) return no("请填写手机号和密码");
        if (find(members, "tel", tel) != null) return no("该手机号已注册");
        JSONObject m = add(members, "tel", tel, "pwd", hash(g(p, "pwd")), "nikename", "用户" + tel.substring(Math.max(0, tel.length() - 4)),
                "img", "uploadfiles/avatar.png", "points", "0", "money", "0", "introduce_man_tel", "", "link_man_tel", "",
                "alipay", "", "is_webcar", "0", "is_angent", "0", "is_websamecar", "0", "is_trueman", "0",
                "create_date", now());
        device(m, p);
        return ok(obj("id", m.get("id"), "tel", tel), "注册成功");
    }

    JSONObject login(Map<String, String> p) {
        JSONObject m = find(members, "tel", g(p, "tel"));
        if (m == null || !m.get("pwd").equals(hash(g(p, "pwd")))) return no("手机号或密码错误");
        device(m, p);
        JSONObject unpaid = orders.stream().filter(o -> is(o, "member_id", g(m, "id")) && is(o, "op_flag", "5")
                && !is(o, "is_payed", "1")).reduce((x, y) -> y).orElse(null);
        return ok(obj("id", m.get("id"), "unpay_order_id", unpaid == null ? "0" : unpaid.get("id"), "tel", m.get("tel")), "登录成功");
    }

    void device(JSONObject m, Map<String, String> p) {
        m.put("devicetype", g(p, "devicetype"));
        m.put("devicenumber", g(p, "devicenumber"));
        m.put("logged_in", "1");
        if (!g(p, "lat").isEmpty()) m.fluentPut("last_lat", g(p, "lat")).fluentPut("last_lng", g(p, "lng")).put("last_loc_time", now());
    }

    JSONObject session(String a, JSONObject m, Map<String, String> p) {
        if (m == null) return no("用户不存在");
        if (a.equals("log_out")) m.fluentPut("logged_in", "0").put("devicenumber", "");
        else m.fluentPut("last_lat", g(p, "lat")).fluentPut("last_lng", g(p, "lng")).put("last_loc_time", now());
        return ok("", a.equals("log_out") ? "您已成功退出" : "位置已上传");
    }

    JSONObject profile(JSONObject m) {
        JSONObject b = booked(m);
        return obj("nikename", m.get("nikename"), "img", m.get("img"), "totalincome", m.get("points"),
                "ur_order_id", b.get("ur_order_id"), "ur_order_time", b.get("ur_order_time"),
                "ur_order_type", b.get("ur_order_type"), "ur_order_count", b.get("ur_order_count"),
                "isAgent", flag(m, "is_angent"), "isDo", flag(m, "is_webcar"), "isSameCar", flag(m, "is_websamecar"));
    }

    JSONObject edit(JSONObject m, String type, String content) {
        if (m == null) return no("用户不存在");
        if (type.equals("2")) {
            JSONObject other = find(members, "tel", content);
            if (!content.matches("\\d{11}") || other != null && other != m) return no("该手机号不可用");
            m.put("tel", content);
        } else m.put(type.equals("8") ? "introduce_man_tel" : type.equals("9") ? "link_man_tel" : "field_" + type, content);
        return ok(content, "修改成功");
    }

    JSONObject applied(JSONObject m) {
        return obj("introduce_man_tel", m.get("introduce_man_tel"), "link_man_tel", m.get("link_man_tel"),
                "webcar_num", trips(m, "webcar"), "agent_num", trips(m, "agent"), "websamecar_num", trips(m, "samecar"),
                "is_webcar", m.get("is_webcar"), "is_angent", m.get("is_angent"), "is_websamecar", m.get("is_websamecar"));
    }

    String trips(JSONObject m, String kind) {
        return String.valueOf(orders.stream().filter(o -> is(o, "member_id", g(m, "id")) && is(o, "kind", kind)
                && number(o.get("op_flag")) >= 5 && number(o.get("op_flag")) <= 7).count());
    }

    // ---- catalogue and map

    void price(String kind, String name, String price, String payType, String add, String p0, String p1, String p2, String step) {
        add(prices, "kind", kind, "name", name, "price", price, "img", "", "pay_type", payType, "add_price", add,
                "car_price_0", p0, "car_price_1", p1, "car_price_2", p2, "car_step_length", step);
    }

    JSONArray standards(String kind) {
        return prices.stream().filter(s -> is(s, "kind", kind)).map(s -> copy(s, "id", "name", "price", "img", "pay_type",
                "add_price", "car_price_0", "car_price_1", "car_price_2", "car_step_length")).collect(Collectors.toCollection(JSONArray::new));
    }

    void driver(String name, String tel, String kind, String car, String color, String type, String num, double lat, double lng) {
        add(drivers, "name", name, "tel", tel, "path", "", "star", "5.0", "car_name", car, "car_color", color, "car_type", type,
                "car_num", num, "do_times", "0", "kind", kind, "online", "1", "lat", fix(lat), "lng", fix(lng));
    }

    JSONObject nearby(Map<String, String> p) {
        double lat, lng;
        try {
            lat = Double.parseDouble(g(p, "lat"));
            lng = Double.parseDouble(g(p, "lng"));
        } catch (NumberFormatException e) {
            return no("位置不正确");
        }
        JSONArray out = new JSONArray();
        for (JSONObject d : drivers)
            if (is(d, "online", "1") && km(lat, lng, number(d.get("lat")), number(d.get("lng"))) < 10)
                out.add(obj("id", d.get("id"), "nickName", d.get("name"), "lat", d.get("lat"), "lng", d.get("lng"), "marker_type", "1"));
        for (JSONObject s : spots)
            if (km(lat, lng, number(s.get("lat")), number(s.get("lng"))) < 10)
                out.add(obj("id", s.get("id"), "nickName", s.get("name"), "lat", s.get("lat"), "lng", s.get("lng"), "marker_type", "2"));
        return ok(out, "");
    }

    // ---- the ride

    JSONObject saveOrder(Map<String, String> p, String kind) {
        JSONObject m = byId(members, g(p, "id"));
        if (m == null) return no("请先登录");
        JSONObject o = add(orders);
        for (String k : ROW_KEYS) if (!k.equals("id")) o.put(k, k.matches(".*(time|date|name|content)|s_tel") ? "" : "0");
        for (String k : "s_name s_x s_y e_name e_x e_y s_tel all_price is_agent is_order order_time man_num car_id devicetype devicenumber".split(" "))
            o.put(k, g(p, k));
        double km = km(number(o.get("s_x")), number(o.get("s_y")), number(o.get("e_x")), number(o.get("e_y")));
        o.fluentPut("member_id", m.get("id")).fluentPut("kind", kind).fluentPut("create_date", now())
                .fluentPut("all_length", g(p, "all_length").isEmpty() ? money(km) : g(p, "all_length"))
                .fluentPut("add_price", money(fare(o, km)[1])).fluentPut("paid_points", "0")
                .put("order_at", "1".equals(p.get("is_order")) ? when(g(p, "order_time")) : "");
        return ok(obj("id", o.get("id"), "c_points", m.get("points")), "下单成功");
    }

    JSONObject cancel(JSONObject o) {
        if (o == null || number(o.get("op_flag")) >= 5) return no("订单不可取消");
        o.put("op_flag", "8");
        release(o);
        return ok("", "取消成功");
    }

    /** Frees the order's driver and gives back what was paid from the balance. */
    void release(JSONObject o) {
        JSONObject d = byId(drivers, g(o, "d_id"));
        if (d != null) d.put("online", "1");
        double back = number(o.get("paid_points"));
        JSONObject m = byId(members, g(o, "member_id"));
        if (back > 0 && m != null) {
            m.put("points", money(number(m.get("points")) + back));
            add(ledger, "member_id", m.get("id"), "kind", "points_in", "amount", money(back), "title", money(back),
                    "order_id", o.get("id"), "create_date", now());
            o.put("paid_points", "0");
        }
    }

    JSONObject booked(JSONObject m) {
        List<JSONObject> l = orders.stream().filter(o -> is(o, "member_id", g(m, "id")) && is(o, "is_order", "1")
                && number(o.get("op_flag")) < 4 && g(o, "order_at").compareTo(now()) > 0)
                .sorted((x, y) -> g(x, "order_at").compareTo(g(y, "order_at"))).collect(Collectors.toList());
        JSONObject o = l.isEmpty() ? new JSONObject() : l.get(0);
        String kind = g(o, "kind");
        return obj("ur_order_id", l.isEmpty() ? "0" : o.get("id"), "ur_order_time", g(o, "order_at"),
                "ur_order_type", kind.isEmpty() ? "0" : kind.equals("webcar") ? "1" : kind.equals("agent") ? "2" : "3",
                "ur_order_count", String.valueOf(l.size()));
    }

    JSONObject driverGps(JSONObject d) {
        if (d == null) return no("司机不存在");
        JSONObject o = orders.stream().filter(x -> is(x, "d_id", g(d, "id")) && (is(x, "op_flag", "2") || is(x, "op_flag", "4")))
                .findFirst().orElse(null);
        if (o != null) {
            String e = is(o, "op_flag", "2") ? "s_" : "e_";
            double lat = number(d.get("lat")), lng = number(d.get("lng")), tlat = number(o.get(e + "x")), tlng = number(o.get(e + "y"));
            double left = km(lat, lng, tlat, tlng), f = left <= 0.1 ? 1 : Math.max(0.1 / left, 0.2);
            d.fluentPut("lat", fix(lat + (tlat - lat) * f)).put("lng", fix(lng + (tlng - lng) * f));
        }
        return ok(arr(obj("id", d.get("id"), "lat", d.get("lat"), "lng", d.get("lng"))), "");
    }

    JSONObject limit(JSONObject o) {
        if (o == null) return no("订单不存在");
        JSONObject d = byId(drivers, g(o, "d_id"));
        String left = d == null || number(o.get("op_flag")) >= 5 ? "0"
                : String.format(Locale.US, "%.1f", km(number(d.get("lat")), number(d.get("lng")), number(o.get("e_x")), number(o.get("e_y"))));
        return ok(arr(obj("limit_distance", left)), "");
    }

    JSONObject changeAddr(JSONObject o, Map<String, String> p) {
        if (o == null || number(o.get("op_flag")) >= 5) return no("订单不可修改");
        for (String k : "s_name s_x s_y e_name e_x e_y".split(" ")) o.put(k, g(p, k));
        double km = km(number(o.get("s_x")), number(o.get("s_y")), number(o.get("e_x")), number(o.get("e_y")));
        double[] f = fare(o, km);
        o.fluentPut("all_length", money(km)).fluentPut("all_price", money(f[0] + f[1])).put("add_price", money(f[1]));
        return ok("", "修改成功");
    }

    JSONObject sameCarStep(String a, JSONObject m, JSONObject o) {
        if (m == null || o == null || !is(o, "member_id", g(m, "id"))) return no("订单不存在");
        double op = number(o.get("op_flag"));
        JSONObject d = byId(drivers, g(o, "d_id"));
        if (a.equals("saveSameWebCarConfByUser")) {
            if (op < 1 || op > 4 || d == null) return no("车主尚未接单");
            o.fluentPut("is_pic_up", "1").fluentPut("d_m_x", d.get("lat")).fluentPut("d_m_y", d.get("lng")).put("d_m_time", now());
            if (op < 3) o.put("op_flag", "3");
            return ok("", "已确认上车");
        }
        if (op < 3 || op > 4) return no("尚未上车");
        finish(o);
        return ok("", "已确认到达");
    }

    /** Ends the trip at its destination: true length and fare, driver free again. */
    void finish(JSONObject o) {
        JSONObject d = byId(drivers, g(o, "d_id"));
        double km = km(number(o.get("s_x")), number(o.get("s_y")), number(o.get("e_x")), number(o.get("e_y")));
        double[] f = fare(o, km);
        boolean paid = is(o, "is_payed", "1");
        o.fluentPut("op_flag", paid ? "6" : "5").fluentPut("true_all_length", money(km))
                .fluentPut("true_all_price", paid ? o.get("all_price") : money(f[0])).fluentPut("add_price", paid ? "0" : money(f[1]))
                .fluentPut("d_e_x", o.get("e_x")).fluentPut("d_e_y", o.get("e_y")).put("d_e_time", now());
        if (d != null) d.fluentPut("lat", o.get("e_x")).fluentPut("lng", o.get("e_y")).fluentPut("online", "1")
                .put("do_times", String.valueOf((int) number(d.get("do_times")) + 1));
    }

    // ---- payment and rating

    JSONObject pay(JSONObject o, String payType, Map<String, String> p, boolean all) {
        JSONObject m = o == null ? null : byId(members, g(o, "member_id"));
        if (m == null || is(o, "is_payed", "1")) return no("订单不存在或已支付");
        double part = all ? number(p.get("price")) : number(p.get("points_pay_price")), bal = number(m.get("points"));
        if (part > bal) return no("余额不足");
        if (part > 0) {
            m.put("points", money(bal - part));
            add(ledger, "member_id", m.get("id"), "kind", "points_out", "amount", money(part), "title", money(part),
                    "order_id", o.get("id"), "create_date", now());
        }
        if (!all && number(p.get("price")) > 0) add(ledger, "member_id", m.get("id"), "kind", "money_spent", "amount",
                money(number(p.get("price"))), "title", money(number(p.get("price"))), "order_id", o.get("id"), "create_date", now());
        add(payments, "order_id", o.get("id"), "channel", all ? "points" : "online", "amount", g(p, "price"),
                "points_part", money(part), "state", "paid", "create_date", now());
        o.fluentPut("is_payed", "1").fluentPut("pay_type", payType).fluentPut("payed_time", now())
                .put("paid_points", money(number(o.get("paid_points")) + part));
        if (is(o, "op_flag", "5")) o.put("op_flag", "6");
        return ok("", "支付成功");
    }

    JSONObject jsapi(Map<String, String> p) {
        JSONObject o = byId(orders, g(p, "orderno"));
        if (o == null) return obj("return_code", "FAIL", "return_msg", "订单不存在");
        JSONObject pay = add(payments, "order_id", o.get("id"), "channel", "wxpay", "amount", g(p, "price"),
                "points_part", "0", "state", "prepay", "create_date", now());
        JSONObject r = obj("appid", "wx00backend0000", "partnerid", "1900000109", "prepayid", "wx" + pay.get("id") + "o" + o.get("id"),
                "package", "Sign=WXPay", "noncestr", hash(pay.toJSONString()).substring(0, 16),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        r.put("sign", hash(r.toJSONString()).toUpperCase(Locale.US));
        return r;
    }

    JSONObject comment(JSONObject o, Map<String, String> p) {
        if (o == null || number(o.get("op_flag")) < 5 || number(o.get("op_flag")) > 7) return no("订单不可评价");
        String star = g(p, "commentstar").isEmpty() ? "5" : g(p, "commentstar");
        o.fluentPut("is_com_to_dri", "1").fluentPut("com_to_dri_star", star).fluentPut("com_to_dri_content", g(p, "commentcontent"))
                .fluentPut("com_to_dri_date", now()).put("op_flag", "7");
        JSONObject d = byId(drivers, g(o, "d_id"));
        if (d != null) d.put("star", String.format(Locale.US, "%.1f", orders.stream()
                .filter(x -> is(x, "d_id", g(d, "id")) && is(x, "is_com_to_dri", "1")).mapToDouble(x -> number(x.get("com_to_dri_star")))
                .average().orElse(5)));
        return ok("", "评论成功");
    }

    // ---- history

    JSONObject orderList(JSONObject m, Map<String, String> p, Predicate<JSONObject> which, boolean invites) {
        if (m == null) return no("用户不存在");
        return ok(page(orders.stream().filter(o -> is(o, "member_id", g(m, "id")) && which.test(o)).map(o -> {
            JSONObject r = row(o);
            if (invites) {
                JSONObject i = find(this.invites, "order_id", g(o, "id"));
                r.fluentPut("order_id", i == null ? "0" : i.get("id")).fluentPut("order_is_conf", i == null ? "0" : i.get("is_conf"))
                        .put("order_is_over", i == null ? "0" : i.get("is_over"));
            }
            return r;
        }).collect(Collectors.toList()), p), "");
    }

    JSONObject invite(JSONObject m, JSONObject o) {
        if (m == null || o == null || !is(o, "member_id", g(m, "id")) || !is(o, "op_flag", "0")) return no("订单不可邀请");
        JSONObject d = nearest(o, "samecar");
        if (d == null) return no("暂无车主");
        JSONObject i = find(invites, "order_id", g(o, "id"));
        if (i == null) i = add(invites, "order_id", o.get("id"));
        i.fluentPut("member_id", m.get("id")).fluentPut("driver_id", d.get("id")).fluentPut("is_conf", "0")
                .fluentPut("is_over", "0").put("create_date", now());
        return ok("", "邀请成功");
    }

    // ---- wallet, coupons

    JSONObject wallet(JSONObject m) {
        return obj("all_points", m.get("points"), "all_rec_points", sum(m, "points_in"), "all_payed_points", sum(m, "points_out"),
                "all_rec_money", sum(m, "money_in"), "all_blance", m.get("money"), "all_payed_money", sum(m, "money_spent"),
                "all_out_money", sum(m, "money_out"));
    }

    String sum(JSONObject m, String kind) {
        return money(ledger.stream().filter(l -> is(l, "member_id", g(m, "id")) && is(l, "kind", kind)).mapToDouble(l -> number(l.get("amount"))).sum());
    }

    /** The member's ledger rows of the given kinds; type "1" marks money or points going out. */
    JSONObject ledgerList(JSONObject m, Map<String, String> p, String... kinds) {
        if (m == null) return no("用户不存在");
        List<String> k = Arrays.asList(kinds);
        return ok(page(ledger.stream().filter(l -> is(l, "member_id", g(m, "id")) && k.contains(g(l, "kind")))
                .map(l -> copy(l, "id", "title", "create_date").fluentPut("type", g(l, "kind").matches(".*_(out|spent)") ? "1" : "0"))
                .collect(Collectors.toList()), p), "");
    }

    JSONObject extract(JSONObject m, Map<String, String> p) {
        if (m == null) return no("用户不存在");
        double money = number(p.get("money")), bal = number(m.get("money"));
        if (money < 200 || g(p, "alipay").isEmpty()) return no("提现金额不能少于200元");
        if (money > bal) return no("余额不足");
        m.fluentPut("money", money(bal - money)).put("alipay", g(p, "alipay"));
        add(withdrawals, "member_id", m.get("id"), "alipay", g(p, "alipay"), "nickname", g(p, "nickname"), "money", money(money),
                "status", "0", "create_date", now());
        add(ledger, "member_id", m.get("id"), "kind", "money_out", "amount", money(money), "title", money(money), "create_date", now());
        return ok("", "提现申请已提交");
    }

    // ---- uploads, applications, messages

    JSONObject upload(Object[] img) {
        if (img == null) return no("没有文件");
        String name = (String) img[0], ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "uploadfiles/" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "/" + (++seq) + ext;
        String type = URLConnection.guessContentTypeFromName(name);
        files.put(path, new Object[]{type == null ? "application/octet-stream" : type, img[1]});
        return ok(obj("img", path), "上传成功");
    }

    JSONObject apply(JSONObject m, String kind, Map<String, String> p) {
        if (m == null) return no("用户不存在");
        JSONObject a = add(applications, "member_id", m.get("id"), "kind", kind, "status", "0", "create_date", now());
        for (String k : "dr_name dr_card dr_car dr_car_num dr_a_path dr_b_path dr_c_path dr_d_path".split(" ")) a.put(k, g(p, k));
        m.put(APPLIED.get(kind), "0");
        return ok("", "上传成功，待审核");
    }

    String article(Map<String, String> p) {
        if (!g(p, "type_id").equals("0")) {
            String a = articles.get(g(p, "type_id"));
            return a == null ? page("页面不存在", "没有找到该页面。") : a;
        }
        JSONObject n = byId(notices, g(p, "id"));
        if (n == null && articles.containsKey(g(p, "title"))) return articles.get(g(p, "title"));
        if (n == null) return page("消息不存在", "没有找到该消息。");
        if (byId(members, g(p, "u_id")) != null) reads.add(n.get("id") + ":" + g(p, "u_id"));
        return page(g(n, "title"), g(n, "content") + "<br>" + g(n, "create_date"));
    }

    // ---- helpers

    /** Fare of an order over {@code km} now: {base fare, surcharge}, as the price standard says. */
    double[] fare(JSONObject o, double km) {
        JSONObject s = byId(prices, g(o, "car_id"));
        if (s == null || !is(s, "pay_type", "1")) return new double[]{s == null ? number(o.get("all_price")) : number(s.get("price")), 0};
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        double unit = number(s.get(h >= 6 && h <= 21 ? "car_price_0" : h >= 2 && h <= 5 ? "car_price_2" : "car_price_1"));
        return new double[]{number(s.get("price")) + Math.ceil(Math.max(0, km - number(s.get("car_step_length")))) * unit,
                h >= 22 || h < 6 ? 1 : number(s.get("add_price"))};
    }

    JSONObject nearest(JSONObject o, String kind) {
        JSONObject best = null;
        for (JSONObject d : drivers)
            if (is(d, "online", "1") && is(d, "kind", kind) && (best == null || far(o, d) < far(o, best))) best = d;
        return best;
    }

    double far(JSONObject o, JSONObject d) {
        return km(number(o.get("s_x")), number(o.get("s_y")), number(d.get("lat")), number(d.get("lng")));
    }

    /** The order as a history row or push payload: its keys plus the driver's d_* and the customer's c_*. */
    JSONObject row(JSONObject o) {
        JSONObject r = copy(o, ROW_KEYS), d = byId(drivers, g(o, "d_id")), m = byId(members, g(o, "member_id"));
        for (String k : DRIVER_KEYS) r.put("d_" + k, d == null ? (k.equals("id") || k.equals("star") || k.equals("do_times") ? "0" : "") : g(d, k));
        r.fluentPut("c_name", g(m, "nikename")).fluentPut("c_tel", g(m, "tel")).fluentPut("c_path", g(m, "img"))
                .fluentPut("c_id", g(m, "id")).fluentPut("c_star", "5").fluentPut("c_do_times", m == null ? "0" : String.valueOf(
                        Integer.parseInt(trips(m, "webcar")) + Integer.parseInt(trips(m, "agent")) + Integer.parseInt(trips(m, "samecar"))))
                .put("c_points", m == null ? "0" : m.get("points"));
        return r;
    }

    JSONArray page(List<JSONObject> rows, Map<String, String> p) {
        int n = Math.max(1, (int) number(p.get("askPage")));
        List<JSONObject> l = new ArrayList<>(rows);
        Collections.reverse(l);
        return new JSONArray(new ArrayList<>(l.subList(Math.min(l.size(), (n - 1) * 10), Math.min(l.size(), n * 10))));
    }

    /** Booked-time text as the app writes it ("今天14点30分", "明天9点0分") to a date. */
    String when(String text) {
        Matcher t = Pattern.compile("(今天|明天|后天)(\\d+)点(\\d+)分").matcher(text);
        if (!t.find()) return "";
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, "今天明天后天".indexOf(t.group(1)) / 2);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t.group(2)));
        c.set(Calendar.MINUTE, Integer.parseInt(t.group(3)));
        c.set(Calendar.SECOND, 0);
        return dates.format(c.getTime());
    }

    JSONObject add(List<JSONObject> l, Object... kv) {
        JSONObject o = obj("id", String.valueOf(++seq)).fluentPutAll(obj(kv));
        l.add(o);
        return o;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return o;
    }

    static JSONArray arr(Object o) {
        JSONArray a = new JSONArray();
        a.add(o);
        return a;
    }

    static JSONObject copy(JSONObject o, String... keys) {
        JSONObject r = new JSONObject(true);
        for (String k : keys) r.put(k, g(o, k));
        return r;
    }

    static JSONObject ok(Object data, String info) {
        return obj("status", "1", "info", info, "data", data);
    }

    static JSONObject no(String info) {
        return obj("status", "0", "info", info, "data", new JSONArray());
    }

    static Server.Reply json(JSONObject o) {
        return new Server.Reply(200, "application/json; charset=UTF-8", o.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
    }

    static JSONObject byId(List<JSONObject> l, String id) {
        return find(l, "id", id);
    }

    static JSONObject find(List<JSONObject> l, String k, String v) {
        for (JSONObject o : l) if (is(o, k, v)) return o;
        return null;
    }

    static boolean is(JSONObject o, String k, String v) {
        return v != null && v.equals(g(o, k));
    }

    static boolean mine(JSONObject o, JSONObject m) {
        return g(o, "member_id").isEmpty() || is(o, "member_id", g(m, "id"));
    }

    static String flag(JSONObject m, String k) {
        return is(m, k, "1") ? "1" : "0";
    }

    static String g(Map<String, ?> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : v.toString();
    }

    static String first(Map<String, String> p, String a, String b) {
        return p.containsKey(a) ? p.get(a) : p.get(b);
    }

    static double number(Object v) {
        try {
            return Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double v) {
        BigDecimal b = new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return b.signum() == 0 ? "0" : b.toPlainString();
    }

    static String fix(double v) {
        return String.format(Locale.US, "%.6f", v);
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    String now() {
        return dates.format(new Date());
    }

    String day(int offset) {
        return dates.format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    static String hash(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] png(Color c) {
        BufferedImage i = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) i.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(i, "png", out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
