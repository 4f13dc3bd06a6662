package galvovan;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

/** The user's preferences (java.util.prefs); mt.home/profile.properties locks those it names. */
public class ApplicationProfileDudemeister {

    private static ApplicationProfileDudemeister instance;

    private final Preferences prefs = Preferences.userRoot().node("se/pelrabex/modeling-tool");

    public static synchronized ApplicationProfileDudemeister instance() {
        if (instance == null) {
            instance = new ApplicationProfileDudemeister();
        }
        return instance;
    }

    private Properties getProfile() {
        Properties profile = new Properties();
        File file = new File(Application.getHome(), "profile.properties");
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                profile.load(in);
            } catch (IOException ex) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, null, ex);
            }
        }
        return profile;
    }

    public boolean getEditability(ApplicationPreference preference) {
        return !getProfile().containsKey(preference.name());
    }

    private String get(ApplicationPreference preference, String defaultValue) {
        return getProfile().getProperty(preference.name(), prefs.get(preference.name(), defaultValue));
    }

    private void put(ApplicationPreference preference, String value) {
        prefs.put(preference.name(), value);
        try {
            prefs.flush();
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, null, ex);
        }
    }

    public boolean isSaveSession() {
        return Boolean.parseBoolean(get(ApplicationPreference.SaveSession, "true"));
    }

    public void setSaveSession(boolean saveSession) {
        put(ApplicationPreference.SaveSession, String.valueOf(saveSession));
    }

    public boolean isInternationalFont() {
        return Boolean.parseBoolean(get(ApplicationPreference.InternationalFont, "false"));
    }

    public void setInternationalFont(boolean internationalFont) {
        put(ApplicationPreference.InternationalFont, String.valueOf(internationalFont));
    }

    public Locale getApplicationLanguage() {
        return Locale.forLanguageTag(get(ApplicationPreference.ApplicationLanguage, "en"));
    }

    public void setApplicationLanguage(Locale language) {
        put(ApplicationPreference.ApplicationLanguage, language.toLanguageTag());
    }
}
