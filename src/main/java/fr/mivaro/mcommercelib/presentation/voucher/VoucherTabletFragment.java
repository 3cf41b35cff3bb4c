/*
 * Tablet dialog version of the voucher screen. It uses the same layout and the same two-state
 * button switching as the phone screen. Unlike the phone screen, it shows no loading indicator,
 * reports a successful apply or delete to its target fragment through ConfirmVoucherCallback, and
 * closes itself on errors before the presenter opens the error screen. The target fragment must
 * implement ConfirmVoucherCallback, because both success paths cast it without a check. The
 * presenter must be set before onResume.
 */
package fr.mivaro.mcommercelib.presentation.voucher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hybris.mobile.lib.commerce.data.voucher.Voucher;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;
import fr.mivaro.mcommercelib.presentation.custom.ValidatedEditText;
import fr.mivaro.mcommercelib.presentation.dialogs.AlertDialogFragment;

import org.apache.commons.lang3.StringUtils;

public class VoucherTabletFragment extends DialogFragment implements VoucherContract.View {

    private VoucherContract.Presenter presenter;

    @BindView(R.id.voucher_title)
    CustomTextView voucherTitle;
    @BindView(R.id.voucher_code)
    CustomTextView voucherCode;
    @BindView(R.id.voucher_description)
    CustomTextView voucherDescription;
    @BindView(R.id.voucher_code_edit_text)
    ValidatedEditText validatedEditText;
    @BindView(R.id.validate_voucher_button)
    CustomButton validateButton;
    @BindView(R.id.voucher_info_text)
    View infoText;
    @BindView(R.id.content_voucher)
    View contentView;

    public static VoucherTabletFragment newInstance() {
        return new VoucherTabletFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses no title bar and a light minimum-width dialog theme from the platform.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mc_fragment_add_voucher, container, false);
        // initViews uses validatedEditText, so binding comes first. Unlike the phone screen, no
        // action bar is set up here.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        validatedEditText.setOnClickClearListener(new ValidatedEditText.ClearErrorListener() {
            @Override
            public void onClickClearError() {
                validatedEditText.setText("");
            }
        });
    }

    /**
     * A blank code, as StringUtils.isBlank judges it, is rejected here and no request is sent. A
     * valid code clears the error and goes to the presenter.
     */
    private View.OnClickListener validateVoucher = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String voucherCode = validatedEditText.getText();
            if (StringUtils.isBlank(voucherCode)) {
                validatedEditText.setErrorText(getString(R.string.mc_code_not_valid));
                validatedEditText.setShowErrorState(true);
            } else {
                validatedEditText.setShowErrorState(false);
                presenter.validateVoucher(voucherCode);
            }
        }
    };

    /**
     * The user must confirm first; only the positive button calls presenter.deleteVoucher().
     */
    private View.OnClickListener deleteVoucher = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(
                    getString(R.string.mc_delete_voucher_alert_description),
                    getString(R.string.mc_delete_voucher_alert_title),
                    getString(R.string.mc_supprimer),
                    getString(R.string.mc_annuler),
                    new AlertDialogFragment.AlertDialogListener() {
                        @Override
                        public void onPositiveButton() {
                            presenter.deleteVoucher();
                        }

                        @Override
                        public void onNegativeButton() {

                        }
                    }
            );

            // Not cancelable, so the back key or a tap outside does not close the confirmation;
            // one of its buttons must be chosen.
            alertDialog.setCancelable(false);
            alertDialog.show(getFragmentManager(), "AlertDialogFragment");
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Called on each resume, so the dialog re-renders from the presenter's current voucher.
        presenter.start();
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    // The dialog shows no loading indicator.
    @Override
    public void setLoadingIndicator(boolean value) {
    }

    @Override
    public void setPresenter(VoucherContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void populateVoucher(Voucher voucher) {
        // Shows the applied code and description, hides the input field and makes the button
        // delete the voucher.
        contentView.setBackgroundColor(this.getResources().getColor(R.color.mc_white));
        infoText.setVisibility(View.VISIBLE);

        validateButton.setOnClickListener(deleteVoucher);
        validateButton.setText(R.string.mc_delete_voucher);

        voucherTitle.setText(R.string.mc_voucher_active);
        voucherCode.setText(voucher.getVoucherCode());
        voucherDescription.setText(voucher.getDescription());

        voucherCode.setVisibility(View.VISIBLE);
        validatedEditText.setVisibility(View.GONE);
    }

    @Override
    public void populateNoVoucher() {
        // Input state. Unlike the phone screen, the description stays on screen with a fixed help
        // text from resources, and the button takes the mc_ok label.
        contentView.setBackgroundColor(this.getResources().getColor(R.color.mc_bg_connection_gray));
        infoText.setVisibility(View.GONE);

        validateButton.setOnClickListener(validateVoucher);
        validateButton.setText(R.string.mc_ok);

        voucherTitle.setText(R.string.mc_do_you_have_voucher);

        voucherCode.setVisibility(View.GONE);
        voucherDescription.setText(R.string.mc_validation_voucher);
        validatedEditText.setVisibility(View.VISIBLE);
    }

    /**
     * The target fragment is told first, and then the dialog closes.
     */
    @Override
    public void onVoucherSuccessfullyApplied(String voucherCode) {
        ((VoucherTabletFragment.ConfirmVoucherCallback) getTargetFragment()).onConfirmAddVoucher();
        this.dismiss();
    }

    @Override
    public void onErrorSettingVoucher(String error) {
        // Closes the dialog, then lets the presenter go to the error screen.
        dismiss();
        presenter.showErrorScreen();
    }

    @Override
    public void onApplyingWrongVoucher(String adviceMessage) {
        // Keeps the dialog open and shows a fixed error text from resources.
        validatedEditText.setShowErrorState(true);
        validatedEditText.setErrorText(getString(R.string.mc_error_applying_voucher));
    }

    /**
     * Unlike a successful apply, a deletion keeps the dialog open: it switches to the input state
     * and then tells the target fragment.
     */
    @Override
    public void onVoucherDeleted(String confirmationMessage) {
        populateNoVoucher();
        ((VoucherTabletFragment.ConfirmVoucherCallback) getTargetFragment()).onConfirmDeleteVoucher();
    }

    @Override
    public void onErrorDeletingVoucher(String errorMessage) {
        dismiss();
        presenter.showErrorScreen();
    }

    @OnClick(R.id.close_cross_button)
    public void close() {
        dismiss();
    }

    /**
     * Implemented by the fragment set as this dialog's target; its methods are called after a
     * voucher is applied or deleted.
     */
    public interface ConfirmVoucherCallback {

        void onConfirmAddVoucher();

        void onConfirmDeleteVoucher();
    }
}
