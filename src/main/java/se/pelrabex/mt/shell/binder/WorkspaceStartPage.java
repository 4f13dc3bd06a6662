/*
 * Builds the workspace start page that the binder shows as a page: a white component with a header
 * (logo, version, current user, repository) above a scrollable grid of dashboard panels. For a
 * local store the grid holds get-started and help link panels, recent models, recent publications
 * and news feeds. Otherwise it holds four workflow panels (in progress, maintained by me, for
 * approval, approved by me) next to recent models, publications and feeds. The constructor
 * registers listeners on the store's repository connection and model store that rerun refresh or
 * rebuild the publication list, and dispose removes those same listeners. Refresh fills the
 * workflow lists from chained store queries and enables each panel's footer Open action only while
 * its list has a selection.
 */
package se.pelrabex.mt.shell.binder;

import galvovan.AppDocuments;
import galvovan.Application;
import galvovan.language.Babel;
import galvovan.publish.RecentPublications;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.VerticalLayout;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.activation.Activation;
import se.pelrabex.extensions.drawable.DrawableIconFactory;
import se.pelrabex.extensions.store.MTLanguage;
import se.pelrabex.extensions.store.MTModel;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.store.MTRemoteChangeHandler;
import se.pelrabex.extensions.store.MTRepository;
import se.pelrabex.extensions.store.MTRepositoryHeader;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.extensions.store.MTWorkspace;
import se.pelrabex.extensions.store.MTWorkspaceHeader;
import se.pelrabex.extensions.store.WorkflowState;
import se.pelrabex.extensions.store.connection.MTRepositoryConnection;
import se.pelrabex.extensions.store.event.MTModelStoreAdapter;
import se.pelrabex.extensions.store.event.MTModelStoreListener;
import se.pelrabex.extensions.store.event.MTRepositoryStateListener;
import se.pelrabex.extensions.store.event.WorkflowRoleListener;
import se.pelrabex.extensions.store.query.MTQuery;
import se.pelrabex.extensions.type.ModelType;
import se.pelrabex.extensions.ui.Binder;
import se.pelrabex.extensions.ui.BinderEvent;
import se.pelrabex.extensions.ui.BinderListener;
import se.pelrabex.extensions.ui.Page;
import se.pelrabex.extensions.ui.Shell;
import se.pelrabex.extensions.ui.ShellAction;
import se.pelrabex.mt.osgi.ShellImpl;
import se.pelrabex.mt.shell.DefaultShellActions;
import se.pelrabex.mt.shell.ShellActions;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.tools.Version;
import se.pelrabex.mt.tools.concurrent.WorkChain;
import se.pelrabex.mt.ui.UIHyperlinkLabel;
import se.pelrabex.mt.ui.dashboard.UIDashboardPanel;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mt.ui.laf.UIColorScheme;

