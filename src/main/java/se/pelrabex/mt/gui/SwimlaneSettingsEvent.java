package se.pelrabex.mt.gui;

import java.util.EventObject;

import se.pelrabex.extensions.type.SymbolType;

/** A change of a swimlane or of its relations. */
public class SwimlaneSettingsEvent extends EventObject {

    private final SymbolType swimlane;
    public SwimlaneSettingsEvent(SwimlaneSettingsModel source, SymbolType swimlane) {
        super(source);
        this.swimlane = swimlane;
    }

    public SymbolType getSwimlane() {
        return swimlane;
    }
}
