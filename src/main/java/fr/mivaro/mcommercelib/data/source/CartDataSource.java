/*
 * Declares the asynchronous cart operations, from loading the cart (merging when needed) through
 * entry, voucher, address and delivery-mode changes to placing the order. Each method returns
 * nothing and reports through its own callback interface. Each callback pairs its success methods
 * with an error method that receives an ErrorResponse. Signatures mix commerce-library types such
 * as CartModification, Address and Voucher with the app's own models.
 */
package fr.mivaro.mcommercelib.data.source;

import android.support.annotation.NonNull;

import com.hybris.mobile.lib.commerce.data.order.CartModification;
import com.hybris.mobile.lib.commerce.data.order.DeliveryMode;
import com.hybris.mobile.lib.commerce.data.user.Address;
import com.hybris.mobile.lib.commerce.data.voucher.Voucher;

import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.model.OrdersEntryModel;
import fr.mivaro.mcommercelib.data.model.ProductModel;

import java.util.List;

public interface CartDataSource {

    interface GetCartCallback {

        void onCartLoaded(CartModel cart);

        void onErrorLoadingCart(ErrorResponse error);
    }

    interface MergeCartsCallback {

        void onCartsMerged();

        void onErrorMergingCarts(ErrorResponse error);
    }

    interface AddProductToCartCallback {

        /**
         * Success carries the CartModification together with a previousQuantity value.
         */
        void onProductAdded(CartModification cartModification, int previousQuantity);

        /**
         * Out of stock is its own outcome with no ErrorResponse, separate from
         * onErrorAddingProduct, so callers can handle it apart from request failures.
         */
        void onProductOutOfStock();

        void onErrorAddingProduct(ErrorResponse error);
    }

    /**
     * Shared by assignDeliveryAddressToCart and assignBillingAddressToCart, so the callback alone
     * does not say which kind of address was assigned; a caller using one instance for both must
     * track that itself.
     */
    interface AssignAddressToCartCallback {

        void onAddressAssigned(Address address);

        void onErrorAssigningAddress(ErrorResponse error);
    }

    interface GetCartVouchersCallback {

        void onGetVouchers(List<Voucher> vouchers);

        void onErrorGettingVouchers(ErrorResponse error);
    }

    interface UpdateProductCallback {

        void onProductUpdated(CartModification cartModification);

        void onErrorUpdatingProduct(ErrorResponse error);
    }

    interface DeleteProductCallback {

        /**
         * deleteProductForCart takes previousQuantity as an argument, and this method also
         * receives one alongside the removed entry.
         */
        void onProductDeleted(OrdersEntryModel.OrderEntryModel entry, int previousQuantity);

        void onErrorDeletingProduct(ErrorResponse error);
    }

    /**
     * Three outcomes: success, a rejected code reported by onWrongVoucher, and a failed request
     * with an ErrorResponse; the first two both carry the voucher code.
     */
    interface ApplyVoucherForCartCallback {

        void onVoucherSuccessfullyApplied(String voucherCode);

        void onWrongVoucher(String voucherCode);

        void onErrorApplyingVoucher(ErrorResponse error);
    }

    interface DeleteVoucherForCartCallback {

        void onVoucherDeleted(String voucherCode);

        void onErrorDeletingVoucher(ErrorResponse error);
    }

    interface GetDeliveryModesCallback {

        void onGetDeliveryModes(List<DeliveryMode> deliveryModes);

        void onErrorGettingDeliveryModes(ErrorResponse error);
    }

    interface AssignDeliveryModeCallback {

        void onDeliveryModeAssigned(String deliveryMode);

        void onErrorAssigningDeliveryMode(ErrorResponse error);
    }

    interface PlaceOrderCallback {

        void onOrderSuccessfullyPlaced(String placedOrderCode);

        void onErrorPlacingOrder(ErrorResponse error);
    }

    /**
     * The only method here that loads the cart; any merging is decided inside it, and the result
     * or failure arrives through GetCartCallback.
     */
    void getCartMergingIfNeeded(@NonNull GetCartCallback callback);

    void addProductToCart(ProductModel product, int quantity, @NonNull AddProductToCartCallback callback);

    void assignDeliveryAddressToCart(@NonNull Address address, @NonNull AssignAddressToCartCallback callback);

    void assignBillingAddressToCart(@NonNull Address address, @NonNull AssignAddressToCartCallback callback);

    void getCartVouchers(@NonNull GetCartVouchersCallback callback);

    void updateProductForCart(@NonNull OrdersEntryModel.OrderEntryModel entry, int quantity, @NonNull UpdateProductCallback callback);

    void deleteProductForCart(@NonNull OrdersEntryModel.OrderEntryModel entry, int previousQuantity, @NonNull DeleteProductCallback callback);

    void applyVoucherForCart(@NonNull String voucherCode, @NonNull ApplyVoucherForCartCallback callback);

    void deleteVoucherForCart(@NonNull String voucherCode, @NonNull DeleteVoucherForCartCallback callback);

    void getDeliveryModesForCart(@NonNull GetDeliveryModesCallback callback);

    void setDeliveryModeForCart(@NonNull String deliveryMode, @NonNull AssignDeliveryModeCallback callback);

    /**
     * Takes only a callback; on success the placed order's code comes back as a String.
     */
    void placeOrder(@NonNull PlaceOrderCallback callback);
}
