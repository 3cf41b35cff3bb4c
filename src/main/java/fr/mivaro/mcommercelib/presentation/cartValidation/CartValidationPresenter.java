/*
 * Runs the cart validation screen by loading the cart from CartDataSource, pushing it to the view,
 * and turning user actions into deletions, quantity updates, order placement or navigation. Each
 * remote call turns the loading indicator on. Each callback checks view.isActive before touching
 * the view or navigating. A successful delete or quantity change reloads the cart through getCart
 * and reports the quantity to MCMManager's delegate. The last loaded cart is kept and reused for
 * the cost details and payment screens. The constructor registers the presenter with the view, so
 * creating it is what links the two.
 */
package fr.mivaro.mcommercelib.presentation.cartValidation;

import android.support.annotation.NonNull;

import com.hybris.mobile.lib.commerce.data.order.CartModification;

import fr.mivaro.mcommercelib.MCMBehaviourDelegate;
import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.model.OrdersEntryModel;
import fr.mivaro.mcommercelib.data.source.CartDataSource;
import fr.mivaro.mcommercelib.helper.ErrorHelper;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;

/**
 * Cart validation presenter, retrieve data from the repository and notify the view to go new screens
 * or show results
 */
public class CartValidationPresenter implements CartValidationContract.Presenter {

    /**
     * Card type passed to the payment screen with every order that is placed.
     */
    public static final String VISA_CARD = "VISA";
    private final BaseNavigator navigator;
    private final CartDataSource cartDataSource;

    private final CartValidationContract.View view;
    /**
     * Last cart given by getCart. It is null until the first load, and showCostsInfo and
     * placeOrder pass it on as it is.
     */
    private CartModel cart;
    private final MCMBehaviourDelegate behaviourDelegate;
    /**
     * Read once, when the presenter is created, and used only to choose the address screen.
     */
    private boolean isTab = MCMManager.getInstance().isDeviceTablet();

    /**
     * Constructor wiring the cart repository, navigator and view
     *
     * @param view       to be controlled
     * @param navigator  to be used to navigate to different screens
     * @param cartDataSource  source of the cart data
     * @param behaviourDelegate  used to return to the home screen
     */
    public CartValidationPresenter(@NonNull CartValidationContract.View view,
                                   @NonNull BaseNavigator navigator,
                                   @NonNull CartDataSource cartDataSource,
                                   @NonNull MCMBehaviourDelegate behaviourDelegate) {
        this.view = view;
        this.navigator = navigator;
        this.cartDataSource = cartDataSource;
        this.behaviourDelegate = behaviourDelegate;
        // Registering here means the view's presenter is set as soon as the constructor returns.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        getCart();
    }

    @Override
    public void launchWeb(String url) {
        navigator.navigateToURL(url);
    }

    @Override
    public void deleteProduct(final OrdersEntryModel.OrderEntryModel product, int quantity) {
        view.setLoadingIndicator(true);
        cartDataSource.deleteProductForCart(product, quantity, new CartDataSource.DeleteProductCallback() {

            @Override
            public void onProductDeleted(OrdersEntryModel.OrderEntryModel entry, int quantity) {
                // After a successful delete the cart is reloaded, and the quantity from the
                // callback, not the one requested, goes to the delegate.
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    getCart();

                    updateDeletedCartCount(quantity);
                }
            }

            @Override
            public void onErrorDeletingProduct(ErrorResponse error) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    // If ErrorHelper.processError returns false for the error, the generic error
                    // screen is shown instead.
                    if (!ErrorHelper.processError(error, navigator)) {
                        navigator.navigateToErrorScreen();
                    }
                }
            }
        });
    }

    @Override
    public void placeOrder() {
        view.setLoadingIndicator(true);
        cartDataSource.placeOrder(new CartDataSource.PlaceOrderCallback() {
            @Override
            public void onOrderSuccessfullyPlaced(String paymentForm) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    // The payment screen gets the form returned by the data source, the last
                    // loaded cart field and VISA_CARD.
                    navigator.navigateToPaymentScreen(paymentForm, cart, VISA_CARD);
                }
            }

            @Override
            public void onErrorPlacingOrder(ErrorResponse error) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    if (!ErrorHelper.processError(error, navigator)) {
                        navigator.navigateToErrorScreen();
                    }
                }
            }
        });
    }

    @Override
    public void showCostsInfo() {
        navigator.navigateToCostDetails(cart);
    }

    @Override
    public void navigateToAddressManager() {
        // Tablets open the address manager, while phones go to the recap screen.
        if (isTab) {
            navigator.navigateToAddressManager();
        } else {
            navigator.navigateToRecapScreen();
        }
    }
    @Override
    public void changeQuantityOfProduct(final OrdersEntryModel.OrderEntryModel product,
                                        int quantity) {
        view.setLoadingIndicator(true);
        cartDataSource.updateProductForCart(product, quantity, new CartDataSource.UpdateProductCallback() {
            @Override
            public void onProductUpdated(CartModification data) {
                if (view.isActive()) {
                    // The indicator is not cleared here. getCart turns it on again and clears it
                    // when the reload finishes. The count sent to the delegate is the added
                    // quantity taken from CartModification.
                    getCart();
                    updateAddCartCount(data.getQuantityAdded().intValue());
                }
            }

            @Override
            public void onErrorUpdatingProduct(ErrorResponse error) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    if (!ErrorHelper.processError(error, navigator)) {
                        navigator.navigateToErrorScreen();
                    }
                }
            }
        });
    }

    @Override
    public void showProductDetails(String code) {
        navigator.navigateToProductDetailsNoCartBar(code);
    }

    @Override
    public void closeCart() {
        navigator.closeCartCheckout();
    }

    @Override
    public void goBack() {
        navigator.goBack();
    }

    @Override
    public void goHome() {
        behaviourDelegate.returnHomeFragment();
    }

    /**
     * Request the cart model
     */
    public void getCart() {
        // Shared reload step used by start, delete and quantity change. It turns the indicator on
        // and fetches the cart through getCartMergingIfNeeded.
        view.setLoadingIndicator(true);
        cartDataSource.getCartMergingIfNeeded(new CartDataSource.GetCartCallback() {
            @Override
            public void onCartLoaded(CartModel newCart) {
                // The field is updated even when the view is no longer active, so later cost or
                // payment navigation uses the newest cart.
                cart = newCart;
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    // A null cart, null entries or an empty entry list are all treated as empty.
                    // For example, a cart with 0 entries goes to loadEmptyCart rather than
                    // populateCart.
                    if (cart != null && cart.getEntries() != null && cart.getEntries().size() != 0) {
                        view.populateCart(cart);
                        sendTag(cart);
                    } else {
                        navigator.loadEmptyCart();
                    }
                }

            }

            @Override
            public void onErrorLoadingCart(ErrorResponse errorResponse) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    if (!ErrorHelper.processError(errorResponse, navigator)) {
                        navigator.navigateToErrorScreen();
                    }
                }
            }
        });
    }


    private void sendTag(CartModel cart) {
        // Sends a cart validation tracking event each time a non-empty cart is shown.
        MCMManager.getInstance().getTracker().trackCartValidation(cart);
    }

    private void updateDeletedCartCount(int quantity) {
        // Tells the host delegate how many items were removed, as reported by the delete callback.
        MCMManager.getInstance().getDelegate().onUpdateDeletedCart(quantity);
    }

    private void updateAddCartCount(int quantity) {
        MCMManager.getInstance().getDelegate().onUpdateAddCart(quantity);
    }
}
