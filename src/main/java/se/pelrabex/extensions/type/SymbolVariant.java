package se.pelrabex.extensions.type;

import java.awt.Dimension;

import se.pelrabex.extensions.drawable.Drawable;

/** A variant of a symbol type: its default size and how it is drawn. */
public class SymbolVariant {

    private final String id;
    private final String name;
    private final SymbolType type;
    private final Dimension defaultSize;
    private final Drawable drawable;
    private final boolean labelHideable;

    public SymbolVariant(String id, String name, SymbolType type, Dimension defaultSize, Drawable drawable, boolean labelHideable) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.defaultSize = defaultSize;
        this.drawable = drawable;
        this.labelHideable = labelHideable;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public SymbolType getType() {
        return type;
    }

    public Dimension getDefaultSize() {
        return new Dimension(defaultSize);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public boolean isLabelHideable() {
        return labelHideable;
    }

    @Override
    public String toString() {
        return name;
    }
}
