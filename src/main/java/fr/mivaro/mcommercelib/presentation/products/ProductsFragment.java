/*
 * Shows a paged, sortable and filterable product list for one category, together with a cart bar
 * and a header bar that collapses as the list scrolls. onCreateView binds the views, wires the
 * listeners and builds the first filter string. It then creates a ProductsPresenter and starts it,
 * and the presenter answers through the ProductsContract.View methods such as showProducts,
 * populateSortsAndFacets and refreshCartInfo. The fields page, totalPages and totalProducts are
 * set by showProducts and read by the scroll listener, which asks the presenter for the next page.
 * A sort change rebuilds the query and starts again from page 0. The sort code and the facet
 * filters are kept by the hosting BoutiqueActivity and read back from it each time a filter string
 * is built.
 */
package fr.mivaro.mcommercelib.presentation.products;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hybris.mobile.lib.commerce.data.product.Product;
import com.hybris.mobile.lib.commerce.data.search.facetdata.Facet;
import com.hybris.mobile.lib.commerce.data.search.facetdata.FacetValue;
import com.hybris.mobile.lib.commerce.data.search.pagedata.Sort;

import fr.mivaro.mcommercelib.Injection;
import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.MCMProductsQuery;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.data.source.hybris.HybrisCartDataSource;
import fr.mivaro.mcommercelib.presentation.BaseFragment;
import fr.mivaro.mcommercelib.presentation.activities.BoutiqueActivity;
import fr.mivaro.mcommercelib.presentation.custom.BoutiqueItemView;
import fr.mivaro.mcommercelib.presentation.custom.CartBarView;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;
import fr.mivaro.mcommercelib.presentation.filters.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the View of ProductsContract, but builds its own presenter in onCreateView and
 * filterClicked, so a presenter passed to setPresenter is replaced by those calls.
 */
public class ProductsFragment extends BaseFragment implements ProductsContract.View {

    private final static String TAG = "ProductsFragment";

    //CONSTANTS
    private static final String QUERY_BUNDLE_ARG = "query_arg";
    /**
     * A next page is requested once the last visible position is greater than itemCount minus this
     * value; with 20 items, position 19 (greater than 18) starts the load.
     */
    private static final int NUM_ITEMS_BEFORE_PAGE_LOAD = 2;
    /**
     * Scroll deltas of 15 pixels or less, in either direction, never collapse or expand the
     * header.
     */
    private static final int MIN_Y_THRESHOLD = 15;

    /**
     * Query used for page loads from the scroll listener and for sort reloads; it is separate from
     * the query stored in the arguments, which getQueryArg reads.
     */
    private MCMProductsQuery query;

    // Spinner of sorts
    @Nullable
    @BindView(R.id.spinSorts)
    Spinner sortsList;

    //Header put the text
    @BindView(R.id.total_products_available)
    TextView totalProductsTextView;

    @Nullable
    @BindView(R.id.categoryName)
    CustomTextView categoryNameTxtView;

    // Facet & Sort bar container
    @Nullable
    @BindView(R.id.gridLayoutHeaderContainer)
    GridLayout mGridHeaderView;

    //  Scroll to top
    @Nullable
    @BindView(R.id.fabButton)
    RelativeLayout overScrollView;

    // Sort button use to clic
    @Nullable
    @BindView(R.id.btn_sort)
    TextView btnSort;

    /**
     * Set in initViews from getCartBarView; it may be null, so each use checks it first.
     */
    CartBarView cartBarView;

    // The current presenter. Updated via 'setPresenter(Presenter)}
    private ProductsContract.Presenter presenter;

