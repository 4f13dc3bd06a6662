/*
 * Builds the two toolbar action groups for a modeling view and keeps their enabled and selected
 * states in step with the controller. createActions first removes any listeners from an earlier
 * build, then creates the function group (refresh, workflow, share, edit, settings) and the
 * palette group (relations and symbols). While building, it stores the actions whose state can
 * change in fields, and only then registers listeners that read those fields. The listeners are on
 * the system clipboard, the selection model, the undo state and an application property. Shared
 * export runs on a SwingWorker, and dispose removes every listener.
 */
package se.pelrabex.mt.shell.modeling.impl;

import galvovan.ApplicationProperties;
import galvovan.RepositoryConfigurationDudemeister;
import galvovan.language.Babel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import org.jdesktop.swingx.VerticalLayout;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.drawable.DrawableIconFactory;
import se.pelrabex.extensions.router.EdgeRouter;
import se.pelrabex.extensions.store.MTLanguage;
import se.pelrabex.extensions.store.MTUserHeader;
import se.pelrabex.extensions.type.EdgeType;
import se.pelrabex.extensions.type.SymbolType;
import se.pelrabex.extensions.type.SymbolVariant;
import se.pelrabex.extensions.ui.ModelingAction;
import se.pelrabex.extensions.ui.ModelingActionGroup;
import se.pelrabex.mt.KeyboardShortcut;
import se.pelrabex.mt.osgi.ShellImpl;
import se.pelrabex.mt.shell.FileSharer;
import se.pelrabex.mt.shell.modeling.impl.decorators.ModelingViewSettings;
import se.pelrabex.mt.shell.modeling.selection.SelectionEvent;
import se.pelrabex.mt.shell.modeling.selection.SelectionListener;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.tools.geom.ShapeTools;
import se.pelrabex.mt.ui.dialog.UIPopup;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mt.workflow.WorkflowTransitionPopup;

public class ToolbarActions {

    /**
     * Resolved once per class load, so every tooltip and label here uses the language bundle that
     * was active when the class was first used.
     */
    private static final ResourceBundle langBundle = Babel.getInstance().getLanguageBundle();

    /**
     * Added to the button height when anchoring the view-settings and zoom popups, so they open
     * slightly below the anchor used by the workflow popup.
     */
    private static final int MAGIC_OFFSET = 2;

    private final DefaultModelingController controller;

    private final DefaultModelingView view;

    private final ShellImpl shell;

    private final DrawableIconFactory drawableIconFactory;

    /**
     * The action fields below are assigned while the groups are built and read by the listeners,
     * which are registered only after building finishes, so the listeners never see them before
     * assignment.
     */
    private Action pasteAction;

    private Action copyAction;

    private Action cutAction;

    private Action removeAction;

    private Action undoAction;

    private Action redoAction;

    private Action toggleQuickDrawAction;

    private Action workflowAction;

    /**
     * Tracks registration so removeListeners can be called before the first build, or twice in a
     * row, without unregistering something that was never added.
     */
    private boolean listenersAdded = false;

    /**
     * Recomputes paste enablement whenever the data flavors on the system clipboard change, for
     * example after another application copies something.
     */
    private final FlavorListener flavorListener = new FlavorListener() {

        @Override
        public void flavorsChanged(final FlavorEvent e) {
            pasteAction.setEnabled(controller.canPaste());
        }
    };

    /**
     * Copy, cut and remove depend only on the current selection, so each selection change
     * re-evaluates all three.
     */
    private final SelectionListener selectionListener = new SelectionListener() {

        @Override
        public void selectionChanged(final SelectionEvent evt) {
            copyAction.setEnabled(controller.canCopy());
            cutAction.setEnabled(controller.canCut());
            removeAction.setEnabled(controller.canRemove());
        }
    };

