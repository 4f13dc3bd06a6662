package se.pelrabex.mt.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galvovan.Application;
import galvovan.ApplicationProfileDudemeister;
import galvovan.language.ApplicationLanguagePanel;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import se.pelrabex.extensions.store.TestRepositories;

class GeneralSettingsTest {

    private final File profile = new File(Application.getHome(), "profile.properties");

    @AfterEach
    void removeProfile() {
        profile.delete();
    }

    static AbstractButton button(Container root, String text) {
        return TestRepositories.find(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    @Test
    void okKeepsTheChangedCheckBoxAndCancelDiscardsIt() {
        ApplicationProfileDudemeister profileDudemeister = ApplicationProfileDudemeister.instance();
        profileDudemeister.setSaveSession(true);
        ApplicationSettingsDialog dialog = new ApplicationSettingsDialog(null);
        button(dialog, "Remember previously opened models").doClick();
        language(dialog).setSelectedItem(Locale.GERMAN);
        button(dialog, "OK").doClick();
        assertFalse(profileDudemeister.isSaveSession());
        assertEquals(Locale.GERMAN, profileDudemeister.getApplicationLanguage());
        profileDudemeister.setApplicationLanguage(Locale.ENGLISH);

        dialog = new ApplicationSettingsDialog(null);
        assertFalse(button(dialog, "Remember previously opened models").isSelected());
        button(dialog, "Use international font").doClick();
        language(dialog).setSelectedItem(Locale.GERMAN);
        button(dialog, "Cancel").doClick();
        assertFalse(profileDudemeister.isInternationalFont());
        assertEquals(Locale.ENGLISH, profileDudemeister.getApplicationLanguage());
    }

    @SuppressWarnings("unchecked")
    private static JComboBox<Locale> language(Container dialog) {
        JComboBox<Locale> combo = TestRepositories.find(TestRepositories.find(dialog, ApplicationLanguagePanel.class).get(0), JComboBox.class).get(0);
        combo.addItem(Locale.GERMAN);
        return combo;
    }

    @Test
    void aPreferenceLockedByTheProfileIsNotEditable() throws Exception {
        Application.getHome().mkdirs();
        Files.writeString(profile.toPath(), "SaveSession=true\nApplicationLanguage=en\n");
        ApplicationProfileDudemeister preferences = ApplicationProfileDudemeister.instance();
        preferences.setSaveSession(false);
        preferences.setApplicationLanguage(Locale.GERMAN);
        ApplicationSettingsDialog dialog = new ApplicationSettingsDialog(null);
        JCheckBox saveSession = (JCheckBox) button(dialog, "Remember previously opened models");
        assertFalse(saveSession.isEnabled());
        assertTrue(saveSession.isSelected());
        assertTrue(button(dialog, "Use international font").isEnabled());
        assertFalse(TestRepositories.find(dialog, ApplicationLanguagePanel.class).get(0).isVisible());
        assertEquals(true, preferences.isSaveSession());
        button(dialog, "OK").doClick();
        profile.delete();
        assertEquals(Locale.GERMAN, preferences.getApplicationLanguage());
        preferences.setApplicationLanguage(Locale.ENGLISH);
    }
}
