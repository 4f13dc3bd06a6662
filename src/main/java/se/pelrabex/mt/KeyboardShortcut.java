/*
 * Defines the application's keyboard shortcuts as enum constants, each with a non-Mac keystroke, a
 * Mac keystroke, a language bundle key for its description and an optional icon. Shortcut text
 * such as "C-S-s" is parsed by the nested KeySequence into Swing KeyStrokes while each constant is
 * built, so text that fails to parse into exactly one keystroke makes the enum fail to initialize.
 * At runtime getKeyStroke picks the platform keystroke from Application.MAC_OS_X. getShortcut maps
 * an incoming KeyStroke back to a constant, and getKeystrokeString renders the keystroke for
 * display.
 */
package se.pelrabex.mt;

import galvovan.Application;
import galvovan.language.Babel;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.laf.HiDpiIcon;

/**
 * When two arguments give shortcut text, the first is the non-Mac keystroke and the second the Mac
 * one; a single text is used on both platforms. Some constants share a keystroke, for example
 * ADJUST_LEFT and QUICKDRAW_LEFT both use "C-S-<left>". For such pairs getShortcut returns
 * whichever is declared first.
 */
public enum KeyboardShortcut {
	ALIGN("a", "Align"),
	ESC("<escape>", "Cancel"),
	NEXT_TAB("<tab>", "Next_segment"),
	PREV_TAB("S-<tab>", "Previous_segment"),
	NEW_MODEL("C-n", "M-n", "New_model", createIcon("document_empty_landscape_new.png")),
	OPEN_MODEL("C-o", "M-o", "Open_Model", createIcon("document_empty_landscape_view.png")),
	SAVE_TO_IMAGE("C-S-s", "M-S-s", "Save_to_image", createIcon("photo_landscape.png")),
	PRINT("C-p", "M-p", "Print", createIcon("printer.png")),
	EXPORT("C-e", "M-e", "Export_Models", createIcon("box_out.png")),
	IMPORT("C-i", "M-i", "Import_Models", createIcon("box_into.png")),
	PUBLISH("C-u", "M-u", "Publish_to_HTML", createIcon("newspaper.png")),
	LANGUAGE("C-l", "M-l", "Change_language", createIcon("environment.png")),
	SELECT_ALL("C-a", "M-a", "Select_all"),
	COPY("C-c", "M-c", "Copy", createIcon("copy.png")),
	CUT("C-x", "M-x", "Cut", createIcon("cut.png")),
	PASTE("C-v", "M-v", "Paste", createIcon("clipboard_paste.png")),
	UNDO("C-z", "M-z", "Undo", createIcon("undo.png")),
	REDO("C-y", "M-y", "Redo", createIcon("redo.png")),
	/**
	 * Delete is bound to different physical keys: Delete off Mac and Backspace on Mac.
	 */
	DELETE("<delete>", "<backspace>",  "Delete", createIcon("trash.png")),
	REFRESH_VIEW("<f5>", "M-r", "Reload_current_view_from_database", createIcon("refresh.png")),
	COPY_SPECIAL("C-S-c", "M-S-c", "Copy_special", createIcon("copy_new.png")),
	RELATION_TOOL("r", "Select_relation_tool", createIcon("graph_connection_directed.png")),
	JUSTIFY("j", "Justify_symbols", createIcon("table_selection_row.png")),
	ZOOM_IN("C-<plus>", "M-<plus>", "Zoom_in_(alt._Ctrl+MouseWheel)", createIcon("zoom_in.png")),
	ZOOM_IN_ALT("C-<equals>", "M-<equals>", "Zoom_in_(alt._Ctrl+MouseWheel)"),
	ZOOM_OUT("C-<minus>", "M-<minus>", "Zoom_out_(alt._Ctrl+MouseWheel)", createIcon("zoom_out.png")),
	ZOOM_RESET("C-0", "M-0", "Zoom_to_100%"),

