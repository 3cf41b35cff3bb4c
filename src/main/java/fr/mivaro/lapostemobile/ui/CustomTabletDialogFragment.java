/*
 * Shows one of several popup dialogs chosen by an integer type stored in the fragment arguments. A
 * static newInstance stores the caller's listener in a class-wide field, and puts the type, the
 * message and an optional icon in a Bundle. onCreateDialog then inflates the layout picked by
 * getLayoutToLoad and hands the dialog to init, which runs the setup method for that type. Each
 * setup method finds its buttons by id and wires clicks to dismiss() and/or the listener's
 * positive or negative callback, in an order that differs by type. Because the listener is static,
 * the last newInstance call decides the listener every instance uses.
 */
package fr.mivaro.lapostemobile.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.custom.CustomButton;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.util.PreferenceUtils;
import fr.mivaro.lapostemobile.util.StringHelper;

import java.io.Serializable;

public class CustomTabletDialogFragment extends DialogFragment {
    /**
     * Bundle keys for the fragment arguments; ARG_WARNING_COUNT is written by initForceUpdate
     * itself rather than by a factory.
     */
    private static String ARG_TYPE = "args_type";
    private static String ARG_MESSAGE = "args_message";
    private static String ARG_ICON = "args_icon";
    private static String ARG_LISTENER = "args_listener";
    private static String ARG_WARNING_COUNT = "args_warning_count";

    /**
     * Static, so all instances share it and each newInstance call overwrites it. It is not kept in
     * the arguments, so a recreated fragment uses whatever the most recent newInstance call
     * stored.
     */
    private static CustomDialogListener listener;

    /**
     * Dialog types passed to newInstance: getLayoutToLoad maps each one to a layout and init maps
     * it to a setup method. Types 3, 5 and 8 share the dialog_confirm layout.
     */
    public static final int TYPE_DIALOG_DETAIL = 1;
    public static final int TYPE_EXTERNAL_DIALOG = 2;
    public static final int TYPE_FORCE_UPDATE = 3;
    public static final int TYPE_LOGOUT = 4;
    public static final int TYPE_DIALOG_CONFIRM = 5;
    public static final int TYPE_EMAIL_CONFIRM = 6;
    public static final int TYPE_PERSONAL_INFO_CONFIRM = 7;
    public static final int TYPE_REDIRECT = 8;
    public static final int TYPE_MODIFY_EMAIL = 9;
    public static final int TYPE_PASSWORD_CONFIRM = 10;
    public static final int TYPE_DIALOG_CONFIRM_YELLOW_BUTON = 11;


    public static final String FRAGMENT_TAG = "CustomTabletDialogFragment";

    /**
     * onPositiveButton is varargs; only the force-update dialog passes a value, its warning count,
     * and the other types call it with no arguments.
     */
    public interface CustomDialogListener extends Serializable {
        public void onPositiveButton(Object... fieldsToSend);
        public void onNegativeButton();
    }

