/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

/** A background painter; the callers only ever pass null to clear it, so it declares nothing. */
public interface Painter {
}