    /**
     * Undo and redo change together, for example after an edit or an undo, so both are refreshed
     * on every notification.
     */
    private final UndoableStateListener undoListener = new UndoableStateListener() {

        @Override
        public void undoableStateChanged() {
            undoAction.setEnabled(controller.canUndo());
            redoAction.setEnabled(controller.canRedo());
        }
    };

    /**
     * Registered on the "deactivatedDecorators" application property, and mirrors the controller's
     * quick-draw flag into the toggle button's selected state.
     */
    private final PropertyChangeListener quickDrawListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            // the quick draw action only exists when quick draw is enabled for the repository
            if (toggleQuickDrawAction == null)
                return;
            // Stores true or null rather than false, the same encoding createAction uses for the
            // initial selected value.
            toggleQuickDrawAction.putValue(AbstractAction.SELECTED_KEY, controller.isQuickDrawEnabled() ? true : null);
        }
    };

    public ToolbarActions(final DefaultModelingController controller, final DefaultModelingView view, final ShellImpl shell, final DrawableIconFactory drawableIconFactory) {
        this.controller = controller;
        this.view = view;
        this.shell = shell;
        this.drawableIconFactory = drawableIconFactory;
    }

    /**
     * Each call replaces the previous actions. Listeners are removed first so they are never
     * registered twice, and re-added only after the new actions are assigned. The returned
     * fixed-size list always holds the function group first and the symbol group second.
     */
    public List<ModelingActionGroup> createActions(final List<SymbolType> symbolTypes, final Collection<EdgeType> edgeTypes, final Collection<EdgeRouter> routers, final List<ModelingActionGroup> externalGroups) {
        removeListeners();
        final List<ModelingActionGroup> result = Arrays.asList(createFunctionsGroup(externalGroups), createSymbolsGroup(symbolTypes, edgeTypes, routers));
        addListeners();
        return result;
    }

    /**
     * Triggers the workflow popup without a click. It does nothing when the repository has no
     * revisions, since the action then does not exist, or when no "source" value has been put on
     * the action. The source becomes the event source and is cast to JComponent by the workflow
     * listener, so it must be a component.
     */
    public void showWorkflow() {
        if (workflowAction == null)
            return;
        // Nothing in this class sets "source"; the value must be put on the action from outside
        // before this method can open the popup.
        final Object source = workflowAction.getValue("source");
        if (source == null)
            return;
        workflowAction.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, null));
    }

    public void dispose() {
        removeListeners();
    }

    /**
     * Called only from createActions, after all action fields are assigned.
     */
    private void addListeners() {
        Toolkit.getDefaultToolkit().getSystemClipboard().addFlavorListener(flavorListener);
        controller.getSelectionModel().addSelectionListener(selectionListener);
        controller.addUndoableStateListener(undoListener);
        // Quick-draw state is refreshed on changes to this property instead of through a
        // controller listener.
        ApplicationProperties.addPropertyChangeListener("deactivatedDecorators", quickDrawListener);
        listenersAdded = true;
    }

    private void removeListeners() {
        if (listenersAdded) {
            Toolkit.getDefaultToolkit().getSystemClipboard().removeFlavorListener(flavorListener);
            controller.getSelectionModel().removeSelectionListener(selectionListener);
            controller.removeUndoableStateListener(undoListener);
            ApplicationProperties.removePropertyChangeListener("deactivatedDecorators", quickDrawListener);
            listenersAdded = false;
        }
    }

    /**
     * The function group nests three sub-groups in order: general actions, edit actions and
     * settings. External groups are appended at the end of the settings group. Edit actions take
     * their initial enablement from the controller now; the listeners keep them current
     * afterwards.
     */
    private ModelingActionGroup createFunctionsGroup(final List<ModelingActionGroup> externalFunctionGroups) {
        final ModelingActionGroup functionsGroup = new ModelingActionGroup(true);
        final ModelingActionGroup actionsGroup = new ModelingActionGroup(true);
        functionsGroup.addModelingAction(actionsGroup);
        actionsGroup.addModelingAction(new ModelingAction(createAction(getTooltipText(langBundle.getString("Refresh_from_database"), KeyboardShortcut.REFRESH_VIEW), new HiDpiIcon(URLS.createURL("icon:t24/refresh.png")), true, false, e -> controller.reload())));
        // Workflow and version history are offered only for repositories with revisions enabled.
        if (RepositoryConfigurationDudemeister.instance().isRevisions()) {
            Icon icon = new HiDpiIcon(URLS.createURL("icon:t24/workflow.png"));
            // The assignment keeps a reference for showWorkflow. The popup is anchored at the
            // horizontal centre of the button's bottom edge, and the current user is looked up at
            // click time.
            actionsGroup.addModelingAction(new ModelingAction(workflowAction = createAction(langBundle.getString("ToolbarActions.workflow"), icon, true, false, e -> {
                final JComponent button = (JComponent) e.getSource();
                final Rectangle bounds = button.getBounds();
                final WorkflowTransitionPopup ui = new WorkflowTransitionPopup(shell, controller.getModel(), getCurrentUser());
                ui.setPreferredArrowDirection(ShapeTools.Direction.TOP);
                ui.show(button, bounds.width / 2, bounds.height);
            })));
            // The version-history button is added only when the model's revision is not the first,
            // since an earlier revision to go back to is needed.
            if (!controller.getModel().getModelData().getRevision().isFirst()) {
                icon = new HiDpiIcon(URLS.createURL("icon:t24/clock_back.png"));
                actionsGroup.addModelingAction(new ModelingAction(createAction(langBundle.getString("ToolbarActions.versions"), icon, true, false, e -> {
                    shell.edit(controller.getModel().getModelData(), "revisions");
                })));
            }
        }
        final Icon shareIcon = new HiDpiIcon(URLS.createURL("icon:t24/share.png"));
        // Each click builds a new popup and three new share actions, so the shell frame and
        // language those actions capture are read at the moment the popup opens.
        actionsGroup.addModelingAction(new ModelingAction(createAction(langBundle.getString("ToolbarActions.shareModel"), shareIcon, true, false, evt -> {
            final JComponent button = (JComponent) evt.getSource();
            // The confirm, cancel and hide hooks are left empty; the popup only hosts the share
            // buttons.
            final UIPopup popup = new UIPopup(false, true) {

                @Override
                protected void onConfirm() {
                }

                protected void onCancel() {
                }

                protected void onHide() {
                }
            };
            popup.setLayout(new VerticalLayout());
            // Adds each share action as a left-aligned button followed by a 5-pixel vertical gap,
            // giving a stacked list of image, PDF and Word.
            final Consumer<Action> adder = a -> {
                final JButton b = new JButton(a);
                b.setHorizontalAlignment(SwingConstants.LEFT);
                b.setFocusPainted(false);
                popup.add(b);
                popup.add(Box.createVerticalStrut(5));
            };
            adder.accept(createShareImageAction());
            adder.accept(createSharePdfAction());
            adder.accept(createShareWordAction());
            popup.setPreferredArrowDirection(ShapeTools.Direction.TOP);
            popup.show(button, button.getWidth() / 2, button.getHeight(), true);
        })));
        final ModelingActionGroup editGroup = new ModelingActionGroup(true);
        functionsGroup.addModelingAction(editGroup);
        // Each edit action assignment below stores the action in a field so the selection,
        // clipboard and undo listeners can later toggle its enablement.
        editGroup.addModelingAction(new ModelingAction(removeAction = createAction(getTooltipText(langBundle.getString("Remove_selected_objects"), KeyboardShortcut.DELETE), new HiDpiIcon(URLS.createURL("icon:t24/trash.png")), controller.canRemove(), false, new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                controller.remove();
            }
        })));
        editGroup.addModelingAction(new ModelingAction(copyAction = createAction(getTooltipText(langBundle.getString("Copy"), KeyboardShortcut.COPY), new HiDpiIcon(URLS.createURL("icon:t24/copy.png")), controller.canCopy(), false, new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                controller.copy();
            }
        })));
        editGroup.addModelingAction(new ModelingAction(cutAction = createAction(getTooltipText(langBundle.getString("Cut"), KeyboardShortcut.CUT), new HiDpiIcon(URLS.createURL("icon:t24/cut.png")), controller.canCut(), false, new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                controller.cut();
            }
        })));
        editGroup.addModelingAction(new ModelingAction(pasteAction = createAction(getTooltipText(langBundle.getString("Paste"), KeyboardShortcut.PASTE), new HiDpiIcon(URLS.createURL("icon:t24/clipboard_paste.png")), controller.canPaste(), false, new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                controller.paste();
            }
        })));
        editGroup.addModelingAction(new ModelingAction(undoAction = createAction(getTooltipText(langBundle.getString("Undo"), KeyboardShortcut.UNDO), new HiDpiIcon(URLS.createURL("icon:t24/undo.png")), controller.canUndo(), false, new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                controller.undo();
            }
        })));
        editGroup.addModelingAction(new ModelingAction(redoAction = createAction(getTooltipText(langBundle.getString("Redo"), KeyboardShortcut.REDO), new HiDpiIcon(URLS.createURL("icon:t24/redo.png")), controller.canRedo(), false, new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                controller.redo();
            }
        })));
        final ModelingActionGroup settingsGroup = new ModelingActionGroup(true);
        functionsGroup.addModelingAction(settingsGroup);
        // The quick-draw toggle exists only when the repository enables quick draw, which is why
        // quickDrawListener checks for null. It is enabled when the model is editable and starts
        // selected if quick draw is already on.
        if (RepositoryConfigurationDudemeister.instance().isQuickdraw()) {
            settingsGroup.addModelingAction(new ModelingAction(toggleQuickDrawAction = createAction(getTooltipText(langBundle.getString("QuickDrawShortcut"), KeyboardShortcut.TOGGLE_QUICKDRAW), new HiDpiIcon(URLS.createURL("icon:t24/flash.png")), controller.isEditable(), controller.isQuickDrawEnabled(), new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    // Flips the controller flag. The button's selected state is then updated by
                    // quickDrawListener, not here.
                    controller.setQuickDrawEnabled(!controller.isQuickDrawEnabled());
                }
            })));
        }
        Icon icon = new HiDpiIcon(URLS.createURL("icon:t24/gearwheel.png"));
        settingsGroup.addModelingAction(new ModelingAction(createAction(langBundle.getString("ToolbarActions.viewSettings"), icon, true, false, new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                final JComponent button = (JComponent) e.getSource();
                final Rectangle bounds = button.getBounds();
                // A new settings editor is created per click from the controller, the shell's snap
                // manager, the view and the controller's decorator filter.
                final ModelingViewSettings editor = new ModelingViewSettings(controller, shell.getSnapManager(), view, controller.getDecoratorFilter());
                editor.show(button, bounds.width / 2, bounds.height + MAGIC_OFFSET);
            }
        })));
        // If the URL cannot be parsed, getURLIcon returns null and the zoom button is built with
        // no icon.
        final Icon zoomIcon = getURLIcon("icon:t24/zoom_in.png");
        settingsGroup.addModelingAction(new ModelingAction(createAction("Zoom", zoomIcon, true, false, new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                final JComponent button = (JComponent) e.getSource();
                final Rectangle bounds = button.getBounds();
                final ZoomView editor = new ZoomView(controller);
                editor.show(button, bounds.width / 2, bounds.height + MAGIC_OFFSET);
            }
        })));
        // External groups are appended to the settings group in the order given, so plug-in groups
        // appear after the built-in settings.
        for (final ModelingActionGroup group : externalFunctionGroups) {
            settingsGroup.addModelingAction(group);
        }
        return functionsGroup;
    }

    /**
     * The shell frame and current language are captured when the action is created, not when it
     * runs. Unlike the PDF and Word actions, this one does not set the shell's busy state.
     */
    protected final Action createShareImageAction() {
        final JFrame shellFrame = shell.getShellFrame();
        final MTLanguage currentLanguage = shell.getCurrentLanguage();
        return new AbstractAction(langBundle.getString("ToolbarActions.image"), new HiDpiIcon(URLS.createURL("icon:t24/photo_landscape.png"))) {

            @Override
            public void actionPerformed(final ActionEvent e) {
                new SwingWorker<Void, Void>() {

                    @Override
                    protected Void doInBackground() throws Exception {
                        // The export runs off the event dispatch thread, so the UI stays
                        // responsive while the file is produced.
                        new FileSharer(shellFrame, currentLanguage).shareImage(controller.getModel().getModelData());
                        return null;
                    }

                    @Override
                    protected void done() {
                        // get() rethrows any failure from doInBackground wrapped in
                        // ExecutionException, so errors are logged here instead of being lost in
                        // the worker.
                        try {
                            get();
                        } catch (InterruptedException | ExecutionException ex) {
                            // getClass() here is the anonymous SwingWorker subclass, so the logger
                            // name is that nested class.
                            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }.execute();
            }
        };
    }

    protected final Action createShareWordAction() {
        final JFrame shellFrame = shell.getShellFrame();
        final MTLanguage currentLanguage = shell.getCurrentLanguage();
        return new AbstractAction(langBundle.getString("ToolbarActions.wordReport"), new HiDpiIcon(getClass().getResource("/icons/24x24/word.png"))) {

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Busy is set on the event thread before the worker starts and cleared in done's
                // finally block, so it is reset even when the export fails or is interrupted.
                shell.setBusy(true);
                new SwingWorker<Void, Void>() {

                    @Override
                    protected Void doInBackground() throws Exception {
                        new FileSharer(shellFrame, currentLanguage).shareWordReport(controller.getModel().getModelData());
                        return null;
                    }

                    @Override
                    protected void done() {
                        try {
                            get();
                        } catch (InterruptedException | ExecutionException ex) {
                            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                        } finally {
                            shell.setBusy(false);
                        }
                    }
                }.execute();
            }
        };
    }

    /**
     * Follows the same pattern as the Word action: set busy, export in the background, log any
     * failure and always clear busy.
     */
    protected final Action createSharePdfAction() {
        final JFrame shellFrame = shell.getShellFrame();
        final MTLanguage currentLanguage = shell.getCurrentLanguage();
        return new AbstractAction(langBundle.getString("ToolbarActions.pdfReport"), new HiDpiIcon(URLS.createURL("icon:24/pdf.png"))) {

            @Override
            public void actionPerformed(final ActionEvent e) {
                shell.setBusy(true);
                new SwingWorker<Void, Void>() {

                    @Override
                    protected Void doInBackground() throws Exception {
                        new FileSharer(shellFrame, currentLanguage).sharePDFReport(controller.getModel().getModelData());
                        return null;
                    }

                    @Override
                    protected void done() {
                        try {
                            get();
                        } catch (InterruptedException | ExecutionException ex) {
                            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                        } finally {
                            shell.setBusy(false);
                        }
                    }
                }.execute();
            }
        };
    }

    /**
     * Builds the palette group: an optional relation group with number-key selection off, then a
     * symbol group with number-key selection on. Symbols are grouped by their group parent.
     */
    private ModelingActionGroup createSymbolsGroup(final List<SymbolType> symbolTypes, final Collection<EdgeType> edgeTypes, final Collection<EdgeRouter> routers) {
        final ModelingActionGroup topLevelGroup = new ModelingActionGroup(true);
        final List<EdgeRouter> sortedRouters = new ArrayList<>();
        for (final EdgeRouter r : routers) {
            // The center-center router is kept only when the repository enables center-center
            // relations; every other router is always kept.
            switch (r.getID()) {
            case "net.steamingbeans.ccedgerouter.router":
                if (RepositoryConfigurationDudemeister.instance().isCenterCenterRelations())
                    sortedRouters.add(r);
                break;
            default:
                sortedRouters.add(r);
            }
        }
        // Sorts the default router first and the rest case-insensitively by their name in the
        // default locale. For routers named "Straight", "curved" and the default router, the order
        // is default, "curved", "Straight".
        Collections.sort(sortedRouters, (a, b) -> {
            if ("se.pelrabex.mt.router.def.router".equals(a.getID()))
                return -1;
            else if ("se.pelrabex.mt.router.def.router".equals(b.getID()))
                return 1;
            else
                return a.getName(Locale.getDefault()).compareToIgnoreCase(b.getName(Locale.getDefault()));
        });
        // Tests the unfiltered router collection. A relation group is built only when there is at
        // least one router and at least one edge type.
        if (!routers.isEmpty() && !edgeTypes.isEmpty()) {
            final ModelingActionGroup routerGroup = new ModelingActionGroup(true);
            routerGroup.setSelectWithNumKeys(false);
            // With a single router, the action gets an empty title and shows only its icon. With
            // several, each sub-action is titled with its router's localized name inside a nested
            // group.
            if (sortedRouters.size() == 1)
                routerGroup.addModelingAction(createRelationAction(edgeTypes, sortedRouters.iterator().next(), ""));
            else {
                final List<ModelingAction> subActions = new ArrayList<>();
                for (final EdgeRouter router : sortedRouters) {
                    subActions.add(createRelationAction(edgeTypes, router, router.getName(Locale.getDefault())));
                }
                routerGroup.addModelingAction(new ModelingActionGroup(subActions, controller.isEditable()));
            }
            topLevelGroup.addModelingAction(routerGroup);
        }
        // A LinkedHashMap keeps the groups in the order their parent is first reached in
        // symbolTypes. For each parent it collects the variants of every type that shares that
        // parent.
        final Map<SymbolType, List<SymbolVariant>> groupMap = new LinkedHashMap<>();
        for (final SymbolType type : symbolTypes) {
            List<SymbolVariant> list = groupMap.get(type.getGroupParent());
            if (list == null) {
                list = new ArrayList<>();
                groupMap.put(type.getGroupParent(), list);
            }
            for (final SymbolVariant variant : type.getVariants()) {
                list.add(variant);
            }
        }
        final ModelingActionGroup symbolsGroup = new ModelingActionGroup(true);
        symbolsGroup.setSelectWithNumKeys(true);
        topLevelGroup.addModelingAction(symbolsGroup);
        for (final Map.Entry<SymbolType, List<SymbolVariant>> entry : groupMap.entrySet()) {
            final List<SymbolVariant> subGroup = entry.getValue();
            // A group with exactly one variant becomes a plain action rather than a nested group
            // of one.
            if (subGroup.size() == 1) {
                symbolsGroup.addModelingAction(createSymbolAction(subGroup.get(0)));
            } else {
                final List<ModelingAction> subActions = new ArrayList<>();
                final Set<String> addedVariants = new HashSet<>();
                // When the parent type is itself in the list, its variants go first. For example,
                // child B (variant b1) listed before parent A (variants a1, a2) gives [b1, a1,
                // a2], which is reordered to a1, a2, b1.
                if (symbolTypes.contains(entry.getKey())) {
                    for (final SymbolVariant variant : entry.getKey().getVariants()) {
                        subActions.add(createSymbolAction(variant));
                        addedVariants.add(variant.getID());
                    }
                }
                for (final SymbolVariant variant : subGroup) {
                    // Skips only variants whose ID matches one of the parent's variants already
                    // added.
                    if (!addedVariants.contains(variant.getID())) {
                        subActions.add(createSymbolAction(variant));
                    }
                }
                symbolsGroup.addModelingAction(new ModelingActionGroup(subActions, controller.isEditable()));
            }
        }
        return topLevelGroup;
    }

    /**
     * Both the name and the tooltip are the variant name. The icon is a 30×30 drawable icon passed
     * through the view's transformation. The type description, when present, becomes the long
     * description. Enablement is fixed at creation from the controller's editable state.
     */
    private ModelingAction createSymbolAction(final SymbolVariant variant) {
        Action action = new AbstractAction() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                controller.placeSymbol(variant);
            }

        };
        action.putValue(Action.NAME, variant.getName());
        action.putValue(Action.SHORT_DESCRIPTION, variant.getName());
        Icon icon = drawableIconFactory.createDrawableIcon(variant, new Dimension(30, 30));
        icon = view.transformSymbolIcon(variant, icon);
        action.putValue(Action.SMALL_ICON, icon);
        variant.getType().getDescription().ifPresent(description -> action.putValue(Action.LONG_DESCRIPTION, description));
        action.setEnabled(controller.isEditable());
        // "typeID" carries the variant ID on the action, so the action can be identified by its
        // type.
        action.putValue("typeID", variant.getID());
        return new ModelingAction(action);
    }

    /**
     * Clicking selects this router on the controller before starting relation placement, so the
     * relation is drawn with the chosen router. Every relation action carries the "RELATION" type
     * ID.
     */
    private ModelingAction createRelationAction(final Collection<EdgeType> edgeTypes, final EdgeRouter router, final String title) {
        Action action = new AbstractAction() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                controller.setCurrentEdgeRouter(router);
                controller.placeRelation();
            }

        };
        action.putValue(Action.NAME, title);
        // The tooltip always uses the router's localized name, even when the visible title is
        // empty.
        action.putValue(Action.SHORT_DESCRIPTION, router.getName(Locale.getDefault()) + " (R)");
        action.setEnabled(controller.isEditable());
        Icon icon = new HiDpiIcon(URLS.createURL("icon:24/relation_flow.png"));
        action.putValue(Action.SMALL_ICON, icon);
        action.putValue("typeID", "RELATION");
        return new ModelingAction(action);
    }

    /**
     * Appends the shortcut in parentheses and replaces each "Meta" with the ⌘ sign. For example,
     * "Undo" with a keystroke string "Meta Z" gives "Undo (⌘ Z)".
     */
    private String getTooltipText(final String text, final KeyboardShortcut sc) {
        return text + " (" + sc.getKeystrokeString().replaceAll("Meta", "\u2318") + ")";
    }

    /**
     * Wraps the listener in an action with an empty name, so toolbar buttons show only the icon
     * with the text as a tooltip. The selected value is stored as true or null.
     */
    private Action createAction(final String toolTip, final Icon icon, final boolean enabled, final boolean selected, final ActionListener al) {
        final Action a = new AbstractAction() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                al.actionPerformed(e);
            }
        };
        a.putValue(Action.NAME, "");
        a.putValue(Action.SHORT_DESCRIPTION, toolTip);
        a.putValue(Action.SMALL_ICON, icon);
        a.putValue(Action.SELECTED_KEY, selected ? true : null);
        a.setEnabled(enabled);

        return a;
    }

    /**
     * Uses java.net.URL directly and returns null instead of throwing when the string is not a
     * valid URL.
     */
    private Icon getURLIcon(final String url) {
        try {
            return new HiDpiIcon(new URL(url));
        } catch (final MalformedURLException ex) {
            return null;
        }
    }

    /**
     * Reads the current user from the extension framework's store on each call, so the workflow
     * popup sees whoever is logged in at click time.
     */
    private MTUserHeader getCurrentUser() {
        return ExtensionFramework.getStore().getCurrentUser();
    }

}