	CLEAR_CONTROL_POINTS("A-S-c", "Clear_relation_control_points"),
	SWITCH_SYMBOL("x", "Switch_symbol_type", createIcon("objects_exchange.png")),
	SPACE("C-<space>", "M-<space>", "Auto-adjust_relations"),
	SPACE_SIMPLE("<space>", "Auto-adjust_relations_simple"),
	EDIT_LABEL("<f2>", "Edit_label"),
	PROPERTIES("C-d", "M-d", "View_description_and_links"),
	FREEZE("C-f", "M-f", "Freeze", createIcon("snowflake.png")),
	FOLLOW_BREAKDOWN("<enter>", "Follow_breakdowns"),
	PASTE_AS_COPY("C-S-v", "M-S-v", "Paste_as_copy"),
	ADJUST_SIZE("s", "Align_Size"),
	ADJUST_LEFT("C-S-<left>", "M-S-<left>", "Adjust_left"),
	ADJUST_RIGHT("C-S-<right>", "M-S-<right>", "Adjust_right"),
	ADJUST_TOP("C-S-<up>", "M-S-<up>", "Adjust_top"),
	ADJUST_BOTTOM("C-S-<down>", "M-S-<down>", "Adjust_bottom"),
	ADJUST_CIRCLE("C-S-A-c", "M-S-A-c", "AlignEditor.circle"),
	ADJUST_HEIGHT("C-S-h", "M-S-h", "Adjust_height"),
	ADJUST_WIDTH("C-S-w", "M-S-w", "Adjust_width"),
	ADJUST_FONT("t", "Adjust_font_size/color"),
	ADJUST_LABEL_BOUNDS("p", "Adjust_label_size/position"),
	ADJUST_COLOR("c", "Adjust_color"),
	SNAP_TO_GRID("C-S-g", "M-S-g", "Align_to_grid"),
	USE_GRID("C-g", "M-g", "Use_grid", createIcon("table.png")),
	GO_TO_LEFT_EDGE("<home>", "M-<left>", "Shortcuts.modelLeftEdge"),
	GO_TO_RIGHT_EDGE("<end>", "M-<right>", "Shortcuts.modelRightEdge"),
	GO_TO_TOP_EDGE("C-<home>", "M-<up>", "Shortcuts.modelTopEdge"),
	GO_TO_BOTTOM_EDGE("C-<end>", "M-<down>", "Shortcuts.modelBottomEdge"),

	MOVE_LEFT("<left>", "Move_left", createIcon("arrow_left.png")),
	MOVE_RIGHT("<right>", "Move_right", createIcon("arrow_right.png")),
	MOVE_UP("<up>", "Move_up", createIcon("arrow_up.png")),
	MOVE_DOWN("<down>", "Move_down", createIcon("arrow_down.png")),
	MOVE_LEFT_SMALL("S-<left>", "Move_small_step_left", createIcon("arrow_left.png")),
	MOVE_RIGHT_SMALL("S-<right>", "Move_small_step_right", createIcon("arrow_right.png")),
	MOVE_UP_SMALL("S-<up>", "Move_small_step_up", createIcon("arrow_up.png")),
	MOVE_DOWN_SMALL("S-<down>", "Move_small_step_down", createIcon("arrow_down.png")),

