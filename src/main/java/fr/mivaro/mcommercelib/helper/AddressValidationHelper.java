package fr.mivaro.mcommercelib.helper;

import fr.mivaro.mcommercelib.data.model.mascadia.AddressValidation;
import fr.mivaro.mcommercelib.data.model.mascadia.CodesEtMessages;
import fr.mivaro.mcommercelib.data.model.mascadia.Ligne;

/**
 * Sorts an address check answer into one of four outcomes. The address is valid when the street
 * line (ligne4) and the postcode/city line (ligne6) both have feu "0"; the options are the
 * addresses the service suggests.
 */
public class AddressValidationHelper {

    private static final String FLAG_OK = "0";

    /**
     * A null answer counts as invalid without options.
     */
    public static void processMascadiaResponse(AddressValidation validation, MascadiaListener listener) {
        boolean valid = FLAG_OK.equals(getLine4Flag(validation))
                && FLAG_OK.equals(getLine6Flag(validation));
        boolean withOptions = validation != null && validation.getRetour() != null
                && validation.getRetour().getBlocAdresse() != null
                && validation.getRetour().getBlocAdresse().getAdresse() != null
                && !validation.getRetour().getBlocAdresse().getAdresse().isEmpty();

        if (valid && withOptions) {
            listener.onValidAddress(validation);
        } else if (valid) {
            listener.onValidAddressWithoutOptions(validation);
        } else if (withOptions) {
            listener.onInvalidAddressWithOptions(validation);
        } else {
            listener.onInvalidAddressWithoutOptions(validation);
        }
    }

    public static String getLine4Flag(AddressValidation validation) {
        CodesEtMessages codes = getCodes(validation);
        return codes != null ? getFlag(codes.getLigne4()) : null;
    }

    public static String getLine6Flag(AddressValidation validation) {
        CodesEtMessages codes = getCodes(validation);
        return codes != null ? getFlag(codes.getLigne6()) : null;
    }

    private static CodesEtMessages getCodes(AddressValidation validation) {
        return validation != null && validation.getRetour() != null ? validation.getRetour().getCodesEtMessages() : null;
    }

    private static String getFlag(Ligne line) {
        return line != null ? line.getFeu() : null;
    }

    public interface MascadiaListener {

        /**
         * Street, postcode and city are confirmed and the service returned the address.
         */
        void onValidAddress(AddressValidation addressValidation);

        void onValidAddressWithoutOptions(AddressValidation addressValidation);

        void onInvalidAddressWithOptions(AddressValidation addressValidation);

        void onInvalidAddressWithoutOptions(AddressValidation addressValidation);
    }
}
