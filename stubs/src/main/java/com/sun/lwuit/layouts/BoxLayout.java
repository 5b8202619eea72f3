/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

/** Places components in a row (X_AXIS) or a column (Y_AXIS) at their preferred sizes. */
public class BoxLayout extends Layout {
    public static final int X_AXIS = 1;
    public static final int Y_AXIS = 2;

    private final int axis;

    public BoxLayout(int axis) { this.axis = axis; }

    public void layoutContainer(Container parent) {
        Style s = parent.getStyle();
        int x = s.getPadding(Component.LEFT), y = s.getPadding(Component.TOP);
        int w = parent.getWidth() - x - s.getPadding(Component.RIGHT);
        int h = parent.getHeight() - y - s.getPadding(Component.BOTTOM);
        // In a column that does not scroll, a container that scrolls by itself gets only the height
        // the others leave, and scrolls what does not fit.
        int over = -h;
        if (axis == Y_AXIS && !parent.isScrollableY()) {
            for (int i = 0; i < parent.getComponentCount(); i++) {
                parent.getComponentAt(i).setWidth(w);
                over += parent.getComponentAt(i).getPreferredH();
            }
        }
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            if (axis == Y_AXIS) {
                c.setX(x);
                c.setY(y);
                c.setWidth(w);
                int ch = c.getPreferredH();
                if (over > 0 && c instanceof Container && ((Container) c).isScrollableY()) {
                    ch = Math.max(0, ch - over);
                    over = 0;
                }
                c.setHeight(ch);
                y += c.getHeight();
            } else {
                int cw = Math.min(c.getPreferredW(), Math.max(0, w - x + s.getPadding(Component.LEFT)));
                c.setX(x);
                c.setY(y);
                c.setWidth(cw);
                c.setHeight(h);
                x += cw;
            }
        }
    }

    public Dimension getPreferredSize(Container parent) {
        Style s = parent.getStyle();
        int inner = parent.getLayoutWidth() - s.getPadding(Component.LEFT) - s.getPadding(Component.RIGHT);
        int w = 0, h = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            if (axis == Y_AXIS) {
                c.setWidth(inner);
                w = Math.max(w, c.getPreferredW());
                h += c.getPreferredH();
            } else {
                c.setWidth(Math.min(c.getPreferredW(), inner));
                w += c.getWidth();
                h = Math.max(h, c.getPreferredH());
            }
        }
        return new Dimension(w + s.getPadding(Component.LEFT) + s.getPadding(Component.RIGHT),
                h + s.getPadding(Component.TOP) + s.getPadding(Component.BOTTOM));
    }
}
