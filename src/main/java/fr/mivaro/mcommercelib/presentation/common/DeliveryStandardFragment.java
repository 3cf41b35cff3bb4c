/*
 * Sets the action bar title and inflates a fixed layout; it keeps no state and loads no data.
 */
package fr.mivaro.mcommercelib.presentation.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.BaseFragment;

/**
 * Information page on the standard delivery, opened from the cart.
 */
public class DeliveryStandardFragment extends BaseFragment {

    /**
     * Takes no arguments, so no bundle is set.
     */
    public static Fragment newInstance() {
        return new DeliveryStandardFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs on each onCreateView before inflating, so the title is set again whenever the
        // view is recreated.
        initActionBarWithTitleAndNoButton(getString(R.string.mc_delivery_standard_title));
        return inflater.inflate(R.layout.mc_fragment_delivery_standard, container, false);
    }
}
