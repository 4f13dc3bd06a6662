package se.pelrabex.extensions.store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import se.pelrabex.extensions.documents.Document;

/** An object with its home model, breakdowns, attributes and connected documents. */
public class MTCompleteSymbol extends MTSymbolHeader {

    final MTWorkspace workspace;
    String uuid;
    long homeModelID;
    final List<Long> breakdownIDs = new ArrayList<>();
    final List<Document> documents = new ArrayList<>();
    final List<MTAttribute> attributes = new ArrayList<>();

    MTCompleteSymbol(MTWorkspace workspace) {
        this.workspace = workspace;
    }

    public String getUUID() {
        return uuid;
    }

    public long getHomeModelID() {
        return homeModelID;
    }

    public void setHomeModelID(long homeModelID) {
        this.homeModelID = homeModelID;
    }

    public List<MTModelHeader> getBreakdowns() {
        return workspace.findModels(breakdownIDs);
    }

    public void addBreakdown(MTModelHeader model) {
        breakdownIDs.add(model.getID());
    }

    public void removeBreakdown(MTModelHeader model) {
        breakdownIDs.remove(model.getID());
    }

    /** The models that the object stands in; true for its home model. */
    public Map<Long, Boolean> findParticipatesInModelIDs() throws MTAccessException {
        checkAccess();
        Map<Long, Boolean> result = new LinkedHashMap<>();
        for (MTCompleteModel model : workspace.models) {
            if (model.vertices.stream().anyMatch(v -> v.symbolID == id)) {
                result.put(model.getID(), model.getID() == homeModelID);
            }
        }
        return result;
    }

    /** The relations of the object in every model. */
    public List<Long> findEdgeIDs() throws MTAccessException {
        checkAccess();
        return workspace.models.stream().flatMap(m -> m.edges.stream())
                .filter(e -> e.from.symbolID == id || e.to.symbolID == id)
                .map(MTEdgeHeader::getID).collect(Collectors.toList());
    }

    private void checkAccess() throws MTAccessException {
        if (!workspace.symbols.contains(this)) {
            throw new MTAccessException("The object " + title + " is no longer in its workspace");
        }
    }

    public List<Document> getConnectedDocuments() {
        return new ArrayList<>(documents);
    }

    public List<MTAttribute> getAttributes(Predicate<MTAttribute> filter) {
        return attributes.stream().filter(filter).collect(Collectors.toList());
    }

    /** An object may be changed when its workspace isn't locked and its home model is in an editable state. */
    public MTEditState getEditState() {
        MTModelHeader home = workspace.findModel(homeModelID);
        boolean editable = !workspace.isLocked() && (home == null || home.getWorkflowState().isEditable());
        return editable ? MTEditState.EDITABLE : MTEditState.READ_ONLY;
    }
}
