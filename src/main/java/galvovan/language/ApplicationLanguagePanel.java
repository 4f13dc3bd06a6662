package galvovan.language;

import galvovan.ApplicationProfileDudemeister;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import se.pelrabex.mt.ui.renderers.UIListCellRenderer;

/** Chooses the application language among those that have a bundle. */
public class ApplicationLanguagePanel extends JPanel {

    private final JComboBox<Locale> combo = new JComboBox<>(new DefaultComboBoxModel<>(Babel.getLanguages().toArray(new Locale[0])));

    public ApplicationLanguagePanel() {
        super(new BorderLayout(0, 4));
        setOpaque(false);
        combo.setSelectedItem(new Locale(ApplicationProfileDudemeister.instance().getApplicationLanguage().getLanguage()));
        combo.setRenderer(new UIListCellRenderer() {
            @Override
            public void updateRendererComponent(JLabel label, Object value) {
                label.setText(value == null ? "" : ((Locale) value).getDisplayLanguage((Locale) value));
            }
        });
        add(new JLabel(Babel.getInstance().getLanguageBundle().getString("Application_language")), BorderLayout.NORTH);
        add(combo, BorderLayout.CENTER);
    }

    /** The choice is kept when the settings dialog's OK, its default button, is pressed. */
    @Override
    public void addNotify() {
        super.addNotify();
        getRootPane().getDefaultButton().addActionListener(e -> {
            if (isVisible()) {
                ApplicationProfileDudemeister.instance().setApplicationLanguage((Locale) combo.getSelectedItem());
            }
        });
    }
}
