/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.events;

import com.sun.lwuit.Command;

/** An action: its source (a component or a command) and the key code that caused it, if any. */
public class ActionEvent {
    private final Object source;
    private final int keyEvent;
    private boolean consumed;

    public ActionEvent(Object source) { this(source, -1); }

    public ActionEvent(Object source, int keyEvent) { this.source = source; this.keyEvent = keyEvent; }

    public Object getSource() { return source; }

    /** The command when the source is one, else null. */
    public Command getCommand() { return source instanceof Command ? (Command) source : null; }

    public int getKeyEvent() { return keyEvent; }

    public void consume() { consumed = true; }

    public boolean isConsumed() { return consumed; }
}
