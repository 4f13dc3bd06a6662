package se.pelrabex.mt.shell.modeling.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galvovan.ApplicationProfileDudemeister;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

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
import se.pelrabex.extensions.store.WorkflowState;
import se.pelrabex.mt.gui.Grid;
import se.pelrabex.mt.osgi.ShellImpl;
import se.pelrabex.mt.shell.modeling.impl.decorators.DecoratorFilter;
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
        store.getModelStore().setWorkflowState(model, WorkflowState.UNDER_REVIEW);
        controller.undo();
        assertEquals(1, model.getEdges().size());
    }

    @Test
    void anObjectIsResizedByItsHandleFreelyOrInProportionAndSetBackToItsDefaultSize() throws Exception {
        MTCompleteVertex a = controller.addSymbol(types.getSymbolVariant("ACTIVITY"), new Point(100, 100));
        drag(160, 130, 200, 200);
        controller.lockProportions();
        drag(200, 200, 280, 200);
        assertEquals(new Dimension(240, 195), a.getBounds().getSize());
        controller.undo();
        assertEquals(new Dimension(160, 130), model.getVertices().get(0).getBounds().getSize());
        MTStore reopened = new MTStore(dir.resolve("repository.xml").toFile(), true, "tester");
        assertEquals(new Dimension(160, 130), reopened.getCurrentWorkspace().findModel(model.getUUID()).getVertices().get(0).getBounds().getSize());
        controller.select(model.getVertices(), List.of());
        controller.setDefaultSize();
        assertEquals(new Dimension(120, 60), model.getVertices().get(0).getBounds().getSize());
    }

    @Test
    void refreshShowsWhatAnotherRunStoredAndClosesAModelThatTheFileNoLongerHolds() throws Exception {
        controller.addSymbol(types.getSymbolVariant("ACTIVITY"), new Point(100, 100));
        MTStore other = new MTStore(dir.resolve("repository.xml").toFile(), true, "bo");
        MTCompleteModel theirs = other.getCurrentWorkspace().findModel(model.getUUID());
        theirs.getVertices().get(0).getSymbol().setTitle("Check");
        theirs.addVertex(other.getCurrentWorkspace().createSymbol(types.getSymbolVariant("END_EVENT"), "Done", theirs), 300, 100);
        other.save();
        controller.reload();
        assertEquals(List.of("Check", "Done"), List.of(model.getVertices().get(0).getSymbol().getTitle(), model.getVertices().get(1).getSymbol().getTitle()));
        other.getCurrentWorkspace().removeModel(theirs);
        controller.reload();
        assertFalse(shell.getBinder().getPages().contains(view));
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
        controller.setQuickDrawEnabled(false);
        button("Quick draw").doClick();
        assertTrue(controller.isQuickDrawEnabled() && button("Quick draw").isSelected());
        key(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK);
        assertFalse(controller.isQuickDrawEnabled() || button("Quick draw").isSelected());
        controller.getDecoratorFilter().setActive(DecoratorFilter.QUICKDRAW, true);
        assertTrue(button("Quick draw").isSelected());
        controller.setQuickDrawEnabled(false);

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
        MTCompleteVertex w = controller.addSymbol(types.getSymbolVariant("ACTIVITY"), new Point(300, 100));
        MTCompleteVertex v = controller.addSymbol(types.getSymbolVariant("ACTIVITY"), new Point(100, 100));
        key(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.VK_RIGHT, 0);
        key(KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(List.of(new Point(60, 71), new Point(260, 71)), List.of(v.getBounds().getLocation(), w.getBounds().getLocation()));
        controller.select(List.of(), List.of());
        key(KeyEvent.VK_LEFT, 0);
        controller.undo();
        assertEquals(new Point(60, 70), model.getVertices().get(1).getBounds().getLocation());
        for (int code : new int[]{KeyEvent.VK_EQUALS, KeyEvent.VK_PLUS, KeyEvent.VK_MINUS}) {
            key(code, InputEvent.CTRL_DOWN_MASK);
        }
        assertEquals(1.25, view.getZoom(), 0.001);
        key(KeyEvent.VK_0, InputEvent.CTRL_DOWN_MASK);
        assertEquals(1, view.getZoom(), 0.001);
        boolean grid = Grid.instance().isOn();
        key(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK);
        assertEquals(!grid, Grid.instance().isOn());
        key(KeyEvent.VK_R, 0);
        assertTrue(controller.isPlacingRelation());
        controller.select(List.of(model.getVertices().get(1)), List.of());
        key(KeyEvent.VK_DELETE, 0);
        assertEquals(1, model.getVertices().size());
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(v.getSymbol(), model.getVertices().get(1).getSymbol());
        key(KeyEvent.VK_5, 0);
        assertEquals("NOTE", controller.getPlacingSymbol().getID());
        key(KeyEvent.VK_ESCAPE, 0);
        assertFalse(controller.isPlacingRelation() || controller.getPlacingSymbol() != null);
    }

    @Test
    void quickDrawPlacesARelatedObjectByKeyAndByArrowEachOneUndoStep() {
        MTCompleteVertex a = controller.addSymbol(types.getSymbolVariant("ACTIVITY"), new Point(100, 100));
        controller.setQuickDrawEnabled(false);
        key(KeyEvent.VK_RIGHT, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        assertEquals(1, model.getVertices().size());
        controller.setQuickDrawEnabled(true);
        key(KeyEvent.VK_RIGHT, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        MTCompleteVertex b = controller.getSelection().getVertices().get(0);
        assertEquals(new Point(220, 70), b.getBounds().getLocation());
        mouse(view.getCanvas(), MouseEvent.MOUSE_PRESSED, 280, 144);
        MTCompleteVertex c = controller.getSelection().getVertices().get(0);
        assertEquals(new Point(220, 190), c.getBounds().getLocation());
        assertEquals(List.of(a, b, b, c), model.getEdges().stream().flatMap(e -> Stream.of(e.getFrom(), e.getTo())).collect(Collectors.toList()));
        assertEquals("FLOW", model.getEdges().get(1).getTypeID());
        controller.undo();
        controller.undo();
        assertEquals(List.of(a.getSymbol()), store.getCurrentWorkspace().getSymbols());
        assertTrue(model.getEdges().isEmpty());

        controller.addSymbol(types.getSymbolVariant("NOTE"), new Point(100, 300));
        key(KeyEvent.VK_UP, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        assertEquals(3, model.getVertices().size());
        assertTrue(model.getEdges().isEmpty());
        controller.setQuickDrawEnabled(false);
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
