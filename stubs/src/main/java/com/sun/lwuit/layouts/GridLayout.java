/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

/**
 * Places the components row by row in a grid of equal cells, as wide as the container allows and
 * at least as high as the highest component. Rows are added while the components need more cells.
 */
public class GridLayout extends Layout {
    private final int rows, columns;

    public GridLayout(int rows, int columns) {
        this.rows = rows;
        this.columns = Math.max(1, columns);
    }

    public void layoutContainer(Container parent) {
        Style s = parent.getStyle();
        int rows = rows(parent);
        int left = s.getPadding(Component.LEFT), top = s.getPadding(Component.TOP);
        int w = (parent.getWidth() - left - s.getPadding(Component.RIGHT)) / columns;
        int h = rows <= 0 ? 0 : Math.max(cellHeight(parent, w), (parent.getHeight() - top - s.getPadding(Component.BOTTOM)) / rows);
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            c.setX(left + (i % columns) * w);
            c.setY(top + (i / columns) * h);
            c.setWidth(w);
            c.setHeight(h);
        }
    }

    public Dimension getPreferredSize(Container parent) {
        Style s = parent.getStyle();
        int w = (parent.getWidth() - s.getPadding(Component.LEFT) - s.getPadding(Component.RIGHT)) / columns, cellW = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) cellW = Math.max(cellW, parent.getComponentAt(i).getPreferredW());
        return new Dimension(cellW * columns + s.getPadding(Component.LEFT) + s.getPadding(Component.RIGHT),
                rows(parent) * cellHeight(parent, w) + s.getPadding(Component.TOP) + s.getPadding(Component.BOTTOM));
    }

    /** The rows asked for, or more when the components need them. */
    private int rows(Container parent) {
        return Math.max(Math.max(0, rows), (parent.getComponentCount() + columns - 1) / columns);
    }

    private static int cellHeight(Container parent, int width) {
        int h = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            c.setWidth(width);
            h = Math.max(h, c.getPreferredH());
        }
        return h;
    }
}
