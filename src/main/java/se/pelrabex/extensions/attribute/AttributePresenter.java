package se.pelrabex.extensions.attribute;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;

/** Presents date attributes, kept as ISO dates, in the refinement's pattern or the locale's medium style. */
public class AttributePresenter {

    public boolean isSupported(AttributeDataType dataType) {
        return AttributeDataType.DATE.equals(dataType.getID());
    }

    public PreparedAttribute prepare(String value, String refinement, AttributeDataType dataType, String ownerUUID) {
        DateTimeFormatter format = refinement == null || refinement.isEmpty()
                ? DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(Locale.getDefault())
                : DateTimeFormatter.ofPattern(refinement, Locale.getDefault());
        return new PreparedAttribute(LocalDate.parse(value.trim()), format);
    }

    public String stringPresentation(PreparedAttribute attribute) {
        return attribute.format();
    }
}
