package se.pelrabex.mt.shell.modeling.menu;

import java.awt.Point;
import java.util.List;

import se.pelrabex.extensions.ui.ModelingAction;
import se.pelrabex.extensions.ui.ModelingActionGroup;
import se.pelrabex.extensions.ui.modeling.Selection;

/** The menu of the model itself: copy special and the model's properties. */
public class EmptySelectionContextMenu extends AbstractContextMenu {

    public EmptySelectionContextMenu(Selection selection) {
        super(selection);
    }

    @Override
    public String getTitle() {
        return controller.getModel().getModelData().getTitle();
    }

    @Override
    protected List<ModelingAction> createModelingActionsImpl(Point popupOffset) {
        return List.of(new ModelingActionGroup(buildCopySpecialGroup(), true), createPropertiesAction(true));
    }

    @Override
    protected boolean isBreakdownEnabled() {
        return false;
    }
}
