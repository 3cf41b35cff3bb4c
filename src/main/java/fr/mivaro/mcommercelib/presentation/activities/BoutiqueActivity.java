/*
 * Hosts the shop catalogue screen. The static factory methods build intents whose action
 * ("catalogue" or "product") and serialized query extra let navigateTo pick what the navigator
 * shows: a product list, or product details once a lookup finds the code. A right-side drawer
 * holds an expandable list of selectable facets backed by FiltersAdapter and a list of chosen
 * facets backed by SelectedFiltrerAdapter. The activity listens to both adapters, so every
 * selection or removal ends in updateHeaderAndFooterVisibility, which keeps the clear-all footer
 * and the placeholder entry in step. The show-result button builds a filter string from the sort
 * code, a category id and the selected facets, and hands it to the ProductsFragment in the content
 * frame.
 */
package fr.mivaro.mcommercelib.presentation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.hybris.mobile.lib.commerce.data.search.facetdata.FacetValue;

import fr.mivaro.mcommercelib.Injection;
import fr.mivaro.mcommercelib.MCMProductsQuery;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.ErrorResponse;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.data.source.ProductsDataSource;
import fr.mivaro.mcommercelib.data.source.hybris.HybrisCartDataSource;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;
import fr.mivaro.mcommercelib.presentation.filters.FiltersAdapter;
import fr.mivaro.mcommercelib.presentation.filters.SelectedFiltrerAdapter;
import fr.mivaro.mcommercelib.presentation.productDetails.ProductDetailsFragment;
import fr.mivaro.mcommercelib.presentation.products.ProductsFragment;

import java.util.HashMap;
import java.util.List;

public class BoutiqueActivity extends SherlockFragmentActivity implements FiltersAdapter.OnItemSelectedListener, SelectedFiltrerAdapter.FilterRemovedCallBack {

  /**
   * DrawerLayout which contains selected facet values and selectable facet values
   */
  private DrawerLayout mDrawerLayout = null;

  /**
   * Created in onCreate only after initViews; navigateTo and the product lookup callback both rely
   * on it being set.
   */
  private BaseNavigator navigator;

  /**
   * Selected facets which are selected by the user
   */
  private HashMap<Integer, List<FacetValue>> mSelectedFacets = new HashMap<>();

  /**
   * ListView which contains selected facets
   */
  private ListView mSelectedFiltresListView;

  /**
   * Adapter to fill selected facets into the listview
   */
  private SelectedFiltrerAdapter mSelectedFiltersAdapter;

  /**
   * The current sort code
   */
  private String mSortCode = "nombreCommandes-desc";

  /**
   * The footer which have "Unselect all button" boutton.
   */
  private View listViewFooterView;

  /**
   * ExpandableListView which contains selectable facet values
   */
  private ExpandableListView expListView;

  /**
   * Adapter to fill selectable facets
   */
  private FiltersAdapter filtersAdapter;

  /**
   * The first two values are intent actions that navigateTo compares against; the last two are
   * extra keys shared by the factory methods and navigateTo.
   */
  private static final String CATALOGUE_DEEP_LINK = "catalogue";
  private static final String PRODUCT_DEEP_LINK = "product";
  private static final String PRODUCT_ID_PARAM__DEEP_LINK = "productId";
  private static final String QUERY_PARAM__DEEP_LINK = "query";

  /**
   * The default catalogue entry filters on the mobile category query held in the string resources.
   */
  public static Intent getIntentForCatalogue(Context context) {
    MCMProductsQuery productsQuery = new MCMProductsQuery();
    productsQuery.setFilter(context.getString(R.string.query_product_category_mobile));
    return getIntentForCatalogue(context, productsQuery);
  }

  public static Intent getIntentForCatalogue(Context context, String filter) {
    MCMProductsQuery productsQuery = new MCMProductsQuery();
    productsQuery.setFilter(filter);
    return getIntentForCatalogue(context, productsQuery);
  }

  /**
   * Every intent carries its query under the "query" extra, which navigateTo reads back with
   * getSerializable and casts to MCMProductsQuery.
   */
  public static Intent getIntentForCatalogue(Context context, MCMProductsQuery productsQuery) {
    Intent intent = new Intent(context, BoutiqueActivity.class);
    intent.setAction(CATALOGUE_DEEP_LINK);
    intent.putExtra(QUERY_PARAM__DEEP_LINK, productsQuery);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }

  /**
   * The product intent also carries the default mobile query, so the extras that navigateTo reads
   * always include a query; the product code goes under "productId".
   */
  public static Intent getIntentForProductDetail(Context context, String productCode) {
    Intent intent = new Intent(context, BoutiqueActivity.class);

    MCMProductsQuery productsQuery = new MCMProductsQuery();
    productsQuery.setFilter(context.getString(R.string.query_product_category_mobile));

    intent.putExtra(QUERY_PARAM__DEEP_LINK, productsQuery);
    intent.setAction(PRODUCT_DEEP_LINK);
    intent.putExtra(PRODUCT_ID_PARAM__DEEP_LINK, productCode);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }

