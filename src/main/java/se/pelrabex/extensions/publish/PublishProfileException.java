package se.pelrabex.extensions.publish;

public class PublishProfileException extends Exception {

    public PublishProfileException(String message) {
        super(message);
    }
}
