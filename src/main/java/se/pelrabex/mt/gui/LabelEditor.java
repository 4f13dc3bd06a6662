/*
 * A popup panel for editing a label's text, bold/italic style, font family, size, color and a
 * "translated" flag. show() records the incoming values as a baseline and loads them into the text
 * area and toolbar. Every way of closing ends in setVisible(false): Enter, Escape, the trash-icon
 * NiceButton, or an outside caller. The componentHidden listener then runs closeEditor, which
 * compares current values with the baseline. It invokes the EditingDoneCallback only if the
 * session was not cancelled and something changed; TranslatedHandler separately turns the
 * translated toggle on when the text first differs from the original.
 */
package se.pelrabex.mt.gui;

import galvovan.Application;
import galvovan.RepositoryConfigurationDudemeister;
import galvovan.language.Babel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.jdesktop.swingx.border.DropShadowBorder;

import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.colors.UIColorChooser;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mt.ui.laf.UIColorScheme;
import se.pelrabex.mt.ui.text.UIBoundedTextArea;

/**
 * A popup for editing the contents of a label with associated features.
 */
public class LabelEditor extends JPanel {

    /** Language bundle */
    private static final ResourceBundle langBundle = Babel.getInstance().getLanguageBundle();

    /** Contains the text to be edited */
    private JTextArea mTextArea = new UIBoundedTextArea(255);

    /** Scroll pane associated with text area */
    private JScrollPane mTextAreaPane = new JScrollPane(mTextArea);

    /** The tool bar with the different alteration options */
    private JToolBar mToolBar;

    /** The body of this puppy */
    private JPanel mBody = new JPanel();

    /** The toggle button for the bold font style */
    private JToggleButton mBoldButton;

    /** The toggle button for the italic font style */
    private JToggleButton mItalicButton;

    /** The font selection combo box */
    private JComboBox mFontComboBox;

    /** The size selection combo box */
    private JComboBox mSizeComboBox;

    /** The callback that is fired when this editor is done */
    private EditingDoneCallback callback;

    /** Whether or not editing has been cancelled */
    private boolean cancelled;

    /** The label's text prior to editing */
    private String oldText;

    /** The label's font prior to editing */
    private Font oldFont;

    /** The label's color prior to editing */
    private Color oldColor;

    /** The label's translated flag prior to editing */
    private boolean oldTranslated;

    /** Configure the translated part of the bar, if needed */
    private TranslatedHandler translatedHandler = new TranslatedHandler();

