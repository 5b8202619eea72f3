/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.util;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

import java.util.Vector;

/** Keeps action listeners and hands an event to each of them in turn. */
public class EventDispatcher {
    private final Vector listeners = new Vector();

    public void addListener(Object l) { listeners.addElement(l); }

    public void removeListener(Object l) { listeners.removeElement(l); }

    public void fireActionEvent(ActionEvent evt) {
        for (int i = 0; i < listeners.size(); i++) ((ActionListener) listeners.elementAt(i)).actionPerformed(evt);
    }
}
