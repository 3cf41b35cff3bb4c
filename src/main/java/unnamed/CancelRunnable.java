/*
 * Runnable that logs a debug line and passes the stored activity to
 * ScanPayActivity.returnDefaultResult, so that this default-result path can be posted or scheduled
 * as a task.
 */
package unnamed;

import android.util.Log;

import scanpay.it.ScanPayActivity;

public final class CancelRunnable implements Runnable {

    private ScanPayActivity activity;

    public CancelRunnable(ScanPayActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public final void run() {
        Log.d("debug", "Need to cancel view");
        ScanPayActivity.returnDefaultResult(activity);
    }
}
