package se.pelrabex.extensions.store.event;

import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.store.MTUserHeader;

/** Told when a user's workflow roles in a model change. */
public interface WorkflowRoleListener {

    void rolesChanged(MTModelHeader model, MTUserHeader user);
}
