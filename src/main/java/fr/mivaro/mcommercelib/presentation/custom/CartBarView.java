/*
 * Displays the cart summary bar and refreshes itself when notified as a CartListener; refreshCart
 * simply passes the new cart to setCart. On phones it shows only a bracketed unit count, and on
 * tablets it shows an article count text and the total price. A null cart leaves the bar
 * unchanged, and so does a refresh error.
 */
package fr.mivaro.mcommercelib.presentation.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.helper.CartListener;

public class CartBarView extends LinearLayout implements CartListener {

    private ImageView image;
    private TextView quantity;
    private TextView totalPrice;

    public CartBarView(Context context) {
        super(context);
        init();
    }

    public CartBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CartBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.mc_cart_bar_custom_view, this);
        // Views are looked up once after inflation; image is kept but setCart never changes it.
        image = (ImageView) findViewById(R.id.cart_icon);
        quantity = (TextView) findViewById(R.id.cart_quantity);
        totalPrice = (TextView) findViewById(R.id.cart_total_price);
    }

    public void setCart(CartModel cart) {
        if (cart != null) {
            int numItems = cart.getTotalUnitCount();

            if(!MCMManager.getInstance().isDeviceTablet()) {
                // Counts from 1 to 99 are shown as they are, so 7 gives "(7)". A count of 100 or
                // more is capped to "(99+)", and 0 or a negative count shows "(0)".
                if (numItems > 0 && numItems <= 99) {
                    quantity.setText(String.format("(%d)", numItems));
                    quantity.setVisibility(VISIBLE);
                } else if (numItems > 99) {
                    quantity.setText("(99+)");
                    quantity.setVisibility(VISIBLE);
                } else {
                    quantity.setText("(0)");
                    quantity.setVisibility(VISIBLE);
                }
            }

            else{
                String price = cart.getTotalPrice();
                String items;

                // An empty cart hides the total price and shows the no-items text. A count of 1
                // uses the singular text, and any other count is formatted into the plural text.
                if(numItems == 0){
                    items = getResources().getString(R.string.mc_no_items_in_cart);
                    totalPrice.setVisibility(GONE);
                }else{
                    if(numItems == 1){
                        items = getContext().getString(R.string.mc_one_article);
                    }
                    else{
                        items = String.format(getContext().getString(R.string.mc_num_articles), numItems);
                    }

                    totalPrice.setText(price);
                    totalPrice.setVisibility(VISIBLE);
                }

                quantity.setText(items);
            }
        }
    }

    @Override
    public void refreshCart(CartModel cart) {
        setCart(cart);
    }

    @Override
    public void onRefreshCartError() {
    }
}
