package se.pelrabex.extensions.type;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** A type of object, with its variants; the palette groups the types by their group parent. */
public class SymbolType {

    private final String id;
    private final String name;
    private final String description;
    private final List<SymbolVariant> variants = new ArrayList<>();
    SymbolType groupParent;

    public SymbolType(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SymbolVariant> getVariants() {
        return variants;
    }

    /** The type that this type is grouped under; a type without a group parent is its own. */
    public SymbolType getGroupParent() {
        return groupParent == null ? this : groupParent;
    }

    public Optional<String> getDescription() {
        return Optional.ofNullable(description);
    }

    @Override
    public String toString() {
        return name;
    }
}