    /**
     * Builds a toolbar row (style, color, font, size, translated toggle, plus the close button)
     * above a scrolling text area, all inside a drop-shadow border; the panel starts hidden until
     * show() is called.
     */
    public LabelEditor(EditingDoneCallback cback) {
        super();

        // Starting hidden means the first show() is a real visibility change, so the
        // componentShown/componentHidden pair fires for every session.
        setVisible(false);

        callback = cback;
        cancelled = false;

        mBody.setLayout(new BorderLayout());

        setupToolBar();
        mToolBar.setOpaque(false);

        NiceButton button = new NiceButton();
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The icon button abandons the edit: hiding with cancelled set makes closeEditor
                // skip the callback.
                cancelled = true;
                setVisible(false);
            }
        });

        // componentHidden is the single exit point, so the callback logic lives in closeEditor and
        // not in each close path.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                cancelled = false;
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                closeEditor();
                // Cleared only after closeEditor has read it.
                cancelled = false;
            }
        });

        mTextArea.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Enter commits and Escape cancels; both just hide the panel and let
                // componentHidden decide whether to report.
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ENTER:
                        cancelled = false;
                        setVisible(false);
                        break;
                    case KeyEvent.VK_ESCAPE:
                        cancelled = true;
                        setVisible(false);
                    default:
                        break;
                }
            }
        });

        // The button panel uses a null layout, so its size must be given explicitly to reserve
        // room in the toolbar row.
        JPanel buttonPanel = new JPanel() {
            @Override
            public Dimension getPreferredSize() {
                int width = 25;
                int height = 20;
                return new Dimension(width, height);
            }
        };

        buttonPanel.setLayout(null);

        // Absolute position and size, matching NiceButton's fixed 16x17 dimension.
        button.setLocation(10, 0);
        button.setSize(16, 17);
        buttonPanel.add(button);

        JPanel toolBarPanel = new JPanel();
        toolBarPanel.setLayout(new BorderLayout());
        toolBarPanel.add(mToolBar, BorderLayout.CENTER);
        toolBarPanel.add(buttonPanel, BorderLayout.EAST);

        mBody.add(toolBarPanel, BorderLayout.NORTH);
        mBody.add(mTextAreaPane, BorderLayout.CENTER);

        mBody.setOpaque(true);
        mBody.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        setLayout(new BorderLayout());
        add(mBody, BorderLayout.CENTER);

        // The outer panel stays transparent so the drop shadow shows through, while mBody paints
        // the opaque background.
        setOpaque(false);
        setBorder(new DropShadowBorder());

        mTextArea.setLineWrap(true);
        // Every text change is fed to TranslatedHandler, which may switch the translated toggle
        // on.
        mTextArea.getDocument().addDocumentListener(translatedHandler);

        mTextAreaPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        mTextAreaPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        mTextArea.setFont(UIManager.getFont("Label.font"));
        mTextArea.setMargin(new Insets(3, 3, 3, 3));
    }

    /**
     * A null translated means the flag is not editable here: the toggle is disabled and the
     * baseline takes the handler's current state. Otherwise the toggle shows the given value and
     * the panel is widened from 330 to 360.
     */
    public void show(String aText, Font aFont, Color aColor, Boolean translated) {
        oldText = aText;
        oldFont = aFont;
        oldColor = aColor;
        oldTranslated = translated != null ? translated : isTranslated();

        // The combo boxes exist only under this same condition in setupToolBar. Their item
        // listeners rebuild the area's font, but the setFont at the step below then overwrites
        // that with aFont.
        if (RepositoryConfigurationDudemeister.instance().canEditLabelFonts()) {
            mFontComboBox.setSelectedItem(aFont.getName());
            mSizeComboBox.setSelectedItem(aFont.getSize());
        }

        // Style is a bit mask; e.g. BOLD|ITALIC (3) selects both buttons, PLAIN (0) neither.
        mBoldButton.setSelected((aFont.getStyle() & Font.BOLD) > 0);
        mItalicButton.setSelected((aFont.getStyle() & Font.ITALIC) > 0);

        mTextArea.setText(aText);
        mTextArea.setFont(aFont);
        mTextArea.setForeground(aColor);
        // The background is reset to the default before adjusting, so contrast is measured against
        // it and not against a color picked in an earlier session.
        mTextArea.setBackground(UIManager.getColor("TextArea.background"));
        adjustBackgroundColor(mTextArea);

        setSize(330, 120);

        if (translated != null) {
            translatedHandler.setEnabled(true);
            // This runs after setText, whose document events reached the handler with the previous
            // session's state. show() resets selection, flag, original text and touched, so the
            // new values win.
            translatedHandler.show(translated, aText);
            setSize(360, 120);
        } else {
            translatedHandler.setEnabled(false);
        }

        setVisible(true);

        // Selecting all lets the first keystroke replace the whole label.
        mTextArea.selectAll();
        mTextArea.requestFocusInWindow();
    }

    /**
     * Newlines are stripped, so line breaks typed with Enter or pasted never reach the callback.
     */
    public String getText() {
        return mTextArea.getText().replace("\n", "");
    }

    public Font getTextFont() {
        return mTextArea.getFont();
    }

    public Color getTextColor() {
        return mTextArea.getForeground();
    }

    /**
     * Return true if translated.
     */
    public boolean isTranslated() {
        return translatedHandler.isTranslated();
    }

    /**
     * Text is compared trimmed and without newlines, so " Foo " against a baseline "Foo" counts as
     * unchanged. Font and color use equals(), and the translated flag is compared with the
     * baseline from show().
     */
    private void closeEditor() {
        boolean hasChanges = !getText().trim().equals(oldText);
        hasChanges = hasChanges || !getTextFont().equals(oldFont);
        hasChanges = hasChanges || !getTextColor().equals(oldColor);
        hasChanges = hasChanges || (isTranslated() != oldTranslated);

        if (!cancelled && hasChanges) {
            callback.done(getText().trim(), getTextFont(), getTextColor(), isTranslated());
        }
    }

    /**
     * Only acts when foreground and background are close (difference below 100). It then picks
     * whichever of a fixed dark color and white is farther from the text color. E.g. white text on
     * a white background gives 0, and since white is at distance 0 from itself, the dark color
     * wins.
     */
    private void adjustBackgroundColor(JComponent c) {
        Color foreground = c.getForeground();
        Color background = c.getBackground();

        int diff = getColorDifference(foreground, background);

        if (diff < 100) {
            Color dark = new Color(0x9BAB00);
            Color light = Color.WHITE;

            int darker = getColorDifference(foreground, dark);
            int lighter = getColorDifference(foreground, light);

            if (darker > lighter) {
                c.setBackground(dark);
            } else {
                c.setBackground(light);
            }

        }
    }

    /**
     * Compare two colors, and return the color difference.
     * The minimum value is 0, the maximum value is 3*255.
     */
    private static int getColorDifference(Color c1, Color c2) {
        // Sum of absolute per-channel differences, ignoring alpha; e.g. (10,20,30) against
        // (40,20,0) gives 30+0+30 = 60.
        return Math.max(c1.getRed(), c2.getRed()) - Math.min(c1.getRed(), c2.getRed())
                + (Math.max(c1.getGreen(), c2.getGreen()) - Math.min(c1.getGreen(), c2.getGreen()))
                + (Math.max(c1.getBlue(), c2.getBlue()) - Math.min(c1.getBlue(), c2.getBlue()));
    }

    /**
     * Set up the tool bar with the font style, color, font, size and translated controls.
     */
    private void setupToolBar() {
        mToolBar = new JToolBar(JToolBar.HORIZONTAL);
        mToolBar.setFloatable(false);

        mToolBar.add(mBoldButton = new JToggleButton(createBoldAction()));
        mToolBar.add(mItalicButton = new JToggleButton(createItalicAction()));

        // The color, font and size controls are added only when label fonts may be edited;
        // otherwise the combo box fields stay unset, and show() checks the same condition before
        // using them.
        if (RepositoryConfigurationDudemeister.instance().canEditLabelFonts()) {
            mToolBar.add(createColorAction());
            mToolBar.add(mFontComboBox = createFontComboBox());
            mToolBar.add(mSizeComboBox = createSizeComboBox());
        }

        mToolBar.add(Box.createHorizontalStrut(5));
        mToolBar.add(translatedHandler.getButton());
    }

    private Action createBoldAction() {
        Action bold = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // XOR flips only the bold bit. deriveFont(int) keeps family and size, so PLAIN (0)
                // becomes BOLD (1) and BOLD|ITALIC (3) becomes ITALIC (2).
                int currentStyle = mTextArea.getFont().getStyle();
                int newStyle = currentStyle ^ Font.BOLD;
                mTextArea.setFont(mTextArea.getFont().deriveFont(newStyle));
                // Focus returns to the text area so Enter and Escape keep reaching its key
                // listener after a toolbar click.
                mTextArea.requestFocusInWindow();
            }
        };

        bold.putValue(Action.SMALL_ICON, new HiDpiIcon(URLS.createURL("icon:t16/font_style_bold.png")));

        return bold;
    }

    private Action createItalicAction() {
        Action italic = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Same toggle as bold, flipping only the italic bit.
                int currentStyle = mTextArea.getFont().getStyle();
                int newStyle = currentStyle ^ Font.ITALIC;
                mTextArea.setFont(mTextArea.getFont().deriveFont(newStyle));
                mTextArea.requestFocusInWindow();
            }
        };

        italic.putValue(Action.SMALL_ICON, new HiDpiIcon(URLS.createURL("icon:t16/font_style_italics.png")));

        return italic;
    }

    private Action createColorAction() {
        Action color = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A null result means the dialog was dismissed, so the current color is kept.
                Color selectedColor = UIColorChooser.showDialog(Application.getMainFrame(), langBundle.getString("Select_text_color"), mTextArea.getForeground());
                if (selectedColor != null) {
                    mTextArea.setForeground(selectedColor);
                    // Reset then adjust, as in show(), so the contrast check starts from the
                    // default background.
                    mTextArea.setBackground(UIManager.getColor("TextArea.background"));
                    adjustBackgroundColor(mTextArea);
                }
                mTextArea.requestFocusInWindow();
            }
        };

        color.putValue(Action.SMALL_ICON, new HiDpiIcon(URLS.createURL("icon:t16/painters_palette.png")));

        return color;
    }

    /**
     * Create a combo box containing available fonts in this platform.
     */
    private JComboBox createFontComboBox() {
        String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        DefaultComboBoxModel model = new DefaultComboBoxModel(fonts);

        final JComboBox comboBox = new JComboBox(model);
        // The prototype fixes the combo width, independent of the longest installed family name.
        comboBox.setPrototypeDisplayValue("Prototype width");

        comboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Keeps the current style and size and swaps only the family. Item events fire for
                // both deselection and selection, and each rebuild uses the selected item, so the
                // result is the same.
                int style = mTextArea.getFont().getStyle();
                int size = mTextArea.getFont().getSize();
                Font font = new Font((String) comboBox.getSelectedItem(), style, size);
                mTextArea.setFont(font);
                mTextArea.requestFocusInWindow();
            }
        });

        return comboBox;
    }

    /**
     * Create a combo box containing the available sizes.
     */
    private JComboBox createSizeComboBox() {
        JComboBox comboBox = new JComboBox(new Integer[]{9, 10, 11, 12, 14, 16, 18, 20, 24, 26, 28});

        comboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                Font font = mTextArea.getFont();
                // The float is needed: deriveFont(float) changes the size, whereas deriveFont(int)
                // would set the style instead.
                float size = (Integer) comboBox.getSelectedItem();
                mTextArea.setFont(font.deriveFont(size));
                mTextArea.requestFocusInWindow();
            }
        });

        return comboBox;
    }

    /**
     * Receives the trimmed, newline-free text and the final font, color and translated flag.
     */
    public interface EditingDoneCallback {
        void done(String text, Font font, Color color, boolean translated);
    }

    /**
     * Keeps the translated toggle and flag in step with edits. The first edit that makes the text
     * differ from the original (ignoring case and surrounding whitespace) clicks the toggle on,
     * until the user clicks it themselves; after that, automatic toggling stops for the session.
     */
    private static class TranslatedHandler implements DocumentListener, ActionListener {
        /**
         * True once the user has clicked the toggle; programmatic clicks are excluded through
         * ignoreButtonClick.
         */
        private boolean touched = false;
        private String original;
        private boolean ignoreButtonClick;
        private boolean _translated = false;
        private Action action;
        private JToggleButton button;

        public TranslatedHandler() {
            action = createTranslatedAction();
            button = new JToggleButton(action);
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            updated(getText(e));
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            updated(getText(e));
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            updated(getText(e));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            touched = true;
        }

        public boolean isTranslated() {
            return _translated;
        }

        public void setTranslated(boolean translated) {
            _translated = translated;
        }

        public JToggleButton getButton() {
            return button;
        }

        /**
         * Disabling also deselects the button and sets a tooltip saying the label is always
         * translated.
         */
        public void setEnabled(boolean enabled) {
            button.setEnabled(enabled);
            if (!enabled) {
                button.setSelected(false);
                button.setEnabled(false);
                action.putValue(Action.SHORT_DESCRIPTION, langBundle.getString("Label_always_translated"));
            }
        }

        public void show(boolean translated, String original) {
            // Marks this selection change as programmatic so it is not mistaken for a user click.
            ignoreButtonClick = true;
            button.setSelected(translated);
            ignoreButtonClick = false;

            // The flag is set directly because setSelected does not run the button's action.
            setTranslated(translated);
            setOriginalText(original);
            if (translated) {
                action.putValue(Action.SHORT_DESCRIPTION, langBundle.getString("Label_marked_translated"));
            } else {
                action.putValue(Action.SHORT_DESCRIPTION, langBundle.getString("Label_not_marked_translated"));
            }
        }

        private void setOriginalText(String original) {
            // Stored trimmed and lowercased to match getText, and touched is cleared so automatic
            // toggling is active again.
            this.original = original.trim().toLowerCase();
            touched = false;
        }

        /**
         * Normalizes the document text the same way as the original. If reading fails, it returns
         * the original, which counts as unmodified.
         */
        private String getText(DocumentEvent e) {
            try {
                Document doc = e.getDocument();
                return doc.getText(0, doc.getLength()).trim().toLowerCase();
            } catch (Exception ex) {
                return original;
            }
        }

        private void updated(String text) {
            if (touched) {
                return;
            }

            // E.g. an original "Foo" and an edited "foo " compare equal after normalization, so
            // nothing happens.
            boolean modified = !text.equals(original);

            if (modified && !isTranslated()) {
                // doClick runs the action, which sets the flag from the now-selected button. The
                // guard keeps this from counting as a user touch, so later edits are still
                // watched; reverting the text never switches the toggle back off.
                ignoreButtonClick = true;
                button.doClick();
                ignoreButtonClick = false;
            }
        }

        private Action createTranslatedAction() {
            Action translatedAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Only real user clicks stop automatic toggling.
                    if (!ignoreButtonClick) {
                        touched = true;
                    }

                    // The flag always follows the button's selection after any click.
                    setTranslated(button.isSelected());
                }
            };

            translatedAction.putValue(Action.SMALL_ICON, new HiDpiIcon(URLS.createURL("icon:t16/environment.png")));

            return translatedAction;
        }


    }

    /**
     * A small borderless trash icon button that notifies its listener when a press is released over it.
     */
    public static class NiceButton extends JPanel implements MouseListener {
        /**
         * Holds a single listener; addActionListener replaces any earlier one.
         */
        private ActionListener mListener;
        private HiDpiIcon mOverIcon;
        private HiDpiIcon mPressedIcon;
        private HiDpiIcon mInactiveIcon;
        private int mStatus;

        private static final int STATUS_INACTIVE = 0;
        private static final int STATUS_OVER = 1;
        private static final int STATUS_PRESSED = 2;

        public NiceButton() {
            // Each state uses the trash icon tinted with a different scheme color passed in the
            // icon URL.
            mOverIcon = new HiDpiIcon(URLS.createURL(String.format("icon:t16/%s/trash.png", "color1=" + Integer.toString(UIColorScheme.MAIN_COLOR_MEDIUM.getRGB(), 16))));
            mPressedIcon = new HiDpiIcon(URLS.createURL(String.format("icon:t16/%s/trash.png", "color1=" + Integer.toString(UIColorScheme.MAIN_COLOR_DARK.getRGB(), 16))));
            mInactiveIcon = new HiDpiIcon(URLS.createURL(String.format("icon:t16/%s/trash.png", "color1=" + Integer.toString(UIColorScheme.PELRABEX_GRAY_LIGHT.getRGB(), 16))));

            setOpaque(false);

            Dimension dim = new Dimension(16, 17);
            setMinimumSize(dim);
            setPreferredSize(dim);
            setMaximumSize(dim);
            addMouseListener(this);
        }

        protected void paintComponent(Graphics g) {
            int iconWidth = mOverIcon.getIconWidth();
            int iconHeight = mOverIcon.getIconHeight();
            int buttonWidth = getWidth();
            int buttonHeight = getHeight();
            // Centers the icon, shifted one pixel down; e.g. a 16x17 panel with a 16x16 icon gives
            // x = 0 and y = 1 + 8 - 8 = 1.
            int x = buttonWidth / 2 - iconWidth / 2;
            int y = 1 + buttonHeight / 2 - iconHeight / 2;

            switch (mStatus) {
                case STATUS_INACTIVE:
                    mInactiveIcon.paintIcon(this, g, x, y);
                    break;
                case STATUS_OVER:
                    mOverIcon.paintIcon(this, g, x, y);
                    break;
                case STATUS_PRESSED:
                    mPressedIcon.paintIcon(this, g, x, y);
                    break;
            }
        }

        public void mouseClicked(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
            mStatus = STATUS_OVER;
            repaint();
        }

        public void mouseExited(MouseEvent e) {
            mStatus = STATUS_INACTIVE;
            repaint();
        }

        public void mousePressed(MouseEvent e) {
            mStatus = STATUS_PRESSED;
            repaint();
        }

        public void mouseReleased(MouseEvent e) {
            // Fires only if the press began here and the pointer did not leave, because
            // mouseExited resets the state to inactive. Dragging off the button before releasing
            // therefore cancels the click.
            if (mStatus == STATUS_PRESSED) {
                mStatus = STATUS_OVER;
                repaint();
                if (mListener != null) {
                    mListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "clicked"));
                }
            }
        }

        public void addActionListener(ActionListener aListener) {
            mListener = aListener;
        }
    }
}
