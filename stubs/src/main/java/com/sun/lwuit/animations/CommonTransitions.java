/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.animations;

/** Fade and slide transitions. The stand-in shows the new screen at once; a fade keeps the clock of its duration. */
public class CommonTransitions extends Transition {
    public static final int SLIDE_HORIZONTAL = 0;
    public static final int SLIDE_VERTICAL = 1;

    private final int duration;
    private long start;

    private CommonTransitions() { this(0); }

    private CommonTransitions(int duration) { this.duration = duration; }

    /** Starts the transition's clock. */
    public void initTransition() { start = System.currentTimeMillis(); }

    /** True until the duration has passed since initTransition. */
    public boolean animate() { return System.currentTimeMillis() - start < duration; }

    public static CommonTransitions createEmpty() { return new CommonTransitions(); }

    public static CommonTransitions createFade(int duration) { return new CommonTransitions(duration); }

    public static CommonTransitions createSlide(int type, boolean forward, int duration) { return new CommonTransitions(); }
}
