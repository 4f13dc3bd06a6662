package se.pelrabex.extensions.ui;

import java.util.Optional;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import se.pelrabex.extensions.store.MTLanguage;

/** A page of the shell's binder; its content is what it shows, e.g. a model's header. */
public interface Page {

    Optional getTag();

    boolean canClose();

    void dispose();

    JComponent getComponent();

    boolean isSaved();

    Callable getSaveCallable();

    String getTitle();

    Icon getIcon(int dimension);

    /** Told when the page's title or icon changes. */
    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);

    Object getContent();

    void setLanguage(MTLanguage language);
}
