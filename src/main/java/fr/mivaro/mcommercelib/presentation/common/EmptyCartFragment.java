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
 * Shown in place of the cart, or of the simplified cart, when the cart holds no item.
 */
public class EmptyCartFragment extends BaseFragment {

    public static Fragment newInstance() {
        return new EmptyCartFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mc_fragment_empty_cart, container, false);
    }
}
