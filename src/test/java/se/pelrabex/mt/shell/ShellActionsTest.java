package se.pelrabex.mt.shell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galvovan.publish.RecentPublications;
import galvovan.publish.wizard.PublishDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.pelrabex.extensions.publish.PublishService;
import se.pelrabex.extensions.store.MTCompleteModel;
import se.pelrabex.extensions.store.MTCompleteSymbol;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.extensions.store.MTWorkspace;
import se.pelrabex.extensions.store.TestRepositories;
import se.pelrabex.mt.KeyboardShortcut;
import se.pelrabex.mt.osgi.ShellImpl;

class ShellActionsTest {

    @TempDir
    Path dir;

    @Test
    void modelsExportedAndImportedIntoAFreshRepositoryComeBackWholeAndTwiceDoubleNothing() throws Exception {
        MTStore server = TestRepositories.server(Files.createDirectories(dir.resolve("server")), "anna", xml -> xml);
        File file = dir.resolve("export.xml").toFile();
        server.exportModels(List.of(server.getCurrentWorkspace().findModel(40), server.getCurrentWorkspace().findModel(41)), file);
        MTStore local = TestRepositories.local(dir);
        assertEquals(2, local.importModels(file).size());
        assertEquals(0, local.importModels(file).size());
        Files.writeString(dir.resolve("r.dtd"), "");
        for (String text : List.of("<rss/>", "<!DOCTYPE repository SYSTEM \"r.dtd\"><repository><workspace/></repository>")) {
            Files.writeString(file.toPath(), text);
            assertEquals("Not a repository file", assertThrows(IllegalArgumentException.class, () -> local.importModels(file)).getMessage());
        }

        MTWorkspace ws = new MTStore(dir.resolve("repository.xml").toFile(), true, "tester").getCurrentWorkspace();
        assertEquals(List.of("Delivery", "Order handling"), ws.getModels().stream().map(MTCompleteModel::getTitle).sorted().collect(Collectors.toList()));
        assertEquals(5, ws.getSymbols().size());
        assertEquals(4, ws.getModels().stream().mapToInt(m -> m.getEdges().size()).sum());
        MTCompleteSymbol checkOrder = ws.getSymbols().stream().filter(s -> s.getTitle().equals("Check order")).findFirst().get();
        assertEquals(2, checkOrder.getConnectedDocuments().size());
        assertEquals("2026-12-01", checkOrder.getAttributes(a -> a.getType().getTitle().equals("Due date")).get(0).getData());
        assertEquals(2, checkOrder.findParticipatesInModelIDs().size());
        assertEquals(4, ws.findModel(checkOrder.getHomeModelID()).getVertices().size());
        assertEquals(2, local.getCurrentRepository().findListsFor("ACTIVITY").size());
        assertTrue(ws.getModels().get(0).isMaintainer(local.getCurrentUser()));
    }

    @Test
    void anHtmlPublicationWritesItsPagesAndBecomesARecentPublication() throws Exception {
        TestRepositories.server(dir, "anna", xml -> xml);
        PublishDialog dialog = new PublishDialog(null);
        List<PublishService> services = List.of(dialog.getServices().getModel().getElementAt(0), dialog.getServices().getModel().getElementAt(1));
        assertEquals(List.of("HTML Publish", "Excel Publish"), services.stream().map(PublishService::getName).collect(Collectors.toList()));
        assertFalse(services.get(1).isCreatable());

        File folder = dir.resolve("site").toFile();
        assertNull(dialog.publish(services.get(0), folder, " "));
        dialog.publish(services.get(0), folder, "Orders site").get();
        for (int i = 0; i < 50 && new RecentPublications().getLocations().isEmpty(); i++) {
            SwingUtilities.invokeAndWait(() -> { });
            Thread.sleep(100);
        }
        String index = Files.readString(folder.toPath().resolve("index.html"));
        assertTrue(index.contains("<a href=\"m40.html\">Order handling</a>"), index);
        assertTrue(Files.readString(folder.toPath().resolve("m40.html")).contains("<li>Check order</li>"));
        assertTrue(new File(folder, "m40.png").isFile());
        assertEquals(new File(folder, "index.html").toURI().toURL(), new RecentPublications().getLocations().get(0).getFileURL());
        assertEquals("Orders site", new RecentPublications().getLocations().get(0).getTitle());
    }

    @Test
    void everyActionIsThereAndCreatingIsOffInALockedWorkspace() throws Exception {
        ShellImpl shell = new ShellImpl(TestRepositories.server(dir, "anna", xml -> xml.replace("locked=\"false\"", "locked=\"true\"")));
        ShellActions actions = shell.getShellActions();
        for (DefaultShellActions.ActionID id : DefaultShellActions.ActionID.values()) {
            assertEquals(id != DefaultShellActions.ActionID.NEW_MODEL, actions.getAction(id.name()).isRunnable(), id.name());
        }
        assertTrue(actions.getAction(DefaultShellActions.EXPORT).isRunnable());
        assertFalse(actions.getAction(DefaultShellActions.IMPORT).isRunnable());
        assertEquals(KeyboardShortcut.values().length, DefaultShellActions.createShortcutsTable().getRowCount());
        assertTrue(DefaultShellActions.getSupportInfo().contains("Repository: Server repository (server)\nUser: Anna Berg"));
        shell.close();
    }
}