	OBJECT_BROWSER("C-S-f", "M-S-f", "Object_Browser", createIcon("binocular.png")),
	TOGGLE_NAVIGATOR("C-h", "M-S-h", "Hide/Show_Tree"),
	/**
	 * On Mac this binds plain q with no modifier, unlike the Ctrl+Q used elsewhere.
	 */
	TOGGLE_QUICKDRAW("C-q", "q", "QuickDrawShortcut", createIcon("flash.png")),
	QUICKDRAW_LEFT("C-S-<left>", "M-S-<left>", "QuickDrawLeft"),
	QUICKDRAW_RIGHT("C-S-<right>", "M-S-<right>", "QuickDrawRight"),
	QUICKDRAW_UP("C-S-<up>", "M-S-<up>", "QuickDrawUp"),
	QUICKDRAW_DOWN("C-S-<down>", "M-S-<down>", "QuickDrawDown"),
	SELECT_LEFT("C-<left>", "M-A-<left>", "SelectLeft"),
	SELECT_RIGHT("C-<right>", "M-A-<right>", "SelectRight"),
	SELECT_UP("C-<up>", "M-A-<up>", "SelectUp"),
	SELECT_DOWN("C-<down>", "M-A-<down>", "SelectDown"),
	CLOSE_TAB("C-w", "M-w", "Close_current_tab"),

	PERMISSION_SETTINGS("C-S-p", "M-S-p", "ShellActions.permissionSettings", createIcon("lock_options.png")),
	EDGE_LABEL_ROTATION("C-r", "M-S-r", "relation.label.turn.with.edge.path", createIcon("text_refresh.png")),
	CENTER_ALIGN_LABEL("l", "l", "center.align.label", createIcon("text_align_center.png"));

	/**
	 * Called from the constant arguments while the enum initializes; the name is appended to the
	 * "icon:t16/" prefix before URLS.createURL resolves it.
	 */
	private static Icon createIcon(String iconName) {
		return new HiDpiIcon(URLS.createURL("icon:t16/" + iconName));
	}

	/**
	 * Keystroke returned by getKeyStroke on every platform except Mac; mac holds the Mac one.
	 */
	private KeyStroke win;
	private KeyStroke mac;
	private String langBundleKey;
	private Icon icon;

    KeyboardShortcut(String win, String mac, String langBundleKey) {
        this(win, mac, langBundleKey, null);
    }

    /** The same shortcut text for each platform. */
	KeyboardShortcut(String shortcut, String langBundleKey) {
		this(shortcut, shortcut, langBundleKey, null);
	}

	KeyboardShortcut(String shortcut, String langBundleKey, Icon icon) {
		this(shortcut, shortcut, langBundleKey, icon);
	}

	/**
	 * Both texts go through KeySequence, whose constructor and getSingleKeyStroke throw if a text
	 * is null, empty, names an unknown key or holds more than one whitespace-separated stroke.
	 */
	KeyboardShortcut(String win, String mac, String langBundleKey, Icon icon) {
		this.win = new KeySequence(win).getSingleKeyStroke();
		this.mac = new KeySequence(mac).getSingleKeyStroke();
		this.langBundleKey = langBundleKey;
		this.icon = icon;
	}

	public Icon getIcon() {
		return icon;
	}

    /** Get the keystroke for the current platform. */
	public KeyStroke getKeyStroke() {
		// The platform flag is read on each call rather than fixed at construction.
		return Application.MAC_OS_X ? mac : win;
	}

    /**
     * Relies on KeyStroke equality, so the stroke must match key code, modifiers and
     * pressed/released type; parsed strokes are always key-pressed strokes.
     */
    public boolean isShortCut(KeyStroke stroke) {
		return getKeyStroke().equals(stroke);
	}

	public String getDescription() {
        // The text is looked up on each call, so it follows whichever language bundle Babel
        // currently holds.
        return Babel.getInstance().getLanguageBundle().getString(langBundleKey);
    }

    /**
     * Builds display text as modifier text, a plus sign, then the key text. For example,
     * SAVE_TO_IMAGE off Mac gives the text for Ctrl and Shift, then "+S", such as Ctrl+Shift+S in
     * an English locale.
     */
    public String getKeystrokeString() {
		KeyStroke ks = getKeyStroke();
		String text = "";
		// A stroke without modifiers, such as the plain "a" of ALIGN, gets no modifier prefix or
		// plus sign.
		if (ks.getModifiers() > 0)
			text = text + KeyEvent.getKeyModifiersText(ks.getModifiers()) + "+";
		int keyCode = ks.getKeyCode();
		// A key code of 0 only occurs for strokes built from a character; every parsed stroke has
		// a key code, so the key-char branch serves strokes from elsewhere.
		if (keyCode != 0) {
			text = text + KeyEvent.getKeyText(keyCode);
		} else {
			text = text+ks.getKeyChar();
		}
		// Replaces each occurrence of the word Meta with the Mac command glyph, which matters only
		// for Mac keystrokes that carry the Meta modifier.
		return text.replaceAll("Meta", "\u2318");
	}

