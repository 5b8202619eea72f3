/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.animations;

/** Fade and slide transitions. The stand-in shows the new screen at once. */
public class CommonTransitions extends Transition {
    public static final int SLIDE_HORIZONTAL = 0;
    public static final int SLIDE_VERTICAL = 1;

    private CommonTransitions() { }

    public static CommonTransitions createEmpty() { return new CommonTransitions(); }

    public static CommonTransitions createFade(int duration) { return new CommonTransitions(); }

    public static CommonTransitions createSlide(int type, boolean forward, int duration) { return new CommonTransitions(); }
}
