package se.pelrabex.mt.shell.modeling.selection;

import java.util.EventObject;

/** Tells that the selection of its source, a SelectionModel, changed. */
public class SelectionEvent extends EventObject {

    public SelectionEvent(Object source) {
        super(source);
    }
}
