/*
 * Inflates a fixed error layout and does nothing else; it keeps no state, takes no arguments and
 * loads nothing.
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
 * Error screen shown in place of a screen whose data could not be loaded.
 */
public class NoConnectionFragment extends BaseFragment {

    public static Fragment newInstance() {
        return new NoConnectionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the delivery page, it leaves the action bar title as the host set it.
        return inflater.inflate(R.layout.mc_fragment_no_connection, container, false);
    }
}
