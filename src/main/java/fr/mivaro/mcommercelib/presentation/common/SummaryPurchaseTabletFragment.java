/*
 * Shows a cart's price summary as a dialog without a title. newInstance stores the CartModel in
 * the arguments bundle. When the view is created, the layout is inflated, ButterKnife binds the
 * six TextViews, and they are filled from the cart read back out of those arguments. The close
 * cross dismisses the dialog.
 */
package fr.mivaro.mcommercelib.presentation.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.CartModel;

public class SummaryPurchaseTabletFragment extends DialogFragment {

    /**
     * Bundle key shared by newInstance and getCart; both must use the same string.
     */
    private static final String CART_ARGS = "arg_cart";

    @BindView(R.id.summary_purchase_article)
    TextView articleTV;
    @BindView(R.id.summary_purchase_delivery)
    TextView deliveryPurchaseTv;
    @BindView(R.id.summary_purchase_gross)
    TextView grossTv;
    @BindView(R.id.summary_purchase_vat)
    TextView vatTv;
    @BindView(R.id.summary_purchase_total)
    TextView totalTv;
    @BindView(R.id.summary_purchase_total_vat)
    TextView totalVatTv;

    /**
     * Create the fragment through this factory: getCart reads the cart only from the arguments set
     * here, so a fragment built directly has no arguments and initViews fails.
     */
    public static Fragment newInstance(CartModel cartModel) {
        SummaryPurchaseTabletFragment instance = new SummaryPurchaseTabletFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(CART_ARGS, cartModel);
        instance.setArguments(arguments);

        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mc_fragment_summary_purchase, container, false);
        // Binding must come before initViews, which writes to the bound fields.
        ButterKnife.bind(this, view);

        initViews();
        return view;
    }

    private void initViews() {
        CartModel cart = getCart();
        articleTV.setText(cart.getSubTotal());
        // Concatenating with an empty string hands setText the value's text form rather than the
        // raw value.
        vatTv.setText("" + cart.getTotalTaxValue());
        grossTv.setText(cart.getTotalPriceWithTax());
        deliveryPurchaseTv.setText(cart.getDeliveryCost());
        totalTv.setText(cart.getTotalPrice());
        totalVatTv.setText(cart.getTotalPrice());
    }

    private CartModel getCart() {
        return (CartModel) getArguments().getSerializable(CART_ARGS);
    }

    @OnClick(R.id.close_cross_button)
    public void close() {
        dismiss();
    }
}
