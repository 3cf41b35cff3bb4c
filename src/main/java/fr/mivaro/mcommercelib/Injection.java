package fr.mivaro.mcommercelib;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import fr.mivaro.mcommercelib.data.service.LocationService;
import fr.mivaro.mcommercelib.data.service.google.GoogleAPILocationService;
import fr.mivaro.mcommercelib.data.source.AddressDataSource;
import fr.mivaro.mcommercelib.data.source.CartDataSource;
import fr.mivaro.mcommercelib.data.source.OrderDataSource;
import fr.mivaro.mcommercelib.data.source.PaymentDataSource;
import fr.mivaro.mcommercelib.data.source.ProductsDataSource;
import fr.mivaro.mcommercelib.data.source.hybris.HybrisCartDataSource;
import fr.mivaro.mcommercelib.data.source.hybris.HybrisOrderDataSource;
import fr.mivaro.mcommercelib.data.source.hybris.HybrisPaymentDataSource;
import fr.mivaro.mcommercelib.data.source.hybris.HybrisProductsDataSource;
import fr.mivaro.mcommercelib.data.source.local.TempAddressDataSource;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;

/**
 * Allow you to inject instance of object you want.
 *
 */
public class Injection {

    /**
     * @return an implementation of {@link ProductsDataSource}
     */
    public static ProductsDataSource provideProductsDataSource() {

        // A new data source is created on every call.
        return new HybrisProductsDataSource();
    }

    /**
     * @return an implementation of {@link CartDataSource}
     */
    public static CartDataSource provideCartDataSource() {
        // Obtained through the Hybris factory method rather than direct construction.
        return HybrisCartDataSource.newInstance();
    }

    /**
     * Create an instance of {@link BaseNavigator}.
     *
     * @return the instance of {@link BaseNavigator} created
     */
    public static BaseNavigator provideNavigator(FragmentManager fragmentManager, FragmentActivity context) {
        // Each call builds a new Navigator bound to the given fragment manager and activity.
        return new Navigator(fragmentManager, context);
    }

    /**
     * Get an implementation of {@link OrderDataSource}
     *
     * @return An implementation of {@link OrderDataSource}
     */
    public static OrderDataSource provideOrderDataSource() {
        return new HybrisOrderDataSource();
    }

    /**
     * Location comes from a Google API based service created for the given context.
     */
    public static LocationService provideLocationService(Context context) {
        return new GoogleAPILocationService(context);
    }

    /**
     * The address source is the local temporary implementation, obtained through its getInstance
     * accessor.
     */
    public static AddressDataSource provideAddressDataSource(FragmentActivity activity) {
        return TempAddressDataSource.getInstance(activity);
    }

    public static PaymentDataSource providePaymentDataSource(Context context) {
        // A new Hybris payment source is created per call with the given context.
        return new HybrisPaymentDataSource(context);
    }
}
