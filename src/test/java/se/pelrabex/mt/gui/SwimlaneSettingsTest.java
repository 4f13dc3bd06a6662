package se.pelrabex.mt.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static se.pelrabex.extensions.store.TestRepositories.find;

import java.awt.Component;
import java.awt.Point;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extender.ExtensionsHelperImpl;
import se.pelrabex.extensions.store.MTCompleteEdge;
import se.pelrabex.extensions.store.MTCompleteModel;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.extensions.store.TestRepositories;
import se.pelrabex.mt.osgi.ShellImpl;
import se.pelrabex.mt.settings.ApplicationSettingsDialog;
import se.pelrabex.mt.ui.buttons.UIDropDownButton;

class SwimlaneSettingsTest {

    @TempDir
    Path dir;
    MTStore store;
    ExtensionsHelperImpl types;

    @BeforeEach
    void open() throws Exception {
        store = TestRepositories.server(dir, "anna", xml -> xml);
        types = new ExtensionsHelperImpl(ExtensionFramework.getContext());
    }

    private static List<String> offered(Component panel, String button) {
        UIDropDownButton dropDown = find((java.awt.Container) panel, UIDropDownButton.class).stream().filter(b -> b.getText().equals(button)).findFirst().get();
        return Arrays.stream(dropDown.getPopupMenu().getComponents()).map(c -> ((AbstractButton) c).getText()).collect(Collectors.toList());
    }

    @Test
    void addRelationOffersTheViableTypesAndRelationsAreAddedAndRemoved() {
        SwimlaneSettingsModel model = new SwimlaneSettingsModel();
        SwimlaneSettingPanel panel = new SwimlaneSettingPanel(types.getSymbolType("LANE"), model) {
            @Override
            protected String chooseEdgeType(String fromType, String toType) {
                return "CONTAINS";
            }
        };
        assertEquals(List.of("Decision", "Role", "Organizational unit", "Information", "Note"), offered(panel, "Add relation"));
        store.getRepositoryConnection().setStringProperty("configuration.relationsForced", "true");
        SwimlaneSettingPanel forced = new SwimlaneSettingPanel(types.getSymbolType("LANE"), model);
        assertEquals(List.of("Decision", "Role", "Organizational unit", "Information"), offered(forced, "Add relation"));

        ((AbstractButton) find(panel, UIDropDownButton.class).get(0).getPopupMenu().getComponent(1)).doClick();
        assertEquals("Contains", model.getSwimlane(types.getSymbolType("LANE")).get(types.getSymbolType("ROLE")).getName());
        JList<?> relations = find(panel, JList.class).get(0);
        relations.setSelectedIndex(0);
        find(panel, AbstractButton.class).stream().filter(b -> "Remove relation".equals(b.getText())).findFirst().get().doClick();
        assertFalse(model.getSwimlane(types.getSymbolType("LANE")).containsKey(types.getSymbolType("ACTIVITY")));

        store.getRepositoryConnection().setStringProperty("configuration.swimlaneSettingsEditable", "false");
        assertFalse(find(new SwimlaneSettingPanel(types.getSymbolType("LANE"), model), UIDropDownButton.class).get(0).isVisible());
    }

    @Test
    void theSwimlanesPageAddsAndRemovesSwimlanesAndOkKeepsThem() {
        ApplicationSettingsDialog dialog = new ApplicationSettingsDialog(null);
        find(dialog, AbstractButton.class).stream().filter(b -> "Swimlanes".equals(b.getText())).findFirst().get().doClick();
        assertEquals(1, find(dialog, SwimlaneSettingPanel.class).size());
        List<String> offered = offered(dialog, "Add swimlane");
        assertFalse(offered.contains("Lane"));
        UIDropDownButton add = find(dialog, UIDropDownButton.class).stream().filter(b -> b.getText().equals("Add swimlane")).findFirst().get();
        ((AbstractButton) add.getPopupMenu().getComponent(offered.indexOf("Role"))).doClick();
        ((AbstractButton) add.getPopupMenu().getComponent(offered.indexOf("Organizational unit") - 1)).doClick();
        assertEquals(3, find(dialog, SwimlaneSettingPanel.class).size());
        SwimlaneSettingPanel role = find(dialog, SwimlaneSettingPanel.class).get(1);
        find(role, AbstractButton.class).stream().filter(b -> b.getIcon() != null && b.getText().isEmpty()).findFirst().get().doClick();
        assertEquals(2, find(dialog, SwimlaneSettingPanel.class).size());
        find(dialog, AbstractButton.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get().doClick();
        SwimlaneSettingsModel saved = new SwimlaneSettingsModel();
        assertEquals(List.of("LANE", "UNIT"), saved.getSwimlanes().stream().map(t -> t.getID()).collect(Collectors.toList()));
    }

    @Test
    void anObjectPlacedInALaneGetsItsRelation() {
        ShellImpl shell = new ShellImpl(store);
        MTCompleteModel complaints = store.getCurrentWorkspace().findModel(43);
        shell.openView(complaints).getController().addSymbol(types.getSymbolVariant("ACTIVITY"), new Point(400, 100));
        shell.openView(complaints).getController().addSymbol(types.getSymbolVariant("ACTIVITY"), new Point(400, 400));
        List<MTCompleteEdge> edges = complaints.getEdges();
        assertEquals(1, edges.size());
        assertEquals("PERFORMS", edges.get(0).getTypeID());
        assertEquals(58, edges.get(0).getFrom().getID());
        shell.close();
    }
}
