package galvovan.gui.objectinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galvovan.gui.objectinfo.OrderedObjectTabType.TabType;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.pelrabex.extensions.documents.Document;
import se.pelrabex.extensions.store.MTAttributeTypeHeader;
import se.pelrabex.extensions.store.MTCompleteModel;
import se.pelrabex.extensions.store.MTCompleteSymbol;
import se.pelrabex.extensions.store.MTList;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.extensions.store.TestRepositories;
import se.pelrabex.mt.server.Pair;

class ObjectInfoLoaderTest {

    @TempDir
    Path dir;
    MTStore store;
    MTCompleteSymbol checkOrder;

    @BeforeEach
    void open() throws Exception {
        ObjectInfoLoader.clearCache();
        // the object "Invoice" is gone: the relation to it is left out
        store = TestRepositories.server(dir, "anna", xml -> xml.replaceFirst("(?m)^.*id=\"24\".*$", ""));
        checkOrder = store.getCurrentWorkspace().findSymbol(20);
    }

    @Test
    void loadsEveryTabOfAnObject() {
        ObjectInfoLoader loader = new ObjectInfoLoader(store, checkOrder);

        Map<MTModelHeader, Boolean> participates = (Map<MTModelHeader, Boolean>) loader.loadTab(TabType.Participates, true, true);
        assertEquals(List.of("Delivery", "Order handling"), participates.keySet().stream().map(MTModelHeader::getTitle).collect(Collectors.toList()));
        assertEquals(List.of(false, true), new ArrayList<>(participates.values()));
        assertEquals(2, loader.getResultSize());

        Pair<List, Map> relations = (Pair<List, Map>) loader.loadTab(TabType.Relationships, true, true);
        assertEquals(3, relations.getFirst().size());
        assertEquals(4, loader.getResultSize());

        assertEquals(2, ((List<Document>) loader.loadTab(TabType.Documents, true, true)).size());

        Map<MTAttributeTypeHeader, String> descriptions = (Map<MTAttributeTypeHeader, String>) loader.loadTab(TabType.Descriptions, true, true);
        Map<String, String> byTitle = descriptions.entrySet().stream().collect(Collectors.toMap(e -> e.getKey().getTitle(), Map.Entry::getValue));
        assertFalse(byTitle.get("Due date").equals("2026-12-01"));
        assertTrue(byTitle.get("Due date").contains("2026"));
        assertTrue(byTitle.get("Description").startsWith("<p>Checks"));

        List<MTList> lists = (List<MTList>) loader.loadTab(TabType.Lists, true, true);
        assertEquals(List.of("Customer segments", "Priorities"), lists.stream().map(MTList::getTitle).collect(Collectors.toList()));
    }

    @Test
    void limitsParticipationToMaxResultsWhenAsked() {
        for (int i = 0; i < 11; i++) {
            MTCompleteModel model = store.getCurrentWorkspace().createModel(store.getCurrentWorkspace().findModel(40).getType(), "Model " + i);
            model.addVertex(checkOrder, 10, 10);
        }
        ObjectInfoLoader loader = new ObjectInfoLoader(store, checkOrder);
        assertEquals(ObjectInfoLoader.MAX_RESULTS, ((Map) loader.loadTab(TabType.Participates, true, true)).size());
        assertEquals(13, loader.getResultSize());
        assertEquals(13, ((Map) loader.loadTab(TabType.Participates, true, false)).size());
    }
}
