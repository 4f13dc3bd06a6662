package se.pelrabex.mt.shell.modeling.impl;

/** Told when what can be undone or redone changes. */
public interface UndoableStateListener {

    void undoableStateChanged();
}
