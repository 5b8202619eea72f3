/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

import java.util.Vector;

/** A focusable label that tells its listeners when FIRE is released on it. */
public class Button extends Label {
    private final Vector listeners = new Vector();
    private boolean pressed;

    public Button() { this(""); }

    public Button(String text) {
        super(text);
        setUIID("Button");
        setFocusable(true);
    }

    public Button(Image icon) {
        this("");
        setIcon(icon);
    }

    public Button(String text, Image icon) {
        this(text);
        setIcon(icon);
    }

    public void addActionListener(ActionListener l) { listeners.addElement(l); }

    public void keyPressed(int keyCode) {
        if (isFire(keyCode)) pressed = true;
    }

    public void keyReleased(int keyCode) {
        if (isFire(keyCode) && pressed) {
            pressed = false;
            fireActionEvent();
        }
    }

    /** A tap on the button tells the listeners when it ends. */
    public void pointerReleased(int x, int y) { fireActionEvent(); }

    void fireActionEvent() {
        ActionEvent evt = new ActionEvent(this);
        for (int i = 0; i < listeners.size(); i++) ((ActionListener) listeners.elementAt(i)).actionPerformed(evt);
    }
}
