package se.pelrabex.extender;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import se.pelrabex.extensions.store.MTStore;

/** A plain registry of the program's services. */
public class ExtensionFramework {

    private static final Map<Class<?>, List<Object>> services = new ConcurrentHashMap<>();
    private static volatile boolean started;
    private static volatile MTStore store;

    public static void start() {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }

    public static <T> void register(Class<T> type, T service) {
        services.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(service);
    }

    public static <T> void unregister(Class<T> type, T service) {
        getServices(type);
        services.get(type).remove(service);
    }

    public static <T> T getService(Class<T> type) {
        List<T> list = getServices(type);
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getServices(Class<T> type) {
        List<Object> list = services.computeIfAbsent(type, t -> {
            List<Object> found = new CopyOnWriteArrayList<>();
            ServiceLoader.load(t).forEach(found::add);
            return found;
        });
        return new ArrayList<>((List<T>) list);
    }

    public static MTStore getStore() {
        return store;
    }

    public static void setStore(MTStore newStore) {
        store = newStore;
    }

    /** The registered services by type, as ExtensionsHelperImpl reads them. */
    public static Map<Class<?>, List<Object>> getContext() {
        return services;
    }
}
