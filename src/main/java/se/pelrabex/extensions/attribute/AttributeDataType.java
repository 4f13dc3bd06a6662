package se.pelrabex.extensions.attribute;

/** A data type of attribute values, such as a date. */
public class AttributeDataType {

    public static final String DATE = "se.pelrabex.date";

    private final String id;

    public AttributeDataType(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }
}
