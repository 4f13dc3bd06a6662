package se.pelrabex.mt.shell.modeling.menu;

import java.awt.Point;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import se.pelrabex.extensions.ui.ModelingAction;
import se.pelrabex.extensions.ui.ModelingActionGroup;
import se.pelrabex.extensions.ui.modeling.Selection;

/** The menu of several selected items: the copy group, appearance and placement, and arrows when relations are among them. */
public class MultipleSelectionContextMenu extends AbstractContextMenu {

    public MultipleSelectionContextMenu(Selection selection) {
        super(selection);
    }

    @Override
    public String getTitle() {
        return MessageFormat.format(langBundle.getString("ContextMenu.selected"), selection.getVertices().size() + selection.getEdges().size());
    }

    @Override
    protected List<ModelingAction> createModelingActionsImpl(Point popupOffset) {
        List<ModelingAction> result = new ArrayList<>();
        result.add(new ModelingActionGroup(buildCopyPasteGroup(editable), true));
        result.add(new ModelingActionGroup(buildAppearanceActions(), true));
        result.add(new ModelingActionGroup(buildPlacementActions(), true));
        if (!selection.getEdges().isEmpty()) {
            result.add(createShowArrow());
        }
        return result;
    }

    @Override
    protected boolean isBreakdownEnabled() {
        return false;
    }
}
