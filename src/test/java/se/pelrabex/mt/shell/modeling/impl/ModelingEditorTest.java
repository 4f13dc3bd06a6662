package se.pelrabex.mt.shell.modeling.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComponent;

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

        mouse(view.getCanvas(), MouseEvent.MOUSE_PRESSED, 100, 100);
        mouse(view.getCanvas(), MouseEvent.MOUSE_DRAGGED, 130, 110);
        mouse(view.getCanvas(), MouseEvent.MOUSE_RELEASED, 130, 110);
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
}
