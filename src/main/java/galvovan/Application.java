package galvovan;

import galvovan.publish.wizard.PublishExcelService;
import galvovan.publish.wizard.PublishHtmlService;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.attribute.AttributeDataType;
import se.pelrabex.extensions.attribute.AttributePresenter;
import se.pelrabex.extensions.drawable.DrawableIconFactory;
import se.pelrabex.extensions.publish.PublishService;
import se.pelrabex.extensions.router.EdgeRouter;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.extensions.type.EdgeType;
import se.pelrabex.extensions.type.ModelType;
import se.pelrabex.extensions.type.SymbolType;
import se.pelrabex.extensions.type.TypeDefinitions;
import se.pelrabex.extensions.type.rule.ModelingRules;
import se.pelrabex.extensions.ui.widgets.WidgetFactory;
import se.pelrabex.mt.osgi.ShellImpl;
import se.pelrabex.mt.tools.Version;

/** The start of the modelling tool. */
public class Application {

    public static final boolean MAC_OS_X = System.getProperty("os.name").toLowerCase().startsWith("mac");
    public static final boolean WINDOWS = System.getProperty("os.name").toLowerCase().startsWith("windows");

    /** Characters that a font must show to be used as the international font. */
    private static final String INTERNATIONAL_SAMPLE = "\u00e5\u0416\u03a9\u05d0\u0639\u0915\u4e2d\u3042\ud55c";

    private static JFrame mainFrame;

    public static JFrame getMainFrame() {
        return mainFrame;
    }

    public static Version getVersion() {
        Properties properties = new Properties();
        try (InputStream in = Application.class.getResourceAsStream("/se/pelrabex/mt/version.properties")) {
            properties.load(in);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        return new Version(properties.getProperty("version"));
    }

    /** The program's folder: the system property mt.home, by default ~/.modeling-tool. */
    public static File getHome() {
        return new File(System.getProperty("mt.home", System.getProperty("user.home") + File.separator + ".modeling-tool"));
    }

    public static void main(String[] args) throws Exception {
        applyStartPreferences();
        startFramework();
        if (ExtensionFramework.getStore() == null) {
            ExtensionFramework.setStore(new MTStore(new File(getHome(), "repository.xml"), true, System.getProperty("user.name")));
        }
        SwingUtilities.invokeLater(Application::showMainWindow);
    }

    /** Starts the extension framework and registers the program's own services. */
    public static synchronized void startFramework() throws Exception {
        if (ExtensionFramework.isStarted()) {
            return;
        }
        TypeDefinitions types = new TypeDefinitions(Application.class.getResourceAsStream("/se/pelrabex/extensions/type/types.xml"));
        types.getModelTypes().forEach(t -> ExtensionFramework.register(ModelType.class, t));
        types.getSymbolTypes().forEach(t -> ExtensionFramework.register(SymbolType.class, t));
        types.getEdgeTypes().forEach(t -> ExtensionFramework.register(EdgeType.class, t));
        ExtensionFramework.register(ModelingRules.class, new ModelingRules());
        ExtensionFramework.register(DrawableIconFactory.class, new DrawableIconFactory());
        ExtensionFramework.register(EdgeRouter.class, new EdgeRouter(EdgeRouter.DEFAULT, true));
        ExtensionFramework.register(EdgeRouter.class, new EdgeRouter(EdgeRouter.CENTER_CENTER, false));
        ExtensionFramework.register(AttributeDataType.class, new AttributeDataType(AttributeDataType.DATE));
        ExtensionFramework.register(AttributePresenter.class, new AttributePresenter());
        ExtensionFramework.register(WidgetFactory.class, new WidgetFactory());
        ExtensionFramework.register(PublishService.class, new PublishExcelService());
        ExtensionFramework.register(PublishService.class, new PublishHtmlService());
        ExtensionFramework.start();
    }

    /** Applies the preferences that act at start: the international font; Babel reads the language itself. */
    static void applyStartPreferences() {
        if (!ApplicationProfileDudemeister.instance().isInternationalFont()) {
            return;
        }
        String family = Font.DIALOG;
        for (String name : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
            if (!List.of(Font.DIALOG, Font.DIALOG_INPUT, Font.MONOSPACED, Font.SANS_SERIF, Font.SERIF).contains(name)
                    && new Font(name, Font.PLAIN, 12).canDisplayUpTo(INTERNATIONAL_SAMPLE) == -1) {
                family = name;
                break;
            }
        }
        for (Object key : UIManager.getLookAndFeelDefaults().keySet().toArray()) {
            Object value = UIManager.get(key);
            if (value instanceof FontUIResource) {
                Font font = (Font) value;
                UIManager.put(key, new FontUIResource(family, font.getStyle(), font.getSize()));
            }
        }
    }

    private static void showMainWindow() {
        ShellImpl shell = new ShellImpl(ExtensionFramework.getStore());
        mainFrame = shell.getShellFrame();
        mainFrame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                System.exit(0);
            }
        });
        shell.showStartPage();
        mainFrame.setVisible(true);
        shell.reopenModels();
    }
}
