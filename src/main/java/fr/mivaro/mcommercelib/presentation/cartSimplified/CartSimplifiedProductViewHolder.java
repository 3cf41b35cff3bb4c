package fr.mivaro.mcommercelib.presentation.cartSimplified;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.AvailablePresenter;
import fr.mivaro.mcommercelib.presentation.custom.TextAvailablePresenter;

/**
 * Provides a reference to the views for each data item
 * Complex data items may need more than one view per item, and
 * you provide access to all the views for a data item in a view holder
 * View holder caches this view elements
 */
public class CartSimplifiedProductViewHolder extends RecyclerView.ViewHolder {

	/**
	 * May be null. Delete clicks are then ignored.
	 */
	private CartProductViewHolderListener listener;

	public TextView title;

	public TextView price;

	public TextView weight;

	public ImageView image;

	public AvailablePresenter stock;

	public View delete;

	public Spinner quantity;

	public CartSimplifiedProductViewHolder(View itemView, final CartProductViewHolderListener listener) {
		super(itemView);

		this.listener = listener;

		//init view
		this.title = (TextView) itemView.findViewById(R.id.item_boutique_title);
		this.image = (ImageView) itemView.findViewById(R.id.item_boutique_image);
		this.price = (TextView) itemView.findViewById(R.id.item_boutique_price);
		this.quantity = (Spinner) itemView.findViewById(R.id.cart_products_quantity);
		// Availability is shown through a TextAvailablePresenter wrapping the TextView, not
		// through the raw TextView.
		this.stock = new TextAvailablePresenter((TextView) itemView.findViewById(R.id.item_boutique_availability));
		this.delete = itemView.findViewById(R.id.cart_delete_product);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Reports the holder's position in the adapter, so the listener can find the
					// entry even after rows are recycled or moved.
					int position = getAdapterPosition();
					if (position != RecyclerView.NO_POSITION) {
						listener.onClick(v, position);
					}
				}
			}
		});
		this.weight = (TextView) itemView.findViewById(R.id.item_boutique_weight);
	}

	public interface CartProductViewHolderListener {

		void onClick(View v, int position);

	}
}
