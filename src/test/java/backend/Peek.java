// For the tests: reads the backend stand-in's state (what the app's requests left there), and builds a push the
// stand-in has no action for.
package backend;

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

    public static Backend.Push push(String title, String type) {
        return new Backend.Push(title, Store.obj("type", type).toJSONString());
    }
}
