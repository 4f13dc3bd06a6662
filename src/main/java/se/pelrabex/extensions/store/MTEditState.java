package se.pelrabex.extensions.store;

/** Whether an object may be changed. */
public enum MTEditState {
    EDITABLE, READ_ONLY;

    public boolean isEditable() {
        return this == EDITABLE;
    }
}
