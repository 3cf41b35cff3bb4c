/*
 * Shows the outcome of a payment in a dialog fragment, using the same layout plus a second button
 * that opens the orders screen. Views are bound in onCreateView. Each onResume asks the presenter
 * to start, which calls back one of the populate methods. The home and orders buttons go to the
 * presenter's delegate actions instead of closing the checkout, while the back key still closes
 * it. A successful result also asks the presenter to refresh the cart.
 */
package fr.mivaro.mcommercelib.presentation.paymentResult;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;
import fr.mivaro.mcommercelib.presentation.dialogs.ProgressDialogFragment;

public class PaymentResultTabletFragment extends DialogFragment implements PaymentResultContract.View{

    /**
     * Must be set through setPresenter before onResume or any button tap, because both use it.
     */
    private PaymentResultContract.Presenter presenter;

    @BindView(R.id.payment_result_text)
    CustomTextView paymentResultTv;

    @BindView(R.id.payment_result_image)
    ImageView paymentResultImage;

    @BindView(R.id.return_to_home)
    CustomButton returnHomeBtn;

    @BindView(R.id.return_to_my_orders)
    CustomButton returnToMyOrdersBtn;

    protected boolean loading;

    private ProgressDialogFragment progressDialogFragment;

    public static PaymentResultTabletFragment newInstance() {
        return new PaymentResultTabletFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The binding also requires return_to_my_orders, so this layout must contain that id.
        View root = inflater.inflate(R.layout.mc_fragment_payment_result, container, false);

        ButterKnife.bind(this, root);

        initViews();

        return root;
    }

    private void initViews(){

        // Lets links inside the HTML result text respond to taps.
        paymentResultTv.setMovementMethod(LinkMovementMethod.getInstance());

        returnHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not close the checkout; it goes through the delegate-backed goToHome.
                presenter.goToHome();
            }
        });

        returnToMyOrdersBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.goToMyOrders();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // start runs on every resume. After a success, each resume calls onUpdateCart again, so
        // two resumes give two cart refreshes.
        presenter.start();
        configureBackButton();
    }

    private void configureBackButton() {
        // The root view only gets key events while it holds focus, including in touch mode.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts once per press, on key release. Returning true consumes the back key, and
                // other keys pass on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    presenter.backButtonPressed();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setPresenter(PaymentResultContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Only the hide case does anything here: it looks up a fragment tagged
        // "ProgressDialogFragment" and does nothing if none is attached.
        if(!active) {
            FragmentManager fm = getFragmentManager();
            Fragment prev = fm.findFragmentByTag("ProgressDialogFragment");
            if (prev != null) {
                FragmentTransaction tr = fm.beginTransaction();
                // commit schedules the removal, so the dialog may still be there right after this
                // call returns.
                tr.remove(prev).commit();
            }
        }
    }

    @Override
    public boolean isActive() {
        // Reports whether the fragment is currently added to an activity.
        return isAdded();
    }

    @Override
    public void populateSuccessfullyPayment() {
        // Success uses a separate string from the failure case, which shares its text with the
        // full-screen view.
        paymentResultTv.setText(Html.fromHtml(getString(R.string.mc_success_payment_tablet)));
        paymentResultImage.setImageResource(R.drawable.mc_payment_success);
        // The cart refresh is asked for before the loading dialog is removed.
        presenter.onUpdateCart();
        setLoadingIndicator(false);
    }

    @Override
    public void populateNonSuccessfullyPayment() {
        paymentResultTv.setText(Html.fromHtml(getString(R.string.mc_failed_payment)));
        paymentResultImage.setImageResource(R.drawable.mc_payment_failure);
        setLoadingIndicator(false);
    }
}
