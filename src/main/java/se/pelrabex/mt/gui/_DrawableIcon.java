package se.pelrabex.mt.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

import se.pelrabex.extensions.drawable.Drawable;
import se.pelrabex.extensions.type.ModelType;
import se.pelrabex.extensions.type.SymbolType;
import se.pelrabex.extensions.type.SymbolVariant;

/** An icon drawn from a symbol variant (keeping its proportions) or a model type. */
public class _DrawableIcon implements Icon {

    private final Drawable drawable;
    private final int width;
    private final int height;
    private final double aspect;

    public _DrawableIcon(SymbolVariant variant, int width, int height) {
        this.drawable = variant.getDrawable();
        this.width = width;
        this.height = height;
        this.aspect = variant.getDefaultSize().getWidth() / variant.getDefaultSize().getHeight();
    }

    public _DrawableIcon(SymbolType type, int size) {
        this(type.getVariants().get(0), size, size);
    }

    public _DrawableIcon(ModelType type, int size) {
        this.drawable = new Drawable("rect", type.getColor());
        this.width = size;
        this.height = size;
        this.aspect = 0.8;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        double w = width - 2, h = height - 2;
        if (w / h > aspect) {
            w = h * aspect;
        } else {
            h = w / aspect;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.BLACK);
        drawable.paint(g2, new Rectangle2D.Double(x + (width - w) / 2, y + (height - h) / 2, w, h));
        g2.dispose();
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }
}
