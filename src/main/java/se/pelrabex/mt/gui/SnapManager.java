package se.pelrabex.mt.gui;

import java.awt.Point;

/** Whether moved and placed symbols snap to the grid. */
public class SnapManager {

    private boolean snapToGrid;

    public boolean isSnapToGrid() {
        return snapToGrid;
    }

    public void setSnapToGrid(boolean snapToGrid) {
        this.snapToGrid = snapToGrid;
    }

    public Point snap(Point p) {
        return snapToGrid ? new Point(Grid.instance().snap(p.x), Grid.instance().snap(p.y)) : p;
    }
}
