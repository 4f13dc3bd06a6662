package se.pelrabex.mt.shell.modeling.impl;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extender.ExtensionsHelperImpl;
import se.pelrabex.extensions.router.EdgeRouter;
import se.pelrabex.extensions.store.MTCompleteEdge;
import se.pelrabex.extensions.store.MTCompleteModel;
import se.pelrabex.extensions.store.MTCompleteVertex;
import se.pelrabex.extensions.store.MTLanguage;
import se.pelrabex.extensions.store.MTModel;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.store.MTRepository;
import se.pelrabex.extensions.store.MTWorkspace;
import se.pelrabex.extensions.store.event.MTModelStoreAdapter;
import se.pelrabex.extensions.store.event.MTModelStoreListener;
import se.pelrabex.extensions.type.SymbolType;
import se.pelrabex.extensions.type.SymbolVariant;
import se.pelrabex.extensions.type.rule.ModelingRules;
import se.pelrabex.extensions.ui.ModelingAction;
import se.pelrabex.extensions.ui.ModelingActionGroup;
import se.pelrabex.extensions.ui.Page;
import se.pelrabex.extensions.ui.modeling.Selection;
import se.pelrabex.mt.KeyboardShortcut;
import se.pelrabex.mt.gui.Grid;
import se.pelrabex.mt.gui.LabelEditor;
import se.pelrabex.mt.gui._DrawableIcon;
import se.pelrabex.mt.osgi.ShellImpl;
import se.pelrabex.mt.shell.modeling.impl.decorators.DecoratorFilter;
import se.pelrabex.mt.shell.modeling.menu.AbstractContextMenu;
import se.pelrabex.mt.ui.buttons.UIDropDownButton;
import se.pelrabex.mt.ui.laf.UIColorScheme;

/** The page of a model: the editor's toolbar over the canvas. */
public class DefaultModelingView extends JPanel implements Page {

    private static final int TOOLBAR_ICON_SIZE = 24;
    private static final Point[] QUICKDRAW_DIRECTIONS = {new Point(-1, 0), new Point(1, 0), new Point(0, -1), new Point(0, 1)};

    private final MTCompleteModel data;
    private final DefaultModelingController controller;
    private final JToolBar toolbar = new JToolBar();
    private final Canvas canvas = new Canvas();
    private final List<ChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private final List<AbstractButton> numberKeyButtons = new ArrayList<>();
    private final ToolbarActions toolbarActions;
    private final MTModelStoreListener workflowListener = new MTModelStoreAdapter() {
        @Override
        public void revisionChanged(MTModel model, MTWorkspace workspace, MTRepository repo) {
            buildToolbar(model);
        }

        @Override
        public void revisionCreated(MTModel model, MTWorkspace workspace, MTRepository repo) {
            buildToolbar(model);
        }

        @Override
        public void revisionLocked(MTModel model, MTWorkspace workspace, MTRepository repo) {
            buildToolbar(model);
        }
    };
    private double zoom = 1;

