package se.pelrabex.extensions.store;

/** Where a model is in its workflow. */
public enum WorkflowState {
    EDITABLE, UNDER_REVISION, UNDER_REVIEW, UNDER_APPROVAL, APPROVED;

    public boolean isEditable() {
        return this == EDITABLE || this == UNDER_REVISION;
    }
}
