package se.pelrabex.extensions.store;

/** A type of attribute: its title, its data type's id and the refinement of that data type. */
public class MTAttributeTypeHeader {

    long id;
    String title;
    String dataType;
    String refinement;

    public long getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDataType() {
        return dataType;
    }

    public String getRefinement() {
        return refinement;
    }
}
