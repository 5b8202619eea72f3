/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.list;

import java.util.Vector;

/** A list model over a Vector. */
public class DefaultListModel implements ListModel {
    private final Vector items = new Vector();

    public DefaultListModel() { }

    public DefaultListModel(Object[] items) { for (int i = 0; i < items.length; i++) addItem(items[i]); }

    public Object getItemAt(int index) { return index >= 0 && index < items.size() ? items.elementAt(index) : null; }

    public int getSize() { return items.size(); }

    public void addItem(Object item) { items.addElement(item); }
}
