/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.plaf;

/** How components are drawn; the stand-in keeps only the scroll bar's width. */
public abstract class LookAndFeel {
    public int getVerticalScrollWidth() { return 4; }
}
