package se.pelrabex.mt.shell.modeling.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galvovan.ApplicationProfileDudemeister;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extender.ExtensionsHelperImpl;
import se.pelrabex.extensions.store.MTCompleteModel;
import se.pelrabex.extensions.store.MTCompleteVertex;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.extensions.store.TestRepositories;
import se.pelrabex.mt.osgi.ShellImpl;
import se.pelrabex.mt.ui.buttons.UIDropDownButton;

class ModelingEditorTest {

    @TempDir
    Path dir;
    MTStore store;
    ShellImpl shell;
    ExtensionsHelperImpl types;
    MTCompleteModel model;
    DefaultModelingController controller;
    DefaultModelingView view;

    @BeforeEach
    void openModel() throws Exception {
        store = TestRepositories.local(dir);
        shell = new ShellImpl(store);
        types = new ExtensionsHelperImpl(ExtensionFramework.getContext());
        model = store.getCurrentWorkspace().createModel(types.getModelType("PROCESS_MODEL"), "Orders");
        view = shell.openView(model);
        controller = view.getController();
    }

    @AfterEach
    void close() {
        shell.close();
    }

    static void mouse(JComponent c, int id, int x, int y) {
        c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    private void drag(int x, int y, int toX, int toY) {
        mouse(view.getCanvas(), MouseEvent.MOUSE_PRESSED, x, y);
        mouse(view.getCanvas(), MouseEvent.MOUSE_DRAGGED, toX, toY);
        mouse(view.getCanvas(), MouseEvent.MOUSE_RELEASED, toX, toY);
    }

    @Test
    void editsAModelStepByStepWithUndoAndRedo() throws Exception {
        assertEquals(model, shell.getBinder().getSelectedPage().getContent());
        controller.placeSymbol(types.getSymbolVariant("ACTIVITY"));
        mouse(view.getCanvas(), MouseEvent.MOUSE_PRESSED, 100, 100);
        MTCompleteVertex a = model.getVertices().get(0);
        assertEquals(new Point(40, 70), a.getBounds().getLocation());
        assertEquals(List.of(a), controller.getSelection().getVertices());
        assertEquals("Activity", a.getSymbol().getTitle());
        assertTrue(a.isOwningSymbol());

        drag(100, 100, 130, 110);
        assertEquals(new Point(70, 80), a.getBounds().getLocation());

        MTCompleteVertex b = controller.addSymbol(types.getSymbolVariant("END_EVENT"), new Point(400, 100));
        controller.addRelation(a, b, types.getEdgeType("FLOW"));
        controller.select(List.of(a, b), List.of());
        controller.copy();
        assertTrue(controller.canPaste());

        MTCompleteModel second = store.getCurrentWorkspace().createModel(types.getModelType("PROCESS_MODEL"), "Second");
        shell.openView(second).getController().paste();
        assertEquals(List.of(a.getSymbol(), b.getSymbol()), List.of(second.getVertices().get(0).getSymbol(), second.getVertices().get(1).getSymbol()));
        assertEquals(1, second.getEdges().size());

        controller.cut();
        assertTrue(model.getVertices().isEmpty() && model.getEdges().isEmpty());

        int[][] steps = {{2, 1}, {2, 0}, {1, 0}, {1, 0}, {0, 0}};
        for (int[] step : steps) {
            controller.undo();
            assertEquals(step[0], model.getVertices().size());
            assertEquals(step[1], model.getEdges().size());
        }
        assertFalse(controller.canUndo());
        for (int i = 0; i < 4; i++) {
            controller.redo();
        }
        assertEquals(new Point(70, 80), model.getVertices().get(0).getBounds().getLocation());
        assertEquals(1, model.getEdges().size());

        controller.reload();
        MTStore reopened = new MTStore(dir.resolve("repository.xml").toFile(), true, "tester");
        MTCompleteModel again = reopened.getCurrentWorkspace().findModel(model.getUUID());
        assertEquals(2, again.getVertices().size());
        assertEquals(1, again.getEdges().size());
    }

    @Test
    void undoOfAPlacementTakesTheNewObjectAway() {
        controller.addSymbol(types.getSymbolVariant("ACTIVITY"), new Point(100, 100));
        controller.undo();
        assertTrue(store.getCurrentWorkspace().getSymbols().isEmpty());
        controller.redo();
        assertEquals(1, store.getCurrentWorkspace().getSymbols().size());
        assertNull(controller.getPlacingSymbol());
    }

    private List<AbstractButton> buttons() {
        JToolBar toolbar = (JToolBar) view.getComponent(0);
        return Arrays.stream(toolbar.getComponents()).filter(c -> c instanceof AbstractButton).map(c -> (AbstractButton) c).collect(Collectors.toList());
    }

    private AbstractButton button(String tooltip) {
        return buttons().stream().filter(b -> b.getToolTipText() != null && b.getToolTipText().startsWith(tooltip)).findFirst().get();
    }

    @Test
    void theToolbarHoldsTheFunctionsRelationToolsAndPaletteAndFollowsTheEditorsState() throws Exception {
        for (String tip : List.of("Refresh from database", "Share model", "Remove selected objects", "Copy", "Cut", "Paste", "Undo", "Redo",
                "Quick draw", "View settings", "Zoom")) {
            button(tip);
        }
        List<UIDropDownButton> dropDowns = buttons().stream().filter(b -> b instanceof UIDropDownButton).map(b -> (UIDropDownButton) b).collect(Collectors.toList());
        assertEquals(2, dropDowns.get(0).getPopupMenu().getComponentCount(), "the two relation routers");
        assertEquals(List.of("Activity", "Subprocess", "Decision"), Arrays.stream(dropDowns.get(1).getPopupMenu().getComponents())
                .map(c -> ((AbstractButton) c).getText()).collect(Collectors.toList()));

        assertFalse(button("Copy").isEnabled());
        assertFalse(button("Undo").isEnabled());
        ((AbstractButton) dropDowns.get(1).getPopupMenu().getComponent(2)).doClick();
        MTCompleteVertex decision = controller.addSymbol(controller.getPlacingSymbol(), new Point(100, 100));
        assertEquals("DECISION", decision.getSymbol().getVariant().getID());
        assertTrue(button("Copy").isEnabled());
        assertTrue(button("Undo").isEnabled());
        button("Copy").doClick();
        for (int i = 0; i < 50 && !button("Paste").isEnabled(); i++) {
            Thread.sleep(100);
        }
        assertTrue(button("Paste").isEnabled());
        button("Quick draw").doClick();
        assertTrue(controller.isQuickDrawEnabled() && button("Quick draw").isSelected());

        store.getRepositoryConnection().setStringProperty("configuration.centerCenterRelations", "false");
        view = shell.openView(store.getCurrentWorkspace().createModel(model.getType(), "Other"));
        assertEquals(dropDowns.size() - 1, buttons().stream().filter(b -> b instanceof UIDropDownButton).count(), "one relation tool");
    }

    private void key(int code, int modifiers) {
        JComponent canvas = view.getCanvas();
        canvas.getKeyListeners()[0].keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    void theShownKeysRunTheirCommands() {
        MTCompleteVertex v = controller.addSymbol(types.getSymbolVariant("ACTIVITY"), new Point(100, 100));
        key(KeyEvent.VK_DELETE, 0);
        assertTrue(model.getVertices().isEmpty());
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(v.getSymbol(), model.getVertices().get(0).getSymbol());
        key(KeyEvent.VK_5, 0);
        assertEquals("NOTE", controller.getPlacingSymbol().getID());
        key(KeyEvent.VK_ESCAPE, 0);
        assertFalse(controller.isPlacingRelation() || controller.getPlacingSymbol() != null);
    }

    @Test
    void theOpenModelsComeBackAfterARestartWhenThePreferenceIsOn() throws Exception {
        ApplicationProfileDudemeister.instance().setSaveSession(true);
        shell.close();
        shell = new ShellImpl(new MTStore(dir.resolve("repository.xml").toFile(), true, "tester"));
        shell.reopenModels();
        assertEquals(model, shell.getBinder().getSelectedPage().getContent());

        ApplicationProfileDudemeister.instance().setSaveSession(false);
        shell.close();
        shell = new ShellImpl(new MTStore(dir.resolve("repository.xml").toFile(), true, "tester"));
        shell.reopenModels();
        assertTrue(shell.getBinder().getPages().isEmpty());
    }
}
