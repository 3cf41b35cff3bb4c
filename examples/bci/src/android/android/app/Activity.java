package android.app;

import android.os.Bundle;

/** Stand-in for the Android class: just the lifecycle methods the tool hooks. */
public class Activity {
    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onStart() {
    }

    protected void onRestart() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }
}
