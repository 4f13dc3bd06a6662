package se.pelrabex.mt.shell.modeling.menu;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import se.pelrabex.extensions.documents.Document;
import se.pelrabex.extensions.store.MTAccessException;
import se.pelrabex.extensions.store.MTCompleteSymbol;
import se.pelrabex.extensions.store.MTCompleteVertex;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.ui.ModelingAction;
import se.pelrabex.extensions.ui.ModelingActionGroup;
import se.pelrabex.extensions.ui.modeling.Selection;

/** The menu of an object. */
public class SingleVertexSelectionContextMenu extends AbstractContextMenu {

    public SingleVertexSelectionContextMenu(Selection selection) {
        super(selection);
    }

    private MTCompleteVertex vertex() {
        return selection.getVertices().get(0);
    }

    @Override
    public String getTitle() {
        return vertex().getSymbol().getTitle();
    }

    @Override
    protected List<ModelingAction> createModelingActionsImpl(Point popupOffset) {
        MTCompleteSymbol symbol = vertex().getSymbol();
        List<ModelingAction> result = new ArrayList<>();
        result.add(new ModelingActionGroup(buildCopyPasteGroup(editable), true));
        result.add(createEditLabelAction(popupOffset, editable && symbol.getEditState().isEditable()));
        result.add(new ModelingActionGroup(buildAppearanceActions(), true));
        result.add(new ModelingActionGroup(buildPlacementActions(), true));
        List<ModelingAction> breakdowns = new ArrayList<>();
        for (MTModelHeader model : symbol.getBreakdowns()) {
            breakdowns.add(createModelBreakdownAction(vertex(), model, editable));
        }
        breakdowns.add(createNewBreakdownAction(editable));
        result.add(new ModelingActionGroup(breakdowns, true));
        List<ModelingAction> open = new ArrayList<>();
        for (Document document : symbol.getConnectedDocuments()) {
            open.add(createOpenAction(document));
        }
        try {
            for (MTModelHeader model : controller.getShell().getStore().getModelStore().findModelHeaders(new ArrayList<>(symbol.findParticipatesInModelIDs().keySet()))) {
                if (!model.equals(controller.getModel().getModelData())) {
                    open.add(createOpenAction(model));
                }
            }
        } catch (MTAccessException ex) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, null, ex);
        }
        result.add(new ModelingActionGroup(open, true));
        result.add(createPropertiesAction(true));
        return result;
    }

    @Override
    protected boolean isBreakdownEnabled() {
        return true;
    }
}
