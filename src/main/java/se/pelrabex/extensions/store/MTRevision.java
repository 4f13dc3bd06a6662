package se.pelrabex.extensions.store;

/** A revision of a model: its number and when it was created. */
public class MTRevision {

    private final int number;
    private final String created;

    public MTRevision(int number, String created) {
        this.number = number;
        this.created = created;
    }

    public int getNumber() {
        return number;
    }

    public String getCreated() {
        return created;
    }

    public boolean isFirst() {
        return number == 1;
    }
}
