package se.pelrabex.extensions.store;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import se.pelrabex.extensions.store.event.MTModelStoreListener;
import se.pelrabex.extensions.store.event.WorkflowRoleListener;

/** Finds models and relations, takes models through their workflow, and tells the listeners. */
public class MTModelStore {

    private final MTStore store;
    private final List<MTModelStoreListener> listeners = new CopyOnWriteArrayList<>();
    private final List<WorkflowRoleListener> roleListeners = new CopyOnWriteArrayList<>();

    MTModelStore(MTStore store) {
        this.store = store;
    }

    public List<MTModelHeader> findModelHeaders(List<Long> ids) {
        return store.getCurrentWorkspace().models.stream().filter(m -> ids.contains(m.id)).collect(Collectors.toList());
    }

    public List<MTEdgeHeader> findEdgeHeaders(List<Long> ids) {
        return store.getCurrentWorkspace().models.stream().flatMap(m -> m.edges.stream())
                .filter(e -> ids.contains(e.id)).collect(Collectors.toList());
    }

    /** Sends the model on in its workflow: for review, for approval, or back to editing. */
    public void setWorkflowState(MTModel model, WorkflowState state) {
        model.workflowState = state;
        store.save();
        listeners.forEach(l -> l.revisionChanged(model, model.workspace, model.workspace.repository));
    }

    /** Approves the model's revision, which locks it. */
    public void lockRevision(MTModel model) {
        model.workflowState = WorkflowState.APPROVED;
        store.save();
        listeners.forEach(l -> l.revisionLocked(model, model.workspace, model.workspace.repository));
    }

    /** Starts a new revision of an approved model. */
    public void createRevision(MTModel model) {
        model.revisions.add(new MTRevision(model.getRevision().getNumber() + 1, LocalDate.now().toString()));
        model.workflowState = WorkflowState.UNDER_REVISION;
        store.save();
        listeners.forEach(l -> l.revisionCreated(model, model.workspace, model.workspace.repository));
    }

    void fireModelRemoved(MTModel model) {
        listeners.forEach(l -> l.modelRemoved(model.uuid, model.getType(), model.workspace, model.workspace.repository));
    }

    void fireRolesChanged(MTModelHeader model, MTUserHeader user) {
        roleListeners.forEach(l -> l.rolesChanged(model, user));
    }

    public void addMTModelStoreListener(MTModelStoreListener listener) {
        listeners.add(listener);
    }

    public void removeMTModelStoreListener(MTModelStoreListener listener) {
        listeners.remove(listener);
    }

    public void addWorkflowRoleListener(WorkflowRoleListener listener) {
        roleListeners.add(listener);
    }

    public void removeWorkflowRoleListener(WorkflowRoleListener listener) {
        roleListeners.remove(listener);
    }
}
