package se.pelrabex.extensions.store;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import se.pelrabex.extensions.documents.Document;

/** A model with its content: the vertices, the edges, the connected documents and the attributes. */
public class MTCompleteModel extends MTModel {

    final List<MTCompleteVertex> vertices = new ArrayList<>();
    final List<MTCompleteEdge> edges = new ArrayList<>();
    final List<Document> documents = new ArrayList<>();
    final List<MTAttribute> attributes = new ArrayList<>();

    MTCompleteModel(MTWorkspace workspace) {
        super(workspace);
    }

    public List<MTCompleteVertex> getVertices() {
        return new ArrayList<>(vertices);
    }

    public List<MTCompleteEdge> getEdges() {
        return new ArrayList<>(edges);
    }

    public List<Document> getConnectedDocuments() {
        return new ArrayList<>(documents);
    }

    public List<MTAttribute> getAttributes(Predicate<MTAttribute> filter) {
        return attributes.stream().filter(filter).collect(Collectors.toList());
    }

    /** Places an object in the model on its type's default layer. */
    public MTCompleteVertex addVertex(MTCompleteSymbol symbol, int x, int y) {
        MTCompleteVertex vertex = new MTCompleteVertex(this, workspace.repository.newID(), symbol.getID());
        vertex.bounds.setLocation(x, y);
        vertex.bounds.setSize(symbol.getVariant().getDefaultSize());
        vertex.layerTypeID = getType().getDefaultLayerType().getID();
        vertices.add(vertex);
        return vertex;
    }

    public MTCompleteEdge addEdge(String typeID, MTCompleteVertex from, MTCompleteVertex to, String routerID) {
        MTCompleteEdge edge = new MTCompleteEdge(this, workspace.repository.newID(), typeID, from, to);
        edge.routerID = routerID;
        edges.add(edge);
        return edge;
    }

    /** Removes a vertex and the edges that end at it. */
    public void removeVertex(MTCompleteVertex vertex) {
        vertices.remove(vertex);
        edges.removeIf(e -> e.from == vertex || e.to == vertex);
    }

    public void removeEdge(MTCompleteEdge edge) {
        edges.remove(edge);
    }
}
