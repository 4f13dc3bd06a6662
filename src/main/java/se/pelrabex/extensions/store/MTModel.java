package se.pelrabex.extensions.store;

import java.util.ArrayList;
import java.util.List;

/** A model with its revisions and the users in its workflow roles. */
public class MTModel extends MTModelHeader {

    final MTWorkspace workspace;
    final List<MTRevision> revisions = new ArrayList<>();
    final List<Long> maintainers = new ArrayList<>();
    final List<Long> reviewers = new ArrayList<>();
    final List<Long> approvers = new ArrayList<>();

    MTModel(MTWorkspace workspace) {
        this.workspace = workspace;
    }

    public MTWorkspace getWorkspace() {
        return workspace;
    }

    public MTRevision getRevision() {
        return revisions.get(revisions.size() - 1);
    }

    public List<MTRevision> getRevisions() {
        return new ArrayList<>(revisions);
    }

    public boolean isMaintainer(MTUserHeader user) {
        return maintainers.contains(user.getID());
    }

    public boolean isReviewer(MTUserHeader user) {
        return reviewers.contains(user.getID());
    }

    public boolean isApprover(MTUserHeader user) {
        return approvers.contains(user.getID());
    }
}
