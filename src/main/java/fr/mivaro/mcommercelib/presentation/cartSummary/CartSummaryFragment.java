/*
 * Shows the cart summary screen: it renders what the presenter reports and forwards clicks from
 * the cart list adapter and its dialogs back to the presenter. A presenter must be set through
 * setPresenter before onResume, because onResume calls presenter.start() and almost every callback
 * goes straight to the presenter. The cart and voucher fields keep the latest values the presenter
 * pushed, and the add-voucher button uses the voucher field to choose between editing and adding.
 * Tablets and phones differ: tablets get an in-layout bar and a confirm dialog before a product is
 * deleted, while phones use the action bar, delete at once and ask for vouchers after each cart
 * update.
 */
package fr.mivaro.mcommercelib.presentation.cartSummary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hybris.mobile.lib.commerce.data.voucher.Voucher;

import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.OrdersEntryModel;
import fr.mivaro.mcommercelib.presentation.BaseFragment;
import fr.mivaro.mcommercelib.presentation.common.QuantityAdapter;
import fr.mivaro.mcommercelib.presentation.dialogs.ConfirmDeleteDialogFragment;
import fr.mivaro.mcommercelib.presentation.voucher.VoucherTabletFragment;

/**
 * Fragment that handles the cart summary view and action
 */
public class CartSummaryFragment extends BaseFragment implements CartSummaryContract.View, CartListAdapter.CartCheckoutListener, CartListAdapter.OnInfoClickListener, QuantityAdapter.SpinnerOnItemSelectedListener.OnQuantityChangeListener, CartListAdapter.OnProductClickListener, ConfirmDeleteDialogFragment.ConfirmDeleteCallback, VoucherTabletFragment.ConfirmVoucherCallback, CartListAdapter.ConfirmVoucherCallback {

    /**
     * Set by setPresenter, which the presenter's constructor calls on itself; it must be non-null
     * before onResume or any click handler runs.
     */
    private CartSummaryContract.Presenter presenter;

    /**
     * Filled by ButterKnife.bind in onCreateView, so it can only be used after that call.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Built in initViews from the cart field, which is null the first time the view is created;
     * populateCart later sends the real data through setCart.
     */
    private CartListAdapter adapter;

    private CartModel cart;
    /**
     * Latest voucher from populateVoucher, or null after populateNoVoucher; the add-voucher click
     * edits it when set and adds a new one when null.
     */
    private Voucher voucher;

    /**
     * Holds this fragment so the anonymous click listener in initViews can pass it as the caller,
     * since this inside that listener is the listener itself.
     */
    private Fragment mFragment;


