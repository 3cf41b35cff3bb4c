/*
 * Drives a RecyclerView cart screen whose rows are a header at position 0, one product row per
 * cart entry, and, on phones only, a footer after the last entry. onCreateViewHolder inflates by
 * view type, and onBindViewHolder fills each row from the current cart and the listeners set
 * through the setters. Product rows report quantity changes, taps and deletions back to the host.
 * The footer holder is kept in holderFooter so that the voucher state methods can restyle it
 * directly, and setPromoCodeActive picks which of those methods to run.
 */
package fr.mivaro.mcommercelib.presentation.cartSummary;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.hybris.mobile.lib.commerce.data.voucher.Voucher;

import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.OrdersEntryModel;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.helper.StringHelper;
import fr.mivaro.mcommercelib.presentation.common.QuantityAdapter;
import fr.mivaro.mcommercelib.utilities.CommonGeneralUtils;
import fr.mivaro.mcommercelib.utilities.UtilCollection;

/**
 * Cart list user interface. This is a recyclerView adapter and allows for multiple
 * view types.
 */
public class CartListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CartProductViewHolder.CartProductViewHolderListener {
	/**
	 * The last footer holder created, or null until a footer is created. The voucher state methods
	 * change this holder directly instead of rebinding it. On tablets no footer row exists, so
	 * they do nothing there.
	 */
	RecyclerView.ViewHolder holderFooter = null;
	/**
	 * Cart checkout action listener.
	 */
	public interface CartCheckoutListener {
		/**
		 * Triggers a checkout.
		 */
		void onContinueCheckout();

		/**
		 * Triggers a deletion of product entry
		 *
		 * @param itemCount quantity of product
		 * @param product   product to remove
		 * @param position  position of entry in cart
		 */
		void onDeleteProduct(OrdersEntryModel.OrderEntryModel product, int position, int itemCount);
	}

	/**
	 * Called from the footer's voucher button. Which method runs depends on the button's current
	 * label and on the code field.
	 */
	public interface ConfirmVoucherCallback {
		/**
		 * Triggers confirm voucher.
		 */
		void onConfirmAddVoucher(String voucherId);

		/**
		 * Triggers to remove voucher.
		 */
		void onConfirmDeleteVoucher();
	}

	/**
	 * Info button listener. Will be notified of info button click.
	 */
	public interface OnInfoClickListener {
		/**
		 * Invoked when info button is clicked.
		 */
		void onInfoClick();
	}

	/**
	 * Product click listener. Will know when a product is clicked.
	 */
	public interface OnProductClickListener {
		/**
		 * Called when a product is clicked.
		 *
		 * @param code product's code
		 */
		void onProductClicked(String code);
	}

	/**
	 * Binds a product click listener event to a product's code. Will be notified of product's
	 * clicks and convert it to product's code.
	 */
	private static class OnClickTranslator implements View.OnClickListener {
		/**
		 * Set once at construction, so each instance reports one fixed product code.
		 */
		private OnProductClickListener productClickListener;
		private String code;

		public OnClickTranslator(String code, OnProductClickListener productClickListener) {
			this.productClickListener = productClickListener;
			this.code = code;
		}

		@Override
		public void onClick(View v) {
			productClickListener.onProductClicked(code);
		}
	}

	/**
	 * Listener for the "Info" button.
	 */
	private static class InfoTriggerListener implements View.OnClickListener {
		private final OnInfoClickListener listener;

		public InfoTriggerListener(OnInfoClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			listener.onInfoClick();
		}
	}

	/**
	 * Listener for the quantity spinners. No-op if no change occur between interactions.
	 */
	private static class SpinnerOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		private final QuantityAdapter.SpinnerOnItemSelectedListener.OnQuantityChangeListener listener;
		private final OrdersEntryModel.OrderEntryModel product;

		public SpinnerOnItemSelectedListener(OrdersEntryModel.OrderEntryModel product, QuantityAdapter.SpinnerOnItemSelectedListener.OnQuantityChangeListener listener) {
			this.listener = listener;
			this.product = product;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The spinner's items are Integers, so the selected item is the quantity itself.
			int amount = (Integer) parent.getItemAtPosition(position);

			// Reselecting the entry's current quantity, as the initial selection does, is ignored.
			// Only a different amount reaches the listener.
			if (product.getQuantity().intValue() != amount) {
				listener.onQuantityChange(product, amount);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// ignore
		}
	}

