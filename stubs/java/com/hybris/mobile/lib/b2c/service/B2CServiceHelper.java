/*
 * Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small
 * working replacement. The service helper keeps the session (user id, token, guest cart) and hands
 * each request to CommerceStore, answering later on the main looper as the network SDK would.
 * The trailing (boolean, List<View>, listener) arguments of the SDK calls are accepted and unused.
 */
package com.hybris.mobile.lib.b2c.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.hybris.mobile.lib.commerce.Configuration;
import com.hybris.mobile.lib.commerce.data.catalog.CategoryHierarchy;
import com.hybris.mobile.lib.commerce.data.order.BillOrder;
import com.hybris.mobile.lib.commerce.data.order.Cart;
import com.hybris.mobile.lib.commerce.data.order.CartModification;
import com.hybris.mobile.lib.commerce.data.order.DeliveryModeList;
import com.hybris.mobile.lib.commerce.data.order.Order;
import com.hybris.mobile.lib.commerce.data.order.OrderHistoryList;
import com.hybris.mobile.lib.commerce.data.order.PaymentDetails;
import com.hybris.mobile.lib.commerce.data.product.Product;
import com.hybris.mobile.lib.commerce.data.search.facetdata.ProductSearchPage;
import com.hybris.mobile.lib.commerce.data.user.Address;
import com.hybris.mobile.lib.commerce.data.user.CountryList;
import com.hybris.mobile.lib.commerce.data.voucher.VoucherList;
import com.hybris.mobile.lib.commerce.query.QueryAddress;
import com.hybris.mobile.lib.commerce.query.QueryCartAddEntry;
import com.hybris.mobile.lib.commerce.query.QueryCartCreate;
import com.hybris.mobile.lib.commerce.query.QueryCartUpdateEntry;
import com.hybris.mobile.lib.commerce.query.QueryCatalog;
import com.hybris.mobile.lib.commerce.query.QueryDeliveryMode;
import com.hybris.mobile.lib.commerce.query.QueryOrder;
import com.hybris.mobile.lib.commerce.query.QueryPayment;
import com.hybris.mobile.lib.commerce.query.QueryPlaceOrder;
import com.hybris.mobile.lib.commerce.query.QueryProduct;
import com.hybris.mobile.lib.commerce.query.QueryProducts;
import com.hybris.mobile.lib.commerce.query.QueryVoucher;
import com.hybris.mobile.lib.commerce.query.SpecificCart;
import com.hybris.mobile.lib.commerce.query.SpecificUser;
import com.hybris.mobile.lib.commerce.response.ResponseReceiver;
import com.hybris.mobile.lib.commerce.response.ResponseReceiverEmpty;
import com.hybris.mobile.lib.http.response.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Serves the SDK's commerce calls in-process instead of over HTTP. Each public method wraps a
 * CommerceStore call in answer(). answer() runs that call on a later main-looper turn and gives
 * the receiver either a serialized copy of the result or, on a Failure, its ErrorList. userId and
 * guestGuid choose the cart. cart() uses the named user's own cart after setUserInfos; otherwise
 * it uses a guest cart made on demand. logout, a guest placeOrder and a merge of the guest cart
 * all clear guestGuid, so the next cart() call starts a fresh guest cart.
 */
public class B2CServiceHelper {

    private static final String ANONYMOUS = SpecificUser.UserId.ANONYMOUS.getValue();

    private final Configuration configuration;
    private String userId = ANONYMOUS;
    private String token;
    /** Guid of the anonymous session's cart, made on first use. */
    private String guestGuid;

    /**
     * Only the configuration is kept. The context, socket factory, hostname verifier and debug
     * flag are ignored, whereas the SDK's helper uses them to set up its HTTPS client.
     */
    public B2CServiceHelper(Context context, Configuration configuration, SSLSocketFactory sslSocketFactory,
                            HostnameVerifier hostnameVerifier, boolean isDebugMode) {
        this.configuration = configuration;
    }

    public void setUserInfos(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    /** Ends the session: back to the anonymous user, with a new guest cart on next use. */
    public void logout() {
        userId = ANONYMOUS;
        token = null;
        guestGuid = null;
    }

    // Catalogue

    public void getCatalogCategory(ResponseReceiver<CategoryHierarchy> receiver, String requestId, final QueryCatalog query,
                                   boolean shouldUseCache, List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, () -> CommerceStore.category(query != null && query.getCategoryId() != null
                ? query.getCategoryId() : configuration.getCatalogIdMainCategory()));
    }

