package se.pelrabex.extensions.store.connection;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;

/** The string properties kept in the repository, with listeners told of each change. */
public class MTRepositoryConnection {

    private final Map<String, String> properties;
    private final Runnable saver;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    public MTRepositoryConnection(Map<String, String> properties, Runnable saver) {
        this.properties = properties;
        this.saver = saver;
    }

    public synchronized String getStringProperty(String name) {
        return properties.get(name);
    }

    public void setStringProperty(String name, String value) {
        String old;
        synchronized (this) {
            old = value == null ? properties.remove(name) : properties.put(name, value);
        }
        saver.run();
        support.firePropertyChange(name, old, value);
    }

    public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
        support.addPropertyChangeListener(name, listener);
    }

    public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
        support.removePropertyChangeListener(name, listener);
    }
}
