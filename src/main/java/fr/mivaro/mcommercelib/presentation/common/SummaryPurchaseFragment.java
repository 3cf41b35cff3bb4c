/*
 * Shows a cart's purchase summary in six text fields. newInstance stores the cart as a
 * Serializable in the fragment's arguments, and onCreateView later reads it back. onCreateView
 * inflates the layout, binds the fields with ButterKnife, sets the action bar title and copies the
 * cart's figures into the fields. The fragment therefore has to be built through newInstance,
 * because the view code expects the cart to be in its arguments.
 */
package fr.mivaro.mcommercelib.presentation.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.presentation.BaseFragment;

/**
 * Phone screen of the purchase summary: articles, delivery, totals and tax of the cart. The
 * tablet shows the same figures in SummaryPurchaseTabletFragment, as a dialog.
 */
public class SummaryPurchaseFragment extends BaseFragment {

    /**
     * The key that newInstance writes the cart under and onCreateView reads it from; the two must
     * match.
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

    public static Fragment newInstance(CartModel cartModel) {
        SummaryPurchaseFragment instance = new SummaryPurchaseFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(CART_ARGS, cartModel);
        instance.setArguments(arguments);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mc_fragment_summary_purchase, container, false);
        // The @BindView fields stay null until this call, so it has to come before any of them is
        // used below.
        ButterKnife.bind(this, view);
        initActionBarWithTitleAndNoButton(getString(R.string.mc_summary_purchase_title));

        // Reads back the cart that newInstance stored. For a fragment built without those
        // arguments, getArguments returns null and this line throws.
        CartModel cart = (CartModel) getArguments().getSerializable(CART_ARGS);
        articleTV.setText(cart.getSubTotal());
        // Concatenating with "" turns the value into a String, so setText shows it as text
        // whatever its type.
        vatTv.setText("" + cart.getTotalTaxValue());
        grossTv.setText(cart.getTotalPriceWithTax());
        deliveryPurchaseTv.setText(cart.getDeliveryCost());
        totalTv.setText(cart.getTotalPrice());
        totalVatTv.setText(cart.getTotalPrice());
        return view;
    }
}
