/*
 * Shows the cart's entries in a RecyclerView and passes the user's actions to a
 * CartSimplifiedPresenter created in onCreate. The presenter is started on every resume. It
 * answers by calling populateCart, which builds a fresh list adapter for the cart and sends a
 * tracking tag. Quantity changes and continue clicks come back from the adapter and go to the
 * presenter. Delete requests go straight to the presenter on phones; on tablets they first pass
 * through a confirmation dialog, which returns through onConfirmDelete.
 */
package fr.mivaro.mcommercelib.presentation.cartSimplified;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.mivaro.mcommercelib.Injection;
import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.OrdersEntryModel;
import fr.mivaro.mcommercelib.presentation.BaseFragment;
import fr.mivaro.mcommercelib.presentation.common.QuantityAdapter;
import fr.mivaro.mcommercelib.presentation.dialogs.ConfirmDeleteDialogFragment;

/**
 * Fragment that shows cart products and give the possibility
 * to continue to cart summary and delete products
 *
 * This fragment hold the presenter as well
 */
public class CartSimplifiedFragment extends BaseFragment implements
        CartSimplifiedContract.View,
        CartSimplifiedListAdapter.CartCheckoutListener,
        QuantityAdapter.SpinnerOnItemSelectedListener.OnQuantityChangeListener,
        ConfirmDeleteDialogFragment.ConfirmDeleteCallback {

    @BindView(R.id.mc_cart_simplified_list)
    RecyclerView list;

    private CartSimplifiedListAdapter adapter;
    private CartSimplifiedContract.Presenter presenter;

    public CartSimplifiedFragment () {}

    public static CartSimplifiedFragment newInstance() {
        return new CartSimplifiedFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created once per fragment instance, before any view exists; this
        // fragment is passed in as its view.
        presenter =
                new CartSimplifiedPresenter(Injection.provideCartDataSource(),
                        Injection.provideNavigator(getFragmentManager(), getActivity()),
                        MCMManager.getInstance().getDelegate(),
                        this
                );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mc_fragment_cart_simplified, container, false);
        // Binding must come before initViews, because the list field stays null until ButterKnife
        // fills it.
        ButterKnife.bind(this, root);
        initViews();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // start runs on each resume, not only the first display, so the cart is requested again
        // after returning to this screen.
        presenter.start();
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        list.setLayoutManager(layoutManager);
    }

    @Override
    public void setPresenter(CartSimplifiedContract.Presenter presenter) {
        // Replaces the presenter created in onCreate whenever a presenter calls it.
        this.presenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        setLoading(active);
    }

    @Override
    public boolean isActive() {
        // isAdded makes the view count as active only while attached, so late presenter callbacks
        // can skip view updates.
        return isAdded();
    }

    @Override
    public void populateCart(CartModel cart) {
        // A new adapter is built for every cart. The quantity listener is set before setAdapter so
        // it is in place when rows are bound.
        adapter = new CartSimplifiedListAdapter(getActivity(), cart, this);
        adapter.setOnQuantityChangeListener(this);
        list.setAdapter(adapter);
        // The tracking tag is sent each time a cart is shown.
        sendTag();
    }

    @Override
    public void showErrorDeletingProduct() {
        Toast.makeText(getActivity(), getString(R.string.mc_massage_delete_error), Toast.LENGTH_LONG).show();
    }


    public void sendTag() {
        MCMManager.getInstance().getTracker().trackSimplifiedCart();
    }

    @Override
    public void onDeleteProduct(OrdersEntryModel.OrderEntryModel product, int position,
                                int quantityToBeRemoved) {

        if (MCMManager.getInstance().isDeviceTablet()) {
            DialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(product,
                    quantityToBeRemoved);
            // Setting the target fragment lets the dialog deliver onConfirmDelete back to this
            // fragment.
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), "confirm_dialog");
        } else {
            presenter.deleteProduct(product, quantityToBeRemoved);
        }
    }

    @Override
    public void onConfirmDelete(OrdersEntryModel.OrderEntryModel product,
                                int quantityToBeRemoved) {
        presenter.deleteProduct(product, quantityToBeRemoved);
    }

    @Override
    public void onContinueCheckout() {
        presenter.navigateToCartSummary(getActivity());
    }

    @Override
    public void onQuantityChange(OrdersEntryModel.OrderEntryModel product,
                                 int newQuantity) {
        presenter.updateQuantityOfProduct(product, newQuantity);
    }
}
