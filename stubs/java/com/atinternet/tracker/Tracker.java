// Stand-in: the AT Internet tracker SDK, not served. Plain replacement so the app's code runs:
// it builds the screens, gestures, orders and cart the app describes and sends no hit.
package com.atinternet.tracker;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    /** Called once the configuration is applied. */
    public interface SetConfigCallback {
        void setConfigEnd();
    }

    public Tracker(Context context) {
    }

    /**
     * The configuration and override flag are ignored and the callback is called at once; the real
     * tracker applies the configuration before calling it.
     */
    public void setConfig(HashMap<String, Object> configuration, boolean override, SetConfigCallback callback) {
        if (callback != null) {
            callback.setConfigEnd();
        }
    }

    public Tracker setParam(String key, String value) {
        return this;
    }

    public Screens Screens() {
        return new Screens();
    }

    public Gestures Gestures() {
        return new Gestures();
    }

    public Orders Orders() {
        return new Orders();
    }

    public Cart Cart() {
        return new Cart();
    }

    public TrackerContext Context() {
        return new TrackerContext();
    }

    public IdentifiedVisitor IdentifiedVisitor() {
        return new IdentifiedVisitor();
    }

    public CustomObjects CustomObjects() {
        return new CustomObjects();
    }

    public CustomVars CustomVars() {
        return new CustomVars();
    }

    public static class Screens {
        public Screen add() {
            return new Screen();
        }

        public Screen add(String name) {
            return new Screen().setName(name);
        }
    }

    public static class Gestures {
        /**
         * The name is dropped, unlike the real Gestures.add, which names the gesture.
         */
        public Gesture add(String name) {
            return new Gesture();
        }
    }

    public static class Orders {
        public Order add(String orderId, double turnover) {
            return new Order().setOrderId(orderId).setTurnover(turnover);
        }

        /**
         * The status is dropped, whereas the real Orders.add records it on the order.
         */
        public Order add(String orderId, double turnover, int status) {
            return add(orderId, turnover);
        }
    }

    public static class Cart {
        public Cart set(String cartId) {
            return this;
        }

        public Cart setCartId(String cartId) {
            return this;
        }

        public void unset() {
        }

        public Products Products() {
            return new Products();
        }
    }

    public static class Products {
        public Product add(String productId) {
            return new Product();
        }
    }

    public static class TrackerContext {
        public TrackerContext setLevel2(int level2) {
            return this;
        }
    }

    public static class IdentifiedVisitor {
        public void set(String visitorId, int visitorCategory) {
        }
    }

    public static class CustomObjects {
        public void add(Map<String, Object> customObject) {
        }
    }

    public static class CustomVars {
        public void add(int varId, String value, CustomVar.CustomVarType type) {
        }
    }
}
