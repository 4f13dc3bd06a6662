package se.pelrabex.extensions.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/** A group of modelling actions: titled, a submenu; untitled, a section; of sub-actions, a drop-down. */
public class ModelingActionGroup extends ModelingAction {

    private final List<ModelingAction> actions = new ArrayList<>();
    private boolean selectWithNumKeys;

    public ModelingActionGroup(boolean enabled) {
        this(null, null, enabled);
    }

    public ModelingActionGroup(List<ModelingAction> actions, boolean enabled) {
        this(enabled);
        this.actions.addAll(actions);
    }

    public ModelingActionGroup(String title, Icon icon, boolean enabled) {
        super(new AbstractAction(title, icon) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // a group is opened, not run
            }
        });
        getAction().setEnabled(enabled);
    }

    public void addModelingAction(ModelingAction action) {
        actions.add(action);
    }

    public List<ModelingAction> getModelingActions() {
        return new ArrayList<>(actions);
    }

    public String getTitle() {
        return (String) getAction().getValue(Action.NAME);
    }

    public void setSelectWithNumKeys(boolean selectWithNumKeys) {
        this.selectWithNumKeys = selectWithNumKeys;
    }

    public boolean isSelectWithNumKeys() {
        return selectWithNumKeys;
    }
}
