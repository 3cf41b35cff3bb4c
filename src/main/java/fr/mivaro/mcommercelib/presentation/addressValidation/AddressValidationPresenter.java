/*
 * Drives the address validation screen from a user-entered address and its validation result.
 * start pushes the result to the view. The user then keeps the entered address, picks a
 * suggestion, or asks to edit. Both selections end in selectAddress, which stores the chosen
 * address in the data source slot picked by type and returns to address management. The
 * constructor registers the presenter with the view, so constructing it is what links the two.
 */
package fr.mivaro.mcommercelib.presentation.addressValidation;

import android.support.annotation.NonNull;

import fr.mivaro.mcommercelib.MCMAddressModel;
import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.data.model.mascadia.AddressValidation;
import fr.mivaro.mcommercelib.data.model.mascadia.Adresse;
import fr.mivaro.mcommercelib.data.source.AddressDataSource;
import fr.mivaro.mcommercelib.helper.AddressHelper;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;

public class AddressValidationPresenter implements AddressValidationContract.Presenter {

    private final MCMAddressModel address;
    private final AddressValidation addressValidation;
    /**
     * Chooses the data source setter for the chosen address: 0 or 1 goes to delivery, 2 or 3 to
     * geocoded, 4 or 5 to billing. Any other value stores nothing but still navigates back.
     */
    private final int type;

    private final AddressValidationContract.View view;
    private final AddressDataSource addressDataSource;
    private final BaseNavigator navigator;

    public AddressValidationPresenter(@NonNull MCMAddressModel address ,
                                      @NonNull AddressValidation addressValidation,
                                      int type,
                                      AddressValidationContract.View view,
                                      @NonNull AddressDataSource addressDataSource,
                                      @NonNull BaseNavigator navigator) {

        this.address = address;
        this.addressValidation = addressValidation;
        this.type = type;
        this.view = view;
        this.addressDataSource = addressDataSource;
        this.navigator = navigator;

        // Done in the constructor so the view has its presenter before it calls start on resume.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        view.populateSuggestedAddresses(addressValidation);
    }

    @Override
    public void navigateToModifyAddress() {
        // On tablets the address form is opened with the entered address; on other devices the
        // navigator simply goes back.
        if (MCMManager.getInstance().isDeviceTablet()) {
            navigator.navigateToAddressForm(address, 1);
        } else {
            navigator.goBack();
        }
    }

    @Override
    public void selectDefaultAddress() {
        selectAddress(address);
    }

    @Override
    public void selectSuggestedAddress(Adresse suggestedAddress) {
        // The fields of the converted suggestion are kept, except title, first name and last name,
        // which are overwritten with those of the entered address.
        MCMAddressModel addressModel = AddressHelper.getAddressFromMascadia(suggestedAddress);
        addressModel.setTitle(address.getTitle());
        addressModel.setFirstName(address.getFirstName());
        addressModel.setLastName(address.getLastName());
        selectAddress(addressModel);
    }

    /**
     * The parameter shadows the address field, so only the chosen address is stored, whether it is
     * the entered one or a converted suggestion.
     */
    private void selectAddress(MCMAddressModel address) {

        // Set new address
        if(type == 0 || type == 1) {
            addressDataSource.setDeliveryAddress(address);
        } else if(type == 2 || type == 3) {
            addressDataSource.setGeocodedAddress(address);
        } else if (type == 4 || type == 5) {
            addressDataSource.setBillingAddress(address);
        }

        // Return to address management
        navigator.returnToAddressManagement();
    }
}
