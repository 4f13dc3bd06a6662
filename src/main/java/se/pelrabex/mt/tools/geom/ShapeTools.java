package se.pelrabex.mt.tools.geom;

/** Geometry helpers. */
public class ShapeTools {

    /** A side of a shape. */
    public enum Direction {
        TOP, BOTTOM, LEFT, RIGHT
    }
}
