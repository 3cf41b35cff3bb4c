// Stand-in: an AT Internet order, not served. Plain replacement so the app's code runs: it
// takes the amounts given and sends nothing.
package com.atinternet.tracker;

public class Order {

    public Order setOrderId(String orderId) {
        return this;
    }

    public Order setTurnover(double turnover) {
        return this;
    }

    public Order setNewCustomer(boolean newCustomer) {
        return this;
    }

    public Amount Amount() {
        return new Amount();
    }

    public Delivery Delivery() {
        return new Delivery();
    }

    public Discount Discount() {
        return new Discount();
    }

    public class Amount {
        /**
         * The three amounts are ignored and nothing is kept, whereas the real Amount stores them
         * on its order.
         */
        public Order set(double taxFree, double taxIncluded, double tax) {
            return Order.this;
        }

        public Amount setAmountTaxFree(double amount) {
            return this;
        }

        public Amount setAmountTaxIncluded(double amount) {
            return this;
        }
    }

    public class Delivery {
        public Order set(double shippingFeesTaxFree, double shippingFeesTaxIncluded, String deliveryMethod) {
            return Order.this;
        }
    }

    public class Discount {
        public Order set(double discountTaxFree, double discountTaxIncluded, String promotionalCode) {
            return Order.this;
        }
    }
}
