/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.util;

import com.sun.lwuit.Component;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.DataChangedListener;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.events.SelectionListener;
import com.sun.lwuit.events.StyleListener;
import com.sun.lwuit.plaf.Style;

import java.util.Vector;

/**
 * Holds action listeners and tells them of an event. The package statics are what 005's
 * util.EventDispatchTask calls: the pending listeners, the pending payload, and a dispatch per listener type.
 */
public class EventDispatcher {
    private final Vector listeners = new Vector();
    private Object pending, payload;

    public void addListener(ActionListener l) { listeners.addElement(l); }

    public void removeListener(ActionListener l) { listeners.removeElement(l); }

    /** Tells every listener, in the order they were added. */
    public void fireActionEvent(ActionEvent evt) {
        ActionListener[] array = new ActionListener[listeners.size()];
        listeners.copyInto(array);
        pending = array;
        payload = evt;
        fire(this, array, evt);
    }

    static Object getPendingListeners(EventDispatcher d) { return d.pending; }

    static Object getPendingPayload(EventDispatcher d) { return d.payload; }

    static void fire(EventDispatcher d, ActionListener[] l, ActionEvent evt) {
        for (int i = 0; i < l.length; i++) l[i].actionPerformed(evt);
    }

    static void fire(EventDispatcher d, FocusListener[] l, Component c) {
        for (int i = 0; i < l.length; i++) l[i].focusGained(c);
    }

    static void fire(EventDispatcher d, DataChangedListener[] l, int type, int index) {
        for (int i = 0; i < l.length; i++) l[i].dataChanged(type, index);
    }

    static void fire(EventDispatcher d, SelectionListener[] l, int oldSelected, int newSelected) {
        for (int i = 0; i < l.length; i++) l[i].selectionChanged(oldSelected, newSelected);
    }

    static void fire(EventDispatcher d, StyleListener[] l, String property, Style s) {
        for (int i = 0; i < l.length; i++) l[i].styleChanged(property, s);
    }
}
