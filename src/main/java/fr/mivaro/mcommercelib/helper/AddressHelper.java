/*
 * Static helpers that move addresses between three forms: the Hybris Address and QueryAddress, the
 * app's MCMAddressModel, and the Mascadia validation address. Hybris create, update and country
 * requests go through MCMManager's content service helper under fixed request ids. Mascadia
 * validation goes through a Retrofit service from NetworkManager and is queued asynchronously. The
 * title and France constants act as defaults and fallbacks for the conversions and lookups.
 */
package fr.mivaro.mcommercelib.helper;

import android.content.Context;
import android.text.TextUtils;

import com.hybris.mobile.lib.commerce.data.user.Address;
import com.hybris.mobile.lib.commerce.data.user.Country;
import com.hybris.mobile.lib.commerce.data.user.CountryList;
import com.hybris.mobile.lib.commerce.data.user.Title;
import com.hybris.mobile.lib.commerce.query.QueryAddress;
import com.hybris.mobile.lib.commerce.response.ResponseReceiver;
import com.hybris.mobile.lib.commerce.response.ResponseReceiverEmpty;

import fr.mivaro.mcommercelib.MCMAddressModel;
import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.data.model.mascadia.AddressValidation;
import fr.mivaro.mcommercelib.data.model.mascadia.Adresse;
import fr.mivaro.mcommercelib.data.model.mascadia.MascadiaAddress;
import fr.mivaro.mcommercelib.network.NetworkManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class AddressHelper {

    /**
     * findTitle matches these on either the code or the display name. NONE_TITLE is what a null or
     * empty title resolves to.
     */
    public static final Title MADAME_TITLE = createTitle("mrs", "Mme");
    public static final Title MONSIEUR_TITLE = createTitle("mr", "M.");
    public static final Title NONE_TITLE = createTitle("none", "none");
    /**
     * Fallback of findCountry, and the country set on every address converted here whatever the
     * source country was.
     */
    public static final Country FRANCE_COUNTRY = createCountry("France", "fr");

    private static final String GET_COUNTRIES_REQUEST_ID = "get_countries_request_id";
    private static final String ADD_ADDRESS_REQUEST_ID = "add_address_request_id";
    private static final String UPDATE_ADDRESS_REQUEST_ID = "update_address_request_id";
    private static final String DEFAULT_ADDRESS_REQUEST_ID = "default_address_request_id";

    /**
     * Copies the address fields and always flags the new address as visible in the address book
     * and as both a billing and a shipping address; only the default flag comes from the caller.
     * The address id is not copied, since the server creates one.
     */
    public static void createUserAddress(Address address, boolean isDefault, ResponseReceiver<Address> receiver) {
        QueryAddress queryAddress = new QueryAddress();
        queryAddress.setTitleCode(address.getTitleCode());
        queryAddress.setFirstName(address.getFirstName());
        queryAddress.setLastName(address.getLastName());
        queryAddress.setTown(address.getTown());
        queryAddress.setPostalCode(address.getPostalCode());
        queryAddress.setLine1(address.getLine1());
        queryAddress.setLine2(address.getLine2());
        queryAddress.setCountry(address.getCountry());
        queryAddress.setCompanyName(address.getCompanyName());
        queryAddress.setRegion(address.getRegion());
        queryAddress.setVisibleInAddressBook(true);
        queryAddress.setBillingAddress(true);
        queryAddress.setShippingAddress(true);
        queryAddress.setDefaultAddress(isDefault);

        MCMManager.getInstance().getContentServiceHelper().createUserAddress(receiver, ADD_ADDRESS_REQUEST_ID, queryAddress, null, false, null, null);
    }

    /**
     * Unlike creation, this sends the address id so the server knows which entry to replace. It
     * does not set the visibility, billing or shipping flags.
     */
    public static void updateUserAddress(Address address, boolean isDefault, ResponseReceiverEmpty receiver) {
        QueryAddress queryAddress = new QueryAddress();
        queryAddress.setAddressId(address.getId());
        queryAddress.setTitleCode(address.getTitleCode());
        queryAddress.setFirstName(address.getFirstName());
        queryAddress.setLastName(address.getLastName());
        queryAddress.setTown(address.getTown());
        queryAddress.setPostalCode(address.getPostalCode());
        queryAddress.setLine1(address.getLine1());
        queryAddress.setLine2(address.getLine2());
        queryAddress.setCountry(address.getCountry());
        queryAddress.setCompanyName(address.getCompanyName());
        queryAddress.setRegion(address.getRegion());
        queryAddress.setDefaultAddress(isDefault);

        MCMManager.getInstance().getContentServiceHelper().replaceUserAddress(receiver, UPDATE_ADDRESS_REQUEST_ID, queryAddress, null, false, null, null);
    }

    /**
     * Same fields and flags as createUserAddress, but always marked as the default, and sent to
     * the cart's delivery address endpoint.
     */
    public static void createAndAssignDeliveryAddressToCart(Address address, ResponseReceiver<Address> receiver) {
        QueryAddress queryAddress = new QueryAddress();
        queryAddress.setTitleCode(address.getTitleCode());
        queryAddress.setFirstName(address.getFirstName());
        queryAddress.setLastName(address.getLastName());
        queryAddress.setTown(address.getTown());
        queryAddress.setPostalCode(address.getPostalCode());
        queryAddress.setLine1(address.getLine1());
        queryAddress.setLine2(address.getLine2());
        queryAddress.setCountry(address.getCountry());
        queryAddress.setCompanyName(address.getCompanyName());
        queryAddress.setRegion(address.getRegion());
        queryAddress.setVisibleInAddressBook(true);
        queryAddress.setBillingAddress(true);
        queryAddress.setShippingAddress(true);
        queryAddress.setDefaultAddress(true);

        MCMManager.getInstance().getContentServiceHelper().createCartDeliveryAddress(receiver, DEFAULT_ADDRESS_REQUEST_ID, queryAddress, null, false, null, null);
    }

    public static void getCountries(ResponseReceiver<CountryList> receiver) {
        MCMManager.getInstance().getContentServiceHelper().getDeliveryCountries(receiver, GET_COUNTRIES_REQUEST_ID, false, null, null);
    }

    /**
     * Converts to MCMAddressModel first and then builds lines in order: name, each non-empty
     * address line, "postcode city", then country. The name line and the postcode/city line always
     * end with a separator, so empty fields still give blank lines. For example, "Jean" and
     * "Dupont" with postcode 75001 and city Paris give "Jean Dupont", then "75001 Paris", then
     * "France" on its own line.
     */
    public static String compoundAddress(Address hybrisAddress) {
        MCMAddressModel address = getAddressModelFromHybris(hybrisAddress);
        if (address == null) {
            return "";
        }

        StringBuilder result = new StringBuilder();

        if (!TextUtils.isEmpty(address.getFirstName())) {
            result.append(address.getFirstName());
            result.append(StringHelper.getBlankSpace());
        }

        if (!TextUtils.isEmpty(address.getLastName())) {
            result.append(address.getLastName());
        }

        result.append(StringHelper.getLineSeparator());

        if (!TextUtils.isEmpty(address.getLine1())) {
            result.append(address.getLine1());
            result.append(StringHelper.getLineSeparator());
        }

        if (!TextUtils.isEmpty(address.getLine2())) {
            result.append(address.getLine2());
            result.append(StringHelper.getLineSeparator());
        }

        if (!TextUtils.isEmpty(address.getPostCode())) {
            result.append(address.getPostCode());
            result.append(StringHelper.getBlankSpace());
        }

        if (!TextUtils.isEmpty(address.getCity())) {
            result.append(address.getCity());
        }

        result.append(StringHelper.getLineSeparator());

        if (!TextUtils.isEmpty(address.getCountry())) {
            result.append(address.getCountry());
        }

        return result.toString();
    }

    public static Title createTitle(String code, String name) {
        Title title = new Title();
        title.setCode(code);
        title.setName(name);

        return title;
    }

    private static Country createCountry(String name, String isoCode) {
        Country country = new Country();
        country.setIsocode(isoCode);
        country.setName(name);

        return country;
    }

    /**
     * Resolves from the address's display title, not its title code.
     */
    public static Title findTitle(Address address) {
        return findTitle(address.getTitle());
    }

    /**
     * "Mme" or "mrs" give MADAME_TITLE, and null or "" give NONE_TITLE. Any other value, including
     * "none" or "Dr", falls through to MONSIEUR_TITLE.
     */
    public static Title findTitle(String title) {
        if (title == null || title.isEmpty()) {
            return NONE_TITLE;
        } else if (title.equals(MADAME_TITLE.getName()) || title.equals(MADAME_TITLE.getCode())) {
            return MADAME_TITLE;
        }

        return MONSIEUR_TITLE;
    }

    /**
     * Linear scan for an exact, case-sensitive iso code. With no match or an empty list it returns
     * the FRANCE_COUNTRY constant, which is not an element of the list.
     */
    public static Country findCountry(List<Country> countries, String isoCode) {
        for (Country country : countries) {
            if (country.getIsocode().equals(isoCode)) {
                return country;
            }
        }

        return FRANCE_COUNTRY;
    }


    /**
     * Builds a new NetworkManager on each call and sends the address's toMap() fields. enqueue
     * returns at once, and the callback receives the result later.
     */
    public static void validateAddress(Context context, MascadiaAddress address, Callback<AddressValidation> callback) {
        NetworkManager iwsNetworkManager = new NetworkManager(context);
        Call<AddressValidation> call = iwsNetworkManager.getApiService().validateAddress(address.toMap());
        call.enqueue(callback);
    }

    /**
     * Writes the geocoded fields into the model returned by getUserInfo and returns that same
     * reference, marked as coming from a location. Sub-thoroughfare and thoroughfare are joined by
     * StringHelper.buildStringWithSpaces into the street number field, e.g. "12" and "Rue de
     * Paris".
     */
    public static MCMAddressModel getAddressFromGeocode(android.location.Address geocodedAddress) {
        MCMAddressModel address = MCMManager.getInstance().getUserInfo();
        String streetNumber = StringHelper.buildStringWithSpaces(
                geocodedAddress.getSubThoroughfare(),
                geocodedAddress.getThoroughfare());
        address.setStreetNumber(streetNumber);
        address.setPostCode(geocodedAddress.getPostalCode());
        address.setCity(geocodedAddress.getLocality());
        address.setCountry(geocodedAddress.getCountryName());
        address.setFromLocation(true);

        return address;
    }

    /**
     * Returns the user info with the country forced to France; a null user info is returned as
     * null.
     */
    public static MCMAddressModel getCCUAddress() {
        MCMAddressModel address = MCMManager.getInstance().getUserInfo();
        if (address != null) {
            address.setCountry(FRANCE_COUNTRY.getName());
        }

        return address;
    }

    /**
     * Maps Hybris line1 to the street number and line2 to the building. The country is always set
     * to France, whatever the Hybris address holds.
     */
    public static MCMAddressModel getAddressModelFromHybris(Address hybrisAddress) {
        MCMAddressModel address = new MCMAddressModel();

        address.setCountry(FRANCE_COUNTRY.getName());
        address.setTitle(hybrisAddress.getTitle());
        address.setFirstName(hybrisAddress.getFirstName());
        address.setLastName(hybrisAddress.getLastName());
        address.setStreetNumber(hybrisAddress.getLine1());
        address.setBuilding(hybrisAddress.getLine2());
        address.setPostCode(hybrisAddress.getPostalCode());
        address.setCity(hybrisAddress.getTown());

        return address;
    }

    /**
     * A null model gives an empty Address rather than null. The title goes through findTitle so
     * that the name and the code are set as a matching pair.
     */
    public static Address getHybrisAddress(MCMAddressModel address) {
        Address hybrisAddress = new Address();

        if (address != null) {
            hybrisAddress.setFirstName(address.getFirstName());
            hybrisAddress.setLastName(address.getLastName());
            hybrisAddress.setCountry(AddressHelper.FRANCE_COUNTRY);
            hybrisAddress.setTown(address.getCity());
            hybrisAddress.setPostalCode(address.getPostCode());

            Title title = AddressHelper.findTitle(address.getTitle());
            hybrisAddress.setTitle(title.getName());
            hybrisAddress.setTitleCode(title.getCode());

            hybrisAddress.setLine1(address.getLine2());
            hybrisAddress.setLine2(address.getLine1());
        }

        return hybrisAddress;
    }

    public static MCMAddressModel getAddressFromMascadia(Adresse address) {
        MCMAddressModel addressModel = new MCMAddressModel();
        String apartment = address.getLigne2().getValue();
        String building = address.getLigne3().getValue();
        String streetNumber = address.getLigne4().getValue();
        String locality = address.getLigne5().getValue();
        String postCode = address.getLigne6().getCodePostal();
        String city = address.getLigne6().getLibelleAcheminement();

        addressModel.setApartment(apartment);
        addressModel.setBuilding(building);
        addressModel.setStreetNumber(streetNumber);
        addressModel.setLocality(locality);
        addressModel.setCity(city);
        addressModel.setPostCode(postCode);
        addressModel.setCountry(FRANCE_COUNTRY.getName());

        return addressModel;
    }

    /**
     * Each non-null field is uppercased, and null fields are left out of the builder. The city is
     * also normalised by formatCityString, so "Saint-Jean-d'Angély" is sent as "SAINT JEAN D
     * ANGÉLY".
     */
    public static MascadiaAddress getMascadiaAddress(MCMAddressModel address) {
        MascadiaAddress.Builder builder = new MascadiaAddress.Builder();
        if (address.getApartment() != null) {
            builder.apartment(address.getApartment().toUpperCase());
        }

        if (address.getBuilding() != null) {
            builder.building(address.getBuilding().toUpperCase());
        }

        if (address.getStreetNumber() != null) {
            builder.streetNumber(address.getStreetNumber().toUpperCase());
        }

        if (address.getLocality() != null) {
            builder.locality(address.getLocality().toUpperCase());
        }

        if (address.getPostCode() != null) {
            builder.postalCode(address.getPostCode().toUpperCase());
        }

        if (address.getCity() != null) {

            builder.city(formatCityString(address.getCity().toUpperCase()));
        }

        if (address.getCountry() != null) {
            builder.country(address.getCountry().toUpperCase());
        }

        return builder.build();
    }

    /**
     * Replaces hyphens and apostrophes with spaces, e.g. "L'Isle-Adam" becomes "L Isle Adam". Null
     * is returned unchanged.
     */
    public static String formatCityString(String city) {
        if (city != null) {
            city = city
                    .replace('-', ' ')
                    .replace('\'', ' ');
        }
        return city;
    }

    /**
     * Sends to the same validation endpoint as validateAddress. Which city is found depends only
     * on the fields the given MascadiaAddress carries.
     */
    public static void findCityForZipCode(Context context, MascadiaAddress address, Callback<AddressValidation> callback) {
        NetworkManager iwsNetworkManager = new NetworkManager(context);
        Call<AddressValidation> call = iwsNetworkManager.getApiService().validateAddress(address.toMap());
        call.enqueue(callback);
    }
}
