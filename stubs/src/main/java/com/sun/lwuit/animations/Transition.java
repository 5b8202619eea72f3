/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.animations;

import com.sun.lwuit.Graphics;

/** A transition between two forms or components; this stand-in switches at once. */
public abstract class Transition implements Animation {
    public void initTransition() { }

    public boolean animate() { return false; }

    public void paint(Graphics g) { }
}
