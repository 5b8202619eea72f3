/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.plaf;

import com.sun.lwuit.CheckBox;
import com.sun.lwuit.Component;
import com.sun.lwuit.Font;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;

/** Draws the components that leave their painting to the look and feel. */
public class LookAndFeel {
    LookAndFeel() { }

    /** Draws an image check box: its icon (which tells its state), then its text. */
    public void drawImCheckBox(Graphics g, CheckBox cb) {
        Style s = cb.hasFocus() ? cb.getSelectedStyle() : cb.getStyle();
        int x = cb.getX() + s.getMargin(Component.LEFT) + s.getPadding(Component.LEFT);
        int top = cb.getY() + s.getMargin(Component.TOP) + s.getPadding(Component.TOP);
        int h = cb.getHeight() - s.getMargin(Component.TOP) - s.getMargin(Component.BOTTOM) - s.getPadding(Component.TOP) - s.getPadding(Component.BOTTOM);
        Image icon = cb.getIcon();
        if (icon != null) {
            g.drawImage(icon, x, top + (h - icon.getHeight()) / 2);
            x += icon.getWidth() + cb.getGap();
        }
        String text = cb.getText();
        if (text != null && text.length() > 0) {
            Font f = s.getFont();
            g.setColor(s.getFgColor());
            g.setFont(f);
            g.drawString(text, x, top + (h - f.getHeight()) / 2);
        }
    }

    /** Milliseconds the device vibrates on a touch; the stand-in has no touch feedback. */
    public void setTactileTouchDuration(int duration) { }

    public int getVerticalScrollWidth() { return 4; }

    /**
     * Whether the soft keys swap their commands. The stand-in keeps them in place: the suite's
     * programs share one look and feel, and the others expect it.
     */
    public void setReverseSoftButtons(boolean reverse) { }
}
