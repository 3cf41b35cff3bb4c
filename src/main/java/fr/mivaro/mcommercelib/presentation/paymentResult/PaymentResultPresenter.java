/*
 * Picks which payment result the view shows and forwards the view's actions to navigation or to
 * the behaviour delegate. The success flag is fixed at construction. start chooses one of the two
 * populate methods from it. Closing the cart goes through the navigator, while cart refresh, home
 * and orders go through the delegate.
 */
package fr.mivaro.mcommercelib.presentation.paymentResult;

import android.support.annotation.NonNull;

import fr.mivaro.mcommercelib.MCMBehaviourDelegate;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;

public class PaymentResultPresenter implements PaymentResultContract.Presenter {

    private final PaymentResultContract.View view;
    private BaseNavigator navigator;
    private final MCMBehaviourDelegate behaviourDelegate;
    private final boolean isPaymentSuccessful;

    public PaymentResultPresenter(boolean isPaymentSuccessful, @NonNull PaymentResultContract.View view,
                                  @NonNull BaseNavigator navigator,
                                  @NonNull MCMBehaviourDelegate behaviourDelegate) {

        this.isPaymentSuccessful = isPaymentSuccessful;
        this.view = view;
        this.navigator = navigator;
        this.behaviourDelegate = behaviourDelegate;
        // Registers itself with the view, so it must be built before the view resumes and calls
        // start.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // true leads to populateSuccessfullyPayment, false to populateNonSuccessfullyPayment.
        if(isPaymentSuccessful) {
            view.populateSuccessfullyPayment();
        } else {
            view.populateNonSuccessfullyPayment();
        }
    }

    @Override
    public void closeCart() {
        navigator.closeCartCheckout();
    }

    @Override
    public void backButtonPressed() {
        // The back key has the same effect as the close-cart button.
        closeCart();
    }

    @Override
    public void onUpdateCart() {
        behaviourDelegate.onUpdateCart(0);
    }

    @Override
    public void goToHome() {
        behaviourDelegate.returnHomeFragment();
    }

    @Override
    public void goToMyOrders() {
        behaviourDelegate.openOrders();
    }
}
