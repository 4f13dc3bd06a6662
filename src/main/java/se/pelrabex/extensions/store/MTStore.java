package se.pelrabex.extensions.store;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import se.pelrabex.extensions.store.connection.MTRepositoryConnection;
import se.pelrabex.extensions.store.event.MTRepositoryStateListener;

/** The store of a repository kept as one XML file. */
public class MTStore {

    private final File file;
    private final boolean local;
    private final MTRepository repository;
    private final MTUserHeader currentUser;
    private final MTModelStore modelStore = new MTModelStore(this);
    private final MTSymbolStore symbolStore = new MTSymbolStore(this);
    private final MTRepositoryConnection connection;
    private final List<MTRepositoryStateListener> stateListeners = new CopyOnWriteArrayList<>();

    /** Opens the repository file, or creates it when it is missing; the user with the login is the current user. */
    public MTStore(File file, boolean local, String userLogin) {
        this.file = file;
        this.local = local;
        repository = file.isFile() ? RepositoryFile.read(this, file) : RepositoryFile.create(this, file.getName());
        MTUserHeader user = repository.users.stream().filter(u -> u.login.equals(userLogin)).findFirst().orElse(null);
        if (user == null) {
            user = new MTUserHeader();
            user.id = repository.newID();
            user.login = userLogin;
            user.firstName = userLogin;
            user.lastName = "";
            repository.users.add(user);
        }
        currentUser = user;
        connection = new MTRepositoryConnection(repository.properties, this::save);
        file.getAbsoluteFile().getParentFile().mkdirs();
        save();
    }

    public MTModelStore getModelStore() {
        return modelStore;
    }

    public MTSymbolStore getSymbolStore() {
        return symbolStore;
    }

    public MTRepository getCurrentRepository() {
        return repository;
    }

    public MTWorkspace getCurrentWorkspace() {
        return repository.workspaces.get(0);
    }

    public MTUserHeader getCurrentUser() {
        return currentUser;
    }

    public MTLanguage getCurrentLanguage() {
        return repository.languages.get(0);
    }

    public boolean isLocal() {
        return local;
    }

    public MTRepositoryConnection getRepositoryConnection() {
        return connection;
    }

    /** Writes the whole repository to its file. */
    public synchronized void save() {
        RepositoryFile.write(repository, file);
    }

    /** Writes the models, with their objects, documents, attributes and lists, to a file in the repository's format. */
    public void exportModels(List<MTCompleteModel> models, File file) {
        RepositoryFile.export(repository, models, file);
    }

    /** Reads such a file into the current workspace; an object or model already there is not doubled. */
    public List<MTCompleteModel> importModels(File file) {
        List<MTCompleteModel> added = RepositoryFile.importInto(getCurrentWorkspace(), file);
        save();
        return added;
    }

    /** The content of a model and of its objects, to be restored by undo and redo. */
    public String snapshot(MTCompleteModel model) {
        return RepositoryFile.snapshot(model);
    }

    public void restore(MTCompleteModel model, String snapshot) {
        RepositoryFile.restore(model, snapshot);
        save();
    }

    /** Reads the model again from the repository file; a model that the file no longer holds is removed. */
    public boolean reload(MTCompleteModel model) {
        MTRepository stored = RepositoryFile.read(this, file);
        repository.nextID = Math.max(repository.nextID, stored.nextID);
        MTCompleteModel again = stored.workspaces.get(0).findModel(model.getUUID());
        if (again == null) {
            getCurrentWorkspace().removeModel(model);
        } else {
            RepositoryFile.restore(model, RepositoryFile.snapshot(again));
        }
        return again != null;
    }

    /** Tells the listeners that the repository closes. */
    public void close() {
        for (MTRepositoryStateListener listener : stateListeners) {
            listener.repositoryClosing(repository, getCurrentWorkspace());
        }
    }

    public void addRepositoryStateListener(MTRepositoryStateListener listener) {
        stateListeners.add(listener);
    }

    public void removeRepositoryStateListener(MTRepositoryStateListener listener) {
        stateListeners.remove(listener);
    }
}
