package se.pelrabex.extensions.store;

/** A language that the repository's texts are written in. */
public class MTLanguage {

    long id;
    String code;
    String title;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }
}
