/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.html;

/** Hears what an HTMLComponent finds in the page it shows. */
public interface HTMLCallback {
    /** The text of the page's title element. */
    void titleUpdated(HTMLComponent htmlC, String title);
}
