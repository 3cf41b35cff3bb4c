package fr.mivaro.mcommercelib.presentation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import fr.mivaro.mcommercelib.Injection;
import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.orders.OrdersMainHostFragment;

/**
 * The user's orders. Tablets show the orders host, where an order's details replace the list in
 * its content_simplified_frame_sliding; phones show the orders list, details opening on top.
 */
public class OrderActivity extends SherlockFragmentActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, OrderActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_categories);

        if (savedInstanceState == null) {
            if (MCMManager.getInstance().isDeviceTablet()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame_sliding, OrdersMainHostFragment.newInstance())
                        .commit();
            } else {
                Injection.provideNavigator(getSupportFragmentManager(), this).navigateToMyOrders();
            }
        }
    }
}
