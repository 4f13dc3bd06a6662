package se.pelrabex.mt.shell.modeling.impl;

import java.util.List;

import se.pelrabex.extensions.store.MTCompleteModel;
import se.pelrabex.extensions.store.MTCompleteVertex;
import se.pelrabex.extensions.store.MTLayerType;

/** The editor's model: the model's data and the rules for its labels and layers. */
public class DefaultModelingModel {

    private final MTCompleteModel data;

    public DefaultModelingModel(MTCompleteModel data) {
        this.data = data;
    }

    public MTCompleteModel getModelData() {
        return data;
    }

    public boolean isLabelHideable(MTCompleteVertex vertex) {
        return vertex.getSymbol().getVariant().isLabelHideable();
    }

    public boolean isLabelVisible(MTCompleteVertex vertex) {
        return vertex.isShowLabel() || !isLabelHideable(vertex);
    }

    public List<MTLayerType> getLayerTypes() {
        return data.getType().getLayerTypes();
    }
}
