/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

/** Places components left to right, breaking into a new row when the width is used up. */
public class FlowLayout extends Layout {

    public FlowLayout() { }

    public void layoutContainer(Container parent) { flow(parent, true); }

    public Dimension getPreferredSize(Container parent) {
        Style s = parent.getStyle();
        int h = flow(parent, false);
        int w = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) w += parent.getComponentAt(i).getPreferredW();
        return new Dimension(w + s.getPadding(Component.LEFT) + s.getPadding(Component.RIGHT), h);
    }

    /** Lays the rows out (when place is set) and returns the height they take, padding included. */
    private int flow(Container parent, boolean place) {
        Style s = parent.getStyle();
        int left = s.getPadding(Component.LEFT);
        int right = parent.getWidth() - s.getPadding(Component.RIGHT);
        int x = left, y = s.getPadding(Component.TOP), rowH = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            int w = Math.min(c.getPreferredW(), Math.max(1, right - left));
            if (x > left && x + w > right) {
                x = left;
                y += rowH;
                rowH = 0;
            }
            int h = c.getPreferredH();
            if (place) {
                c.setX(x);
                c.setY(y);
                c.setWidth(w);
                c.setHeight(h);
            }
            x += w;
            rowH = Math.max(rowH, h);
        }
        return y + rowH + s.getPadding(Component.BOTTOM);
    }
}
