// Stand-in: the Accengage (A4S) application base class, not served. Plain replacement so the
// app's code runs: onCreate hands over to the onApplicationCreate hook the app overrides.
package com.ad4screen.sdk;

import android.app.Application;

public class A4SApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        onApplicationCreate();
    }

    /** Called once from onCreate; subclasses start their own set-up here. */
    public void onApplicationCreate() {
    }
}
