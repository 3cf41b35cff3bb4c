/*
 * Drives the simplified cart screen. start() loads the cart through the data source, merging it if
 * needed, while the view shows a loading indicator. Each loaded cart is posted as a CartEvent on
 * the default EventBus. An empty cart then leads to the empty-cart screen, and any other cart is
 * handed to the view. Deleting a product or changing its quantity goes through the data source,
 * reloads the cart on success and reports the count change to the MCMManager delegate. View
 * updates inside callbacks run only while the view is still active.
 */
package fr.mivaro.mcommercelib.presentation.cartSimplified;

import android.content.Context;
import android.support.annotation.NonNull;

import com.hybris.mobile.lib.commerce.data.order.CartModification;

import de.greenrobot.event.EventBus;

import fr.mivaro.mcommercelib.MCMBehaviourDelegate;
import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.data.event.CartEvent;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.model.OrdersEntryModel;
import fr.mivaro.mcommercelib.data.source.CartDataSource;
import fr.mivaro.mcommercelib.helper.ErrorHelper;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;

public class CartSimplifiedPresenter implements CartSimplifiedContract.Presenter {

	/**
	 * Last cart received from the data source; it stays null until the first load succeeds, and
	 * processCart reads it.
	 */
	protected CartModel cart;

	private final CartDataSource cartDataSource;

	private final BaseNavigator navigator;

	private final MCMBehaviourDelegate behaviourDelegate;

	private final CartSimplifiedContract.View view;

	public CartSimplifiedPresenter(@NonNull CartDataSource cartDataSource, @NonNull BaseNavigator navigator,
	                               @NonNull MCMBehaviourDelegate behaviourDelegate, @NonNull CartSimplifiedContract.View view) {
		this.cartDataSource = cartDataSource;
		this.navigator = navigator;
		this.behaviourDelegate = behaviourDelegate;
		this.view = view;

		// The presenter registers itself with the view here, so the view can reach start() and the
		// cart actions as soon as the presenter exists.
		this.view.setPresenter(this);
	}


	@Override
	public void start() {
		loadCart();
	}


	private void loadCart() {
		view.setLoadingIndicator(true);

		cartDataSource.getCartMergingIfNeeded(new CartDataSource.GetCartCallback() {
			@Override
			public void onCartLoaded(CartModel newCart) {
				// The cart is stored even when the view is gone, so the field always holds the
				// latest server state.
				CartSimplifiedPresenter.this.cart = newCart;

				// The callback is asynchronous, so the view may have been closed by the time it
				// fires.
				if (view.isActive()) {
					view.setLoadingIndicator(false);
					processCart();
				}
			}

			@Override
			public void onErrorLoadingCart(ErrorResponse error) {
				if (view.isActive()) {
					view.setLoadingIndicator(false);
					openErrorScreen();
				}
			}
		});
	}

	private void processCart() {
		// The event is posted before the branch, so listeners also hear about a cart whose total
		// is zero.
		refreshCartInfo(cart);
		if (cart.getTotalItems() == 0) {
			navigator.navigateToEmptyCartSimplifiedFragment();
		} else {
			view.populateCart(cart);
		}
	}

	public void refreshCartInfo(CartModel cart) {
		EventBus.getDefault().post(new CartEvent(cart));
	}

	public void openErrorScreen() {
		navigator.navigateToErrorScreenFromSimplifiedCart();
	}

	@Override
	public void navigateToCartSummary(Context context) {
		// The tablet check picks the screen: tablets open an activity through the behaviour
		// delegate, and phones use the navigator.
		if (MCMManager.getInstance().isDeviceTablet()) {
			behaviourDelegate.launchCartTabletActivity();
		} else {
			navigator.navigateToCartDetails();
		}
	}

	@Override
	public void deleteProduct(final OrdersEntryModel.OrderEntryModel product, final int quantity) {
		view.setLoadingIndicator(true);
		cartDataSource.deleteProductForCart(product, quantity, new CartDataSource.DeleteProductCallback() {
			@Override
			public void onProductDeleted(OrdersEntryModel.OrderEntryModel entryNumber, int quantity) {
				// On success the loading indicator stays on; loadCart turns it off once the
				// refreshed cart arrives. The count reported is the quantity passed back by the
				// callback.
				loadCart();
				updateDeletedCartCount(quantity);
			}

			@Override
			public void onErrorDeletingProduct(ErrorResponse error) {
				if (view.isActive()) {
					view.setLoadingIndicator(false);
					// A generic error screen opens only when ErrorHelper.processError returns
					// false.
					if (!ErrorHelper.processError(error, navigator)) {
						openErrorScreen();
					}
				}
			}
		});
	}

	private void updateDeletedCartCount(int quantity) {
		MCMManager.getInstance().getDelegate().onUpdateDeletedCart(quantity);
	}

	private void updateAddCartCount(int quantity) {
		MCMManager.getInstance().getDelegate().onUpdateAddCart(quantity);
	}

	@Override
	public void updateQuantityOfProduct(OrdersEntryModel.OrderEntryModel product, final int quantity) {
		view.setLoadingIndicator(true);
		cartDataSource.updateProductForCart(product, quantity, new CartDataSource.UpdateProductCallback() {
			@Override
			public void onProductUpdated(CartModification cartModification) {
				loadCart();
				// The count reported is the quantity the server says was added, taken from
				// CartModification, not the quantity requested.
				updateAddCartCount(cartModification.getQuantityAdded().intValue());
			}

			@Override
			public void onErrorUpdatingProduct(ErrorResponse error) {
				if (view.isActive()) {
					view.setLoadingIndicator(false);
					if (!ErrorHelper.processError(error, navigator)) {
						openErrorScreen();
					}
				}
			}
		});
	}
}
