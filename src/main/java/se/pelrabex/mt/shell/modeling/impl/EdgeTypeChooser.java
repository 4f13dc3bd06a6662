package se.pelrabex.mt.shell.modeling.impl;

import galvovan.RepositoryConfigurationDudemeister;
import galvovan.language.Babel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extender.ExtensionsHelperImpl;
import se.pelrabex.extensions.type.EdgeType;
import se.pelrabex.extensions.type.ModelType;
import se.pelrabex.extensions.type.SymbolVariant;

/** Asks the type of a relation between two symbol variants. */
public class EdgeTypeChooser extends JDialog {

    private static final ResourceBundle langBundle = Babel.getInstance().getLanguageBundle();

    private final JList<EdgeType> list;
    private EdgeType selectedType;

    public EdgeTypeChooser(Window owner, ModelType modelType, SymbolVariant from, SymbolVariant to, EdgeType preselected) {
        super(owner, modelType.getName() + ": " + from.getName() + " \u2192 " + to.getName(), ModalityType.APPLICATION_MODAL);
        List<EdgeType> types = RepositoryConfigurationDudemeister.instance().getRecommendedRelationsBetween(from.getType().getID(), to.getType().getID());
        if (types.isEmpty()) {
            types = new ExtensionsHelperImpl(ExtensionFramework.getContext()).getEdgeTypes();
        }
        list = new JList<>(types.toArray(new EdgeType[0]));
        list.setSelectedValue(preselected != null && types.contains(preselected) ? preselected : types.get(0), true);
        JButton ok = new JButton(langBundle.getString("OK"));
        ok.addActionListener(e -> choose());
        JButton cancel = new JButton(langBundle.getString("Cancel"));
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
    }

    private void choose() {
        selectedType = list.getSelectedValue();
        dispose();
    }

    /** The chosen type, or null when the user cancelled. */
    public EdgeType getSelectedType() {
        return selectedType;
    }
}
