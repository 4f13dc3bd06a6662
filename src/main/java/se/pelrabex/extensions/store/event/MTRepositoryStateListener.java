package se.pelrabex.extensions.store.event;

import se.pelrabex.extensions.store.MTRepositoryHeader;
import se.pelrabex.extensions.store.MTWorkspaceHeader;

/** Told when a repository is opened and before it is closed. */
public interface MTRepositoryStateListener {

    void repositoryClosing(MTRepositoryHeader repository, MTWorkspaceHeader workspace);

    void repositoryOpened(MTRepositoryHeader repository, MTWorkspaceHeader workspace);
}
