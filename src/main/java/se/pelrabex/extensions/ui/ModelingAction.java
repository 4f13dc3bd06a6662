package se.pelrabex.extensions.ui;

import javax.swing.Action;

/** An action of the modelling editor's toolbar or context menu. */
public class ModelingAction {

    private final Action action;

    public ModelingAction(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
