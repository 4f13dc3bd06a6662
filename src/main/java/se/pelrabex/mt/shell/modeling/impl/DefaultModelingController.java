package se.pelrabex.mt.shell.modeling.impl;

import galvovan.RepositoryConfigurationDudemeister;
import galvovan.gui.objectinfo.ObjectInfoDialog;
import galvovan.language.Babel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.drawable.DrawableIconFactory;
import se.pelrabex.extensions.router.EdgeRouter;
import se.pelrabex.extensions.store.MTCompleteEdge;
import se.pelrabex.extensions.store.MTCompleteModel;
import se.pelrabex.extensions.store.MTCompleteSymbol;
import se.pelrabex.extensions.store.MTCompleteVertex;
import se.pelrabex.extensions.store.MTLayerType;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.extensions.type.EdgeType;
import se.pelrabex.extensions.type.ModelType;
import se.pelrabex.extensions.type.SymbolType;
import se.pelrabex.extensions.type.SymbolVariant;
import se.pelrabex.extensions.ui.modeling.Selection;
import se.pelrabex.extensions.ui.widgets.WidgetFactory;
import se.pelrabex.mt.gui.Grid;
import se.pelrabex.mt.gui.SwimlaneSettingsModel;
import se.pelrabex.mt.osgi.ShellImpl;
import se.pelrabex.mt.shell.modeling.impl.decorators.DecoratorFilter;
import se.pelrabex.mt.shell.modeling.selection.SelectionModel;

/** The modelling editor's controller. */
public class DefaultModelingController {

    private static final ResourceBundle langBundle = Babel.getInstance().getLanguageBundle();
    private static final int QUICKDRAW_GAP = 60;
    static final DataFlavor OBJECTS_FLAVOR = new DataFlavor("application/x-modeling-tool-objects;class=java.lang.String", "Modeling Tool objects");

    private final ShellImpl shell;
    private final DefaultModelingView view;
    private final MTCompleteModel data;
    private final MTStore store = ExtensionFramework.getStore();
    private final DefaultModelingModel model;
    private final SelectionModel selectionModel = new SelectionModel();
    private final DecoratorFilter decoratorFilter = new DecoratorFilter();
    private final List<UndoableStateListener> undoListeners = new CopyOnWriteArrayList<>();
    private final Deque<String> undoStack = new ArrayDeque<>();
    private final Deque<String> redoStack = new ArrayDeque<>();
    private EdgeRouter currentEdgeRouter = ExtensionFramework.getService(EdgeRouter.class);
    private SymbolVariant placingSymbol;
    private boolean placingRelation;

    public DefaultModelingController(ShellImpl shell, DefaultModelingView view, MTCompleteModel data) {
        this.shell = shell;
        this.view = view;
        this.data = data;
        this.model = new DefaultModelingModel(data);
    }

    public DefaultModelingModel getModel() {
        return model;
    }

    public DefaultModelingView getView() {
        return view;
    }

    public ShellImpl getShell() {
        return shell;
    }

    public SelectionModel getSelectionModel() {
        return selectionModel;
    }

    public DrawableIconFactory getDrawableIconFactory() {
        return ExtensionFramework.getService(DrawableIconFactory.class);
    }

    public WidgetFactory getWidgetFactory() {
        return ExtensionFramework.getService(WidgetFactory.class);
    }

    public DecoratorFilter getDecoratorFilter() {
        return decoratorFilter;
    }

    /** A model can be changed when its workspace isn't locked and it is in an editable workflow state. */
    public boolean isEditable() {
        return !data.getWorkspace().isLocked() && data.getWorkflowState().isEditable();
    }

    public boolean isQuickDrawEnabled() {
        return decoratorFilter.isActive(DecoratorFilter.QUICKDRAW);
    }

    public void setQuickDrawEnabled(boolean enabled) {
        decoratorFilter.setActive(DecoratorFilter.QUICKDRAW, enabled);
        view.modelChanged();
    }

    // ---- changes, undo and redo

    /** The state before a change, to hand to commit once the change is made. */
    String begin() {
        return store.snapshot(data);
    }

    /** Stores the change made since begin and makes it undoable. */
    void commit(String before) {
        store.save();
        undoStack.push(before);
        redoStack.clear();
        changed();
    }

    private void change(Runnable change) {
        if (!isEditable()) {
            return;
        }
        String before = begin();
        change.run();
        commit(before);
    }

    private void changed() {
        undoListeners.forEach(UndoableStateListener::undoableStateChanged);
        view.modelChanged();
    }

