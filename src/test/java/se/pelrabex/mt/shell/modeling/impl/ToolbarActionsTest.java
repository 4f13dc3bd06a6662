package se.pelrabex.mt.shell.modeling.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galvovan.ApplicationProfileDudemeister;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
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

class ToolbarActionsTest {

    @TempDir
    Path dir;
    MTStore store;
    ShellImpl shell;
    MTCompleteModel model;
    DefaultModelingView view;

    @BeforeEach
    void open() throws Exception {
        store = TestRepositories.local(dir);
        shell = new ShellImpl(store);
        model = store.getCurrentWorkspace().createModel(new ExtensionsHelperImpl(ExtensionFramework.getContext()).getModelType("PROCESS_MODEL"), "Orders");
        view = shell.openView(model);
    }

    @AfterEach
    void close() {
        shell.close();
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
        MTCompleteVertex decision = view.getController().addSymbol(view.getController().getPlacingSymbol(), new Point(100, 100));
        assertEquals("DECISION", decision.getSymbol().getVariant().getID());
        assertTrue(button("Copy").isEnabled());
        assertTrue(button("Undo").isEnabled());
        button("Copy").doClick();
        for (int i = 0; i < 50 && !button("Paste").isEnabled(); i++) {
            Thread.sleep(100);
        }
        assertTrue(button("Paste").isEnabled());
        button("Quick draw").doClick();
        assertTrue(view.getController().isQuickDrawEnabled() && button("Quick draw").isSelected());

        store.getRepositoryConnection().setStringProperty("configuration.centerCenterRelations", "false");
        view = shell.openView(store.getCurrentWorkspace().createModel(model.getType(), "Other"));
        assertEquals(dropDowns.size() - 1, buttons().stream().filter(b -> b instanceof UIDropDownButton).count(), "one relation tool");
    }

    private void key(int code, int modifiers) {
        Component canvas = view.getCanvas();
        canvas.getKeyListeners()[0].keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    void theShownKeysRunTheirCommands() {
        MTCompleteVertex v = view.getController().addSymbol(new ExtensionsHelperImpl(ExtensionFramework.getContext())
                .getSymbolVariant("ACTIVITY"), new Point(100, 100));
        key(KeyEvent.VK_DELETE, 0);
        assertTrue(model.getVertices().isEmpty());
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(v.getSymbol(), model.getVertices().get(0).getSymbol());
        key(KeyEvent.VK_5, 0);
        assertEquals("NOTE", view.getController().getPlacingSymbol().getID());
        key(KeyEvent.VK_ESCAPE, 0);
        assertFalse(view.getController().isPlacingRelation() || view.getController().getPlacingSymbol() != null);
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
