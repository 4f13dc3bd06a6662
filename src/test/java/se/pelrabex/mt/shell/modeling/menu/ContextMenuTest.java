package se.pelrabex.mt.shell.modeling.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.pelrabex.extensions.store.TestRepositories.find;

import galvovan.gui.objectinfo.ObjectInfoDialog;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.pelrabex.extensions.store.MTCompleteEdge;
import se.pelrabex.extensions.store.MTCompleteModel;
import se.pelrabex.extensions.store.MTCompleteVertex;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.extensions.store.TestRepositories;
import se.pelrabex.extensions.ui.ModelingAction;
import se.pelrabex.extensions.ui.ModelingActionGroup;
import se.pelrabex.mt.gui.LabelEditor;
import se.pelrabex.mt.osgi.ShellImpl;
import se.pelrabex.mt.shell.modeling.impl.DefaultModelingController;
import se.pelrabex.mt.shell.modeling.impl.DefaultModelingView;

class ContextMenuTest {

    @TempDir
    Path dir;
    MTStore store;
    ShellImpl shell;
    MTCompleteModel model;
    DefaultModelingView view;
    DefaultModelingController controller;

    @BeforeEach
    void open() throws Exception {
        store = TestRepositories.server(dir, "anna", xml -> xml);
        shell = new ShellImpl(store);
        model = store.getCurrentWorkspace().findModel(40);
        view = shell.openView(model);
        controller = view.getController();
    }

    @AfterEach
    void close() {
        shell.close();
    }

    private MTCompleteVertex vertex(long id) {
        return model.getVertices().stream().filter(v -> v.getID() == id).findFirst().get();
    }

    private MTCompleteEdge edge(long id) {
        return model.getEdges().stream().filter(e -> e.getID() == id).findFirst().get();
    }

    /** The menu's title and its actions, groups' own actions included. */
    private List<Action> menu(List<MTCompleteVertex> vertices, List<MTCompleteEdge> edges, List<String> title) {
        controller.select(vertices, edges);
        AbstractContextMenu menu = AbstractContextMenu.create(controller.getSelectionModel().getSelection());
        List<Action> actions = new ArrayList<>();
        flatten(menu.createModelingActions(controller, new Point()), actions);
        title.add(menu.getTitle());
        return actions;
    }

    private static void flatten(List<ModelingAction> items, List<Action> into) {
        for (ModelingAction item : items) {
            into.add(item.getAction());
            if (item instanceof ModelingActionGroup) {
                flatten(((ModelingActionGroup) item).getModelingActions(), into);
            }
        }
    }

    private static Action action(List<Action> actions, String name) {
        return actions.stream().filter(a -> name.equals(a.getValue(Action.NAME))).findFirst().get();
    }

    private static void run(List<Action> actions, String name) {
        action(actions, name).actionPerformed(new ActionEvent(name, 0, name));
    }

    @Test
    void eachSelectionGetsItsMenu() throws Exception {
        List<String> titles = new ArrayList<>();
        List<Action> empty = menu(List.of(), List.of(), titles);
        action(empty, "Copy special");
        action(empty, "Properties...");

        List<Action> object = menu(List.of(vertex(51)), List.of(), titles);
        assertFalse(action(object, "Set model as home").isEnabled());
        assertTrue(action(object, "Edit label...").isEnabled());
        action(object, "Delivery");
        action(object, "Order form");
        action(object, "New breakdown");
        assertNull(action(object, "Freeze").getValue(Action.SELECTED_KEY));
        run(object, "Freeze");
        assertEquals(Boolean.TRUE, action(menu(List.of(vertex(51)), List.of(), titles), "Freeze").getValue(Action.SELECTED_KEY));

        List<Action> relation = menu(List.of(), List.of(edge(61)), titles);
        assertEquals(Boolean.TRUE, action(relation, "Show arrow(s)").getValue(Action.SELECTED_KEY));
        run(relation, "Show arrow(s)");
        run(relation, "Reverse direction");
        action(relation, "Ship goods");

        List<Action> several = menu(List.of(vertex(51), vertex(52)), List.of(edge(60)), titles);
        run(several, "Holder");
        assertEquals(List.of("Order handling", "Check order", "Check order", "Flow", "3 selected"), titles);

        assertTrue(edge(61).isHideArrows());
        assertEquals(52, edge(61).getFrom().getID());
        assertTrue(vertex(51).isHolder() && vertex(52).isHolder());
        controller.undo();
        assertFalse(vertex(51).isHolder());
    }

    @Test
    void aFlagIsSetOnAllUnlessAllHaveItAndBreakdownsAreMadeAndRemoved() {
        vertex(51).setFrozen(true);
        controller.select(List.of(vertex(51), vertex(52)), List.of());
        controller.freeze();
        assertTrue(vertex(51).isFrozen() && vertex(52).isFrozen());
        controller.freeze();
        assertFalse(vertex(51).isFrozen() || vertex(52).isFrozen());

        controller.select(List.of(vertex(52)), List.of());
        controller.createBreakdown(model.getType());
        MTCompleteModel breakdown = (MTCompleteModel) shell.getBinder().getSelectedPage().getContent();
        assertEquals("Ship goods", breakdown.getTitle());
        assertEquals(List.of(breakdown), vertex(52).getSymbol().getBreakdowns());
        controller.removeBreakdown(vertex(52).getSymbol(), breakdown);
        assertTrue(vertex(52).getSymbol().getBreakdowns().isEmpty());
    }

    @Test
    void theLabelEditorCommitsOnEnterAndLeavesTheLabelOnEscapeOrTrash() throws Exception {
        controller.select(List.of(vertex(51)), List.of());
        for (int key : new int[]{KeyEvent.VK_ESCAPE, 0, KeyEvent.VK_ENTER}) {
            controller.editLabel(null);
            LabelEditor editor = find(view.getCanvas(), LabelEditor.class).get(0);
            JTextArea text = find(editor, JTextArea.class).get(0);
            text.setText("Verify order");
            find(editor, JToggleButton.class).get(0).doClick();
            LabelEditor.NiceButton trash = find(editor, LabelEditor.NiceButton.class).get(0);
            if (key == 0) {
                trash.mousePressed(null);
                trash.mouseReleased(null);
            } else {
                text.getKeyListeners()[text.getKeyListeners().length - 1].keyPressed(new KeyEvent(text, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
            }
            SwingUtilities.invokeAndWait(() -> { });
            SwingUtilities.invokeAndWait(() -> { });
        }
        assertEquals("Verify order", vertex(51).getSymbol().getTitle());
        assertTrue(vertex(51).getFont().isBold());
        assertTrue(find(view.getCanvas(), LabelEditor.class).isEmpty());
    }

    @Test
    void objectInfoShowsTheTabsOfAnObjectAndOfAModel() {
        ObjectInfoDialog info = new ObjectInfoDialog(shell, vertex(51).getSymbol());
        assertEquals(5, info.getTabs().getTabCount());
        assertEquals("Relationships", info.getTabs().getTitleAt(1));
        assertEquals(2, new ObjectInfoDialog(shell, model).getTabs().getTabCount());
    }
}
