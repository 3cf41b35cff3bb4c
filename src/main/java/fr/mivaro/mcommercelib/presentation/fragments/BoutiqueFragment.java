/*
 * Hosts the shop's product list: it inflates a container layout, then in onViewCreated builds a
 * navigator on its child fragment manager and asks it to show a product list. The query comes from
 * the fragment arguments when newInstance was given one. Otherwise it is built from a default
 * category filter string resource. onCategorySelected later replaces the list with one filtered on
 * the chosen category id, using the same navigator, so it only works once the view has been
 * created.
 */
package fr.mivaro.mcommercelib.presentation.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hybris.mobile.lib.commerce.data.catalog.CategoryHierarchy;

import fr.mivaro.mcommercelib.Injection;
import fr.mivaro.mcommercelib.MCMProductsQuery;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;

/**
 * Liste des produits de la boutique
 *
 */
public class BoutiqueFragment extends Fragment {

    /**
     * Key under which newInstance stores the query and getQueryArg reads it back.
     */
    private static final String QUERY_BUNDLE_ARG = "query_bundle_arg";

    private BaseNavigator navigator;

    public static Fragment newInstance(){
        // Stores a null query, which getQueryArg treats as absent, so the default filter is used.
        return newInstance(null);
    }

    public static Fragment newInstance(final MCMProductsQuery query){
        Bundle args = new Bundle();
        args.putSerializable(QUERY_BUNDLE_ARG, query);

        Fragment boutiqueFragment = new BoutiqueFragment();
        boutiqueFragment.setArguments(args);

        return boutiqueFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.mc_activity_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The navigator is only assigned here; onCategorySelected dereferences it, so calling that
        // method before onViewCreated throws a NullPointerException.
        navigator = Injection.provideNavigator(getChildFragmentManager(), getActivity());
        navigator.navigateToProductsList(getQueryArg());
    }

    private MCMProductsQuery getQueryArg() {
        MCMProductsQuery query;
        // Both checks are needed: arguments can be missing, or present with a null query as stored
        // by newInstance().
        if (getArguments() != null && getArguments().getSerializable(QUERY_BUNDLE_ARG) != null) {
            query = (MCMProductsQuery) getArguments().getSerializable(QUERY_BUNDLE_ARG);
        } else {
            // Needs the fragment attached, since the filter string is read through the activity.
            final String filterQuery = getActivity().getString(R.string.query_product_category_mobile);
            query = new MCMProductsQuery();
            query.setFilter(filterQuery);
        }
        return query;
    }

    public void onCategorySelected(final CategoryHierarchy category){
        // The resource string is used as a format pattern, and the category id is substituted into
        // it to build the filter.
        final String filterQuery = String.format(getActivity().getString(R.string.query_products_by_category_mobile),
                category.getId());

        MCMProductsQuery query = new MCMProductsQuery();
        query.setFilter(filterQuery);
        navigator.navigateToProductsList(query);
    }
}
