/*
 * Shows the cart summary in a RecyclerView and hands every user action to a
 * CartValidationContract.Presenter. onCreateView binds the views and builds the adapter with no
 * cart and a terms text holding two links. onResume calls presenter.start, which loads the cart
 * and comes back through populateCart. populateCart gives the adapter the cart and sets this
 * fragment as each of its listeners. The presenter has to be set through setPresenter before
 * onResume or any click, because those paths call it directly. On tablets a delete first goes
 * through a confirmation dialog that answers through onConfirmDelete.
 */
package fr.mivaro.mcommercelib.presentation.cartValidation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.OrdersEntryModel;
import fr.mivaro.mcommercelib.presentation.BaseFragment;
import fr.mivaro.mcommercelib.presentation.common.QuantityAdapter;
import fr.mivaro.mcommercelib.presentation.dialogs.ConfirmDeleteDialogFragment;

/**
 * Cart summary screen view. Displays a carts summary {@link CartModel}
 */
public class CartValidationFragment extends BaseFragment implements CartValidationContract.View, CartSummaryListAdapter.CartCheckoutListener, CartSummaryListAdapter.OnCostsInfoListener, CartSummaryListAdapter.OnAddressClickListener, QuantityAdapter.SpinnerOnItemSelectedListener.OnQuantityChangeListener, CartSummaryListAdapter.OnProductClickListener, ConfirmDeleteDialogFragment.ConfirmDeleteCallback {

    /**
     * Set only by setPresenter and null until then, so onResume and every click handler below
     * depend on it having been called first.
     */
    protected CartValidationContract.Presenter presenter;

    /**
     * Filled in by ButterKnife.bind in onCreateView and usable only after that call.
     */
    @BindView(R.id.list)
    RecyclerView list;

    /**
     * Created in initViews with a null cart; populateCart fills it in once the presenter has
     * loaded the cart.
     */
    private CartSummaryListAdapter cartSummaryListAdapter;

    /**
     * Placed by makeClickable on the first underlined phrase of the validation text, and opens the
     * licence URL through the presenter.
     */
    private ClickableSpan tAAndCLink = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            presenter.launchWeb(getString(R.string.licence_info_url));
        }
    };

    /**
     * Placed on the second underlined phrase, and opens the dangerous-material info URL through
     * the presenter.
     */
    private ClickableSpan dangerousInfo = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            presenter.launchWeb(getString(R.string.dangerous_material_info_url));
        }
    };

    public CartValidationFragment() {
        //default constructor
    }

    /**
     * @return new instance of CartValidationFragment
     */
    public static CartValidationFragment newInstance() {
        return new CartValidationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mc_fragment_cart_summary, container, false);
        // Binding must come before initViews, which sets the layout manager and adapter on the
        // bound list.
        ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // start reloads the cart on each resume, so the summary is fetched again every time the
        // fragment comes back to the foreground.
        presenter.start();
    }

    private void initViews(View view) {
        // Tablets show the cart bar from the layout, with back mapped to presenter.goBack and
        // close to goHome. Phones use the action bar set up by the base fragment instead.
        if (MCMManager.getInstance().isDeviceTablet()) {
            view.findViewById(R.id.cart_bar).setVisibility(View.VISIBLE);
            TextView textView = (TextView) view.findViewById(R.id.header_title);
            textView.setText(getString(R.string.mc_validation_action_title));
            ImageView btnBack = (ImageView) view.findViewById(R.id.btn_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.goBack();
                }
            });
            ImageView btnClose = (ImageView) view.findViewById(R.id.btn_close);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.goHome();
                }
            });
        } else {
            initActionBarWithTitleAndCloseAndBackButton(getString(R.string.mc_validation_action_title));
        }
        // The adapter starts with a null cart and no listeners. They are registered only in
        // populateCart.
        cartSummaryListAdapter = new CartSummaryListAdapter(getActivity(), null, buildTermsAndConditionsText());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.setAdapter(cartSummaryListAdapter);
    }

    /**
     * Builds the checkbox text by finding each underline string inside the full text and giving it
     * both an underline and a click span.
     */
    private SpannableString buildTermsAndConditionsText() {
        String content = getActivity().getString(R.string.mc_validation_check_text);
        SpannableString spannableContent = new SpannableString(content);

        String underline1 = getActivity().getString(R.string.mc_validation_check_text_underline_1);
        makeClickable(spannableContent, tAAndCLink, content, underline1);

        String underline2 = getActivity().getString(R.string.mc_validation_check_text_underline_2);
        makeClickable(spannableContent, dangerousInfo, content, underline2);

        return spannableContent;
    }

    private void makeClickable(SpannableString spannable, ClickableSpan clickableSpan, String content, String underlineText) {
        int start = content.indexOf(underlineText);
        int end = start + underlineText.length();
        spannable.setSpan(new UnderlineSpan(), start, end, 0);
        spannable.setSpan(clickableSpan, start, end, 0);
    }


    @Override
    public void setPresenter(CartValidationContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        setLoading(active);
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    /**
     * The presenter's getCart calls this only for a cart with at least one entry. The delivery
     * address is passed to the adapter separately, after the cart.
     */
    @Override
    public void populateCart(CartModel cart) {
        cartSummaryListAdapter.setCart(cart);
        cartSummaryListAdapter.setOnCartCheckOutListener(this);
        cartSummaryListAdapter.setOnCostsInfoListener(this);
        cartSummaryListAdapter.setOnAddressClickListener(this);
        cartSummaryListAdapter.setOnQuantityChangeListener(this);
        cartSummaryListAdapter.setOnProductClickListener(this);
        cartSummaryListAdapter.setAddress(cart.getDeliveryAddress());
    }

    /**
     * Delete product from cart
     *
     * @param product  to be deleted
     * @param position  position of the product to be deleted
     * @param quantity quantity for this product to be removed
     */
    @Override
    public void onDeleteProduct(OrdersEntryModel.OrderEntryModel product, int position, int quantity) {
        // Tablets ask for confirmation first. Setting this fragment as the dialog's target lets
        // the dialog's ConfirmDeleteCallback reach onConfirmDelete. Phones delete at once.
        if (MCMManager.getInstance().isDeviceTablet()) {
            DialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(product, quantity);
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), "confirm_dialog");
        } else {
            presenter.deleteProduct(product, quantity);
        }
    }

    /**
     * Called back by the confirmation dialog and runs the same delete that the phone path runs
     * directly.
     */
    @Override
    public void onConfirmDelete(OrdersEntryModel.OrderEntryModel product, int quantity) {
        presenter.deleteProduct(product, quantity);
    }

    @Override
    public void onContinueCheckout() {
        presenter.placeOrder();
    }

    @Override
    public void onCostsInfo() {
        presenter.showCostsInfo();
    }

    @Override
    public void onAddressClicked() {
        presenter.navigateToAddressManager();
    }

    @Override
    public void onQuantityChange(OrdersEntryModel.OrderEntryModel product, int quantity) {
        presenter.changeQuantityOfProduct(product, quantity);
    }

    @Override
    public void onProductClicked(String code) {
        presenter.showProductDetails(code);
    }

    /**
     * The close request from the base fragment ends the cart checkout through the presenter.
     */
    @Override
    protected void close() {
        presenter.closeCart();
    }
}
