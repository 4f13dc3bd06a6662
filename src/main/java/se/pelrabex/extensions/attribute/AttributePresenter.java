package se.pelrabex.extensions.attribute;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;

/**
 * Presents date attributes: the value is kept as an ISO date (2026-12-01) and shown in the refinement's pattern,
 * or in the medium style of the user's locale when the refinement names none.
 */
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
