package se.pelrabex.mt.shell;

import galvovan.Application;
import galvovan.RepositoryConfigurationDudemeister;
import galvovan.language.Babel;
import galvovan.publish.wizard.PublishDialog;

import java.awt.GridLayout;
import java.io.File;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.extensions.store.MTSymbolHeader;
import se.pelrabex.extensions.store.MTWorkspace;
import se.pelrabex.extensions.type.ModelType;
import se.pelrabex.extensions.ui.ShellAction;
import se.pelrabex.extensions.ui.widgets.ChooserDialogCallback;
import se.pelrabex.extensions.ui.widgets.WidgetFactory;
import se.pelrabex.mt.KeyboardShortcut;
import se.pelrabex.mt.osgi.ShellImpl;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.laf.HiDpiIcon;

/** The actions that the shell's menu and the start page run. */
public class DefaultShellActions extends ShellActions {

    private static final ResourceBundle langBundle = Babel.getInstance().getLanguageBundle();

    public enum ActionID {
        NEW_MODEL, OPEN_MODEL, SEARCH, PUBLISH, SHORTCUTS, SUPPORT_INFO
    }

    public static final String EXPORT = "se.pelrabex.mt.exp.ExportServiceImpl";
    public static final String IMPORT = "se.pelrabex.mt.imp.ImportServiceImpl";

    private final ShellImpl shell;

