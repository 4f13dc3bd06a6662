package se.pelrabex.mt.shell.modeling.selection;

import java.util.EventObject;

import se.pelrabex.extensions.ui.modeling.Selection;

public class SelectionEvent extends EventObject {

    private final Selection selection;

    public SelectionEvent(Object source, Selection selection) {
        super(source);
        this.selection = selection;
    }

    public Selection getSelection() {
        return selection;
    }
}
