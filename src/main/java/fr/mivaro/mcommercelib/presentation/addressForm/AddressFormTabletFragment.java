/*
 * Tablet dialog form for entering or editing an address, acting as the view side of the address
 * form contract. ButterKnife binds the fields in onCreateView, where the submit button, the title
 * radio group and the heading (chosen from presenter.getType()) are wired up. The presenter must
 * already be set through setPresenter, because initViews and onResume call it. On submit every
 * field is checked locally, and only a fully valid form is passed to presenter.submitToMascadia().
 * The presenter then reads the fields back through getAddress and drives the loader and field
 * errors through the show… methods.
 */
package fr.mivaro.mcommercelib.presentation.addressForm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hybris.mobile.lib.commerce.data.user.Title;

import fr.mivaro.mcommercelib.MCMAddressModel;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.helper.AddressHelper;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;
import fr.mivaro.mcommercelib.presentation.custom.ValidateRadioGroup;
import fr.mivaro.mcommercelib.presentation.custom.ValidatedEditText;
import fr.mivaro.mcommercelib.presentation.dialogs.ProgressDialogFragment;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class AddressFormTabletFragment extends DialogFragment implements AddressFormContract.View {
    @BindView(R.id.address_name)
    ValidatedEditText firstName;

    @BindView(R.id.address_surname)
    ValidatedEditText lastName;

    @BindView(R.id.address_building)
    ValidatedEditText building;

    @BindView(R.id.address_apartment)
    ValidatedEditText apartment;

    @BindView(R.id.address_street_number)
    ValidatedEditText streetNumber;

    @BindView(R.id.address_locality)
    ValidatedEditText locality;

    @BindView(R.id.address_postal_code)
    ValidatedEditText postCode;

    @BindView(R.id.address_city)
    ValidatedEditText city;

    @BindView(R.id.address_country)
    ValidatedEditText country;

    @BindView(R.id.address_submit)
    CustomButton submitButton;

    @BindView(R.id.validateRatioGroup)
    ValidateRadioGroup validateRadioGroup;

    @BindView(R.id.rd_civilite)
    RadioGroup title;

    @BindView(R.id.validation_address_title)
    CustomTextView validationAddressTitle;

    private AddressFormContract.Presenter presenter;
    private ProgressDialogFragment progressDialogFragment;
    /**
     * Tracks the state last requested from setLoading, so repeated calls with the same value do
     * nothing.
     */
    protected boolean loading;

    public static AddressFormTabletFragment newInstance() {
        return new AddressFormTabletFragment();
    }

    @Override
    public void setPresenter(AddressFormContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // styling dialog
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mc_fragment_add_address, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {

        // onClick
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click reaches the presenter only when every local check passes, so getAddress
                // later finds a title and a country selected.
                if (validateAddress()) {
                    presenter.submitToMascadia();
                }
            }
        });

        // Country
        country.getEditText().setEnabled(false);

        // Title of address
        title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.rd_madame) {
                    // The chosen title is held by the presenter, which is what validateTitle and
                    // getAddress read.
                    presenter.setTitle(AddressHelper.MADAME_TITLE);
                } else if (checkedId == R.id.rd_monsieur) {
                    presenter.setTitle(AddressHelper.MONSIEUR_TITLE);
                }
            }
        });

        // Title of the view
        validationAddressTitle.setText(getAddressTitle());
    }

    private String getAddressTitle() {
        String addressTitle;
        // Example: type 3 gives the current-position heading, the same as type 2. Any value
        // outside 0–5 leaves the heading empty.
        switch (presenter.getType()) {
            case 0:
                addressTitle = getString(R.string.mc_add_new_address_title);
                break;
            case 1:
                addressTitle = getString(R.string.mc_modify_address_title);
                break;
            case 2:
                addressTitle = getString(R.string.mc_address_select_current_position);
                break;
            case 3:
                addressTitle = getString(R.string.mc_address_select_current_position);
                break;
            case 4:
                addressTitle = getString(R.string.mc_add_new_billing_address_title);
                break;
            case 5:
                addressTitle = getString(R.string.mc_modify_billing_address_title);
                break;
            default:
                addressTitle = "";
        }
        return addressTitle;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume lets the presenter refill the country and address and re-flag earlier
        // validation errors.
        presenter.start();
    }

    @Override
    public void populateCountry(String name) {
        country.setText(name);
    }

    @Override
    public void populateAddress(MCMAddressModel address) {
        Title addressTitle = AddressHelper.findTitle(address.getTitle());

        // RadioGroup.check fires the change listener set in initViews, so a prefilled title also
        // updates the presenter. A title matching neither option leaves the current selection as
        // it is.
        if (addressTitle.equals(AddressHelper.MADAME_TITLE)) {
            title.check(R.id.rd_madame);
        } else if (addressTitle.equals(AddressHelper.MONSIEUR_TITLE)) {
            title.check(R.id.rd_monsieur);
        }
        firstName.setText(address.getFirstName());
        lastName.setText(address.getLastName());
        apartment.setText(address.getApartment());
        building.setText(address.getBuilding());
        locality.setText(address.getLocality());
        streetNumber.setText(address.getStreetNumber());
        postCode.setText(address.getPostCode());
        city.setText(address.getCity());
        country.setText(address.getCountry());
    }

    @Override
    public void showStreetNumberError(boolean show, @StringRes int errorText) {
        streetNumber.setErrorText(getString(errorText));
        streetNumber.setShowErrorState(show);
    }

    @Override
    public void showPostCodeError(boolean show, @StringRes int errorText) {
        postCode.setErrorText(getString(errorText));
        postCode.setShowErrorState(show);
    }

    @Override
    public void showCityError(boolean show, @StringRes int errorText) {
        city.setErrorText(getString(errorText));
        city.setShowErrorState(show);
    }

    @Override
    public void setLoadingIndicator(boolean show) {
        setLoading(show);
    }

    public void setLoading(boolean active) {
        // Acts only on a change of state. Example: two setLoading(true) calls in a row show one
        // dialog, and the next setLoading(false) dismisses it.
        if (loading != active) {
            loading = active;
            progressDialogFragment = ProgressDialogFragment.getInstance();
            if (active && !progressDialogFragment.isShowing()) {
                progressDialogFragment.show(getFragmentManager(), "ProgressDialogFragment");
            } else if (!active && (progressDialogFragment != null)) {
                progressDialogFragment.dismiss();
            }
        }
    }

    @Override
    public boolean isActive() {
        // The presenter checks this before every view update in its callbacks, so results arriving
        // after the dialog is detached are dropped.
        return isAdded();
    }

    @Override
    public void requestEnableLocation() {
        // Does nothing
    }

    @Override
    public boolean isShowSettingLocation() {
        // Location settings are never shown here
        return false;
    }

    @Override
    public void showTitleError(boolean show) {
        if (show) {
            validateRadioGroup.showError();
        } else {
            validateRadioGroup.hideError();
        }
    }

    private boolean validateAddress() {
        boolean isValid;
        // These four fields get the generic required-field text first, because validateField only
        // toggles the error state and relies on text set beforehand. validateCity and validateName
        // may then replace it with a more specific message.
        streetNumber.setErrorText(getString(R.string.mc_msg_error_field_requried));
        city.setErrorText(getString(R.string.mc_msg_error_field_requried));
        firstName.setErrorText(getString(R.string.mc_msg_error_field_requried));
        lastName.setErrorText(getString(R.string.mc_msg_error_field_requried));

        isValid = validateName(firstName);
        // Each validator is called before && isValid, so every field is checked and shows its
        // error even after an earlier field has failed.
        isValid = validateName(lastName) && isValid;
        isValid = validateField(streetNumber) && isValid;
        isValid = validatePostCode() && isValid;
        isValid = validateCity() && isValid;
        isValid = validateCountry() && isValid;
        isValid = validateTitle() && isValid;

        return isValid;
    }

    private boolean validateCity() {
        boolean validated = false;
        if (validateField(city)) {
            // A city that is present but contains any digit fails with the city message, for
            // example "Paris 15".
            if (containsNumbers(city.getText())) {
                city.setErrorText(getString(R.string.mc_error_address_city));
                city.setShowErrorState(true);
            } else {
                validated = true;
            }
        }
        return validated;
    }

    private boolean validateName(ValidatedEditText field) {
        boolean validated = false;
        if (validateField(field)) {
            if (containsNumbers(field.getText())) {
                field.setErrorText(getString(R.string.mc_error_address_name));
                field.setShowErrorState(true);
            } else {
                validated = true;
            }
        }
        return validated;
    }

    private boolean containsNumbers(String text) {
        // matches() must cover the whole string, so the surrounding .* lets a single digit
        // anywhere match.
        return text.matches(".*\\d+.*");
    }

    private boolean validatePostCode() {
        boolean containDigits = false;
        // The error state is cleared first, so a field corrected since the last submit loses its
        // old error.
        postCode.setShowErrorState(false);

        if (StringUtils.isBlank(postCode.getText())) {
            postCode.setErrorText(getString(R.string.mc_msg_error_field_requried));
            postCode.setShowErrorState(true);
        } else {
            // Compares the country isocode with Locale.FRANCE's language code, "fr". Any other
            // country, or none at all, accepts any non-blank post code.
            if (!validateCountry() || !presenter.getSelectedCountry().getIsocode().equals(Locale.FRANCE.getLanguage())) { //If the country isn't france
                containDigits = true;
            } else { //If the country is france
                // For France the post code must be exactly five digits: "75001" passes, while
                // "7500" and "7500A" fail with the post code message.
                if (postCode.getText().matches("[0-9]+") && postCode.getText().length() == 5) {
                    containDigits = true;
                } else {
                    postCode.setErrorText(getString(R.string.mc_error_address_postalcode));
                    postCode.setShowErrorState(true);
                }
            }

        }
        return containDigits;

    }


    private boolean validateField(ValidatedEditText field) {
        boolean validated = false;
        field.setShowErrorState(false);

        if (StringUtils.isBlank(field.getText())) {
            field.setShowErrorState(true);
        } else {
            validated = true;
        }
        return validated;
    }

    private boolean validateCountry() {
        boolean validated = false;
        country.setShowErrorState(false);
        // Only a null selection is an error; the typed country text plays no part.
        if (presenter.getSelectedCountry() == null) {
            country.setShowErrorState(true);
        } else {
            validated = true;
        }
        return validated;
    }

    public boolean validateTitle() {
        boolean validated = presenter.getSelectedTitle() != null;
        if (!validated) {
            validateRadioGroup.showError();
        } else {
            validateRadioGroup.hideError();
        }
        return validated;
    }

    @Override
    public MCMAddressModel getAddress(MCMAddressModel address) {
        // Requires a selected title and country, since both are dereferenced; the submit checks
        // guarantee this before the presenter calls it. The passed model is filled in place and
        // returned.
        address.setTitle(presenter.getSelectedTitle().getName());
        address.setFirstName(firstName.getText());
        address.setLastName(lastName.getText());
        address.setApartment(apartment.getText());
        address.setBuilding(building.getText());
        address.setStreetNumber(streetNumber.getText());
        address.setLocality(locality.getText());
        address.setCity(city.getText());
        address.setPostCode(postCode.getText());
        address.setCountry(presenter.getSelectedCountry().getName());
        return address;
    }

    @OnClick(R.id.close_cross_button)
    public void close() {
        dismiss();
    }
}
