package se.pelrabex.extensions.drawable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/** Paints a symbol variant. */
public class Drawable {

    public enum PaintMode {
        FILL, STROKE
    }

    private static final Color STROKE_COLOR = new Color(0x404040);

    private final String shape;
    private final Color color;

    public Drawable(String shape, Color color) {
        this.shape = shape;
        this.color = color;
    }

    public int getShapeCount(Rectangle bounds) {
        switch (shape) {
            case "text":
                return 0;
            case "lane":
                return 2;
            default:
                return 1;
        }
    }

    public boolean isPaintTransformable(PaintMode mode, int index) {
        return mode == PaintMode.STROKE || color != null;
    }

    public Shape getShape(Rectangle2D b, int index) {
        double x = b.getX(), y = b.getY(), w = b.getWidth(), h = b.getHeight();
        switch (shape) {
            case "roundrect":
                return new RoundRectangle2D.Double(x, y, w, h, Math.min(w, h) / 3, Math.min(w, h) / 3);
            case "ellipse":
                return new Ellipse2D.Double(x, y, w, h);
            case "diamond":
                return polygon(x + w / 2, y, x + w, y + h / 2, x + w / 2, y + h, x, y + h / 2);
            case "hexagon":
                return polygon(x + w / 4, y, x + w * 3 / 4, y, x + w, y + h / 2, x + w * 3 / 4, y + h, x + w / 4, y + h, x, y + h / 2);
            case "lane":
                double header = Math.min(30, w / 4);
                return index == 0 ? new Rectangle2D.Double(x, y, header, h) : new Rectangle2D.Double(x + header, y, w - header, h);
            default:
                return new Rectangle2D.Double(x, y, w, h);
        }
    }

    private static Shape polygon(double... points) {
        Path2D.Double path = new Path2D.Double();
        path.moveTo(points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            path.lineTo(points[i], points[i + 1]);
        }
        path.closePath();
        return path;
    }

    public void paint(Graphics2D g, Rectangle2D bounds) {
        for (int i = 0; i < getShapeCount(null); i++) {
            Shape s = getShape(bounds, i);
            if (color != null) {
                g.setColor(i == 0 && "lane".equals(shape) ? color.darker() : color);
                g.fill(s);
            }
            g.setColor(STROKE_COLOR);
            g.setStroke(new BasicStroke(1.2f));
            g.draw(s);
        }
    }
}
