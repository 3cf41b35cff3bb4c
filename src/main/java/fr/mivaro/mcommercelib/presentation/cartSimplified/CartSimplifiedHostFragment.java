package fr.mivaro.mcommercelib.presentation.cartSimplified;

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
 * Quick-menu panel of the cart. It holds cart_simplified_host_container, where the navigator puts
 * the simplified cart, the empty cart or the error screen.
 */
public class CartSimplifiedHostFragment extends BaseFragment {

    public static Fragment newInstance() {
        return new CartSimplifiedHostFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mc_fragment_cart_simplified_host, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The simplified cart loads the cart and switches to the empty or error screen itself.
        if (savedInstanceState == null) {
            Injection.provideNavigator(getChildFragmentManager(), getActivity()).navigateToCartSimplifiedFragment();
        }
    }
}
