package se.pelrabex.mt.settings;

import galvovan.language.Babel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.laf.HiDpiIcon;

/** The application settings. */
public class ApplicationSettingsDialog extends JDialog {

    private static final ResourceBundle langBundle = Babel.getInstance().getLanguageBundle();

    private final List<SettingsPanel> pages = new ArrayList<>();
    private final JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
    private final ButtonGroup buttonGroup = new ButtonGroup();
    private final CardLayout cards = new CardLayout();
    private final JPanel content = new JPanel(cards);
    private final JButton okButton = new JButton(langBundle.getString("OK"));

    public ApplicationSettingsDialog(Frame owner) {
        super(owner, langBundle.getString("Settings"), true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        okButton.addActionListener(e -> {
            for (SettingsPanel page : pages) {
                if (page.isLoaded()) {
                    page.save();
                }
            }
            dispose();
        });
        JButton cancelButton = new JButton(langBundle.getString("Cancel"));
        cancelButton.addActionListener(e -> dispose());
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        south.add(okButton);
        south.add(cancelButton);
        JPanel west = new JPanel(new BorderLayout());
        west.add(buttons, BorderLayout.NORTH);
        west.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        add(west, BorderLayout.WEST);
        add(content, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        addPage(new GeneralSettings(this));
        addPage(new SwimlaneSettings(this));
        fit(pages.get(0));
        setLocationRelativeTo(owner);
    }

    public void addPage(SettingsPanel page) {
        String name = String.valueOf(pages.size());
        pages.add(page);
        if (!page.hasOwnLeftBorder()) {
            page.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        }
        content.add(page, name);
        Action action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showPage(page);
            }
        };
        page.initButtonAction(action);
        action.putValue(Action.SMALL_ICON, new HiDpiIcon(URLS.createURL("icon:t24/" + action.getValue("iconName"))));
        JToggleButton button = new JToggleButton(action);
        buttonGroup.add(button);
        buttons.add(button);
        if (pages.size() == 1) {
            button.setSelected(true);
            showPage(page);
        }
    }

    public void showPage(SettingsPanel page) {
        okButton.setEnabled(false);
        if (!page.isLoaded()) {
            page.load();
        }
        cards.show(content, String.valueOf(pages.indexOf(page)));
        fit(page);
        page.activate();
    }

    /** Packs the dialog, wider where the page's layout leaves a part narrower than it asks (General's hint). */
    private void fit(SettingsPanel page) {
        pack();
        int missing = 0;
        for (Component part : page.getComponents()) {
            missing = Math.max(missing, part.isVisible() ? part.getPreferredSize().width - part.getWidth() : 0);
        }
        Rectangle screen = getGraphicsConfiguration().getBounds();
        setSize(getWidth() + missing, Math.min(getHeight(), screen.height));
        if (!screen.contains(getBounds())) {
            setLocationRelativeTo(getOwner());
        }
    }

    void loadCompleted(SettingsPanel page) {
        okButton.setEnabled(true);
    }
}
