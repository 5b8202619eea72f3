/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.plaf;

/** How components look and feel; the stand-in draws them itself, so only the settings called are kept. */
public class LookAndFeel {

    /** Milliseconds the device vibrates on a touch; the stand-in has no touch feedback. */
    public void setTactileTouchDuration(int duration) { }
}
