package se.pelrabex.extensions.store;

/** The layer of a model that a vertex lies on. */
public class MTLayer {

    private final MTLayerType layerType;

    public MTLayer(MTLayerType layerType) {
        this.layerType = layerType;
    }

    public MTLayerType getLayerType() {
        return layerType;
    }
}
