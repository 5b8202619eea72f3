/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

/** A one-line text field; it edits through the native editor like a TextArea. */
public class TextField extends TextArea {
    private static boolean replaceMenuDefault = true;

    /**
     * Whether a field being edited puts its own commands on the menu soft key. The stand-in edits in
     * the native TextBox, which has its own commands, so the flag changes nothing it shows.
     */
    public static void setReplaceMenuDefault(boolean replace) { replaceMenuDefault = replace; }
}