    public DefaultModelingView(ShellImpl shell, MTCompleteModel data) {
        super(new BorderLayout());
        this.data = data;
        controller = new DefaultModelingController(shell, this, data);
        toolbarActions = new ToolbarActions(controller, this, shell, controller.getDrawableIconFactory());
        toolbar.setFloatable(false);
        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(canvas), BorderLayout.CENTER);
        controller.getSelectionModel().addSelectionListener(e -> canvas.repaint());
        buildToolbar(data);
        ExtensionFramework.getStore().getModelStore().addMTModelStoreListener(workflowListener);
    }

    /** Builds the toolbar from ToolbarActions' groups: a section per group, a drop-down per group of sub-actions. */
    private void buildToolbar(MTModelHeader model) {
        if (!model.equals(data)) {
            return;
        }
        ExtensionsHelperImpl helper = new ExtensionsHelperImpl(ExtensionFramework.getContext());
        List<SymbolType> accepted = helper.getSymbolTypes().stream().filter(t -> ExtensionFramework.getServices(ModelingRules.class).stream()
                .allMatch(r -> !r.applyTo(data.getType()) || r.acceptSymbol(data.getType(), t).isOk())).collect(Collectors.toList());
        toolbar.removeAll();
        numberKeyButtons.clear();
        for (ModelingActionGroup group : toolbarActions.createActions(accepted, helper.getEdgeTypes(), ExtensionFramework.getServices(EdgeRouter.class), List.of())) {
            for (ModelingAction section : group.getModelingActions()) {
                toolbar.addSeparator();
                for (ModelingAction item : ((ModelingActionGroup) section).getModelingActions()) {
                    AbstractButton button = item instanceof ModelingActionGroup ? dropDown((ModelingActionGroup) item) : button(item.getAction());
                    button.setFocusable(false);
                    toolbar.add(button);
                    if (((ModelingActionGroup) section).isSelectWithNumKeys()) {
                        numberKeyButtons.add(button);
                    }
                }
            }
        }
        toolbar.revalidate();
        toolbar.repaint();
        canvas.repaint();
    }

    /** A button that shows its action as pressed while the action's SELECTED_KEY is true. */
    private static AbstractButton button(Action action) {
        JToggleButton button = new JToggleButton();
        button.setModel(new JToggleButton.ToggleButtonModel() {
            @Override
            public void setSelected(boolean selected) {
                super.setSelected(Boolean.TRUE.equals(action.getValue(Action.SELECTED_KEY)));
            }
        });
        button.setAction(action);
        action.addPropertyChangeListener(e -> button.setSelected(Boolean.TRUE.equals(action.getValue(Action.SELECTED_KEY))));
        action.putValue("source", button);
        return button;
    }

    private static AbstractButton dropDown(ModelingActionGroup group) {
        UIDropDownButton button = new UIDropDownButton(null);
        group.getModelingActions().forEach(a -> button.addAction(a.getAction()));
        Action first = group.getModelingActions().get(0).getAction();
        button.setIcon((Icon) first.getValue(Action.SMALL_ICON));
        button.setToolTipText((String) first.getValue(Action.SHORT_DESCRIPTION));
        button.setEnabled(group.getAction().isEnabled());
        return button;
    }

    public DefaultModelingController getController() {
        return controller;
    }

    public JComponent getCanvas() {
        return canvas;
    }

    /** Fits a palette icon into the toolbar's icon size. */
    public Icon transformSymbolIcon(SymbolVariant variant, Icon icon) {
        BufferedImage image = new BufferedImage(TOOLBAR_ICON_SIZE, TOOLBAR_ICON_SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        double scale = (double) TOOLBAR_ICON_SIZE / Math.max(icon.getIconWidth(), icon.getIconHeight());
        g.scale(scale, scale);
        icon.paintIcon(this, g, 0, 0);
        g.dispose();
        return new ImageIcon(image, variant.getName());
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = Math.max(0.25, Math.min(4, zoom));
        modelChanged();
    }

    /** Shows the label editor over the canvas under the vertex; what it hands back is stored. */
    void editLabel(MTCompleteVertex vertex) {
        LabelEditor editor = new LabelEditor((text, font, color, translated) -> controller.setLabel(vertex, text, font, color, translated));
        editor.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                canvas.remove(editor);
                canvas.repaint();
                canvas.requestFocusInWindow();
            }
        });
        canvas.add(editor);
        editor.show(vertex.getSymbol().getTitle(), vertex.getFont(), vertex.getColor(), vertex.isTranslated());
        editor.setLocation((int) (vertex.getBounds().x * zoom), (int) (vertex.getBounds().getMaxY() * zoom));
    }

    /** The context menu of the selection: its title on top, a titled group as a submenu, an untitled one as a section. */
    JPopupMenu createContextMenu(Point location) {
        AbstractContextMenu menu = AbstractContextMenu.create(controller.getSelection());
        List<ModelingAction> actions = menu.createModelingActions(controller, location);
        JPopupMenu popup = new JPopupMenu();
        JLabel title = new JLabel(menu.getTitle());
        title.setFont(title.getFont().deriveFont(Font.BOLD));
        title.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
        popup.add(title);
        addMenuItems(popup, actions);
        return popup;
    }

    private static void addMenuItems(JComponent menu, List<ModelingAction> actions) {
        for (ModelingAction action : actions) {
            if (action instanceof ModelingActionGroup && ((ModelingActionGroup) action).getTitle() == null) {
                separate(menu);
                addMenuItems(menu, ((ModelingActionGroup) action).getModelingActions());
                separate(menu);
            } else if (action instanceof ModelingActionGroup) {
                JMenu submenu = new JMenu(action.getAction());
                addMenuItems(submenu, ((ModelingActionGroup) action).getModelingActions());
                menu.add(submenu);
            } else if (action.getAction().getValue(Action.SELECTED_KEY) != null) {
                menu.add(new JCheckBoxMenuItem(action.getAction()));
            } else {
                menu.add(new JMenuItem(action.getAction()));
            }
        }
    }

    private static void separate(JComponent menu) {
        Component[] items = menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents();
        if (items.length > 0 && !(items[items.length - 1] instanceof JPopupMenu.Separator)) {
            menu.add(new JPopupMenu.Separator());
        }
    }

    void modelChanged() {
        canvas.revalidate();
        canvas.repaint();
    }

    void placingChanged() {
        canvas.setCursor(controller.getPlacingSymbol() != null || controller.isPlacingRelation()
                ? Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR) : Cursor.getDefaultCursor());
    }

    // ---- Page

    @Override
    public Optional getTag() {
        return Optional.of(data.getUUID());
    }

    @Override
    public boolean canClose() {
        return true;
    }

    @Override
    public void dispose() {
        controller.endPlacing();
        toolbarActions.dispose();
        ExtensionFramework.getStore().getModelStore().removeMTModelStoreListener(workflowListener);
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /** Every change is stored as it is made. */
    @Override
    public boolean isSaved() {
        return true;
    }

    @Override
    public Callable getSaveCallable() {
        return null;
    }

    @Override
    public String getTitle() {
        return data.getTitle();
    }

    @Override
    public Icon getIcon(int dimension) {
        return new _DrawableIcon(data.getType(), dimension);
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    @Override
    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    @Override
    public Object getContent() {
        return data;
    }

    @Override
    public void setLanguage(MTLanguage language) {
        changeListeners.forEach(l -> l.stateChanged(new ChangeEvent(this)));
        canvas.repaint();
    }

    // ---- the canvas

    private class Canvas extends JComponent {

        private Point pressed;
        private Point dragged;
        private MTCompleteVertex relationFrom;
        private Map<MTCompleteVertex, Point> origins;
        private String before;
        private MTCompleteVertex resized;
        private Rectangle resizedFrom;

        Canvas() {
            setFocusable(true);
            setOpaque(true);
            MouseAdapter mouse = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    requestFocusInWindow();
                    pressed(e);
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    dragged(e);
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    released(e);
                }

                @Override
                public void mouseWheelMoved(MouseWheelEvent e) {
                    if (e.isControlDown()) {
                        setZoom(zoom * (e.getWheelRotation() < 0 ? 1.25 : 0.8));
                    } else {
                        getParent().dispatchEvent(e);
                    }
                }
            };
            addMouseListener(mouse);
            addMouseMotionListener(mouse);
            addMouseWheelListener(mouse);
            addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    int number = e.getKeyCode() - KeyEvent.VK_1;
                    if (runShortcut(KeyboardShortcut.getShortcut(KeyStroke.getKeyStrokeForEvent(e)))) {
                        e.consume();
                    } else if (e.getModifiersEx() == 0 && number >= 0 && number < Math.min(9, numberKeyButtons.size())) {
                        numberKeyButtons.get(number).doClick();
                    }
                }
            });
        }

        private Point toModel(MouseEvent e) {
            return new Point((int) (e.getX() / zoom), (int) (e.getY() / zoom));
        }

        private void pressed(MouseEvent e) {
            Point p = toModel(e);
            if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
                selectForMenu(p);
                createContextMenu(p).show(this, e.getX(), e.getY());
                return;
            }
            if (controller.getPlacingSymbol() != null) {
                controller.addSymbol(controller.getPlacingSymbol(), p);
                controller.endPlacing();
                return;
            }
            if (controller.isPlacingRelation()) {
                relationFrom = vertexAt(p);
                pressed = p;
                return;
            }
            MTCompleteVertex single = controller.getSelection().isSingleVertexSelection() ? controller.getSelection().getVertices().get(0) : null;
            for (Point d : QUICKDRAW_DIRECTIONS) {
                if (single != null && controller.isQuickDrawEnabled() && arrow(single.getBounds(), d).distance(p) < 8) {
                    controller.quickDraw(d.x, d.y);
                    return;
                }
            }
            if (single != null && controller.isEditable() && handle(single.getBounds()).contains(p)) {
                resized = single;
                resizedFrom = single.getBounds();
                before = controller.begin();
                return;
            }
            Object hit = vertexAt(p);
            hit = hit != null ? hit : edgeAt(p);
            Selection selection = controller.getSelection();
            List<MTCompleteVertex> vertices = selection.getVertices();
            List<MTCompleteEdge> edges = selection.getEdges();
            if (e.isControlDown() || e.isShiftDown()) {
                if (!vertices.remove(hit) && !edges.remove(hit)) {
                    add(hit, vertices, edges);
                }
                controller.select(vertices, edges);
            } else if (hit == null || !selection.contains(hit)) {
                vertices.clear();
                edges.clear();
                add(hit, vertices, edges);
                controller.select(vertices, edges);
            }
            if (hit instanceof MTCompleteVertex && controller.isEditable() && e.getButton() == MouseEvent.BUTTON1) {
                pressed = p;
                before = controller.begin();
                origins = DefaultModelingController.origins(controller.getMovableVertices());
            }
        }

        /** Selects the item under the point for its menu, unless it is selected already. */
        private void selectForMenu(Point p) {
            Object hit = vertexAt(p);
            hit = hit != null ? hit : edgeAt(p);
            if (hit == null || !controller.getSelection().contains(hit)) {
                List<MTCompleteVertex> vertices = new ArrayList<>();
                List<MTCompleteEdge> edges = new ArrayList<>();
                add(hit, vertices, edges);
                controller.select(vertices, edges);
            }
        }

        private void add(Object hit, List<MTCompleteVertex> vertices, List<MTCompleteEdge> edges) {
            if (hit instanceof MTCompleteVertex) {
                vertices.add((MTCompleteVertex) hit);
            } else if (hit instanceof MTCompleteEdge) {
                edges.add((MTCompleteEdge) hit);
            }
        }

        private void dragged(MouseEvent e) {
            Point p = toModel(e);
            if (relationFrom != null) {
                dragged = p;
            } else if (origins != null) {
                dragged = p;
                controller.moveVertices(origins, p.x - pressed.x, p.y - pressed.y);
                revalidate();
            } else if (resized != null) {
                dragged = p;
                int width = Math.max(10, p.x - resizedFrom.x);
                int height = resized.isLockedProportions() ? width * resizedFrom.height / resizedFrom.width : Math.max(10, p.y - resizedFrom.y);
                resized.setBounds(new Rectangle(resizedFrom.x, resizedFrom.y, width, height));
                revalidate();
            }
            repaint();
        }

        private void released(MouseEvent e) {
            Point p = toModel(e);
            if (relationFrom != null) {
                MTCompleteVertex to = vertexAt(p);
                if (to != null && to != relationFrom) {
                    controller.endPlacing();
                    MTCompleteVertex from = relationFrom;
                    relationFrom = null;
                    Optional.ofNullable(controller.chooseEdgeType(from, to, null)).ifPresent(t -> controller.addRelation(from, to, t));
                }
            } else if ((origins != null || resized != null) && dragged != null) {
                controller.commit(before);
            }
            relationFrom = null;
            origins = null;
            resized = null;
            dragged = null;
            repaint();
        }

        MTCompleteVertex vertexAt(Point p) {
            List<MTCompleteVertex> vertices = new ArrayList<>(data.getVertices());
            vertices.sort((a, b) -> layer(b) - layer(a));
            return vertices.stream().filter(v -> v.getSymbol() != null && v.getBounds().contains(p)).findFirst().orElse(null);
        }

        private int layer(MTCompleteVertex v) {
            return data.getType().getLayerTypes().indexOf(v.getLayer().getLayerType());
        }

        MTCompleteEdge edgeAt(Point p) {
            for (MTCompleteEdge edge : data.getEdges()) {
                List<Point2D> points = ModelPainter.route(edge);
                for (int i = 1; i < points.size(); i++) {
                    if (new Line2D.Double(points.get(i - 1), points.get(i)).ptSegDist(p) < 4) {
                        return edge;
                    }
                }
            }
            return null;
        }

        @Override
        public Dimension getPreferredSize() {
            Rectangle area = new Rectangle(0, 0, 800, 600);
            data.getVertices().forEach(v -> area.add(new Point(v.getBounds().x + v.getBounds().width + 200, v.getBounds().y + v.getBounds().height + 200)));
            return new Dimension((int) (area.width * zoom), (int) (area.height * zoom));
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(Color.WHITE);
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.scale(zoom, zoom);
            if (Grid.instance().isOn()) {
                g2.setColor(new Color(0xEEEEEE));
                int size = Grid.instance().getSize();
                for (int x = 0; x < getWidth() / zoom; x += size) {
                    g2.drawLine(x, 0, x, (int) (getHeight() / zoom));
                }
                for (int y = 0; y < getHeight() / zoom; y += size) {
                    g2.drawLine(0, y, (int) (getWidth() / zoom), y);
                }
            }
            ModelPainter.paint(g2, data, controller.getDecoratorFilter().isActive(DecoratorFilter.EDGE_LABELS), v -> true);
            Selection selection = controller.getSelection();
            g2.setColor(UIColorScheme.MAIN_COLOR_MEDIUM);
            g2.setStroke(new BasicStroke(2f));
            for (MTCompleteVertex v : selection.getVertices()) {
                Rectangle b = v.getBounds();
                if (selection.isSingleVertexSelection() && controller.isEditable()) {
                    g2.fill(handle(b));
                }
                for (Point d : controller.isQuickDrawEnabled() && selection.isSingleVertexSelection() ? QUICKDRAW_DIRECTIONS : new Point[0]) {
                    Point c = arrow(b, d);
                    g2.fillPolygon(new int[]{c.x + 6 * d.x, c.x - 6 * d.x - 6 * d.y, c.x - 6 * d.x + 6 * d.y},
                            new int[]{c.y + 6 * d.y, c.y - 6 * d.y + 6 * d.x, c.y - 6 * d.y - 6 * d.x}, 3);
                }
                b.grow(3, 3);
                g2.draw(b);
            }
            for (MTCompleteEdge edge : selection.getEdges()) {
                List<Point2D> points = ModelPainter.route(edge);
                for (int i = 1; i < points.size(); i++) {
                    g2.draw(new Line2D.Double(points.get(i - 1), points.get(i)));
                }
            }
            if (relationFrom != null && dragged != null) {
                g2.drawLine(pressed.x, pressed.y, dragged.x, dragged.y);
            }
            g2.dispose();
        }
    }

    /** The resize handle at a vertex's lower right corner. */
    private static Rectangle handle(Rectangle b) {
        return new Rectangle(b.x + b.width - 4, b.y + b.height - 4, 8, 8);
    }

    /** The centre of a quick-draw arrow beside a vertex. */
    private static Point arrow(Rectangle b, Point d) {
        return new Point((int) b.getCenterX() + d.x * (b.width / 2 + 14), (int) b.getCenterY() + d.y * (b.height / 2 + 14));
    }

    /** Runs the editor command of a shortcut that the menus and tooltips show; false when it has none. */
    boolean runShortcut(KeyboardShortcut shortcut) {
        if (shortcut == null) {
            return false;
        }
        int code = shortcut.getKeyStroke().getKeyCode();
        int dx = code == KeyEvent.VK_LEFT ? -1 : code == KeyEvent.VK_RIGHT ? 1 : 0;
        int dy = code == KeyEvent.VK_UP ? -1 : code == KeyEvent.VK_DOWN ? 1 : 0;
        switch (shortcut) {
            case ESC:
                controller.endPlacing();
                break;
            case DELETE:
                controller.remove();
                break;
            case COPY:
                controller.copy();
                break;
            case CUT:
                controller.cut();
                break;
            case PASTE:
                controller.paste();
                break;
            case UNDO:
                controller.undo();
                break;
            case REDO:
                controller.redo();
                break;
            case COPY_SPECIAL:
                controller.copySpecial();
                break;
            case REFRESH_VIEW:
                controller.reload();
                break;
            case FREEZE:
                controller.freeze();
                break;
            case SNAP_TO_GRID:
                controller.alignToGrid();
                break;
            case SWITCH_SYMBOL:
                if (!controller.getSelection().getVertices().isEmpty()) {
                    controller.switchSymbolType();
                } else {
                    controller.editEdges(controller.getSelection().getEdges(), null, false);
                }
                break;
            case RELATION_TOOL:
                controller.placeRelation();
                break;
            case SELECT_ALL:
                controller.select(data.getVertices(), data.getEdges());
                break;
            case ZOOM_IN, ZOOM_IN_ALT:
                setZoom(zoom * 1.25);
                break;
            case ZOOM_OUT:
                setZoom(zoom * 0.8);
                break;
            case ZOOM_RESET:
                setZoom(1);
                break;
            case USE_GRID:
                Grid.instance().setOn(!Grid.instance().isOn());
                canvas.repaint();
                break;
            case MOVE_LEFT, MOVE_RIGHT, MOVE_UP, MOVE_DOWN:
                controller.moveSelection(dx * Grid.instance().getSize(), dy * Grid.instance().getSize());
                break;
            case MOVE_LEFT_SMALL, MOVE_RIGHT_SMALL, MOVE_UP_SMALL, MOVE_DOWN_SMALL:
                controller.moveSelection(dx, dy);
                break;
            case ADJUST_LEFT, ADJUST_RIGHT, ADJUST_TOP, ADJUST_BOTTOM:
                // the keys of QUICKDRAW_LEFT, _RIGHT, _UP and _DOWN, found first
                controller.quickDraw(dx, dy);
                break;
            case EDIT_LABEL:
                controller.editLabel(null);
                break;
            case PROPERTIES:
                controller.properties();
                break;
            case CENTER_ALIGN_LABEL:
                controller.centerAlignLabel();
                break;
            case EDGE_LABEL_ROTATION:
                controller.toggleEdgeLabelRotation();
                break;
            case TOGGLE_QUICKDRAW:
                controller.setQuickDrawEnabled(!controller.isQuickDrawEnabled());
                break;
            default:
                return false;
        }
        return true;
    }
}
