/*
 * Builds a styled dialog from one shared layout, configured by a type kept in the fragment
 * arguments. newInstance packs a Serializable listener, the message and the type into a Bundle.
 * onCreateDialog inflates the layout, and init reads the arguments back, sets the message and
 * dispatches to a per-type setup. Each setup wires the positive and negative buttons to the
 * listener and dismisses the dialog after a click. The warning-update type also reads and advances
 * a persisted counter that changes the texts and removes the cancel button from the third showing
 * on.
 */
package fr.mivaro.lapostemobile.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.util.PreferenceUtils;

import java.io.Serializable;

/**
 * Popup with five layouts chosen by type. The listener is kept in the fragment arguments, so each
 * instance uses the one passed to its own newInstance call.
 */
public class CustomDialogFragment extends DialogFragment {

  public static final String FRAGMENT_TAG = "CustomDialogFragment";
  /**
   * Matched in init's switch; any other value leaves both buttons without click listeners.
   */
  public static final int TYPE_DEFAULT = 0;
  public static final int TYPE_WARNING_UPDATE = 1;
  public static final int TYPE_FROM_HTML = 2;
  public static final int TYPE_REDIRECT = 3;
  public static final int TYPE_REMOVE = 4;

  /**
   * Bundle keys shared by newInstance and the init methods.
   */
  private static String ARG_LISTENER = "args_listener";
  private static String ARG_MESSAGE = "args_message";
  private static String ARG_TYPE = "args_type";

  private Button positiveButton;
  private Button negativeButton;
  private CustomTextView messageTextView, titleTextView;

  /**
   * Reassigned from the arguments each time init runs, so a re-created dialog uses the listener
   * from the arguments.
   */
  private CustomDialogListener listener;

  /**
   * Listener, message and type go into the arguments.
   */
  public static CustomDialogFragment newInstance(CustomDialogListener sListener, String message,
      int type) {
    CustomDialogFragment fragment = new CustomDialogFragment();
    Bundle args = new Bundle();
    // Stored as Serializable, so the listener's implementation must itself be serializable.
    args.putSerializable(ARG_LISTENER, sListener);
    args.putInt(ARG_TYPE, type);
    args.putString(ARG_MESSAGE, message);
    fragment.setArguments(args);
    return fragment;
  }

  @NonNull
  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Hide the Title

