/*
 * Builds the Swing actions shown in context menus for a modeling selection, choosing a concrete
 * menu subclass from the shape of the selection and supplying shared builders that subclasses
 * combine into their menus. A caller gets a menu from create, then calls createModelingActions,
 * which binds the controller and caches its editable flag before the subclass assembles its list
 * through createModelingActionsImpl. Each builder reads the selection and controller to decide
 * whether its action is enabled and whether it shows as checked, then wraps it in a ModelingAction
 * or a nested ModelingActionGroup. When triggered, every action only forwards to a controller
 * method or opens an item through the controller's shell.
 */
package se.pelrabex.mt.shell.modeling.menu;

import galvovan.RepositoryConfigurationDudemeister;
import galvovan.language.Babel;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JDialog;

import se.pelrabex.extensions.drawable.Drawable;
import se.pelrabex.extensions.store.MTCompleteEdge;
import se.pelrabex.extensions.store.MTCompleteVertex;
import se.pelrabex.extensions.store.MTDocumentHeader;
import se.pelrabex.extensions.store.MTLayerType;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.store.MTSymbolHeader;
import se.pelrabex.extensions.type.ModelType;
import se.pelrabex.extensions.ui.ModelingAction;
import se.pelrabex.extensions.ui.ModelingActionGroup;
import se.pelrabex.extensions.ui.modeling.Selection;
import se.pelrabex.extensions.ui.widgets.ChooserDialogCallback;
import se.pelrabex.extensions.ui.widgets.WidgetFactory;
import se.pelrabex.mt.KeyboardShortcut;
import se.pelrabex.mt.gui.Grid;
import se.pelrabex.mt.gui._DrawableIcon;
import se.pelrabex.mt.shell.modeling.impl.DefaultModelingController;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.laf.HiDpiIcon;

/**
 * A menu base class.
 * The item of a type of menu, e.g. a popup menu for entity symbols, can vary based on certain conditions, e.g. if
 * the symbol is owned or not. This class provides helps for these types of menus. The subclasses will create the general menu
 * and this class creates the menu items taking the data into account. This way, the generation code can be reused by
 * the various menus.
 */
public abstract class AbstractContextMenu{

    /**
     * Vertices and edges the menu was built for; every enabled and checked state below is computed
     * from it when the action is created.
     */
    protected Selection selection;
    /**
     * Null until setController runs, so no builder may be called before createModelingActions.
     */
    protected DefaultModelingController controller;
    /**
     * Cached copy of getEditable() taken in setController; builders read this field, while the
     * parameters named editable on some builders shadow it.
     */
    protected boolean editable;
    /**
     * One localized bundle shared by all menu instances and loaded once with the class; every
     * title and description below is a key looked up here.
     */
    protected static final ResourceBundle langBundle = Babel.getInstance().getLanguageBundle();

    protected AbstractContextMenu(Selection selection){
        this.selection = selection;
    }

    /**
     * Creates a context menu instance based on the provided selection.
     * An example of a context menu is the one displayed when right-clicking on a symbol.
     * @param selection the selection that triggered the creation of the menu
     * @return the context menu, null if no menu was created
     */
    public static AbstractContextMenu create(Selection selection){
        // The checks run in this order, so an empty selection never reaches the single-item tests
        // and single edges are tested before single vertices.
        if(selection.isEmpty()){
            return new EmptySelectionContextMenu(selection);
        }
        else if(selection.isSingleEdgeSelection()){
            return new SingleEdgeSelectionContextMenu(selection);
        }
        else if(selection.isSingleVertexSelection()){
            return new SingleVertexSelectionContextMenu(selection);
        }
        else if(selection.isMultipleSelection()){
            return new MultipleSelectionContextMenu(selection);
        }
        // Reached when the selection matches none of the four predicates; callers must handle the
        // null.
        return null;
    }

    public abstract String getTitle();
    /**
     * Entry point for subclasses' menus: it stores the controller first because every builder
     * dereferences controller and editable.
     */
    public List<ModelingAction> createModelingActions(DefaultModelingController controller, Point popupOffset){
        setController(controller);
        return createModelingActionsImpl(popupOffset);
    }
    protected abstract List<ModelingAction> createModelingActionsImpl(Point popupOffset);

