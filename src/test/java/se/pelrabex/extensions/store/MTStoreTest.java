package se.pelrabex.extensions.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extender.ExtensionsHelperImpl;
import se.pelrabex.extensions.store.query.MTQuery;

class MTStoreTest {

    @TempDir
    Path dir;

    @Test
    void aRepositoryWrittenAndReopenedHoldsTheSameContent() throws Exception {
        MTStore store = TestRepositories.local(dir);
        ExtensionsHelperImpl helper = new ExtensionsHelperImpl(ExtensionFramework.getContext());
        MTWorkspace ws = store.getCurrentWorkspace();
        MTCompleteModel model = ws.createModel(helper.getModelType("PROCESS_MODEL"), "Orders");
        MTCompleteSymbol a = ws.createSymbol(helper.getSymbolVariant("ACTIVITY"), "Check", model);
        MTCompleteSymbol b = ws.createSymbol(helper.getSymbolVariant("END_EVENT"), "Done", model);
        MTCompleteVertex va = model.addVertex(a, 10, 20);
        va.setFrozen(true);
        va.setColor(Color.RED);
        MTCompleteEdge edge = model.addEdge("FLOW", va, model.addVertex(b, 200, 20), "r");
        edge.setHideArrows(true);
        a.addBreakdown(model);
        store.save();

        MTStore reopened = new MTStore(dir.resolve("repository.xml").toFile(), true, "tester");
        MTCompleteModel again = reopened.getCurrentWorkspace().findModel(model.getUUID());
        assertEquals("Orders", again.getTitle());
        MTCompleteVertex v = again.getVertices().get(0);
        assertEquals(new Rectangle(10, 20, 120, 60), v.getBounds());
        assertTrue(v.isFrozen() && v.isOwningSymbol());
        assertEquals(Color.RED, v.getColor());
        assertEquals("Check", v.getSymbol().getTitle());
        assertEquals(List.of(model), v.getSymbol().getBreakdowns());
        MTCompleteEdge e = again.getEdges().get(0);
        assertTrue(e.isHideArrows());
        assertEquals(b.getID(), e.getToSymbolID());
        assertEquals("tester", reopened.getCurrentUser().getLogin());
    }

    @Test
    void roleQueriesSelectTheUsersModelsInTitleOrder() throws Exception {
        MTStore store = TestRepositories.server(dir, "anna", xml -> xml);
        MTUserHeader anna = store.getCurrentUser();
        assertEquals(List.of("Complaints", "Order handling", "Organization"), titles(store.getCurrentWorkspace().createQuery().models().selectAll()
                .withMaintainers(false, anna).sort(MTQuery.SortColumn.TITLE, true, store.getCurrentLanguage(), Locale.ENGLISH)));
        assertEquals(List.of("Delivery", "Billing"), titles(store.getCurrentWorkspace().createQuery().models().selectAll()
                .withMaintainers(true, anna).sort(MTQuery.SortColumn.TITLE, false, store.getCurrentLanguage(), Locale.ENGLISH)));
        assertEquals(List.of("Delivery"), titles(store.getCurrentWorkspace().createQuery().models().selectAll().withReviewers(false, anna)));
        assertEquals(List.of("Billing"), titles(store.getCurrentWorkspace().createQuery().models().selectAll().withApprovers(false, anna)));
    }

    private static List<String> titles(MTQuery query) {
        return query.execute().getHeaderIterator(MTModelHeader.class).stream().map(MTModelHeader::getTitle).collect(Collectors.toList());
    }
}
