/*
 * Click listener that finishes the stored ScanPayActivity on any click, whichever view was
 * clicked.
 */
package unnamed;

import android.view.View;

import scanpay.it.ScanPayActivity;

public final class FinishClickListener implements View.OnClickListener {

    private ScanPayActivity activity;

    public FinishClickListener(ScanPayActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
