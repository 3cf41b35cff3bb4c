package fr.mivaro.mcommercelib.presentation.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.mivaro.mcommercelib.Injection;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.BaseFragment;

/**
 * The shop's entry for the app's menu: the categories screen of CategoriesActivity, as a
 * fragment. Choosing a category opens the product list in BoutiqueActivity.
 */
public class CatalogFragment extends BaseFragment {

    public static Fragment newInstance() {
        return new CatalogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mc_activity_categories, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated fragment gets its categories screen back from the child fragment manager.
        if (savedInstanceState == null) {
            Injection.provideNavigator(getChildFragmentManager(), getActivity()).navigateToCategories();
        }
    }
}
