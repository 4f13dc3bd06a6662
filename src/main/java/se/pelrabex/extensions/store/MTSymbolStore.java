package se.pelrabex.extensions.store;

import java.util.List;
import java.util.stream.Collectors;

/** Finds objects. */
public class MTSymbolStore {

    private final MTStore store;

    MTSymbolStore(MTStore store) {
        this.store = store;
    }

    public List<MTSymbolHeader> findSymbolHeaders(List<Long> ids) {
        return store.getCurrentWorkspace().symbols.stream().filter(s -> ids.contains(s.id)).collect(Collectors.toList());
    }
}
