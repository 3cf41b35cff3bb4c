/*
 * Implements the cart data source on top of the content service helper held by MCMManager. Each
 * public method builds a query object, sends one request tagged with a fixed request id, and turns
 * the reply into a call on the given callback. Service errors are converted through ErrorHelper.
 * The class is used as a lazy singleton through newInstance. The cart last loaded while no user
 * was logged in is kept in a static field. When getCartMergingIfNeeded later finds a logged-in
 * user and that stored cart, it merges the guest cart into the user's cart, clears the stored
 * cart, then loads.
 */
package fr.mivaro.mcommercelib.data.source.hybris;

import android.support.annotation.NonNull;

import com.hybris.mobile.lib.commerce.data.EmptyResponse;
import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.commerce.data.order.Cart;
import com.hybris.mobile.lib.commerce.data.order.CartModification;
import com.hybris.mobile.lib.commerce.data.order.DeliveryModeList;
import com.hybris.mobile.lib.commerce.data.order.Order;
import com.hybris.mobile.lib.commerce.data.order.PaymentDetails;
import com.hybris.mobile.lib.commerce.data.user.Address;
import com.hybris.mobile.lib.commerce.data.voucher.VoucherList;
import com.hybris.mobile.lib.commerce.query.QueryAddress;
import com.hybris.mobile.lib.commerce.query.QueryCartAddEntry;
import com.hybris.mobile.lib.commerce.query.QueryCartCreate;
import com.hybris.mobile.lib.commerce.query.QueryCartUpdateEntry;
import com.hybris.mobile.lib.commerce.query.QueryDeliveryMode;
import com.hybris.mobile.lib.commerce.query.QueryPayment;
import com.hybris.mobile.lib.commerce.query.QueryPlaceOrder;
import com.hybris.mobile.lib.commerce.query.QueryVoucher;
import com.hybris.mobile.lib.commerce.query.SpecificCart;
import com.hybris.mobile.lib.commerce.response.ResponseReceiver;
import com.hybris.mobile.lib.commerce.response.ResponseReceiverEmpty;
import com.hybris.mobile.lib.http.response.Response;

import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.CartModelImpl;
import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.model.OrdersEntryModel;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.data.source.CartDataSource;
import fr.mivaro.mcommercelib.helper.AddressHelper;
import fr.mivaro.mcommercelib.helper.CartHelperBase;
import fr.mivaro.mcommercelib.helper.ErrorHelper;

public class HybrisCartDataSource implements CartDataSource {

    /**
     * Tag for cart reads; getCart and the cart fetch inside the first mergeCarts stage both send
     * their requests under it.
     */
    private static final String REQUEST_ID = "get_cart_request_id";
    private static final String ASSIGN_DELIVERY_ADDRESS_TO_CART_REQUEST_ID =
            "assign_delivery_address_to_cart";
    private static final String ASSIGN_BILLING_ADDRESS_TO_CART_REQUEST_ID =
            "assign_billing_address_to_cart";
    private static final String ADD_PRODUCT_REQUEST_ID = "add_product_request_id";
    private static final String MERGE_CARTS_REQUEST_ID = "merge_carts_request_id";

    private static final String DELETE_PRODUCT_FOR_CART_REQUEST_ID =
            "delete_product_for_cart_request_id";
    private static final String UPDATE_PRODUCT_FOR_CART_REQUEST_ID =
            "update_product_for_cart_request_id";
    private static final String PLACE_ORDER_REQUEST_ID = "place_order_request_id";

    /**
     * Shared by getCartVouchers, applyVoucherForCart and deleteVoucherForCart.
     */
    private static final String CART_VOUCHER_REQUEST_ID = "cart_voucher_request_id";
    /**
     * Shared by getDeliveryModesForCart and setDeliveryModeForCart.
     */
    private static final String DELIVERY_MODES_REQUEST_ID = "delivery_modes_request_id";

    /**
     * Error type that applyVoucherForCart compares with the first error of a failed request, to
     * tell a refused voucher code from other failures.
     */
    private static final String VOUCHER_OPERATION_ERROR = "VoucherOperationError";

    private String cardType = "";

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public static String getCategoryId() {
        return categoryId;
    }

    public static void setCategoryId(String categoryId) {
        HybrisCartDataSource.categoryId = categoryId;
    }

