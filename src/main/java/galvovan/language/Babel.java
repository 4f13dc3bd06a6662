package galvovan.language;

import galvovan.ApplicationProfileDudemeister;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/** Gives the language bundle of the application language, read from the preferences at start. */
public class Babel {

    private static final String BUNDLE = "galvovan.language.Bundle";
    private static Babel instance;

    private final ResourceBundle bundle;

    private Babel(Locale locale) {
        bundle = ResourceBundle.getBundle(BUNDLE, locale, ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
    }

    public static synchronized Babel getInstance() {
        if (instance == null) {
            instance = new Babel(ApplicationProfileDudemeister.instance().getApplicationLanguage());
        }
        return instance;
    }

    public ResourceBundle getLanguageBundle() {
        return bundle;
    }

    /** The languages that have a bundle; English is the base bundle. */
    public static List<Locale> getLanguages() {
        List<Locale> result = new ArrayList<>();
        result.add(Locale.ENGLISH);
        for (String language : Locale.getISOLanguages()) {
            if (Babel.class.getResource("/" + BUNDLE.replace('.', '/') + "_" + language + ".properties") != null) {
                result.add(new Locale(language));
            }
        }
        return result;
    }
}
