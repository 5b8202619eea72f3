/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

import java.util.Hashtable;

/** NORTH and SOUTH take their preferred heights, EAST its preferred width beside CENTER, CENTER the rest. */
public class BorderLayout extends Layout {
    public static final String CENTER = "Center";
    public static final String NORTH = "North";
    public static final String SOUTH = "South";
    public static final String EAST = "East";

    private final Hashtable places = new Hashtable();

    public BorderLayout() { }

    /** Called by the container when a component is added with a constraint. */
    public void addLayoutComponent(Object constraint, Component c, Container parent) {
        Component old = get(parent, (String) constraint);
        if (old != null && old != c) parent.removeComponent(old);
        places.put(c, constraint);
    }

    private Component get(Container parent, String place) {
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            if (place.equals(places.get(c))) return c;
        }
        return null;
    }

    /**
     * This stub lays out no WEST region, unlike LWUIT's BorderLayout, which places a WEST
     * component at the left edge beside CENTER; a component added here as "West" is never
     * positioned or sized, and CENTER starts at the left padding.
     */
    public void layoutContainer(Container parent) {
        Style s = parent.getStyle();
        int top = s.getPadding(Component.TOP), left = s.getPadding(Component.LEFT);
        int bottom = parent.getHeight() - s.getPadding(Component.BOTTOM);
        int right = parent.getWidth() - s.getPadding(Component.RIGHT);
        Component c = get(parent, NORTH);
        if (c != null) {
            c.setX(left);
            c.setY(top);
            c.setWidth(right - left);
            c.setHeight(c.getPreferredH());
            top += c.getHeight();
        }
        c = get(parent, SOUTH);
        if (c != null) {
            c.setWidth(right - left);
            int h = Math.min(c.getPreferredH(), Math.max(0, bottom - top));
            c.setX(left);
            c.setY(bottom - h);
            c.setHeight(h);
            bottom -= h;
        }
        c = get(parent, EAST);
        if (c != null) {
            int w = Math.min(c.getPreferredW(), Math.max(0, right - left));
            c.setX(right - w);
            c.setY(top);
            c.setWidth(w);
            c.setHeight(Math.max(0, bottom - top));
            right -= w;
        }
        c = get(parent, CENTER);
        if (c != null) {
            c.setX(left);
            c.setY(top);
            c.setWidth(Math.max(0, right - left));
            c.setHeight(Math.max(0, bottom - top));
        }
    }

    public Dimension getPreferredSize(Container parent) {
        Style s = parent.getStyle();
        int inner = parent.getLayoutWidth() - s.getPadding(Component.LEFT) - s.getPadding(Component.RIGHT);
        int h = 0, w = 0, middle = 0, middleW = 0;
        String[] rows = {NORTH, SOUTH};
        for (int i = 0; i < rows.length; i++) {
            Component c = get(parent, rows[i]);
            if (c != null) {
                c.setWidth(inner);
                h += c.getPreferredH();
                w = Math.max(w, c.getPreferredW());
            }
        }
        Component east = get(parent, EAST);
        int eastW = east == null ? 0 : east.getPreferredW();
        if (east != null) middle = east.getPreferredH();
        Component c = get(parent, CENTER);
        if (c != null) {
            c.setWidth(inner - eastW);
            middle = Math.max(middle, c.getPreferredH());
            middleW = c.getPreferredW();
        }
        middleW += eastW;
        return new Dimension(Math.max(w, middleW) + s.getPadding(Component.LEFT) + s.getPadding(Component.RIGHT),
                h + middle + s.getPadding(Component.TOP) + s.getPadding(Component.BOTTOM));
    }
}
