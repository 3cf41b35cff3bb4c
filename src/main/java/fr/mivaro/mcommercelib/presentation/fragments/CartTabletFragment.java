/*
 * A container fragment that inflates a layout and, once its activity is created, asks a navigator
 * built on its child fragment manager to show the cart summary inside it. FRAGMENT_TAG gives
 * callers a fixed tag to add or find it by.
 */
package fr.mivaro.mcommercelib.presentation.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import fr.mivaro.mcommercelib.Injection;
import fr.mivaro.mcommercelib.R;

/**
 * Fragment conteneur du récapitulatif du panier (tablette)
 *
 */
public class CartTabletFragment extends SherlockFragment {
    public static final String FRAGMENT_TAG = "CartTabletFragment";

    public static Fragment newInstance(){
        return new CartTabletFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mc_activity_main, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh navigator is built on each call, and nothing is kept in a field, so every
        // onActivityCreated (for example after the activity is recreated) navigates to the summary
        // again.
        Injection.provideNavigator(getChildFragmentManager(), getActivity())
                .navigateToCartSummary(getActivity());
    }
}
