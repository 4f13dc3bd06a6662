package se.pelrabex.extensions.store;

/** The value of an attribute of a model or an object. */
public class MTAttribute {

    final MTAttributeTypeHeader type;
    final String data;

    public MTAttribute(MTAttributeTypeHeader type, String data) {
        this.type = type;
        this.data = data;
    }

    public MTAttributeTypeHeader getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public boolean isEmpty() {
        return data == null || data.trim().isEmpty();
    }
}
