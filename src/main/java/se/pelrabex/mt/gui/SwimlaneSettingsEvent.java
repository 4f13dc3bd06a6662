package se.pelrabex.mt.gui;

import java.util.EventObject;

import se.pelrabex.extensions.type.SymbolType;

/** A change of a swimlane, or of its relation to an object type (null for the swimlane itself). */
public class SwimlaneSettingsEvent extends EventObject {

    private final SymbolType swimlane;
    private final SymbolType objectType;

    public SwimlaneSettingsEvent(SwimlaneSettingsModel source, SymbolType swimlane, SymbolType objectType) {
        super(source);
        this.swimlane = swimlane;
        this.objectType = objectType;
    }

    public SymbolType getSwimlane() {
        return swimlane;
    }

    public SymbolType getObjectType() {
        return objectType;
    }
}
