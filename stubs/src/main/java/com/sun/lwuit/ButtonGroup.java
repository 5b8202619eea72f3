/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import java.util.Vector;

/** Radio buttons of which at most one is selected. */
public class ButtonGroup {
    private final Vector buttons = new Vector();

    public ButtonGroup() { }

    public void add(RadioButton b) {
        buttons.addElement(b);
        b.group = this;
        if (b.isSelected()) selected(b);
    }

    /** The index of the selected button, or -1. */
    public int getSelectedIndex() {
        for (int i = 0; i < buttons.size(); i++) if (((RadioButton) buttons.elementAt(i)).isSelected()) return i;
        return -1;
    }

    /** Unselects every button but this one. */
    void selected(RadioButton b) {
        for (int i = 0; i < buttons.size(); i++) if (buttons.elementAt(i) != b) ((RadioButton) buttons.elementAt(i)).setSelected(false);
    }
}
