/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.animations;

import com.sun.lwuit.Graphics;

/** Something that can be animated and painted. */
public interface Animation {
    boolean animate();

    void paint(Graphics g);
}
