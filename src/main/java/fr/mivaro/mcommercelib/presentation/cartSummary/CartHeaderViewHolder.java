package fr.mivaro.mcommercelib.presentation.cartSummary;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fr.mivaro.mcommercelib.R;

/**
 * Provides a reference to the views for each data item
 * Complex data items may need more than one view per item, and
 * you provide access to all the views for a data item in a view holder
 * View holder caches this view elements
 */
public class CartHeaderViewHolder extends RecyclerView.ViewHolder {

	public TextView subtotalArticles;

	public TextView itemNum;

	public TextView deliveryCost;

	public TextView totalCost;

	public TextView subtotalPrice;

	public Button continueCheckout;

	public TextView deliveryInfoCost;

	public View infoButton;

	public TextView addVoucher;

	/**
	 * Several ids repeat the footer's ids, such as cart_delivery_cost, cart_total_price and
	 * cart_subtotal_price. findViewById on itemView searches only this row, so the two holders
	 * don't collide.
	 */
	public CartHeaderViewHolder(View itemView) {
		super(itemView);

		//init view
		this.subtotalArticles = (TextView) itemView.findViewById(R.id.cart_subtotal_articles);
		this.itemNum = (TextView) itemView.findViewById(R.id.cart_item_num);
		this.deliveryCost = (TextView) itemView.findViewById(R.id.cart_delivery_cost);
		this.totalCost = (TextView) itemView.findViewById(R.id.cart_total_price);
		this.subtotalPrice = (TextView) itemView.findViewById(R.id.cart_subtotal_price);

		this.deliveryInfoCost = (TextView) itemView.findViewById(R.id.delivery_info);
		// The same id is bound as purchaseButton in the footer, but here as continueCheckout.
		this.continueCheckout = (Button) itemView.findViewById(R.id.commit_purchase_button);
		this.infoButton = itemView.findViewById(R.id.further_info);
		this.addVoucher = (TextView) itemView.findViewById(R.id.add_voucher);
	}

}
