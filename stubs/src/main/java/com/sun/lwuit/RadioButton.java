/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

/** A button that selects itself when pressed, and unselects the others of its ButtonGroup. */
public class RadioButton extends Button {
    private boolean selected;
    ButtonGroup group;

    public RadioButton(String text) {
        super(text);
    }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean b) {
        selected = b;
        if (b && group != null) group.selected(this);
        repaint();
    }

    public void fireActionEvent() {
        setSelected(true);
        super.fireActionEvent();
    }

    String shownText() { return (selected ? "(o) " : "( ) ") + super.shownText(); }
}
