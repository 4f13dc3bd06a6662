package se.pelrabex.extensions.ui;

/** Told how far a long task has come. */
public interface ProgressCallback {

    void progress(int done, int total);
}
