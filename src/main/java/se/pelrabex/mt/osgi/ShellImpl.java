package se.pelrabex.mt.osgi;

import galvovan.Application;
import galvovan.ApplicationProfileDudemeister;
import galvovan.language.Babel;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.documents.Document;
import se.pelrabex.extensions.store.MTCompleteModel;
import se.pelrabex.extensions.store.MTCompleteSymbol;
import se.pelrabex.extensions.store.MTDocumentHeader;
import se.pelrabex.extensions.store.MTLanguage;
import se.pelrabex.extensions.store.MTModel;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.extensions.store.MTSymbolHeader;
import se.pelrabex.extensions.ui.Binder;
import se.pelrabex.extensions.ui.Page;
import se.pelrabex.extensions.ui.Shell;
import se.pelrabex.mt.KeyboardShortcut;
import se.pelrabex.mt.gui.SnapManager;
import se.pelrabex.mt.settings.ApplicationSettingsDialog;
import se.pelrabex.mt.shell.DefaultShellActions;
import se.pelrabex.mt.shell.ShellActions;
import se.pelrabex.mt.shell.binder.WorkspaceStartPage;
import se.pelrabex.mt.shell.modeling.impl.DefaultModelingView;

/** The main window: a binder of tabbed pages, with the shell's actions in its menu. */
public class ShellImpl implements Shell {

    private static final ResourceBundle langBundle = Babel.getInstance().getLanguageBundle();

    private final JFrame frame = new JFrame();
    private final Binder binder = new Binder();
    private final MTStore store;
    private final DefaultShellActions actions;
    private final SnapManager snapManager = new SnapManager();

    public ShellImpl(MTStore store) {
        this.store = store;
        actions = new DefaultShellActions(this);
        frame.setTitle("Modeling Tool " + Application.getVersion().getMajor() + "." + Application.getVersion().getMinor()
                + " - " + store.getCurrentRepository().getTitle());
        frame.add(binder);
        JMenu file = new JMenu(langBundle.getString("File"));
        file.add(langBundle.getString("WorkspaceStartPage.title")).addActionListener(e -> showStartPage());
        actions.getActions().forEach(file::add);
        file.addSeparator();
        JMenuItem settings = file.add(langBundle.getString("Settings..."));
        settings.addActionListener(e -> new ApplicationSettingsDialog(frame).setVisible(true));
        file.add(langBundle.getString("Exit")).addActionListener(e -> close());
        JMenuBar bar = new JMenuBar();
        bar.add(file);
        frame.setJMenuBar(bar);
        frame.getRootPane().registerKeyboardAction(e -> {
            if (binder.getSelectedPage() != null) {
                binder.closePage(binder.getSelectedPage());
            }
        }, KeyboardShortcut.CLOSE_TAB.getKeyStroke(), JComponent.WHEN_IN_FOCUSED_WINDOW);
        frame.getGlassPane().addMouseListener(new MouseAdapter() {
        });
        frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        frame.setSize(1200, 800);
        frame.setLocationRelativeTo(null);
        ExtensionFramework.register(Shell.class, this);
    }

    /** Tells the store's listeners that the repository closes, and closes the window. */
    public void close() {
        if (ApplicationProfileDudemeister.instance().isSaveSession()) {
            store.getRepositoryConnection().setStringProperty("openModels", binder.getPages().stream().filter(p -> p.getContent() instanceof MTModelHeader)
                    .map(p -> ((MTModelHeader) p.getContent()).getUUID()).collect(Collectors.joining(";")));
        }
        store.close();
        for (Page page : binder.getPages()) {
            page.dispose();
        }
        frame.dispose();
        ExtensionFramework.unregister(Shell.class, this);
    }

    /** Selects the page tagged "start-page", or opens a new start page when it was closed. */
    public void showStartPage() {
        binder.getPages().stream().filter(p -> Optional.of("start-page").equals(p.getTag())).findFirst()
                .ifPresentOrElse(binder::selectPage, () -> binder.addPage(new WorkspaceStartPage(actions, binder)));
    }

    /** Opens the models that were open at the last exit, when "Remember previously opened models" is on. */
    public void reopenModels() {
        String open = store.getRepositoryConnection().getStringProperty("openModels");
        if (ApplicationProfileDudemeister.instance().isSaveSession() && open != null && !open.isEmpty()) {
            store.getCurrentWorkspace().findModelHeadersByUUID(List.of(open.split(";"))).forEach(this::open);
        }
    }

    @Override
    public JFrame getShellFrame() {
        return frame;
    }

    public MTStore getStore() {
        return store;
    }

    public Binder getBinder() {
        return binder;
    }

    public ShellActions getShellActions() {
        return actions;
    }

    public MTLanguage getCurrentLanguage() {
        return store.getCurrentLanguage();
    }

    public SnapManager getSnapManager() {
        return snapManager;
    }

    /** Blocks the window with a wait cursor while busy. */
    public void setBusy(boolean busy) {
        frame.getGlassPane().setVisible(busy);
    }

    /** Opens the model's page, or selects it when it is open. */
    @Override
    public void open(MTModelHeader model) {
        openView(model);
    }

    public DefaultModelingView openView(MTModelHeader model) {
        for (Page page : binder.getPages()) {
            if (model.equals(page.getContent())) {
                binder.selectPage(page);
                return (DefaultModelingView) page;
            }
        }
        DefaultModelingView view = new DefaultModelingView(this, store.getCurrentWorkspace().findModel(model.getID()));
        binder.addPage(view);
        return view;
    }

    /** Opens the object's home model, or the first model it stands in, with the object selected. */
    @Override
    public void open(MTSymbolHeader symbol) {
        MTCompleteSymbol object = store.getCurrentWorkspace().findSymbol(symbol.getID());
        MTCompleteModel home = store.getCurrentWorkspace().getModels().stream()
                .filter(m -> m.getVertices().stream().anyMatch(v -> v.getSymbol() == object))
                .min((a, b) -> Boolean.compare(a.getID() != object.getHomeModelID(), b.getID() != object.getHomeModelID())).orElse(null);
        if (home != null) {
            DefaultModelingView view = openView(home);
            view.getController().select(home.getVertices().stream().filter(v -> v.getSymbol() == object).collect(Collectors.toList()), List.of());
        }
    }

    /** Opens the document with the desktop's application. */
    @Override
    public void open(MTDocumentHeader document) {
        String url = ((Document) document).getURL();
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, url, ex);
            JOptionPane.showMessageDialog(frame, url, document.getTitle(), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /** Shows a part of the model: "revisions" lists its revisions. */
    public void edit(MTModel model, String what) {
        if ("revisions".equals(what)) {
            String list = model.getRevisions().stream().map(r -> langBundle.getString("Revision") + " " + r.getNumber() + "  " + r.getCreated())
                    .collect(Collectors.joining("\n"));
            JOptionPane.showMessageDialog(frame, list, model.getTitle(), JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
