/*
 * Phone screen that lets the user enter a voucher code for the cart or remove the voucher already
 * applied. The same button changes its listener and label between the two states:
 * populateNoVoucher wires it to validateVoucher, and populateVoucher wires it to deleteVoucher.
 * The presenter must be set through setPresenter before onResume, because onResume calls
 * presenter.start(), which chooses the state to render. The results of the presenter's cart
 * requests come back through the View callbacks.
 */
package fr.mivaro.mcommercelib.presentation.voucher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hybris.mobile.lib.commerce.data.voucher.Voucher;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.BaseFragment;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;
import fr.mivaro.mcommercelib.presentation.custom.ValidatedEditText;
import fr.mivaro.mcommercelib.presentation.dialogs.AlertDialogFragment;

import org.apache.commons.lang3.StringUtils;

public class VoucherFragment extends BaseFragment implements VoucherContract.View {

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

    /**
     * Takes no arguments, because the presenter is attached later: the VoucherPresenter
     * constructor calls setPresenter on the view it receives.
     */
    public static VoucherFragment newInstance() {
        return new VoucherFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mc_fragment_add_voucher, container, false);
        // Binding must come before initViews, which uses validatedEditText.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        this.initActionBarWithTitleAndNoButton(getString(R.string.mc_voucher_title));

        validatedEditText.setOnClickClearListener(new ValidatedEditText.ClearErrorListener() {
            @Override
            public void onClickClearError() {
                validatedEditText.setText("");
            }
        });
    }

    /**
     * Used only in the no-voucher state. A blank code (null, empty or whitespace only, as
     * StringUtils.isBlank judges it) is rejected here with an error and no request. Otherwise any
     * earlier error is hidden and the code goes to the presenter.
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
     * Used only while a voucher is shown. The user must confirm first, and only the positive
     * button reaches presenter.deleteVoucher(); the negative button does nothing.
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

            // Not cancelable, so the back key or a tap outside does not close the dialog; the user
            // has to choose one of the two buttons.
            alertDialog.setCancelable(false);
            alertDialog.show(getFragmentManager(), "AlertDialogFragment");
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the screen is rebuilt from the presenter's current voucher each
        // time it comes back to the foreground.
        presenter.start();
    }

    @Override
    public boolean isActive() {
        // Lets the presenter skip view updates when a callback arrives after the fragment has been
        // detached.
        return isAdded();
    }

    @Override
    public void setLoadingIndicator(boolean value) {
        this.setLoading(value);
    }

    @Override
    public void setPresenter(VoucherContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void populateVoucher(Voucher voucher) {
        // Shows the applied voucher's code and description, hides the input field and turns the
        // button into a delete action.
        contentView.setBackgroundColor(this.getResources().getColor(R.color.mc_white));
        infoText.setVisibility(View.VISIBLE);

        validateButton.setOnClickListener(deleteVoucher);
        validateButton.setText(R.string.mc_delete_voucher);

        voucherTitle.setText(R.string.mc_voucher_active);
        voucherCode.setText(voucher.getVoucherCode());
        voucherDescription.setText(voucher.getDescription());

        voucherCode.setVisibility(View.VISIBLE);
        voucherDescription.setVisibility(View.VISIBLE);
        voucherDescription.setVisibility(View.VISIBLE);
        validatedEditText.setVisibility(View.GONE);
    }

    @Override
    public void populateNoVoucher() {
        // Switches to the input state: the code and description are hidden, the field is shown and
        // the button validates the typed code.
        contentView.setBackgroundColor(this.getResources().getColor(R.color.mc_bg_connection_gray));
        infoText.setVisibility(View.GONE);

        validateButton.setOnClickListener(validateVoucher);
        validateButton.setText(R.string.mc_validate);

        voucherTitle.setText(R.string.mc_do_you_have_voucher);

        voucherCode.setVisibility(View.GONE);
        voucherDescription.setVisibility(View.GONE);
        validatedEditText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVoucherSuccessfullyApplied(String voucherCode) {
        // Leaves the screen in two steps: it pops this fragment's back stack entry, then lets the
        // presenter's navigator go back.
        getFragmentManager().popBackStack();
        presenter.goBack();
    }

    @Override
    public void onErrorSettingVoucher(String error) {
        // The error message is not displayed; the presenter opens the error screen instead.
        presenter.showErrorScreen();
    }

    @Override
    public void onApplyingWrongVoucher(String adviceMessage) {
        // Keeps the user on the form and shows a fixed error text from resources.
        validatedEditText.setShowErrorState(true);
        validatedEditText.setErrorText(getString(R.string.mc_error_applying_voucher));
    }

    @Override
    public void onVoucherDeleted(String confirmationMessage) {
        // The presenter clears its voucher before calling this, so the input state matches what
        // start() would render on the next resume.
        populateNoVoucher();
    }

    @Override
    public void onErrorDeletingVoucher(String errorMessage) {
        presenter.showErrorScreen();
    }
}
