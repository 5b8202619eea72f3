/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.list;

import com.sun.lwuit.events.DataChangedListener;

import java.util.Vector;

/** A list model over a Vector: its own, or the one given, which it then shows as it changes. */
public class DefaultListModel implements ListModel {
    private final Vector items;
    private final Vector listeners = new Vector();

    public DefaultListModel() { this(new Vector()); }

    public DefaultListModel(Vector items) { this.items = items; }

    public DefaultListModel(Object[] items) {
        this();
        for (int i = 0; i < items.length; i++) addItem(items[i]);
    }

    public Object getItemAt(int index) { return index >= 0 && index < items.size() ? items.elementAt(index) : null; }

    public int getSize() { return items.size(); }

    public void addItem(Object item) { items.addElement(item); }

    public void addItemAtIndex(Object item, int index) { items.insertElementAt(item, index); }

    public void addDataChangedListener(DataChangedListener l) { listeners.addElement(l); }

    /** Empties the model and tells the listeners. */
    public void removeAll() {
        items.removeAllElements();
        for (int i = 0; i < listeners.size(); i++) ((DataChangedListener) listeners.elementAt(i)).dataChanged(0, -1);
    }
}
