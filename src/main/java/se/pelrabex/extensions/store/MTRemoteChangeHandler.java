package se.pelrabex.extensions.store;

/** Handles changes that other users make to a shared repository; a local repository has none. */
public interface MTRemoteChangeHandler {
}