	/**
	 * Row counts added to the entry count: tablets add the header only, phones add the header and
	 * the footer.
	 */
	private static final int COUNT_HEADER = 1;
	private static final int COUNT_HEADER_AND_FOOTER = 2;

	/**
	 * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
	 * onBindViewHolder.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_PRODUCT = 1;
	private static final int TYPE_FOOTER = 2;
	/**
	 * Read once in the constructor and used by getItemCount to decide whether a footer row exists.
	 */
	private boolean isTab;

	private CartModel cart;
	private CartCheckoutListener listener;
	private ConfirmVoucherCallback confirmVoucherCallback;
	private Context context;

	private View.OnClickListener onInfoClickListener;
	private View.OnClickListener onAddVoucherClickListener;
	private QuantityAdapter.SpinnerOnItemSelectedListener.OnQuantityChangeListener onQuantityChangeListener;
	private OnProductClickListener onProductClickListener;
	/**
	 * Voucher last passed to setPromoCodeActive, or null. populateHeader reads it to word the
	 * add-voucher text.
	 */
	private Voucher voucherApplied;

	/**
	 * Builds the cart user interface adapter
	 *
	 * @param ctx    hosting context
	 * @param cart   cart to display
	 * @param listener cart checkout listener
	 */
	public CartListAdapter(Context ctx, CartModel cart, CartCheckoutListener listener, ConfirmVoucherCallback confirmVoucherCallback) {
		this.cart = cart;
		this.context = ctx;
		this.listener = listener;
		this.confirmVoucherCallback = confirmVoucherCallback;

		// The device type is fixed for this adapter's lifetime, so the row count rules do not
		// change after construction.
		this.isTab = MCMManager.getInstance().isDeviceTablet();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		RecyclerView.ViewHolder holder = null;

		// An unknown view type leaves the holder null.
		if (viewType == TYPE_HEADER) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_cart_header_item, parent, false);
			holder = new CartHeaderViewHolder(view);
		} else if (viewType == TYPE_PRODUCT) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_cart_product_item_detailed, parent, false);
			CartProductViewHolder productViewHolder = new CartProductViewHolder(view, this);

			// Each product holder gets its own quantity adapter here. populateProduct replaces its
			// list on every bind to match that entry's stock.
			QuantityAdapter adapter = new QuantityAdapter(parent.getContext(), android.R.layout.simple_spinner_item, UtilCollection.buildQuantityList(0));
			productViewHolder.quantity.setAdapter(adapter);
			holder = productViewHolder;
		} else if (viewType == TYPE_FOOTER) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_cart_footer_item, parent, false);
			holder = new CartFooterViewHolder(view);
			// Keeps a reference to the footer holder for the voucher state methods.
			holderFooter = holder;
		}
		return holder;
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int typeView = getItemViewType(position);
		if (typeView == TYPE_HEADER) {
			populateHeader((CartHeaderViewHolder) holder);
		} else if (typeView == TYPE_PRODUCT) {
			// Product rows start at position 1, so getItem shifts the position down by one for the
			// header.
			OrdersEntryModel.OrderEntryModel orderEntry = getItem(position);
			populateProduct((CartProductViewHolder) holder, orderEntry);
		} else if (typeView == TYPE_FOOTER) {
			populateFooter((CartFooterViewHolder) holder);
		}
	}

	/**
	 * Populates the Cart footer view holder.
	 *
	 * @param holder cart's list footer view holder instance to bind entries to
	 */
	private void populateFooter(final CartFooterViewHolder holder) {
		// Uses the listener stored by setOnInfoClickListener. If that setter has not been called
		// before binding, this stays null.
		holder.infoButton.setOnClickListener(onInfoClickListener);
		holder.subtotalPrice.setText(cart.getSubTotal());

		holder.deliveryCost.setText(cart.getDeliveryCost());
		// The excl.-tax price field and the total both show cart.getTotalPrice().
		holder.price_HT.setText(cart.getTotalPrice());
		holder.totalCost.setText(cart.getTotalPrice());
		if (!cart.getDiscountValue().isEmpty() && !cart.getDiscountValue()
				.equals(context.getString(R.string.mc_initial_value))) {

		}
		// Checkout is skipped silently when no CartCheckoutListener was given.
		holder.purchaseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onContinueCheckout();
				}
			}
		});
		holder.addVoucher.setOnClickListener(onAddVoucherClickListener);
		holder.voucherButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button label doubles as state: the OK label with a non-empty code confirms
				// that code. The delete label, set by the activated states, removes the voucher.
				// Otherwise an empty field shows a required-field error in the footer.
				if (!holder.voucher_code_Edittext.getText().toString().isEmpty() && holder.voucherButton.getText().equals(context.getResources().getString(R.string.mc_ok))) {
					confirmVoucherCallback.onConfirmAddVoucher(holder.voucher_code_Edittext.getText().toString());
				} else if (holder.voucherButton.getText().equals(context.getResources().getString(R.string.mc_supprimer))) {
					confirmVoucherCallback.onConfirmDeleteVoucher();
				} else if (holder.voucher_code_Edittext.getText().toString().isEmpty()) {
					holder.wrong_voucher_status.setText(R.string.mc_msg_error_field_requried);
					holder.wrong_voucher_status.setVisibility(View.VISIBLE);
					holder.voucher_code_Edittext.setBackgroundResource(R.drawable.mc_voucher_wrong);
					holder.label_code_avantage.setTextColor(context.getResources().getColor(R.color.mcommerce_button_voucher_wrong));
				}
			}
		});
	}

	/**
	 * Returns the footer to its blank entry state: code field cleared and editable, both status
	 * messages hidden, plain total title, and an enabled OK button.
	 */
	public void defaultVoucherStatement() {
		if (holderFooter instanceof CartFooterViewHolder) {
			((CartFooterViewHolder) holderFooter).voucher_code_Edittext.setBackgroundResource(R.drawable.mc_voucher_edit);
			((CartFooterViewHolder) holderFooter).voucher_code_Edittext.setText("");
			((CartFooterViewHolder) holderFooter).wrong_voucher_status.setVisibility(View.GONE);
			((CartFooterViewHolder) holderFooter).voucher_code_Edittext.setEnabled(true);
			((CartFooterViewHolder) holderFooter).good_voucher_status.setVisibility(View.GONE);
			((CartFooterViewHolder) holderFooter).totalTitle.setSpannableText(buildTotalTTCText(false));
			((CartFooterViewHolder) holderFooter).voucherButton.setText(R.string.mc_ok);
			((CartFooterViewHolder) holderFooter).voucherButton.setEnabled(true);
			((CartFooterViewHolder) holderFooter).voucherButton.setTextColor(context.getResources().getColor(R.color.mc_white));
			((CartFooterViewHolder) holderFooter).voucherButton.setBackgroundResource(R.drawable.mc_shape_blue_button);
		}
	}

	/**
	 * Locks the footer on an applied voucher: the code is shown read-only with the valid styling
	 * and success message, the total title gets its discount suffix, and the button switches to
	 * the delete label, which the voucher click handler treats as a removal request.
	 */
	public void activatedVoucherStatement(String voucherCode) {
		if (holderFooter instanceof CartFooterViewHolder) {

			((CartFooterViewHolder) holderFooter).voucher_code_Edittext.setEnabled(false);
			((CartFooterViewHolder) holderFooter).voucher_code_Edittext.setBackgroundResource(R.drawable.mc_voucher_validate);
			((CartFooterViewHolder) holderFooter).wrong_voucher_status.setVisibility(View.GONE);
			((CartFooterViewHolder) holderFooter).good_voucher_status.setVisibility(View.VISIBLE);
			((CartFooterViewHolder) holderFooter).voucher_code_Edittext.setText(voucherCode);
			((CartFooterViewHolder) holderFooter).totalTitle.setSpannableText(buildTotalTTCText(true));
			((CartFooterViewHolder) holderFooter).label_code_avantage.setTextColor(context.getResources().getColor(R.color.mcommerce_button_voucher));
			((CartFooterViewHolder) holderFooter).voucherButton.setText(R.string.mc_supprimer);
			((CartFooterViewHolder) holderFooter).voucherButton.setTextColor(context.getResources().getColor(R.color.mcommerce_button_voucher));
			((CartFooterViewHolder) holderFooter).voucherButton.setBackgroundResource(R.drawable.mc_voucher_edit);

		}
	}

	/**
	 * Produces the same footer state as activatedVoucherStatement. setPromoCodeActive runs it
	 * right after defaultVoucherStatement.
	 */
	public void activatedByUserVoucherStatement(String voucherCode) {
		if (holderFooter instanceof CartFooterViewHolder) {
			((CartFooterViewHolder) holderFooter).good_voucher_status.setVisibility(View.VISIBLE);
			((CartFooterViewHolder) holderFooter).voucher_code_Edittext.setEnabled(false);
			((CartFooterViewHolder) holderFooter).voucher_code_Edittext.setText(voucherCode);
			((CartFooterViewHolder) holderFooter).voucher_code_Edittext.setBackgroundResource(R.drawable.mc_voucher_validate);
			((CartFooterViewHolder) holderFooter).wrong_voucher_status.setVisibility(View.GONE);
			((CartFooterViewHolder) holderFooter).totalTitle.setSpannableText(buildTotalTTCText(true));
			((CartFooterViewHolder) holderFooter).label_code_avantage.setTextColor(context.getResources().getColor(R.color.mcommerce_button_voucher));
			((CartFooterViewHolder) holderFooter).voucherButton.setText(R.string.mc_supprimer);
			((CartFooterViewHolder) holderFooter).voucherButton.setTextColor(context.getResources().getColor(R.color.mcommerce_button_voucher));
			((CartFooterViewHolder) holderFooter).voucherButton.setBackgroundResource(R.drawable.mc_voucher_edit);
		}
	}

	/**
	 * Shows the apply-error message and error styling while keeping the field editable and the
	 * button on OK, so the user can retry with another code.
	 */
	public void wrongVoucherStatement() {
		if (holderFooter instanceof CartFooterViewHolder) {
			((CartFooterViewHolder) holderFooter).voucher_code_Edittext.setBackgroundResource(R.drawable.mc_voucher_wrong);
			((CartFooterViewHolder) holderFooter).label_code_avantage.setTextColor(context.getResources().getColor(R.color.mcommerce_button_voucher_wrong));
			((CartFooterViewHolder) holderFooter).wrong_voucher_status.setVisibility(View.VISIBLE);
			((CartFooterViewHolder) holderFooter).good_voucher_status.setVisibility(View.GONE);
			((CartFooterViewHolder) holderFooter).wrong_voucher_status.setText(R.string.mc_error_applying_voucher);
			((CartFooterViewHolder) holderFooter).voucher_code_Edittext.setEnabled(true);
			((CartFooterViewHolder) holderFooter).totalTitle.setSpannableText(buildTotalTTCText(false));
			((CartFooterViewHolder) holderFooter).voucherButton.setText(R.string.mc_ok);
			((CartFooterViewHolder) holderFooter).voucherButton.setTextColor(context.getResources().getColor(R.color.mc_white));
			((CartFooterViewHolder) holderFooter).voucherButton.setBackgroundResource(R.drawable.mc_shape_blue_button);
		}
	}

	/**
	 * Builds the footer total title. With isDiscountCase the discount suffix is appended after the
	 * base label.
	 */
	private SpannableString buildTotalTTCText(boolean isDiscountCase) {
		String content = context.getString(R.string.mc_cart_total_price);
		if (isDiscountCase)
			content += context.getString(R.string.mc_cart_total_price_discount);
		SpannableString spannableContent = new SpannableString(content);
		spannableContent.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length() - 1, 0);
		if (isDiscountCase) {
			// The colour span starts at the base label's length, so only the appended discount
			// suffix is coloured.
			spannableContent.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.mcommerce_button_voucher)),
					context.getString(R.string.mc_cart_total_price).length(), content.length(), 0);
		}
		return spannableContent;
	}

	/**
	 * Populates the Cart header view holder.
	 *
	 * @param holder cart's list header view holder instance to bind entries to
	 */
	private void populateHeader(CartHeaderViewHolder holder) {

		// Total units, not entries: the header counts quantities, so, for example, two entries
		// with quantities 1 and 3 give 4.
		int count = cart.getTotalUnitCount();
		// A count of exactly 1 uses the singular format string, and any other count, including 0,
		// uses the plural one.
		if (count == 1) {
			holder.itemNum.setText(String.format(context.getString(R.string.mc_cart_number_one_item), count));
		} else {
			holder.itemNum.setText(String.format(context.getString(R.string.mc_cart_number_items), count));
		}

		// The plural resource receives count both to choose the plural form and as the format
		// argument.
		String totalArt = context.getResources().getQuantityString(R.plurals.number_subtotal_articles, count, count);
		// These header views may be absent from the inflated layout, so each is null-checked
		// before use.
		if (holder.subtotalArticles != null)
			holder.subtotalArticles.setText(totalArt);

		if (holder.subtotalPrice != null)
			holder.subtotalPrice.setText(cart.getSubTotal());
		if (holder.deliveryCost != null)
			holder.deliveryCost.setText(cart.getDeliveryCost());
		if (holder.totalCost != null)
			holder.totalCost.setText(cart.getTotalPrice());

		holder.continueCheckout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onContinueCheckout();
				}
			}
		});

		if (holder.infoButton != null)
			holder.infoButton.setOnClickListener(onInfoClickListener);
		if (holder.addVoucher != null) {
			holder.addVoucher.setOnClickListener(onAddVoucherClickListener);
			if (voucherApplied != null) {
				// The active-voucher label is followed by the voucher description on a new line
				// when one exists.
				StringBuilder voucherText = new StringBuilder(context.getString(R.string.mc_one_voucher_active));
				if (voucherApplied.getDescription() != null) {
					voucherText.append(StringHelper.getLineSeparator())
							.append(voucherApplied.getDescription());
				}
				holder.addVoucher.setText(voucherText);
			} else {
				holder.addVoucher.setText(R.string.mc_cart_promotion_enter_code);
			}
		}
	}

	/**
	 * Populates the Cart product view holder.
	 *
	 * @param holder     cart's list entries view holder instance to bind entries to
	 * @param orderEntry entry to display
	 */
	private void populateProduct(CartProductViewHolder holder, OrdersEntryModel.OrderEntryModel orderEntry) {
		ProductModel product = orderEntry.getProduct();

		holder.title.setText(product.getName());

		// price
		String price = orderEntry.getBasePriceFormatted();
		holder.price.setText(price);

		CommonGeneralUtils.loadImage(context, product.getImageThumbnailUrl(), holder.image);

		// stock presenter and quantity selector
		long stock = orderEntry.getProduct().getStockLevel();
		// Caps the selectable quantity at 999. A stock level of -1 is also turned into 999: for
		// example, stock 1500 gives 999, and stock -1 gives -1 and then 999.
		long max = stock > 999 ? 999 : stock;
		max = max != -1 ? max : 999;

		// quantity might be superior to this product's stock
		max = max < orderEntry.getQuantity().intValue() ? orderEntry.getQuantity().intValue() : max;

		// Removes the listener of the entry this recycled holder showed before, so that refreshing
		// the list and the selection is not reported as a quantity change.
		holder.quantity.setOnItemSelectedListener(null); // disarm
		((QuantityAdapter) holder.quantity.getAdapter()).updateList(UtilCollection.buildQuantityList((int) max));
		// Selects index quantity minus one, so quantity 3 selects index 2.
		holder.quantity.setSelection(orderEntry.getQuantity().intValue() - 1);
		// The new listener is bound to this entry and compares against its quantity, so the
		// selection made above causes no change callback.
		holder.quantity.setOnItemSelectedListener(new SpinnerOnItemSelectedListener(orderEntry, onQuantityChangeListener));

		holder.itemView.setOnClickListener(new OnClickTranslator(orderEntry.getProduct().getCode(), onProductClickListener));
		holder.stock.setAvailability(product);

		holder.destination.setText(getDestination(product.getDestinationEnvoi(), product.getWeight(), product.getLevelStatus()));
		// A null status hides the availability view, and so does "inStock".
		if (product.getLevelStatus() != null && !product.getLevelStatus().equals("inStock")) {
			holder.availability.setVisibility(View.VISIBLE);
		} else {
			holder.availability.setVisibility(View.GONE);
		}
		if (product.getWeight() != null) {
			holder.weight.setText(context.getResources().getString(
					R.string.mc_charter_boutique_weight, product.getWeight()));
			holder.weight.setVisibility(View.VISIBLE);
		} else {
			holder.weight.setVisibility(View.GONE);
		}

	}

	/**
	 * Updates the internal cart
	 *
	 * @param cart new cart to display
	 */
	public void setCart(CartModel cart) {
		this.cart = cart;
		// Rebinds every row, so the header counts, product rows and footer totals all reflect the
		// new cart.
		notifyDataSetChanged();
	}

	/**
	 * Builds the destination label, falling back to a sample string when destination is empty. A
	 * status other than "inStock" adds a leading " - ", and a non-null weight adds a trailing " -
	 * " so the weight text can follow. For example, "Paris" with status "outOfStock" and weight 2
	 * gives " - Paris - ".
	 */
	public String getDestination(String destination, Integer weight, String levelStatus) {
		String destinationString;
		if (!TextUtils.isEmpty(destination) && destination != null) {
			destinationString = destination;
		} else {
			destinationString = context.getResources().getString(R.string.mc_product_detail_destination_sample);
		}
		if (levelStatus != null && !levelStatus.equals("inStock")) {
			destinationString = " - " + destinationString;
		}
		if (weight != null) {
			destinationString += " - ";
		}
		return destinationString;
	}

	@Override
	public int getItemCount() {
		int itemCount = 0;
		// A null cart or entry list gives zero rows. Three entries give 5 rows on a phone (header,
		// 3 products, footer) and 4 on a tablet.
		if (cart != null && cart.getEntries() != null) {
			itemCount = isTab ? cart.getEntries().size() + COUNT_HEADER : cart.getEntries().size() + COUNT_HEADER_AND_FOOTER;
		}
		return itemCount;
	}

	@Override
	public int getItemViewType(int position) {
		// Header is checked first, then footer, and anything else is a product.
		return isPositionHeader(position) ? TYPE_HEADER : (isPositionFooter(position) ? TYPE_FOOTER : TYPE_PRODUCT);
	}

	/**
	 * Check if given position is for the header of the list.
	 *
	 * @param position position in the list
	 * @return true if position is the header's
	 */
	private boolean isPositionHeader(int position) {
		return position == 0;
	}

	/**
	 * Check if given position is for the footer of the list.
	 *
	 * @param position position in the list
	 * @return true if position is the footer's
	 */
	private boolean isPositionFooter(int position) {
		int count = cart.getEntries() == null ? 0 : cart.getEntries().size();
		// The footer position is the entry count plus one. For example, 3 entries put it at 4. On
		// tablets getItemCount stops before that position, so no footer row ever appears.
		return position == (++count);
	}

	/**
	 * Extract the current Order entry.
	 *
	 * @param position position in the list.
	 * @return order entry
	 */
	private OrdersEntryModel.OrderEntryModel getItem(int position) {
		// Subtracts one for the header row at position 0. Calling this with position 0 or the
		// footer position is out of range.
		return cart.getEntries().get(position - 1);
	}

	/**
	 * Sets the Info button click listener.
	 *
	 * @param listener listener to notify
	 */
	public void setOnInfoClickListener(OnInfoClickListener listener) {
		// Wraps the listener so that the header and footer info buttons can take it directly as
		// their click listener.
		this.onInfoClickListener = new InfoTriggerListener(listener);
	}

	/**
	 * Sets the Add Voucher button listener
	 *
	 * @param listener listener to notify
	 */
	public void setOnAddVoucherClickListener(View.OnClickListener listener) {
		this.onAddVoucherClickListener = listener;
	}

	/**
	 * Sets the product quantity change listener
	 *
	 * @param listener listener to notify
	 */
	public void setOnQuantityChangeListener(QuantityAdapter.SpinnerOnItemSelectedListener.OnQuantityChangeListener listener) {
		this.onQuantityChangeListener = listener;
	}

	/**
	 * Sets the product click listener.
	 *
	 * @param listener listener to notify
	 */
	public void setOnProductClickListener(OnProductClickListener listener) {
		this.onProductClickListener = listener;
	}

	@Override
	public void onClick(View caller, int position) {
		// The holder's adapter position includes the header. getItem maps it to the entry, and the
		// same unshifted position is passed on to onDeleteProduct.
		OrdersEntryModel.OrderEntryModel item = getItem(position);
		if (listener != null) {
			// Deletion is only reported. The adapter does not remove the entry itself, so the host
			// is expected to update the cart, for example through setCart.
			listener.onDeleteProduct(item, position, item.getQuantity().intValue());
		}
	}

	public void setPromoCodeActive(Voucher isVoucherApplied) {
		// The rebind lets the header update its voucher text.
		voucherApplied = isVoucherApplied;
		notifyDataSetChanged();

		// The footer exists only on phones, so tablets get only the header update.
		if (!MCMManager.getInstance().isDeviceTablet()) {
			// A non-empty code other than the wrong-voucher marker resets the footer and then
			// shows it as applied. The marker code shows the error state. A null voucher resets
			// the footer. A voucher whose code is null, or which matches none of these cases,
			// leaves the footer as it is.
			if (isVoucherApplied != null && isVoucherApplied.getCode() != null) {
				if (!isVoucherApplied.getCode().isEmpty() && !isVoucherApplied.getCode()
						.equals(context.getString(R.string.mc_wrong_voucher_code))) {
					defaultVoucherStatement();
					activatedByUserVoucherStatement(isVoucherApplied.getVoucherCode());
				} else if (isVoucherApplied.getCode().equals(context.getString(R.string.mc_wrong_voucher_code))) {
					wrongVoucherStatement();
				}
			} else if (isVoucherApplied == null) {
				defaultVoucherStatement();
			}
		}
	}
}
