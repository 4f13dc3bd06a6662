package se.pelrabex.extensions.store;

/** What identifies a workspace of a repository. */
public class MTWorkspaceHeader {

    long id;
    String title;
    boolean locked;

    public long getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLocked() {
        return locked;
    }
}
