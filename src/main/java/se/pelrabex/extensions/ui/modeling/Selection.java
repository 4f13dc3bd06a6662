package se.pelrabex.extensions.ui.modeling;

import java.util.ArrayList;
import java.util.List;

import se.pelrabex.extensions.store.MTCompleteEdge;
import se.pelrabex.extensions.store.MTCompleteVertex;

/** The vertices and edges selected in a model. */
public class Selection {

    private final List<MTCompleteVertex> vertices;
    private final List<MTCompleteEdge> edges;

    public Selection(List<MTCompleteVertex> vertices, List<MTCompleteEdge> edges) {
        this.vertices = new ArrayList<>(vertices);
        this.edges = new ArrayList<>(edges);
    }

    public boolean isEmpty() {
        return vertices.isEmpty() && edges.isEmpty();
    }

    public boolean isSingleVertexSelection() {
        return vertices.size() == 1 && edges.isEmpty();
    }

    public boolean isSingleEdgeSelection() {
        return edges.size() == 1 && vertices.isEmpty();
    }

    public boolean isMultipleSelection() {
        return vertices.size() + edges.size() > 1;
    }

    public List<MTCompleteVertex> getVertices() {
        return new ArrayList<>(vertices);
    }

    public List<MTCompleteEdge> getEdges() {
        return new ArrayList<>(edges);
    }

    public boolean contains(Object item) {
        return vertices.contains(item) || edges.contains(item);
    }
}
