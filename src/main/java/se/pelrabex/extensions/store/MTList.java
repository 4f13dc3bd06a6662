package se.pelrabex.extensions.store;

/** A list kept in the repository for the objects of a symbol type. */
public class MTList {

    long id;
    String title;
    String symbolTypeID;

    public String getTitle() {
        return title;
    }
}
