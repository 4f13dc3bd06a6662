package se.pelrabex.mt.shell.modeling.selection;

import java.util.EventListener;

public interface SelectionListener extends EventListener {

    void selectionChanged(SelectionEvent evt);
}
