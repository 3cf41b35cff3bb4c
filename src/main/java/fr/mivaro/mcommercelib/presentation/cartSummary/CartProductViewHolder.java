/*
 * Holds the views of one cart product row and forwards taps on its delete control to a listener
 * together with the row's adapter position. CartListAdapter implements that listener, and it fills
 * and rebinds the public view fields in its populateProduct method.
 */
package fr.mivaro.mcommercelib.presentation.cartSummary;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.AvailablePresenter;
import fr.mivaro.mcommercelib.presentation.custom.TextAvailablePresenter;

public class CartProductViewHolder extends RecyclerView.ViewHolder {

	public interface CartProductViewHolderListener {
		void onClick(View caller, int position);
	}

	public TextView availability;
	public TextView title;
	public TextView price;
	public ImageView image;
	public Spinner quantity;
	public AvailablePresenter stock;
	public View delete;
	public View separator;
	public TextView weight;
	public TextView destination;

	/**
	 * Receives delete taps; CartListAdapter passes itself here.
	 */
	private CartProductViewHolderListener listener;

	public CartProductViewHolder(View itemView, CartProductViewHolderListener cartProductViewHolderListener) {
		super(itemView);

		this.listener = cartProductViewHolderListener;

		availability = (TextView) itemView.findViewById(R.id.item_boutique_availability);
		title = (TextView) itemView.findViewById(R.id.item_boutique_title);
		price = (TextView) itemView.findViewById(R.id.item_boutique_price);
		image = (ImageView) itemView.findViewById(R.id.item_boutique_image);
		quantity = (Spinner) itemView.findViewById(R.id.cart_products_quantity);
		// The stock presenter wraps the same view as the availability field, so both write to one
		// TextView.
		stock = new TextAvailablePresenter((TextView) itemView.findViewById(R.id.item_boutique_availability));
		delete = itemView.findViewById(R.id.cart_delete_product);
		// The delete listener is attached once per holder and reads the position only when tapped,
		// so it stays correct after the holder is recycled.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					int position = getAdapterPosition();
					// While a row is being removed or is not yet laid out, there is no adapter
					// position and the tap is dropped.
					if (position != RecyclerView.NO_POSITION) {
						listener.onClick(view, position);
					}
				}
			}
		});
		separator = itemView.findViewById(R.id.separator);
		// The separator is optional in the layout and always hidden when present.
		if (separator != null) {
			separator.setVisibility(View.GONE);
		}

		weight = (TextView) itemView.findViewById(R.id.item_boutique_weight);
		destination = (TextView) itemView.findViewById(R.id.item_boutique_destination);
	}
}
