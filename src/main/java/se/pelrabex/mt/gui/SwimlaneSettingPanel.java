/*
 * Shows and edits the relations of one swimlane symbol type, which is held in a shared
 * SwimlaneSettingsModel. The constructor builds the components, swaps the list's placeholder model
 * for relationModel, and fills that model from the settings map. Choosing an entry in the
 * drop-down calls addRelation, which asks chooseEdgeType for an edge. It then writes the pair to
 * the settings model and appends it to the list. The remove buttons write to the model first and
 * then update the list. A listener on the settings model rebuilds only the drop-down's choices
 * when swimlanes or relations change, not the list.
 */
package se.pelrabex.mt.gui;

import galvovan.Application;
import galvovan.RepositoryConfigurationDudemeister;
import galvovan.language.Babel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extender.ExtensionsHelperImpl;
import se.pelrabex.extensions.type.EdgeType;
import se.pelrabex.extensions.type.ModelType;
import se.pelrabex.extensions.type.SymbolType;
import se.pelrabex.extensions.type.SymbolVariant;
import se.pelrabex.extensions.type.rule.ModelingRules;
import se.pelrabex.mt.shell.modeling.impl.EdgeTypeChooser;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.buttons.UIDropDownButton;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mt.ui.renderers.UIListCellRenderer;

public class SwimlaneSettingPanel extends javax.swing.JPanel {

    /**
     * Static, so it is loaded once for all panels; every visible label and message text is looked
     * up in it by key.
     */
    private static final ResourceBundle langBundle = Babel.getInstance().getLanguageBundle();

    /**
     * Shared with other panels: this panel writes relation and swimlane changes to it and listens
     * to it to keep the drop-down current.
     */
    private SwimlaneSettingsModel settingsModel;
    /**
     * Each element is a Map.Entry of related SymbolType to EdgeType, kept in step with the
     * settings map for swimlaneType by addRelation and removeRelationButtonActionPerformed.
     */
    private DefaultListModel relationModel = new DefaultListModel();
    /**
     * Resolves model, symbol and edge types by ID for the drop-down filter, the chooser dialog and
     * new relations.
     */
    private ExtensionsHelperImpl helper = new ExtensionsHelperImpl(ExtensionFramework.getContext());

    /**
     * The key this panel uses for every read and write on settingsModel.
     */
    private final SymbolType swimlaneType;
    private JButton addRelationButton;
    private JLabel jLabel2;
    private JScrollPane relationScrollPane;
    private JList relationsList;
    private JButton removeRelationButton;
    private JButton removeSwimlaneButton;
    private JLabel swimlaneTypeLabel;