    /**
     * Replaces the static listener for every instance, not only the one returned. ARG_ICON stays
     * absent and reads back as null, which sends initExternalDialog down the drawable-name branch,
     * where the failed lookup is caught and the icon hidden.
     */
    public static CustomTabletDialogFragment newInstance(CustomDialogListener sListener, int type, String message) {
        listener = sListener;
        CustomTabletDialogFragment fragment = new CustomTabletDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        bundle.putString(ARG_MESSAGE, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The icon is either a file path containing assets/images or the name of a drawable resource,
     * as initExternalDialog reads it.
     */
    public static CustomTabletDialogFragment newInstance(CustomDialogListener sListener, int type, String message, String icon) {
        listener = sListener;
        CustomTabletDialogFragment fragment = new CustomTabletDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        bundle.putString(ARG_MESSAGE, message);
        bundle.putString(ARG_ICON, icon);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // FEATURE_NO_TITLE has to be requested before setContentView, which is why it comes first.
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent, so the inflater does not apply the layout params on the XML
        // root view. The layout must be set before init, because every setup method looks up its
        // views by id in it.
        View customLayout = inflater.inflate(getLayoutToLoad(), null);
        dialog.setContentView(customLayout);
        init(dialog);
        return dialog;
    }

    /**
     * Maps the type argument to a layout resource id. A missing type reads as 0 and, like any
     * value outside 1 to 11, returns 0.
     */
    private int getLayoutToLoad() {
        int layoutIdToLoad = 0;
        int type = getArguments().getInt(ARG_TYPE);
        switch (type) {
            case TYPE_LOGOUT:
                layoutIdToLoad = R.layout.dialog_deconnexion_popin;
                break;
            case TYPE_EXTERNAL_DIALOG:
                layoutIdToLoad = R.layout.dialog_external_popin_main_menu;
                break;
            case TYPE_DIALOG_DETAIL:
                layoutIdToLoad = R.layout.dialog_popin_vous_allez_etre;
                break;
            case TYPE_PERSONAL_INFO_CONFIRM:
                layoutIdToLoad = R.layout.dialog_popin_information_personnel_done;
                break;
            case TYPE_EMAIL_CONFIRM:
                layoutIdToLoad = R.layout.dialog_popin_email_confirm;
                break;
            case TYPE_MODIFY_EMAIL:
                layoutIdToLoad = R.layout.dialog_popin_modifier_email_done;
                break;
            case TYPE_PASSWORD_CONFIRM:
                layoutIdToLoad = R.layout.dialog_popin_modifier_pass_done;
                break;
            case TYPE_FORCE_UPDATE:
            case TYPE_DIALOG_CONFIRM:
            case TYPE_REDIRECT:
                layoutIdToLoad = R.layout.dialog_confirm;
                break;
            case TYPE_DIALOG_CONFIRM_YELLOW_BUTON:
                layoutIdToLoad = R.layout.dialog_confirm_yellow_button;
            break;
        }
        return layoutIdToLoad;
    }

    /**
     * Runs after setContentView, so findViewById in each setup method searches the inflated
     * layout. The static listener is passed in and captured as a final parameter by the click
     * handlers. An unknown type sets up nothing.
     */
    private void init(Dialog dialog) {
        int type = getArguments().getInt(ARG_TYPE);
        switch (type) {
            // Both confirm types run the same setup, so dialog_confirm_yellow_button must provide
            // the same view ids as dialog_confirm.
            case TYPE_DIALOG_CONFIRM_YELLOW_BUTON:
                initDialogConfirm(dialog, listener);
                break;
            case TYPE_DIALOG_CONFIRM:
                initDialogConfirm(dialog, listener);
                break;
            case TYPE_LOGOUT:
                initLogout(dialog, listener);
                break;
            case TYPE_EXTERNAL_DIALOG:
                initExternalDialog(dialog, listener);
                break;
            case TYPE_FORCE_UPDATE:
                initForceUpdate(dialog, listener);
                break;
            case TYPE_DIALOG_DETAIL:
                initDetail(dialog, listener);
                break;
            case TYPE_EMAIL_CONFIRM:
                initEmailConfirm(dialog, listener);
                break;
            case TYPE_PERSONAL_INFO_CONFIRM:
                initPersonalInfoConfirm(dialog, listener);
                break;
            case TYPE_REDIRECT:
                initRedirect(dialog, listener);
                break;
            case TYPE_MODIFY_EMAIL:
                initModifyEmail(dialog, listener);
                break;
            case TYPE_PASSWORD_CONFIRM:
                initPasswordConfirm(dialog, listener);
                break;
        }
    }

    /**
     * Single-button dialog that does not close when the user taps outside it.
     */
    private void initPasswordConfirm(Dialog dialog, final CustomDialogListener listener) {
        dialog.setCanceledOnTouchOutside(false);
        CustomButton mBtnContinuer = (CustomButton) dialog.findViewById(R.id.btn_continuer);
        mBtnContinuer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike most types, the listener is called before dismiss.
                if (listener != null)
                    listener.onPositiveButton();
                dismiss();
            }
        });
    }

    /**
     * Dismisses first, then calls the listener, if set.
     */
    private void initModifyEmail(Dialog dialog, final CustomDialogListener listener) {
        dialog.setCanceledOnTouchOutside(false);
        CustomButton mBtnContinuer = (CustomButton) dialog.findViewById(R.id.btn_continuer);
        mBtnContinuer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onPositiveButton();
            }
        });
    }

    /**
     * Reuses dialog_confirm with fixed texts and a yellow OK button. OK dismisses, then calls
     * onPositiveButton; the cancel button only dismisses and never reaches onNegativeButton.
     */
    private void initRedirect(Dialog dialog, final CustomDialogListener listener) {
        dialog.setCanceledOnTouchOutside(false);
        CustomTextView tvMassage = (CustomTextView) dialog.findViewById(R.id.tv_message_dialog);
        tvMassage.setText(getResources().getString(R.string.msg_popin_redirect_to_user));
        Button btnOk = (Button) dialog.findViewById(R.id.btn_continuer_dialog);
        btnOk.setText(getResources().getString(R.string.btn_oui));
        btnOk.setBackgroundColor(getResources().getColor(R.color.yellow_circle));
        btnOk.setTextColor(getResources().getColor(R.color.black));
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel_dialog);
        btnCancel.setText(getResources().getString(R.string.btn_non));

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onPositiveButton();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Sets the message argument as HTML only when it is present; otherwise the text from the
     * layout stays. Both buttons notify the listener before dismissing.
     */
    private void initDetail(Dialog dialog, final CustomDialogListener listener) {
        dialog.setCanceledOnTouchOutside(false);
        CustomTextView messageTexView = (CustomTextView) dialog.findViewById(R.id.tv_message_dialog);
        CustomButton mBtnCancel = (CustomButton) dialog.findViewById(R.id.btn_cancel_dialog);
        CustomButton mBtnContinue = (CustomButton) dialog.findViewById(R.id.btn_continuer_dialog);
        final String message = getArguments().getString(ARG_MESSAGE);

        if (message != null)
            messageTexView.setText(Html.fromHtml(message));

        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onNegativeButton();
                dismiss();
            }
        });
        mBtnContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onPositiveButton();
                dismiss();
            }
        });
    }

    /**
     * Picks one of two ways to load the icon and format the message, depending on whether the icon
     * string contains assets/images.
     */
    private void initExternalDialog(Dialog dialog, final CustomDialogListener listener) {
        String iconRes = getArguments().getString(ARG_ICON);
        String messageHtml = getArguments().getString(ARG_MESSAGE);
        dialog.setCanceledOnTouchOutside(false);
        String[] specials = getResources().getStringArray(R.array.specials);

        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_message_dialog);
        ImageView icon = (ImageView) dialog.findViewById(R.id.icon);
        // File-path branch: a path containing app_4 or app_3 hides the icon. Any other path is
        // decoded from the file; the app_icon background is used when decoding returns null, and
        // the icon is hidden if decoding throws.
        if (iconRes != null && iconRes.contains("assets/images")) {
            if (iconRes.contains("app_4") || iconRes.contains("app_3")) {
                icon.setVisibility(View.GONE);
            } else {
                try {
                    Bitmap bm = BitmapFactory.decodeFile(iconRes);
                    if (bm != null) {
                        icon.setImageBitmap(bm);
                    } else {
                        icon.setBackgroundResource(R.drawable.app_icon);
                    }
                } catch (Exception e) {
                    icon.setVisibility(View.GONE);
                }
            }
            // Wraps every occurrence of each string from the specials array in bold tags before
            // the message is parsed as HTML; a special that appears twice becomes two bold spans.
            for (String special : specials) {
                if (messageHtml.contains(special))
                    messageHtml = messageHtml.replace(special, "<b>" + special + "</b>");
            }

            tvMessage.setText(Html.fromHtml(messageHtml));
        } else {
            // Resource branch: the icon string is treated as a drawable name in the app package.
            // An unknown name makes getIdentifier return 0, getDrawable then throws, and the catch
            // hides the icon.
            try {
                Drawable iconDrawable = getResources().getDrawable(getResources().getIdentifier(iconRes, "drawable", getActivity().getPackageName()));
                icon.setImageDrawable(iconDrawable);
            } catch (Exception e) {
                icon.setVisibility(View.GONE);
            }
            // This branch styles the text through StringHelper rather than Html.fromHtml, and
            // skips the bold specials.
            tvMessage.setText(StringHelper.parseTextStyleFromHtml(getActivity(), messageHtml));
        }

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok_dialog);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel_dialog);

        // Both buttons dismiss before notifying the listener, the reverse of initDetail and
        // initLogout.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onPositiveButton();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onNegativeButton();
            }
        });
    }

    /**
     * Update prompt that escalates with a counter kept in preferences under COUNT_WARNING_UPDATE.
     * The first showing reads 0, shows message 1 with OK and Later, and saves 1. The second reads
     * 1, shows message 2 and saves 2. From then on the count is 2 or more, so message 3 appears
     * with an Update button, Later is hidden and nothing more is saved.
     */
    private void initForceUpdate(Dialog dialog, final CustomDialogListener listener) {

        // Read once and captured for the click handler, so onPositiveButton receives the count as
        // it was before this showing's increment.
        // A recreated dialog reuses the count kept in its arguments instead of reading it again.
        final boolean recreated = getArguments().containsKey(ARG_WARNING_COUNT);
        final int coutWaringUpdate = recreated ? getArguments().getInt(ARG_WARNING_COUNT)
                : PreferenceUtils.getInt(getActivity(), "COUNT_WARNING_UPDATE", 0);
        // Writing the count back here is what makes later creations of this fragment count as
        // recreated.
        getArguments().putInt(ARG_WARNING_COUNT, coutWaringUpdate);

        CustomTextView tvMassage = (CustomTextView) dialog.findViewById(R.id.tv_message_dialog);
        String messageString = null;
        String okButtonString = null;
        String cancelButtonString = null;
        if (coutWaringUpdate == 0) {
            messageString = getResources().getString(R.string.msg_force_update_app_1);
            okButtonString = getResources().getString(R.string.btn_ok);
            cancelButtonString = getResources().getString(R.string.btn_later);
        } else if (coutWaringUpdate == 1) {
            messageString = getResources().getString(R.string.msg_force_update_app_2);
            okButtonString = getResources().getString(R.string.btn_ok);
            cancelButtonString = getResources().getString(R.string.btn_later);
        } else {
            messageString = getResources().getString(R.string.msg_force_update_app_3);
            okButtonString = getResources().getString(R.string.btn_update);
        }

        tvMassage.setText(messageString);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_continuer_dialog);
        btnOk.setText(okButtonString);
        btnOk.setBackgroundColor(getResources().getColor(R.color.yellow_circle));
        btnOk.setTextColor(getResources().getColor(R.color.black));
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel_dialog);
        btnCancel.setText(cancelButtonString);

        // The increment is skipped on recreation, so rebuilding the same showing does not advance
        // the prompt by a step.
        if (coutWaringUpdate > 1) {
            btnCancel.setVisibility(View.GONE);
        } else if (!recreated)
            PreferenceUtils.saveInt(getActivity(), "COUNT_WARNING_UPDATE", coutWaringUpdate + 1);

        dialog.setCanceledOnTouchOutside(false);
        // Neither handler calls dismiss(), so the dialog stays open after a click unless something
        // else closes it.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPositiveButton(coutWaringUpdate);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onNegativeButton();

            }
        });



    }

    /**
     * Leaves the touch-outside setting as the dialog has it. Both buttons notify the listener,
     * then dismiss.
     */
    private void initLogout(Dialog dialog, final CustomDialogListener listener) {
        CustomButton mBtnContinuer = (CustomButton) dialog.findViewById(R.id.btn_ok_dialog);
        mBtnContinuer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPositiveButton();
                dismiss();
            }
        });
        CustomButton mBtnCancel = (CustomButton) dialog.findViewById(R.id.btn_cancel_dialog);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onNegativeButton();
                dismiss();
            }
        });
    }

    /**
     * Shared by both confirm types. The message argument is always rendered as HTML, and both
     * buttons notify the listener before dismissing.
     */
    private void initDialogConfirm(Dialog dialog, final CustomDialogListener listener) {
        String message = getArguments().getString(ARG_MESSAGE);
        dialog.setCanceledOnTouchOutside(false);
        CustomTextView mTvMsg = (CustomTextView) dialog.findViewById(R.id.tv_message_dialog);
        mTvMsg.setText(Html.fromHtml(message));
        CustomButton mBtnCancel = (CustomButton) dialog.findViewById(R.id.btn_cancel_dialog);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null)
                    listener.onNegativeButton();

                dismiss();
            }
        });
        CustomButton mBtnContinuer = (CustomButton) dialog.findViewById(R.id.btn_continuer_dialog);
        mBtnContinuer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null)
                    listener.onPositiveButton();
                dismiss();
            }
        });
    }

    /**
     * Same single-button pattern as initPasswordConfirm: notify, then dismiss.
     */
    private void initEmailConfirm(Dialog dialog, final CustomDialogListener listener) {
        dialog.setCanceledOnTouchOutside(false);
        CustomButton mBtnContinuer = (CustomButton) dialog.findViewById(R.id.btn_continuer);
        mBtnContinuer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null)
                    listener.onPositiveButton();
                dismiss();
            }
        });
    }

    /**
     * Only dismisses; the listener is never called for this type.
     */
    private void initPersonalInfoConfirm(Dialog dialog, final CustomDialogListener listener) {
        dialog.setCanceledOnTouchOutside(false);
        CustomButton mBtnContinuer = (CustomButton) dialog.findViewById(R.id.btn_continuer);
        mBtnContinuer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
