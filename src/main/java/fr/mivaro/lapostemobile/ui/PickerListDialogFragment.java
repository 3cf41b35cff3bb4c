/*
 * Shows a titled list picker built with AlertDialog.Builder and reports the index of the tapped
 * item to a listener. newInstance packs the title, the options and the listener into the
 * arguments, and onCreateDialog reads them back. The listener therefore travels as a Serializable
 * inside the Bundle rather than in a field.
 */
package fr.mivaro.lapostemobile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.io.Serializable;

public class PickerListDialogFragment extends DialogFragment {
    public static final String FRAGMENT_TAG = "AlertDialogFragment";
    private static final String LIST_OPTIONS = "args_title_positive_button";
    private static final String TITLE = "args_title";
    private static final String LISTENER = "args_listener";


    public interface PickerListListener extends Serializable {
        void onSelected(int what);
    }


    public static PickerListDialogFragment newInstance(String title, String[] list, final PickerListListener listListener) {
        PickerListDialogFragment fragment = new PickerListDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putSerializable(LISTENER, listListener);
        args.putStringArray(LIST_OPTIONS, list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // All three values are read back from the arguments each time the dialog is built.
        final PickerListListener listListener = (PickerListListener) getArguments().getSerializable(LISTENER);
        final String[] items = getArguments().getStringArray(LIST_OPTIONS);
        String title = getArguments().getString(TITLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listListener != null) {
                    listListener.onSelected(i);
                }
            }
        });
        return builder.create();
    }

}
