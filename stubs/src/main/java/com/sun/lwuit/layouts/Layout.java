/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

/** Places the components of a container inside its bounds. */
public abstract class Layout {
    /** Sets the x, y, width and height of each component of the container. */
    public abstract void layoutContainer(Container parent);

    /** The size the container needs, padding included, for the width it has now. */
    public abstract Dimension getPreferredSize(Container parent);
}
