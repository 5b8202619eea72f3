/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.DataChangedListener;

import java.util.Vector;

/** A one-line text area whose data change listeners hear of every new text, set or edited. */
public class TextField extends TextArea {
    private final Vector dataChangeListeners = new Vector();

    public TextField() {
        setUIID("TextField");
        setRows(1);
    }

    public void addDataChangeListener(DataChangedListener l) { dataChangeListeners.addElement(l); }

    public void setText(String t) {
        super.setText(t);
        for (int i = 0; i < dataChangeListeners.size(); i++) ((DataChangedListener) dataChangeListeners.elementAt(i)).dataChanged(0, -1);
    }
}
