/*
 * Shows a cart's purchase summary as an untitled dialog. The cart travels as a serializable
 * fragment argument, ButterKnife binds the summary views after inflation, and initViews fills them
 * from the cart's price fields plus a fixed delivery charge. The close button just dismisses the
 * dialog.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hybris.mobile.lib.commerce.data.order.Cart;

import fr.mivaro.lapostemobile.R;

/**
 * A {@link DialogFragment} showing the purchase summary of a cart
 */
public class DetailPurchaseFragment extends DialogFragment {

    public static final String TAG = "DetailPurchaseFragment";
    private static final String CART_ARGS = "arg_cart";

    /**
     * Fixed delivery charge. initViews parses the text before the first space as a number, so the
     * value must keep the "<number> €" form.
     */
    public static final String AMOUNT_DELIVERY = "2.9 \u20ac";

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
    @BindView(R.id.summary_purchase_delete)
    ImageButton delete;

    private View.OnClickListener dismiss = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Keeping the cart in the arguments bundle lets it come back when the framework recreates the
     * fragment.
     */
    public static DialogFragment newInstance(Cart cart) {
        DetailPurchaseFragment fragment = new DetailPurchaseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CART_ARGS, cart);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_summary_purchase, container, false);
        // Binding must happen before initViews, because the annotated view fields stay null until
        // then.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private Cart getCart() {
        return (Cart) getArguments().getSerializable(CART_ARGS);
    }

    private void initViews() {
        Cart cart = getCart();
        articleTV.setText(cart.getTotalPrice().getFormattedValue());
        deliveryPurchaseTv.setText(AMOUNT_DELIVERY);

        grossTv.setText(cart.getTotalPriceWithTax().getFormattedValue());
        vatTv.setText(cart.getTotalTax().getFormattedValue());
        totalTv.setText(cart.getTotalPrice().getFormattedValue());
        // Adds the parsed delivery charge to the cart's total with tax. For example, 10.00 plus
        // "2.9" gives 12.90, which prints as "12.90 €" or "12,90 €" depending on the default
        // locale.
        totalVatTv.setText(String.format("%.2f \u20ac", cart.getTotalPriceWithTax().getValue().floatValue() + Float.parseFloat(AMOUNT_DELIVERY.substring(0, AMOUNT_DELIVERY.indexOf(' ')))));

        delete.setOnClickListener(dismiss);
    }
}