    /**
     * Single shared instance, created on the first newInstance call.
     */
    private static HybrisCartDataSource hybrisCartDataSource;
    /**
     * Last cart loaded while no user was logged in. getCart sets it in guest mode and clears it on
     * a logged-in load, and getCartMergingIfNeeded clears it after any merge attempt. Being
     * static, it outlives any one caller, and its presence after login is what triggers a merge.
     */
    private static CartModel guestCart = null;
    private static boolean isMerged = false;
    private static String categoryId = "";
    private static String categoryName = "";

    /**
     * Despite the name, this returns the same instance on every call after the first, creating it
     * lazily.
     */
    public static HybrisCartDataSource newInstance() {
        return (hybrisCartDataSource == null) ? (hybrisCartDataSource = new HybrisCartDataSource()) : hybrisCartDataSource;
    }


    public static String getCategoryName() {
        return categoryName;
    }

    public static void setCategoryName(String categoryName) {
        HybrisCartDataSource.categoryName = categoryName;
    }

    /**
     * Chooses between a plain load and merge-then-load. Example: a guest adds 2 items, so
     * getCart(true) stores that cart. After login isGuest is false and guestCart is set, so
     * mergeCarts runs. When it reports back, the stored cart is dropped and getCart(false) loads
     * the user's cart. A guest, or a logged-in user with no stored guest cart, goes straight to
     * getCart.
     */
    @Override
    public void getCartMergingIfNeeded(@NonNull final GetCartCallback callback) {
        boolean isGuest = !MCMManager.getInstance().getDelegate().isUserLoggedIn();
        if (!isGuest && guestCart != null) {
            // Always false here, since this branch only runs for a logged-in user.
            final boolean guest = isGuest;
            mergeCarts(guestCart, new MergeCartsCallback() {
                @Override
                public void onCartsMerged() {
                    guestCart = null;
                    getCart(guest, callback);
                }

                @Override
                public void onErrorMergingCarts(ErrorResponse error) {
                    // The stored cart is dropped on failure too, so a failed merge is not tried
                    // again on the next load. The user's cart is still loaded and handed to the
                    // callback.
                    guestCart = null;
                    getCart(guest, callback);
                }
            });
        } else {
            getCart(isGuest, callback);
        }
    }

    /**
     * Loads the current cart and wraps it in CartModelImpl. It records the cart as the guest cart
     * only when isGuest is true. A logged-in load clears any stored guest cart, so no later merge
     * is attempted.
     */
    private void getCart(@NonNull final boolean isGuest, @NonNull final GetCartCallback callback) {
        MCMManager.getInstance().getContentServiceHelper()
                .getCart(new ResponseReceiver<Cart>() {
                    @Override
                    public void onResponse(Response<Cart> response) {
                        CartModel cart =
                                new CartModelImpl(response.getData());
                        if (isGuest) {
                            guestCart = cart;
                        } else {
                            guestCart = null;
                        }
                        callback.onCartLoaded(cart);
                    }

                    @Override
                    public void onError(Response<ErrorList> response) {
                        callback.onErrorLoadingCart(
                                ErrorHelper.parseHybrisError(response));
                    }
                }, REQUEST_ID, null, false, null, null);
    }

    /**
     * Goes through CartHelperBase.addToCart, whose listener has a separate out-of-stock outcome
     * beside success and error. The requested amount is passed back with the CartModification so
     * the callback knows how many were asked for.
     */
    @Override
    public void addProductToCart(ProductModel product, final int amount,
                                 @NonNull final AddProductToCartCallback callback) {
        QueryCartAddEntry queryCartAddEntry = new QueryCartAddEntry();
        queryCartAddEntry.setCode(product.getCode());
        queryCartAddEntry.setQty(amount);

        CartHelperBase.addToCart(null,
                ADD_PRODUCT_REQUEST_ID,
                new CartHelperBase.OnAddToCart() {
                    @Override
                    public void onAddToCart(CartModification productAdded) {
                        callback.onProductAdded(productAdded, amount);
                    }

                    @Override
                    public void onAddToCartError(Response<ErrorList> response) {
                        callback.onErrorAddingProduct(
                                ErrorHelper.parseHybrisError(response));
                    }

                    @Override
                    public void onOutOfStock() {
                        callback.onProductOutOfStock();
                    }
                }, product.getCode(), amount, null, null, null);
    }

