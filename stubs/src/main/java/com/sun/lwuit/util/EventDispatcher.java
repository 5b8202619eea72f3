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
 * Holds action listeners and tells them of an event. The package statics with one-letter names are
 * what 005's util.b calls: the pending listeners, the pending payload, and a dispatch per listener type.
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
        a(this, array, evt);
    }

    static Object a(EventDispatcher d) { return d.pending; }

    static Object a_2(EventDispatcher d) { return d.payload; }

    static void a(EventDispatcher d, ActionListener[] l, ActionEvent evt) {
        for (int i = 0; i < l.length; i++) l[i].actionPerformed(evt);
    }

    static void a(EventDispatcher d, FocusListener[] l, Component c) {
        for (int i = 0; i < l.length; i++) l[i].focusGained(c);
    }

    static void a(EventDispatcher d, DataChangedListener[] l, int type, int index) {
        for (int i = 0; i < l.length; i++) l[i].dataChanged(type, index);
    }

    static void a(EventDispatcher d, SelectionListener[] l, int oldSelected, int newSelected) {
        for (int i = 0; i < l.length; i++) l[i].selectionChanged(oldSelected, newSelected);
    }

    static void a(EventDispatcher d, StyleListener[] l, String property, Style s) {
        for (int i = 0; i < l.length; i++) l[i].styleChanged(property, s);
    }
}
