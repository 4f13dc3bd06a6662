package se.pelrabex.extensions.drawable;

import java.awt.Dimension;

import javax.swing.Icon;

import se.pelrabex.extensions.type.ModelType;
import se.pelrabex.extensions.type.SymbolVariant;
import se.pelrabex.mt.gui._DrawableIcon;

/** Icons drawn from the types. */
public class DrawableIconFactory {

    public Icon createDrawableIcon(SymbolVariant variant, Dimension size) {
        return new _DrawableIcon(variant, size.width, size.height);
    }

    public Icon createDrawableIcon(ModelType modelType, Dimension size) {
        return new _DrawableIcon(modelType, Math.min(size.width, size.height));
    }
}