    public void getProducts(ResponseReceiver<ProductSearchPage> receiver, String requestId, final QueryProducts query,
                            boolean shouldUseCache, List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, () -> CommerceStore.search(query));
    }

    public void getProduct(ResponseReceiver<Product> receiver, String requestId, final QueryProduct query,
                           boolean shouldUseCache, List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, () -> CommerceStore.product(query.getCode()));
    }

    public void alertUser(ResponseReceiverEmpty receiver, String requestId, final String productCode, final Map<String, String> params) {
        answer(receiver, () -> CommerceStore.alertUser(productCode, params));
    }

    public void getDeliveryCountries(ResponseReceiver<CountryList> receiver, String requestId, boolean shouldUseCache,
                                     List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, CommerceStore::countries);
    }

    // Cart

    public void getCart(ResponseReceiver<Cart> receiver, String requestId, SpecificCart specificCart, boolean shouldUseCache,
                        List<View> viewsToDisable, Object onRequestListener) {
        // specificCart is ignored: the answer is always the session's cart from cart(), whereas
        // the SDK builds its request from the cart that specificCart names.
        answer(receiver, this::cart);
    }

    /** Makes a cart for the user, or, given an old (guest) cart id, merges that cart into toMergeCartGuid's. */
    public void createCart(ResponseReceiver<Cart> receiver, String requestId, final QueryCartCreate query, SpecificCart specificCart,
                           boolean shouldUseCache, List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, () -> {
            Cart target = query.getToMergeCartGuid() != null ? CommerceStore.cartByGuid(query.getToMergeCartGuid()) : cart();
            if (query.getOldCartId() != null) {
                CommerceStore.mergeCart(query.getOldCartId(), target);
                if (query.getOldCartId().equals(guestGuid)) {
                    guestGuid = null;
                }
            }
            return target;
        });
    }

    public void addCartEntry(ResponseReceiver<CartModification> receiver, String requestId, final QueryCartAddEntry query,
                             SpecificCart specificCart, boolean shouldUseCache, List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, () -> CommerceStore.addEntry(cart(), query.getCode(), query.getQty()));
    }

    public void replaceCartEntry(ResponseReceiver<CartModification> receiver, String requestId, final QueryCartUpdateEntry query,
                                 SpecificCart specificCart, boolean shouldUseCache, List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, () -> CommerceStore.updateEntry(cart(), query.getEntryNumber(), query.getQty()));
    }

    public void deleteCartEntry(ResponseReceiver<CartModification> receiver, String requestId, final QueryCartAddEntry query,
                                SpecificCart specificCart, boolean shouldUseCache, List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, () -> CommerceStore.updateEntry(cart(), query.getEntryNumber(), 0));
    }

    public void getCartVouchers(ResponseReceiver<VoucherList> receiver, String requestId, SpecificCart specificCart,
                                boolean shouldUseCache, List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, () -> new VoucherList(new ArrayList<>(cart().getAppliedVouchers())));
    }

    public void setCartVoucher(ResponseReceiverEmpty receiver, String requestId, final QueryVoucher query, SpecificCart specificCart,
                               boolean shouldUseCache, List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, () -> CommerceStore.applyVoucher(cart(), query.getVoucherId()));
    }

    public void deleteCartVoucher(ResponseReceiverEmpty receiver, String requestId, final QueryVoucher query, SpecificCart specificCart,
                                  boolean shouldUseCache, List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, () -> CommerceStore.removeVoucher(cart(), query.getVoucherId()));
    }

    public void getCartDeliveryModes(ResponseReceiver<DeliveryModeList> receiver, String requestId, SpecificCart specificCart,
                                     boolean shouldUseCache, List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, CommerceStore::deliveryModes);
    }

    public void updateCartDeliveryMode(ResponseReceiverEmpty receiver, String requestId, final QueryDeliveryMode query,
                                       SpecificCart specificCart, boolean shouldUseCache, List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, () -> CommerceStore.setDeliveryMode(cart(), query.getDeliveryModeId()));
    }

    public void createCartDeliveryAddress(ResponseReceiver<Address> receiver, String requestId, final QueryAddress query,
                                          SpecificCart specificCart, boolean shouldUseCache, List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, () -> CommerceStore.setDeliveryAddress(cart(), userId, query));
    }

    public void createCartPayment(ResponseReceiver<PaymentDetails> receiver, String requestId, final QueryPayment query,
                                  SpecificCart specificCart, boolean shouldUseCache, List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, () -> CommerceStore.setPayment(cart(), query.getBillingAddress()));
    }

    public void placeOrder(ResponseReceiver<Order> receiver, String requestId, final QueryPlaceOrder query, SpecificCart specificCart,
                           boolean shouldUseCache, List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, () -> {
            Order order = CommerceStore.placeOrder(cart(), userId, query.isTermsChecked());
            if (ANONYMOUS.equals(userId)) {
                guestGuid = null;
            }
            return order;
        });
    }

    // User

    public void createUserAddress(ResponseReceiver<Address> receiver, String requestId, final QueryAddress query, SpecificUser specificUser,
                                  boolean shouldUseCache, List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, () -> CommerceStore.addUserAddress(userId, query));
    }

    public void replaceUserAddress(ResponseReceiverEmpty receiver, String requestId, final QueryAddress query, SpecificUser specificUser,
                                   boolean shouldUseCache, List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, () -> CommerceStore.replaceUserAddress(userId, query));
    }

    public void getOrders(ResponseReceiver<OrderHistoryList> receiver, String requestId, boolean shouldUseCache,
                          List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, () -> CommerceStore.orders(userId));
    }

    public void getOrder(ResponseReceiver<Order> receiver, String requestId, final QueryOrder query, boolean shouldUseCache,
                         List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, () -> CommerceStore.order(userId, query.getCode()));
    }

    public void getBillOrder(ResponseReceiver<BillOrder> receiver, String requestId, final QueryOrder query, boolean shouldUseCache,
                             List<View> viewsToDisable, Object onRequestListener) {
        answer(receiver, () -> CommerceStore.bill(userId, query.getCode()));
    }

    /** The session's current cart: the user's own, or the guest cart of the anonymous session. */
    private Cart cart() {
        if (!ANONYMOUS.equals(userId)) {
            return CommerceStore.userCart(userId);
        }
        if (guestGuid == null || CommerceStore.cartByGuid(guestGuid) == null) {
            guestGuid = CommerceStore.newCart().getGuid();
        }
        return CommerceStore.cartByGuid(guestGuid);
    }

    /**
     * Runs the request on the main looper, after the caller's current work, and answers the
     * receiver with a copy of the data, as a network answer would be.
     */
    private static <T> void answer(final ResponseReceiver<T> receiver, final Callable<T> request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            T data;
            try {
                data = request.call();
            } catch (CommerceStore.Failure failure) {
                receiver.onError(new Response<>(failure.errors));
                return;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            receiver.onResponse(new Response<>(copy(data)));
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(T data) {
        if (!(data instanceof Serializable)) {
            return data;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(data);
            }
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
