package se.pelrabex.extensions.store;

/** A layer of a model type. */
public class MTLayerType {

    private final String id;
    private final String title;

    public MTLayerType(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
