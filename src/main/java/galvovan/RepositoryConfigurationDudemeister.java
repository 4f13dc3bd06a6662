package galvovan;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extender.ExtensionsHelperImpl;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.extensions.type.EdgeType;
import se.pelrabex.extensions.type.ModelType;

/** The current repository's configuration: shipped defaults, overridden by its "configuration.x" properties. */
public class RepositoryConfigurationDudemeister {

    private static RepositoryConfigurationDudemeister instance;

    private final Properties defaults = new Properties();

    private RepositoryConfigurationDudemeister() {
        try (InputStream in = getClass().getResourceAsStream("repository-configuration.properties")) {
            defaults.load(in);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static synchronized RepositoryConfigurationDudemeister instance() {
        if (instance == null) {
            instance = new RepositoryConfigurationDudemeister();
        }
        return instance;
    }

    private String get(String name) {
        MTStore store = ExtensionFramework.getStore();
        String value = store == null ? null : store.getRepositoryConnection().getStringProperty("configuration." + name);
        return value != null ? value : defaults.getProperty(name, "");
    }

    private boolean is(String name) {
        return Boolean.parseBoolean(get(name));
    }

    public boolean canEditLabelFonts() {
        return is("labelFonts");
    }

    public boolean isSwimlaneSettingsEditable() {
        return is("swimlaneSettingsEditable");
    }

    public boolean isRelationsForced() {
        return is("relationsForced");
    }

    public boolean isRevisions() {
        return is("revisions");
    }

    public boolean isQuickdraw() {
        return is("quickdraw");
    }

    public boolean isCenterCenterRelations() {
        return is("centerCenterRelations");
    }

    /** The edge types recommended from objects of one symbol type to those of another. */
    public List<EdgeType> getRecommendedRelationsBetween(String fromTypeID, String toTypeID) {
        return helper().getEdgeTypes().stream().filter(t -> t.joins(fromTypeID, toTypeID)).collect(Collectors.toList());
    }

    /** The model types that may be created: those the configuration names, or all. */
    public List<ModelType> getAllowedModels() {
        List<String> allowed = Arrays.asList(get("allowedModels").trim().split("\\s+"));
        return helper().getModelTypes().stream().filter(t -> get("allowedModels").isBlank() || allowed.contains(t.getID()))
                .collect(Collectors.toList());
    }

    private ExtensionsHelperImpl helper() {
        return new ExtensionsHelperImpl(ExtensionFramework.getContext());
    }
}
