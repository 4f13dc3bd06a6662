package se.pelrabex.extensions.store.query;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import se.pelrabex.extensions.store.MTLanguage;
import se.pelrabex.extensions.store.MTModel;
import se.pelrabex.extensions.store.MTUserHeader;
import se.pelrabex.extensions.store.MTWorkspace;

/** A query for the models of a workspace, filtered by workflow role and sorted by title. */
public class MTQuery {

    public enum SortColumn {
        TITLE
    }

    private final MTWorkspace workspace;
    private final List<Predicate<MTModel>> filters = new ArrayList<>();
    private Comparator<MTModel> order;
    private List<MTModel> result = new ArrayList<>();

    public MTQuery(MTWorkspace workspace) {
        this.workspace = workspace;
    }

    public MTQuery models() {
        return this;
    }

    public MTQuery selectAll() {
        filters.clear();
        return this;
    }

    /** Models whose maintainers hold the user, or with negate, whose maintainers don't. */
    public MTQuery withMaintainers(boolean negate, MTUserHeader user) {
        filters.add(m -> m.isMaintainer(user) != negate);
        return this;
    }

    public MTQuery withReviewers(boolean negate, MTUserHeader user) {
        filters.add(m -> m.isReviewer(user) != negate);
        return this;
    }

    public MTQuery withApprovers(boolean negate, MTUserHeader user) {
        filters.add(m -> m.isApprover(user) != negate);
        return this;
    }

    public MTQuery sort(SortColumn column, boolean ascending, MTLanguage language, Locale locale) {
        Comparator<MTModel> byTitle = Comparator.comparing(MTModel::getTitle, Collator.getInstance(locale));
        order = ascending ? byTitle : byTitle.reversed();
        return this;
    }

    public MTQuery execute() {
        result = workspace.getModels().stream().filter(m -> filters.stream().allMatch(f -> f.test(m))).collect(Collectors.toList());
        if (order != null) {
            result.sort(order);
        }
        return this;
    }

    public <T> List<T> getHeaderIterator(Class<T> type) {
        return result.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }
}
