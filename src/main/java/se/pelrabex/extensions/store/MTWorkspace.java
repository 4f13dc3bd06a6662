package se.pelrabex.extensions.store;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import se.pelrabex.extensions.store.query.MTQuery;
import se.pelrabex.extensions.type.ModelType;
import se.pelrabex.extensions.type.SymbolVariant;

/** A workspace: its models and the objects that stand in them. */
public class MTWorkspace extends MTWorkspaceHeader {

    final MTRepository repository;
    final List<MTCompleteModel> models = new ArrayList<>();
    final List<MTCompleteSymbol> symbols = new ArrayList<>();

    MTWorkspace(MTRepository repository) {
        this.repository = repository;
    }

    public MTQuery createQuery() {
        return new MTQuery(this);
    }

    public List<MTCompleteModel> getModels() {
        return new ArrayList<>(models);
    }

    public List<MTCompleteSymbol> getSymbols() {
        return new ArrayList<>(symbols);
    }

    public MTCompleteModel findModel(String uuid) {
        return models.stream().filter(m -> m.uuid.equals(uuid)).findFirst().orElse(null);
    }

    public MTCompleteModel findModel(long id) {
        return models.stream().filter(m -> m.id == id).findFirst().orElse(null);
    }

    public MTCompleteSymbol findSymbol(long id) {
        return symbols.stream().filter(s -> s.id == id).findFirst().orElse(null);
    }

    public MTCompleteSymbol findSymbol(String uuid) {
        return symbols.stream().filter(s -> s.uuid.equals(uuid)).findFirst().orElse(null);
    }

    /** The models with the given UUIDs, in the order given; those not found are left out. */
    public List<MTModelHeader> findModelHeadersByUUID(List<String> uuids) {
        return uuids.stream().map(this::findModel).filter(Objects::nonNull).collect(Collectors.toList());
    }

    List<MTModelHeader> findModels(List<Long> ids) {
        return ids.stream().map(this::findModel).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /** A new model in its first revision, maintained by the current user. */
    public MTCompleteModel createModel(ModelType type, String title) {
        MTCompleteModel model = new MTCompleteModel(this);
        model.id = repository.newID();
        model.uuid = UUID.randomUUID().toString();
        model.title = title;
        model.typeID = type.getID();
        model.revisions.add(new MTRevision(1, LocalDate.now().toString()));
        MTUserHeader user = repository.store.getCurrentUser();
        model.maintainers.add(user.getID());
        models.add(model);
        repository.store.save();
        repository.store.getModelStore().fireRolesChanged(model, user);
        return model;
    }

    /** A new object of the variant, at home in the given model. */
    public MTCompleteSymbol createSymbol(SymbolVariant variant, String title, MTModelHeader home) {
        MTCompleteSymbol symbol = new MTCompleteSymbol(this);
        symbol.id = repository.newID();
        symbol.uuid = UUID.randomUUID().toString();
        symbol.title = title;
        symbol.variantID = variant.getID();
        symbol.homeModelID = home == null ? 0 : home.getID();
        symbols.add(symbol);
        return symbol;
    }

    public void removeModel(MTCompleteModel model) {
        models.remove(model);
        for (MTCompleteSymbol symbol : symbols) {
            symbol.breakdownIDs.remove(model.getID());
        }
        repository.store.save();
        repository.store.getModelStore().fireModelRemoved(model);
    }
}