    public DefaultShellActions(ShellImpl shell) {
        this.shell = shell;
        put(ActionID.NEW_MODEL.name(), new Action(KeyboardShortcut.NEW_MODEL, true, () -> {
            JComboBox<ModelType> type = new JComboBox<>(RepositoryConfigurationDudemeister.instance().getAllowedModels().toArray(new ModelType[0]));
            JTextField title = new JTextField(20);
            JPanel panel = new JPanel(new GridLayout(0, 1, 0, 4));
            panel.add(type);
            panel.add(title);
            if (JOptionPane.showConfirmDialog(shell.getShellFrame(), panel, KeyboardShortcut.NEW_MODEL.getDescription(), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION
                    && !title.getText().isBlank()) {
                shell.open(workspace().createModel((ModelType) type.getSelectedItem(), title.getText().trim()));
            }
        }));
        put(ActionID.OPEN_MODEL.name(), new Action(KeyboardShortcut.OPEN_MODEL, false,
                () -> choose(MTModelHeader.class, false, KeyboardShortcut.OPEN_MODEL.getDescription(), models -> shell.open(models.get(0)))));
        put(ActionID.SEARCH.name(), new Action(langBundle.getString("StartPage.search"), icon("magnifying_glass.png"), null, false,
                () -> choose(MTSymbolHeader.class, false, langBundle.getString("StartPage.search"), objects -> shell.open(objects.get(0)))));
        put(ActionID.PUBLISH.name(), new Action(KeyboardShortcut.PUBLISH, false, () -> new PublishDialog(shell.getShellFrame()).setVisible(true)));
        put(EXPORT, new Action(KeyboardShortcut.EXPORT, false, () -> choose(MTModelHeader.class, true, KeyboardShortcut.EXPORT.getDescription(), models -> {
            JFileChooser chooser = new JFileChooser();
            chooser.setSelectedFile(new File("models.xml"));
            if (chooser.showSaveDialog(shell.getShellFrame()) == JFileChooser.APPROVE_OPTION) {
                store().exportModels(models.stream().map(m -> workspace().findModel(m.getID())).collect(Collectors.toList()), chooser.getSelectedFile());
            }
        })));
        put(IMPORT, new Action(KeyboardShortcut.IMPORT, true, () -> {
            JFileChooser chooser = new JFileChooser();
            if (chooser.showOpenDialog(shell.getShellFrame()) == JFileChooser.APPROVE_OPTION) {
                try {
                    store().importModels(chooser.getSelectedFile()).forEach(shell::open);
                } catch (RuntimeException ex) {
                    Logger.getLogger(getClass().getName()).log(Level.WARNING, null, ex);
                    JOptionPane.showMessageDialog(shell.getShellFrame(), ex.getMessage());
                }
            }
        }));
        put(ActionID.SHORTCUTS.name(), new Action(langBundle.getString("StartPage.shortcuts"), icon("keyboard_key_a.png"), null, false, () -> {
            JDialog dialog = new JDialog(shell.getShellFrame(), langBundle.getString("StartPage.shortcuts"));
            dialog.add(new JScrollPane(createShortcutsTable()));
            dialog.setSize(560, 600);
            dialog.setLocationRelativeTo(shell.getShellFrame());
            dialog.setVisible(true);
        }));
        put(ActionID.SUPPORT_INFO.name(), new Action(langBundle.getString("StartPage.support"), icon("user_message.png"), null, false,
                () -> JOptionPane.showMessageDialog(shell.getShellFrame(), getSupportInfo(), langBundle.getString("StartPage.support"), JOptionPane.INFORMATION_MESSAGE)));
    }

    private static Icon icon(String name) {
        return new HiDpiIcon(URLS.createURL("icon:t16/" + name));
    }

    private static MTStore store() {
        return ExtensionFramework.getStore();
    }

    private static MTWorkspace workspace() {
        return store().getCurrentWorkspace();
    }

    /** Every keyboard shortcut with its icon, description and keystroke. */
    public static JTable createShortcutsTable() {
        DefaultTableModel model = new DefaultTableModel(new Object[]{"", langBundle.getString("Shortcuts.description"), langBundle.getString("Shortcuts.key")}, 0) {
            @Override
            public Class<?> getColumnClass(int column) {
                return column == 0 ? Icon.class : String.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        for (KeyboardShortcut shortcut : KeyboardShortcut.values()) {
            model.addRow(new Object[]{shortcut.getIcon(), shortcut.getDescription(), shortcut.getKeystrokeString()});
        }
        JTable table = new JTable(model);
        table.getColumnModel().getColumn(0).setMaxWidth(24);
        return table;
    }

    /** The version, Java, the operating system, the repository and the user. */
    public static String getSupportInfo() {
        return "Modeling Tool " + Application.getVersion().getMajor() + "." + Application.getVersion().getMinor()
                + "\nJava " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")"
                + "\n" + System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch")
                + "\n" + langBundle.getString("Shortcuts.repository") + ": " + store().getCurrentRepository().getTitle()
                + " (" + (store().isLocal() ? "local" : "server") + ")"
                + "\n" + langBundle.getString("Shortcuts.user") + ": " + store().getCurrentUser();
    }

    /** Lets the user choose models or objects of the workspace, and hands them on. */
    private <T> void choose(Class<T> type, boolean multiple, String title, Consumer<List<T>> chosen) {
        JDialog dialog = ExtensionFramework.getService(WidgetFactory.class).createChooserDialog(type, multiple, null, new ChooserDialogCallback<T>() {
            @Override
            public void done(List<T> values) {
                chosen.accept(values);
            }

            @Override
            public void cancelled() {
                shell.getShellFrame().requestFocus();
            }
        }, shell.getShellFrame(), true, true);
        dialog.setTitle(title);
        dialog.setVisible(true);
    }

    /** A shell action; one that creates is off in a locked workspace. */
    static class Action extends ShellAction {

        private final boolean creates;
        private final Runnable work;

        Action(KeyboardShortcut shortcut, boolean creates, Runnable work) {
            this(shortcut.getDescription(), shortcut.getIcon(), shortcut.getKeyStroke(), creates, work);
        }

        Action(String name, Icon icon, KeyStroke key, boolean creates, Runnable work) {
            super(name, icon);
            putValue(ACCELERATOR_KEY, key);
            this.creates = creates;
            this.work = work;
        }

        @Override
        public boolean isRunnable() {
            return super.isRunnable() && !(creates && workspace().isLocked());
        }

        @Override
        public void run() {
            work.run();
        }
    }
}
