package se.pelrabex.extensions.attribute;

import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;

/** An attribute value read from its text, with the format that presents it. */
public class PreparedAttribute {

    private final TemporalAccessor value;
    private final DateTimeFormatter format;

    PreparedAttribute(TemporalAccessor value, DateTimeFormatter format) {
        this.value = value;
        this.format = format;
    }

    public String format() {
        return format.format(value);
    }
}
