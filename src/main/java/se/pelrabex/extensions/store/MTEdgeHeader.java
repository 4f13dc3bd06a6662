package se.pelrabex.extensions.store;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extender.ExtensionsHelperImpl;
import se.pelrabex.extensions.type.EdgeType;

/** A relation between two vertices of a model. */
public class MTEdgeHeader {

    final long id;
    String typeID;
    MTCompleteVertex from;
    MTCompleteVertex to;

    MTEdgeHeader(long id, String typeID, MTCompleteVertex from, MTCompleteVertex to) {
        this.id = id;
        this.typeID = typeID;
        this.from = from;
        this.to = to;
    }

    public long getID() {
        return id;
    }

    public String getTypeID() {
        return typeID;
    }

    public EdgeType getType() {
        return new ExtensionsHelperImpl(ExtensionFramework.getContext()).getEdgeType(typeID);
    }

    public void setType(EdgeType type) {
        typeID = type.getID();
    }

    public MTCompleteVertex getFrom() {
        return from;
    }

    public MTCompleteVertex getTo() {
        return to;
    }

    public long getFromSymbolID() {
        return from.symbolID;
    }

    public long getToSymbolID() {
        return to.symbolID;
    }
}