    public boolean canUndo() {
        return isEditable() && !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return isEditable() && !redoStack.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            redoStack.push(begin());
            restore(undoStack.pop());
        }
    }

    public void redo() {
        if (canRedo()) {
            undoStack.push(begin());
            restore(redoStack.pop());
        }
    }

    private void restore(String state) {
        store.restore(data, state);
        select(List.of(), List.of());
        changed();
    }

    public void addUndoableStateListener(UndoableStateListener listener) {
        undoListeners.add(listener);
    }

    public void removeUndoableStateListener(UndoableStateListener listener) {
        undoListeners.remove(listener);
    }

    /** Shows the model again as the repository file holds it; closes it when the file no longer holds it. */
    public void reload() {
        endPlacing();
        select(List.of(), List.of());
        if (store.reload(data)) {
            view.modelChanged();
        } else {
            shell.getBinder().closePage(view);
        }
    }

    // ---- selection

    Selection getSelection() {
        return selectionModel.getSelection();
    }

    public void select(List<MTCompleteVertex> vertices, List<MTCompleteEdge> edges) {
        selectionModel.setSelection(new Selection(vertices, edges));
    }

    // ---- placing

    public void placeSymbol(SymbolVariant variant) {
        placingSymbol = variant;
        placingRelation = false;
        view.placingChanged();
    }

    public void placeRelation() {
        placingSymbol = null;
        placingRelation = true;
        view.placingChanged();
    }

    public void endPlacing() {
        placingSymbol = null;
        placingRelation = false;
        view.placingChanged();
    }

    SymbolVariant getPlacingSymbol() {
        return placingSymbol;
    }

    boolean isPlacingRelation() {
        return placingRelation;
    }

    public void setCurrentEdgeRouter(EdgeRouter router) {
        currentEdgeRouter = router;
    }

    public MTCompleteVertex addSymbol(SymbolVariant variant, Point center) {
        List<MTCompleteVertex> added = new ArrayList<>();
        change(() -> added.add(place(variant, center)));
        select(added, List.of());
        return added.isEmpty() ? null : added.get(0);
    }

    /** Places a new object of the variant, named after it and at home in this model, centred on the point. */
    private MTCompleteVertex place(SymbolVariant variant, Point center) {
        MTCompleteSymbol symbol = data.getWorkspace().createSymbol(variant, variant.getName(), data);
        Point p = shell.getSnapManager().snap(new Point(center.x - variant.getDefaultSize().width / 2, center.y - variant.getDefaultSize().height / 2));
        MTCompleteVertex vertex = data.addVertex(symbol, p.x, p.y);
        relateToSwimlanes(vertex);
        return vertex;
    }

    /** With quick draw on, places an object like the selected one beside it, related to it as the rules allow first: one step. */
    public void quickDraw(int dx, int dy) {
        if (!isQuickDrawEnabled() || !getSelection().isSingleVertexSelection()) {
            return;
        }
        MTCompleteVertex from = getSelection().getVertices().get(0);
        SymbolVariant variant = from.getSymbol().getVariant();
        Rectangle b = from.getBounds();
        List<MTCompleteVertex> added = new ArrayList<>();
        change(() -> {
            added.add(place(variant, new Point((int) b.getCenterX() + dx * (b.width + QUICKDRAW_GAP), (int) b.getCenterY() + dy * (b.height + QUICKDRAW_GAP))));
            String type = variant.getType().getID();
            RepositoryConfigurationDudemeister.instance().getRecommendedRelationsBetween(type, type).stream().findFirst()
                    .ifPresent(t -> data.addEdge(t.getID(), from, added.get(0), currentEdgeRouter.getID()));
        });
        select(added, List.of());
    }

    /** In a swimlane model, relates an object placed in a swimlane's vertex to its object as configured. */
    private void relateToSwimlanes(MTCompleteVertex vertex) {
        if (!"SWIMLANE_MODEL".equals(data.getTypeID())) {
            return;
        }
        SwimlaneSettingsModel swimlanes = new SwimlaneSettingsModel();
        for (MTCompleteVertex lane : data.getVertices()) {
            EdgeType type = swimlanes.getSwimlane(lane.getSymbol().getVariant().getType()).get(vertex.getSymbol().getVariant().getType());
            if (type != null && lane != vertex && lane.getBounds().contains(vertex.getBounds())) {
                data.addEdge(type.getID(), lane, vertex, currentEdgeRouter.getID());
            }
        }
    }

    public MTCompleteEdge addRelation(MTCompleteVertex from, MTCompleteVertex to, EdgeType type) {
        List<MTCompleteEdge> added = new ArrayList<>();
        change(() -> added.add(data.addEdge(type.getID(), from, to, currentEdgeRouter.getID())));
        select(List.of(), added);
        return added.isEmpty() ? null : added.get(0);
    }

    /** Asks the type of a relation between two vertices; null when none may be made or the user cancels. */
    EdgeType chooseEdgeType(MTCompleteVertex from, MTCompleteVertex to, EdgeType preselected) {
        RepositoryConfigurationDudemeister configuration = RepositoryConfigurationDudemeister.instance();
        SymbolVariant fromVariant = from.getSymbol().getVariant();
        SymbolVariant toVariant = to.getSymbol().getVariant();
        if (configuration.isRelationsForced() && configuration.getRecommendedRelationsBetween(fromVariant.getType().getID(), toVariant.getType().getID()).isEmpty()) {
            JOptionPane.showMessageDialog(shell.getShellFrame(), langBundle.getString("There_are_no_possible_relations_defined_between_the_two_chosen_object_types."),
                    langBundle.getString("Not_allowed"), JOptionPane.INFORMATION_MESSAGE);
            return null;
        }
        EdgeTypeChooser chooser = new EdgeTypeChooser(SwingUtilities.getWindowAncestor(view), data.getType(), fromVariant, toVariant, preselected);
        chooser.setLocationRelativeTo(view);
        chooser.setVisible(true);
        return chooser.getSelectedType();
    }

    // ---- moving

    /** The selected vertices that aren't frozen, and those lying on a selected holder. */
    List<MTCompleteVertex> getMovableVertices() {
        List<MTCompleteVertex> result = new ArrayList<>();
        for (MTCompleteVertex v : getSelection().getVertices()) {
            if (!v.isFrozen() && !result.contains(v)) {
                result.add(v);
            }
            if (v.isHolder()) {
                for (MTCompleteVertex other : data.getVertices()) {
                    if (!other.isFrozen() && !result.contains(other) && other != v && v.getBounds().contains(other.getBounds())) {
                        result.add(other);
                    }
                }
            }
        }
        return result;
    }

    /** Moves the selected vertices that can move by the distance, as dragging them does: one undoable step. */
    public void moveSelection(int dx, int dy) {
        if (!getMovableVertices().isEmpty()) {
            change(() -> moveVertices(origins(getMovableVertices()), dx, dy));
        }
    }

    static Map<MTCompleteVertex, Point> origins(List<MTCompleteVertex> vertices) {
        Map<MTCompleteVertex, Point> origins = new LinkedHashMap<>();
        vertices.forEach(v -> origins.put(v, v.getBounds().getLocation()));
        return origins;
    }

    /** Moves the vertices from their origins, snapping to the grid when snap is on. */
    void moveVertices(Map<MTCompleteVertex, Point> origins, int dx, int dy) {
        origins.forEach((v, origin) -> {
            Rectangle bounds = v.getBounds();
            bounds.setLocation(shell.getSnapManager().snap(new Point(origin.x + dx, origin.y + dy)));
            v.setBounds(bounds);
        });
    }

    // ---- clipboard

    public boolean canCopy() {
        return !getSelection().getVertices().isEmpty();
    }

    public boolean canCut() {
        return isEditable() && canCopy();
    }

    public boolean canRemove() {
        return isEditable() && !getSelection().isEmpty();
    }

    public boolean canPaste() {
        try {
            return isEditable() && clipboard().isDataFlavorAvailable(OBJECTS_FLAVOR);
        } catch (IllegalStateException ex) {
            return false;
        }
    }

    private static Clipboard clipboard() {
        return Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    /** Puts the selected objects, where they stand, and the relations between them on the clipboard. */
    public void copy() {
        List<MTCompleteVertex> vertices = getSelection().getVertices();
        StringBuilder text = new StringBuilder();
        for (MTCompleteVertex v : vertices) {
            Rectangle b = v.getBounds();
            text.append("v ").append(v.getSymbol().getID()).append(' ').append(b.x).append(' ').append(b.y).append(' ')
                    .append(b.width).append(' ').append(b.height).append('\n');
        }
        for (MTCompleteEdge e : data.getEdges()) {
            if (vertices.contains(e.getFrom()) && vertices.contains(e.getTo())) {
                text.append("e ").append(e.getTypeID()).append(' ').append(vertices.indexOf(e.getFrom())).append(' ')
                        .append(vertices.indexOf(e.getTo())).append(' ').append(e.getRouterID()).append('\n');
            }
        }
        clipboard().setContents(new ObjectsTransferable(OBJECTS_FLAVOR, text.toString()), null);
    }

    public void cut() {
        copy();
        remove();
    }

    /** Places the objects on the clipboard again, so that one object can stand in several models. */
    public void paste() {
        String text;
        try {
            text = (String) clipboard().getData(OBJECTS_FLAVOR);
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, null, ex);
            return;
        }
        List<MTCompleteVertex> added = new ArrayList<>();
        List<MTCompleteEdge> edges = new ArrayList<>();
        change(() -> {
            for (String line : text.split("\n")) {
                String[] f = line.split(" ");
                if (f[0].equals("v")) {
                    MTCompleteSymbol symbol = data.getWorkspace().findSymbol(Long.parseLong(f[1]));
                    MTCompleteVertex v = symbol == null ? null : data.addVertex(symbol, Integer.parseInt(f[2]) + 20, Integer.parseInt(f[3]) + 20);
                    if (v != null) {
                        v.setBounds(new Rectangle(v.getBounds().x, v.getBounds().y, Integer.parseInt(f[4]), Integer.parseInt(f[5])));
                    }
                    added.add(v);
                } else if (f[0].equals("e") && added.get(Integer.parseInt(f[2])) != null && added.get(Integer.parseInt(f[3])) != null) {
                    edges.add(data.addEdge(f[1], added.get(Integer.parseInt(f[2])), added.get(Integer.parseInt(f[3])), f[4]));
                }
            }
        });
        added.removeIf(v -> v == null);
        select(added, edges);
    }

    /** Removes the selected vertices, with their edges, and the selected edges from the model. */
    public void remove() {
        Selection selection = getSelection();
        change(() -> {
            selection.getEdges().forEach(data::removeEdge);
            selection.getVertices().forEach(data::removeVertex);
        });
        select(List.of(), List.of());
    }

    /** Puts a picture of the selection, or of the whole model when nothing is selected, on the clipboard. */
    public void copySpecial() {
        BufferedImage image = ModelPainter.createImage(data, getSelection().getVertices());
        clipboard().setContents(new ObjectsTransferable(DataFlavor.imageFlavor, image), null);
    }

    // ---- the context menus' commands

    public void setEdgeHideArrows(List<MTCompleteEdge> edges, boolean hide) {
        change(() -> edges.forEach(e -> e.setHideArrows(hide)));
    }

    public void reverseEdgeDirection() {
        change(() -> getSelection().getEdges().forEach(MTCompleteEdge::reverse));
    }

    /** Turns the labels with their relations, unless all of them turn already. */
    public void toggleEdgeLabelRotation() {
        List<MTCompleteEdge> edges = getSelection().getEdges();
        boolean on = !edges.stream().allMatch(MTCompleteEdge::isLabelAlongLine);
        change(() -> edges.forEach(e -> e.setLabelAlongLine(on)));
    }

    /** Sets the relations' type, asking it when none is given, and reverses them when asked. */
    public void editEdges(List<MTCompleteEdge> edges, EdgeType type, boolean reverse) {
        EdgeType chosen = type != null || edges.isEmpty() ? type : chooseEdgeType(edges.get(0).getFrom(), edges.get(0).getTo(), edges.get(0).getType());
        if (chosen != null) {
            change(() -> edges.forEach(e -> {
                e.setType(chosen);
                if (reverse) {
                    e.reverse();
                }
            }));
        }
    }

    public void setDefaultSize() {
        change(() -> getSelection().getVertices().forEach(v -> v.setBounds(new Rectangle(v.getBounds().getLocation(), v.getSymbol().getVariant().getDefaultSize()))));
    }

    /** Sets a flag on every selected vertex: on, unless all of them have it. */
    private void toggle(Predicate<MTCompleteVertex> flag, BiConsumer<MTCompleteVertex, Boolean> setter) {
        List<MTCompleteVertex> vertices = getSelection().getVertices();
        boolean on = !vertices.stream().allMatch(flag);
        change(() -> vertices.forEach(v -> setter.accept(v, on)));
    }

    public void lockProportions() {
        toggle(MTCompleteVertex::isLockedProportions, MTCompleteVertex::setLockedProportions);
    }

    public void centerAlignLabel() {
        toggle(MTCompleteVertex::isCenterLabel, MTCompleteVertex::setCenterLabel);
    }

    public void freeze() {
        toggle(MTCompleteVertex::isFrozen, MTCompleteVertex::setFrozen);
    }

    public void holder() {
        toggle(MTCompleteVertex::isHolder, MTCompleteVertex::setHolder);
    }

    public void showLabels() {
        toggle(MTCompleteVertex::isShowLabel, MTCompleteVertex::setShowLabel);
    }

    public void alignToGrid() {
        change(() -> getSelection().getVertices().forEach(v -> {
            Rectangle b = v.getBounds();
            b.setLocation(Grid.instance().snap(b.x), Grid.instance().snap(b.y));
            v.setBounds(b);
        }));
    }

    /** Makes this model the home of the selected objects, or stops it being their home. */
    public void setModelAsHome(boolean home) {
        change(() -> getSelection().getVertices().stream().filter(v -> v.getSymbol() != null && v.isOwningSymbol() != home)
                .forEach(v -> v.getSymbol().setHomeModelID(home ? data.getID() : 0)));
    }

    public void moveToLayer(MTLayerType layerType) {
        change(() -> getSelection().getVertices().forEach(v -> v.setLayer(layerType)));
    }

    /** Asks a variant among those this model type accepts, and switches the selected objects to it. */
    public void switchSymbolType() {
        List<SymbolVariant> variants = new ArrayList<>();
        for (SymbolType type : new se.pelrabex.extender.ExtensionsHelperImpl(ExtensionFramework.getContext()).getSymbolTypes()) {
            if (data.getType().accepts(type)) {
                variants.addAll(type.getVariants());
            }
        }
        Object chosen = JOptionPane.showInputDialog(view, langBundle.getString("Switch_symbol_type"), langBundle.getString("Change_Symbol_Type..."),
                JOptionPane.QUESTION_MESSAGE, null, variants.toArray(), getSelection().getVertices().get(0).getSymbol().getVariant());
        if (chosen != null) {
            switchSymbolType((SymbolVariant) chosen);
        }
    }

    public void switchSymbolType(SymbolVariant variant) {
        change(() -> getSelection().getVertices().forEach(v -> v.getSymbol().setVariant(variant)));
    }

    /** Breaks the selected object or relation down into a new model of the type, named after it, and opens it. */
    public void createBreakdown(ModelType type) {
        Selection selection = getSelection();
        String title = selection.getVertices().isEmpty() ? selection.getEdges().get(0).toString() : selection.getVertices().get(0).getSymbol().getTitle();
        MTCompleteModel breakdown = data.getWorkspace().createModel(type, title);
        createBreakdown(breakdown);
        shell.open(breakdown);
    }

    /** Links the selected object or relation to the model that it breaks down into. */
    public void createBreakdown(MTModelHeader breakdown) {
        Selection selection = getSelection();
        change(() -> {
            selection.getVertices().forEach(v -> v.getSymbol().addBreakdown(breakdown));
            selection.getEdges().forEach(e -> e.addBreakdown(breakdown));
        });
    }

    public void removeBreakdown(MTCompleteSymbol symbol, MTModelHeader breakdown) {
        change(() -> symbol.removeBreakdown(breakdown));
    }

    public void removeBreakdown(MTCompleteEdge edge, MTModelHeader breakdown) {
        change(() -> edge.removeBreakdown(breakdown));
    }

    /** Edits the selected object's label over the canvas. */
    public void editLabel(Point location) {
        if (isEditable() && getSelection().getVertices().size() == 1) {
            view.editLabel(getSelection().getVertices().get(0));
        }
    }

    public void setLabel(MTCompleteVertex vertex, String text, Font font, Color color, boolean translated) {
        change(() -> {
            vertex.getSymbol().setTitle(text);
            vertex.setFont(font);
            vertex.setColor(color);
            vertex.setTranslated(translated);
        });
    }

    /** Shows the information of the selected object, or of the model when nothing is selected. */
    public void properties() {
        List<MTCompleteVertex> vertices = getSelection().getVertices();
        ObjectInfoDialog dialog = vertices.isEmpty() ? new ObjectInfoDialog(shell, data) : new ObjectInfoDialog(shell, vertices.get(0).getSymbol());
        dialog.setLocationRelativeTo(view);
        dialog.setVisible(true);
    }

    private static class ObjectsTransferable implements Transferable {
        private final DataFlavor flavor;
        private final Object data;

        ObjectsTransferable(DataFlavor flavor, Object data) {
            this.flavor = flavor;
            this.data = data;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[]{flavor};
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor f) {
            return flavor.equals(f);
        }

        @Override
        public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
            if (!isDataFlavorSupported(f)) {
                throw new UnsupportedFlavorException(f);
            }
            return data;
        }
    }
}
