package se.pelrabex.mt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

class KeyboardShortcutTest {

    @Test
    void everyShortcutHasKeystrokeDescriptionAndIsFoundByItsKeystroke() {
        for (KeyboardShortcut shortcut : KeyboardShortcut.values()) {
            assertNotNull(shortcut.getKeyStroke(), shortcut.name());
            assertFalse(shortcut.getDescription().isEmpty(), shortcut.name());
            assertFalse(shortcut.getKeystrokeString().isEmpty(), shortcut.name());
            assertNotNull(KeyboardShortcut.getShortcut(shortcut.getKeyStroke()), shortcut.name());
        }
        assertEquals(16, KeyboardShortcut.COPY.getIcon().getIconWidth());
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), KeyboardShortcut.COPY.getKeyStroke());
        assertEquals(KeyboardShortcut.UNDO, KeyboardShortcut.getShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK)));
        assertEquals("Undo", KeyboardShortcut.UNDO.getDescription());
    }

    @Test
    void keySequenceRejectsUnknownKeysAndEmptyCodes() {
        assertThrows(IllegalArgumentException.class, () -> new KeyboardShortcut.KeySequence("C-<nope>"));
        assertThrows(IllegalArgumentException.class, () -> new KeyboardShortcut.KeySequence(""));
        assertThrows(IllegalArgumentException.class, () -> new KeyboardShortcut.KeySequence("C-S"));
        assertThrows(IllegalStateException.class, () -> new KeyboardShortcut.KeySequence("a b").getSingleKeyStroke());
    }
}
