package se.pelrabex.extensions.store;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extender.ExtensionsHelperImpl;
import se.pelrabex.extensions.type.ModelType;

/** What identifies a model and what lists show of it. */
public class MTModelHeader {

    long id;
    String uuid;
    String title;
    String prefix;
    String typeID;
    WorkflowState workflowState = WorkflowState.EDITABLE;

    public long getID() {
        return id;
    }

    public String getUUID() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getTypeID() {
        return typeID;
    }

    public ModelType getType() {
        return new ExtensionsHelperImpl(ExtensionFramework.getContext()).getModelType(typeID);
    }

    public WorkflowState getWorkflowState() {
        return workflowState;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MTModelHeader && ((MTModelHeader) obj).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return title;
    }
}
