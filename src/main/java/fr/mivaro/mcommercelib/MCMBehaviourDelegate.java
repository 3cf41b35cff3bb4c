package fr.mivaro.mcommercelib;

import android.support.v4.app.FragmentActivity;

/**
 * This interface allow the SDK to communicate with the implementing
 * Application via a public interface.
 *
 */
public interface MCMBehaviourDelegate {

    /**
     * Method that allows the SDK to launch the main menu of the implementing
     * Application.
     *
     * @param fragmentActivity a {@link FragmentActivity} to be used by Application.
     */
    void returnMainMenu(FragmentActivity fragmentActivity);

    /**
     * Method that allows the SDK to do a login.
     *
     * @param fragmentActivity a {@link FragmentActivity} to be used by Application.
     */
    void launchLoginScreen(FragmentActivity fragmentActivity);

    /**
     * Method that allows the SDK to launch the shopping cart screen in the
     * implementing Application.
     */
    void launchCartTabletActivity();

    /**
     * Method used to return to the home of the implementing Application.
     */
    void returnApplicationHome();

    /**
     * Method that allows the SDK to do a register.
     *
     * @param fragmentActivity a {@link FragmentActivity} to be used by Application.
     */
    void launchRegisterScreen(FragmentActivity fragmentActivity);

    /**
     * Method that allows the SDK to return the main screen of MCommerce
     * Application.
     *
     */
    void returnHomeFragment();

    /**
     * Method that allows to know if a user is logged in or not.
     *
     * @return A boolean indicating if a user is logged in or not.
     */
    boolean isUserLoggedIn();

    /**
     * Method that allows the SDK to perform an action when the cart is updated by
     * adding a product into it.
     *
     * @param cartId The value passed by the SDK for the update.
     */
    void onUpdateAddCart(int cartId);

    /**
     * Method that allows the SDK to perform an action when a product is removed
     * from the cart.
     *
     * @param cartId The value passed by the SDK for the update.
     */
    void onUpdateDeletedCart(int cartId);

    /**
     * Method that allows the SDK to perform an action when the cart is updated.
     *
     * @param cartId The value passed by the SDK for the update.
     */
    void onUpdateCart(int cartId);

    /**
     * Method that allows the SDK to open the user's account.
     */
    void returnMyAccount();

    /**
     * Method that allows the SDK to open the user's orders in the implementing Application.
     */
    void openOrders();
}
