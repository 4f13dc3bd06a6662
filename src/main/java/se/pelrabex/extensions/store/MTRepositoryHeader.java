package se.pelrabex.extensions.store;

/** What identifies a repository. */
public class MTRepositoryHeader {

    String title;

    public String getTitle() {
        return title;
    }
}
