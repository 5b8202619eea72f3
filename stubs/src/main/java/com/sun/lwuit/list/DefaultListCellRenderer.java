/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.list;

import com.sun.lwuit.Component;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;

/** Paints each item as a label with its text, its number before it unless turned off, and the icon set. */
public class DefaultListCellRenderer extends Label implements ListCellRenderer {
    private boolean showNumbers = true;

    public DefaultListCellRenderer() { setUIID("ListRenderer"); }

    public void setShowNumbers(boolean show) { showNumbers = show; }

    public Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {
        setText((showNumbers ? (index + 1) + ". " : "") + value);
        setFocus(isSelected);
        return this;
    }

    public Component getListFocusComponent(List list) { return null; }
}
