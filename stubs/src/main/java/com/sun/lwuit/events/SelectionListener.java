/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.events;

/** Told when the selected item of a list changes. */
public interface SelectionListener {
    void selectionChanged(int oldSelected, int newSelected);
}
