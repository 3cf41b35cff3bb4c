package fr.mivaro.mcommercelib.helper;

import fr.mivaro.mcommercelib.data.model.CartModel;

/**
 * Told when the cart has been reloaded, or when reloading it failed.
 */
public interface CartListener {

    void refreshCart(CartModel cart);

    void onRefreshCartError();
}
