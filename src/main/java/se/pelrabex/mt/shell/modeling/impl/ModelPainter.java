package se.pelrabex.mt.shell.modeling.impl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.router.EdgeRouter;
import se.pelrabex.extensions.store.MTCompleteEdge;
import se.pelrabex.extensions.store.MTCompleteModel;
import se.pelrabex.extensions.store.MTCompleteVertex;
import se.pelrabex.extensions.store.MTLayerType;

/** Paints a model: its vertices layer by layer with their labels, then its edges along their routers' paths. */
public class ModelPainter {

    public static void paint(Graphics2D g, MTCompleteModel model, boolean edgeLabels, Predicate<MTCompleteVertex> include) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        DefaultModelingModel rules = new DefaultModelingModel(model);
        for (MTLayerType layer : model.getType().getLayerTypes()) {
            for (MTCompleteVertex v : model.getVertices()) {
                if (v.getSymbol() != null && include.test(v) && v.getLayer().getLayerType().equals(layer)) {
                    v.getDrawable().paint(g, v.getBounds());
                    if (rules.isLabelVisible(v)) {
                        paintLabel(g, v);
                    }
                }
            }
        }
        for (MTCompleteEdge e : model.getEdges()) {
            if (include.test(e.getFrom()) && include.test(e.getTo())) {
                paintEdge(g, e, route(e), edgeLabels);
            }
        }
    }

    private static void paintLabel(Graphics2D g, MTCompleteVertex v) {
        Rectangle b = v.getBounds();
        g.setFont(v.getFont());
        g.setColor(v.getColor());
        FontMetrics fm = g.getFontMetrics();
        String text = v.getSymbol().getTitle();
        int x = b.x + (b.width - fm.stringWidth(text)) / 2;
        int y = v.isCenterLabel() ? b.y + (b.height - fm.getHeight()) / 2 + fm.getAscent() : b.y + b.height + fm.getAscent() + 2;
        g.drawString(text, x, y);
    }

    public static List<Point2D> route(MTCompleteEdge edge) {
        EdgeRouter router = ExtensionFramework.getServices(EdgeRouter.class).stream().filter(r -> r.getID().equals(edge.getRouterID()))
                .findFirst().orElse(ExtensionFramework.getService(EdgeRouter.class));
        return router.route(edge.getFrom().getBounds(), edge.getTo().getBounds());
    }

    static void paintEdge(Graphics2D g, MTCompleteEdge edge, List<Point2D> points, boolean label) {
        Path2D.Double path = new Path2D.Double();
        path.moveTo(points.get(0).getX(), points.get(0).getY());
        points.forEach(p -> path.lineTo(p.getX(), p.getY()));
        g.setColor(Color.DARK_GRAY);
        g.setStroke(new BasicStroke(1.5f));
        g.draw(path);
        Point2D end = points.get(points.size() - 1);
        Point2D before = points.get(points.size() - 2);
        if (!edge.isHideArrows()) {
            double angle = Math.atan2(end.getY() - before.getY(), end.getX() - before.getX());
            Path2D.Double arrow = new Path2D.Double();
            arrow.moveTo(0, 0);
            arrow.lineTo(-10, -5);
            arrow.lineTo(-10, 5);
            arrow.closePath();
            AffineTransform at = AffineTransform.getTranslateInstance(end.getX(), end.getY());
            at.rotate(angle);
            g.fill(at.createTransformedShape(arrow));
        }
        if (label) {
            Point2D a = points.get((points.size() - 1) / 2);
            Point2D b = points.get((points.size() - 1) / 2 + 1);
            Graphics2D lg = (Graphics2D) g.create();
            lg.translate((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
            if (edge.isLabelAlongLine()) {
                double angle = Math.atan2(b.getY() - a.getY(), b.getX() - a.getX());
                lg.rotate(Math.abs(angle) > Math.PI / 2 ? angle + Math.PI : angle);
            }
            lg.drawString(edge.getType().getName(), 4, -4);
            lg.dispose();
        }
    }

    /** A picture of the given vertices and the edges between them, or of the whole model when none are given. */
    public static BufferedImage createImage(MTCompleteModel model, Collection<MTCompleteVertex> vertices) {
        Predicate<MTCompleteVertex> include = vertices.isEmpty() ? v -> true : vertices::contains;
        Rectangle area = null;
        for (MTCompleteVertex v : model.getVertices()) {
            if (include.test(v)) {
                Rectangle b = v.getBounds();
                b.grow(0, 20);
                area = area == null ? b : area.union(b);
            }
        }
        if (area == null) {
            area = new Rectangle(0, 0, 1, 1);
        }
        area.grow(20, 20);
        BufferedImage image = new BufferedImage(area.width, area.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, area.width, area.height);
        g.translate(-area.x, -area.y);
        paint(g, model, true, include);
        g.dispose();
        return image;
    }
}
