/*
 * Caches the views of the cart summary footer row: subtotal, delivery cost, totals, discount row,
 * purchase and info buttons, and the voucher entry, validation button and success or failure
 * status. The constructor looks up each view once by id, so binding can fill them without repeated
 * lookups.
 */
package fr.mivaro.mcommercelib.presentation.cartSummary;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

/**
 * Provides a reference to the views for each data item
 * Complex data items may need more than one view per item, and
 * you provide access to all the views for a data item in a view holder
 * View holder caches this view elements
 */
public class CartFooterViewHolder extends RecyclerView.ViewHolder {

	public TextView subtotalPrice;

	public TextView deliveryCost;

	public TextView totalCost;

	public CustomTextView totalTitle;

	public TextView price_HT;

	public TextView discountValue;

	public TableRow discountRow;

	public Button purchaseButton;

	public View infoButton;

	public TextView addVoucher;

	public TextView date_estimated;

	/**
	 * The voucher field and its button are package-private, so only classes in the cartSummary
	 * package can reach them.
	 */
	EditText voucher_code_Edittext;

	CustomButton voucherButton;

	public CustomTextView label_code_avantage;

	/**
	 * A successful voucher shows a LinearLayout, while a rejected one shows only a text view.
	 */
	public LinearLayout good_voucher_status;

	public CustomTextView wrong_voucher_status;

	public CartFooterViewHolder(View itemView) {
		super(itemView);

		label_code_avantage = (CustomTextView) itemView.findViewById(R.id.label_code_avantage);

		good_voucher_status = (LinearLayout) itemView.findViewById(R.id.good_voucher_status);

		wrong_voucher_status = (CustomTextView) itemView.findViewById(R.id.wrong_voucher_status);

		voucher_code_Edittext = (EditText) itemView.findViewById(R.id.voucher_code_edit_text);

		voucherButton = (CustomButton) itemView.findViewById(R.id.validate_voucher_button);
		//init view
		this.subtotalPrice = (CustomTextView) itemView.findViewById(R.id.cart_subtotal_price);
		this.deliveryCost = (CustomTextView) itemView.findViewById(R.id.cart_delivery_cost);
		this.price_HT = (CustomTextView) itemView.findViewById(R.id.cart_total_price_ht);
		this.totalCost = (CustomTextView) itemView.findViewById(R.id.cart_total_price);
		this.totalTitle = (CustomTextView) itemView.findViewById(R.id.cart_total_title);
		this.discountValue = (CustomTextView) itemView.findViewById(R.id.remise_value);
		this.date_estimated = (TextView) itemView.findViewById(R.id.date_delivery_estimated);
		this.purchaseButton = (Button) itemView.findViewById(R.id.commit_purchase_button);
		// The discount value sits inside this TableRow, so the whole row can be hidden when there
		// is no discount.
		this.discountRow = (TableRow) itemView.findViewById(R.id.row_discount);
		// Held as a plain View, so the layout may use any widget for the info control.
		this.infoButton = itemView.findViewById(R.id.further_info);
		this.addVoucher = (TextView) itemView.findViewById(R.id.voucher_code_text_view);
	}

}
