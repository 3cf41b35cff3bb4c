/*
 * Hosts the categories screen: it inflates the list layout, binds views with ButterKnife, and
 * builds a CategoriesPresenter and a CategoriesAdapter. It then calls the presenter's start, which
 * calls back through populateCategories to load categories parsed from config XML. A click on a
 * row sends a catalog filter to the presenter and stores the chosen category's id and name on the
 * cart data source, while a click on the cart bar opens the cart. On resume the cart is reloaded,
 * and the loaded cart updates the cart bar and the reported item count.
 */
package fr.mivaro.mcommercelib.presentation.categories;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hybris.mobile.lib.commerce.data.catalog.CategoryHierarchy;
import com.hybris.mobile.lib.commerce.data.product.Product;

import fr.mivaro.mcommercelib.Injection;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.source.hybris.HybrisCartDataSource;
import fr.mivaro.mcommercelib.presentation.BaseFragment;
import fr.mivaro.mcommercelib.presentation.custom.CartBarView;
import fr.mivaro.mcommercelib.presentation.dialogs.ProgressDialogFragment;
import fr.mivaro.mcommercelib.utilities.ProductCategoriesXmlParser;

import java.util.List;

public class CategoriesFragment extends BaseFragment implements CategoriesAdapter.OnItemClickListener, CategoriesContract.View {

    private final static String TAG = "CategoriesFragment";

    private CategoriesAdapter mAdapter;

    @BindView(R.id.list)
    RecyclerView mList;

    private CategoriesContract.Presenter mPresenter;

    private ProgressDialogFragment mProgressDialogFragment;

    CartBarView cartBarView;

    public static CategoriesFragment newInstance() {
        return new CategoriesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mc_fragment_categories, container, false);

        // Binding must run before initViews, because initViews configures mList.
        ButterKnife.bind(this, view);

        // initViews creates mPresenter, so start can only be called after it.
        initViews();

        mPresenter.start();

        return view;
    }

    public void initViews() {
        initActionBarWithTitleAndHomeAndBackButtonWithCartAndQuantityCart(getString(R.string.mc_category));

        cartBarView = getCartBarView();

        // The presenter's constructor calls setPresenter on this fragment, which assigns
        // mPresenter as well.
        mPresenter = new CategoriesPresenter(this,
                Injection.provideProductsDataSource(),
                Injection.provideCartDataSource(),
                Injection.provideNavigator(getFragmentManager(), getActivity())
        );

        mList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mList.setLayoutManager(layoutManager);

        mAdapter = new CategoriesAdapter();
        mAdapter.setOnItemClickListener(this);
        mList.setAdapter(mAdapter);

        // The code allows for the bar to be absent, so the cart bar listener is attached only when
        // a bar is returned.
        if (cartBarView!=null){
            cartBarView.setOnClickListener(cartBarListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the cart each time the fragment resumes, so the cart bar and the reported count
        // are brought up to date.
        mPresenter.refreshCart();
    }

    @Override
    public void refreshCartInfo(CartModel cart) {
        if (cartBarView!=null){
            cartBarView.setCart(cart);
        }
        mPresenter.onUpdateCart(cart.getTotalUnitCount());
    }

    @Override
    public void showLoadingCartError() {
        mPresenter.openErrorScreen();
    }


    @Override
    public void onItemClicked(CategoryHierarchy category) {
        if (category != null){
            Log.d(TAG, "category ID: " + category.getId());
            Log.d(TAG, "category Name: " + category.getName());
        }

        // The filter string puts "::allCategories:" in front of the category id; for example, id
        // 42 gives "::allCategories:42". The id and name are then stored on the cart data source.
        mPresenter.navigateToCatalogById("::allCategories:" + category.getId());
        ((HybrisCartDataSource) Injection.provideCartDataSource()).setCategoryId(category.getId());
        ((HybrisCartDataSource) Injection.provideCartDataSource()).setCategoryName(category.getName());
    }

    @Override
    public void setPresenter(CategoriesContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void showProgressDialog() {
        FragmentManager fm = getFragmentManager();
        // Any dialog already registered under this tag is removed before a new one is shown.
        Fragment prev = fm.findFragmentByTag("ProgressDialogFragment");
        if (prev != null) {
            FragmentTransaction tr = fm.beginTransaction();
            tr.remove(prev).commit();
        }
        mProgressDialogFragment = ProgressDialogFragment.newInstance();
        mProgressDialogFragment.show(fm, "ProgressDialogFragment");
    }

    private void dismissProgressDialog() {
        // Expects showProgressDialog to have run first, because that method sets
        // mProgressDialogFragment.
        mProgressDialogFragment.dismiss();
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void populateCategories() {
        // Categories come from the app's config XML through ProductCategoriesXmlParser, not from
        // the presenter's data sources. A null or empty result leaves the adapter unchanged.
        List<CategoryHierarchy> subcategories = getSubcategories();
        if (subcategories != null && !subcategories.isEmpty()) {
            mAdapter.setCategories(subcategories);
        }
    }

    private List<CategoryHierarchy> getSubcategories() {
        return ProductCategoriesXmlParser.parseAndLoadCategoriesFromConfigXml(getActivity());
    }

    @Override
    public void showErrorPopulatingCategories(String error) {
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProductAdded(Product product, int quantity) {
        // The cart is reloaded first. The toast then uses the singular string when quantity is 1
        // and the plural string otherwise, formatting the quantity into it; for example, 3 goes
        // into mc_products_added.
        mPresenter.refreshCart();
        String toastMsg;
        if (quantity == 1){
            toastMsg = getString(R.string.mc_product_added);
        } else {
            toastMsg = getString(R.string.mc_products_added);
        }
        Toast.makeText(getActivity(), String.format(toastMsg, quantity), Toast.LENGTH_SHORT).show();
    }

    /**
     * Declared as a field so that initViews can attach it to the cart bar.
     */
    private View.OnClickListener cartBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPresenter.openCart();
        }
    };

    @Override
    protected void returnHome() {
        mPresenter.returnHome();
    }
}
