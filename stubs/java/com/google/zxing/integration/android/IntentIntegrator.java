// Replacement: zxing-android-embedded's IntentIntegrator (the library is not served; zxing core
// is). Small working version with what the app uses: it starts the capture activity for a
// result, passing the options as extras, and reads the scan back from the result Intent. The
// capture activity answers RESULT_OK with the decoded text in the SCAN_RESULT extra.
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class IntentIntegrator {

    public static final int REQUEST_CODE = 0x0000c0de;

    public static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    public static final String EXTRA_ORIENTATION_LOCKED = "SCAN_ORIENTATION_LOCKED";
    public static final String EXTRA_BARCODE_IMAGE_ENABLED = "BARCODE_IMAGE_ENABLED";
    public static final String EXTRA_BEEP_ENABLED = "BEEP_ENABLED";
    public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";

    private final Fragment mSupportFragment;
    private final Map<String, Object> mMoreExtras = new HashMap<>();
    private Class<?> mCaptureActivity;

    private IntentIntegrator(Fragment supportFragment) {
        mSupportFragment = supportFragment;
    }

    /** The result comes back to fragment.onActivityResult. */
    public static IntentIntegrator forSupportFragment(Fragment fragment) {
        return new IntentIntegrator(fragment);
    }

    public IntentIntegrator setOrientationLocked(boolean locked) {
        return addExtra(EXTRA_ORIENTATION_LOCKED, locked);
    }

    public IntentIntegrator setBarcodeImageEnabled(boolean enabled) {
        return addExtra(EXTRA_BARCODE_IMAGE_ENABLED, enabled);
    }

    public IntentIntegrator setBeepEnabled(boolean enabled) {
        return addExtra(EXTRA_BEEP_ENABLED, enabled);
    }

    public IntentIntegrator setCaptureActivity(Class<?> captureActivity) {
        mCaptureActivity = captureActivity;
        return this;
    }

    /** Booleans, numbers and Bundles keep their type; anything else goes as its String. */
    public IntentIntegrator addExtra(String key, Object value) {
        mMoreExtras.put(key, value);
        return this;
    }

    public void initiateScan() {
        Intent intent = new Intent(mSupportFragment.getActivity(), mCaptureActivity);
        intent.setAction(SCAN_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        for (Map.Entry<String, Object> extra : mMoreExtras.entrySet()) {
            String key = extra.getKey();
            Object value = extra.getValue();
            if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (Double) value);
            } else if (value instanceof Float) {
                intent.putExtra(key, (Float) value);
            } else if (value instanceof Bundle) {
                intent.putExtra(key, (Bundle) value);
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
        mSupportFragment.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The scan carried by a result, or null when the result is not for REQUEST_CODE. A cancelled
     * scan gives a result whose contents are null.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra(EXTRA_SCAN_RESULT));
        }
        return new IntentResult(null);
    }
}
