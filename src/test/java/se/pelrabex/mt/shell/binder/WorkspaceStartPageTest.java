package se.pelrabex.mt.shell.binder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.pelrabex.extensions.store.TestRepositories.find;

import galvovan.publish.RecentPublications;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.store.MTCompleteModel;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.extensions.store.MTWorkspace;
import se.pelrabex.extensions.store.TestRepositories;
import se.pelrabex.extensions.store.WorkflowState;
import se.pelrabex.mt.osgi.ShellImpl;
import se.pelrabex.mt.ui.UIHyperlinkLabel;
import se.pelrabex.mt.ui.dashboard.UIDashboardPanel;

class WorkspaceStartPageTest {

    @TempDir
    Path dir;
    ShellImpl shell;
    WorkspaceStartPage page;

    private void open(MTStore store) {
        shell = new ShellImpl(store);
        page = new WorkspaceStartPage(shell.getShellActions(), shell.getBinder());
        shell.getBinder().addPage(page);
    }

    @AfterEach
    void close() {
        if (shell != null) {
            shell.close();
        }
    }

    private UIDashboardPanel panel(String title) {
        return find(page, UIDashboardPanel.class).stream().filter(p -> find(p, JLabel.class).get(0).getText().equals(title)).findFirst().get();
    }

    private List<String> links(String title) {
        List<String> texts = new ArrayList<>();
        find(panel(title), UIHyperlinkLabel.class).forEach(l -> texts.add(l.getText()));
        return texts;
    }

    static <T> void waitFor(Supplier<T> value, T expected) throws Exception {
        for (int i = 0; i < 50 && !expected.equals(value.get()); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { });
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(expected, value.get());
    }

    @Test
    void onALocalRepositoryTheTopRecentModelsAndPublicationsShow() throws Exception {
        MTStore store = TestRepositories.local(dir);
        open(store);
        List<String> texts = new ArrayList<>();
        find(page, JLabel.class).forEach(l -> texts.add(l.getText()));
        assertTrue(texts.containsAll(List.of("Version 5.2", "tester, Pelrabex", "Repository: repository")), texts.toString());

        MTWorkspace ws = store.getCurrentWorkspace();
        waitFor(() -> links("Recent models"), List.of());
        List<MTCompleteModel> models = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            models.add(ws.createModel(new se.pelrabex.extender.ExtensionsHelperImpl(ExtensionFramework.getContext()).getModelType("PROCESS_MODEL"), "M" + i));
            shell.open(models.get(i - 1));
        }
        waitFor(() -> links("Recent models"), List.of("M7", "M6", "M5", "M4", "M3", "M2"));
        ws.removeModel(models.get(5));
        waitFor(() -> links("Recent models"), List.of("M7", "M5", "M4", "M3", "M2"));
        shell.close();
        open(new MTStore(dir.resolve("repository.xml").toFile(), true, "tester"));
        waitFor(() -> links("Recent models"), List.of("M7", "M5", "M4", "M3", "M2"));
        find(panel("Recent models"), AbstractButton.class).get(0).doClick();
        waitFor(() -> links("Recent models"), List.of());

        RecentPublications publications = new RecentPublications();
        for (int i = 1; i <= 4; i++) {
            publications.addLocation(new RecentPublications.PublicationLocation("P" + i, null, new File(dir.toFile(), "p" + i).toURI().toURL()));
        }
        waitFor(() -> links("Recent publications"), List.of("P4", "P3", "P2"));
        find(panel("Recent publications"), AbstractButton.class).get(0).doClick();
        waitFor(() -> links("Recent publications"), List.of());
    }

    @Test
    void theNewsOfAFeedShowAndAFeedThatCantBeReadOrNamesADtdSaysSo() throws Exception {
        RSSPanel news = new RSSPanel(() -> { });
        news.load(getClass().getResource("/stubs/site/news.xml"));
        waitFor(() -> find(news, UIHyperlinkLabel.class).size(), 2);
        assertEquals("Modeling Tool 5.2 is out", find(news, UIHyperlinkLabel.class).get(0).getText());
        Files.writeString(dir.resolve("dtd.xml"), "<!DOCTYPE rss SYSTEM \"" + Files.writeString(dir.resolve("r.dtd"), "").toUri() + "\"><rss/>");
        for (String feed : List.of("gone.xml", "dtd.xml")) {
            RSSPanel broken = new RSSPanel(() -> { });
            broken.load(dir.resolve(feed).toUri().toURL());
            waitFor(() -> find(broken, JLabel.class).size(), 1);
            assertEquals("The news can't be read just now.", find(broken, JLabel.class).get(0).getText());
        }
    }

    @SuppressWarnings("unchecked")
    private List<String> models(String title) {
        JList<Object> list = (JList<Object>) panel(title).getContent();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            titles.add(list.getModel().getElementAt(i).toString());
        }
        return titles;
    }

    @Test
    void onTheServerTheDashboardsListTheUsersModelsByRoleAndState() throws Exception {
        MTStore store = TestRepositories.server(dir, "anna", xml -> xml);
        open(store);
        waitFor(() -> models("Under maintenance"), List.of("Complaints", "Order handling"));
        assertEquals(List.of("Complaints", "Order handling", "Organization"), models("Maintained by me"));
        waitFor(() -> models("For me to review or approve"), List.of("Billing", "Delivery"));
        assertEquals(List.of("Billing", "Delivery"), models("Reviewed or approved by me"));

        AbstractButton openButton = find(panel("Under maintenance"), AbstractButton.class).stream().filter(b -> "Open".equals(b.getText())).findFirst().get();
        assertFalse(openButton.isEnabled());
        ((JList) panel("Under maintenance").getContent()).setSelectedIndex(1);
        openButton.doClick();
        assertEquals("Order handling", shell.getBinder().getSelectedPage().getTitle());

        store.getModelStore().setWorkflowState(store.getCurrentWorkspace().findModel(40), WorkflowState.UNDER_REVIEW);
        waitFor(() -> models("Under maintenance"), List.of("Complaints"));
    }
}
