/*
 * Declares the two sides of the address form: a View that fills fields, shows per-field errors and
 * reads the entered address back, and a Presenter that holds the chosen title and country, looks
 * up the current location and submits the form.
 */
package fr.mivaro.mcommercelib.presentation.addressForm;

import android.support.annotation.StringRes;

import com.hybris.mobile.lib.commerce.data.user.Country;
import com.hybris.mobile.lib.commerce.data.user.Title;

import fr.mivaro.mcommercelib.MCMAddressModel;
import fr.mivaro.mcommercelib.presentation.BasePresenter;
import fr.mivaro.mcommercelib.presentation.BaseView;

public interface AddressFormContract {

    interface View extends BaseView<Presenter> {
        boolean isActive();

        void populateCountry(String countyName);

        void populateAddress(MCMAddressModel addr);

        void setLoadingIndicator(boolean active);

        void showPostCodeError(boolean active, @StringRes int stringResId);

        void showCityError(boolean active, @StringRes int stringResId);

        void showTitleError(boolean show);

        /**
         * Writes the form's values into the given model, or into a new one, and returns it.
         */
        MCMAddressModel getAddress(MCMAddressModel address);

        void showStreetNumberError(boolean active, @StringRes int stringResId);

        /**
         * Tells the presenter whether the user has just been sent to the system location settings.
         */
        boolean isShowSettingLocation();

        void requestEnableLocation();

    }

    interface Presenter extends BasePresenter {
        void getCurrentLocation();

        void setTitle(Title title);

        Title getSelectedTitle();

        Country getSelectedCountry();

        int getType();

        void submitToMascadia();
    }
}
