/*
 * Shows an indeterminate progress dialog from a fixed layout that the user cannot cancel, and
 * tracks whether it is showing. show() sets the isShowing flag, and dismiss() clears it after
 * dismissing, allowing state loss, only when the fragment is added or the flag is set. getInstance
 * hands out one shared instance, while the factories build separate ones. Only the factories
 * taking a listener store one, and onDismiss calls it when the fragment has arguments.
 */
package fr.mivaro.lapostemobile.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import fr.mivaro.lapostemobile.R;

import java.io.Serializable;

public class ProgressDialogFragment extends DialogFragment {
    public static final String FRAGMENT_TAG = "ProgressDialogFragment";

    private static final String MESSAGE = "args_message";
    private static final String RIGHT_ALIGNED = "args_right_aligned";
    private static final String LARGE_MARGIN = "args_large_margen";
    private static final String LISTENER = "args_listener";

    /**
     * Set in show() and cleared only in dismiss(); onDismiss leaves it unchanged.
     */
    private boolean isShowing;

    public boolean isShowing() {
        return isShowing;
    }

    public interface ProgressDialogListener extends Serializable {
        void onDismiss();
    }


    // Shared instance, created lazily on first access
    private static ProgressDialogFragment INSTANCE = null;

    /**
     * Shared instance, created with newInstance() and so without a listener.
     */
    public static ProgressDialogFragment getInstance(){
        // The shared instance comes from the no-argument factory, so it has neither arguments nor
        // a listener.
        if(INSTANCE == null){
            INSTANCE = ProgressDialogFragment.newInstance();
        }
        return INSTANCE;
    }

    // Listener of this instance, notified on dismiss
    private ProgressDialogListener mListener;


    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @Deprecated
    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    public static ProgressDialogFragment newInstance(String message, ProgressDialogListener listener) {
        return newInstance(message, listener, false, false);
    }

    public static ProgressDialogFragment newInstance(String message, ProgressDialogListener listener, boolean isRightAligned, boolean isLargeMargen) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        args.putBoolean(RIGHT_ALIGNED, isRightAligned);
        args.putBoolean(LARGE_MARGIN, isLargeMargen);
        fragment.setArguments(args);
        // Kept in a plain field, not the Bundle, so a fragment rebuilt by the framework from its
        // arguments comes back without it.
        fragment.mListener = listener;
        return fragment;
    }

    public static ProgressDialogFragment newInstance(String message, boolean isRightAligned, boolean isLargeMargen) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        args.putBoolean(RIGHT_ALIGNED, isRightAligned);
        args.putBoolean(LARGE_MARGIN, isLargeMargen);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_progress_indeterminate);
        // The dialog here and the fragment in show() are both made non-cancelable, so back presses
        // and outside taps don't close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Fragments created without arguments skip the callback.
        if (getArguments() != null) {
            if (mListener != null)
                mListener.onDismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        isShowing = true;
        setCancelable(false);
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss works even after the host has saved its state, where a plain
        // dismiss would throw. The guard skips fragments that are neither added nor marked as
        // showing.
        if(isAdded() || isShowing) {
            super.dismissAllowingStateLoss();
        }
        isShowing = false;
    }
}
