package se.pelrabex.mt.gui;

import java.util.EventListener;

/** Told of each change of the swimlane settings. */
public interface SwimlaneSettingsListener extends EventListener {

    void swimlaneAdded(SwimlaneSettingsEvent evt);

    void swimlaneRemoved(SwimlaneSettingsEvent evt);

    void swimlaneRelationAdded(SwimlaneSettingsEvent evt);

    void swimlaneRelationRemoved(SwimlaneSettingsEvent evt);
}
