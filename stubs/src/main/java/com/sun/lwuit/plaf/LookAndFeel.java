/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.plaf;

/** How forms are drawn beyond their styles. */
public class LookAndFeel {
    private boolean reverseSoftButtons;

    LookAndFeel() { }

    /**
     * Whether the soft keys swap their commands. The stand-in keeps them in place: the suite's
     * programs share one look and feel, and the others expect it.
     */
    public void setReverseSoftButtons(boolean reverse) { reverseSoftButtons = reverse; }
}
