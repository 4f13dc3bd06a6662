package se.pelrabex.extensions.store;

/** Thrown when an item can't be read, e.g. because it is no longer in its workspace. */
public class MTAccessException extends Exception {

    public MTAccessException(String message) {
        super(message);
    }
}
