package se.pelrabex.extender;

import java.util.List;
import java.util.Map;

import se.pelrabex.extensions.type.EdgeType;
import se.pelrabex.extensions.type.ModelType;
import se.pelrabex.extensions.type.SymbolType;
import se.pelrabex.extensions.type.SymbolVariant;

/** Finds the registered types by id. */
public class ExtensionsHelperImpl {

    private final Map<Class<?>, List<Object>> context;

    public ExtensionsHelperImpl(Map<Class<?>, List<Object>> context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> list(Class<T> type) {
        return (List<T>) context.getOrDefault(type, List.of());
    }

    public List<ModelType> getModelTypes() {
        return list(ModelType.class);
    }

    public List<SymbolType> getSymbolTypes() {
        return list(SymbolType.class);
    }

    public List<EdgeType> getEdgeTypes() {
        return list(EdgeType.class);
    }

    public ModelType getModelType(String id) {
        return getModelTypes().stream().filter(t -> t.getID().equals(id)).findFirst().orElse(null);
    }

    public SymbolType getSymbolType(String id) {
        return getSymbolTypes().stream().filter(t -> t.getID().equals(id)).findFirst().orElse(null);
    }

    public SymbolVariant getSymbolVariant(String id) {
        return getSymbolTypes().stream().flatMap(t -> t.getVariants().stream()).filter(v -> v.getID().equals(id)).findFirst().orElse(null);
    }

    public EdgeType getEdgeType(String id) {
        return getEdgeTypes().stream().filter(t -> t.getID().equals(id)).findFirst().orElse(null);
    }
}
