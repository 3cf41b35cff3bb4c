package fr.mivaro.mcommercelib.helper;

import android.content.Context;
import android.view.View;

import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.commerce.data.order.CartModification;
import com.hybris.mobile.lib.commerce.query.QueryCartAddEntry;
import com.hybris.mobile.lib.commerce.query.SpecificCart;
import com.hybris.mobile.lib.commerce.response.ResponseReceiver;
import com.hybris.mobile.lib.http.response.Response;

import fr.mivaro.mcommercelib.MCMManager;

import java.util.List;

/**
 * Adds a product to the cart of the current session.
 */
public class CartHelperBase {

    /**
     * Adds quantity units of the product. A modification that could add nothing because the
     * product is out of stock is reported through onOutOfStock instead of onAddToCart.
     *
     * @param context         not needed by this helper; may be null
     * @param specificCart    the cart to add to, or null for the session's current cart
     * @param viewsToDisable  views the service helper disables during the request, or null
     * @param requestListener request listener handed to the service helper, or null
     */
    public static void addToCart(Context context, String requestId, final OnAddToCart onAddToCart,
                                 String productCode, int quantity, SpecificCart specificCart,
                                 List<View> viewsToDisable, Object requestListener) {
        QueryCartAddEntry query = new QueryCartAddEntry();
        query.setCode(productCode);
        query.setQty(quantity);

        MCMManager.getInstance().getContentServiceHelper().addCartEntry(new ResponseReceiver<CartModification>() {
            @Override
            public void onResponse(Response<CartModification> response) {
                if (response.getData().isOutOfStock()) {
                    onAddToCart.onOutOfStock();
                } else {
                    onAddToCart.onAddToCart(response.getData());
                }
            }

            @Override
            public void onError(Response<ErrorList> response) {
                onAddToCart.onAddToCartError(response);
            }
        }, requestId, query, specificCart, false, viewsToDisable, requestListener);
    }

    public interface OnAddToCart {
        void onAddToCart(CartModification cartModification);

        void onAddToCartError(Response<ErrorList> response);

        void onOutOfStock();
    }
}
