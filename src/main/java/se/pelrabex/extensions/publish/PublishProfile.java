package se.pelrabex.extensions.publish;

/** What a publish service publishes, and how. */
public interface PublishProfile {

    byte[] getProfileData();

    String getDescription();

    String getTitle();

    String getType();
}
