package se.pelrabex.mt.tools;

/** A version number such as 5.2.0. */
public class Version {

    private final int major;
    private final int minor;

    public Version(String version) {
        String[] parts = version.split("[.-]");
        major = Integer.parseInt(parts[0]);
        minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }
}
