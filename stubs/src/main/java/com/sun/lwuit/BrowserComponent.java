/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

/** A native browser inside a form. The stand-in has none, so callers take their lightweight path. */
public class BrowserComponent extends Container {

    public static boolean isNativeBrowserSupported() { return false; }

    public void setURL(String url) { }
}