    /**
     * Create a new ProductsFragment with arguments
     *
     * @param query the query use to request the category.
     * @return a new instance of ProductsFragment
     */
    public static ProductsFragment newInstance(MCMProductsQuery query) {
        // The query is stored as a Serializable argument so that getQueryArg can read it back.
        ProductsFragment fragment = new ProductsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(QUERY_BUNDLE_ARG, query);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Using Butterknife to bind each view
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Assigned only in setupSearchView; updateProductListFromSearch needs it to be set already.
     */
    SearchView searchView;

    private ProductListAdapter adapter;

    /**
     * Last text submitted in the search view.
     */
    private String mCurrentSearchText;

    /**
     * Gate for the sort spinner: while false, the next onItemSelected only sets it to true and
     * reloads nothing. populateSortsAndFacets sets it to false before its own setSelection, so
     * that selection does not trigger a second load.
     */
    boolean shouldCallWs = false;

    /**
     * Header height, read on the first scroll event because it is only known after layout; -1
     * until then, and onShow expands the header back to it.
     */
    int initialHeight = -1;

    /**
     * Index of the next page to request; showProducts sets it to the delivered page plus one and a
     * sort change sets it back to 0.
     */
    private int page = 0;

    /**
     * Total product count from the last showProducts; paging stops once the adapter holds this
     * many products.
     */
    private long totalProducts = 0;

    /**
     * Page count from the last showProducts; no page is requested once page reaches it.
     */
    private int totalPages = 0;

    /**
     * Listener for clicks on cart bar.
     */
    private View.OnClickListener cartBarListener = new View.OnClickListener() {
        // Opening the cart is left to the presenter.
        @Override
        public void onClick(View v) {
            presenter.openCart();
        }
    };

    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        // The cast requires a BoutiqueActivity host; any other host makes this click throw a
        // ClassCastException.
        @Override
        public void onClick(View v) {
            //Tell the activity to slide the filters panel
            ((BoutiqueActivity)getActivity()).clickEventSlide();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        presenter.refreshCart();
    }

    private MCMProductsQuery getQueryArg() {
        // Reads back the query stored by newInstance.
        return (MCMProductsQuery) getArguments().getSerializable(QUERY_BUNDLE_ARG);
    }

    /**
     * Puts the submitted text into the argument query as its filter, clears the list views and
     * loads page 0; blank text does nothing.
     */
    protected void updateProductListFromSearch() {

        if (StringUtils.isNotBlank(mCurrentSearchText)) {

            //Hide the keyboard
            searchView.clearFocus();

            //Construct the search query
            MCMProductsQuery productsQuery = getQueryArg();

            // append the search text to the query
            productsQuery.setFilter(mCurrentSearchText);

            //clear the recycler view
            recyclerView.removeAllViewsInLayout();

            //dispatch the query
            presenter.loadProducts(0);
        }
    }

    @Override
    public void setPresenter(@NonNull ProductsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mc_fragment_shop_list, container, false);
        ButterKnife.bind(this, root);


        initViews();

        // The cast needs the cart data source to be a HybrisCartDataSource.
        String categoryId = ((HybrisCartDataSource) Injection.provideCartDataSource()).getCategoryId();

        // An empty category id falls back to "mobile".
        if (categoryId.isEmpty()) {
            categoryId = "mobile";
        }

        query = new MCMProductsQuery();

        // With sort code "relevance", category "phones" and no filters, the filter is
        // ":relevance:allCategories:phones"; any host filter string is appended as is.
        StringBuilder filter = new StringBuilder();
        filter.append(':');
        filter.append(getPersistedSortCode());
        filter.append(':');
        filter.append("allCategories").append(':').append(categoryId);

        if (!TextUtils.isEmpty(getFiltersString()))
            filter.append(getFiltersString());

        query.setFilter(filter.toString());

        // The presenter is built here with the query just made; it reports back through this
        // class's View methods.
        presenter = new ProductsPresenter(this, Injection.provideProductsDataSource(), Injection.provideCartDataSource(),
                Injection.provideNavigator(getFragmentManager(), getActivity()), query);
        presenter.start();

        // The category is tracked here only when the device is not a tablet.
        if (!MCMManager.getInstance().isDeviceTablet())
            MCMManager.getInstance().getTracker().trackCategory(
                    ((HybrisCartDataSource) Injection.provideCartDataSource()).getCategoryName());

        return root;
    }

