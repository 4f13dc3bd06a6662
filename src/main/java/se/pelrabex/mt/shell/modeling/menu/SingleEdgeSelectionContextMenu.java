package se.pelrabex.mt.shell.modeling.menu;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import se.pelrabex.extensions.store.MTCompleteEdge;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.ui.ModelingAction;
import se.pelrabex.extensions.ui.ModelingActionGroup;
import se.pelrabex.extensions.ui.modeling.Selection;

/** The menu of a relation: how it is drawn, its type, its breakdowns, its two objects, and removing it. */
public class SingleEdgeSelectionContextMenu extends AbstractContextMenu {

    public SingleEdgeSelectionContextMenu(Selection selection) {
        super(selection);
    }

    private MTCompleteEdge edge() {
        return selection.getEdges().get(0);
    }

    @Override
    public String getTitle() {
        return edge().getType().getName();
    }

    @Override
    protected List<ModelingAction> createModelingActionsImpl(Point popupOffset) {
        List<ModelingAction> result = new ArrayList<>();
        result.add(new ModelingActionGroup(List.of(createShowArrow(), createReverse(), new ModelingAction(createLabelRotationToggle()),
                createSwitchEdgeTypeAction()), true));
        List<ModelingAction> breakdowns = new ArrayList<>();
        for (MTModelHeader model : edge().getBreakdowns()) {
            breakdowns.add(createModelBreakdownAction(edge(), model, editable));
        }
        breakdowns.add(createNewBreakdownAction(editable));
        result.add(new ModelingActionGroup(breakdowns, true));
        result.add(new ModelingActionGroup(List.of(createOpenAction(edge().getFrom().getSymbol()), createOpenAction(edge().getTo().getSymbol())), true));
        result.add(createRemoveAction());
        return result;
    }

    @Override
    protected boolean isBreakdownEnabled() {
        return true;
    }
}
