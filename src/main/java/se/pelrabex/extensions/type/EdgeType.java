package se.pelrabex.extensions.type;

import java.util.Set;

/** A type of relation and the pairs of symbol types it is recommended between. */
public class EdgeType {

    private final String id;
    private final String name;
    private final Set<String> fromTypeIDs;
    private final Set<String> toTypeIDs;

    public EdgeType(String id, String name, Set<String> fromTypeIDs, Set<String> toTypeIDs) {
        this.id = id;
        this.name = name;
        this.fromTypeIDs = fromTypeIDs;
        this.toTypeIDs = toTypeIDs;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean joins(String fromTypeID, String toTypeID) {
        return fromTypeIDs.contains(fromTypeID) && toTypeIDs.contains(toTypeID);
    }

    @Override
    public String toString() {
        return name;
    }
}