    /**
     * Creates new form SwimlaneSettingPanel
     */
    public SwimlaneSettingPanel(final SymbolType swimlaneType, SwimlaneSettingsModel settingsModel) {
        this.swimlaneType = swimlaneType;
        this.settingsModel = settingsModel;
        // Must come after the two field assignments: initComponents calls createAddButton, which
        // filters types through swimlaneType and settingsModel. Every component field stays null
        // until this call returns.
        initComponents();

        // Style
        setBorder(BorderFactory.createEmptyBorder(5, 5, 20, 5));
        setBackground(Color.WHITE);
        setOpaque(true);
        removeSwimlaneButton.setOpaque(false);
        addRelationButton.setOpaque(false);
        removeRelationButton.setOpaque(false);

        // Replaces the placeholder string model that initComponents installs.
        relationsList.setModel(relationModel);
        relationsList.setCellRenderer(new RelationRenderer());
        // Several adjacent rows can be selected at once, and the remove handler removes each
        // selected row.
        relationsList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        relationsList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Remove is enabled only while at least one row is selected.
                if (!e.getValueIsAdjusting()) {
                    // Only react on "settled" selection
                    removeRelationButton.setEnabled(relationsList.getSelectedIndices().length > 0);
                }
            }
        });
        setSetting(settingsModel.getSwimlane(swimlaneType));

        // Configuration dependent changes
        if (!RepositoryConfigurationDudemeister.instance().isSwimlaneSettingsEditable()) {
            removeSwimlaneButton.setVisible(false);
            relationsList.setEnabled(false);
            addRelationButton.setVisible(false);
            removeRelationButton.setVisible(false);
        }

        // The drop-down lists only types that are neither swimlanes nor relations of this
        // swimlane, so any such change makes its choices stale. The cast holds because
        // createAddButton builds a UIDropDownButton.
        settingsModel.addSwimlaneSettingsListener(new SwimlaneSettingsListener() {
            @Override
            public void swimlaneAdded(SwimlaneSettingsEvent evt) {
                updateAddRelationButton((UIDropDownButton) addRelationButton);
            }

            @Override
            public void swimlaneRemoved(SwimlaneSettingsEvent evt) {
                updateAddRelationButton((UIDropDownButton) addRelationButton);
            }

            @Override
            public void swimlaneRelationAdded(SwimlaneSettingsEvent evt) {
                updateAddRelationButton((UIDropDownButton) addRelationButton);
            }

            @Override
            public void swimlaneRelationRemoved(SwimlaneSettingsEvent evt) {
                updateAddRelationButton((UIDropDownButton) addRelationButton);
            }
        });
        removeSwimlaneButton.setIcon(new HiDpiIcon(URLS.createURL("icon:t16/trash.png")));
        removeSwimlaneButton.setBorderPainted(false);
    }

    public SymbolType getSwimlaneType() {
        return swimlaneType;
    }

    public void setEvenColor() {

    }

    public void setOddColor() {

    }

    /**
     * Hides the three edit buttons; the relation list stays enabled and selectable.
     */
    public void setReadOnly() {
        removeSwimlaneButton.setVisible(false);
        addRelationButton.setVisible(false);
        removeRelationButton.setVisible(false);
    }

    /**
     * Declared as JButton, but it returns a UIDropDownButton, which the settings listener casts
     * back to.
     */
    private JButton createAddButton() {
        UIDropDownButton button = new UIDropDownButton(langBundle.getString("Add_relation"));
        updateAddRelationButton(button);
        return button;
    }

    /**
     * Clears the old actions first so rebuilding does not duplicate entries. Then it adds one
     * action per viable type, each with a 16-pixel icon. Each action keeps its own type and passes
     * that type's ID to addRelation.
     */
    private void updateAddRelationButton(UIDropDownButton button) {
        button.clear();
        for (SymbolType type : getViableRelationTypes()) {
            Action action = new AbstractAction(type.getName()) {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    addRelation(type.getID());
                }
            };
            action.putValue(Action.SMALL_ICON, new _DrawableIcon(type, 16));
            button.addAction(action);
        }
    }

    /**
     * Keeps a symbol type only if it passes three checks. If relations are forced, at least one
     * relation must be recommended from the swimlane type to it. Every ModelingRules that applies
     * to the swimlane model must accept it. It must not already be a swimlane or a relation of
     * this one. For example, a type that the rules accept but that is already a swimlane is
     * dropped.
     */
    private List<SymbolType> getViableRelationTypes() {
        List<ModelingRules> modelingRules = ExtensionFramework.getServices(ModelingRules.class);
        ModelType swimlaneModelType = helper.getModelType("SWIMLANE_MODEL");
        List<SymbolType> result = new ArrayList<>();
        for (SymbolType type : helper.getSymbolTypes()) {
            if (RepositoryConfigurationDudemeister.instance().isRelationsForced()) {
                if (RepositoryConfigurationDudemeister.instance().getRecommendedRelationsBetween(swimlaneType.getID(),
                        type.getID()).isEmpty()) {
                    continue;
                }
            }
            boolean ok = true;
            // Rules that do not apply to the swimlane model are skipped. A rejection clears ok but
            // the loop keeps going, so every rule is still consulted.
            for (ModelingRules rules : modelingRules) {
                if (rules.applyTo(swimlaneModelType)) {
                    if (!rules.acceptSymbol(swimlaneModelType, type).isOk()) {
                        ok = false;
                    }
                }
            }
            if (ok && !settingsModel.isSwimlane(type.getID()) && !isRelation(type.getID())) {
                result.add(type);
            }
        }
        return result;
    }

    /**
     * Matches by type ID rather than object identity. It returns false when the settings model has
     * no map for this swimlane.
     */
    private boolean isRelation(String type) {
        Map<SymbolType, EdgeType> swimlaneSetting = settingsModel.getSwimlane(swimlaneType);
        if (swimlaneSetting != null) {
            for (SymbolType relation : swimlaneSetting.keySet()) {
                if (relation.getID().equals(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks again for a duplicate relation or a swimlane type and shows an information dialog in
     * those cases. It does not rely only on the drop-down having filtered them out.
     */
    private void addRelation(String type) {
        if (isRelation(type)) {
            JOptionPane.showMessageDialog(SwimlaneSettingPanel.this,
                    langBundle.getString("There_is_already_a_relation_defined_for_this_object_type"),
                    "Duplicate relation", JOptionPane.INFORMATION_MESSAGE);
        } else if (settingsModel.isSwimlane(type)) {
            JOptionPane.showMessageDialog(SwimlaneSettingPanel.this,
                    langBundle.getString("This_object_type_is_already_used_as_a_Swimlane."),
                    langBundle.getString("Object_type_in_use"),
                    JOptionPane.INFORMATION_MESSAGE);
        } else {
            String edgeType = chooseEdgeType(swimlaneType.getID(), type);
            // A null ID means the user made no choice or the configuration allowed none, so
            // nothing changes.
            if (edgeType != null) {
                SymbolType to = helper.getSymbolType(type);
                EdgeType edge = helper.getEdgeType(edgeType);
                // The model is updated before the list; the listener fired by this call rebuilds
                // the drop-down so the type just added drops out.
                settingsModel.addSwimlaneRelation(swimlaneType, edge, to);
                // Uses a map entry so the renderer and the remove handler treat it like the
                // entries loaded by setSetting.
                relationModel.addElement(new AbstractMap.SimpleEntry(to, edge));
                scrollRelationsToBottom();
            }
        }
    }

    private void scrollRelationsToBottom() {
        // Deferred so the scroll pane can first lay out the new row; reading the scroll bar
        // maximum right away could give the size before the row was added.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                relationScrollPane.getVerticalScrollBar().setValue(relationScrollPane.getVerticalScrollBar().getMaximum());
            }
        });
    }

    /**
     * Sets the header from the swimlane type, with a 24-pixel icon, and appends every entry of the
     * given map to the list. It does not clear the list first.
     */
    private void setSetting(Map<SymbolType, EdgeType> setting) {
        swimlaneTypeLabel.setText(swimlaneType.getName());
        swimlaneTypeLabel.setIcon(new _DrawableIcon(swimlaneType, 24));
        for (Map.Entry<SymbolType, EdgeType> entry : setting.entrySet()) {
            relationModel.addElement(entry);
        }
    }

    /**
     * Used as the owner of the "not allowed" message; the chooser dialog is parented to this
     * panel's window ancestor instead.
     */
    protected JFrame getParentFrame() {
        return Application.getMainFrame();
    }

    /**
     * Asks a user to pick an edge type. Implementations should show a dialog and
     * ask the user to choose an edge type.
     * <p/>
     * @return Returns the ID of a selected edge type, or <code>null</code> if
     *         the user cancelled the choice.
     */
    protected String chooseEdgeType(String fromType, String toType) {

        // Ask the dudemeister for advice
        List<EdgeType> recommended = RepositoryConfigurationDudemeister.instance().getRecommendedRelationsBetween(
                fromType, toType);
        // The recommendations are only tested for emptiness. With none and relations forced, the
        // user is told and null is returned. With none and relations not forced, the chooser still
        // opens.
        if (recommended.isEmpty() && RepositoryConfigurationDudemeister.instance().isRelationsForced()) {
            JOptionPane.showMessageDialog(getParentFrame(),
                    langBundle.getString("There_are_no_possible_relations_defined_between_the_two_chosen_object_types."),
                    langBundle.getString("Not_allowed"), JOptionPane.INFORMATION_MESSAGE);
            return null;
        } else {
            // Otherwise let the user decide
            ModelType modelType = helper.getModelType("SWIMLANE_MODEL");
            // Only the first variant of each type is passed to the chooser, so both types need at
            // least one variant.
            SymbolVariant from = helper.getSymbolType(fromType).getVariants().get(0);
            SymbolVariant to = helper.getSymbolType(toType).getVariants().get(0);
            Window ancestor = SwingUtilities.getWindowAncestor(this);
            EdgeTypeChooser dlg = new EdgeTypeChooser(ancestor, modelType,
                    from, to, null);
            dlg.setLocationRelativeTo(ancestor);
            dlg.setVisible(true);
            // The selection is read as soon as setVisible returns; a null selection is returned as
            // null, the same as a cancel.
            if (dlg.getSelectedType() != null) {
                return dlg.getSelectedType().getID();
            } else {
                return null;
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        swimlaneTypeLabel = new JLabel();
        relationScrollPane = new JScrollPane();
        relationsList = new JList();
        jLabel2 = new JLabel();
        // Built by createAddButton rather than as a plain JButton, so its drop-down is filled
        // during construction.
        addRelationButton = createAddButton();
        removeRelationButton = new JButton();
        removeSwimlaneButton = new JButton();

        swimlaneTypeLabel.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        swimlaneTypeLabel.setText(langBundle.getString("Role"));

        // Placeholder data, replaced by relationModel in the constructor.
        relationsList.setModel(new javax.swing.AbstractListModel() {
            String[] strings = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5"};

            @Override
            public int getSize() {
                return strings.length;
            }

            @Override
            public Object getElementAt(int i) {
                return strings[i];
            }
        });
        relationScrollPane.setViewportView(relationsList);

        jLabel2.setText(langBundle.getString("Relationships_to_objects_in_the_Swimlane"));

        addRelationButton.setText(langBundle.getString("Add_relation"));

        removeRelationButton.setText(langBundle.getString("Remove_relation"));
        // Starts disabled; the selection listener enables it once a row is selected.
        removeRelationButton.setEnabled(false);
        removeRelationButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeRelationButtonActionPerformed(evt);
            }
        });

        removeSwimlaneButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeSwimlaneButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(36, 36, 36)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 401, Short.MAX_VALUE)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addComponent(addRelationButton)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(removeRelationButton)
                                                        .addGap(0, 0, Short.MAX_VALUE))))
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(swimlaneTypeLabel, GroupLayout.PREFERRED_SIZE, 258, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 141, Short.MAX_VALUE)
                                        .addComponent(removeSwimlaneButton, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(36, 36, 36)
                                        .addComponent(relationScrollPane, GroupLayout.DEFAULT_SIZE, 401, Short.MAX_VALUE)))
                        .addContainerGap())
        );

        // Makes the add and remove buttons share the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{addRelationButton, removeRelationButton});

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(removeSwimlaneButton)
                                .addComponent(swimlaneTypeLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(relationScrollPane, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(addRelationButton)
                                .addComponent(removeRelationButton))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    private void removeRelationButtonActionPerformed(ActionEvent evt) {
        // For each selected entry, the relation is removed from the settings model by its
        // SymbolType key before the row leaves the list. A value that is not an entry is only
        // dropped from the list.
        Object[] toRemove = relationsList.getSelectedValues();
        for (Object o : toRemove) {
            if (o instanceof Map.Entry) {
                settingsModel.removeSwimlaneRelation(swimlaneType, (SymbolType)((Map.Entry) o).getKey());
            }
            relationModel.removeElement(o);
        }
    }

    private void removeSwimlaneButtonActionPerformed(ActionEvent evt) {
        // Only tells the settings model; this method does not remove the panel from its container.
        settingsModel.removeSwimlane(swimlaneType);
    }

    /**
     * Shows an entry as the related type's name and the edge type's name joined by " : ", so a key
     * named A with an edge named B reads "A : B". Values that are not entries keep the base
     * renderer's text.
     */
    private class RelationRenderer extends UIListCellRenderer {

        @Override
        public void updateRendererComponent(JLabel label, Object value) {
            super.updateRendererComponent(label, value);
            if (value instanceof Map.Entry) {
                Map.Entry<SymbolType, EdgeType> entry = (Map.Entry) value;
                String text = entry.getKey().getName() + " : " + entry.getValue().getName();
                label.setText(text);
            }
        }

    }

}