	/**
	 * Scans constants in declaration order and compares only against the current platform's
	 * keystroke, so the first match wins and null means no shortcut is bound.
	 */
	public static KeyboardShortcut getShortcut(KeyStroke ks) {
		for (KeyboardShortcut shortcut : KeyboardShortcut.values()) {
			if (shortcut.isShortCut(ks))
				return shortcut;
		}
		return null;
	}

	private static KeyStroke ks(int keyCode) {
		return ks(keyCode, 0);
	}

	private static KeyStroke ks(int keyCode, int mod) {
		return KeyStroke.getKeyStroke(keyCode, mod);
	}
    /**
     * Parses text made of whitespace-separated strokes, each stroke being dash-separated tokens of
     * modifier letters and one key name. "C-S-s" is one stroke; "C-x C-s" would be two. The list
     * of strokes is unmodifiable once built.
     */
    public static class KeySequence {

        /**
         * Uppercase letters are modifiers (C Ctrl, M Meta, A Alt, S Shift) and are OR-ed as
         * extended down masks; lowercase letters are keys, so "A-S-c" is Alt+Shift+C.
         */
        private static final Map<String, Integer> ALL_MODIFIERS = new HashMap<>();
        private static final Map<String, Integer> ALL_KEYS;
    
        static {
            ALL_MODIFIERS.put("C", InputEvent.CTRL_DOWN_MASK);
            ALL_MODIFIERS.put("M", InputEvent.META_DOWN_MASK);
            ALL_MODIFIERS.put("A", InputEvent.ALT_DOWN_MASK);
            ALL_MODIFIERS.put("S", InputEvent.SHIFT_DOWN_MASK);
    
            // Key names are lowercase letters, digits, angle-bracketed names, and arrow glyphs
            // that alias the bracketed arrow names.
            ALL_KEYS = new HashMap<>();
            ALL_KEYS.put("0", KeyEvent.VK_0);
            ALL_KEYS.put("1", KeyEvent.VK_1);
            ALL_KEYS.put("2", KeyEvent.VK_2);
            ALL_KEYS.put("3", KeyEvent.VK_3);
            ALL_KEYS.put("4", KeyEvent.VK_4);
            ALL_KEYS.put("5", KeyEvent.VK_5);
            ALL_KEYS.put("6", KeyEvent.VK_6);
            ALL_KEYS.put("7", KeyEvent.VK_7);
            ALL_KEYS.put("8", KeyEvent.VK_8);
            ALL_KEYS.put("9", KeyEvent.VK_9);
            ALL_KEYS.put("a", KeyEvent.VK_A);
            ALL_KEYS.put("b", KeyEvent.VK_B);
            ALL_KEYS.put("c", KeyEvent.VK_C);
            ALL_KEYS.put("d", KeyEvent.VK_D);
            ALL_KEYS.put("e", KeyEvent.VK_E);
            ALL_KEYS.put("f", KeyEvent.VK_F);
            ALL_KEYS.put("g", KeyEvent.VK_G);
            ALL_KEYS.put("h", KeyEvent.VK_H);
            ALL_KEYS.put("i", KeyEvent.VK_I);
            ALL_KEYS.put("j", KeyEvent.VK_J);
            ALL_KEYS.put("k", KeyEvent.VK_K);
            ALL_KEYS.put("l", KeyEvent.VK_L);
            ALL_KEYS.put("m", KeyEvent.VK_M);
            ALL_KEYS.put("n", KeyEvent.VK_N);
            ALL_KEYS.put("o", KeyEvent.VK_O);
            ALL_KEYS.put("p", KeyEvent.VK_P);
            ALL_KEYS.put("q", KeyEvent.VK_Q);
            ALL_KEYS.put("r", KeyEvent.VK_R);
            ALL_KEYS.put("s", KeyEvent.VK_S);
            ALL_KEYS.put("t", KeyEvent.VK_T);
            ALL_KEYS.put("u", KeyEvent.VK_U);
            ALL_KEYS.put("v", KeyEvent.VK_V);
            ALL_KEYS.put("w", KeyEvent.VK_W);
            ALL_KEYS.put("x", KeyEvent.VK_X);
            ALL_KEYS.put("y", KeyEvent.VK_Y);
            ALL_KEYS.put("z", KeyEvent.VK_Z);
            ALL_KEYS.put("<up>", KeyEvent.VK_UP);
            ALL_KEYS.put("↑", KeyEvent.VK_UP);
            ALL_KEYS.put("<down>", KeyEvent.VK_DOWN);
            ALL_KEYS.put("↓", KeyEvent.VK_DOWN);
            ALL_KEYS.put("<left>", KeyEvent.VK_LEFT);
            ALL_KEYS.put("←", KeyEvent.VK_LEFT);
            ALL_KEYS.put("<right>", KeyEvent.VK_RIGHT);
            ALL_KEYS.put("→", KeyEvent.VK_RIGHT);
            ALL_KEYS.put("<tab>", KeyEvent.VK_TAB);
            ALL_KEYS.put("<space>", KeyEvent.VK_SPACE);
            ALL_KEYS.put("<escape>", KeyEvent.VK_ESCAPE);
            ALL_KEYS.put("<delete>", KeyEvent.VK_DELETE);
            ALL_KEYS.put("<backspace>", KeyEvent.VK_BACK_SPACE);
            ALL_KEYS.put("<plus>", KeyEvent.VK_PLUS);
            ALL_KEYS.put("<minus>", KeyEvent.VK_MINUS);
            ALL_KEYS.put("<equals>", KeyEvent.VK_EQUALS);
            ALL_KEYS.put("<enter>", KeyEvent.VK_ENTER);
            ALL_KEYS.put("<home>", KeyEvent.VK_HOME);
            ALL_KEYS.put("<end>", KeyEvent.VK_END);
            ALL_KEYS.put("<f1>", KeyEvent.VK_F1);
            ALL_KEYS.put("<f2>", KeyEvent.VK_F2);
            ALL_KEYS.put("<f3>", KeyEvent.VK_F3);
            ALL_KEYS.put("<f4>", KeyEvent.VK_F4);
            ALL_KEYS.put("<f5>", KeyEvent.VK_F5);
            ALL_KEYS.put("<f6>", KeyEvent.VK_F6);
            ALL_KEYS.put("<f7>", KeyEvent.VK_F7);
            ALL_KEYS.put("<f8>", KeyEvent.VK_F8);
            ALL_KEYS.put("<f9>", KeyEvent.VK_F9);
            ALL_KEYS.put("<f10>", KeyEvent.VK_F10);
            ALL_KEYS.put("<f11>", KeyEvent.VK_F11);
            ALL_KEYS.put("<f12>", KeyEvent.VK_F12);
        }
    
