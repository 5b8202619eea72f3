/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

/** A button that turns its selection on and off when pressed; shown with a box before the text. */
public class CheckBox extends Button {
    private boolean selected;

    public CheckBox() { this(""); }

    public CheckBox(String text) {
        super(text);
    }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean b) {
        selected = b;
        repaint();
    }

    public void fireActionEvent() {
        setSelected(!selected);
        super.fireActionEvent();
    }

    String shownText() { return (selected ? "[x] " : "[ ] ") + super.shownText(); }
}
