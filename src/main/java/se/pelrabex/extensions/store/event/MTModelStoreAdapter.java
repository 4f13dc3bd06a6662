package se.pelrabex.extensions.store.event;

import se.pelrabex.extensions.store.MTModel;
import se.pelrabex.extensions.store.MTRepository;
import se.pelrabex.extensions.store.MTWorkspace;
import se.pelrabex.extensions.type.ModelType;

/** A listener that subclasses override only where they care. */
public abstract class MTModelStoreAdapter implements MTModelStoreListener {

    public void revisionChanged(MTModel model, MTWorkspace workspace, MTRepository repo) {
    }

    public void revisionCreated(MTModel model, MTWorkspace workspace, MTRepository repo) {
    }

    public void revisionLocked(MTModel model, MTWorkspace workspace, MTRepository repo) {
    }

    public void modelRemoved(String modelUUID, ModelType type, MTWorkspace workspace, MTRepository repo) {
    }
}
