package galvovan;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/** Properties of the running application, such as "deactivatedDecorators", with listeners told of each change. */
public class ApplicationProperties {

    private static final Map<String, Object> properties = new HashMap<>();
    private static final PropertyChangeSupport support = new PropertyChangeSupport(ApplicationProperties.class);

    private ApplicationProperties() {
    }

    public static synchronized Object getProperty(String name) {
        return properties.get(name);
    }

    public static void setProperty(String name, Object value) {
        Object old;
        synchronized (ApplicationProperties.class) {
            old = properties.put(name, value);
        }
        support.firePropertyChange(name, old, value);
    }

    public static void addPropertyChangeListener(String name, PropertyChangeListener listener) {
        support.addPropertyChangeListener(name, listener);
    }

    public static void removePropertyChangeListener(String name, PropertyChangeListener listener) {
        support.removePropertyChangeListener(name, listener);
    }
}
