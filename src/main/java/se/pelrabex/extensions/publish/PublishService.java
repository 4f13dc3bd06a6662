package se.pelrabex.extensions.publish;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;

import se.pelrabex.extensions.ui.ProgressCallback;
import se.pelrabex.extensions.uploadservice.UploadProfile;

/** A way to publish the workspace's models, listed in the publish dialog. */
public interface PublishService {

    MutablePublishProfile createProfile(String name);

    void editProfile(Window parent, MutablePublishProfile profile, Runnable editCallBack);

    String getProfileType();

    String getName();

    Icon getSmallIcon();

    PublishProfile importProfile(File zipFile);

    boolean isCompatible(PublishProfile profile);

    boolean isCreatable();

    boolean isEditable();

    /** Lower first in the publish dialog. */
    int getDisplayPreference();

    /** False, with the reason in the message, when the profile can't be published. */
    boolean validateBeforePublish(PublishProfile profile, InvalidMessage msg, Map<String, Object> session);

    JComponent getPublishSettingsEditor(PublishProfile profile, UploadProfile target, Map<String, Object> properties);

    void publish(PublishProfile profile, UploadProfile target, ProgressCallback progress, Map<String, Object> props,
            boolean notifySubscribers, Map<String, Object> session) throws PublishException, IOException;

    boolean isImportCompatible(File zipFile) throws PublishProfileException;

    void exportProfile(PublishProfile profile, File toFile) throws IOException, PublishProfileException;

    boolean isAlwaysOverwrite(PublishProfile profile);

    /** Why a profile can't be published. */
    class InvalidMessage {
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