    View customLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_external_popin, null);
    dialog.setContentView(customLayout);

    // Must run after setContentView, because init looks its views up inside the dialog.
    init(dialog);

    return dialog;
  }

  private void init(Dialog dialog) {

    // Set as plain text here; the HTML type later overwrites it with parsed markup.
    String message = getArguments().getString(ARG_MESSAGE);
    listener = (CustomDialogListener) getArguments().getSerializable(ARG_LISTENER);

    positiveButton = (Button) dialog.findViewById(R.id.btn_ok_dialog);
    negativeButton = (Button) dialog.findViewById(R.id.btn_cancel_dialog);
    messageTextView = (CustomTextView) dialog.findViewById(R.id.tv_message_dialog);
    titleTextView = (CustomTextView) dialog.findViewById(R.id.tv_title_dialog);
    messageTextView.setText(message);

    // getInt returns 0 when the key is missing, which selects TYPE_DEFAULT.
    int type = getArguments().getInt(ARG_TYPE);
    switch (type) {
      case TYPE_DEFAULT:
        initDefault(listener);
        break;
      case TYPE_WARNING_UPDATE:
        initWarningUpdate(dialog, listener);
        break;
      case TYPE_FROM_HTML:
        initFromHTML(dialog, listener);
        break;
      case TYPE_REDIRECT:
        initRedirect(dialog, listener);
        break;
      case TYPE_REMOVE:
        initRemove(listener);
        break;
    }
  }

  private void initRemove(CustomDialogListener listener) {
    positiveButton.setText(getResources().getString(R.string.btn_oui));
    positiveButton.setBackgroundColor(getResources().getColor(R.color.yellow_circle));
    positiveButton.setTextColor(getResources().getColor(R.color.black));

    negativeButton.setText(getResources().getString(R.string.btn_non));

    titleTextView.setVisibility(View.VISIBLE);
    // Only this type sets a title text and makes it visible.
    titleTextView.setText(getResources().getString(R.string.title_remove_confirm));

    initDefaultListener(listener);
  }

  private void initRedirect(Dialog dialog, CustomDialogListener listener) {
    positiveButton.setText(getResources().getString(R.string.btn_oui));
    positiveButton.setBackgroundColor(getResources().getColor(R.color.yellow_circle));
    positiveButton.setTextColor(getResources().getColor(R.color.black));

    negativeButton.setText(getResources().getString(R.string.btn_non));
    initDefaultListener(listener);

    // Back press and outside touches cannot close this dialog, so it ends only through one of the
    // two buttons.
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
  }

  private void initFromHTML(Dialog dialog, CustomDialogListener listener) {
    // Only the message and the positive button colours change; button labels keep whatever the
    // layout defines.
    String message = getArguments().getString(ARG_MESSAGE);
    // show the message as HTML
    messageTextView.setText(Html.fromHtml(message));

    positiveButton.setBackgroundColor(getResources().getColor(R.color.yellow_circle));
    positiveButton.setTextColor(getResources().getColor(R.color.black));
    initDefaultListener(listener);
  }

  private void initWarningUpdate(Dialog dialog, CustomDialogListener listener) {

    // Stages by stored count: 0 shows message 1 and saves 1, 1 shows message 2 and saves 2, 2 or
    // more shows message 3 with only the update button.
    final int countWarningUpdate =
        PreferenceUtils.getInt(getActivity(), "COUNT_WARNING_UPDATE", 0);

    String message = null;
    String okButton = null;
    String cancelButton = null;

    if (countWarningUpdate == 0) {
      message = getResources().getString(R.string.msg_force_update_app_1);
      okButton = getResources().getString(R.string.btn_ok);
      cancelButton = getResources().getString(R.string.btn_later);
    } else if (countWarningUpdate == 1) {
      message = getResources().getString(R.string.msg_force_update_app_2);
      okButton = getResources().getString(R.string.btn_ok);
      cancelButton = getResources().getString(R.string.btn_later);
    } else {
      message = getResources().getString(R.string.msg_force_update_app_3);
      okButton = getResources().getString(R.string.btn_update);
    }

    messageTextView.setText(message);

    positiveButton.setText(okButton);
    positiveButton.setBackgroundColor(getResources().getColor(R.color.yellow_circle));
    positiveButton.setTextColor(getResources().getColor(R.color.black));

    negativeButton.setText(cancelButton);
    // With one button left, it is given half the dialog width and a quarter of that width as its
    // left margin, which centres it. Say the width is 300 px: the button is 150 and the margin 75,
    // leaving 75 on the right.
    if (countWarningUpdate > 1) {
      negativeButton.setVisibility(View.GONE);
      int btnWidth = (int) (getResources().getDimension(R.dimen.custom_dialog_width) / 2);
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(btnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.leftMargin = btnWidth / 2;
      params.bottomMargin =
          (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
      positiveButton.setLayoutParams(params);
    } else {
      // Advances only while the count is 0 or 1, so the stored value stops at 2.
      PreferenceUtils.saveInt(getActivity(), "COUNT_WARNING_UPDATE",
          countWarningUpdate + 1);
    }

    positiveButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Passes the current stage to the listener through the varargs parameter; the other types
        // pass no arguments.
        listener.onPositiveButton(countWarningUpdate);
        dismiss();
      }
    });

    negativeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        listener.onNegativeButton();
        dismiss();
      }
    });
    // The dialog cannot be dismissed without a button press, so the counter stage is always
    // answered.
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
  }

  private void initDefault(CustomDialogListener listener) {
    initDefaultListener(listener);
  }

  /**
   * Each click notifies the listener first and then dismisses; the listener must be non-null.
   */
  private void initDefaultListener(CustomDialogListener listener) {
    positiveButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        listener.onPositiveButton();
        dismiss();
      }
    });

    negativeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        listener.onNegativeButton();
        dismiss();
      }
    });
  }

  /**
   * Extends Serializable so it can travel in the argument Bundle; the varargs positive callback
   * lets the warning-update type send its counter.
   */
  public interface CustomDialogListener extends Serializable {
    void onPositiveButton(Object... param);

    void onNegativeButton();
  }
}