    /**
     * Copies the address field by field into a new QueryAddress, leaving the caller's Address
     * unchanged. The callback receives the address as returned by the server.
     */
    @Override
    public void assignDeliveryAddressToCart(@NonNull Address address,
                                            @NonNull final AssignAddressToCartCallback callback) {

        QueryAddress queryAddress = new QueryAddress();
        // A missing title, or the NONE_TITLE placeholder, is replaced by MADAME_TITLE before
        // sending; any other title code is passed through as is.
        if (address.getTitleCode() == null || address.getTitleCode()
                .equals(AddressHelper.NONE_TITLE.getCode())) {
            queryAddress.setTitleCode(AddressHelper.MADAME_TITLE.getCode());
        } else {
            queryAddress.setTitleCode(address.getTitleCode());
        }
        queryAddress.setFirstName(address.getFirstName());
        queryAddress.setLastName(address.getLastName());
        queryAddress.setTown(address.getTown());
        queryAddress.setPostalCode(address.getPostalCode());
        queryAddress.setLine1(address.getLine1());
        queryAddress.setLine2(address.getLine2());
        queryAddress.setCountry(address.getCountry());
        queryAddress.setCompanyName(address.getCompanyName());
        queryAddress.setRegion(address.getRegion());

        MCMManager.getInstance().getContentServiceHelper()
                .createCartDeliveryAddress(new ResponseReceiver<Address>() {
                    @Override
                    public void onResponse(Response<Address> response) {
                        callback.onAddressAssigned(response.getData());
                    }

                    @Override
                    public void onError(Response<ErrorList> response) {
                        callback.onErrorAssigningAddress(
                                ErrorHelper.parseHybrisError(response));
                    }
                }, ASSIGN_DELIVERY_ADDRESS_TO_CART_REQUEST_ID, queryAddress,
                        null, false, null, null);

    }

    /**
     * Sends the billing address inside a cart payment request rather than an address request. It
     * reports the billing address read back from the returned PaymentDetails.
     */
    @Override
    public void assignBillingAddressToCart(@NonNull Address address,
                                           @NonNull final AssignAddressToCartCallback callback) {
        QueryPayment queryPayment = new QueryPayment();
        // Unlike the delivery path, the default title is written into the caller's Address object
        // itself, because that same object becomes the billing address of the query.
        if (address.getTitleCode() == null || address.getTitleCode()
                .equals(AddressHelper.NONE_TITLE.getCode())) {
            address.setTitleCode(AddressHelper.MADAME_TITLE.getCode());
        }
        queryPayment.setBillingAddress(address);
        MCMManager.getInstance().getContentServiceHelper().createCartPayment(
                new ResponseReceiver<PaymentDetails>() {
                    @Override
                    public void onResponse(Response<PaymentDetails> response) {
                        callback.onAddressAssigned(response.getData().getBillingAddress());
                    }

                    @Override
                    public void onError(Response<ErrorList> response) {
                        callback.onErrorAssigningAddress(
                                ErrorHelper.parseHybrisError(response));
                    }
                }, ASSIGN_BILLING_ADDRESS_TO_CART_REQUEST_ID, queryPayment, null, false, null,
                null);
    }

    /**
     * Reports the vouchers of the current cart, unwrapped from the VoucherList reply.
     */
    @Override
    public void getCartVouchers(@NonNull final GetCartVouchersCallback callback) {
        MCMManager.getInstance().getContentServiceHelper().getCartVouchers(
                new ResponseReceiver<VoucherList>() {
                    @Override
                    public void onResponse(Response<VoucherList> response) {
                        callback.onGetVouchers(response.getData().getVouchers());
                    }

                    @Override
                    public void onError(Response<ErrorList> response) {
                        callback.onErrorGettingVouchers(ErrorHelper.parseHybrisError(response));
                    }
                }, CART_VOUCHER_REQUEST_ID, null, false, null, null);
    }

    /**
     * Sets a new quantity on one existing entry, identified by its entry number sent as a string.
     * The callback gets the server's CartModification.
     */
    @Override
    public void updateProductForCart(
            @NonNull final OrdersEntryModel.OrderEntryModel entry, int newQuantity,
            @NonNull final UpdateProductCallback callback) {
        QueryCartUpdateEntry queryCartUpdateEntry = new QueryCartUpdateEntry();
        queryCartUpdateEntry.setQty(newQuantity);
        queryCartUpdateEntry.setEntryNumber(entry.getEntryNumber().toString());
        MCMManager.getInstance().getContentServiceHelper().replaceCartEntry(
                new ResponseReceiver<CartModification>() {
                    @Override
                    public void onResponse(Response<CartModification> response) {
                        callback.onProductUpdated(response.getData());
                    }

                    @Override
                    public void onError(Response<ErrorList> response) {
                        callback.onErrorUpdatingProduct(ErrorHelper.parseHybrisError(response));
                    }
                }, UPDATE_PRODUCT_FOR_CART_REQUEST_ID, queryCartUpdateEntry, null, false, null,
                null);
    }

