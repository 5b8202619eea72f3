/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.animations;

/** A value that moves from one number to another over a duration, by the clock. */
public class Motion {
    private final int from, to, duration;
    private long start;

    private Motion(int from, int to, int duration) {
        this.from = from;
        this.to = to;
        this.duration = duration;
    }

    /** Moves evenly from one value to the other in duration milliseconds. */
    public static Motion createLinearMotion(int from, int to, int duration) { return new Motion(from, to, duration); }

    public void start() { start = System.currentTimeMillis(); }

    public boolean isFinished() { return System.currentTimeMillis() - start >= duration; }

    public int getValue() {
        long t = Math.min(duration, System.currentTimeMillis() - start);
        return duration <= 0 ? to : from + (int) ((to - from) * t / duration);
    }
}
