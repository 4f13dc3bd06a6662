package se.pelrabex.mt.settings;

import galvovan.RepositoryConfigurationDudemeister;
import galvovan.language.Babel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.VerticalLayout;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extender.ExtensionsHelperImpl;
import se.pelrabex.extensions.type.ModelType;
import se.pelrabex.extensions.type.SymbolType;
import se.pelrabex.mt.gui.SwimlaneSettingPanel;
import se.pelrabex.mt.gui.SwimlaneSettingsEvent;
import se.pelrabex.mt.gui.SwimlaneSettingsListener;
import se.pelrabex.mt.gui.SwimlaneSettingsModel;
import se.pelrabex.mt.gui._DrawableIcon;
import se.pelrabex.mt.ui.buttons.UIDropDownButton;

/** The swimlanes page: a panel per swimlane, and a drop-down to add one among the types that swimlane models accept. */
public class SwimlaneSettings extends SettingsPanel {

    private static final ResourceBundle langBundle = Babel.getInstance().getLanguageBundle();

    private final JPanel lanes = new JPanel(new VerticalLayout());
    private final UIDropDownButton addButton = new UIDropDownButton(langBundle.getString("SwimlaneSettings.add"));
    private SwimlaneSettingsModel model;

    public SwimlaneSettings(ApplicationSettingsDialog dialog) {
        super(dialog);
        setLayout(new BorderLayout(0, 8));
        JPanel north = new JPanel(new BorderLayout());
        north.add(addButton, BorderLayout.WEST);
        add(north, BorderLayout.NORTH);
        add(new JScrollPane(lanes), BorderLayout.CENTER);
    }

    @Override
    public void activate() {
        loadCompleted();
    }

    @Override
    public boolean isLoaded() {
        return model != null;
    }

    @Override
    public void load() {
        model = new SwimlaneSettingsModel();
        model.getSwimlanes().forEach(this::addPanel);
        model.addSwimlaneSettingsListener(new SwimlaneSettingsListener() {
            @Override
            public void swimlaneAdded(SwimlaneSettingsEvent evt) {
                addPanel(evt.getSwimlane());
            }

            @Override
            public void swimlaneRemoved(SwimlaneSettingsEvent evt) {
                for (Component panel : lanes.getComponents()) {
                    if (((SwimlaneSettingPanel) panel).getSwimlaneType() == evt.getSwimlane()) {
                        lanes.remove(panel);
                    }
                }
                updateAddButton();
            }

            @Override
            public void swimlaneRelationAdded(SwimlaneSettingsEvent evt) {
                // each swimlane's panel shows its relations
            }

            @Override
            public void swimlaneRelationRemoved(SwimlaneSettingsEvent evt) {
                // each swimlane's panel shows its relations
            }
        });
        addButton.setVisible(RepositoryConfigurationDudemeister.instance().isSwimlaneSettingsEditable());
        updateAddButton();
    }

    private void addPanel(SymbolType swimlane) {
        lanes.add(new SwimlaneSettingPanel(swimlane, model));
        updateAddButton();
    }

    /** Offers the symbol types that swimlane models accept and that aren't swimlanes yet. */
    private void updateAddButton() {
        addButton.clear();
        ExtensionsHelperImpl helper = new ExtensionsHelperImpl(ExtensionFramework.getContext());
        ModelType swimlaneModel = helper.getModelType("SWIMLANE_MODEL");
        for (SymbolType type : helper.getSymbolTypes()) {
            if (swimlaneModel.accepts(type) && !model.isSwimlane(type.getID())) {
                Action action = new AbstractAction(type.getName(), new _DrawableIcon(type, 16)) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        model.addSwimlane(type);
                    }
                };
                addButton.addAction(action);
            }
        }
        lanes.revalidate();
        lanes.repaint();
    }

    @Override
    public void save() {
        model.save();
    }

    @Override
    public boolean hasOwnLeftBorder() {
        return false;
    }

    @Override
    public void initButtonAction(Action action) {
        action.putValue(Action.NAME, langBundle.getString("SwimlaneSettings.title"));
        action.putValue("iconName", "swimlanes.png");
    }
}
