package se.pelrabex.extensions.store.event;

import se.pelrabex.extensions.store.MTModel;
import se.pelrabex.extensions.store.MTRepository;
import se.pelrabex.extensions.store.MTWorkspace;
import se.pelrabex.extensions.type.ModelType;

/** Told when a model moves in its workflow or is removed. */
public interface MTModelStoreListener {

    void revisionChanged(MTModel model, MTWorkspace workspace, MTRepository repo);

    void revisionCreated(MTModel model, MTWorkspace workspace, MTRepository repo);

    void revisionLocked(MTModel model, MTWorkspace workspace, MTRepository repo);

    void modelRemoved(String modelUUID, ModelType type, MTWorkspace workspace, MTRepository repo);
}