    /**
     * Returns a new instance of the fragment.
     * @return newInstance
     */
    public static CartSummaryFragment newInstance() {
        return new CartSummaryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.mc_fragment_cart_detail, container, false);
        // Binding has to come before initViews, which configures recyclerView.
        ButterKnife.bind(this, view);
        mFragment = this;

        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting here reloads the cart each time the fragment comes back to the foreground, not
        // just the first time it is shown.
        presenter.start();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    private void initViews(View view) {

        // UI
        if (MCMManager.getInstance().isDeviceTablet()) {
            // init bar
            View cartBar = view.findViewById(R.id.cart_bar);
            // Tablet only: shows the cart bar inside the layout and wires its back button to
            // presenter.goHome().
            cartBar.setVisibility(View.VISIBLE);
            TextView cartBarTitle = (TextView) view.findViewById(R.id.header_title);
            cartBarTitle.setText(getString(R.string.mc_cart_detail));
            ImageView btnBack = (ImageView) view.findViewById(R.id.btn_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.goHome();
                }
            });
        }
        else {
            // Phones use the activity's action bar, with close and back buttons, in place of the
            // in-layout bar.
            initActionBarWithTitleAndCloseAndBackButton(getString(R.string.mc_cart_detail));
        }

        // RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // This fragment is passed for two of the listener roles it implements; the remaining
        // listeners are attached on the lines below.
        adapter = new CartListAdapter(getActivity(), cart, this, this);
        adapter.setOnInfoClickListener(this);
        adapter.setOnAddVoucherClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a known voucher the user edits it; otherwise addNewVoucher runs, and the
                // presenter may refuse it with an alert if the cart has no units or the user is
                // logged out.
                if (voucher != null) {
                    presenter.editVoucher(voucher, mFragment);
                }
                else {
                    presenter.addNewVoucher(mFragment);
                }
            }
        });
        adapter.setOnQuantityChangeListener(this);
        adapter.setOnProductClickListener(this);
        recyclerView.setAdapter(adapter);
    }


    // Base methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void setPresenter(CartSummaryContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void close() {
        presenter.closeCart();
    }


    // Interface methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void populateCart(CartModel cart) {
        this.cart = cart;
        // Stores the cart before handing it to the adapter so the fragment and the list show the
        // same cart.
        adapter.setCart(cart);

        if (!MCMManager.getInstance().isDeviceTablet()) {
            // Phone only, because on a tablet presenter.start() has already requested the vouchers
            // itself before loading the cart.
            presenter.reloadVouchers();
        }
    }

    @Override
    public void onErrorLoadingCart(String msg) {
        // The message is not shown; any cart error that ErrorHelper did not handle leads to the
        // error screen.
        presenter.openErrorScreen();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        setLoading(active);
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void populateVoucher(Voucher voucher) {
        this.voucher = voucher;
        adapter.setPromoCodeActive(voucher);
    }

    @Override
    public void populateNoVoucher() {
        this.voucher = null;
        // Clearing the field sends the next add-voucher click to the add flow; on phones the
        // adapter's voucher text is also reset to its default.
        adapter.setPromoCodeActive(this.voucher);
        if (!MCMManager.getInstance().isDeviceTablet()) {
            adapter.defaultVoucherStatement();
        }
    }

    @Override
    public void showAlertNoProductsOnCart() {
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(getActivity(), R.string.mc_no_products_in_cart, duration);
        toast.show();
    }

    @Override
    public void showAlertNotLoggedIn() {
        // Delegates to the presenter, which records the event and shows the register-or-login
        // dialog.
        presenter.launchLoginDialog();
    }

    @Override
    public void onVoucherSuccessfullyApplied(String voucherCode) {
        adapter.activatedByUserVoucherStatement(voucherCode);
        // Restarting reloads the cart so its totals include the voucher; on tablets the voucher
        // list is reloaded too.
        presenter.start();
    }

    @Override
    public void onErrorSettingVoucher(String msg) {
        // The msg argument is ignored; the voucher text is reset and a fixed long toast is shown.
        adapter.defaultVoucherStatement();
        Toast toast = Toast.makeText(getContext(), "Erreur lors de la demande", Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onVoucherDeleted(String voucher) {
        adapter.defaultVoucherStatement();
        // Restarting reloads the cart so the totals no longer include the removed voucher.
        presenter.start();
    }

    @Override
    public void onErrorDeletingVoucher(String msg) {
        presenter.showErrorScreen();
    }

    @Override
    public void onApplyingWrongVoucher(String voucher) {
        // The Voucher is built only for display, with the wrong-code message as its code; the
        // voucher field is left as it was, so the add-voucher button keeps its previous behaviour.
        Voucher wrongVoucher = new Voucher();
        wrongVoucher.setCode(getActivity().getString(R.string.mc_wrong_voucher_code));
        adapter.setPromoCodeActive(wrongVoucher);
        adapter.wrongVoucherStatement();
    }

    @Override
    public void onErrorGettingVouchers(String msg) {
        presenter.showErrorScreen();
    }

    @Override
    public void onQuantityChange(OrdersEntryModel.OrderEntryModel orderEntryModel, int newQuantity) {
        presenter.updateQuantityOfProduct(orderEntryModel, newQuantity);
    }

    @Override
    public void onProductClicked(String productCode) {
        presenter.showProductDetails(productCode);
    }

    @Override
    public void onContinueCheckout() {
        presenter.continueCheckout();
    }

    @Override
    public void onInfoClick() {
        presenter.openDeliveryInfoScreen();
    }

    @Override
    public void onDeleteProduct(OrdersEntryModel.OrderEntryModel orderEntryModel, int position, int quantity) {
        // On tablets the deletion waits for the user to confirm in a dialog; on phones the product
        // is deleted at once. The position argument is not used.
        if (MCMManager.getInstance().isDeviceTablet()) {
            DialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(orderEntryModel, quantity);
            // Making this fragment the target lets the dialog call back onConfirmDelete here; the
            // request code 0 is not read anywhere else.
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), "confirm_dialog");
        }
        else {
            presenter.deleteProduct(orderEntryModel, quantity);
        }
    }

    @Override
    public void onConfirmDelete(OrdersEntryModel.OrderEntryModel orderEntryModel, int quantity) {
        presenter.deleteProduct(orderEntryModel, quantity);
    }

    @Override
    public void onConfirmDeleteVoucher() {
        // Phones delete the remembered voucher through the presenter; tablets only reload the
        // voucher list.
        if (!MCMManager.getInstance().isDeviceTablet()) {
            presenter.deleteVoucher();
        }
        else {
            presenter.reloadVouchers();
        }
    }

    @Override
    public void onConfirmAddVoucher(String voucherCode) {
        // The login check happens before any request, so a logged-out user gets the login dialog
        // and the code is never sent.
        if (presenter.isUserLoggedIn()) {
            presenter.validateVoucher(voucherCode);
        }
        else {
            showAlertNotLoggedIn();
        }
    }

    @Override
    public void onConfirmAddVoucher() {
        // This no-argument version sends no code: phones restart the presenter, which reloads the
        // cart, and tablets only reload the voucher list.
        if (!MCMManager.getInstance().isDeviceTablet()) {
           presenter.start();
        }
        else {
            presenter.reloadVouchers();
        }
    }
}