  /**
   * Handle sliding drawer
   */
  public void clickEventSlide() {
    // Uses the right edge, the same edge that onBackPressed checks before it handles navigation.
    if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
      mDrawerLayout.closeDrawer(Gravity.RIGHT);
    } else {
      mDrawerLayout.openDrawer(Gravity.RIGHT);
    }
  }

  public FiltersAdapter getFiltersAdapter() {
    return filtersAdapter;
  }

  /**
   * Expand the first facet groups
   */
  public void expandGroups() {
    // Expand at most the first 4 categories
    int numberOfFacetGroups = filtersAdapter.getGroupCount() > 4 ? 4 : filtersAdapter.getGroupCount();
    // With 6 facet groups, groups 0 to 3 are expanded; with 2 groups, only 0 and 1 are.
    for (int i = 0; i < numberOfFacetGroups; i++) {
      expListView.expandGroup(i);
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mc_activity_main);

    // Runs before the navigator is created and navigateTo is called, so the drawer, lists and
    // adapters already exist when the first fragment is shown.
    initViews();

    navigator = Injection.provideNavigator(getSupportFragmentManager(), this);

    navigateTo();
  }

  /**
   * Initilize views and layouts
   */
  private void initViews() {
    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

    mSelectedFiltresListView = (ListView) findViewById(R.id.selectedFiltres);

    mSelectedFiltersAdapter = new SelectedFiltrerAdapter(this, android.R.layout.simple_list_item_1);
    // Registers this activity so that removing a chip from the selected list reaches
    // onFilterRemoved.
    mSelectedFiltersAdapter.setFilterRemovedListener(this);

    // Inflated once and reused; it is attached to the list only later, by
    // updateHeaderAndFooterVisibility, when something is selected.
    listViewFooterView = getFilterFooterView();

    // Prepare and add default item in the listview
    SelectedFiltrerAdapter.ExtendedFacetValue defaultFacetValue = new SelectedFiltrerAdapter.ExtendedFacetValue(new FacetValue());
    // Seeds the selected list with one entry flagged empty; cleanAllFilters rebuilds the same
    // placeholder after clearing the list.
    defaultFacetValue.setEmpty(true);
    mSelectedFiltersAdapter.add(defaultFacetValue);

    // Set adapter to the listview
    mSelectedFiltresListView.setAdapter(mSelectedFiltersAdapter);

    // Lock drawer category sliding on mouvement
    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    Button btnShowResult = (Button) findViewById(R.id.showResult);
    // Applies the current selection and sort code to the products list, then toggles the drawer
    // through clickEventSlide.
    btnShowResult.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        filterProducts(getFiltersString());
        clickEventSlide();
      }
    });

    expListView = (ExpandableListView) findViewById(R.id.lvExp);

    // The activity is passed both as context and as OnItemSelectedListener, so every facet
    // selection calls itemSelected.
    filtersAdapter = new FiltersAdapter(this, this);
    expListView.setAdapter(filtersAdapter);
  }


  /**
   * The footer's text view acts as the clear-all button; a click unselects every facet through
   * cleanAllFilters.
   */
  private View getFilterFooterView() {
    View headerView = LayoutInflater.from(this).inflate(R.layout.selected_filter_item_footer, null, false);
    TextView emptyFilterList = (TextView) headerView.findViewById(R.id.emptyFitlerList);
    emptyFilterList.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        cleanAllFilters();
      }
    });
    emptyFilterList.setText(R.string.tout_supprimer);

    return headerView;
  }

  /**
   * Called from the footer click and from updateHeaderAndFooterVisibility when the selection count
   * drops to zero. It leaves the selected list holding only the empty placeholder.
   */
  public void cleanAllFilters() {
    // Unselect all selected facets
    filtersAdapter.cleanAll();

    // Remove all selected facets in the listview
    if (mSelectedFiltersAdapter != null) {
      mSelectedFiltersAdapter.clear();

      SelectedFiltrerAdapter.ExtendedFacetValue defaultFacetValue = new SelectedFiltrerAdapter.ExtendedFacetValue(new FacetValue());
      defaultFacetValue.setEmpty(true);
      mSelectedFiltersAdapter.add(defaultFacetValue);

      mSelectedFiltersAdapter.notifyDataSetChanged();
    }

    // Remove footer view to reset selected facets
    mSelectedFiltresListView.removeFooterView(listViewFooterView);
  }

  /**
   * Any action other than "catalogue" or "product" falls back to the product list built from the
   * query extra.
   */
  private void navigateTo() {
    String action = getIntent().getAction();
    MCMProductsQuery boutiqueQuery = (MCMProductsQuery) getIntent().getExtras().getSerializable(QUERY_PARAM__DEEP_LINK);

    if (action.equals(CATALOGUE_DEEP_LINK)) {
      navigator.navigateToProductsList(boutiqueQuery);
    } else if (action.equals(PRODUCT_DEEP_LINK)) {
      String productId = getIntent().getStringExtra(PRODUCT_ID_PARAM__DEEP_LINK);
      // The product action shows nothing at first; details open only from the getProduct success
      // callback.
      checkAndNavigateIfProductExist(productId);
    } else {
      navigator.navigateToProductsList(boutiqueQuery);
    }
  }

  /**
   * Example: with the default sort code, an empty category id and a query string Q, the filter
   * becomes ":nombreCommandes-desc:allCategories:mobile" followed by Q. An empty sort code gives
   * "::allCategories:..." instead.
   */
  private void filterProducts(String query) {
    StringBuilder builder = new StringBuilder();
    builder.append(":");

    if (!mSortCode.isEmpty()) {
      builder.append(mSortCode);
    }

    builder.append(":allCategories:");

    // The injected cart data source must be a HybrisCartDataSource, or this cast throws
    // ClassCastException.
    HybrisCartDataSource cartDataSource = (HybrisCartDataSource) Injection.provideCartDataSource();
    String categoryId = cartDataSource.getCategoryId();
    builder.append(categoryId.isEmpty() ? "mobile" : categoryId);

    if (!TextUtils.isEmpty(query)) {
      builder.append(query);
    }

    MCMProductsQuery productsQuery = new MCMProductsQuery();
    productsQuery.setFilter(builder.toString());

    Fragment productsFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame_sliding);
    // The filter is applied only when the content frame currently holds a ProductsFragment;
    // otherwise the built query is dropped.
    if(productsFragment instanceof  ProductsFragment){
      ((ProductsFragment) productsFragment).filterClicked(productsQuery);
    }
  }

  private void checkAndNavigateIfProductExist(final String productCode) {
    // The navigator is used only after the product loads, so an unknown code never reaches the
    // details screen.
    Injection.provideProductsDataSource().getProduct(productCode, new ProductsDataSource.GetProductCallback() {
      @Override
      public void onProductLoaded(ProductModel MCTProduct) {
        navigator.navigateToProductDetails(productCode);
      }

      @Override
      public void onErrorLoadingProduct(ErrorResponse errorResponse) {

      }
    });
  }

  @Override
  public void onBackPressed() {
    // Back closes an open drawer first; only with the drawer closed does it act on the fragment
    // back stack.
    if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
      mDrawerLayout.closeDrawer(Gravity.RIGHT);
    } else {
      FragmentManager supportFragmentManager = getSupportFragmentManager();
      int backStackEntryCount = supportFragmentManager.getBackStackEntryCount();
      if (backStackEntryCount == 0) {
        finish();
      } else if (backStackEntryCount == 1 && supportFragmentManager.getFragments().get(0) instanceof ProductDetailsFragment) {
        finish();
      } else {
        supportFragmentManager.popBackStack();
      }
    }
  }

  /**
   * Implement method to get selected facets from the adapter and pass them to the selected filters adapter
   */
  @Override
  public void itemSelected() {
    // Replaces the map reference with the one held by filtersAdapter rather than merging into it.
    mSelectedFacets = filtersAdapter.getSelectedFacets();
    mSelectedFiltersAdapter.updateSelectedFacets(mSelectedFacets);
    updateHeaderAndFooterVisibility();
  }

  private void updateHeaderAndFooterVisibility() {
    int size = filtersAdapter.getSelectedFacetsSize();
    // The footer is added at most once, guarded by the footer count; after that only its
    // visibility changes.
    if (size > 0 && mSelectedFiltresListView.getFooterViewsCount() == 0) {
      mSelectedFiltresListView.addFooterView(listViewFooterView);
    }

    listViewFooterView.setVisibility(size > 0 ? View.VISIBLE : View.GONE);

    // When no facet remains selected, cleanAllFilters also detaches the footer and restores the
    // placeholder entry.
    if (size == 0) {
      cleanAllFilters();
    }
  }

  public String getSortCode() {
    return mSortCode;
  }

  public void setSortCode(String mSortCode) {
    this.mSortCode = mSortCode;
  }

  public String getFiltersString() {
    // Read by the show-result button, which appends this string to the filter built in
    // filterProducts.
    return filtersAdapter.getSelectedFacetsString();
  }


  @Override
  public void onFilterRemoved(int childPosition, int groupPosition) {
    // The removal is forwarded to filtersAdapter in the same child-then-group order, and the
    // footer is refreshed from the new selection count.
    filtersAdapter.onFilterRemoved(childPosition, groupPosition);
    updateHeaderAndFooterVisibility();
  }
}