public class WorkspaceStartPage extends JComponent
    implements  Page {

    /**
     * Loaded once per class; every title and link label comes from this bundle, so each key used
     * below must exist or ResourceBundle.getString throws MissingResourceException.
     */
    private static final java.util.ResourceBundle langBundle
        = Babel.getInstance().getLanguageBundle();
    /**
     * Right inset of the header panel in pixels.
     */
    private static final int LEFT_RIGHT_INSET = 40;
    /**
     * Used as both the minimum and the preferred row height in the MigLayout row constraints of
     * both grid layouts.
     */
    private static final int PREF_DASHBOARD_PANEL_HEIGHT = 100;
    /**
     * Used both as the MigLayout cell gap and as the amount subtracted from each 33% column width,
     * so three columns plus two gaps fit the width.
     */
    private static final int GAP_SIZE = 15;

    private final ShellActions shellActions;
    private final Binder binder;
    /**
     * Assigned while the center panel is built in the constructor; publicationsListener reads it
     * each time the property change fires.
     */
    private RecentPublicationsPanel recentPublications;
    private PropertyChangeListener publicationsListener;
    /**
     * The four workflow panels are created once and live as long as the page; refresh swaps the
     * lists inside them, not the panels themselves.
     */
    private final UIDashboardPanel inProgress;
    private final UIDashboardPanel maintainedByMe;
    private final UIDashboardPanel forApproval;
    private final UIDashboardPanel approvedByMe;

    /**
     * Each of the three revision events schedules a full refresh with invokeLater, so the Swing
     * lists are rebuilt on the event dispatch thread.
     */
    private final MTModelStoreListener revisionListener =
        new MTModelStoreAdapter() {
            public void revisionChanged(MTModel model, MTWorkspace workspace,
                    MTRepository repo) {
                SwingUtilities.invokeLater(()-> refresh(getStore(),
                    inProgress, maintainedByMe, forApproval, approvedByMe));
            }
            public void revisionCreated(MTModel model, MTWorkspace workspace,
                    MTRepository repo) {
                SwingUtilities.invokeLater(()-> refresh(getStore(),
                    inProgress, maintainedByMe, forApproval, approvedByMe));
            }
            public void revisionLocked(MTModel model, MTWorkspace workspace,
                    MTRepository repo) {
                SwingUtilities.invokeLater(()-> refresh(getStore(),
                    inProgress, maintainedByMe, forApproval, approvedByMe));
            }
        };


    /**
     * Assigned in the constructor rather than here because a lambda body may read these blank
     * final panel fields by simple name only once they are definitely assigned.
     */
    private final WorkflowRoleListener workflowRoleListener;

    /**
     * Order matters: the four panels must exist before the role listener captures them and before
     * createCenterPanel places them and runs the first refresh; createCenterPanel also assigns
     * recentPublications, which publicationsListener uses.
     */
    public WorkspaceStartPage(ShellActions shellActions, Binder binder) {
        this.shellActions = shellActions;
        this.binder = binder;
        setLayout(new BorderLayout());

        inProgress = createInProgressPanel();
        forApproval = createForApprovalPanel();
        maintainedByMe = createMaintainedByMePanel();
        approvedByMe = createApprovedByMePanel();

        // A zero preferred size keeps the panels' content from widening the grid, so the MigLayout
        // column and row constraints alone decide their size.
        inProgress.setPreferredSize(new Dimension(0,0));
        forApproval.setPreferredSize(new Dimension(0,0));
        maintainedByMe.setPreferredSize(new Dimension(0,0));
        approvedByMe.setPreferredSize(new Dimension(0,0));

        // Both callback arguments are ignored; any workflow role change reruns the whole refresh
        // on the event thread.
        workflowRoleListener = (first, second)-> SwingUtilities.invokeLater(
            ()-> refresh(getStore(), inProgress, maintainedByMe, forApproval,
                approvedByMe));

        JPanel pnl = new JPanel(new BorderLayout());
        pnl.setBackground(Color.WHITE);
        pnl.setLayout(new BorderLayout());
        pnl.add(createTopPanel(), BorderLayout.NORTH);
        // The store kind picks the layout: a local store gets the get-started and help panels, any
        // other store gets the workflow dashboard.
        if(getStore().isLocal()) {
            pnl.add(createCenterPanel(true), BorderLayout.CENTER);
        } else {
            pnl.add(createCenterPanel(false), BorderLayout.CENTER);
        }

        add(pnl, BorderLayout.CENTER);

        // Rebuilds the recent publications list whenever the repository connection reports a
        // change to its "recentPublications" property.
        publicationsListener = evt-> recentPublications.rebuildFromProperties();
        getStore().getRepositoryConnection().addPropertyChangeListener(
            "recentPublications", publicationsListener);
        // The same listener instances are passed to the remove calls in dispose, so these fields
        // must not be replaced after registration.
        getStore().getModelStore().addMTModelStoreListener(revisionListener);
        getStore().getModelStore().addWorkflowRoleListener(workflowRoleListener);
    }


    @Override
    public Optional getTag() {
        // A fixed tag that identifies this page among the binder's pages.
        return Optional.of("start-page");
    }

    @Override
    public boolean canClose() {
        return true;
    }

    /**
     * Returns false and does not keep the handler.
     */
    public boolean setRemoteChangeHandler(MTRemoteChangeHandler handler) {
        return false;
    }

    /**
     * Removes exactly the three listeners the constructor registered; the panels' own store and
     * repository listeners are handled inside those panels.
     */
    @Override
    public void dispose() {
        getStore().getRepositoryConnection().removePropertyChangeListener(
            "recentPublications", publicationsListener);
        getStore().getModelStore().removeMTModelStoreListener(revisionListener);
        getStore().getModelStore().removeWorkflowRoleListener(workflowRoleListener);
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public boolean isSaved() {
        return true;
    }

    @Override
    public java.util.concurrent.Callable getSaveCallable() {
        return null;
    }

    @Override
    public String getTitle() {
        return langBundle.getString("WorkspaceStartPage.title");
    }

    /**
     * Picks the icon folder by requested size: 32 or 24 gives the 24-pixel home icon, 16 gives the
     * 16-pixel one.
     */
    @Override
    public Icon getIcon(int dimension) {
        if(dimension >= 24) {
            return new HiDpiIcon(URLS.createURL(
                "icon:t24/home.png"));
        }
        return new HiDpiIcon(URLS.createURL(
            "icon:t16/home.png"));
    }

    @Override
    public void addChangeListener(javax.swing.event.ChangeListener cl) {
    }

    @Override
    public void removeChangeListener(javax.swing.event.ChangeListener cl) {
    }

    /**
     * Returning a String rather than an MTModelHeader means RecentModelsPanel.pageOpened never
     * adds this page to the recent models list.
     */
    @Override
    public Object getContent() {
        return "Welcome";
    }

    @Override
    public void setLanguage(MTLanguage language) {
    }

    /**
     * Fills the whole area white so the page matches the white inner panel and the transparent
     * header panels.
     */
    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(Color.WHITE);
        g.fillRect(0,0, getWidth(), getHeight());
    }

    /**
     * Icons are always taken from the t24 icon folder; name is the file name within it.
     */
    private Icon getSmallIcon(String name) {
        return new HiDpiIcon(URLS.createURL("icon:t24/" + name));
    }

    /**
     * The enum constant's name is used as the action ID, so it must match the key the shell
     * actions are registered under.
     */
    private void runShellAction(DefaultShellActions.ActionID id) {
        runShellAction(id.name());
    }

    /**
     * Does nothing when no action exists for the ID or the action reports that it cannot run now.
     */
    private void runShellAction(String id) {
        ShellAction action = shellActions.getAction(id);
        if(action != null && action.isRunnable()) {
            action.run();
        }
    }

    /**
     * Stacks the logo above three 16-point labels: version, user with company, and repository. The
     * workspace title is appended unless it is "Default": repository "Main" with workspace "Q3"
     * shows "Repository: Main - Q3", with workspace "Default" just "Repository: Main".
     */
    private JPanel createTopPanel() {
        HiDpiIcon logo = new HiDpiIcon(getClass().getResource(
            "/images/modeling-tool-logo.png"));

        JPanel logoPanel = new JPanel(new BorderLayout());
        logoPanel.setOpaque(false);
        JLabel logoLabel = new JLabel(logo);
        logoLabel.setHorizontalAlignment(JLabel.LEFT);
        logoPanel.add(logoLabel, BorderLayout.CENTER);


        JPanel versionUserPanel = new JPanel(new VerticalLayout());
        versionUserPanel.setOpaque(false);
        Version v = galvovan.Application.getVersion();
        // Only major and minor are shown, so version 2.5.3 appears as "Version 2.5".
        String version = v.getMajor() + "." + v.getMinor();
        JLabel versionLabel = new JLabel("Version " + version);
        versionLabel.setFont(versionLabel.getFont()
            .deriveFont(16.f));
        versionLabel.setBorder(BorderFactory
            .createEmptyBorder(8, 0, 0, 0));

        // Reads the store straight from ExtensionFramework rather than through getStore, so no
        // started check is made here.
        Activation activation = ExtensionFramework.getService(
            Activation.class);
        MTStore store = ExtensionFramework.getStore();
        String loggedInString = store.getCurrentUser().getFirstName() +
            ", " + activation.getCompany();
        JLabel userLabel = new JLabel(loggedInString);
        userLabel.setFont(userLabel.getFont().deriveFont(16.f));

        String repo = store.getCurrentRepository().getTitle();
        String ws = store.getCurrentWorkspace().getTitle();
        if (!"Default".equals(ws)) {
            repo += " - " + ws;
        }
        JLabel repoLabel = new JLabel("Repository: " + repo);
        repoLabel.setFont(repoLabel.getFont().deriveFont(16.f));

        versionUserPanel.add(versionLabel);
        versionUserPanel.add(userLabel);
        versionUserPanel.add(repoLabel);

        JPanel panel = new JPanel(new BorderLayout());
        // Top 16, left 7, bottom 0 and right LEFT_RIGHT_INSET pixels.
        panel.setBorder(BorderFactory.createEmptyBorder(
            16, 7, 0, LEFT_RIGHT_INSET));
        panel.add(logoPanel, BorderLayout.NORTH);
        panel.add(versionUserPanel, BorderLayout.CENTER);
        panel.setOpaque(false);

        return panel;
    }

    /**
     * Lets the grid follow the viewport: it always takes the viewport width, and it takes the
     * viewport height only when the viewport is taller than its preferred height. With a 600-pixel
     * viewport and a 450-pixel preferred height it stretches to 600; with a 300-pixel viewport it
     * stays 450 and the vertical scrollbar appears.
     */
    private static class ScrollableJPanel extends JPanel implements Scrollable {

        public ScrollableJPanel(LayoutManager m) {
            super(m);
        }

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        @Override
        public int getScrollableUnitIncrement(Rectangle visibleRect,
                int orientation, int direction) {
            // A fixed 20-pixel step for both orientations and directions, the same as the scroll
            // bars' unit increment set on the scroll pane.
            return 20;
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle visibleRect,
                int orientation, int direction) {
            return 20;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            // True keeps the panel exactly as wide as the viewport, so the 33% column constraints
            // are resolved against the visible width.
            return true;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            if(getParent() instanceof JViewport) {
                return (((JViewport) getParent()).getHeight()
                    > getPreferredSize().getHeight());
            }
            return false;
        }

    }

    /**
     * Builds the workflow layout. Three columns, each "[fill, 33%-15px!]", where "!" fixes min,
     * preferred and max to the same size. Four rows from rangeClosed(0,3), each "[fill,
     * 100px:100px:]": 100-pixel minimum and preferred height with no maximum.
     */
    private JComponent createCenterPanel(boolean isLocal) {
        if(isLocal) {
            return createCenterPanelLocal();
        }

        String colConstraints =
            IntStream.range(0, 3).mapToObj(i -> "[fill, 33%-"
                + GAP_SIZE + "px!]")
                .collect(Collectors.joining(""));
        String rowConstraints =
            IntStream.rangeClosed(0,3).mapToObj(i -> "[fill, "
                + PREF_DASHBOARD_PANEL_HEIGHT + "px:"
                + PREF_DASHBOARD_PANEL_HEIGHT + "px:]")
                .collect(Collectors.joining(""));


        ScrollableJPanel center = new ScrollableJPanel(
            new MigLayout("fill, gap "+GAP_SIZE+"px " + GAP_SIZE + "px"
                , colConstraints, rowConstraints));

        // Each workflow panel spans two rows: in progress and for approval fill rows 0 and 1 of
        // columns 0 and 1, the other two fill rows 2 and 3.
        center.add(inProgress, "cell 0 0, span 0 2");
        center.add(forApproval, "cell 1 0, span 0 2");
        center.add(maintainedByMe, "cell 0 2, span 0 2");
        center.add(approvedByMe, "cell 1 2, span 0 2");
        // The right column holds recent models over rows 0 and 1, then recent publications in row
        // 2, leaving row 3 for the feeds.
        center.add(new RecentModelsPanel(), "cell 2 0, span 0 2");
        center.add(recentPublications = new RecentPublicationsPanel(),
            "cell 2 2");
        // The feeds panel is added to cell 2 3 only after its background load succeeds, so that
        // cell starts empty.
        loadRSSPanels(center, "cell 2 3");

        JScrollPane sp = new JScrollPane(
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The border is removed so the grid blends into the white page; both scroll bars step 20
        // pixels like ScrollableJPanel.
        sp.setBorder(null);
        sp.getVerticalScrollBar().setUnitIncrement(20);
        sp.getHorizontalScrollBar().setUnitIncrement(20);

        sp.setViewportView(center);
        // Fills the four workflow lists for the first time; later fills come from the revision and
        // role listeners.
        refresh(getStore(), inProgress, maintainedByMe, forApproval,
            approvedByMe);

        return sp;
    }

    /**
     * Builds the local layout: three fixed 33%-15px columns and two rows of "[fill,
     * 100px:100px:50%]", so each row is at least 100 pixels and at most half the height. Get
     * started and help fill column 0, recent models and publications column 1, and the feeds take
     * column 2 across both rows.
     */
    private JComponent createCenterPanelLocal() {
        String colConstraints =
            IntStream.rangeClosed(0,2).mapToObj(i -> "[fill, 33%-"
            + GAP_SIZE + "px!]")
            .collect(Collectors.joining(""));
        String rowConstraints =
            IntStream.rangeClosed(0,1).mapToObj(i -> "[fill, "
                + PREF_DASHBOARD_PANEL_HEIGHT + "px:"
                + PREF_DASHBOARD_PANEL_HEIGHT + "px:50%]")
            .collect(Collectors.joining(""));

        ScrollableJPanel center = new ScrollableJPanel(
            new MigLayout("fillx, filly, gap "+GAP_SIZE+"px "
                + GAP_SIZE + "px",
                colConstraints, rowConstraints));

        JComponent getStartedPanel = createGetStartedPanel();
        JComponent helpPanel = createHelpPanel();

        center.add(getStartedPanel, "cell 0 0");
        center.add(helpPanel, "cell 0 1");
        center.add(new RecentModelsPanel(), "cell 1 0");
        center.add(recentPublications = new RecentPublicationsPanel(),
            "cell 1 1");

        loadRSSPanels(center,  "cell 2 0, span 0 2");

        JScrollPane sp = new JScrollPane(
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        sp.setBorder(null);
        sp.getVerticalScrollBar().setUnitIncrement(20);
        sp.getHorizontalScrollBar().setUnitIncrement(20);

        sp.setViewportView(center);

        return sp;
    }

    /**
     * Load news and rss panels from the web
     * this call is asynchronous starting with the reading
     * of the urls from the service and continuous with the
     * reading of the news entries
     * @param panel the container panel where the news panels are to be  added
     */
    private void loadRSSPanels(JPanel panel, String layoutConstraints) {
        // The feed list always starts with the built-in news entry from the bundle, then one entry
        // per RSS URL from the activation service, each titled with the activation service's
        // company string.
        WorkChain.start()
            .make(()-> {
                List<Map.Entry<String, String>> feeds = new ArrayList<>();
                feeds.add(new AbstractMap.SimpleEntry<>(
                    langBundle.getString("StartPage.news"),
                    langBundle.getString("StartPage.rss")));
                Activation activation = ExtensionFramework
                    .getService(Activation.class);
                for(URL url:activation.getRssFeeds()) {
                    feeds.add(new AbstractMap.SimpleEntry<>(
                        activation.getCompany(),
                        url.toExternalForm()
                    ));
                }

                return feeds;
            }).send((feeds, err)-> {
                // On failure the error is logged and no feeds panel is added, so the target cell
                // stays empty.
                if(err.isPresent()) {
                    Logger.getLogger(getClass().getName())
                        .log(Level.WARNING, null, err.get());
                }  else {
                    // One grid row per feed and one column; the list always holds at least the
                    // news entry, so the row count is never zero.
                    JPanel feedsPanel = new JPanel(new GridLayout(feeds.size(),
                        1));
                    feedsPanel.setOpaque(false);
                    for(Map.Entry<String, String> entry:feeds) {
                        feedsPanel.add(new RSSContentPanel(entry.getKey(),
                            entry.getValue()));
                    }
                    panel.add(feedsPanel, layoutConstraints);
                    // Revalidate is needed because the panel was already laid out before this late
                    // add.
                    panel.revalidate();
                }
            }).done();
    }

    /**
     * Builds the get-started links. Create model and import appear only when the current workspace
     * is not locked, so an unlocked workspace shows six links (new, open, search, publish, export,
     * import) and a locked one four.
     */
    private JComponent createGetStartedPanel() {
        UIDashboardPanel panel = new UIDashboardPanel(
            langBundle.getString("StartPage.getStarted"),
            true, UIColorScheme.DASHBOARD_DEFAULT_HEADER,
            UIColorScheme.DASHBOARD_DEFAULT_BORDER,
            Arrays.asList(),
            null);

        // Keeps the links in the order they are added, which is the order ActionContentPanel shows
        // them.
        List<Action> actions = new ArrayList();
        if(!getStore().getCurrentWorkspace().isLocked()) {
            Action newModel = new AbstractAction(
                langBundle.getString("StartPage.createModel")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    runShellAction(DefaultShellActions.ActionID.NEW_MODEL);
                }
            };
            newModel.putValue(Action.SMALL_ICON,
                getSmallIcon("document_empty_landscape_add.png"));
            actions.add(newModel);
        }

        Action openModel = new AbstractAction(
            langBundle.getString("StartPage.openModel")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                runShellAction(DefaultShellActions.ActionID.OPEN_MODEL);
            }
        };
        openModel.putValue(Action.SMALL_ICON,
            getSmallIcon("document_empty_landscape_view.png"));
        actions.add(openModel);

        Action search = new AbstractAction(
            langBundle.getString("StartPage.search")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                runShellAction(DefaultShellActions.ActionID.SEARCH);
            }
        };
        search.putValue(Action.SMALL_ICON,
            getSmallIcon("magnifying_glass.png"));
        actions.add(search);

        Action publish = new AbstractAction(
            langBundle.getString("StartPage.publish")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                runShellAction(DefaultShellActions.ActionID.PUBLISH);
            }
        };
        publish.putValue(Action.SMALL_ICON,
            getSmallIcon("newspaper.png"));
        actions.add(publish);


        Action export = new AbstractAction(
            langBundle.getString("StartPage.export")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Export and import are looked up by string IDs, which must match the IDs the
                // shell actions are registered under.
                runShellAction("se.pelrabex.mt.exp.ExportServiceImpl");
            }
        };
        export.putValue(Action.SMALL_ICON,
            getSmallIcon("box_out.png"));
        actions.add(export);


        if(!getStore().getCurrentWorkspace().isLocked()) {
            Action importAction = new AbstractAction(
                langBundle.getString("StartPage.import")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    runShellAction("se.pelrabex.mt.imp.ImportServiceImpl");
                }
            };
            importAction.putValue(Action.SMALL_ICON,
                getSmallIcon("box_into.png"));
            actions.add(importAction);
        }

        // The zero preferred size below lets the grid constraints size this panel, like the other
        // dashboard panels.
        ActionContentPanel acp = new ActionContentPanel(actions);
        panel.setContent(acp);
        panel.setPreferredSize(new Dimension(0,0));
        return panel;

    }

    /**
     * Builds the help links: user guide, videos, keyboard shortcuts and support info, shown in
     * that order.
     */
    private JComponent createHelpPanel() {
        UIDashboardPanel panel = new UIDashboardPanel(
            langBundle.getString("StartPage.helpAndSupport"),
            true, UIColorScheme.DASHBOARD_DEFAULT_HEADER,
            UIColorScheme.DASHBOARD_DEFAULT_BORDER,
            Collections.EMPTY_LIST,
            null);
        ActionContentPanel acp = new ActionContentPanel();

        final Action openAction = AppDocuments.getOpenDocAction(
            AppDocuments.AppDocType.USER_GUIDE);

        acp.addAction(new AbstractAction(
            langBundle.getString("StartPage.usersGuide"),
            getSmallIcon("question.png")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Delegates to the application document action, passing a new ActionEvent whose
                // source is this link's action.
                openAction.actionPerformed(
                    new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
            }
        });

        acp.addAction(new AbstractAction(
            langBundle.getString("StartPage.movies"),
            getSmallIcon("movie.png")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Opens the video URL from the bundle in the desktop browser; a bad URI or a
                    // browse failure is only logged.
                    Desktop.getDesktop().browse(
                        new URI(langBundle
                            .getString("StartPage.movieURL")));
                } catch (URISyntaxException | IOException t) {
                    Logger.getLogger(getClass().getName()).log(
                        Level.WARNING, null, t);
                }
            }
        });

        acp.addAction(new AbstractAction(
            langBundle.getString("StartPage.shortcuts"),
            getSmallIcon("keyboard_key_a.png")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                runShellAction(DefaultShellActions.ActionID.SHORTCUTS);
            }
        });

        acp.addAction(new AbstractAction(
            langBundle.getString("StartPage.support"),
            getSmallIcon("user_message.png")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                runShellAction(DefaultShellActions.ActionID.SUPPORT_INFO);
            }
        });

        panel.setContent(acp);
        panel.setPreferredSize(new Dimension(0,0));
        return panel;
    }

    /**
     * Returns null while the extension framework has not started; the open handlers call methods
     * on the result directly.
     */
    private ShellImpl getShell() {
        if ( ExtensionFramework.isStarted()) {
            return (ShellImpl) ExtensionFramework.getService(Shell.class);
        }
        return null;
    }

    /**
     * Returns null while the extension framework has not started; the constructor calls methods on
     * the store right away, so the page can only be built after the framework has started.
     */
    private MTStore getStore() {
        if(ExtensionFramework.isStarted()) {
            return ExtensionFramework.getStore();
        }
        return null;
    }

    private DrawableIconFactory getIconFactory() {
        if(ExtensionFramework.isStarted()) {
            return ExtensionFramework
                .getService(DrawableIconFactory.class);
        }
        return null;
    }

    /**
     * Creates a workflow panel whose footer Open action opens the selected model of the panel's
     * list. The action finds its panel by going two parents up from the clicked button, so it
     * relies on the footer button sitting exactly that deep inside UIDashboardPanel, and it does
     * nothing while the content is not a JList or has no selection.
     */
    private UIDashboardPanel createWorkflowDashboardPanel(
        String title,
        Color mainColor,
        Color borderColor) {

        Action a = new AbstractAction(langBundle.getString("Open")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                JComponent content = ((UIDashboardPanel)((JButton)
                    e.getSource()).getParent().getParent()).getContent();
                if(content instanceof JList) {
                    MTModelHeader model = (MTModelHeader)
                        ((JList)content).getSelectedValue();

                    if(model != null) {
                        getShell().open(model);
                    }
                }
            }
        };

        UIDashboardPanel result = new UIDashboardPanel(title,
            false, mainColor, borderColor, Collections.EMPTY_LIST,
            a);
        // Starts disabled; the selection listener added in refresh turns it on once a list row is
        // selected.
        a.setEnabled(false);
        return result;
    }

    /**
     * The disabled footer color is set so the disabled Open action is drawn in the disabled text
     * color.
     */
    private UIDashboardPanel createInProgressPanel() {
        UIDashboardPanel result = createWorkflowDashboardPanel(
            langBundle.getString("ServerRepositorySourceView.underMaintenance"),
            UIColorScheme.DASHBOARD_TURQUOISE_HEADER,
            UIColorScheme.DASHBOARD_TURQUOISE_BORDER);
        result.setDisabledFooterButtonColor(
            UIColorScheme.PELRABEX_TEXT_DISABLED_COLOR);

        return result;
    }

    /**
     * Uses the same dark turquoise colors as the approved-by-me panel.
     */
    private UIDashboardPanel createMaintainedByMePanel() {
        UIDashboardPanel result = createWorkflowDashboardPanel(
            langBundle.getString("ServerRepositorySourceView.maintainedByMe"),
            UIColorScheme.DASHBOARD_DARK_TURQUOISE_HEADER,
            UIColorScheme.DASHBOARD_DARK_TURQUOISE_BORDER);
        result.setDisabledFooterButtonColor(
            UIColorScheme.PELRABEX_TEXT_DISABLED_COLOR);

        return result;
    }

    private UIDashboardPanel createForApprovalPanel() {
        UIDashboardPanel result = createWorkflowDashboardPanel(
            langBundle.getString("ServerRepositorySourceView.forMeToApprove"),
            UIColorScheme.DASHBOARD_ORANGE_HEADER,
            UIColorScheme.DASHBOARD_ORANGE_BORDER);
        result.setDisabledFooterButtonColor(
            UIColorScheme.PELRABEX_TEXT_DISABLED_COLOR);

        return result;
    }

    private UIDashboardPanel createApprovedByMePanel() {
        UIDashboardPanel result = createWorkflowDashboardPanel(
            langBundle.getString("ServerRepositorySourceView.approvedByMe"),
            UIColorScheme.DASHBOARD_DARK_TURQUOISE_HEADER,
            UIColorScheme.DASHBOARD_DARK_TURQUOISE_BORDER);
        result.setDisabledFooterButtonColor(
            UIColorScheme.PELRABEX_TEXT_DISABLED_COLOR);

        return result;
    }

    /**
     * Builds four new lists and installs them as the panels' content, dropping the old lists and
     * their listeners, then fills them through two chained store query steps. The parameters are
     * the same panel objects as the fields, passed in by every caller.
     */
    private void refresh(MTStore store, UIDashboardPanel inProgress,
        UIDashboardPanel maintainedByMe,
        UIDashboardPanel forApproval, UIDashboardPanel approvedByMe) {

        JList inProgressList = new JList(new DefaultListModel());
        JList maintainedByMeList = new JList(new DefaultListModel());
        JList forApprovalList = new JList(new DefaultListModel());
        JList approvedByMeList = new JList(new DefaultListModel());

        Stream.of(inProgressList, maintainedByMeList,
            forApprovalList, approvedByMeList)
            .forEach((JList list)-> {
                list.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseReleased(MouseEvent e) {
                        // Opens on a left double click; the first click of the pair has already
                        // selected the row, so getSelectedValue returns the clicked model.
                        if(e.getClickCount() == 2 &&
                        e.getButton() == MouseEvent.BUTTON1) {
                            MTModelHeader model = (MTModelHeader)
                                list.getSelectedValue();

                            if(model != null) {
                                getShell().open(model);
                            }
                        }
                    }
                });
                list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                list.setCellRenderer(new DefaultListCellRenderer() {

                    @Override
                    public Component getListCellRendererComponent(
                        JList<?> list, Object value, int index,
                        boolean isSelected, boolean cellHasFocus) {
                        // The super call sets the colors for the selection and focus state; the
                        // text and icon are then replaced, which relies on every list element
                        // being an MTModelHeader.
                        super.getListCellRendererComponent(list, value, index,
                            isSelected, cellHasFocus);

                        setText(((MTModelHeader) value).getTitle());
                        setFont(getFont().deriveFont(14.f));
                        // The icon URL is built from the model's type ID, so each model type shows
                        // its own 24-pixel icon.
                        setIcon(new HiDpiIcon(URLS.createURL("icon:model/24/"
                            + ((MTModelHeader) value).getTypeID())));
                        return this;
                    }
                });
            });

        inProgress.setContent(inProgressList);
        maintainedByMe.setContent(maintainedByMeList);
        forApproval.setContent(forApprovalList);
        approvedByMe.setContent(approvedByMeList);

        // Keeps each footer Open action in step with its list: enabled for any selected index,
        // disabled when the index is -1.
        BiConsumer<JList, UIDashboardPanel> disableStatusSetup =
            (list, panel)-> list.addListSelectionListener(
                event-> {
                    if(list.getSelectedIndex() == -1) {
                        panel.getFooterAction().setEnabled(false);
                    } else {
                        panel.getFooterAction().setEnabled(true);
                    }
                });

        disableStatusSetup.accept(inProgressList, inProgress);
        disableStatusSetup.accept(maintainedByMeList, maintainedByMe);
        disableStatusSetup.accept(forApprovalList, forApproval);
        disableStatusSetup.accept(approvedByMeList, approvedByMe);

        // First step: all models of the current workspace with the current user as maintainer,
        // sorted by title in ascending order using the current language and the default locale.
        WorkChain.start()
            .make(()-> store.getCurrentWorkspace().createQuery()
                .models().selectAll()
                .withMaintainers(false, store.getCurrentUser())
                .sort(MTQuery.SortColumn.TITLE, true,
                    store.getCurrentLanguage(),
                    Locale.getDefault())
                .execute()
                .getHeaderIterator(MTModelHeader.class).stream()
                .collect(Collectors.toList())
            )
            .send(models -> {
                // In progress gets only the EDITABLE or UNDER_REVISION models; maintained-by-me
                // gets every result, both in the query's title order.
                models.stream().filter(model -> model.getWorkflowState()
                    == WorkflowState.EDITABLE
                    || model.getWorkflowState()
                    == WorkflowState.UNDER_REVISION)
                    .forEach(model -> ((DefaultListModel) inProgressList
                        .getModel()).addElement(model));
                models.forEach(model -> ((DefaultListModel) maintainedByMeList
                    .getModel()).addElement(model));
            })
            .thenMake(unused-> {
                // Second step runs two more queries, one for models with the current user as
                // reviewer and one with the user as approver; the result of the first step is not
                // needed here.
                List<MTModelHeader> reviewed =
                store.getCurrentWorkspace().createQuery().models().selectAll()
                    .withReviewers(false, store.getCurrentUser())
                    .execute()
                    .getHeaderIterator(MTModelHeader.class).stream()
                    .collect(Collectors.toList());

                List<MTModelHeader> approved =
                store.getCurrentWorkspace().createQuery().models().selectAll()
                    .withApprovers(false, store.getCurrentUser())
                    .execute()
                    .getHeaderIterator(MTModelHeader.class).stream()
                    .collect(Collectors.toList());

                // Carries both lists to the next callback: key is the reviewer list, value the
                // approver list.
                return new AbstractMap.SimpleEntry<>(reviewed, approved);
            })
            .send(entry-> {
                // For approval: reviewer models that are UNDER_REVIEW plus approver models that
                // are UNDER_APPROVAL, with duplicates removed by distinct and sorted by title
                // ignoring case. A model "b" under review and a model "A" under approval are
                // listed as A, b.
                Stream.concat(
                    entry.getKey().stream().filter(model->
                    model.getWorkflowState()
                        == WorkflowState.UNDER_REVIEW),
                    entry.getValue().stream().filter(model->
                        model.getWorkflowState()
                        == WorkflowState.UNDER_APPROVAL)
                )
                    .distinct()
                    .sorted((a, b)-> a.getTitle()
                        .compareToIgnoreCase(b.getTitle()))
                    .forEach(model->((DefaultListModel)
                        forApprovalList.getModel()).addElement(model));
                // Approved-by-me takes every reviewer and approver model whatever its workflow
                // state, again deduplicated and sorted by title ignoring case.
                Stream.concat(
                    entry.getKey().stream(),
                    entry.getValue().stream()
                )
                    .distinct()
                    .sorted((a, b)-> a.getTitle()
                        .compareToIgnoreCase(b.getTitle()))
                    .forEach(model->((DefaultListModel)
                        approvedByMeList.getModel()).addElement(model));
            }).done();
    }

    /**
     * Shows up to six recently opened models, newest first, as links. The list is saved as UUIDs
     * joined with ";" in the repository connection's "recentModels" string property when the
     * repository closes, and reloaded from there on construction. Binder page opens add entries
     * and model removals drop them.
     */
    private class RecentModelsPanel extends UIDashboardPanel
        implements BinderListener, MTRepositoryStateListener {
        private final int MAX_COUNT = 6;

        /**
         * Ordered newest first; pageOpened inserts at index 0 and trims from the end.
         */
        private final List<Entry> models = new ArrayList<>();

        /**
         * Equality and hash use only the UUID, so a model whose title or icon changed still counts
         * as already present for contains.
         */
        class Entry {
            String uuid;
            String title;
            Icon icon;

            Entry(MTModelHeader model) {
                uuid = model.getUUID();
                title = model.getTitle();
                icon = new HiDpiIcon(URLS.createURL("icon:model/24/"
                    + model.getTypeID()));
            }

            @Override
            public int hashCode() {
                // Hash is 89 * 5 plus the UUID's hash, matching equals, which compares only the
                // UUID.
                int hash = 5;
                hash = 89 * hash + Objects.hashCode(this.uuid);
                return hash;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (obj == null) {
                    return false;
                }
                if (getClass() != obj.getClass()) {
                    return false;
                }
                final Entry other = (Entry) obj;
                if (!Objects.equals(this.uuid, other.uuid)) {
                    return false;
                }
                return true;
            }
        }

        public RecentModelsPanel() {
            super (langBundle
                .getString("StartPage.recentModels"),
                true, UIColorScheme.DASHBOARD_DEFAULT_HEADER,
                UIColorScheme.DASHBOARD_DEFAULT_BORDER,
                Collections.EMPTY_LIST, null);

            // Adds the clear-list action to the panel header.
            setHeaderActions(getSettingsActions());

            setContent(new ActionContentPanel());

            // The binder listener is not added here but after the saved list has loaded, at the
            // end of rebuildFromProperties.
            getStore().addRepositoryStateListener(this);
            getStore().getModelStore().addMTModelStoreListener(
                new MTModelStoreAdapter() {
                    public void modelRemoved(String modelUUID, ModelType type,
                        MTWorkspace workspace, MTRepository repo) {
                        RecentModelsPanel.this.modelRemoved(modelUUID);
                    }
                });
            rebuildFromProperties();
            setPreferredSize(new Dimension(0,0));
        }

        private List<Action> getSettingsActions() {
            return Arrays.asList(
                new AbstractAction(
                    langBundle.getString("StartPage.clearList"),
                    new HiDpiIcon(URLS.createURL("icon:t24/trash.png"))) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Clears only the in-memory list; the empty list reaches the stored
                        // property when the repository closes and repositoryClosing writes it.
                        models.clear();
                        rebuildContent();
                        repaint();
                    }
                });
        }

        /**
         * Saves the list before the repository goes away: two entries give "u1;u2;", and the
         * trailing ";" is harmless because String.split drops trailing empty strings on reload.
         * The binder listener is removed later on the event thread via invokeLater.
         */
        public void repositoryClosing(MTRepositoryHeader repository,
            MTWorkspaceHeader workspace) {
            getStore().removeRepositoryStateListener(this);
            MTRepositoryConnection conn =
                getStore().getRepositoryConnection();
            StringBuilder sb = new StringBuilder("");
            models.stream().forEach(model-> sb.append(model.uuid).append(";"));
            conn.setStringProperty("recentModels", sb.toString());

            SwingUtilities.invokeLater(()->
                binder.removeBinderListener(this));
        }

        public void repositoryOpened(MTRepositoryHeader repository,
            MTWorkspaceHeader workspace) {
            // not interesting here
        }

        @Override
        public void pageOpened(BinderEvent evt) {
            // Only pages whose content is an MTModelHeader count; the start page itself returns a
            // String and is skipped.
            Page page = evt.getPage();
            if(page.getContent() instanceof MTModelHeader) {
                MTModelHeader model = (MTModelHeader) page.getContent();
                Entry entry = new Entry(model);
                // A model already in the list keeps its position; a new one goes to the front, and
                // when that makes seven entries the last, oldest one is removed, leaving six.
                if(!models.contains(entry)) {
                    models.add(0, entry);
                    if(models.size() > MAX_COUNT) {
                        models.remove(models.size()-1);
                    }
                    rebuildContent();
                }
            }
        }

        @Override
        public void pageSelected(BinderEvent evt) {
            // not interesting here
        }

        @Override
        public void pageClosed(BinderEvent evt) {
            // not interesting here
        }

        /**
         * Removes every entry with the given UUID and rebuilds the links after each removal.
         */
        private void modelRemoved(String model) {
            Iterator<Entry> it = models.iterator();
            while(it.hasNext()) {
                if(it.next().uuid.equals(model)) {
                    it.remove();
                    rebuildContent();
                    repaint();
                }
            }
        }

        /**
         * Loads the saved UUIDs, asks the current workspace for their headers and keeps the first
         * six returned, in the order the workspace returns them. A missing or empty property gives
         * an empty list.
         */
        private void rebuildFromProperties() {
            WorkChain.start()
                .make(()-> {
                    List<MTModelHeader> result = new ArrayList<>();
                    MTRepositoryConnection conn = getStore()
                        .getRepositoryConnection();
                    String s = conn.getStringProperty("recentModels");
                    int count = 0;
                    if(s != null && !s.isEmpty()) {
                        List<String> uuids = new ArrayList<>(
                            Arrays.asList(s.split(";")));
                        for(MTModelHeader model: getStore()
                            .getCurrentWorkspace()
                            .findModelHeadersByUUID(uuids)) {
                            // Counts every header returned but keeps only the first MAX_COUNT, so
                            // an over-long saved string yields at most six entries.
                            if(++count <= MAX_COUNT) {
                                result.add(model);
                            }
                        }
                    }
                    return result;

                })
                .send((modelHeaders, err)-> {
                    // On failure the current entries are kept and the error is logged; either way
                    // the binder listener is attached and the links are rebuilt.
                    if(!err.isPresent()) {
                        models.clear();
                        modelHeaders.stream().forEach(model->
                            models.add(new Entry(model)));
                    } else {
                        Logger.getLogger(getClass().getName())
                            .log(Level.WARNING, null, err.get());
                    }
                    binder.addBinderListener(this);
                   rebuildContent();
                }).done();
        }

        /**
         * Replaces the content with a fresh link panel and adds one link per entry, showing the
         * title stored when the entry was made. A click looks the model up again by UUID and opens
         * it; a null result is ignored and a lookup error is logged.
         */
        private void rebuildContent() {
            setContent(new ActionContentPanel());
            for(Entry model:models) {
                String title = model.title;
                Action action = new AbstractAction(title) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        WorkChain.start()
                            .make(()-> getStore()
                                .getCurrentWorkspace().findModel(model.uuid))
                            .send((model, err)-> {
                                if(err.isPresent()) {
                                    Logger.getLogger(getClass().getName())
                                        .log(Level.SEVERE, null, err.get());
                                } else if(model != null) {
                                    getShell().open(model);
                                }
                            }).done();
                    }
                };
                action.putValue(Action.SMALL_ICON, model.icon);
                ((ActionContentPanel)getContent()).addAction(action);
            }
            revalidate();
        }
    }


    /**
     * Panel management recently opened publications
     * Show the latest 3 publications
     */
    private class RecentPublicationsPanel extends UIDashboardPanel {
        /**
         * At most three publications are shown.
         */
        private final int MAX_COUNT = 3;

        /**
         * Set only by the rebuildFromProperties callback, which replaces it on each rebuild.
         */
        private List<RecentPublications.PublicationLocation> locations;

        public RecentPublicationsPanel() {
            super(langBundle
                .getString("WorkspaceStartPage.recentPublications"),
                true, UIColorScheme.DASHBOARD_DEFAULT_HEADER,
                UIColorScheme.DASHBOARD_DEFAULT_BORDER,
                Collections.EMPTY_LIST,
                null);

            // Runs the background load; its callback later replaces the content set below with the
            // publication links.
            rebuildFromProperties();
            setHeaderActions(getSettingsActions());
            setContent(new ActionContentPanel());
            setPreferredSize(new Dimension(0,0));
        }

        private List<Action> getSettingsActions() {
            return Arrays.asList(
                new AbstractAction(
                    langBundle.getString("StartPage.clearList"),
                    new HiDpiIcon(URLS.createURL("icon:t16/trash.png"))) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Clears the stored locations through a short-lived RecentPublications
                        // instance and disposes it right after.
                        RecentPublications pub = new RecentPublications();
                        pub.clearLocations();
                        pub.dispose();
                    }
                });
        }

        /**
         * Called from the constructor and from the page's "recentPublications" property listener;
         * final because the constructor calls it.
         */
        final public void rebuildFromProperties() {
            WorkChain.start()
                .make(()-> {
                    RecentPublications pub = new RecentPublications();

                    // Copies the locations before the RecentPublications instance is disposed,
                    // then keeps the first three; four stored locations give three links.
                    List<RecentPublications.PublicationLocation> result =
                        new ArrayList<>(pub.getLocations());
                    pub.dispose();
                    if(result.size() > MAX_COUNT) {
                        result = result.subList(0, MAX_COUNT);
                    }
                    return result;
                }).send((pubLocations, err)-> {
                    // On failure the error is logged and an empty list is used, so rebuildContent
                    // shows no links.
                    if(err.isPresent()) {
                        Logger.getLogger(getClass().getName()).
                            log(Level.SEVERE, null, err.get());
                        locations = new ArrayList<>();
                    } else {
                        locations = pubLocations;
                    }
                    rebuildContent();
                }).done();
        }

        /**
         * Rebuilds the content with one link per location, each with the newspaper icon, then
         * revalidates and repaints so the new links appear.
         */
        private void rebuildContent() {
            setContent(new ActionContentPanel());
            for(RecentPublications.PublicationLocation location:locations) {
            String title = location.getTitle();
                Action action = new AbstractAction(title) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        try {
                            URI uri;
                            // The browser URL is preferred; the file URL is used only when no
                            // browser URL is set.
                            if(location.getBrowserURL() != null) {
                                uri = location.getBrowserURL().toURI();
                            } else {
                                uri = location.getFileURL().toURI();
                            }

                            if(Application.WINDOWS
                                && uri.toString().startsWith("file:////")) {
                                String path = uri.toString()
                                    .replace("file:////", "file://");
                                uri = new URI(path);
                            } else if(Application.MAC_OS_X &&
                                !uri.toString().startsWith("http://") &&
                                !uri.toString().startsWith("https://")) {
                                // On macOS anything that is not http or https is opened with the
                                // "open" command on the URI's path, and the method returns without
                                // calling Desktop.browse.
                                ProcessBuilder pb =
                                    new ProcessBuilder("open", uri.getPath());
                                pb.start();
                                return;
                            }
                            Desktop.getDesktop().browse(uri);

                        } catch (IOException|URISyntaxException ex) {
                            Logger.getLogger(getClass().getName()).
                                log(Level.WARNING, null, ex);
                        }
                    }
                };
                Icon icon = null;
                try {
                    // If the URL for this icon cannot be created, the icon stays null and the link
                    // shows no icon.
                    icon = new HiDpiIcon(new URL("icon:t24/newspaper.png"));
                } catch (MalformedURLException ignored) {
                }
                action.putValue(Action.SMALL_ICON, icon);
                ((ActionContentPanel)getContent()).addAction(action);
            }
            revalidate();
            repaint();
        }
    }

    /**
     * A panel that displays the latest news from the RSS news feed
     */
    private class RSSContentPanel extends UIDashboardPanel {

        /**
         * Wraps one feed in a dashboard panel with the given title; the RSSPanel is installed as
         * content before loading, and a feed string that is not a valid URL leaves it unloaded.
         */
        public RSSContentPanel(String title, String feed) {
            super(title, true, UIColorScheme.DASHBOARD_DEFAULT_HEADER,
                UIColorScheme.DASHBOARD_DEFAULT_BORDER, Collections.EMPTY_LIST,
                null);
            RSSPanel rss = new RSSPanel(
                ()-> {
                }
            );
            setContent(rss);
            try {
                rss.load(new URL(feed));
            } catch (MalformedURLException ignore) {
            }
        }
    }

    /**
     * A vertical stack of hyperlink labels, one per action, in the order they are added.
     */
    private class ActionContentPanel extends JPanel {
        public ActionContentPanel() {
            setLayout(new VerticalLayout());
        }

        public ActionContentPanel(List<Action> actions) {
            setLayout(new VerticalLayout());
            actions.forEach(action-> addAction(action));
        }

        final public void addAction(Action action) {
            // The label text comes from the action's NAME and the icon from its SMALL_ICON value;
            // padding is 5 top, 20 left, 5 bottom and 10 right, with a 14-point font.
            UIHyperlinkLabel label = new UIHyperlinkLabel((String)
                action.getValue(Action.NAME));
            label.setAction(action);
            label.setIcon((Icon)action.getValue(Action.SMALL_ICON));
            label .setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 10));
            label.setFont(label.getFont().deriveFont(14.f));
            add(label);
            // Revalidates after every add so links added after the panel is shown are laid out.
            revalidate();
        }
    }
}
