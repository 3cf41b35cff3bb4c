package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The texts the scanner shows, in English and French. The language is the device's at the time
 * of each call; a key with no text in that language falls back to English, then to the key.
 */
public final class LocalizedStrings {

    private static LocalizedStrings instance;

    private final Map<String, Map<String, String>> texts = new HashMap<>();

    private LocalizedStrings() {
        add("Wrong Token", "Wrong token: this application may not use the card scanner.",
                "Jeton invalide : cette application ne peut pas utiliser le scanner de carte.");
        add("Confirmation", "Confirm", "Valider");
        add("Security Message", "Your card is read on this device only. No image is kept.",
                "Votre carte est lue sur cet appareil uniquement. Aucune image n'est conservée.");
        add("We accept", "We accept", "Cartes acceptées");
        add("Hold your card here", "Hold your card here", "Placez votre carte ici");
        add("Pop title", "How to scan your card", "Comment scanner votre carte");
        add("Pop message", "Hold the card flat in the frame, in good light, until its four edges light up.",
                "Tenez la carte à plat dans le cadre, bien éclairée, jusqu'à ce que ses quatre bords s'allument.");
        add("Pop ok", "OK", "OK");
        add("manual entry", "Manual entry", "Saisie manuelle");
        add("Back", "Back", "Retour");
    }

    private void add(String key, String english, String french) {
        Map<String, String> byLanguage = new HashMap<>();
        byLanguage.put("en", english);
        byLanguage.put("fr", french);
        texts.put(key, byLanguage);
    }

    public static synchronized LocalizedStrings getInstance() {
        if (instance == null) {
            instance = new LocalizedStrings();
        }
        return instance;
    }

    /** The text of a label in the device's language. */
    public String get(String key) {
        Map<String, String> byLanguage = texts.get(key);
        if (byLanguage == null) {
            return key;
        }
        String text = byLanguage.get(Locale.getDefault().getLanguage());
        return text != null ? text : byLanguage.get("en");
    }

    /** The text of a message in the device's language: the same look-up as labels. */
    public String translate(String key) {
        return get(key);
    }
}
