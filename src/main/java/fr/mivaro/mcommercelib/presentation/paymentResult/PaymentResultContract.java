package fr.mivaro.mcommercelib.presentation.paymentResult;

import fr.mivaro.mcommercelib.presentation.BasePresenter;
import fr.mivaro.mcommercelib.presentation.BaseView;

/**
 * The presenter picks which populate method the view shows; the view only forwards button and
 * back-key presses to the presenter.
 */
public interface PaymentResultContract {

    /**
     * Both implementations end the loading indicator inside each populate method.
     */
    interface View extends BaseView<Presenter>{

        /**
         * Show the result of a successful payment
         */
        void populateSuccessfullyPayment();

        /**
         * Show the result of a failed payment
         */
        void populateNonSuccessfullyPayment();

    }

    interface Presenter extends BasePresenter {
        /**
         * Close the cart
         */
        void closeCart();

        /**
         * Back button press
         */
        void backButtonPressed();

        /**
         * Update cart after payment
         */
        void onUpdateCart();

        /**
         * Go to home page for tablet
         */
        void goToHome();

        /**
         * Go to my orders page for tablet
         */
        void goToMyOrders();
    }
}