    /**
     * Holds only the copy-special action, enabled unconditionally.
     */
    protected List<ModelingAction> buildCopySpecialGroup(){
        List<ModelingAction> list = new ArrayList<>();
        list.add(createCopySpecialAction(true));
        return list;
    }

    /**
     * Copy and cut need at least one selected vertex, while copy special needs only edit rights;
     * for an edge-only selection in an editable model, copy and cut are disabled and copy special
     * is enabled.
     */
    protected List<ModelingAction> buildCopyPasteGroup(boolean editable){
        List<ModelingAction> list = new ArrayList<>();
        list.add(createCopyAction(editable && getVertexCount() > 0));
        list.add(createCopySpecialAction(editable));
        // createCutAction also ANDs with the editable field, so cut is enabled only when both the
        // argument and the cached field are true.
        list.add(createCutAction(editable && getVertexCount() > 0));
        return list;
    }

    protected List<ModelingAction> buildAppearanceActions(){
        List<ModelingAction> list = new ArrayList<>();
        list.add(createRestoreSizeAction());
        list.add(createLockProportionsAction());
        // The center-label action is added only when at least one selected vertex has a visible
        // label, so with no vertices it never appears.
        if(hasVisibleVertexLabels()){
            list.add(createCenterAlignLabelAction());
        }
        // Likewise the show-label toggle appears only if the model reports a hideable label for
        // some selected vertex.
        if(hasHideableVertexLabels()){
            list.add(createShowLabelAction());
        }
        return list;
    }

    /**
     * Returns the entries in a fixed order; the layer and home entries are nested groups rather
     * than single actions.
     */
    protected List<ModelingAction> buildPlacementActions(){
        List<ModelingAction> list = new ArrayList<>();
        list.add(createAlignToGridAction());
        list.add(createFreezeVertexAction());
        list.add(createHolderAction());
        list.add(createSwitchSymbolTypeAction());
        list.add(createLayerActions());
        list.add(createRemoveAction());
        list.add(createHomeActions());
        return list;
    }

    /**
     * Must precede any builder, because the editable cache is derived from the controller just
     * assigned.
     */
    protected void setController(DefaultModelingController controller){
        this.controller = controller;
        editable = getEditable();
    }

    /**
     * Subclasses may override this; the override then feeds the editable field through
     * setController.
     */
    protected boolean getEditable(){
        return controller.isEditable();
    }

    /**
     * Fills the standard Swing action keys; iconname is a file name resolved under the icon:t24/
     * URL scheme, and a null iconname stores a null small icon.
     */
    protected void populateAction(Action action, String title, String description, String iconname, KeyboardShortcut shortcut, boolean enabled){
        action.putValue(Action.NAME, title);
        action.putValue(Action.SHORT_DESCRIPTION, description);
        action.putValue(Action.SMALL_ICON, iconname == null ? null : new HiDpiIcon(URLS.createURL("icon:t24/" + iconname)));

        // Without a shortcut no accelerator key is written, so the action keeps whatever it had
        // before.
        if(shortcut != null){
            action.putValue(Action.ACCELERATOR_KEY, shortcut.getKeyStroke());
        }
        action.setEnabled(enabled);
    }

    protected abstract boolean isBreakdownEnabled();

    /**
     * Counts only vertices; selected edges do not contribute, which is why vertex-only actions
     * test this against zero.
     */
    protected int getVertexCount(){
        return selection.getVertices().size();
    }

    /**
     * Counts the selected vertices whose isFrozen is false, so three vertices with one frozen give
     * 2.
     */
    protected int getVertexCountNonFrozen(){
        int count = 0;
        for(MTCompleteVertex v: selection.getVertices()){
            if(!v.isFrozen()){
                ++count;
            }
        }
        return count;
    }

