package se.pelrabex.extensions.ui.widgets;

import java.util.List;

/** Receives what was chosen in a chooser dialog. */
public interface ChooserDialogCallback<T> {

    void done(List<T> values);

    void cancelled();
}