        private final List<KeyStroke> strokes;
    
        /**
         * Whitespace-only text passes the empty check but splits into no tokens, so the later
         * isEmpty check rejects it; for example "  " yields an empty list.
         */
        public KeySequence(String code) {
            if (code == null)
                throw new IllegalArgumentException("code can not be null");
            if (code.isEmpty())
                throw new IllegalArgumentException("code can not be empty");
            strokes = Collections.unmodifiableList(parse(code));
            if (strokes.isEmpty())
                throw new IllegalArgumentException("code can not be empty");
        }
    
        /**
         * The constructor guarantees at least one stroke, so a size other than 1 here always means
         * several strokes.
         */
        public KeyStroke getSingleKeyStroke() {
            if (strokes.size() != 1)
                throw new IllegalStateException("This key sequence has more than one key.");
            return strokes.get(0);
        }
    
        /**
         * True only when both sequences have the same length and equal strokes at each position in
         * order; the List overload applies the same rule.
         */
        public boolean match(KeyStroke... strokes) {
            if (strokes.length != this.strokes.size())
                return false;
            for (int i = 0; i < strokes.length; i++) {
                if (!strokes[i].equals(this.strokes.get(i)))
                    return false;
            }
            return true;
        }
    
        public boolean match(List<KeyStroke> strokes) {
            if (strokes.size() != this.strokes.size())
                return false;
            for (int i = 0; i < strokes.size(); i++) {
                if (!strokes.get(i).equals(this.strokes.get(i)))
                    return false;
            }
            return true;
        }
    
