/*
 * Holds the views of the first row of the simplified cart list. Only the commit-purchase button is
 * looked up from the layout. The adapter attaches the continue-checkout action to that button.
 */
package fr.mivaro.mcommercelib.presentation.cartSimplified;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fr.mivaro.mcommercelib.R;

/**
 * View Holder of cart simplified header
 * It just contains the button Commit Purchase
 */
public class CartSimpliedHeaderViewHolder extends RecyclerView.ViewHolder{

    public TextView subtotalArticles;
    public TextView subtotalPrice;
    public TextView deliveryCost;
    public TextView totalCost;
    public View infoButton;
    public TextView addVoucher;
    public TextView itemNum;
    public Button continueCheckout;

    public CartSimpliedHeaderViewHolder(View itemView) {
        super(itemView);
        continueCheckout = (Button) itemView.findViewById(R.id.commit_purchase_button);
    }



}
