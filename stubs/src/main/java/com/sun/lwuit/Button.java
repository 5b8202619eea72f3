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

    private String tag;
    private Image pressedIcon, rolloverIcon;

    /** A text the program keeps with the button. */
    public void setTag(String tag) { this.tag = tag; }

    public String getTag() { return tag; }

    /** The icons while pressed and while focused; the stand-in keeps them but paints the icon. */
    public void setPressedIcon(Image i) { pressedIcon = i; }

    public void setRolloverIcon(Image i) { rolloverIcon = i; }

    /** A tap on the button tells the listeners when it ends. */
    public void pointerReleased(int x, int y) { fireActionEvent(); }

    public void fireActionEvent() {
        ActionEvent evt = new ActionEvent(this);
        for (int i = 0; i < listeners.size(); i++) ((ActionListener) listeners.elementAt(i)).actionPerformed(evt);
    }
}
