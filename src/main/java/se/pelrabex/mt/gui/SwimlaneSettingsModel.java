package se.pelrabex.mt.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extender.ExtensionsHelperImpl;
import se.pelrabex.extensions.type.EdgeType;
import se.pelrabex.extensions.type.SymbolType;

/**
 * For each swimlane symbol type, the relation type to each object type in its lanes, kept in the repository's
 * "swimlanes" property: a line per swimlane, such as "LANE ACTIVITY=PERFORMS EVENT=CONTAINS".
 */
public class SwimlaneSettingsModel {

    private static final String PROPERTY = "swimlanes";

    private final Map<SymbolType, Map<SymbolType, EdgeType>> swimlanes = new LinkedHashMap<>();
    private final List<SwimlaneSettingsListener> listeners = new CopyOnWriteArrayList<>();

    public SwimlaneSettingsModel() {
        ExtensionsHelperImpl helper = new ExtensionsHelperImpl(ExtensionFramework.getContext());
        String value = ExtensionFramework.getStore().getRepositoryConnection().getStringProperty(PROPERTY);
        for (String line : value == null || value.isBlank() ? new String[0] : value.split("\n")) {
            String[] fields = line.trim().split(" ");
            Map<SymbolType, EdgeType> relations = new LinkedHashMap<>();
            for (int i = 1; i < fields.length; i++) {
                relations.put(helper.getSymbolType(fields[i].split("=")[0]), helper.getEdgeType(fields[i].split("=")[1]));
            }
            swimlanes.put(helper.getSymbolType(fields[0]), relations);
        }
    }

    public List<SymbolType> getSwimlanes() {
        return new ArrayList<>(swimlanes.keySet());
    }

    /** The relation type to each object type in the swimlane's lanes; empty when the type is no swimlane. */
    public Map<SymbolType, EdgeType> getSwimlane(SymbolType swimlane) {
        return Collections.unmodifiableMap(swimlanes.getOrDefault(swimlane, Map.of()));
    }

    public boolean isSwimlane(String typeID) {
        return swimlanes.keySet().stream().anyMatch(t -> t.getID().equals(typeID));
    }

    public void addSwimlane(SymbolType swimlane) {
        swimlanes.put(swimlane, new LinkedHashMap<>());
        fire(swimlane, SwimlaneSettingsListener::swimlaneAdded);
    }

    public void removeSwimlane(SymbolType swimlane) {
        swimlanes.remove(swimlane);
        fire(swimlane, SwimlaneSettingsListener::swimlaneRemoved);
    }

    public void addSwimlaneRelation(SymbolType swimlane, EdgeType edgeType, SymbolType objectType) {
        swimlanes.get(swimlane).put(objectType, edgeType);
        fire(swimlane, SwimlaneSettingsListener::swimlaneRelationAdded);
    }

    public void removeSwimlaneRelation(SymbolType swimlane, SymbolType objectType) {
        swimlanes.get(swimlane).remove(objectType);
        fire(swimlane, SwimlaneSettingsListener::swimlaneRelationRemoved);
    }

    private void fire(SymbolType swimlane, BiConsumer<SwimlaneSettingsListener, SwimlaneSettingsEvent> event) {
        SwimlaneSettingsEvent evt = new SwimlaneSettingsEvent(this, swimlane);
        listeners.forEach(l -> event.accept(l, evt));
    }

    /** Keeps the settings in the repository. */
    public void save() {
        ExtensionFramework.getStore().getRepositoryConnection().setStringProperty(PROPERTY, swimlanes.entrySet().stream()
                .map(s -> s.getKey().getID() + s.getValue().entrySet().stream().map(r -> " " + r.getKey().getID() + "=" + r.getValue().getID())
                .collect(Collectors.joining())).collect(Collectors.joining("\n")));
    }

    public void addSwimlaneSettingsListener(SwimlaneSettingsListener listener) {
        listeners.add(listener);
    }
}
