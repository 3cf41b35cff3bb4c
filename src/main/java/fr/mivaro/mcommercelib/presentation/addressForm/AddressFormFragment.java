/*
 * Shows an address form and passes title choices, location requests and submissions on to a
 * presenter. It also fills the fields back from the address models that the presenter supplies.
 * Clicking submit runs every field check, and the presenter is asked to submit only when all of
 * them pass; the presenter can then read the fields back through getAddress. The "use my position"
 * link saves any names already typed, checks the location permission and asks for the current
 * location, either at once or, after a granted permission request, on the next onResume. When
 * location is off, a dialog offers the system settings, and isShowSettingLocation records that the
 * user was sent there.
 */
package fr.mivaro.mcommercelib.presentation.addressForm;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hybris.mobile.lib.commerce.data.user.Title;

import fr.mivaro.mcommercelib.MCMAddressModel;
import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.helper.AddressHelper;
import fr.mivaro.mcommercelib.presentation.BaseFragment;
import fr.mivaro.mcommercelib.presentation.currentLocation.NoLocationAlertFragment;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.ValidateRadioGroup;
import fr.mivaro.mcommercelib.presentation.custom.ValidatedEditText;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class AddressFormFragment extends
        BaseFragment
        implements
        AddressFormContract.View,
        NoLocationAlertFragment.NoLocationAlertCallback {

    /**
     * Request code that onRequestPermissionsResult uses to recognise the answer to its own
     * permission request.
     */
    private static final int PERMISSION_REQUEST_READ_FINE_LOCATION = 400;
    /**
     * Tag under which showDialog and dismissDialog look up the dialog currently on screen.
     */
    private static final String DIALOG_TAG = "DIALOG_TAG";

    @BindView(R.id.rd_civilite)
    RadioGroup title;

    @BindView(R.id.address_name)
    ValidatedEditText firstName;

    @BindView(R.id.address_surname)
    ValidatedEditText lastName;

    @BindView(R.id.address_apartment)
    ValidatedEditText apartment;

    @BindView(R.id.address_building)
    ValidatedEditText building;

    @BindView(R.id.address_locality)
    ValidatedEditText locality;

    @BindView(R.id.address_street_number)
    ValidatedEditText streetNumber;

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

    @BindView(R.id.usePosition)
    TextView useMyPosition;

    /**
     * Set through setPresenter. initViews already calls it through customizeActionBar, so it must
     * be set before onCreateView runs.
     */
    private AddressFormContract.Presenter presenter;
    /**
     * Names typed before a location lookup. populateAddress puts them back over an address built
     * from the location, so the lookup does not wipe them. An empty string means nothing was
     * saved.
     */
    private String mTempLastName = "";
    private String mTempFirstName = "";
    /**
     * True from the moment the user accepts the settings dialog until the next dismissDialog.
     */
    private boolean isShowSettingLocation = false;
    /**
     * Set when the permission is granted. onResume runs the lookup and then clears the flag.
     */
    private boolean mGetCurrentLocation = false;


    public AddressFormFragment() {

    }

    public static AddressFormFragment newInstance() {
        return new AddressFormFragment();
    }

    @Override
    public void setPresenter(AddressFormContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mc_fragment_add_address, container, false);
        // Binding has to happen before initViews, because every listener set there uses the bound
        // fields.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        customizeActionBar();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failing check marks its own field and blocks the submission.
                if (validateAddress()) {
                    presenter.submitToMascadia();
                }
            }
        });

        // The country field is read-only. Its text comes from populateCountry or populateAddress,
        // while validation checks the presenter's selected country rather than this text.
        country.getEditText().setEnabled(false);

        title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each radio id maps to a fixed Title. Any other id, such as the one reported when
                // the group is cleared, leaves the presenter's title unchanged.
                if (i == R.id.rd_madame) {
                    presenter.setTitle(AddressHelper.MADAME_TITLE);
                } else if (i == R.id.rd_monsieur) {
                    presenter.setTitle(AddressHelper.MONSIEUR_TITLE);
                }
            }
        });

        useMyPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The typed names are saved here so that populateAddress can restore them over a
                // location-based address.
                if (!firstName.getText().isEmpty()) {
                    mTempFirstName = firstName.getText().toString();
                }

                if (!lastName.getText().isEmpty()) {
                    mTempLastName = lastName.getText().toString();
                }

                MCMManager.getInstance().getTracker().trackLocationAddress();
                // The permission is requested only when neither fine nor coarse location is
                // granted; coarse location alone is enough to go ahead.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_READ_FINE_LOCATION);
                } else {
                    presenter.getCurrentLocation();
                }
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_READ_FINE_LOCATION:
                // An empty result array means the request was interrupted. Only the first entry is
                // checked, because only one permission was requested. The lookup itself is
                // deferred to onResume through the flag.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mGetCurrentLocation = true;
                } else {
                    Toast.makeText(getActivity(), "Location not found", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
        // The flag is cleared after use, so later resumes do not repeat the lookup.
        if (mGetCurrentLocation) {
            presenter.getCurrentLocation();
            mGetCurrentLocation = false;
        }
    }

    private void customizeActionBar() {
        // Types 0, 2 and 4 get the add title, and types 1, 3 and 5 get the edit title. Any other
        // value leaves the action bar as it is.
        switch (presenter.getType()) {
            case 0:
            case 2:
            case 4:
                initActionBarWithTitleAndNoButton(getString(R.string.mc_add_address));
                break;
            case 1:
            case 3:
            case 5:
                initActionBarWithTitleAndNoButton(getString(R.string.mc_edit_address));
                break;

        }
    }

    @Override
    public void populateCountry(String countyName) {
        country.setText(countyName);
    }

    @Override
    public void populateAddress(final MCMAddressModel address) {
        // The work is posted to the UI thread, so the presenter may call this from any thread. A
        // null address changes nothing.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (address != null) {
                    // Any title other than MONSIEUR_TITLE checks the madame button. Checking a
                    // button fires the change listener from initViews, so the presenter's title
                    // follows the model.
                    Title addressTitle = AddressHelper.findTitle(address.getTitle());
                    if (addressTitle.equals(AddressHelper.MONSIEUR_TITLE)) {
                        title.check(R.id.rd_monsieur);
                    } else {
                        title.check(R.id.rd_madame);
                    }

                    // Precedence is: the saved typed name, used only for a location-based address;
                    // then the address's own name; then the name on AddressHelper.getCCUAddress().
                    // For example, if "Anne" was typed before tapping the position link, she stays
                    // even when the location address has no first name.
                    if (!mTempFirstName.isEmpty() && address.isFromLocation()) {
                        firstName.setText(mTempFirstName);
                    } else if (address.getFirstName() != null) {
                        firstName.setText(address.getFirstName());
                    } else if (AddressHelper.getCCUAddress().getFirstName() != null) {
                        firstName.setText(AddressHelper.getCCUAddress().getFirstName());
                    }

                    if (!mTempLastName.isEmpty() && address.isFromLocation()) {
                        lastName.setText(mTempLastName);
                    } else if (address.getLastName() != null) {
                        lastName.setText(address.getLastName());
                    } else if (AddressHelper.getCCUAddress().getLastName() != null) {
                        lastName.setText(AddressHelper.getCCUAddress().getLastName());
                    }

                    // A null field leaves the current text alone, so a partial address does not
                    // blank out what is already shown.
                    if (address.getApartment() != null) {
                        apartment.setText(address.getApartment());
                    }

                    if (address.getBuilding() != null) {
                        building.setText(address.getBuilding());
                    }

                    if (address.getLocality() != null) {
                        locality.setText(address.getLocality());
                    }

                    if (address.getStreetNumber() != null) {
                        streetNumber.setText(address.getStreetNumber());
                    }

                    if (address.getPostCode() != null) {
                        postCode.setText(address.getPostCode());
                    }

                    if (address.getCity() != null) {
                        city.setText(address.getCity());
                    }

                    if (address.getCountry() != null) {
                        country.setText(address.getCountry());
                    }

                    // Error markers from earlier attempts are cleared, since the fields now hold
                    // fresh values.
                    setErrorStateFalse();

                    // Clearing the flag on the model means the toast shows once, and the saved
                    // names are not applied again if the same model is populated a second time.
                    if (address.isFromLocation()) {
                        Toast.makeText(getActivity(), R.string.mc_update_address, Toast.LENGTH_SHORT).show();
                        address.setFromLocation(false);
                    }

                }
            }
        });
    }

    /**
     * Only the error states are hidden; error texts stay as they were and are reset by the next
     * validation.
     */
    private void setErrorStateFalse() {
        firstName.setShowErrorState(false);
        lastName.setShowErrorState(false);
        apartment.setShowErrorState(false);
        building.setShowErrorState(false);
        locality.setShowErrorState(false);
        streetNumber.setShowErrorState(false);
        postCode.setShowErrorState(false);
        city.setShowErrorState(false);
        country.setShowErrorState(false);
        validateRadioGroup.hideError();
    }

    @Override
    public void showStreetNumberError(boolean active, @StringRes int stringResId) {
        // The text is set before the state, so the message shown belongs to this call.
        streetNumber.setErrorText(getString(stringResId));
        streetNumber.setShowErrorState(active);
    }

    @Override
    public void showPostCodeError(boolean active, @StringRes int stringResId) {
        postCode.setErrorText(getString(stringResId));
        postCode.setShowErrorState(active);
    }

    @Override
    public void showCityError(boolean active, @StringRes int stringResId) {
        city.setErrorText(getString(stringResId));
        city.setShowErrorState(active);
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        setLoading(active);
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is attached to an activity.
        return isAdded();
    }

    @Override
    public void requestEnableLocation() {
        showDialog(NoLocationAlertFragment.newInstance());
    }

    private void showDialog(DialogFragment dialog) {
        // Dismiss any currently showing dialog before showing the new one.
        DialogFragment prev = (DialogFragment) getFragmentManager().findFragmentByTag(DIALOG_TAG);
        if (prev != null) {
            prev.dismiss();
        }

        // The target lets the dialog reach this fragment's NoLocationAlertCallback methods. The
        // tag lets the next showDialog or dismissDialog find it.
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), DIALOG_TAG);
    }

    private void dismissDialog() {
        DialogFragment prev = (DialogFragment) getFragmentManager().findFragmentByTag(DIALOG_TAG);
        if (prev != null) {
            prev.dismiss();
        }

        // Any dismissal also ends the settings state.
        isShowSettingLocation = false;

    }

    @Override
    public boolean isShowSettingLocation() {
        return isShowSettingLocation;
    }

    @Override
    public void onSettingLocationCallback() {
        // dismissDialog resets isShowSettingLocation to false, so the true assignment below must
        // come after it.
        dismissDialog();
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // The settings screen opens only when the GPS provider is off, but the flag is set either
        // way.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }

        isShowSettingLocation = true;
    }

    @Override
    public void onNegativeLocationClicked() {
        dismissDialog();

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
        // The messages are reset to "required" first, because validateField only toggles the error
        // state. For example, city may still carry the "contains digits" message from an earlier
        // attempt.
        streetNumber.setErrorText(getString(R.string.mc_msg_error_field_requried));
        city.setErrorText(getString(R.string.mc_msg_error_field_requried));

        // The non-short-circuit & runs every check, so each invalid field gets marked in one pass.
        // With &&, the checks would stop at the first failure, and a blank city would stay
        // unmarked behind a blank first name.
        return (validateName(firstName)
                & validateName(lastName)
                & validateField(streetNumber)
                & validatePostCode()
                & validateCity()
                & validateCountry()
                & validateTitle());
    }

    private boolean validateCity() {
        boolean valid = false;

        if (validateField(city)) {
            // For example, "Paris 2" passes the non-blank check in validateField but fails here
            // because of the digit.
            if (containsNumbers(city.getText())) {
                city.setErrorText(getString(R.string.mc_error_address_city));
                city.setShowErrorState(true);
            } else {
                valid = true;
            }
        }

        return valid;
    }

    private boolean validateName(ValidatedEditText validatedEditText) {
        boolean valid = false;

        // For a blank field, validateField has already shown the error state, so only the message
        // changes here.
        if (!validateField(validatedEditText)) {
            validatedEditText.setErrorText(getString(R.string.mc_msg_error_field_requried));
        } else if (containsNumbers(validatedEditText.getText())) {
            validatedEditText.setErrorText(getString(R.string.mc_error_address_name));
            validatedEditText.setShowErrorState(true);
        } else {
            valid = true;
        }

        return valid;
    }

    private boolean containsNumbers(String text) {
        // matches() must cover the whole string, so the surrounding .* makes this true whenever
        // any digit appears. For example, "Rue 12" gives true and "Lyon" gives false.
        return text.matches(".*\\d+.*");
    }

    private boolean validatePostCode() {
        boolean valid = false;

        // Starting cleared means an earlier error does not linger once the value becomes valid.
        postCode.setShowErrorState(false);

        if (StringUtils.isBlank(postCode.getText())) {
            postCode.setErrorText(getString(R.string.mc_msg_error_field_requried));
            postCode.setShowErrorState(true);
        } else if (validateCountry() && presenter.getSelectedCountry().getIsocode().equals(Locale.FRANCE.getLanguage())) {
            if (postCode.getText().matches("[0-9]+") && postCode.getText().length() == 5) {
                valid = true;
            } else {
                postCode.setErrorText(getString(R.string.mc_error_address_postalcode));
                postCode.setShowErrorState(true);
            }
        } else {
            valid = true;
        }

        return valid;
    }

    private boolean validateField(ValidatedEditText editText) {
        boolean valid = false;

        // Starting cleared means an earlier error does not linger once the field is filled.
        editText.setShowErrorState(false);

        if (StringUtils.isBlank(editText.getText())) {
            editText.setShowErrorState(true);
        } else {
            valid = true;
        }

        return valid;
    }

    private boolean validateCountry() {
        boolean valid = false;

        country.setShowErrorState(false);

        if (presenter.getSelectedCountry() == null) {
            country.setShowErrorState(true);
        } else {
            valid = true;
        }

        return valid;
    }

    public boolean validateTitle() {
        // The title comes from the presenter, which the radio listener and populateAddress keep in
        // step with the buttons.
        boolean validated = presenter.getSelectedTitle() != null;
        if (!validated) {
            validateRadioGroup.showError();
        } else {
            validateRadioGroup.hideError();
        }
        return validated;
    }

    @Override
    public MCMAddressModel getAddress(MCMAddressModel addressInput) {
        MCMAddressModel address;
        // A model that is passed in is reused, so fields not written here keep their values. The
        // selected title and country must be non-null, so call this only after validateAddress has
        // passed.
        if (addressInput != null) {
            address = addressInput;
        } else {
            address = new MCMAddressModel();
        }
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
}
