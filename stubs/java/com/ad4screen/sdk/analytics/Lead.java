// Stand-in: the Accengage (A4S) lead event, not served. Plain replacement so the app's code
// runs; A4S.trackLead sends nothing.
package com.ad4screen.sdk.analytics;

public class Lead {

    public Lead(String label, String value) {
    }
}
