package se.pelrabex.mt.shell;

import galvovan.RepositoryConfigurationDudemeister;
import galvovan.language.Babel;

import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.store.MTWorkspace;
import se.pelrabex.extensions.type.ModelType;
import se.pelrabex.extensions.ui.ShellAction;
import se.pelrabex.extensions.ui.widgets.ChooserDialogCallback;
import se.pelrabex.extensions.ui.widgets.WidgetFactory;
import se.pelrabex.mt.KeyboardShortcut;
import se.pelrabex.mt.osgi.ShellImpl;

/** The actions that the shell's menu and the start page run. */
public class DefaultShellActions extends ShellActions {

    private static final ResourceBundle langBundle = Babel.getInstance().getLanguageBundle();

    public enum ActionID {
        NEW_MODEL, OPEN_MODEL, SEARCH, PUBLISH, SHORTCUTS, SUPPORT_INFO
    }

    private final ShellImpl shell;

    public DefaultShellActions(ShellImpl shell) {
        this.shell = shell;
        put(ActionID.NEW_MODEL.name(), new Action(KeyboardShortcut.NEW_MODEL, true) {
            @Override
            public void run() {
                JComboBox<ModelType> type = new JComboBox<>(RepositoryConfigurationDudemeister.instance().getAllowedModels().toArray(new ModelType[0]));
                JTextField title = new JTextField(20);
                JPanel panel = new JPanel(new GridLayout(0, 1, 0, 4));
                panel.add(type);
                panel.add(title);
                if (JOptionPane.showConfirmDialog(shell.getShellFrame(), panel, getDescription(), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION
                        && !title.getText().isBlank()) {
                    shell.open(workspace().createModel((ModelType) type.getSelectedItem(), title.getText().trim()));
                }
            }
        });
        put(ActionID.OPEN_MODEL.name(), new Action(KeyboardShortcut.OPEN_MODEL, false) {
            @Override
            public void run() {
                choose(MTModelHeader.class, getDescription(), shell::open);
            }
        });
    }

    private static MTWorkspace workspace() {
        return ExtensionFramework.getStore().getCurrentWorkspace();
    }

    /** Lets the user choose a model or an object of the workspace, and hands it on. */
    <T> void choose(Class<T> type, String title, java.util.function.Consumer<T> chosen) {
        JDialog dialog = ExtensionFramework.getService(WidgetFactory.class).createChooserDialog(type, false, null, new ChooserDialogCallback<T>() {
            @Override
            public void done(java.util.List<T> values) {
                chosen.accept(values.get(0));
            }

            @Override
            public void cancelled() {
                shell.getShellFrame().requestFocus();
            }
        }, shell.getShellFrame(), true, true);
        dialog.setTitle(title);
        dialog.setVisible(true);
    }

    /** A shell action named, drawn and reached as its keyboard shortcut; one that creates is off in a locked workspace. */
    abstract static class Action extends ShellAction {

        private final boolean creates;

        Action(KeyboardShortcut shortcut, boolean creates) {
            super(shortcut.getDescription(), shortcut.getIcon());
            putValue(javax.swing.Action.ACCELERATOR_KEY, shortcut.getKeyStroke());
            this.creates = creates;
        }

        String getDescription() {
            return (String) getValue(NAME);
        }

        @Override
        public boolean isRunnable() {
            return super.isRunnable() && !(creates && workspace().isLocked());
        }
    }
}
