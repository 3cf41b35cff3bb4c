// Stand-in: an AT Internet cart product, not served. Plain replacement so the app's code runs.
package com.atinternet.tracker;

public class Product {

    public Product setCategory1(String category) {
        return this;
    }

    public Product setQuantity(int quantity) {
        return this;
    }

    public Product setUnitPriceTaxFree(double price) {
        return this;
    }

    public Product setUnitPriceTaxIncluded(double price) {
        return this;
    }

    public Product setDiscountTaxIncluded(double discount) {
        return this;
    }
}
