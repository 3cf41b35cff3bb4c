package fr.mivaro.mcommercelib.presentation.cartSimplified;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import fr.mivaro.mcommercelib.R;

/**
 * View Holder of cart simplified footer
 * It just contains the button Commit Purchase
 */
public class CartSimplifiedFooterViewHolder extends RecyclerView.ViewHolder{

    public Button purchaseButton;

    /**
     * The footer button triggers the same onContinueCheckout as the header button.
     */
    public CartSimplifiedFooterViewHolder(View itemView) {
        super(itemView);
        purchaseButton = (Button) itemView.findViewById(R.id.mc_cart_simplified_footer_checkout);
    }


}
