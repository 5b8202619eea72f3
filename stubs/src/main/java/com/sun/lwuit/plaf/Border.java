/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.plaf;

/**
 * The border of a style: a line of a thickness and colour, or a rounded one. The stand-in keeps the
 * border with the style; components paint their background without it.
 */
public class Border {
    private final int thickness, color, arcWidth, arcHeight;

    private Border(int thickness, int color, int arcWidth, int arcHeight) {
        this.thickness = thickness;
        this.color = color;
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
    }

    public static Border createLineBorder(int thickness, int color) { return new Border(thickness, color, 0, 0); }

    public static Border createRoundBorder(int arcWidth, int arcHeight) { return new Border(1, 0x000000, arcWidth, arcHeight); }

    public static Border createEtchedLowered() { return new Border(1, 0x808080, 0, 0); }
}
