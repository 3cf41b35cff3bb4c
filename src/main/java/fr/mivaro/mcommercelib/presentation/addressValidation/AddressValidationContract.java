/*
 * Pairs the view and presenter of the address validation screen: the presenter pushes an
 * AddressValidation to the view, and the view sends the user's choice back as one of three
 * presenter calls.
 */
package fr.mivaro.mcommercelib.presentation.addressValidation;

import fr.mivaro.mcommercelib.data.model.mascadia.AddressValidation;
import fr.mivaro.mcommercelib.data.model.mascadia.Adresse;
import fr.mivaro.mcommercelib.presentation.BasePresenter;
import fr.mivaro.mcommercelib.presentation.BaseView;

public interface AddressValidationContract {

    interface View extends BaseView<Presenter> {
        void populateSuggestedAddresses(AddressValidation addressValidation);
    }

    interface Presenter extends BasePresenter {

        void navigateToModifyAddress();

        void selectDefaultAddress();

        void selectSuggestedAddress(Adresse address);
    }
}
