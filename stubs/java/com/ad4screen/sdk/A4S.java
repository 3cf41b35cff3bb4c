// Stand-in: the Accengage (A4S) push and analytics SDK, not served. Plain replacement so the
// app's code runs: it takes the calls the app makes and sends nothing anywhere.
package com.ad4screen.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ad4screen.sdk.analytics.Lead;
import com.ad4screen.sdk.analytics.Purchase;

public class A4S {

    private static A4S sInstance;

    public static synchronized A4S get(Context context) {
        if (sInstance == null) {
            sInstance = new A4S();
        }
        return sInstance;
    }

    public void setInAppDisplayLocked(boolean locked) {
    }

    public void setPushNotificationLocked(boolean locked) {
    }

    public void startActivity(Activity activity) {
    }

    public void stopActivity(Activity activity) {
    }

    public void updateDeviceInfo(Bundle info) {
    }

    public void trackEvent(long eventId, String data) {
    }

    public void trackPurchase(Purchase purchase) {
    }

    public void trackLead(Lead lead) {
    }
}