    /**
     * Removes one entry by entry number. The reply body is not read: on success the callback
     * receives the same entry and quantity that were passed in.
     */
    @Override
    public void deleteProductForCart(
            @NonNull final OrdersEntryModel.OrderEntryModel entry, final int quantity,
            @NonNull final DeleteProductCallback callback) {
        QueryCartAddEntry queryCartAddEntry = new QueryCartAddEntry();
        queryCartAddEntry.setEntryNumber(entry.getEntryNumber().toString());
        queryCartAddEntry.setQty(quantity);
        MCMManager.getInstance().getContentServiceHelper().deleteCartEntry(
                new ResponseReceiver<CartModification>() {
                    @Override
                    public void onResponse(Response<CartModification> response) {
                        callback.onProductDeleted(entry, quantity);
                    }

                    @Override
                    public void onError(Response<ErrorList> response) {
                        callback.onErrorDeletingProduct(ErrorHelper.parseHybrisError(response));
                    }
                }, DELETE_PRODUCT_FOR_CART_REQUEST_ID, queryCartAddEntry, null, false, null,
                null);
    }

    /**
     * Applies a voucher code to the cart. The success reply is empty, so the callback is given the
     * code that was sent.
     */
    @Override
    public void applyVoucherForCart(@NonNull final String voucher,
                                    @NonNull final ApplyVoucherForCartCallback callback) {
        QueryVoucher queryVoucher = new QueryVoucher();
        queryVoucher.setVoucherId(voucher);
        MCMManager.getInstance().getContentServiceHelper().setCartVoucher(
                new ResponseReceiverEmpty() {
                    @Override
                    public void onResponse(Response<EmptyResponse> response) {
                        callback.onVoucherSuccessfullyApplied(voucher);
                    }

                    @Override
                    public void onError(Response<ErrorList> response) {
                        // Only the first error's type is checked. VoucherOperationError means the
                        // code itself was refused and goes to onWrongVoucher without parsing. Any
                        // other type is parsed into an ErrorResponse.
                        if (response.getData().getErrors().get(0).getType()
                                .equals(VOUCHER_OPERATION_ERROR)) {
                            callback.onWrongVoucher(voucher);
                        } else {
                            callback.onErrorApplyingVoucher(
                                    ErrorHelper.parseHybrisError(response));
                        }
                    }
                }, CART_VOUCHER_REQUEST_ID, queryVoucher, null, false, null, null);
    }

    /**
     * Removes a voucher code from the cart; on success the code that was sent is echoed back to
     * the callback.
     */
    @Override
    public void deleteVoucherForCart(@NonNull final String voucher,
                                     @NonNull final DeleteVoucherForCartCallback callback) {

        QueryVoucher queryVoucher = new QueryVoucher();
        queryVoucher.setVoucherId(voucher);
        MCMManager.getInstance().getContentServiceHelper().deleteCartVoucher(
                new ResponseReceiverEmpty() {
                    @Override
                    public void onResponse(Response<EmptyResponse> response) {
                        callback.onVoucherDeleted(voucher);
                    }

                    @Override
                    public void onError(Response<ErrorList> response) {
                        callback.onErrorDeletingVoucher(ErrorHelper.parseHybrisError(response));
                    }
                }, CART_VOUCHER_REQUEST_ID, queryVoucher, null, false, null, null);
    }

    /**
     * Lists the delivery modes offered for the current cart, unwrapped from the DeliveryModeList
     * reply.
     */
    @Override
    public void getDeliveryModesForCart(@NonNull final GetDeliveryModesCallback callback) {
        MCMManager.getInstance().getContentServiceHelper().getCartDeliveryModes(
                new ResponseReceiver<DeliveryModeList>() {
                    @Override
                    public void onResponse(Response<DeliveryModeList> response) {
                        callback.onGetDeliveryModes(response.getData().getDeliveryModes());
                    }

                    @Override
                    public void onError(Response<ErrorList> response) {
                        callback.onErrorGettingDeliveryModes(
                                ErrorHelper.parseHybrisError(response));
                    }
                }, DELIVERY_MODES_REQUEST_ID, null, false, null, null);
    }

