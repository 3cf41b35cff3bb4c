// Stand-in: the Accengage (A4S) purchase event, not served. Plain replacement so the app's
// code runs; A4S.trackPurchase sends nothing.
package com.ad4screen.sdk.analytics;

public class Purchase {

    public Purchase(String id, String currency, double totalPrice) {
    }
}
