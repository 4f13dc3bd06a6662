package se.pelrabex.extensions.uploadservice;

import java.io.File;

/** Where a publication goes: a folder. */
public class UploadProfile {

    private final File folder;

    public UploadProfile(File folder) {
        this.folder = folder;
    }

    public File getFolder() {
        return folder;
    }
}
