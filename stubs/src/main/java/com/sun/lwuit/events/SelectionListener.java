/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.events;

/** Hears that the selected index of a list changed. */
public interface SelectionListener {
    void selectionChanged(int oldSelected, int newSelected);
}