    /**
     * Sets the cart's delivery mode by id. The success reply is empty, so the callback receives
     * the id that was sent.
     */
    @Override
    public void setDeliveryModeForCart(@NonNull final String deliveryModeId,
                                       @NonNull final AssignDeliveryModeCallback callback) {

        QueryDeliveryMode queryDeliveryMode = new QueryDeliveryMode();
        queryDeliveryMode.setDeliveryModeId(deliveryModeId);
        MCMManager.getInstance().getContentServiceHelper().updateCartDeliveryMode(
                new ResponseReceiverEmpty() {
                    @Override
                    public void onResponse(Response<EmptyResponse> response) {
                        callback.onDeliveryModeAssigned(deliveryModeId);
                    }

                    @Override
                    public void onError(Response<ErrorList> response) {
                        callback.onErrorAssigningDeliveryMode(
                                ErrorHelper.parseHybrisError(response));
                    }
                }, DELIVERY_MODES_REQUEST_ID, queryDeliveryMode, null, false, null, null);

    }

    /**
     * First merge stage. A guest cart with no items has nothing to move, so it reports success at
     * once without any request. Otherwise the current cart is fetched while logged in, and its
     * guid is passed on as the user cart id together with the guest cart's guid.
     */
    private void mergeCarts(@NonNull final CartModel guestCart,
                            final MergeCartsCallback callback) {
        if (guestCart.getTotalItems() > 0) {
            MCMManager.getInstance().getContentServiceHelper().getCart(
                    new ResponseReceiver<Cart>() {
                        @Override
                        public void onResponse(Response<Cart> response) {
                            mergeCarts(guestCart.getGuid(), response.getData().getGuid(), callback);
                        }

                        @Override
                        public void onError(Response<ErrorList> response) {
                            callback.onErrorMergingCarts(ErrorHelper.parseHybrisError(response));
                        }
                    }, REQUEST_ID, null, false, null, null);
        } else {
            callback.onCartsMerged();
        }
    }

    /**
     * Second merge stage: calls createCart with the guest guid as the old cart and the user guid
     * as the cart to merge with. The returned Cart is ignored; only success or failure is
     * reported.
     */
    private void mergeCarts(String guestCartId, String userCartId,
                            final MergeCartsCallback callback) {
        QueryCartCreate queryCartCreate = new QueryCartCreate();
        queryCartCreate.setOldCartId(guestCartId);
        queryCartCreate.setToMergeCartGuid(userCartId);

        MCMManager.getInstance().getContentServiceHelper().createCart(
                new ResponseReceiver<Cart>() {
                    @Override
                    public void onResponse(Response<Cart> response) {
                        callback.onCartsMerged();
                    }

                    @Override
                    public void onError(Response<ErrorList> response) {
                        callback.onErrorMergingCarts(ErrorHelper.parseHybrisError(response));
                    }
                }, MERGE_CARTS_REQUEST_ID, queryCartCreate, null, false, null, null);
    }

    /**
     * Places an order for the current cart, with the terms flag always set to true. On success the
     * callback gets only the payment choices form taken from the returned Order.
     */
    @Override
    public void placeOrder(@NonNull final PlaceOrderCallback callback) {
        QueryPlaceOrder queryPlaceOrder = new QueryPlaceOrder();
        queryPlaceOrder.setTermsChecked(true);
        SpecificCart specificCart = new SpecificCart();
        // Selects the CURRENT cart id constant rather than a specific cart guid.
        specificCart.setCartId(SpecificCart.CartId.CURRENT.getValue());

        MCMManager.getInstance().getContentServiceHelper().
                placeOrder(new ResponseReceiver<Order>() {
                               @Override
                               public void onResponse(Response<Order> response) {
                                   String paymentForm = response.getData().getPaymentChoicesForm();
                                   callback.onOrderSuccessfullyPlaced(paymentForm);
                               }

                               @Override
                               public void onError(Response<ErrorList> response) {
                                   callback.onErrorPlacingOrder(
                                           ErrorHelper.parseHybrisError(response));
                               }
                           }, PLACE_ORDER_REQUEST_ID, queryPlaceOrder, specificCart, false, null,
                        null);
    }
}
