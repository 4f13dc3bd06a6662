package se.pelrabex.extensions.publish;

/** A publish profile that its service may change. */
public interface MutablePublishProfile extends PublishProfile {

    void setTitle(String title);
}
