// For the tests: reads the backend stand-in's state (what the app's requests left there), and builds a push and
// adds a coupon or a notice, which the stand-in has no action for.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public final class Peek {
    private Peek() {
    }

    public static String order(Backend b, String id, String key) {
        synchronized (b) {
            return Store.g(b.row(Store.byId(b.orders, id)), key);
        }
    }

    public static String member(Backend b, String id, String key) {
        synchronized (b) {
            return Store.g(Store.byId(b.members, id), key);
        }
    }

    /** The query string of the latest request for the action, as it was sent, or null. */
    public static String query(Backend b, String action) {
        synchronized (b) {
            return b.queries.get(action);
        }
    }

    /** A field of the latest payment (a WeChat Pay prepay included) recorded for the order, or null. */
    public static String payment(Backend b, String orderId, String key) {
        synchronized (b) {
            JSONObject last = null;
            for (JSONObject p : b.payments) if (Store.is(p, "order_id", orderId)) last = p;
            return last == null ? null : Store.g(last, key);
        }
    }

    /** The member's latest application of the kind, as stored, or null. */
    public static Map<String, Object> application(Backend b, String memberId, String kind) {
        synchronized (b) {
            JSONObject last = null;
            for (JSONObject a : b.applications) if (Store.is(a, "member_id", memberId) && Store.is(a, "kind", kind)) last = a;
            return last;
        }
    }

    /** Adds a row (name, value, ...) to the backend's "coupons" or "notices"; a member_id of "" is everyone's. */
    public static void add(Backend b, String list, Object... kv) {
        synchronized (b) {
            b.add(list.equals("coupons") ? b.coupons : b.notices, kv);
        }
    }

    public static Backend.Push push(String title, String type) {
        return new Backend.Push(title, Store.obj("type", type).toJSONString());
    }
}
