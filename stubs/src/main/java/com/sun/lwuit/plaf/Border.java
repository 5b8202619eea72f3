/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.plaf;

/** A border kept by a style; the stand-in does not draw it. */
public class Border {

    private Border() { }

    public static Border createEtchedLowered() { return new Border(); }
}
