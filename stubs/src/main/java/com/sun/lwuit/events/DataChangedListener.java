/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.events;

/** Told when the data of a text field or list model changes. */
public interface DataChangedListener {
    void dataChanged(int type, int index);
}
