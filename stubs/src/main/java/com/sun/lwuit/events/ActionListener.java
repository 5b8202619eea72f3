/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.events;

/** Receives action events from buttons, commands and forms. */
public interface ActionListener {
    void actionPerformed(ActionEvent evt);
}
