/*
 * Dialog click listener that finishes the stored ScanPayActivity on any button, because both the
 * dialog and the which argument are ignored.
 */
package unnamed;

import android.content.DialogInterface;

import scanpay.it.ScanPayActivity;

public final class FinishDialogListener implements DialogInterface.OnClickListener {

    private ScanPayActivity activity;

    public FinishDialogListener(ScanPayActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
