package se.pelrabex.extensions.store;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import se.pelrabex.extensions.drawable.Drawable;

/** An object placed in a model: where, on which layer, and how its symbol and label are shown. */
public class MTCompleteVertex {

    final MTCompleteModel model;
    final long id;
    long symbolID;
    final Rectangle bounds = new Rectangle();
    String layerTypeID;
    Font font = new Font(Font.DIALOG, Font.PLAIN, 12);
    Color color = Color.BLACK;
    boolean translated;
    boolean frozen;
    boolean lockedProportions;
    boolean centerLabel = true;
    boolean holder;
    boolean showLabel = true;

    MTCompleteVertex(MTCompleteModel model, long id, long symbolID) {
        this.model = model;
        this.id = id;
        this.symbolID = symbolID;
    }

    public long getID() {
        return id;
    }

    /** The object, or null when it is no longer in the workspace. */
    public MTCompleteSymbol getSymbol() {
        return model.workspace.findSymbol(symbolID);
    }

    public Rectangle getBounds() {
        return new Rectangle(bounds);
    }

    public void setBounds(Rectangle bounds) {
        this.bounds.setBounds(bounds);
    }

    public Drawable getDrawable() {
        return getSymbol() == null ? null : getSymbol().getVariant().getDrawable();
    }

    public MTLayer getLayer() {
        return new MTLayer(model.getType().getLayerTypes().stream().filter(l -> l.getID().equals(layerTypeID))
                .findFirst().orElse(model.getType().getDefaultLayerType()));
    }

    public void setLayer(MTLayerType layerType) {
        layerTypeID = layerType.getID();
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean isTranslated() {
        return translated;
    }

    public void setTranslated(boolean translated) {
        this.translated = translated;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public boolean isLockedProportions() {
        return lockedProportions;
    }

    public void setLockedProportions(boolean lockedProportions) {
        this.lockedProportions = lockedProportions;
    }

    public boolean isCenterLabel() {
        return centerLabel;
    }

    public void setCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
    }

    public boolean isHolder() {
        return holder;
    }

    public void setHolder(boolean holder) {
        this.holder = holder;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    /** True when this model is the object's home. */
    public boolean isOwningSymbol() {
        return getSymbol() != null && getSymbol().homeModelID == model.getID();
    }
}
