package se.pelrabex.extensions.store;

import java.util.ArrayList;
import java.util.List;

/** A relation with how it is drawn and the models it breaks down into. */
public class MTCompleteEdge extends MTEdgeHeader {

    final MTCompleteModel model;
    String routerID;
    boolean hideArrows;
    boolean labelAlongLine;
    final List<Long> breakdownIDs = new ArrayList<>();

    MTCompleteEdge(MTCompleteModel model, long id, String typeID, MTCompleteVertex from, MTCompleteVertex to) {
        super(id, typeID, from, to);
        this.model = model;
    }

    public String getRouterID() {
        return routerID;
    }

    public boolean isHideArrows() {
        return hideArrows;
    }

    public void setHideArrows(boolean hideArrows) {
        this.hideArrows = hideArrows;
    }

    public boolean isLabelAlongLine() {
        return labelAlongLine;
    }

    public void setLabelAlongLine(boolean labelAlongLine) {
        this.labelAlongLine = labelAlongLine;
    }

    public void reverse() {
        MTCompleteVertex old = from;
        from = to;
        to = old;
    }

    public List<MTModelHeader> getBreakdowns() {
        return model.workspace.findModels(breakdownIDs);
    }

    public void addBreakdown(MTModelHeader breakdown) {
        breakdownIDs.add(breakdown.getID());
    }

    public void removeBreakdown(MTModelHeader breakdown) {
        breakdownIDs.remove(breakdown.getID());
    }
}
