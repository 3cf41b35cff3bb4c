/*
 * Shows a modal indeterminate progress dialog that neither the back key nor an outside touch can
 * close. Callers either share one lazily created instance through getInstance or build their own
 * with newInstance, which stores the message, alignment, margin flags and optional listener in the
 * arguments Bundle. show and dismiss keep their own isShowing flag alongside the fragment state,
 * and onDismiss reports the close to any listener found in the arguments.
 */
package fr.mivaro.mcommercelib.presentation.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import fr.mivaro.mcommercelib.R;

import java.io.Serializable;

/**
 * Dialog for showing a progress message.
 */
public class ProgressDialogFragment extends DialogFragment {

    //TAG of Fragment
    public static final String FRAGMENT_TAG = "ProgressDialogFragment";

    /**
     * Created on first use by getInstance and never reassigned afterwards, so every getInstance
     * caller shows and dismisses the same fragment.
     */
    private static ProgressDialogFragment INSTANCE;

    //Args keys
    private static final String MESSAGE = "args_message";
    private static final String RIGHT_ALIGNED= "args_right_aligned";
    private static final String LARGE_MARGIN = "args_large_margen";
    private static final String LISTENER = "args_listener";

    private boolean isShowing;

    /**
     * Whether show() has been called and dismiss() has not been called since.
     */
    public boolean isShowing(){ return isShowing; }

    /**
     * get a single instance of the dialog
     */
    public static ProgressDialogFragment getInstance(){
        // The shared instance comes from the no-argument factory, so its arguments are null and
        // onDismiss notifies no listener.
        if(INSTANCE == null)
            INSTANCE = newInstance();
        return INSTANCE;
    }

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    /**
     * Instantiates a new ProgressDialogFragment.
     * @param message Message displayed in the dialog
     * @return ProgressDialogFragment
     */
    @Deprecated
    public static ProgressDialogFragment newInstance(String message){
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Instantiates a new ProgressDialogFragment.
     * @param message Message displayed in the dialog
     * @param listener Notified when the dialog is dismissed
     * @return ProgressDialogFragment
     */
    public static ProgressDialogFragment newInstance(String message, ProgressDialogListener listener){
        return newInstance(message, listener, false, false);
    }

    public static ProgressDialogFragment newInstance(String message, ProgressDialogListener listener, boolean rightAligned, boolean large){
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        args.putBoolean(RIGHT_ALIGNED, rightAligned);
        args.putBoolean(LARGE_MARGIN, large);
        // The listener travels inside the Bundle, which is why ProgressDialogListener extends
        // Serializable.
        args.putSerializable(LISTENER, listener);
        fragment.setArguments(args);
        return fragment;
    }

    public static ProgressDialogFragment newInstance(String message, boolean rightAligned, boolean large){
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        args.putBoolean(RIGHT_ALIGNED, rightAligned);
        args.putBoolean(LARGE_MARGIN, large);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.mc_dialog_progress_indeterminate);
        // Both flags are cleared so that neither the back key nor a touch outside the dialog
        // closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Arguments are null for instances from the no-argument factory, hence the check before
        // reading the listener.
        if(getArguments() != null){
            ProgressDialogListener listener = (ProgressDialogListener) getArguments().getSerializable(LISTENER);
            if(listener != null) listener.onDismiss(); // notify if needed
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The flag is set before the null check, so a call with a null manager still marks the
        // dialog as showing until dismiss resets it.
        this.isShowing = true;
        this.setCancelable(false);
        if(manager != null)
            super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        // The flag also covers the time between show and the fragment becoming added. Any
        // exception from the superclass dismiss is ignored, and the flag is cleared either way.
        if (isAdded() || isShowing){
            try{
                super.dismiss();
            } catch (Exception e){}
        }
        this.isShowing = false;
    }

    /**
     * Implementations are stored in the arguments Bundle, so they must themselves be serializable.
     */
    public interface ProgressDialogListener extends Serializable{
        void onDismiss();
    }
}
