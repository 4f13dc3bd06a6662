package se.pelrabex.extensions.store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** A repository: its users, languages, attribute types, lists, workspaces and string properties. */
public class MTRepository extends MTRepositoryHeader {

    final MTStore store;
    long nextID = 1;
    final Map<String, String> properties = new LinkedHashMap<>();
    final List<MTUserHeader> users = new ArrayList<>();
    final List<MTLanguage> languages = new ArrayList<>();
    final List<MTAttributeTypeHeader> attributeTypes = new ArrayList<>();
    final List<MTList> lists = new ArrayList<>();
    final List<MTWorkspace> workspaces = new ArrayList<>();

    MTRepository(MTStore store) {
        this.store = store;
    }

    synchronized long newID() {
        return nextID++;
    }

    public List<MTList> findListsFor(String symbolTypeID) {
        return lists.stream().filter(l -> l.symbolTypeID.equals(symbolTypeID)).collect(Collectors.toList());
    }
}
