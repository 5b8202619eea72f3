/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

import java.util.Hashtable;

/**
 * Places each component at the x, y set on it (setX/setY), given for a container of the layout's
 * width and height and scaled to the size the container has; widths scale the same way, heights are
 * the preferred ones. The container needs at least the layout's size, more when a component reaches
 * beyond it, and y scales against that height.
 */
public class CoordinateLayout extends Layout {
    private final int width, height;
    /** Per component: the x, y the program set, then the x, y this layout last gave it. */
    private final Hashtable places = new Hashtable();

    public CoordinateLayout(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    /** The x, y the program set on the component; a position not given by this layout is a new one. */
    private int[] place(Component c) {
        int[] p = (int[]) places.get(c);
        if (p == null || p[2] != c.getX() || p[3] != c.getY()) {
            p = new int[] {c.getX(), c.getY(), c.getX(), c.getY()};
            places.put(c, p);
        }
        return p;
    }

    /** Gives the component its width, scaled, in a container w wide inside its padding; it may use the room to its right. */
    private void setWidth(Component c, int[] p, int w) {
        int room = Math.max(0, w - p[0] * w / width);
        c.setWidth(room);
        c.setWidth(Math.min(c.getPreferredW() * w / width, room));
    }

    public void layoutContainer(Container parent) {
        Style s = parent.getStyle();
        int left = s.getPadding(Component.LEFT), top = s.getPadding(Component.TOP);
        int w = parent.getWidth() - left - s.getPadding(Component.RIGHT);
        int h = parent.getHeight() - top - s.getPadding(Component.BOTTOM);
        int tall = height;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            int[] p = place(c);
            setWidth(c, p, w);
            c.setHeight(c.getPreferredH());
            tall = Math.max(tall, p[1] + c.getHeight());
        }
        // Heights are not scaled, so y scales against the height the components reach.
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            int[] p = place(c);
            p[2] = left + p[0] * w / width;
            p[3] = top + p[1] * h / tall;
            c.setX(p[2]);
            c.setY(p[3]);
        }
    }

    public Dimension getPreferredSize(Container parent) {
        Style s = parent.getStyle();
        int w = width, h = height;
        int inner = parent.getWidth() - s.getPadding(Component.LEFT) - s.getPadding(Component.RIGHT);
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            int[] p = place(c);
            if (inner > 0) setWidth(c, p, inner);
            w = Math.max(w, p[0] + c.getPreferredW());
            h = Math.max(h, p[1] + c.getPreferredH());
        }
        return new Dimension(w + s.getPadding(Component.LEFT) + s.getPadding(Component.RIGHT),
                h + s.getPadding(Component.TOP) + s.getPadding(Component.BOTTOM));
    }
}
