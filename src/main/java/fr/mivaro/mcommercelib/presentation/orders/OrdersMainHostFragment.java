/*
 * Inflates a container layout and puts a new OrdersHostFragment into its frame with slide
 * animations every time its view is created, then records an orders event with the MCMManager
 * tracker.
 */
package fr.mivaro.mcommercelib.presentation.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.BaseFragment;

/**
 * {@link OrdersMainHostFragment} hosts an {@link OrdersHostFragment} and tracks the orders screen.
 */
public class OrdersMainHostFragment extends BaseFragment {
    public static OrdersMainHostFragment newInstance() {
        OrdersMainHostFragment fragment = new OrdersMainHostFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders_main_host, container, false);

        OrdersHostFragment fragment = OrdersHostFragment.newInstance();
        // This goes through getFragmentManager, so the inner fragment is added to the same manager
        // that holds this fragment, and replace swaps out whatever sits in that frame. The first
        // two animations play when the transaction runs, and the last two play when it is popped.
        getFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.mc_slide_in_right,
                        R.anim.mc_slide_out_left, R.anim.mc_slide_in_left,
                        R.anim.mc_slide_out_right).
                replace(R.id.content_simplified_frame_sliding, fragment).commit();

        // This runs on every view creation, so each time the view is recreated, another orders
        // event is recorded.
        MCMManager.getInstance().getTracker().trackOrders();

        return view;
    }
}