        private List<KeyStroke> parse(String code) {
            List<KeyStroke> strokeList = new ArrayList<>();
            // Splits on single whitespace characters, so a double space yields an empty token that
            // parseKey rejects as an unknown key.
            for (String pressed : code.split("\\s")) {
                strokeList.add(parseKey(pressed));
            }
            return strokeList;
    
        }
    
        /**
         * Modifier tokens accumulate while key tokens overwrite each other. For example "a-b"
         * yields B, and "C-S" with no key throws "No key specified".
         */
        private KeyStroke parseKey(String pressed) {
            Integer keyCode = null;
            int modifiers = 0;
            for (String key : pressed.split("-")) {
                if (ALL_MODIFIERS.containsKey(key))
                    modifiers |= ALL_MODIFIERS.get(key);
                else if (ALL_KEYS.containsKey(key))
                    keyCode = ALL_KEYS.get(key);
                else
                    throw new IllegalArgumentException("Unknown key:" + key);
            }
            if (keyCode == null)
                throw new IllegalArgumentException("No key specified");
            // Creates a key-pressed stroke with the collected extended modifier mask.
            return KeyStroke.getKeyStroke(keyCode, modifiers);
        }
    
        /**
         * Rebuilds text with modifiers in the fixed order M, A, C, S whatever the input order, so
         * "C-S-A-c" prints as "A-C-S-c". The key name comes from scanning the HashMap, so an arrow
         * key may print as its bracketed name or its glyph alias. A key code missing from the map
         * prints no key name.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            for (KeyStroke stroke : strokes) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                int modifiers = stroke.getModifiers();
                if ((modifiers & InputEvent.META_DOWN_MASK) == InputEvent.META_DOWN_MASK)
                    builder.append("M-");
                if ((modifiers & InputEvent.ALT_DOWN_MASK) == InputEvent.ALT_DOWN_MASK)
                    builder.append("A-");
                if ((modifiers & InputEvent.CTRL_DOWN_MASK) == InputEvent.CTRL_DOWN_MASK)
                    builder.append("C-");
                if ((modifiers & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK)
                    builder.append("S-");
    
                for (Map.Entry<String, Integer> entry : ALL_KEYS.entrySet()) {
                    if (stroke.getKeyCode() == entry.getValue()) {
                        builder.append(entry.getKey());
                        break;
                    }
                }
            }
    
            return builder.toString();
        }
    
        /**
         * Hash and equality depend only on the stroke list, keeping the two consistent; after
         * construction the list is never null.
         */
        @Override
        public int hashCode() {
            int hash = 3;
            hash = 53 * hash + (this.strokes != null ? this.strokes.hashCode() : 0);
            return hash;
        }
    
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final KeySequence other = (KeySequence) obj;
            return this.strokes == other.strokes || (this.strokes != null && this.strokes.equals(other.strokes));
        }
    }
}
