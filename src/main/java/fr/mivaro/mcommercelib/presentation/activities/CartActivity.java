package fr.mivaro.mcommercelib.presentation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import fr.mivaro.mcommercelib.Injection;
import fr.mivaro.mcommercelib.R;

/**
 * The cart and its checkout: it opens on the cart summary, and the navigator then replaces
 * content_frame_sliding with each checkout step (phone or tablet variants by R.bool.isTab).
 */
public class CartActivity extends SherlockFragmentActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, CartActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_categories);

        // A recreated activity keeps the steps its fragment manager restored.
        if (savedInstanceState == null) {
            Injection.provideNavigator(getSupportFragmentManager(), this).navigateToCartSummary(this);
        }
    }
}
