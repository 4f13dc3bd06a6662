package galvovan.publish;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.store.connection.MTRepositoryConnection;

/** The places where the workspace was published, newest first, in the connection's "recentPublications" property. */
public class RecentPublications {

    private static final String PROPERTY = "recentPublications";
    private static final int MAX_COUNT = 10;

    private MTRepositoryConnection connection = ExtensionFramework.getStore().getRepositoryConnection();

    public List<PublicationLocation> getLocations() {
        List<PublicationLocation> result = new ArrayList<>();
        String value = connection.getStringProperty(PROPERTY);
        for (String line : value == null || value.isEmpty() ? new String[0] : value.split("\n")) {
            String[] f = line.split("\t", -1);
            result.add(new PublicationLocation(f[0], url(f[1]), url(f[2])));
        }
        return result;
    }

    /** Adds the location first; an older entry for the same place goes. */
    public void addLocation(PublicationLocation location) {
        List<PublicationLocation> locations = getLocations();
        locations.removeIf(l -> String.valueOf(l.getFileURL()).equals(String.valueOf(location.getFileURL())));
        locations.add(0, location);
        connection.setStringProperty(PROPERTY, locations.stream().limit(MAX_COUNT).map(l -> l.getTitle() + "\t"
                + (l.getBrowserURL() == null ? "" : l.getBrowserURL()) + "\t" + l.getFileURL()).collect(Collectors.joining("\n")));
    }

    public void clearLocations() {
        connection.setStringProperty(PROPERTY, "");
    }

    public void dispose() {
        connection = null;
    }

    private static URL url(String address) {
        try {
            return address.isEmpty() ? null : new URL(address);
        } catch (MalformedURLException ex) {
            return null;
        }
    }

    /** A place of a publication: its title, the address to browse it at (or null), and its file. */
    public static class PublicationLocation {
        private final String title;
        private final URL browserURL;
        private final URL fileURL;

        public PublicationLocation(String title, URL browserURL, URL fileURL) {
            this.title = title;
            this.browserURL = browserURL;
            this.fileURL = fileURL;
        }

        public String getTitle() {
            return title;
        }

        public URL getBrowserURL() {
            return browserURL;
        }

        public URL getFileURL() {
            return fileURL;
        }
    }
}