    private String getPersistedSortCode() {
        // The sort code is read from the BoutiqueActivity host; with any other host it is empty
        // and the filter starts with "::".
        if (getActivity() instanceof BoutiqueActivity) {
            return ((BoutiqueActivity) getActivity()).getSortCode();
        } else {
            return "";
        }
    }

    private void initViews() {

        if (btnSort != null) {
            btnSort.setOnClickListener(filterClickListener);
        }

        //Setup the spinners with the listener
        if (sortsList != null) {
            // This listener rebuilds the query and reloads from page 0 when the user picks a sort.
            sortsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                           int position, long id) {

                    // The first selection after the gate closes only reopens it (see
                    // shouldCallWs).
                    if (!shouldCallWs) {
                        shouldCallWs = true;
                    } else {
                        // A fresh query with the same filter shape as in onCreateView, but with
                        // the newly chosen sort code stored in the host first.
                        query = new MCMProductsQuery();
                        Sort sort = (Sort) parentView.getItemAtPosition(position);

                        StringBuilder filter = new StringBuilder();
                        filter.append(':');
                        filter.append(persistAndLoadSelectedSort(sort.getCode()));
                        filter.append(':');
                        String categoryId = ((HybrisCartDataSource) Injection.provideCartDataSource()).getCategoryId();
                        filter.append("allCategories").append(':')
                                .append(categoryId.isEmpty() ? "mobile" : categoryId);

                        if (!TextUtils.isEmpty(getFiltersString()))
                            filter.append(getFiltersString());

                        query.setFilter(filter.toString());

                        // Starting again at page 0 makes showProducts clear the list before adding
                        // the new results.
                        page = 0;

                        presenter.loadProducts(query, page);

                        MCMManager.getInstance().getTracker().trackSort(sort.getCode());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // do nothing
                }
            });
        }


        //Initialize the action bar
        initActionBarWithTitleAndHomeAndBackButtonWithCartAndQuantityCart(getString(R.string.mc_shop_title));

        // initialise the view of the cart bar with the content of the cart
        cartBarView = getCartBarView();

        // The scroll listener reads this layout manager to find the last visible item.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);

        // The listener does two jobs on each scroll: it collapses or expands the header, then
        // loads the next page near the end of the list.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mGridHeaderView != null) {
                    if (initialHeight == -1) {
                        initialHeight = mGridHeaderView.getHeight();
                    }

                    // The header is left alone for small deltas and while the last item is
                    // visible.
                    if (Math.abs(dy) > MIN_Y_THRESHOLD && !recyclerViewCantScroll()) {
                        toggleHeaderGroupView(dy);
                    }
                }
                // Paging waits while a load is running and stops once every product is loaded or
                // no page is left; with totalPages 3, after page 2 is shown page becomes 3 and
                // nothing more is requested.
                if (!loading && adapter.getProductCount() < totalProducts) {
                    if (page < totalPages) {
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        if (lastVisibleItemPosition > adapter.getItemCount() - NUM_ITEMS_BEFORE_PAGE_LOAD) {
                            presenter.loadProducts(query, page);
                        }
                    }
                }

            }
        });

        // The adapter starts empty and is filled by showProducts.
        adapter = new ProductListAdapter(getActivity(), new ArrayList<Product>());
        adapter.setOnItemClickListener(productListener);
        adapter.setOnProductAddListener(addProductListener);

        recyclerView.setAdapter(adapter);

        // set the listener of the cart bar
        if (cartBarView != null) {
            cartBarView.setOnClickListener(cartBarListener);
        }

        if (overScrollView != null) {
            overScrollView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The scroll-to-top button scrolls the list back smoothly to the first item
                    // and reports the action to the tracker.
                    recyclerView.smoothScrollToPosition(0);
                    MCMManager.getInstance().getTracker().trackTopList();
                }
            });
        }
    }

    /**
     * True when the last adapter item is visible; with no items both sides are -1
     * (RecyclerView.NO_POSITION and 0 - 1), so it is also true.
     */
    private boolean recyclerViewCantScroll() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1;
    }


    /**
     * A positive dy (moving toward the end of the list) collapses a visible header, and a negative
     * dy expands a hidden one; the visibility checks stop repeated deltas of the same sign from
     * restarting an animation.
     */
    private void toggleHeaderGroupView(int dy) {

        //Scrolled to far end
        if (dy > 0) {
            if (mGridHeaderView.getVisibility() == View.VISIBLE) {
                onHide();
            }
        }
        //Scrolled to the far top
        else if (dy < 0) {
            if (mGridHeaderView.getVisibility() == View.GONE) {
                onShow();
            }
        }

        Log.d(TAG, "no action");
    }

    /**
     * Kept so later calls can check whether an animation has ended and cancel it.
     */
    ExpandCollapseLayoutAnimation expandAnimation = null;
    ExpandCollapseLayoutAnimation collapseAnimation = null;

    /**
     * Function to expand view
     */
    void onShow() {
        Log.d(TAG, "onShow");
        // A new expand starts only if none has run or the last one has ended.
        if (expandAnimation == null || expandAnimation.hasEnded()) {
            // The header is made visible first so that its growing height can be seen.
            mGridHeaderView.setVisibility(View.VISIBLE);
            //Create an instance of the expand animation
            expandAnimation = new ExpandCollapseLayoutAnimation(mGridHeaderView, initialHeight, 0);
            expandAnimation.setFillAfter(true);
            expandAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The scroll-to-top button is hidden as soon as the header starts to expand.
                    overScrollView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            //Start the animation
            mGridHeaderView.startAnimation(expandAnimation);
        }
    }


    /**
     * Function to Collapse View
     */
    void onHide() {
        Log.d(TAG, "onHide");

        // A running collapse is left to finish.
        if (collapseAnimation != null && !collapseAnimation.hasEnded()) {
            return;
        }
        // Any running expand is cancelled before the header is collapsed, so two
        // animations never drive its height at once.
        cancelAllAnimation();
        //Create an instance of the collapse animation
        collapseAnimation = new ExpandCollapseLayoutAnimation(mGridHeaderView, 0, mGridHeaderView.getMeasuredHeight());
        collapseAnimation.setFillAfter(true);
        collapseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The header becomes GONE only after the collapse ends, which is the state
                // toggleHeaderGroupView needs before it can expand it again.
                mGridHeaderView.setVisibility(View.GONE);
                overScrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        //Start the animation
        mGridHeaderView.startAnimation(collapseAnimation);
    }

    /**
     * Animation that changes a view's height by writing it into the layout params on each frame,
     * over 400 ms with an accelerate-decelerate curve.
     */
    public class ExpandCollapseLayoutAnimation extends Animation {
        View target;
        final int targetHeight;
        int startHeight;

        ExpandCollapseLayoutAnimation(View targetView, final int _targetHeight, int _startHeight) {
            this.target = targetView;
            targetHeight = _targetHeight;
            startHeight = _startHeight;
            setInterpolator(new AccelerateDecelerateInterpolator());
            setDuration(400);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            int newHeight;
            // The height changes linearly from start to target in the interpolated time. With
            // start 0, target 120 and time 0.5, the height is 60.
            newHeight = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);

            // The height is written to the layout params and a layout requested, so the parent
            // measures the view again on every frame.
            target.getLayoutParams().height = newHeight;
            target.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Returning true tells the framework that this animation changes the view's bounds.
            return true;
        }
    }

    /**
     * Cancels any expand and collapse animation that has been created.
     */
    private void cancelAllAnimation() {
        Log.d(TAG, "cancelAllAnimation");
        if (expandAnimation != null) {
            expandAnimation.cancel();
        }
        if (collapseAnimation != null) {
            collapseAnimation.cancel();
        }
    }

    /**
     * @return filters string
     */
    private String getFiltersString() {
        // The filter string comes from a BoutiqueActivity host; with any other host it is empty
        // and nothing is appended.
        if (getActivity() instanceof BoutiqueActivity) {
            return ((BoutiqueActivity) getActivity()).getFiltersString();
        } else {
            return "";
        }
    }

    /**
     * @param sort the selected sort code
     * @return sorts string
     */
    private String persistAndLoadSelectedSort(String sort) {
        // Stores the sort in the host when none is stored or it differs, then returns what the
        // host reports; with a host that is not a BoutiqueActivity it returns "".
        String selectedSort;
        if (getActivity() instanceof BoutiqueActivity) {
            BoutiqueActivity activity = ((BoutiqueActivity) getActivity());

            String sortToPersist = activity.getSortCode();
            if (sortToPersist != null) {
                // check if sort selected is new
                if (!sortToPersist.equals(sort)) {
                    activity.setSortCode(sort);
                }
            } else {
                // activity's sort code is null (not sorted yet)
                activity.setSortCode(sort);
            }
            selectedSort = activity.getSortCode();

        } else {
            Log.d(TAG, "will never happened");
            selectedSort = "";
        }
        return selectedSort;
    }

    /**
     * Connects the search view to the host activity's searchable setup and handles submitted
     * queries.
     */
    private void setupSearchView(View root) {
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) root.findViewById(R.id.searchView);

        SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
        searchView.setSearchableInfo(info);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // True means the listener handled the query; false lets the SearchView also run
                // its default search action.
                boolean result = true;

                mCurrentSearchText = s;

                // Text shorter than 4 characters is rejected: "tea" shows the toast, "teas" is
                // searched.
                if (mCurrentSearchText.length() < 4) {
                    Toast.makeText(getActivity(), "Your search query must not be less than 3 characters", Toast.LENGTH_LONG)
                            .show();

                } else {

                    // Text of 4 or more spaces passes the length check but is blank, so nothing is
                    // searched.
                    if (StringUtils.isNotBlank(mCurrentSearchText)) {
                        updateProductListFromSearch();
                    }

                    result = false;
                }

                return result;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Text changes are consumed without any live filtering.
                return true;
            }
        });
    }

    @Override
    public boolean isActive() {
        // Lets the presenter tell whether the fragment is still added before it updates the views.
        return isAdded();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Loading state is handled by BaseFragment's setLoading.
        setLoading(active);
    }

    @Override
    public void populateSortsAndFacets(List<Sort> sorts, List<Facet> facets) {
        // The spinner is filled only while it has no children; the sort the server marks as
        // selected is then selected with the gate closed, so that selection does not reload the
        // list.
        if (sortsList.getChildCount() == 0 && !sorts.isEmpty()) {
            SortsListAdapter adapter = new SortsListAdapter(getActivity(), R.layout.simple_spinner_item, sorts);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            sortsList.setAdapter(adapter);

            for (int i = 0; i < sorts.size(); i++) {
                if (sorts.get(i).getSelected()) {
                    shouldCallWs = false;
                    sortsList.setSelection(i);
                    break;
                }
            }
        }

        // Facets are loaded into the host's filter panel only while it has no groups; each facet
        // becomes a Group, and its values are stored under its name, so a repeated name keeps only
        // the later facet's values.
        if (((BoutiqueActivity) getActivity()).getFiltersAdapter().getGroupCount() == 0 &&
                facets != null && !facets.isEmpty()) {
            HashMap<String, List<FacetValue>> facetsValues = new HashMap<>();
            ArrayList<Group> groups = new ArrayList<>();

            for (int i = 0; i < facets.size(); i++) {
                groups.add(new Group(facets.get(i).getName(), facets.get(i).getMultiSelect()));
                facetsValues.put(facets.get(i).getName(), facets.get(i).getValues());
            }

            ((BoutiqueActivity) getActivity()).getFiltersAdapter().setFilters(groups, facetsValues);
            ((BoutiqueActivity) getActivity()).expandGroups();
        }


    }

    @Override
    public void showLoadingProductsError() {
        // The loading indicator is turned off before the error screen is opened.
        setLoadingIndicator(false);
        presenter.openErrorScreen();
    }

    @Override
    public void showProducts(List<Product> products, long totalProducts,int currentPage, int totalPages) {
        // The totals are stored for the paging checks in the scroll listener.
        this.totalProducts = totalProducts;
        this.totalPages = totalPages;

        // Page 0 replaces the list, which is what a sort or search reload needs; later pages are
        // appended.
        if(currentPage == 0){
            adapter.cleanProductsList();
        }

        adapter.addProducts(products);
        // After page 0 is shown, page becomes 1, which is the next page the scroll listener asks
        // for.
        page= currentPage+1;

        // The count text is updated only when the category name view exists.
        if (categoryNameTxtView != null) {
            String categoryName = ((HybrisCartDataSource) Injection.provideCartDataSource()).getCategoryName();
            categoryNameTxtView.setText(String.format(getString(R.string.mc_category_name), categoryName));

            totalProductsTextView.setText(String.format(getString(R.string.mc_products_count),
                    totalProducts));
        }
    }

    @Override
    public void showEmptyProducts(int currentPage, int totalPages) {
        // Empties the list and shows a toast; page and the totals keep their old values.
        adapter.cleanProductsList();
        adapter.addProducts(new ArrayList<Product>());
        Toast.makeText(getActivity(), getString(R.string.mc_no_products_added), Toast.LENGTH_SHORT).show();
    }

    /**
     * Updates the associated cart bar view according to the cart
     *
     * @param cart the current cart
     */
    @Override
    public void refreshCartInfo(CartModel cart) {
        // The cart bar is optional; the presenter is still told the total unit count.
        if (cartBarView != null) {
            cartBarView.setCart(cart);
        }
        presenter.onUpdateCart(cart.getTotalUnitCount());
    }

    @Override
    public void showLoadingCartError() {
        presenter.openErrorScreen();
    }

    @Override
    public void showErrorAddingProduct(String errorMessage) {
        // The message is shown exactly as received.
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onProductAdded(Product product, int quantity) {
        //Show popup with information about number of new products

        //Tell to refresh the cart view
        presenter.refreshCart();

        String addedProductsString;
        // A quantity of 1 uses the singular text, and any other quantity, 0 included, uses the
        // plural; either one is formatted with the quantity.
        if (quantity == 1) {
            addedProductsString = getString(R.string.mc_product_added);
        } else {
            addedProductsString = getString(R.string.mc_products_added);
        }

        Toast.makeText(getActivity(), String.format(addedProductsString, quantity),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void returnHome() {
        // Going home is left to the presenter.
        presenter.returnHome();
    }

    /**
     * A tap on a product opens its details, looked up by the product code.
     */
    private BoutiqueItemView.OnItemSelectedListener productListener = new BoutiqueItemView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(String productCode) {
            //Tell the presenter to open the product detail for the given product
            presenter.openProductDetails(productCode);

        }
    };

    /**
     * Adding from the list goes through the presenter, which reports back through onProductAdded
     * or showErrorAddingProduct, and the action is tracked.
     */
    private BoutiqueItemView.OnProductAddListener addProductListener = new BoutiqueItemView.OnProductAddListener() {

        @Override
        public void onProductAdded(ProductModel product, int quantity) {
            //Tell the presenter to add the specified product clicked
            presenter.addProduct(product, quantity);
            MCMManager.getInstance().getTracker().trackAddProductFromList();
        }
    };

    /**
     * Replaces the presenter and the current query with ones for the given query and starts the
     * new presenter; later page loads and sort reloads go through them.
     */
    public void filterClicked(MCMProductsQuery query) {
        presenter = new ProductsPresenter(this, Injection.provideProductsDataSource(), Injection.provideCartDataSource(),
                Injection.provideNavigator(getFragmentManager(), getActivity()), query);
        this.query = query;
        presenter.start();
    }
}
