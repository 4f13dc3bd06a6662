package se.pelrabex.extensions.store;

import java.net.URL;

import se.pelrabex.mt.tools.URLS;

/** A document connected to a model or an object. */
public class MTDocumentHeader {

    private final long id;
    private final String title;

    protected MTDocumentHeader(long id, String title) {
        this.id = id;
        this.title = title;
    }

    public long getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public URL getIcon() {
        return URLS.createURL("icon:t16/document.png");
    }
}
