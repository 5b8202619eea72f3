/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.events;

import com.sun.lwuit.plaf.Style;

/** Hears that a property of a style changed. */
public interface StyleListener {
    void styleChanged(String propertyName, Style source);
}
