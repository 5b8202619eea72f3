/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.events;

import com.sun.lwuit.Component;

/** Told when a component gains or loses the focus. */
public interface FocusListener {
    void focusGained(Component cmp);

    void focusLost(Component cmp);
}
