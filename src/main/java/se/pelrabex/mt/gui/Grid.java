package se.pelrabex.mt.gui;

/** The grid that the editors show when it is on. */
public class Grid {

    private static final Grid instance = new Grid();

    private boolean on;
    private final int size = 20;

    public static Grid instance() {
        return instance;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public int getSize() {
        return size;
    }

    /** The grid line nearest to the value. */
    public int snap(int value) {
        return Math.round(value / (float) size) * size;
    }
}
