package se.pelrabex.extensions.store;

/** A user of the repository. */
public class MTUserHeader {

    long id;
    String login;
    String firstName;
    String lastName;

    public long getID() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    @Override
    public String toString() {
        return (firstName + " " + lastName).trim();
    }
}
