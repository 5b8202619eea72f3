/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.plaf;

/**
 * The border of a style: a line of a thickness and colour, or a rounded one. The stand-in keeps the
 * border with the style; components paint their background without it.
 */
public class Border {
    private Border() { }

    public static Border createLineBorder(int thickness, int color) { return new Border(); }

    public static Border createRoundBorder(int arcWidth, int arcHeight) { return new Border(); }

    public static Border createEtchedLowered() { return new Border(); }
}
