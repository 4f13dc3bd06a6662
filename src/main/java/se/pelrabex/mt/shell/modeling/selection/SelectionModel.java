package se.pelrabex.mt.shell.modeling.selection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import se.pelrabex.extensions.ui.modeling.Selection;

/** The current selection of an editor, with listeners told of each change. */
public class SelectionModel {

    private final List<SelectionListener> listeners = new CopyOnWriteArrayList<>();
    private Selection selection = new Selection(List.of(), List.of());

    public Selection getSelection() {
        return selection;
    }

    public void setSelection(Selection selection) {
        this.selection = selection;
        SelectionEvent evt = new SelectionEvent(this);
        listeners.forEach(l -> l.selectionChanged(evt));
    }

    public void addSelectionListener(SelectionListener listener) {
        listeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        listeners.remove(listener);
    }
}
