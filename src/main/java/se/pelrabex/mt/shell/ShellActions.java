package se.pelrabex.mt.shell;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import se.pelrabex.extensions.ui.ShellAction;

/** The shell's actions by id. */
public class ShellActions {

    private final Map<String, ShellAction> actions = new LinkedHashMap<>();

    public ShellAction getAction(String id) {
        return actions.get(id);
    }

    public List<ShellAction> getActions() {
        return new ArrayList<>(actions.values());
    }

    protected void put(String id, ShellAction action) {
        actions.put(id, action);
    }
}
