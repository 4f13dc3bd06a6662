package se.pelrabex.mt.shell.modeling.impl.decorators;

import galvovan.ApplicationProperties;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Which decorators are on: those not in ApplicationProperties' "deactivatedDecorators"; quick draw starts off. */
public class DecoratorFilter {

    public static final String QUICKDRAW = "quickdraw";
    public static final String EDGE_LABELS = "edgeLabels";

    public List<String> getDecorators() {
        return List.of(QUICKDRAW, EDGE_LABELS);
    }

    @SuppressWarnings("unchecked")
    private Set<String> getDeactivated() {
        Set<String> deactivated = (Set<String>) ApplicationProperties.getProperty("deactivatedDecorators");
        return deactivated == null ? Set.of(QUICKDRAW) : deactivated;
    }

    public boolean isActive(String decorator) {
        return !getDeactivated().contains(decorator);
    }

    public void setActive(String decorator, boolean active) {
        Set<String> deactivated = new HashSet<>(getDeactivated());
        if (active) {
            deactivated.remove(decorator);
        } else {
            deactivated.add(decorator);
        }
        ApplicationProperties.setProperty("deactivatedDecorators", deactivated);
    }
}
