package se.pelrabex.extensions.documents;

import se.pelrabex.extensions.store.MTDocumentHeader;

/** A connected document and the address where it is kept. */
public class Document extends MTDocumentHeader {

    private final String url;

    public Document(long id, String title, String url) {
        super(id, title);
        this.url = url;
    }

    public String getURL() {
        return url;
    }
}
