// Stand-in for the app's backend (every *.example host): starts it on a port and, for a run, plays the driver and
// the push service through its own actions, each returning the push to deliver to MyMessageReceiver.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class Backend extends Store {
    /** A push as the push service sends it: the title and the JSON payload (the notification's summary). */
    public static final class Push {
        public final String title;
        public final String json;

        Push(String title, String json) {
            this.title = title;
            this.json = json;
        }

        @Override
        public String toString() {
            return title + " " + json;
        }
    }

    private Server server;

    Backend(double lat, double lng) {
        super(lat, lng);
    }

    /** Arguments: port, then optionally the latitude and longitude the drivers and pickup points are seeded around. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Backend b = args.length > 2 ? start(port, Double.parseDouble(args[1]), Double.parseDouble(args[2])) : start(port);
        System.out.println("backend listening on 127.0.0.1:" + b.port());
        Thread.currentThread().join();
    }

    public static Backend start(int port) throws Exception {
        return start(port, 39.908823, 116.397470);
    }

    /** Starts on {@code port} (0 = a free one) with a fresh state seeded around (lat, lng). */
    public static Backend start(int port, double lat, double lng) throws Exception {
        Backend b = new Backend(lat, lng);
        b.server = new Server(port, b);
        return b;
    }

    public int port() {
        return server.socket.getLocalPort();
    }

    public void stop() throws IOException {
        server.stop();
    }

    /** Points this JVM's http and https proxies at the backend. */
    public void proxy() {
        for (String s : new String[]{"http", "https"}) {
            System.setProperty(s + ".proxyHost", "127.0.0.1");
            System.setProperty(s + ".proxyPort", String.valueOf(port()));
        }
        System.setProperty("http.nonProxyHosts", "");
    }

    /** A client TLS context that trusts the backend's key, and nothing else. */
    public SSLContext clientContext() throws Exception {
        KeyStore t = KeyStore.getInstance(KeyStore.getDefaultType());
        t.load(null, null);
        t.setCertificateEntry("backend", Server.keys().getCertificate("backend"));
        TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        f.init(t);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(null, f.getTrustManagers(), null);
        return c;
    }

    /** Makes HttpsURLConnection (which the app's https callers use) trust the backend's key by default. */
    public void trust() throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext().getSocketFactory());
    }

    // ---- the driver's side of an order

    /** The nearest online driver (or the invited car owner) takes the order: driver_got, driver_got_order for a booked
     *  order, initWebSameCarCallUserBySystem for a shared ride (matched and on the way). */
    public synchronized Push accept(String orderId) {
        JSONObject o = order(orderId, 0, 0), i = find(invites, "order_id", orderId);
        String kind = g(o, "kind");
        JSONObject d = i != null && is(i, "is_over", "0") ? byId(drivers, g(i, "driver_id")) : null;
        if (d == null || !is(d, "online", "1")) d = nearest(o, kind);
        if (d == null) throw new IllegalStateException("no " + kind + " driver online");
        if (i != null) i.put("is_conf", "1");
        d.put("online", "0");
        o.fluentPut("op_flag", "1").fluentPut("d_id", d.get("id")).fluentPut("d_r_x", d.get("lat")).fluentPut("d_r_y", d.get("lng"))
                .put("d_r_time", now());
        if (kind.equals("samecar")) {
            o.fluentPut("op_flag", "2").fluentPut("d_s_x", d.get("lat")).fluentPut("d_s_y", d.get("lng")).put("d_s_time", now());
            return push("initWebSameCarCallUserBySystem", "已为您匹配到车主" + g(d, "name"), o);
        }
        return is(o, "is_order", "1") ? push("driver_got_order", g(d, "name") + "已接受您的预约订单", o)
                : push("driver_got", g(d, "name") + "已接单，请在上车点等候", o);
    }

    /** The driver sets out for the pickup point: driver_online. */
    public synchronized Push setOut(String orderId) {
        JSONObject o = order(orderId, 1, 1), d = byId(drivers, g(o, "d_id"));
        o.fluentPut("op_flag", "2").fluentPut("d_s_x", d.get("lat")).fluentPut("d_s_y", d.get("lng")).put("d_s_time", now());
        return push("driver_online", "司机已出发，正在赶来", o);
    }

    /** The driver is at the pickup point and starts the trip: car_start, or startWebSameCarByDr for a shared ride. */
    public synchronized Push startTrip(String orderId) {
        JSONObject o = order(orderId, 1, 3), d = byId(drivers, g(o, "d_id"));
        d.fluentPut("lat", o.get("s_x")).put("lng", o.get("s_y"));
        if (g(o, "d_m_time").isEmpty()) o.fluentPut("d_m_x", o.get("s_x")).fluentPut("d_m_y", o.get("s_y")).put("d_m_time", now());
        o.put("op_flag", "4");
        if (is(o, "kind", "samecar")) return push("startWebSameCarByDr", "车主已到达，行程开始，请确认上车", o);
        o.put("is_pic_up", "1");
        return push("car_start", "行程开始", o);
    }

    /** The trip ends at the destination with its fare: car_end, or endWebSameCarByDr for a shared ride. */
    public synchronized Push endTrip(String orderId) {
        JSONObject o = order(orderId, 1, 4);
        finish(o);
        String title = is(o, "is_payed", "1") ? "行程结束，感谢乘坐"
                : "行程结束，费用" + money(number(o.get("true_all_price")) + number(o.get("add_price"))) + "元";
        return push(is(o, "kind", "samecar") ? "endWebSameCarByDr" : "car_end", title, o);
    }

    /** The driver cancels: driver_cancel; what was paid from the balance goes back, an invitation counts as refused. */
    public synchronized Push driverCancel(String orderId) {
        JSONObject o = order(orderId, 1, 4), i = find(invites, "order_id", orderId);
        o.put("op_flag", "9");
        release(o);
        if (i != null && is(i, "is_conf", "0")) i.put("is_over", "1");
        return push("driver_cancel", "司机已取消订单，请重新叫车", o);
    }

    /** The invited car owner turns the invitation down; the order stays open for another invitation. */
    public synchronized void declineInvite(String orderId) {
        JSONObject i = find(invites, "order_id", orderId);
        if (i == null) throw new IllegalStateException("no invitation for order " + orderId);
        i.put("is_over", "1");
    }

    // ---- the push service and the operator

    /** The server wants the phone's position: examine_push (the app answers with uploadLnt). */
    public synchronized Push askLocation(String memberId) {
        member(memberId);
        return new Push("请上传当前位置", obj("type", "examine_push").toJSONString());
    }

    /** The account logs in on another device: same_account_other_login_push (the app logs out). */
    public synchronized Push loginElsewhere(String memberId) {
        member(memberId).fluentPut("devicetype", "1").fluentPut("devicenumber", "other-device").put("logged_in", "1");
        return new Push("您的账号已在其他设备登录", obj("type", "same_account_other_login_push").toJSONString());
    }

    /** Credits the member's spendable balance (points) and withdrawable balance (money). */
    public synchronized void credit(String memberId, double points, double money) {
        JSONObject m = member(memberId);
        m.fluentPut("points", money(number(m.get("points")) + points)).put("money", money(number(m.get("money")) + money));
        if (points > 0) add(ledger, "member_id", memberId, "kind", "points_in", "amount", money(points), "title", money(points), "create_date", now());
        if (money > 0) add(ledger, "member_id", memberId, "kind", "money_in", "amount", money(money), "title", money(money), "create_date", now());
    }

    /** Decides the member's latest application of {@code kind} (webcar, agent, samecar, trueman). */
    public synchronized void approve(String memberId, String kind) {
        decide(memberId, kind, "1");
    }

    public synchronized void refuse(String memberId, String kind) {
        decide(memberId, kind, "2");
    }

    void decide(String memberId, String kind, String status) {
        JSONObject m = member(memberId), a = null;
        for (JSONObject x : applications) if (is(x, "member_id", memberId) && is(x, "kind", kind)) a = x;
        if (a == null) throw new IllegalStateException("no " + kind + " application of member " + memberId);
        a.put("status", status);
        m.put(APPLIED.get(kind), status);
    }

    /** The same steps as actions of the stand-in's own, for a run that drives it over HTTP ({@code id} names the order
     *  or member); the reply's data holds the push. */
    @Override
    JSONObject act(String a, Map<String, String> p, Object[] img) {
        String id = g(p, "id");
        try {
            switch (a) {
                case "drAccept": return sent(accept(id));
                case "drSetOut": return sent(setOut(id));
                case "drStart": return sent(startTrip(id));
                case "drEnd": return sent(endTrip(id));
                case "drCancel": return sent(driverCancel(id));
                case "drDecline":
                    declineInvite(id);
                    return ok("", "");
                case "askLocation": return sent(askLocation(id));
                case "loginElsewhere": return sent(loginElsewhere(id));
                case "credit":
                    credit(id, number(p.get("points")), number(p.get("money")));
                    return ok(wallet(member(id)), "");
                case "approve": case "refuse":
                    decide(id, g(p, "kind"), a.equals("approve") ? "1" : "2");
                    return ok(applied(member(id)), "");
                default: return super.act(a, p, img);
            }
        } catch (IllegalStateException e) {
            return no(e.getMessage());
        }
    }

    static JSONObject sent(Push p) {
        return ok(obj("title", p.title, "json", p.json), p.title);
    }

    Push push(String type, String title, JSONObject o) {
        return new Push(title, obj("type", type).fluentPutAll(row(o)).toJSONString());
    }

    JSONObject order(String id, int from, int to) {
        JSONObject o = byId(orders, id);
        if (o == null || number(o.get("op_flag")) < from || number(o.get("op_flag")) > to)
            throw new IllegalStateException("order " + id + (o == null ? " does not exist" : " is at op_flag " + o.get("op_flag")));
        return o;
    }

    JSONObject member(String id) {
        JSONObject m = byId(members, id);
        if (m == null) throw new IllegalStateException("no member " + id);
        return m;
    }
}
