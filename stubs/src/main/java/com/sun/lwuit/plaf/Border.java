/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.plaf;

import com.sun.lwuit.Graphics;

/**
 * The border of a style: a line of a thickness and colour, or a rounded one. The stand-in paints
 * line borders around the component's background; other borders are kept but not painted.
 */
public class Border {
    private final int thickness, color;

    private Border(int thickness, int color) {
        this.thickness = thickness;
        this.color = color;
    }

    public static Border createLineBorder(int thickness, int color) { return new Border(thickness, color); }

    /** A black line border. */
    public static Border createLineBorder(int thickness) { return new Border(thickness, 0x000000); }

    public static Border createRoundBorder(int arcWidth, int arcHeight) { return new Border(0, 0); }

    public static Border createEtchedLowered() { return new Border(0, 0); }

    private int colorBottom, thicknessB;

    /** A border of separately set sides; only the bottom line is set by its callers. */
    public static Border createStyleBorder() { return new Border(0, 0); }

    public void setColorBottom(int color) { colorBottom = color; }

    public void setThicknessB(int thickness) { thicknessB = thickness; }

    /** Paints the border inside the rectangle. */
    public void paint(Graphics g, int x, int y, int w, int h) {
        g.setColor(colorBottom);
        for (int i = 0; i < thicknessB; i++) g.drawLine(x, y + h - 1 - i, x + w - 1, y + h - 1 - i);
        g.setColor(color);
        for (int i = 0; i < thickness; i++) g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
    }
}
