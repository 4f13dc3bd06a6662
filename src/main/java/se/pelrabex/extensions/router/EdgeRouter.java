package se.pelrabex.extensions.router;

import galvovan.language.Babel;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Locale;

/** Gives the path that the canvas draws for an edge. */
public class EdgeRouter {

    public static final String DEFAULT = "se.pelrabex.mt.router.def.router";
    public static final String CENTER_CENTER = "net.steamingbeans.ccedgerouter.router";

    private final String id;
    private final boolean elbow;

    public EdgeRouter(String id, boolean elbow) {
        this.id = id;
        this.elbow = elbow;
    }

    public String getID() {
        return id;
    }

    public String getName(Locale locale) {
        return Babel.getInstance().getLanguageBundle().getString(elbow ? "EdgeRouter.default" : "EdgeRouter.centerCenter");
    }

    /** The points of the path from one symbol's border to the other's. */
    public List<Point2D> route(Rectangle from, Rectangle to) {
        Point2D a = new Point2D.Double(from.getCenterX(), from.getCenterY());
        Point2D b = new Point2D.Double(to.getCenterX(), to.getCenterY());
        if (elbow && b.getX() > from.getMinX() && b.getX() < from.getMaxX()) {
            a = new Point2D.Double(b.getX(), a.getY());
        } else if (elbow && a.getY() > to.getMinY() && a.getY() < to.getMaxY()) {
            b = new Point2D.Double(b.getX(), a.getY());
        } else if (elbow) {
            Point2D corner = new Point2D.Double(b.getX(), a.getY());
            return List.of(border(from, a, corner), corner, border(to, b, corner));
        }
        return List.of(border(from, a, b), border(to, b, a));
    }

    /** Where the line from a point inside the rectangle towards another point leaves the rectangle. */
    private static Point2D border(Rectangle r, Point2D inside, Point2D toward) {
        double dx = toward.getX() - inside.getX(), dy = toward.getY() - inside.getY();
        double sx = dx == 0 ? Double.MAX_VALUE : (dx > 0 ? r.getMaxX() - inside.getX() : inside.getX() - r.getMinX()) / Math.abs(dx);
        double sy = dy == 0 ? Double.MAX_VALUE : (dy > 0 ? r.getMaxY() - inside.getY() : inside.getY() - r.getMinY()) / Math.abs(dy);
        double s = Math.min(1, Math.min(sx, sy));
        return new Point2D.Double(inside.getX() + dx * s, inside.getY() + dy * s);
    }
}
