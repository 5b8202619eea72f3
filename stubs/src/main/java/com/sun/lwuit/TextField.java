/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

/** A one-row text area with its own theme id. */
public class TextField extends TextArea {

    public TextField() { this(""); }

    public TextField(String text) {
        super(text);
        setUIID("TextField");
    }
}