    /**
     * Returns true as soon as any shape index from 0 to getShapeCount(bounds) − 1 has a
     * transformable fill or stroke paint; a vertex without a drawable, or one with zero shapes,
     * gives false.
     */
    protected boolean isColorTransformable(MTCompleteVertex vertex){
        Drawable drawable = vertex.getDrawable();
        if(drawable != null){
            for(int i = 0; i < drawable.getShapeCount(vertex.getBounds()); ++i){
                if(drawable.isPaintTransformable(Drawable.PaintMode.FILL, i) || drawable.isPaintTransformable(Drawable.PaintMode.STROKE, i)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the Show arrow(s) toggle: it is checked and its click hides arrows only when no
     * selected edge currently hides them; if any edge hides them, the click shows arrows on all.
     */
    protected ModelingAction createShowArrow(){
        // The copy means the click acts on the edges selected when the menu was built, even if the
        // selection's collection changes later.
        List<MTCompleteEdge> list = new ArrayList<>(selection.getEdges());
        // Example: three edges with one hiding its arrows give hide = false, so the item is
        // unchecked and clicking shows arrows on all three.
        boolean hide = true;

        for(MTCompleteEdge edge : list){
            if(edge.isHideArrows()){
                hide = false;
                break;
            }
        }
        // The anonymous class below may only capture effectively final locals, so the loop result
        // is copied into this final variable.
        final boolean usedHideToSatisfyCompiler = hide;

        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.setEdgeHideArrows(list, usedHideToSatisfyCompiler);
            }
        };

        populateAction(action, langBundle.getString("Show_arrow(s)"), null, "graph_connection.png", null, editable);
        // SELECTED_KEY is set to true when checked and left null rather than false otherwise.
        action.putValue(AbstractAction.SELECTED_KEY, usedHideToSatisfyCompiler ? Boolean.valueOf(true) : null);
        return new ModelingAction(action);
    }
    /**
     * The parameter shadows the editable field, so buildCopyPasteGroup decides enablement alone
     * here.
     */
    private ModelingAction createCopyAction(boolean editable){
        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.copy();
            }
        };
        populateAction(action, langBundle.getString("Copy"), null, "copy.png", KeyboardShortcut.COPY, editable);
        return new ModelingAction(action);
    }
    /**
     * Enablement comes only from the argument, which lets buildCopySpecialGroup enable it without
     * consulting edit rights.
     */
    protected ModelingAction createCopySpecialAction(boolean editable){
        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.copySpecial();
            }
        };
        populateAction(action, langBundle.getString("Copy_special"), null, "copy_new.png", KeyboardShortcut.COPY_SPECIAL, editable);
        return new ModelingAction(action);
    }
    /**
     * The reversal target is chosen by the controller at click time; this action passes no edges.
     */
    protected ModelingAction createReverse(){
        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.reverseEdgeDirection();
            }
        };
        populateAction(action, langBundle.getString("edge.reverse"), null, "arrow_loop3.png", null, editable);
        return new ModelingAction(action);
    }

    /**
     * Public and returns a plain Action instead of a ModelingAction; enablement calls
     * getEditable() directly rather than reading the cached field.
     */
    public Action createLabelRotationToggle(){
        String title = langBundle.getString("relation.label.turn.with.edge.path");
        Action action = new AbstractAction(title){
            public void actionPerformed(ActionEvent e){
                controller.toggleEdgeLabelRotation();
            }
        };

        populateAction(action, title, null, "text_refresh.png", KeyboardShortcut.EDGE_LABEL_ROTATION, getEditable());

        // Checked only when every selected edge has its label along the line; with no edges
        // selected the loop never runs and the item shows as checked.
        boolean allOn = true;
        for(MTCompleteEdge edge : selection.getEdges()){
            if(!edge.isLabelAlongLine()){
                allOn = false;
                break;
            }
        }
        action.putValue(AbstractAction.SELECTED_KEY, allOn ? Boolean.valueOf(true) : null);

        return action;
    }

   /**
    * Enabled only when both the passed condition and the cached editable field are true.
    */
   private ModelingAction createCutAction(boolean enabled){
        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.cut();
            }
        };
        populateAction(action, langBundle.getString("Cut"), null, "cut.png", KeyboardShortcut.CUT, editable && enabled);
        return new ModelingAction(action);
    }

    /**
     * Needs at least one selected vertex as well as edit rights.
     */
    private ModelingAction createRestoreSizeAction(){
        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.setDefaultSize();
            }
        };
        populateAction(action, langBundle.getString("Set_default_size"), langBundle.getString("Set_the_size_of_this_symbol_to_default_size"), "fit_to_size.png", null, editable && getVertexCount() > 0);
        return new ModelingAction(action);
    }

    /**
     * Checked only if every selected vertex locks its proportions; one unlocked vertex clears the
     * check and the click then goes to controller.lockProportions().
     */
    private ModelingAction createLockProportionsAction(){
        boolean locked = true;
        for(MTCompleteVertex v: selection.getVertices()){
            if(!v.isLockedProportions()){
                locked = false;
                break;
            }
        }

        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.lockProportions();
            }
        };
        populateAction(action, langBundle.getString("Constrain_Proportions"), langBundle.getString("Lock_the_ratio_of_width_to_height"), "lock.png", null, editable && getVertexCount() > 0);
        action.putValue(AbstractAction.SELECTED_KEY, locked ? Boolean.valueOf(true) : null);
        return new ModelingAction(action);
    }

    /**
     * Checked only when all selected vertices already center their labels; enablement still
     * requires edit rights and at least one vertex.
     */
    private ModelingAction createCenterAlignLabelAction(){
        boolean centerAligned = true;
        for(MTCompleteVertex v: selection.getVertices()){
            if(!v.isCenterLabel()){
                centerAligned = false;
                break;
            }
        }
        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.centerAlignLabel();
            }
        };
        populateAction(action, langBundle.getString("Center_align_label"), langBundle.getString("Center_the_label_over_the_symbol"), "text_align_center.png", KeyboardShortcut.CENTER_ALIGN_LABEL, editable && getVertexCount() > 0);
        action.putValue(AbstractAction.SELECTED_KEY, centerAligned ? Boolean.valueOf(true) : null);
        return new ModelingAction(action);
    }

    private ModelingAction createAlignToGridAction(){
        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.alignToGrid();
            }
        };
        // Besides edit rights and a vertex, the global grid must be switched on, so with the grid
        // off this item is always disabled.
        populateAction(action, langBundle.getString("Align_to_grid"), langBundle.getString("Snap_selection_to_grid"), "table.png", KeyboardShortcut.SNAP_TO_GRID, Grid.instance().isOn() && editable && getVertexCount() > 0);
        return new ModelingAction(action);
    }

    /**
     * Checked only when every selected vertex is frozen; a mix of frozen and movable vertices
     * shows unchecked.
     */
    private ModelingAction createFreezeVertexAction(){
        boolean freezed = true;
        for(MTCompleteVertex v: selection.getVertices()){
            if(!v.isFrozen()){
                freezed = false;
                break;
            }
        }
        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.freeze();
            }
        };
        populateAction(action, langBundle.getString("Freeze"), langBundle.getString("Freezing_the_symbol_so_that_it_can_not_be_moved."), "snowflake.png", KeyboardShortcut.FREEZE, editable && getVertexCount() > 0);
        action.putValue(AbstractAction.SELECTED_KEY, freezed ? Boolean.valueOf(true) : null);
        return new ModelingAction(action);
    }

    /**
     * Checked only when every selected vertex is a holder, following the same all-or-nothing rule
     * as the other toggles.
     */
    private ModelingAction createHolderAction(){
        boolean holder = true;
        for(MTCompleteVertex v: selection.getVertices()){
            if(!v.isHolder()){
                holder = false;
                break;
            }
        }
        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.holder();
            }
        };
        populateAction(action, langBundle.getString("Holder"), langBundle.getString("When_this_symbol_is_moved_symbols_on_top_of_it_will_also_be_moved."), "box_closed.png", null, editable && getVertexCount() > 0);
        action.putValue(AbstractAction.SELECTED_KEY, holder ? Boolean.valueOf(true) : null);
        return new ModelingAction(action);
    }

    /**
     * Checked only if every selected vertex shows its label; this is the only toggle here that
     * passes an empty string rather than null as its description.
     */
    private ModelingAction createShowLabelAction(){
        boolean showLabel = true;
        for(MTCompleteVertex v: selection.getVertices()){
            if(!v.isShowLabel()){
                showLabel = false;
                break;
            }
        }
        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.showLabels();
            }
        };
        populateAction(action, langBundle.getString("Show_Label"), "", "text_view.png", null, editable && getVertexCount() > 0);
        action.putValue(AbstractAction.SELECTED_KEY, showLabel ? Boolean.valueOf(true) : null);
        return new ModelingAction(action);
    }

    /**
     * Pairs two entries in one group, set home and remove home, whose enablement is computed
     * independently.
     */
    private ModelingAction createHomeActions(){
        ModelingActionGroup group = new ModelingActionGroup(true);
        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.setModelAsHome(true);
            }
        };
        // Set is enabled if any selected vertex is not an owning symbol; the remove check below
        // uses the opposite test.
        boolean enabled = editable && selection.getVertices().stream().anyMatch(v -> !v.isOwningSymbol());
        populateAction(action, langBundle.getString("Set_model_as_home"), langBundle.getString("Make_this_model_home_for_the_objects"), "home.png", null, enabled);

        group.addModelingAction(new ModelingAction(action));

        action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.setModelAsHome(false);
            }
        };
        // With a mixed selection, one owning vertex and one not, both entries are enabled at once.
        enabled = editable && selection.getVertices().stream().anyMatch(v -> v.isOwningSymbol());
        populateAction(action, langBundle.getString("Remove_model_as_home"), langBundle.getString("Remove_this_model_as_home_for_the_objects"), "home_delete.png", null, enabled);
        group.addModelingAction(new ModelingAction(action));

        return group;
    }

    /**
     * Enablement comes solely from the argument; the cached editable field is not consulted.
     */
    protected ModelingAction createPropertiesAction(boolean editable){
        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.properties();
            }
        };
        populateAction(action, langBundle.getString("Properties..."), null, "information.png", KeyboardShortcut.PROPERTIES, editable);
        return new ModelingAction(action);
    }

    /**
     * Builds a submenu for one breakdown model of a vertex, holding an open entry and a remove
     * entry.
     */
    protected ModelingAction createModelBreakdownAction(final MTCompleteVertex vertex, final MTModelHeader model, boolean editable){
        String title = model.getTitle();
        // A prefix is joined with one space, so prefix A1 and title Sales give "A1 Sales"; without
        // a prefix the title is used as is.
        if(model.getPrefix() != null){
            title = model.getPrefix() + " " + title;
        }
        // The group icon is drawn at 24 by 24 from the model's type through the controller's icon
        // factory.
        ModelingActionGroup group = new ModelingActionGroup(title, controller.getDrawableIconFactory().createDrawableIcon(model.getType(), new Dimension(24, 24)), true);

        group.addModelingAction(createOpenAction(model, langBundle.getString("Breakdowns.open"), new HiDpiIcon(URLS.createURL("icon:t24/magnifying_glass.png"))));

        // Removal targets the vertex's symbol rather than the vertex itself.
        Action remove = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.removeBreakdown(vertex.getSymbol(), model);
            }
        };

        // Keys are set by hand instead of through populateAction, so this entry has no tooltip or
        // shortcut and its enablement follows only the argument.
        remove.putValue(Action.NAME, langBundle.getString("Breakdowns.remove"));
        remove.putValue(Action.SMALL_ICON, new HiDpiIcon(URLS.createURL("icon:t24/trash.png")));
        remove.setEnabled(editable);

        group.addModelingAction(new ModelingAction(remove));

        return group;
    }

    /**
     * Edge counterpart of the vertex version: the title gets no prefix and removal passes the edge
     * itself.
     */
    protected ModelingAction createModelBreakdownAction(final MTCompleteEdge edge, final MTModelHeader model, boolean editable){
        ModelingActionGroup group = new ModelingActionGroup(model.getTitle(), controller.getDrawableIconFactory().createDrawableIcon(model.getType(), new Dimension(24, 24)), true);

        group.addModelingAction(createOpenAction(model, langBundle.getString("Breakdowns.open"), new HiDpiIcon(URLS.createURL("icon:t24/magnifying_glass.png"))));

        Action remove = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.removeBreakdown(edge, model);
            }
        };

        remove.putValue(Action.NAME, langBundle.getString("Breakdowns.remove"));
        remove.putValue(Action.SMALL_ICON, new HiDpiIcon(URLS.createURL("icon:t24/trash.png")));
        remove.setEnabled(editable);

        group.addModelingAction(new ModelingAction(remove));

        return group;
    }

    /**
     * Builds the new-breakdown submenu; when breakdowns are disallowed or not editable it returns
     * an empty group built with a false flag.
     */
    protected ModelingAction createNewBreakdownAction(boolean editable){
        ModelingActionGroup group;
        // Combines the subclass's isBreakdownEnabled rule with the edit argument; both must hold
        // for any child entries to be built.
        boolean breakdownEnabled = isBreakdownEnabled() && editable;

        group = new ModelingActionGroup(langBundle.getString("Breakdowns.new"), new HiDpiIcon(URLS.createURL("icon:t24/plus.png")), breakdownEnabled);

        if(breakdownEnabled){
            ModelingActionGroup toNewGroup = new ModelingActionGroup(breakdownEnabled);
            group.addModelingAction(toNewGroup);

            // One entry is created per allowed model type from the repository configuration, in
            // the order that configuration returns them.
            for(ModelType type: RepositoryConfigurationDudemeister.instance().getAllowedModels()){
                final AbstractAction action = new AbstractAction(){
                    public void actionPerformed(ActionEvent e){
                        controller.createBreakdown(type);
                    }
                };
                action.putValue(AbstractAction.NAME, type.getName());
                action.putValue(AbstractAction.SMALL_ICON, new _DrawableIcon(type, 24));
                toNewGroup.addModelingAction(new ModelingAction(action));
            }

            ModelingActionGroup toExistingGroup = new ModelingActionGroup(breakdownEnabled);
            group.addModelingAction(toExistingGroup);

            // The second subgroup opens a chooser for an existing model when clicked.
            Action existingAction = new AbstractAction(){
                @Override
                public void actionPerformed(ActionEvent e){
                    WidgetFactory widgetFactory = controller.getWidgetFactory();
                    // Checked again at click time because the factory may be absent; without one
                    // the click does nothing.
                    if(widgetFactory != null){
                        JDialog dlg = widgetFactory.createChooserDialog(MTModelHeader.class, false, null, new ChooserDialogCallback<MTModelHeader>(){
                            @Override
                            public void done(List<MTModelHeader> values){
                                // Only the first chosen model becomes the breakdown target.
                                controller.createBreakdown(values.get(0));
                            }
                            @Override
                            public void cancelled(){
                            }
                        }, controller.getShell().getShellFrame(), true, true);
                        dlg.setTitle(langBundle.getString("chooser.title.model"));

                        dlg.setVisible(true);
                    }
                }
            };
            existingAction.putValue(AbstractAction.NAME, langBundle.getString("Break_down_to_existing_model..."));
            existingAction.putValue(AbstractAction.SMALL_ICON, new HiDpiIcon(URLS.createURL("icon:t24/document_empty_landscape.png")));
            // Enablement reflects whether a widget factory existed when the menu was built.
            existingAction.setEnabled(controller.getWidgetFactory() != null);
            toExistingGroup.addModelingAction(new ModelingAction(existingAction));
        }
        return group;
    }

    /**
     * Needs only edit rights, so it stays enabled for edge-only selections as well.
     */
    protected ModelingAction createRemoveAction(){
        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.remove();
            }
        };
        populateAction(action, langBundle.getString("Remove"), null, "trash.png", KeyboardShortcut.DELETE, editable);
        return new ModelingAction(action);
    }

    /**
     * The location is captured when the menu is built and handed to the controller on click.
     */
    protected ModelingAction createEditLabelAction(final Point location, boolean editable){
        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.editLabel(location);
            }
        };
        populateAction(action, langBundle.getString("Edit_label") + "...", null, "pencil.png", KeyboardShortcut.EDIT_LABEL, editable);
        return new ModelingAction(action);
    }

    /**
     * Uses the symbol's title and its variant icon drawn at 16 by 16.
     */
    protected ModelingAction createOpenAction(final MTSymbolHeader symbol){
        return createOpenAction(symbol, symbol.getTitle(), controller.getDrawableIconFactory().createDrawableIcon(symbol.getVariant(), new Dimension(16, 16)));
    }

    protected ModelingAction createOpenAction(final MTSymbolHeader symbol, String title, Icon icon){
        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.getShell().open(symbol);
            }
        };

        action.putValue(Action.NAME, title);
        action.putValue(Action.SMALL_ICON, icon);

        return new ModelingAction(action);
    }

    /**
     * Uses the document's own title and wraps its icon for high-density displays.
     */
    protected ModelingAction createOpenAction(final MTDocumentHeader document){
        return createOpenAction(document, document.getTitle(), new HiDpiIcon(document.getIcon()));
    }

    protected ModelingAction createOpenAction(final MTDocumentHeader document, String title, Icon icon){
        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.getShell().open(document);
            }
        };

        action.putValue(Action.NAME, title);
        action.putValue(Action.SMALL_ICON, icon);

        return new ModelingAction(action);
    }

    /**
     * The icon URL is built from the model's type identifier under the icon:model/24/ scheme.
     */
    protected ModelingAction createOpenAction(final MTModelHeader model){
        return createOpenAction(model, model.getTitle(), new HiDpiIcon(URLS.createURL("icon:model/24/" + model.getTypeID())));
    }

    /**
     * All three open overloads set only a name and an icon; the model version alone also sets
     * enablement.
     */
    protected ModelingAction createOpenAction(final MTModelHeader model, String title, Icon icon){
        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.getShell().open(model);
            }
        };

        action.putValue(Action.NAME, title);
        action.putValue(Action.SMALL_ICON, icon);
        // Disabled when the model is the one the controller is already showing, so the current
        // model cannot be reopened from its own menu.
        action.setEnabled(!model.equals(controller.getModel().getModelData()));

        return new ModelingAction(action);
    }

    /**
     * Stops at the first vertex whose label the model marks hideable; an empty selection gives
     * false.
     */
    private boolean hasHideableVertexLabels(){
        for(MTCompleteVertex v : selection.getVertices()){
            if(controller.getModel().isLabelHideable(v)){
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first vertex with a visible label; an empty selection gives false.
     */
    private boolean hasVisibleVertexLabels(){
        for(MTCompleteVertex v : selection.getVertices()){
            if(controller.getModel().isLabelVisible(v)){
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one entry per layer type; the group gets the same edit-and-vertex condition the
     * vertex actions use.
     */
    private ModelingAction createLayerActions(){
        ModelingActionGroup group = new ModelingActionGroup(langBundle.getString("Move_to_layer"), new HiDpiIcon(URLS.createURL("icon:t24/layers.png")), editable && getVertexCount() > 0);
        List<MTLayerType> layers = controller.getModel().getLayerTypes();
        // Iterates from the last layer to the first, so layers [Background, Main, Top] are listed
        // as Top, Main, Background.
        for(int i = layers.size() - 1; i >= 0; --i){
            group.addModelingAction(createChangeToLayerAction(layers.get(i)));
        }
        return group;
    }

    /**
     * Checked only when every selected vertex already sits on this layer type; vertices spread
     * over two layers leave every entry unchecked.
     */
    private ModelingAction createChangeToLayerAction(final MTLayerType layerType){
        boolean sameLayer = true;
        for(MTCompleteVertex vertex : selection.getVertices()) {
            if (!vertex.getLayer().getLayerType().equals(layerType)) {
                sameLayer = false;
                break;
            }
        }

        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.moveToLayer(layerType);
            }
        };

        populateAction(action, layerType.getTitle(), null, null, null, editable);
        // Entries are enabled by edit rights alone, although the enclosing group also requires at
        // least one vertex.
        action.putValue(AbstractAction.SELECTED_KEY, sameLayer ? Boolean.valueOf(true) : null);

        return new ModelingAction(action);
    }

    /**
     * Disabled if any selected vertex has no symbol or a symbol whose edit state is not editable,
     * even when the model itself is editable.
     */
    private ModelingAction createSwitchSymbolTypeAction(){
        boolean allSymbolsEditable = true;
        for(MTCompleteVertex vertex : selection.getVertices()) {
            if (vertex.getSymbol() == null || !vertex.getSymbol().getEditState().isEditable()) {
                allSymbolsEditable = false;
                break;
            }
        }
        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                controller.switchSymbolType();
            }
        };
        populateAction(action, langBundle.getString("Change_Symbol_Type..."), null, "objects_exchange.png", KeyboardShortcut.SWITCH_SYMBOL, editable && allSymbolsEditable && getVertexCount() > 0);
        return new ModelingAction(action);
    }

    protected ModelingAction createSwitchEdgeTypeAction(){
        Action action = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                // Reads the selection's edges when clicked rather than when the menu was built,
                // unlike the arrow toggle's copied list.
                controller.editEdges(selection.getEdges(), null, false);
            }
        };
        // Reuses the switch-symbol shortcut, so the same key binding appears on the relation-type
        // entry.
        populateAction(action, langBundle.getString("Change_Relation_Type..."), null, "graph_connection.png", KeyboardShortcut.SWITCH_SYMBOL, editable);
        return new ModelingAction(action);
    }

}
