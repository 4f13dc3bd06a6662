package se.pelrabex.extensions.ui;

import java.util.EventListener;

public interface BinderListener extends EventListener {

    void pageOpened(BinderEvent evt);

    void pageSelected(BinderEvent evt);

    void pageClosed(BinderEvent evt);
}
