package se.pelrabex.extensions.ui.widgets;

import galvovan.language.Babel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.text.AbstractDocument;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.store.MTSymbolHeader;
import se.pelrabex.extensions.store.MTWorkspace;
import se.pelrabex.mt.gui._DrawableIcon;
import se.pelrabex.mt.ui.renderers.UIListCellRenderer;

/** Creates the shared widgets, such as the chooser of the workspace's models or objects. */
public class WidgetFactory {

    private static final ResourceBundle langBundle = Babel.getInstance().getLanguageBundle();

    /** A dialog with a filterable list of the workspace's models or objects, as the class asks, in title order. */
    public <T> JDialog createChooserDialog(Class<T> type, boolean multiple, String filter, ChooserDialogCallback<T> callback,
            JFrame owner, boolean modal, boolean showIcons) {
        MTWorkspace workspace = ExtensionFramework.getStore().getCurrentWorkspace();
        List<T> items = Stream.concat(workspace.getModels().stream(), workspace.getSymbols().stream()).filter(type::isInstance).map(type::cast)
                .sorted((a, b) -> a.toString().compareToIgnoreCase(b.toString())).collect(Collectors.toList());
        JDialog dialog = new JDialog(owner, modal);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        JTextField field = new JTextField(filter == null ? "" : filter);
        DefaultListModel<T> listModel = new DefaultListModel<>();
        JList<T> list = new JList<>(listModel);
        list.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        Runnable refilter = () -> {
            listModel.clear();
            items.stream().filter(i -> i.toString().toLowerCase().contains(field.getText().toLowerCase())).forEach(listModel::addElement);
            list.setSelectedIndex(0);
        };
        refilter.run();
        ((AbstractDocument) field.getDocument()).addUndoableEditListener(e -> refilter.run());
        list.setCellRenderer(new UIListCellRenderer() {
            @Override
            public void updateRendererComponent(JLabel label, Object value) {
                super.updateRendererComponent(label, value);
                if (showIcons && value instanceof MTModelHeader) {
                    label.setIcon(new _DrawableIcon(((MTModelHeader) value).getType(), 16));
                } else if (showIcons && value instanceof MTSymbolHeader) {
                    label.setIcon(new _DrawableIcon(((MTSymbolHeader) value).getVariant(), 16, 16));
                }
            }
        });
        boolean[] chosen = new boolean[1];
        Runnable choose = () -> {
            if (!list.isSelectionEmpty()) {
                chosen[0] = true;
                dialog.dispose();
                callback.done(list.getSelectedValuesList());
            }
        };
        JButton ok = new JButton(langBundle.getString("OK"));
        ok.addActionListener(e -> choose.run());
        JButton cancel = new JButton(langBundle.getString("Cancel"));
        cancel.addActionListener(e -> dialog.dispose());
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                if (!chosen[0]) {
                    callback.cancelled();
                }
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.add(field, BorderLayout.NORTH);
        dialog.add(new JScrollPane(list), BorderLayout.CENTER);
        dialog.add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.setSize(new Dimension(360, 420));
        dialog.setLocationRelativeTo(owner);
        return dialog;
    }
}
