package se.pelrabex.extensions.ui;

import java.util.EventObject;

public class BinderEvent extends EventObject {

    private final Page page;

    public BinderEvent(Binder binder, Page page) {
        super(binder);
        this.page = page;
    }

    public Page getPage() {
        return page;
    }
}
