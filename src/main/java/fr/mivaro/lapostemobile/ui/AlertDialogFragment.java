/*
 * Builds a message dialog from strings kept in the fragment arguments and passes button clicks and
 * dismissal to optional callbacks. newInstance writes the message, title and button labels into a
 * Bundle and sets the two listener fields directly. onCreateDialog reads the Bundle back to build
 * an AlertDialog whose buttons look up the listener when clicked. onDismiss runs the base
 * dismissal and then notifies the dismiss listener.
 */
package fr.mivaro.lapostemobile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * Message popin with a title and up to two buttons; a null button label leaves that button out.
 * The listeners are kept on the instance only, so they do not follow the fragment through
 * recreation.
 */
public class AlertDialogFragment extends DialogFragment {
    /**
     * Bundle keys for the four strings; the strings live in the arguments, so they are still there
     * when the dialog is rebuilt.
     */
    private static final String MESSAGE = "args_message";
    private static final String TITLE = "args_title";
    private static final String POSITIVE = "args_title_positive_button";
    private static final String NEGATIVE = "args_title_negative_button";

    /**
     * Either listener may be null, so every call on them is guarded.
     */
    private AlertDialogListener mListener;
    private AlertDialogDismissListener mDismissListener;

    public interface AlertDialogListener {
        void onPositiveButton();

        void onNegativeButton();
    }

    public interface AlertDialogDismissListener {
        void onDismiss();
    }

    public static AlertDialogFragment newInstance(String message, String title, String positiveTitle,
                                                  String negativeTitle, AlertDialogListener listener) {
        // Passes a null dismiss listener, so dismissing the dialog only runs the base
        // DialogFragment handling.
        return newInstance(message, title, positiveTitle, negativeTitle, listener, null);
    }

    public static AlertDialogFragment newInstance(String message, String title, String positiveTitle,
                                                  String negativeTitle, AlertDialogListener listener,
                                                  AlertDialogDismissListener dismissListener) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        args.putString(TITLE, title);
        args.putString(POSITIVE, positiveTitle);
        args.putString(NEGATIVE, negativeTitle);
        fragment.setArguments(args);
        // Set after setArguments on the instance only; unlike the Bundle values, these fields are
        // not saved with the fragment state.
        fragment.mListener = listener;
        fragment.mDismissListener = dismissListener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs the arguments written by newInstance; on a fragment built with the plain
        // constructor and no arguments, getArguments() returns null.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(TITLE))
                .setMessage(getArguments().getString(MESSAGE));
        String positive = getArguments().getString(POSITIVE);
        if (positive != null) {
            // Clicking a button also dismisses the dialog, so a caller that passed both listeners
            // gets the button callback and then onDismiss.
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null) {
                        mListener.onPositiveButton();
                    }
                }
            });
        }
        String negative = getArguments().getString(NEGATIVE);
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null) {
                        mListener.onNegativeButton();
                    }
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Calls the base class first so its own dismissal handling is done before the listener
        // runs; this also runs for back presses and outside taps, not only for button clicks.
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }
}
