/*
 * Shows the outcome of a payment in a full-screen fragment, with a result text, an image and one
 * button that closes the checkout. Views are bound in onCreateView, where loading is also switched
 * on. Each onResume asks the presenter to start, and the presenter calls back one of the two
 * populate methods, which fill the views and switch loading off. The back key and the button both
 * go through the presenter, which setPresenter must inject before the fragment resumes.
 */
package fr.mivaro.mcommercelib.presentation.paymentResult;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import fr.mivaro.mcommercelib.presentation.BaseFragment;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

public class PaymentResultFragment extends BaseFragment implements PaymentResultContract.View{

    /**
     * Used in onResume and in the listeners, so it must be set before the fragment resumes or the
     * button is tapped.
     */
    private PaymentResultContract.Presenter presenter;

    @BindView(R.id.payment_result_text)
    CustomTextView paymentResultTv;

    @BindView(R.id.payment_result_image)
    ImageView paymentResultImage;

    @BindView(R.id.return_to_home)
    CustomButton returnHomeBtn;

    public static PaymentResultFragment newInstance() {
        return new PaymentResultFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.mc_fragment_payment_result, container, false);

        // Must run before initViews, which uses the bound fields.
        ButterKnife.bind(this, root);

        initViews();

        return root;
    }

    private void initViews(){
        // Stays on until presenter.start, run from onResume, reaches a populate method.
        setLoadingIndicator(true);

        initActionBarWithTitleAndNoButton(getString(R.string.mc_confirmation));

        // Lets links inside the HTML result text respond to taps.
        paymentResultTv.setMovementMethod(LinkMovementMethod.getInstance());

        returnHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back key takes the same path, so both close the checkout.
                presenter.closeCart();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the result views are filled again each time the fragment comes
        // back.
        presenter.start();
        configureBackButton();
    }

    private void configureBackButton() {
        // The root view only gets key events while it holds focus, and being focusable in touch
        // mode lets it keep focus on touch screens.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP fires once per press. Returning true consumes the back
                // key, and other keys return false and pass on.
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
        setLoading(active);
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void populateSuccessfullyPayment() {
        // fromHtml turns the markup in the string resource into styled spans, including the links.
        paymentResultTv.setText(Html.fromHtml(getString(R.string.mc_success_payment)));
        paymentResultImage.setImageResource(R.drawable.mc_payment_success);
        setLoadingIndicator(false);
    }

    @Override
    public void populateNonSuccessfullyPayment() {
        paymentResultTv.setText(Html.fromHtml(getString(R.string.mc_failed_payment)));
        paymentResultImage.setImageResource(R.drawable.mc_payment_failure);
        setLoadingIndicator(false);
    }
}
