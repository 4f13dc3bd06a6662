package se.pelrabex.extensions.type;

import java.awt.Color;
import java.util.List;
import java.util.Set;

import se.pelrabex.extensions.store.MTLayerType;

/** A type of model: the symbol types it accepts and its layers, bottom first. */
public class ModelType {

    private final String id;
    private final String name;
    private final Color color;
    private final Set<String> symbolTypeIDs;
    private final List<MTLayerType> layerTypes;
    private final MTLayerType defaultLayerType;

    public ModelType(String id, String name, Color color, Set<String> symbolTypeIDs, List<MTLayerType> layerTypes, MTLayerType defaultLayerType) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.symbolTypeIDs = symbolTypeIDs;
        this.layerTypes = layerTypes;
        this.defaultLayerType = defaultLayerType;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Color getColor() {
        return color;
    }

    public boolean accepts(SymbolType type) {
        return symbolTypeIDs.contains(type.getID());
    }

    public List<MTLayerType> getLayerTypes() {
        return layerTypes;
    }

    public MTLayerType getDefaultLayerType() {
        return defaultLayerType;
    }

    @Override
    public String toString() {
        return name;
    }
}
